/*
 * Records the sale of a vehicle from the plate number, sale date, buyer name, address and phone,
 * with the date chosen through a DatePickerDialog that keeps its last choice in cal. Saving checks
 * the fields one at a time. After a short delay it looks the plate up with cekNopol, and only for
 * a non-empty result does it send the report through AddLaporJual together with the EXTRA_PONSEL
 * extra of the launching intent. The outcome is read from Config.isSukses, and lSaveClose decides
 * whether a successful save closes the screen or clears the form.
 */
package com.norsaren.samsat.view.laporjual

import android.app.DatePickerDialog
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.norsaren.samsat.R
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.query.cekNopol
import com.norsaren.samsat.query.lainlain.AddLaporJual

import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale

class LaporJualActivity : AppCompatActivity() {

    var textview_date: TextView? = null
    /**
     * Holds the last picked date, so the picker reopens on it; it starts at the current time.
     */
    var cal = Calendar.getInstance()
    var lSaveClose: Boolean = false

    /**
     * java.time, used in saveOpgab, needs API level 26, and this annotation marks the same
     * requirement on onCreate.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_lapor_jual)

        supportActionBar!!.setDisplayHomeAsUpEnabled(false)

        val edtTanggal = findViewById<EditText>(R.id.edtTanggal)

        val dateSetListener = object : DatePickerDialog.OnDateSetListener {
            // monthOfYear is zero-based, as Calendar.MONTH is, so it is stored unchanged; picking
            // the third month stores 2, which formats as 03. The dd/MM/yyyy pattern matches the
            // default date that saveOpgab writes.
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int,
                                   dayOfMonth: Int) {
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                val myFormat = "dd/MM/yyyy"
                val sdf = SimpleDateFormat(myFormat, Locale.US)
                edtTanggal.setText(sdf.format(cal.getTime()))
            }

        }
        // The picker is seeded from cal, so it shows today the first time and the previously
        // chosen date after that.
        edtTanggal.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                DatePickerDialog(this@LaporJualActivity, dateSetListener,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show()
            }
        })

    }
    /**
     * Trims the shared menu to the entries this screen keeps, of which onOptionsItemSelected acts
     * on save and cancel.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_bar_all, menu)
        menu.removeItem(R.id.action_addnew)
        menu.removeItem(R.id.action_rate)
        menu.removeItem(R.id.action_info)
        menu.removeItem(R.id.action_view)
        menu.removeItem(R.id.action_history)
        return true
    }
    //menambahkan aksi menu untuk menyimpan data
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Handle item selection
        when (item.itemId) {
            R.id.action_save -> {
                saveOpgab()
                return true
            }
            R.id.action_cancel -> {
                finish()
                return true
            }
        }
        return true
    }
    @RequiresApi(Build.VERSION_CODES.O)
    private fun saveOpgab(){

        // Plate number and buyer name are upper-cased before checking and sending; the other
        // fields are sent as typed.
        val nNopol      : String = (findViewById<EditText>(R.id.edtNopol)).text.toString().toUpperCase()
        val tTanggal    : String = (findViewById<EditText>(R.id.edtTanggal)).text.toString()
        val nNama       : String = (findViewById<EditText>(R.id.edtNama)).text.toString().toUpperCase()
        val nAlamat     : String = (findViewById<EditText>(R.id.edtAlamat)).text.toString()
        val nNoHp       : String = (findViewById<EditText>(R.id.edtNomorHp)).text.toString()

        // Only the first empty field in this order gets an error and focus, and the method returns
        // without saving.
        if (nNopol.length == 0)              {
            findViewById<EditText>(R.id.edtNopol).error = "Nomor Polisi Harus Diisi"
            (findViewById<EditText>(R.id.edtNopol)).requestFocus()
            return

        }else if(tTanggal.length == 0)             {
            findViewById<EditText>(R.id.edtTanggal).error = "Tanggal Opgab Harus Diisi"
            (findViewById<EditText>(R.id.edtTanggal)).requestFocus()
            // An empty date is filled with today in dd/MM/yyyy form, as the picker writes it. The
            // user must still press save again.
            val currentdate = LocalDateTime.now()
                // format date in dd/MM/yyyy
            var formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
            findViewById<EditText>(R.id.edtTanggal).setText(currentdate.format(formatter))
            return

        }else if(nNama.length == 0)              {
            findViewById<EditText>(R.id.edtNama).error = "Nama Lengkap Pembeli Harus Diisi"
            (findViewById<EditText>(R.id.edtNama)).requestFocus()
            return

        }else if(nAlamat.length == 0)              {
            findViewById<EditText>(R.id.edtAlamat).error = "Alamat Pembeli Harus Diisi"
            (findViewById<EditText>(R.id.edtAlamat)).requestFocus()
            return

        }else if(nNoHp.length == 0)              {
            findViewById<EditText>(R.id.edtNomorHp).error = "Nomor HP Pembeli Harus Diisi"
            (findViewById<EditText>(R.id.edtNomorHp)).requestFocus()
            return

        }else{
        // The plate lookup and the send run on the main looper 500 ms later, after the progress
        // bar has been made visible.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        Handler().postDelayed(object : Runnable {
            override fun run() {
                // An empty string from cekNopol means the plate was not found. A non-empty result
                // lets the report go ahead, and the typed nNopol is sent, not the value returned.
                val nopolAsli = cekNopol().doInBackground(nNopol)
                if (nopolAsli.length == 0) {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    findViewById<EditText>(R.id.edtNopol).setText("")
                    findViewById<EditText>(R.id.edtNopol).requestFocus()
                    val toast = Toast.makeText(this@LaporJualActivity, "Nomor Polisi Tidak Ditemukan. Periksa Kembali Data Anda", Toast.LENGTH_SHORT)
                    toast.show()

                    findViewById<EditText>(R.id.edtNopol).error  = "Nopol Tidak Ditemukan"
                    findViewById<EditText>(R.id.edtNopol).requestFocus()
                    // Returning here skips the hide at the end of run, which is why the bar is
                    // hidden at the top of this branch.
                    return

                } else {

                    // The reporting phone number comes from the launching intent's EXTRA_PONSEL
                    // extra; the other five values are the checked form fields.
                    AddLaporJual().doInBackground(intent.getStringExtra("EXTRA_PONSEL"),nNopol,tTanggal,nNama,nAlamat,nNoHp)

                    // A failed save keeps the form as typed, so the report can be sent again.
                    if (Config.isSukses) {
                        Toast.makeText(this@LaporJualActivity, "Sukses simpan data laporan jual kendaraan dengan Nomor Polisi: " + nNopol, Toast.LENGTH_LONG).show()

                        // When lSaveClose is false, the form is cleared and focus goes back to the
                        // plate field for another report.
                        if (lSaveClose == true){
                            this@LaporJualActivity.finish()
                        }
                        else
                        {   this@LaporJualActivity.clearText()  }
                    } else {
                        Toast.makeText(this@LaporJualActivity, "Gagal simpan data laporan jual kendaraan.", Toast.LENGTH_LONG).show()
                    }

                }
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }
        }, 500)


    }
    }

          /**
           * Empties every input, puts focus back on the plate field and hides the progress bar,
           * ready for the next report.
           */
          private fun clearText() {
            findViewById<EditText>(R.id.edtNopol).setText("")
            findViewById<EditText>(R.id.edtTanggal).setText("")
            findViewById<EditText>(R.id.edtNama).setText("")
            findViewById<EditText>(R.id.edtAlamat).setText("")
            findViewById<EditText>(R.id.edtNopol).setText("")
            findViewById<EditText>(R.id.edtNomorHp).setText("")
            findViewById<EditText>(R.id.edtNopol).requestFocus()
              findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

          }

    // Tidak digunakan

    private fun checkNopol(){
        // Checks the plate as typed, without upper-casing it. A non-empty result leaves the field
        // alone, and an empty one clears it and shows a toast.
        val lCek = cekNopol().doInBackground(findViewById<EditText>(R.id.edtNopol).text.toString())
        if (lCek.length > 0){
        } else {

            findViewById<EditText>(R.id.edtNopol).setText("")
            findViewById<EditText>(R.id.edtNopol).requestFocus()
            val message = "Nomor Polisi Tidak Sesuai...!, Periksa Kembali Data Anda"
            val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
            toast.show()

        }
    }

}
