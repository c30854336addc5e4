/*
 * Provides the sign-up screen: it checks five input fields, rejects a phone number the backend
 * already knows, and creates the account through AddUser. AddUser reports its outcome only through
 * Config.isSukses, so that flag must be read right after the call. A successful sign-up stores the
 * number in Config.ponsel for the login screen to prefill, then shows a custom dialog that leads
 * back to login or to the help link.
 */
package com.norsaren.samsat.view.login

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.norsaren.samsat.R
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.query.GetPonsel
import com.norsaren.samsat.query.user.AddUser

import org.jetbrains.anko.startActivity

class UserNewAccountActivity : AppCompatActivity() {
    var inflater: LayoutInflater? = null
    var dialog: AlertDialog.Builder? = null
    var dialogView: View? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_user_new_account)
        val edtNama = findViewById<EditText>(R.id.edtNamaLengkap)
        val edtNomorHP = findViewById<EditText>(R.id.edtNomorHp)
        val edtAlamat = findViewById<EditText>(R.id.edt_Alamat)
        val edtEmail = findViewById<EditText>(R.id.edt_Email)
        val edtKTP = findViewById<EditText>(R.id.edt_ktp)

        findViewById<Button>(R.id.btnSimpan).setOnClickListener {
            val nama = edtNama.text.toString()
            val hp = edtNomorHP.text.toString()
            val alamat = edtAlamat.text.toString()
            val email = edtEmail.text.toString()
            val ktp = edtKTP.text.toString()
            // Fields are checked in the order name, phone, ID card, address, email, and only the
            // first failing one is flagged.
            if (nama.isEmpty()) {
                edtNama?.error = "Nama lengkap harus diisi"
                edtNama?.requestFocus()
            } else if (hp.isEmpty()) {
                edtNomorHP?.error = "Nomor HP harus diisi"
                edtNomorHP.requestFocus()
            } else if (ktp.isEmpty() || edtKTP.length() < 16) {
                edtKTP.error = "Nomor KTP tidak valid"
                edtKTP.requestFocus()
            } else if (alamat.isEmpty()) {
                edtAlamat?.error = "Alamat harus diisi"
                edtAlamat?.requestFocus()
            } else if (email.isEmpty()) {
                edtEmail?.error = "Email harus diisi"
                edtEmail?.requestFocus()
            } else {

                // A non-empty lookup result means the number is already registered, and no account
                // is created.
                val ponsel = GetPonsel().doInBackground(hp)
                if (ponsel.isNotEmpty()) {
                    Toast.makeText(this, "Nomor handphone $hp sudah terdaftar. Data anda gagal tersimpan", Toast.LENGTH_SHORT).show()
                    edtNomorHP?.error = "Nomor sudah terdaftar"
                    edtNomorHP.requestFocus()
                } else {
                    AddUser().doInBackground(hp, nama, ktp, alamat, email)
                    // Read after AddUser returns, because the outcome arrives through this shared
                    // flag, not a return value.
                    if (Config.isSukses) {
                        Config.ponsel = hp
                        toastRegistrasi()
                    } else {
                        Toast.makeText(this, "Gagal menyimpan account.", Toast.LENGTH_LONG).show()
                        edtNomorHP.requestFocus()
                    }
                }
            }
        }
    }

    fun toastRegistrasi() {
        // Views are found with dialog.findViewById, so they come from the layout given to
        // setContentView, not from dialogView.
        val dialog = Dialog(this)
        inflater = this.layoutInflater
        dialogView = inflater!!.inflate(R.layout.toast_layout, null)

        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.getWindow().getAttributes().windowAnimations = R.style.animation
        dialog.getWindow().setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.toast_layout)

        val txtJudul = dialog.findViewById<TextView>(R.id.txtHeader)
        val txtMsg = dialog.findViewById<TextView>(R.id.txtMsgDesc)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
        val btnOk = dialog.findViewById<Button>(R.id.btnOk)
        btnOk.text = "HELP"
        btnCancel.text = "CLOSE"
        dialog.setCancelable(true)
        txtJudul.text = "Buat Account Berhasil"
        txtMsg.text = "Terimakasih telah menggunakan aplikasi resmi dari Norsaren Sulteng,\nPassword akan dikirm via SMS ke nomor ponsel:${Config.ponsel}.\n\nButuh bantuan?. klik HELP"

        dialog.show()
        btnCancel.setOnClickListener {
            dialog.dismiss()
            // Starts a new login screen without finishing this one, so this screen stays on the
            // back stack.
            startActivity<UserLoginActivity>()
        }
        // Opens the same help link as the login screen's floating button.
        btnOk.setOnClickListener {
            val url = getString(R.string.str_apiwa)
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        }


    }
}
