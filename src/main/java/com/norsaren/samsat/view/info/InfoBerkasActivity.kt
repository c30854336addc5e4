/*
 * Shows where a vehicle's registration file is in processing: a dialog asks for a plate number and
 * a chassis number, check validates them and calls cekNopolRangka, and getDetail then fills the
 * screen from GetIInfoBerkasDetail. DialogForm builds a new dialog on each call and repoints the
 * edtNopol, edtRangka and txtHeader fields at that dialog's views. Validation failures and
 * mismatches reopen the dialog, and cancelling it closes the activity. Both lookups run inside
 * onClick and return their results directly, so the screen is filled before the click handler
 * returns.
 */
package com.norsaren.samsat.view.info

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.norsaren.samsat.R
import com.norsaren.samsat.helper.CustomFontTextView
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.query.cekNopolRangka
import com.norsaren.samsat.query.info.GetIInfoBerkasDetail
import com.norsaren.samsat.view.daftarkendaraan.ListHistoryByListActivity

import java.util.Locale

class InfoBerkasActivity : AppCompatActivity() {
    var dialog: AlertDialog.Builder? = null
    var inflater: LayoutInflater? = null
    var dialogView : View? = null
    var rangka : String? = null
    var nopol : String? = null
    /**
     * Points at the plate field of the most recently built dialog, so its text, error and focus
     * are read from and written to that dialog.
     */
    var edtNopol : EditText? = null
    var edtRangka : EditText? = null
    var txtHeader : TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_berkas)
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        val progressBar1 = findViewById<ProgressBar>(R.id.progressBar)
        progressBar1.visibility = View.INVISIBLE
        // The form opens at once, so the screen shows no data until a plate and chassis number
        // pass check.
        DialogForm()
    }

    /**
     * Each call builds and shows a new AlertDialog, so callers that set errors or text on edtNopol
     * or edtRangka must call this first, or they would change the dismissed dialog.
     */
    private fun DialogForm() {
        val dialog = AlertDialog.Builder(this@InfoBerkasActivity)
        inflater = layoutInflater
        dialogView = inflater?.inflate(R.layout.dialog_layout1, null)

        dialog.setView(dialogView)
        dialog.setCancelable(true)

        edtNopol = dialogView?.findViewById<EditText>(R.id.txt_Nopol)
        edtRangka = dialogView?.findViewById<EditText>(R.id.txt_Rangka)
        txtHeader = dialogView?.findViewById<TextView>(R.id.txtHeader)
        txtHeader?.setText("INPUT DATA KENDARAAN")

        dialog.setPositiveButton("SUBMIT", object: DialogInterface.OnClickListener{
            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                // Stays true unless the first typed character fails to parse as a number, which
                // marks a plate entered without its letter prefix.
                var numeric = true

                val nopol = edtNopol?.text.toString().uppercase(Locale.getDefault())
                val rangka = edtRangka?.text.toString().uppercase(Locale.getDefault())

                // Only the first character is parsed, and an empty plate skips the parse; for
                // example "1234AB" parses "1" and keeps numeric true, while "DN1234AB" throws and
                // sets it false.
                try {
                    if (nopol.isNotEmpty()){
                        (edtNopol?.text.toString().substring(0,1)).toDouble()
                    }
                } catch (e: NumberFormatException){
                    numeric = false
                }

                // A plate entered without its leading letters gets the "DN" prefix
                if (numeric && nopol.isNotEmpty()){
                    // The field text is rewritten instead of the local nopol, because check below
                    // reads the field, so "1234ab" is sent as "DN1234AB".
                    edtNopol?.setText("DN".plus(edtNopol?.text.toString().uppercase(Locale.getDefault())))
                }
                // Passes the field text, which may now carry the prefix, and the uppercased
                // chassis value from before any prefixing.
                check(edtNopol?.text.toString(), rangka)
                dialogInterface!!.dismiss()
            }
        })
        dialog.setNegativeButton("CANCEL",object : DialogInterface.OnClickListener{
            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                dialogInterface!!.dismiss()
                // Cancelling the form closes the activity as well as the dialog.
                finish()
            }
        })
        dialog.show()
    }

    /**
     * Blanks all five result fields so an earlier vehicle's data is not left beside a failed
     * lookup.
     */
    private fun clearText(){
        val txtNopol = findViewById<CustomFontTextView>(R.id.txtNopol)
        txtNopol.text = ""

        val txtTgl_Daftar = findViewById<CustomFontTextView>(R.id.txtTgl_Daftar)
        txtTgl_Daftar.text = ""

        val txtJenis_Daftar = findViewById<CustomFontTextView>(R.id.txtJenis_Daftar)
        txtJenis_Daftar.text = ""

        val txtPosisiBerkas = findViewById<CustomFontTextView>(R.id.txtPosisi_Berkas)
        txtPosisiBerkas.text = ""

        val txtLokasi_Bayar = findViewById<CustomFontTextView>(R.id.txtLokasi_Bayar)
        txtLokasi_Bayar.text = ""

        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.INVISIBLE
    }

    /**
     * Of the removed items only action_info and action_cancel are among the ids that
     * onOptionsItemSelected handles.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_bar_all, menu)
        menu.removeItem(R.id.action_addnew)
        menu.removeItem(R.id.action_rate)
        menu.removeItem(R.id.action_save)
        menu.removeItem(R.id.action_view)
        menu.removeItem(R.id.action_history)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId){
            R.id.action_info ->{
                DialogForm()
            }
            R.id.action_cancel ->{
                finish()
            }
            // Hands on only a plate longer than two characters, storing it in Config.nopol before
            // starting the history list; exceptions are caught and ignored.
            R.id.action_history ->{
                try {
                    if (findViewById<CustomFontTextView>(R.id.txtNopol).text.toString().length > 2){
                        Config.nopol = findViewById<CustomFontTextView>(R.id.txtNopol).text.toString()
                        val intent2 = Intent(this, ListHistoryByListActivity::class.java)
                        startActivity(intent2)
                    }
                } catch (e: Exception){
                    e.message
                }
            }
        }
        return true
    }

    /**
     * An empty plate is tested first, then a chassis number under five characters, and in either
     * case the form reopens with the other value put back; for example "DN1234AB" with "123" keeps
     * the plate and marks the chassis field.
     */
    private fun check(nop: String, noka: String) {
        try {
            if (nop.length == 0) {
                DialogForm()
                edtNopol?.error = "Isi nomor polisi"
                edtRangka?.setText(noka)
                edtNopol?.requestFocus()
            } else if (noka.length < 5) {
                DialogForm()
                edtNopol?.setText(nop)
                edtRangka?.error = "noka 5 digit terakhir"
                edtRangka?.requestFocus()
            } else {
                // The match check and the detail lookup run here on the calling thread, and an
                // empty result counts as a mismatch and reopens the form.
                val check = cekNopolRangka().doInBackground(nop, noka)
                if (check.isEmpty()) {
                    val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                    progressBar.visibility = View.INVISIBLE
                    Toast.makeText(this, "NOPOL: " + nop.uppercase(Locale.getDefault()) + " dan NOKA: " + noka.uppercase(
                            Locale.getDefault()) + " Tidak Sesuai...!, Periksa Kembali Data Anda", Toast.LENGTH_LONG).show()
                    DialogForm()
                } else {
                    getDetail(nop)
                }
            }
        } catch (e: Exception){
            Toast.makeText(this, "Terjadi kesalahan, Data tidak dapat ditampilkan", Toast.LENGTH_LONG).show()
        }
    }

    private fun getDetail(nop: String) {
        try {
            // Only the first record is shown, and the plate is shown as typed in uppercase rather
            // than taken from the record.
            val data = GetIInfoBerkasDetail().doInBackground(nop)
            if (data.isNotEmpty()){
                val berkas = data[0]
                val txtNopol = findViewById<CustomFontTextView>(R.id.txtNopol)
                txtNopol.text = nop.uppercase(Locale.getDefault())
                val txtLokasi_Bayar = findViewById<CustomFontTextView>(R.id.txtLokasi_Bayar)
                txtLokasi_Bayar.text = berkas.samsat_bayar
                val txtTgl_Daftar = findViewById<CustomFontTextView>(R.id.txtTgl_Daftar)
                txtTgl_Daftar.text = berkas.tgl_daftar
                val txtJenis_Daftar = findViewById<CustomFontTextView>(R.id.txtJenis_Daftar)
                txtJenis_Daftar.text = berkas.jenis_daftar
                val txtPosisiBerkas = findViewById<CustomFontTextView>(R.id.txtPosisi_Berkas)
                txtPosisiBerkas.text = berkas.posisi_berkas
                val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                progressBar.visibility = View.INVISIBLE
            } else {
                clearText()
                val toast = Toast.makeText(this, "Data Info Posisi Berkas Tidak Dapat Ditampilkan....!, " +
                        "Pastikan Nopol yang Anda masukkan sedang berproses di Kantor Samsat", Toast.LENGTH_SHORT)
                toast.show()
            }
        } catch (e: Exception){
            Toast.makeText(this, "Terjadi kesalahan, INFO BERKAS Data tidak dapat ditampilkan", Toast.LENGTH_LONG).show()
        } finally {
            val progressBar = findViewById<ProgressBar>(R.id.progressBar)
            progressBar.visibility = View.INVISIBLE
        }
    }
}
