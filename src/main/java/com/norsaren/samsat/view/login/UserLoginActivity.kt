/*
 * Provides the login screen, which checks a phone number and password against backend queries,
 * then opens the admin main menu. onCreate wires four buttons: registration, a password-request
 * dialog, a help link, and login. Login runs in a fixed order: local field checks, then cekPonsel
 * for a registered number, then GetUser for the password. The number and password are shared
 * through Config. The request dialog, DialogForm, hands the number to regPass, and regPass calls
 * DialogForm again when the number is unknown.
 */
package com.norsaren.samsat.view.login

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.norsaren.samsat.R
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.query.GetPonsel
import com.norsaren.samsat.query.user.CntUser
import com.norsaren.samsat.query.user.GetUser
import com.norsaren.samsat.query.user.PassReguest
import com.norsaren.samsat.view.MainMenuAdmActivity

import org.jetbrains.anko.startActivity

class UserLoginActivity : AppCompatActivity() {
    /**
     * Set in onCreate before any click can read it; shown on screen as "v" plus this value and
     * sent to CntUser after login.
     */
    lateinit var appVesi: String
    var dialog: AlertDialog.Builder? = null
    var inflater: LayoutInflater? = null
    var dialogView: View? = null
    var ponsel: String? = null
    var chk: CheckBox? = null
    var edtPonsel: EditText? = null
    var edtPonselReqPass: EditText? = null
    var txtHeader: TextView? = null
    var txtVersi: TextView? = null
    var nopol: String? = null
    var rangka: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_user_login)
        appVesi = "1.3.2"
        val edtPonsel = findViewById<EditText>(R.id.ponsel)
        this.edtPonsel = edtPonsel
        val edtPassword = findViewById<EditText>(R.id.password)
        txtVersi = findViewById<TextView>(R.id.textAppVersion)
        chk = findViewById<CheckBox>(R.id.chkRemember)

        txtVersi?.text = "v" + appVesi

        // Config.ponsel is filled by a past login, the registration screen or the request dialog,
        // so focus jumps to the password when a number is already known.
        edtPonsel.setText(Config.ponsel)
        if (edtPonsel.length() > 0)
            edtPassword.requestFocus()

        findViewById<Button>(R.id.btnReg).setOnClickListener {

            startActivity<UserNewAccountActivity>()
        }
        findViewById<Button>(R.id.btnReq).setOnClickListener {
            DialogForm()
        }
        findViewById<FloatingActionButton>(R.id.fabWA).setOnClickListener {
            val url = getString(R.string.str_apiwa)
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        }
        findViewById<Button>(R.id.login_button).setOnClickListener {
            val ponsel = edtPonsel.text.toString()
            val password = edtPassword.text.toString()
            // Checks run in order and the first failure wins: both fields empty only moves focus,
            // and a number shorter than 7 characters (e.g. "12345") gets an error before the
            // password is checked.
            if (ponsel.isEmpty() && password.isEmpty()) {
                edtPonsel?.requestFocus()
            } else if (ponsel.isEmpty() || ponsel.length < 7) {
                edtPonsel?.error = "Nomor ponsel"
                edtPonsel?.requestFocus()

            } else if (password.isEmpty()) {
                edtPassword?.error = "Password"
                edtPassword?.requestFocus()
            } else {
                if (cekPonsel(ponsel)) {

                    // A direct call that finishes before the next line; any non-empty result
                    // counts as a correct password.
                    val result = GetUser().doInBackground(ponsel, password)
                    if (result.isNotEmpty()) {
                        val editor: SharedPreferences.Editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
                        // clear() wipes every key in the default preferences, not only regponsel
                        // and regpassword.
                        if (chk!!.isChecked) {
                            // simpan
                            editor.putString("regponsel", edtPonsel.text.toString())
                            editor.putString("regpassword", edtPassword.text.toString())
                            editor.apply()
                        } else {
                            // hapus
                            editor.clear()
                            editor.apply()
                        }
                        Config.ponsel = edtPonsel.text.toString()
                        Config.pass = edtPassword.text.toString()
                        // Runs only after a successful login, with the number and the version
                        // string from onCreate.
                        CntUser().doInBackground(ponsel, appVesi)
                        startActivity<MainMenuAdmActivity>("EXTRA_PONSEL" to ponsel)
                        // finish() drops the login screen, so pressing back from the menu does not
                        // come back here.
                        finish()
                    } else {
                        val toast = Toast.makeText(this, "Password Tidak Sesuai...!, Periksa Kembali Data Anda", Toast.LENGTH_SHORT)
                        toast.show()
                    }

                } else {
                    Toast.makeText(this, "Nomor ponsel ${edtPonsel.text} belum terdaftar", Toast.LENGTH_LONG).show()
                    edtPonsel?.requestFocus()
                    edtPonsel?.error = "Belum terdaftar"
                }
            }
        }
    }

    /**
     * Returns true only when GetPonsel gives a non-empty result; any exception also yields false,
     * so a failed lookup shows the "not registered" message.
     */
    fun cekPonsel(hp: String): Boolean {
        var set = false
        try {
            val cek = GetPonsel().doInBackground(hp)
            if (cek.isNotEmpty())
                set = true
        } catch (e: Exception) {
            e.message
        } finally {
        }
        return set
    }

    /**
     * Builds a new dialog on each call and replaces the inflater, dialogView and edtPonselReqPass
     * fields.
     */
    private fun DialogForm() {
        val dialognya = AlertDialog.Builder(this)
        inflater = this.getLayoutInflater()
        dialogView = inflater!!.inflate(R.layout.dialog_reqpass, null)
        dialognya.setView(dialogView)
        dialognya.setCancelable(true)

        edtPonselReqPass = dialogView?.findViewById<EditText>(R.id.txt_ponsel)
        edtPonselReqPass?.setText(Config.ponsel)

        dialognya.setPositiveButton("SUBMIT", { dialogInterface: DialogInterface, i: Int ->
            val ponsel: String = edtPonselReqPass?.text.toString().toUpperCase()
            if (ponsel.length > 7)
                if (!regPass(ponsel)) {
                    edtPonselReqPass?.setText(ponsel)
                    edtPonselReqPass?.requestFocus()

                } else {
                    Config.ponsel = ponsel
                    edtPonsel?.setText(Config.ponsel)
                    dialogInterface.dismiss()
                }
            else
                dialogInterface.dismiss()
        })
        dialognya.setNegativeButton("CANCEL", { dialogInterface: DialogInterface, i: Int -> dialogInterface.dismiss() })

        dialognya.show()

    }


    /**
     * Sends a request only for a number GetPonsel knows, passing Config.pass as set by the last
     * login or left at its default. Returns true only if that request finishes without an
     * exception. An unknown number reopens DialogForm.
     */
    fun regPass(ph: String): Boolean {
        var success = false
        try {
            val pon = GetPonsel().doInBackground(ph)
            if (pon.isNotEmpty()) {
                PassReguest().doInBackground(ph, Config.pass)
                Toast.makeText(this, "Sukses Meminta Password, Periksa SMS Masuk pada Nomor Ponsel $ph", Toast.LENGTH_SHORT).show()
                success = true
            } else {
                Toast.makeText(this, "Nomor ponsel belum terdaftar. Periksa kembali data Anda", Toast.LENGTH_SHORT).show()
                DialogForm()
            }
        } catch (e: Exception) {
            Toast.makeText(this, "Terjadi kesalahan, Gagal meminta password, Silahkan ulangi lagi.", Toast.LENGTH_SHORT).show()
        } finally {
        }
        return success
    }

}
