/*
 * Collects a plate number and the last five digits of a frame number, checks them, and saves the
 * vehicle against Config.ponsel. The options menu drives it: save runs saveKb, view opens
 * ListKendByReqActivity and cancel closes the screen. saveKb first normalises the plate and
 * rejects one already registered to the phone, then checks for empty input. After a half-second
 * delay it checks the frame length, looks up the plate, checks the plate and frame pair, and calls
 * AddKb, reading Config.isSukses for the outcome.
 */
package com.norsaren.samsat.view.daftarkendaraan

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.norsaren.samsat.R
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.query.cekNopol
import com.norsaren.samsat.query.cekNopolPonsel
import com.norsaren.samsat.query.cekNopolRangka
import com.norsaren.samsat.query.daftarkendaraan.AddKb

import java.util.Calendar

class AddKbActivity : AppCompatActivity() {

     /**
      * Bound in onCreate after setContentView; saveKb and clearText read and reset these fields
      * through safe calls.
      */
     var edtNopol: EditText? = null
    var edtRangka: EditText? = null

    var textview_date: TextView? = null
    var cal=Calendar.getInstance()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the activity's theme provides no action bar.
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(false)
        setContentView(R.layout.activity_add_kb)

        edtNopol= findViewById(R.id.edtNopol)
        edtRangka = findViewById(R.id.edtRangka)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_bar_all, menu)
        // Four items of the shared menu are dropped here; the rest stay and are matched in
        // onOptionsItemSelected.
        menu.removeItem(R.id.action_addnew)
        menu.removeItem(R.id.action_rate)
        menu.removeItem(R.id.action_info)
        menu.removeItem(R.id.action_history)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        when(item.itemId){
            R.id.action_view ->{
                startActivity(Intent(this, ListKendByReqActivity::class.java))

            }
            R.id.action_save ->{

                saveKb()
            }
            R.id.action_cancel ->{
                finish()
            }

        }


        // True is returned for every item, matched or not, so each selection is reported as
        // handled.
        return true

    }

    private fun saveKb() {


        var dNol : Boolean
        // Both values are upper-cased once here, and these locals are what the lookups and the
        // save receive.
        var nopol = edtNopol?.text.toString().toUpperCase()
        var rangka = edtRangka?.text.toString().toUpperCase()

        // "DN" is prefixed only when the plate number starts with a digit (or is empty)
        try {

            if (nopol.isNotEmpty()){
                // Only the first character is parsed. A digit such as '1' parses and keeps dNol
                // true, while a letter such as 'B' throws and lands in the catch.
                edtNopol?.text.toString().substring(0,1).toDouble()
                dNol  =true

            }else dNol =true

        }catch (num:NumberFormatException){
            dNol =false

        }
        if (dNol){
            if (edtNopol != null) {
                // For example "1234AB" becomes "DN1234AB", while "B1234" is left as typed. The
                // local nopol gets the prefix too unless empty, so the empty check below still
                // sees an empty plate.
                edtNopol?.setText("DN"+ edtNopol?.text.toString().toUpperCase())
                if (nopol.isNotEmpty()) nopol = "DN" + nopol
            }
        }

        val pb: ProgressBar = findViewById(R.id.progressBar)
        pb.setVisibility(View.VISIBLE)


        // The registration check uses the same plate as the lookups and the save below. It runs
        // before the empty checks, and a match clears both fields and hides the progress bar
        // through clearText.
        val registered=cekNopolPonsel().doInBackground(nopol,Config.ponsel)
        if (registered.isNotEmpty()) {
            val toast = Toast.makeText(this@AddKbActivity, "Data sudah terdaftar...!, Periksa Kembali Data Anda", Toast.LENGTH_SHORT)
            toast.show()
            edtNopol?.setError(edtNopol?.text.toString().toUpperCase() + " Sudah Terdaftar")
            clearText()


            return

        }
        // An empty field shows an error and hides the progress bar, and the method then ends
        // without posting the delayed checks.
        if (nopol.isEmpty()) {
            edtNopol?.setError("Nomor Polisi Harus Diisi")
            edtNopol?.requestFocus()
            pb.setVisibility(View.GONE)

        }
        else
        if ( rangka.isEmpty()) {
            edtRangka?.setError("Lima Digit Terakhir Nomor Rangka Harus Diisi")
            edtRangka?.requestFocus()
            pb.setVisibility(View.GONE)

        }

        else
        {
            // The remaining checks run after 500 ms on a Handler bound to the current thread's
            // looper. Each lookup's result comes straight back into this block, and the bar is
            // hidden at the end whichever branch ran.
            Handler().postDelayed(Runnable {
                run {
                    // The length is taken from the field's text: '1234' is rejected, while '12345'
                    // or anything longer passes.
                    if (edtRangka?.text.toString().length <5){
                        edtRangka?.requestFocus()
                        val toast = Toast.makeText( this@AddKbActivity, "Nomor Rangka 5 digit terakhir...!, Periksa Kembali Data Anda", Toast.LENGTH_SHORT)
                        toast.show()
                        edtRangka?.setError("Nomor Rangka 5 digit terakhir")
                        edtRangka?.requestFocus()
                        pb.setVisibility(View.GONE)


                    }else{
                        pb.setVisibility(View.VISIBLE)
                        val cek = cekNopol().doInBackground(nopol)

                        // An empty result means the plate was not found, so the plate and frame
                        // pair is checked only for a known plate.
                        if (cek.length == 0) {
                            val toast = Toast.makeText( this@AddKbActivity, "Nomor Polisi Tidak Ditemukan...!, Periksa Kembali Data Anda", Toast.LENGTH_SHORT)
                            toast.show()
                            edtNopol?.setError("Nopol Tidak Ditemukan")
                            edtNopol?.requestFocus()
                            pb.setVisibility(View.GONE)


                        } else {
                            val cek = cekNopolRangka().doInBackground(nopol,rangka)

                            if (cek.isEmpty()) {
                                pb.setVisibility(View.GONE)

                                // On a mismatch only the frame field is cleared, so the plate
                                // stays and a new frame number can be typed.
                                edtRangka?.setText("")
                                edtRangka?.requestFocus()
                                val toast = Toast.makeText( this@AddKbActivity, "Nomor Polisi dan Nomor Rangka Tidak Sesuai...!, Periksa Kembali Data Anda", Toast.LENGTH_SHORT)
                                toast.show()
                                edtRangka?.setError("Nomor Rangka Tidak Ditemukan")
                                edtRangka?.requestFocus()


                            }else{
                                AddKb().doInBackground(Config.ponsel,nopol,rangka)
                                // Config.isSukses is shared state and is read right after AddKb
                                // returns. clearText runs only on success, so the input stays in
                                // place after a failure.
                                if (Config.isSukses){
                                    Toast.makeText(this@AddKbActivity, "Sukses simpan data kendaraan Anda dengan Nomor Polisi: "+nopol, Toast.LENGTH_SHORT).show()
                                    clearText()

                                }else{
                                    Toast.makeText(this@AddKbActivity, "Gagal Menyimpan Data Kendaraan."   , Toast.LENGTH_SHORT).show()

                                }
                            }

                        }


                    }

                }

                pb.setVisibility(View.GONE)

            }, 500)

        }

    }

    /**
     * Called after a duplicate registration and after a successful save. It empties both fields,
     * puts focus back on the plate field and hides the progress bar.
     */
    private fun clearText() {
        if (edtNopol != null) {
            edtNopol?.setText("")
        }

        if (edtRangka != null) {
            edtRangka?.setText("")
        }

        if (edtNopol != null) {
            edtNopol?.requestFocus()
        }

        val pb: ProgressBar = findViewById(R.id.progressBar)
        pb.setVisibility(View.GONE)
        return
    }


}
