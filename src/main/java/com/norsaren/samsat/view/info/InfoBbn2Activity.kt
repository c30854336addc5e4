/*
 * Collects a vehicle plate number and chassis-number digits in a dialog, checks that the pair
 * matches, then shows the vehicle's BBN-II fee breakdown. onCreate opens the input dialog; SUBMIT
 * normalises the plate and hands both values to check, which reopens the dialog with a field error
 * on bad input. Otherwise check verifies the pair through cekNopolRangka and calls getDetail,
 * which fills the result views. When no detail row comes back, getDetail clears the views, logs
 * the lookup through AddKbLostInfo and shows a help dialog. Both queries are called directly and
 * their results used at once, so the progress bar and toasts change state around synchronous
 * calls.
 */
package com.norsaren.samsat.view.info

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.Toolbar

import com.norsaren.samsat.R
import com.norsaren.samsat.helper.clear
import com.norsaren.samsat.helper.toRupiah
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.query.cekNopolRangka
import com.norsaren.samsat.query.daftarkendaraan.AddKbLostInfo
import com.norsaren.samsat.query.info.GetIInfoPkbDetail
import com.norsaren.samsat.view.daftarkendaraan.ListHistoryByListActivity
import kotlinx.android.synthetic.main.activity_info_bbn2.*

