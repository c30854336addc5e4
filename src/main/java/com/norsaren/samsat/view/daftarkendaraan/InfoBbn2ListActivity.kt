/*
 * Displays a vehicle's BBN-II fee breakdown, with amounts shown in rupiah, for a plate number. On
 * start it looks up the plate held in Config.nopol, and getDetail fills the screen's text views
 * from the first record returned. The info menu item opens an input dialog; its submit path runs
 * through check, which validates the plate and frame number, confirms the pair with cekNopolRangka
 * and only then calls getDetail again. When a lookup returns nothing, the fields are cleared,
 * AddKbLostInfo is called with Config.ponsel and the plate, and toastDtKosong offers help or
 * closes the screen.
 */
package com.norsaren.samsat.view.daftarkendaraan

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
import android.widget.ProgressBar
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
import kotlinx.android.synthetic.main.activity_info_bbn2.*

class InfoBbn2ListActivity : AppCompatActivity() {
    var inflater: LayoutInflater? = null
    // Shared between DialogForm and toastDtKosong, and each of them overwrites it with its own
    // freshly inflated layout.
    var dialogView: View? = null
    var dialog: AlertDialog.Builder? = null
    var toolbar: Toolbar? = null
    // Points at the field of the most recently built input dialog, so check's setError calls, made
    // right after DialogForm, land on the new dialog.
    var edtNopol: EditText? = null
    var edtRangka: EditText? = null
    var vlinearCriteria: LinearLayout? = null
    var txtHeader: TextView? = null
    var nopol: String? = null
    var rangka: String? = null
    // Passed unchanged as the second argument of every detail lookup, both at start-up and after a
    // verified submit.
    var vDaf = "21"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_bbn2)
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.INVISIBLE
        // The local value shadows the nopol field; the initial lookup always uses the plate kept
        // in the shared Config object.
        val nopol = Config.nopol

        getDetail(nopol, vDaf)
    }
    override fun onBackPressed() {
        finish()
    }

    // Every call inflates a new dialog and rebinds edtNopol, edtRangka and txtHeader to it, so
    // nothing typed in an earlier dialog carries over unless the caller copies it back.
    private fun DialogForm() {
        val dialogBuilder = AlertDialog.Builder(this)
        inflater = layoutInflater
        dialogView = inflater?.inflate(R.layout.dialog_layout1, null)
        dialogBuilder.setView(dialogView)
        dialogBuilder.setCancelable(true)
        edtNopol = dialogView?.findViewById<EditText>(R.id.txt_Nopol)
        edtRangka = dialogView?.findViewById<EditText>(R.id.txt_Rangka)
        txtHeader = dialogView?.findViewById<TextView>(R.id.txtHeader)
        txtHeader?.text = "INPUT DATA KENDARAAN"

        dialogBuilder.setPositiveButton("SUBMIT", object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                val nop = edtNopol?.text.toString().toUpperCase()
                val rang = edtRangka?.text.toString().toUpperCase()

                // a plate number typed without region code starts with a digit
                var parsed = false
                // If the first character parses as a number, the plate is taken to lack its letter
                // prefix. For example, "1234AB" parses on "1" and becomes "DN1234AB", while
                // "DN1234AB" fails on "D" and is left unchanged.
                try {
                    if (nop.isNotEmpty()) {
                        edtNopol?.text.toString().substring(0, 1).toDouble()
                        parsed = true
                    }
                } catch (e: NumberFormatException) {
                    parsed = false
                }

                if (parsed)
                    if (null != edtNopol) edtNopol?.setText("DN" + edtNopol?.text.toString().toUpperCase())

                // Reads the field again rather than using nop, so the DN-prefixed, upper-cased
                // value is the one validated; the frame number is upper-cased in rang.
                check(edtNopol?.text.toString() , rang)
                di.dismiss()
            }
        })
        // Cancelling closes the whole activity as well as the dialog.
        dialogBuilder.setNegativeButton("CANCEL", object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                di.dismiss()
                finish()
            }
        })
        dialogBuilder.show()

    }
    // Called only when a lookup finds no record. It empties all thirteen detail fields, so
    // txtNopol becomes empty and the history action stops working.
    private fun clearText() {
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
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.INVISIBLE

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_bar_all, menu)
        // Starts from a shared menu and drops four items, so only cancel, history and info have
        // their own handling below.
        menu.removeItem(R.id.action_addnew)
        menu.removeItem(R.id.action_rate)
        menu.removeItem(R.id.action_save)
        menu.removeItem(R.id.action_view)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.action_cancel -> {
            finish()
            true
        }
        R.id.action_history -> {
            try {
                // A length over 2 means a plate is being displayed; after clearText the field is
                // empty and history is not opened. Config.nopol is written first so the history
                // screen can read it.
                if (txtNopol.text.toString().length > 2) {
                    Config.nopol = txtNopol.text.toString()
                    startActivity(Intent(this,ListHistoryByListActivity::class.java))
                }
            } catch (e: Exception) { e.message }
            true
        }
        R.id.action_info -> {
            DialogForm()
            true
        }
        else -> {
            true
        }
    }

    // Checks run in order: an empty plate reopens the dialog, keeps the typed frame number and
    // puts the error on the plate. A frame number shorter than 5 characters, such as "12AB",
    // reopens it with the plate kept and the error on the frame field. Only when both checks pass
    // is the pair verified against the server.
    private fun check(nop: String, noka: String){
        try {
            if (nop.isEmpty()){
                DialogForm()
                edtNopol?.setError("Isi nomor polisi")
                edtRangka?.setText(noka)
                edtNopol?.requestFocus()
            }
            else
                if (noka.isEmpty() || noka.length < 5) {
                    DialogForm()
                    edtNopol?.setText(nop)
                    edtRangka?.setError("noka 5 digit terakhir")
                    edtRangka?.requestFocus()
                }
                else {
                    val check = cekNopolRangka().doInBackground(nop, noka)
                    // Any non-empty result counts as a match; its contents are not inspected, and
                    // the detail lookup is repeated using the plate alone.
                    if (check.isNotEmpty())
                        getDetail(nop, vDaf)
                    else {
                        val text = "NOPOL: ${nop.toUpperCase()} dan NOKA: ${noka.toUpperCase()} Tidak Sesuai...!, Periksa Kembali Data Anda"
                        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
                        // On a mismatch the dialog reopens empty, so the user has to retype both
                        // values.
                        DialogForm()
                    }
                }
        }
        catch (e: Exception) {
            val progressBar = findViewById<ProgressBar>(R.id.progressBar)
            progressBar.visibility = View.INVISIBLE
            Toast.makeText(this,"Terjadi kesalahan, Data tidak dapat ditampilkan", Toast.LENGTH_LONG).show()
        } finally {
            // Runs whatever the outcome, so the progress bar is hidden even when validation only
            // reopened the dialog.
            val progressBar = findViewById<ProgressBar>(R.id.progressBar)
            progressBar.visibility = View.INVISIBLE
        }
    }

    // Shows the progress bar and runs the lookup synchronously; only the first element of the
    // result fills the fields.
    private fun getDetail(nopol:String, daf:String) {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        try {
            val hasil = GetIInfoPkbDetail().doInBackground(nopol, daf)
            if (hasil.isNotEmpty()) {
                val detail = hasil[0]

                // Shows the plate that was requested, upper-cased, rather than a value taken from
                // the record.
                txtNopol.text = nopol.toUpperCase()
                txtNama.text = detail.nama_wp
                txtJatuhTempo.text = detail.jatuh_tempo
                txtBbn2.text = detail.bbn2.toRupiah()
                txtPkb.text = detail.pkb.toRupiah()
                txtDendaPkb.text = detail.denda_pkb.toRupiah()
                txtSwdkllj.text = detail.swdkllj.toRupiah()
                txtDendaSwdkllj.text = detail.denda_swdkllj.toRupiah()
                txtStnk.text = detail.stnk.toRupiah()
                txtTnkb.text = detail.tnkb.toRupiah()
                txtTotal.text = detail.totalnbbn.toRupiah()
                txtBerlaku.text = detail.berlaku
                txtTglNow.text = detail.tgl_now
                progressBar.visibility = View.INVISIBLE
                vlinearCriteria?.visibility = View.GONE
            }
            else {
                clearText()
                // Records the plate that was not found, together with the phone number stored in
                // Config, before telling the user.
                val add = AddKbLostInfo()
                add.doInBackground(Config.ponsel,nopol)
                toastDtKosong()
            }
        } catch (e: Exception) {
            Toast.makeText(this, "Terjadi kesalahan, INFO BBN-II Data tidak dapat ditampilkan" + e.message,
                    Toast.LENGTH_LONG).show()
        }
        finally {
            // Runs on success, on an empty result and on an exception, so the spinner never
            // outlives this call.
            progressBar.visibility = View.INVISIBLE
        }
    }

    // Builds a title-less dialog with a transparent background and the animation style. Its header
    // and message come from string resources, and its two buttons are relabelled HELP and CLOSE.
    fun toastDtKosong(){
        val toastDialog = Dialog(this)
        inflater = layoutInflater
        dialogView = inflater!!.inflate(R.layout.toast_layout, null)
        toastDialog.setCancelable(true)
        toastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = toastDialog.getWindow()
        window.attributes.windowAnimations = R.style.animation
        toastDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        toastDialog.setContentView(R.layout.toast_layout)
        val txtHeader = toastDialog.findViewById<TextView>(R.id.txtHeader)
        val txtMessage = toastDialog.findViewById<TextView>(R.id.txtMsgDesc)
        val btnCancel = toastDialog.findViewById<Button>(R.id.btnCancel)
        val btnOk = toastDialog.findViewById<Button>(R.id.btnOk)
        btnOk.text = "HELP"
        btnCancel.text = "CLOSE"
        toastDialog.setCancelable(true)
        txtHeader.setText(R.string.toast_header_info)
        txtMessage.setText(R.string.toast_info_bbn)
        toastDialog.show()

        // CLOSE dismisses the dialog and also finishes the activity.
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                toastDialog.dismiss()
                finish()
            }
        })
        // HELP opens the URL in the str_apiwa string resource with an ACTION_VIEW intent and
        // dismisses only the dialog, so the cleared screen stays open behind it.
        btnOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val url = getString(R.string.str_apiwa)
                val i = Intent(Intent.ACTION_VIEW)
                i.setData(Uri.parse(url))
                startActivity(i)
                toastDialog.dismiss()
            }
        })
    }

}