class InfoBbn2Activity : AppCompatActivity() {
    var toolbar:Toolbar?=null
    var vlinearCriteria: LinearLayout?=null
    // Fixed value passed as the second argument to GetIInfoPkbDetail on every lookup.
    var vDaf="21"
    var nopol: String?=null
    var rangka: String?=null
    // These dialog references are reassigned on every DialogForm call. check relies on this: it
    // opens a fresh dialog first and then sets errors and text on the new fields.
    var dialog: AlertDialog.Builder?=null
    var inflater: LayoutInflater?=null
    var dialogView: View?=null
    var txtHeader: TextView?=null
    var edtNopol: EditText?=null
    var edtRangka: EditText?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_bbn2)
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        // Kept hidden until getDetail starts a lookup.
        progressBar.visibility= View.INVISIBLE
        DialogForm()
    }
    override fun onBackPressed() {
        finish()
    }
    // Builds and shows a new input dialog each time it is called. Any earlier dialog is not
    // reused.
    private fun DialogForm(){
        val builder = AlertDialog.Builder(this)
        inflater = layoutInflater
        dialogView = inflater?.inflate(R.layout.dialog_layout1, null)
        builder.setView(dialogView)
        builder.setCancelable(true)
        edtNopol = dialogView?.findViewById<EditText>(R.id.txt_Nopol)
        edtRangka = dialogView?.findViewById<EditText>(R.id.txt_Rangka)
        txtHeader = dialogView?.findViewById<TextView>(R.id.txtHeader)

        txtHeader?.text="INPUT DATA KENDARAAN"
        builder.setPositiveButton("SUBMIT", object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                // textNopol only drives the empty test below. check receives the plate read back
                // from the field, so an unprefixed plate keeps the case the user typed.
                val textNopol: String = edtNopol?.text.toString().toUpperCase()
                val textRangka: String = edtRangka?.text.toString().toUpperCase()
                var isNumeric = false
                try {
                    if (!textNopol.isEmpty()) {
                        // Parsing the first character decides whether the region prefix is
                        // missing. For example, "1234AB" yields "1", which parses as 1.0, so the
                        // field becomes "DN1234AB". "DN1234" throws, so the field is left as
                        // typed.
                        edtNopol?.text.toString().substring(0, 1).toDouble()
                        isNumeric = true
                    }
                } catch (e: NumberFormatException) {
                    isNumeric = false
                }
                // A plate entered without its region code gets the "DN" prefix
                if (isNumeric && edtNopol != null) {
                    edtNopol!!.setText("DN" + edtNopol?.text.toString().toUpperCase())
                }
                check(edtNopol?.text.toString(), textRangka)
                // check may already have opened a replacement dialog; this dismisses only the one
                // that was submitted.
                di.dismiss()
            }
        })
        builder.setNegativeButton("CANCEL",object : DialogInterface.OnClickListener{
            override fun onClick(di: DialogInterface, i: Int) {
                di.dismiss()
                // Cancelling the input leaves nothing to show, so the whole screen closes.
                finish()
            }
        })
        builder.show()
    }

    // Resets every result field through the clear helper, so a failed lookup never leaves an
    // earlier vehicle's figures on screen.
    private fun clearText(){
        txtNopol.clear()
        txtNama.clear()
        txtJatuhTempo.clear()
        txtBbn2.clear()
        txtPkb.clear()
        txtDendaPkb.clear()
        txtSwdkllj.clear()
        txtDendaSwdkllj.clear()
        txtStnk.clear()
        txtTnkb.clear()
        txtTotal.clear()
        txtBerlaku.clear()
        txtTglNow.clear()
        progressBar.visibility=View.INVISIBLE
    }

    // Starts from a shared menu layout and removes four of its items before showing it.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_bar_all, menu)
        menu.removeItem(R.id.action_addnew)
        menu.removeItem(R.id.action_rate)
        menu.removeItem(R.id.action_save)
        menu.removeItem(R.id.action_view)
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            R.id.action_history -> {
                try {
                    // History opens only when the plate view holds more than two characters, which
                    // in practice means a lookup has filled it. The plate reaches the next screen
                    // through the global Config.nopol.
                    if(txtNopol.text.toString().length>2){
                        Config.nopol = txtNopol.text.toString()
                        startActivity(
                            Intent(
                                this,
                                ListHistoryByListActivity::class.java
                            )
                        )
                    }

                } catch (e: Exception) {
                    e.message
                }
            }
            R.id.action_cancel -> {
                finish()
            }
            R.id.action_info-> {
                DialogForm()
            }
        }
        // Returns true for every item, including ids not handled above.
        return true
    }


    // Validates the inputs in order: the plate must not be empty, then the chassis value needs at
    // least 5 characters. Only then is the pair checked and the details fetched.
    private fun check(nop: String, noka: String) {
        try {
            when {
                nop.length==0-> {
                    DialogForm()
                    edtNopol?.error="Isi nomor polisi"
                    edtRangka?.setText(noka)
                    edtNopol?.requestFocus()
                }
                // For example, "123" has length 3, so the dialog reopens with the plate kept and
                // the error placed on the chassis field.
                noka.length==0||noka.length<5-> {
                    DialogForm()
                    edtNopol?.setText(nop)
                    edtRangka?.error="noka 5 digit terakhir"
                    edtRangka?.requestFocus()
                }
                else-> {
                    // An empty result means the plate and chassis digits do not belong together.
                    // The user is then warned and asked again.
                    val dtChkNopRangka =
                        cekNopolRangka().doInBackground(nop, noka)
                    if (dtChkNopRangka.isEmpty() ) {
                        Toast.makeText(this,
                            "NOPOL: ${nop.toUpperCase()} dan NOKA: ${noka.toUpperCase()} Tidak Sesuai...!, Periksa Kembali Data Anda", Toast.LENGTH_LONG).show()
                        DialogForm()
                    }else{
                        getDetail(nop,vDaf)
                    }
                }

            }
        } catch (e: Exception) {
            // Any exception from validation or lookup ends in a generic toast; finally hides the
            // progress bar on every path.
            progressBar.visibility=View.INVISIBLE
            Toast.makeText(
                this,
                "Terjadi kesalahan, Data tidak dapat ditampilkan",
                Toast.LENGTH_LONG
            ).show()
        } finally {
            progressBar.visibility= View.INVISIBLE
        }
    }

    // Shows the progress bar, then uses only the first returned row. The plate is upper-cased for
    // display whatever case it arrived in.
    private fun getDetail(nop: String, daf: String){
        progressBar.visibility= View.VISIBLE

        try {
            val dataL = GetIInfoPkbDetail().doInBackground(nop,daf)
            if (dataL.isNotEmpty()) {
                val detail = dataL[0]
                txtNopol.text=nop.toUpperCase()
                txtNama.text = detail.nama_wp
                txtJatuhTempo.text = detail.jatuh_tempo
                txtBbn2.text = toRupiah(detail.bbn2)
                txtPkb.text = toRupiah(detail.pkb)
                txtDendaPkb.text = toRupiah(detail.denda_pkb)
                txtSwdkllj.text = toRupiah(detail.swdkllj)
                txtDendaSwdkllj.text = toRupiah(detail.denda_swdkllj)
                txtStnk.text = toRupiah(detail.stnk)
                txtTnkb.text = toRupiah(detail.tnkb)
                txtTotal.text = toRupiah(detail.totalnbbn)
                txtBerlaku.text = detail.berlaku
                txtTglNow.text = detail.tgl_now
                progressBar.visibility= View.INVISIBLE
                vlinearCriteria?.visibility = View.GONE
            } else {
                clearText()
                // Before explaining the missing data, records the user's phone number from
                // Config.ponsel together with the plate.
                AddKbLostInfo().doInBackground(Config.ponsel, nop)
                toastDtKosong()
            }
        } catch (e: Exception) {
            Toast.makeText(
                this,
                "Terjadi kesalahan, INFO BBN-II Data tidak dapat ditampilkan" + e.message,
                Toast.LENGTH_LONG
            ).show()
        }finally {
            progressBar.visibility= View.INVISIBLE
        }
    }
    // Builds a borderless, untitled dialog from toast_layout and finds its views through the
    // dialog itself. It relabels the two buttons: CLOSE leaves the screen, and HELP opens the link
    // stored in str_apiwa.
    fun toastDtKosong() {
        val dialog = Dialog(this)
        inflater = layoutInflater
        dialogView = inflater!!.inflate(R.layout.toast_layout, null)

        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.attributes.windowAnimations = R.style.animation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.toast_layout)
        val header = dialog.findViewById<TextView>(R.id.txtHeader)
        val msgDesc = dialog.findViewById<TextView>(R.id.txtMsgDesc)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
        val btnOk = dialog.findViewById<Button>(R.id.btnOk)
        btnOk.text = "HELP"
        btnCancel.text = "CLOSE"
        dialog.setCancelable(true)
        header.text = this.getString(R.string.toast_header_info)
        msgDesc.text =
            "Informasi Bea Balik Nama (BBN-II) tidak dapat ditampilkan kemungkinan data kendaraan Anda yang tersimpan di Database Samsat kurang lengkap.\n" +
                    "Kami sarankan Anda melengkapi terlebih dahulu data kendaraan dengan menghubungi Kantor Samsat terdekat dengan Anda .\n\n" +
                    "Butuh bantuan...?. klik HELP"
        dialog.show()
        btnCancel.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        btnOk.setOnClickListener {
            val url: String = this.getString(R.string.str_apiwa)
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            // ACTION_VIEW lets the system choose whichever app handles the parsed URI.
            this.startActivity(i)
            dialog.dismiss()
        }

    }

}
