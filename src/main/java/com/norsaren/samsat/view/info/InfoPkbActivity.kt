/*
 * Runs a lookup screen that asks for a plate number and a frame number in a dialog, then shows the
 * tax and fee details for that vehicle. The submit handler normalises the plate and calls check(),
 * which validates the input and confirms the pair with cekNopolRangka. check() then picks the vDaf
 * code by comparing Config.thnnow with Config.sdstnk and passes it to getDetail(), which fills the
 * result views. When no detail row comes back, the fields are cleared, the plate is logged through
 * AddKbLostInfo and a notice dialog is shown. Each DialogForm() call rebinds edtNopol, edtRangka,
 * txtHeader and dialogView, so later writes to those fields go to the newest dialog.
 */
package com.norsaren.samsat.view.info

import android.app.Dialog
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
import com.norsaren.samsat.helper.CustomFontTextView
import com.norsaren.samsat.helper.clear
import com.norsaren.samsat.helper.toRupiah
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.query.cekNopolRangka
import com.norsaren.samsat.query.daftarkendaraan.AddKbLostInfo
import com.norsaren.samsat.query.info.GetIInfoPkbDetail
import com.norsaren.samsat.view.daftarkendaraan.ListHistoryByListActivity

class InfoPkbActivity : AppCompatActivity() {
    var toolbar: Toolbar? = null
    var dialog: AlertDialog.Builder? = null
    var inflater: LayoutInflater? = null
    var dialogView: View? = null
    var vlinearCriteria: LinearLayout? = null
    var nopol: String? = null
    var rangka: String? = null
    var edtNopol: EditText? = null
    var edtRangka: EditText? = null
    var txtHeader: TextView? = null
    /**
     * Starts as "12" and is reassigned in check() before every getDetail() call, so the initial
     * value is never what gets sent.
     */
    var vDaf: String = "12"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_pkb)

        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        // The progress bar starts hidden, and the input dialog opens at once, so nothing is
        // queried until the user submits.
        progressBar.visibility = View.INVISIBLE
        this.DialogForm()
    }

    /**
     * Builds and shows a fresh dialog on every call instead of reusing one. Retry paths in check()
     * set errors and text right after calling this, so those writes reach the new dialog's fields.
     */
    private fun DialogForm() {
        val builder = AlertDialog.Builder(this)
        inflater = layoutInflater
        dialogView = inflater?.inflate(R.layout.dialog_layout1, null)
        builder.setView(dialogView)
        // Dismissing with back fires neither button, so the activity stays open with whatever
        // results it already shows.
        builder.setCancelable(true)
        edtNopol = dialogView?.findViewById<EditText>(R.id.txt_Nopol)
        edtRangka = dialogView?.findViewById<EditText>(R.id.txt_Rangka)
        txtHeader = dialogView?.findViewById<TextView>(R.id.txtHeader)
        txtHeader?.text = "INPUT DATA KENDARAAN"

        builder.setPositiveButton("SUBMIT") { di, i ->
            val rangkaUppercase = edtRangka?.text.toString().toUpperCase()

            // A plate number entered without its letter prefix (starting with a digit) gets "DN" prepended
            var isNumberRs = false
            try{
                if((edtNopol?.text.toString().toUpperCase()).isNotEmpty()){
                    // The parse is used only as a digit test: a first character that is not
                    // numeric throws NumberFormatException, which leaves the flag false. For
                    // example, "1234AB" becomes "DN1234AB", while "DN1234" is left as typed.
                    edtNopol?.text.toString().substring(0,1).toDouble()
                    isNumberRs = true
                }
            }catch (e: NumberFormatException){
                isNumberRs = false
            }

            if (isNumberRs){
                // The prefixed value is written back into the field so the next line reads it.
                // Without a prefix, the plate keeps the case the user typed.
                edtNopol?.setText("DN"+edtNopol?.text.toString().toUpperCase())
            }

            check(edtNopol?.text.toString(), rangkaUppercase)
            // check() may already have opened a new dialog, and this dismisses only the dialog
            // whose button was pressed.
            di.dismiss()

        }


        builder.setNegativeButton("CANCEL") { dialoginterface, i ->
            dialoginterface.dismiss()
            // Cancel leaves the screen entirely rather than showing empty results.
            finish()
        }

        builder.show()
    }

    /**
     * Empties every result view and then reopens the input dialog, so it doubles as the restart
     * step after a failed lookup.
     */
    private fun clearText() {
        @Suppress("DEPRECATION")
        findViewById<CustomFontTextView>(R.id.txtNopol).clear()
        findViewById<CustomFontTextView>(R.id.txtNama).clear()
        findViewById<CustomFontTextView>(R.id.txtJatuhTempo).clear()
        findViewById<CustomFontTextView>(R.id.txtPkb).clear()
        findViewById<CustomFontTextView>(R.id.txtDendaPkb).clear()
        findViewById<CustomFontTextView>(R.id.txtSwdkllj).clear()
        findViewById<CustomFontTextView>(R.id.txtDendaSwdkllj).clear()
        findViewById<CustomFontTextView>(R.id.txtStnk).clear()
        findViewById<CustomFontTextView>(R.id.txtTnkb).clear()
        findViewById<CustomFontTextView>(R.id.txtTotal).clear()
        findViewById<CustomFontTextView>(R.id.txtBerlaku).clear()
        findViewById<CustomFontTextView>(R.id.txtSdStnk).clear()
        findViewById<CustomFontTextView>(R.id.txtTglNow).clear()
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.INVISIBLE
        this.DialogForm()
    }

    /**
     * Inflates the shared menu and strips the four items this screen does not handle.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_bar_all, menu)
        menu.removeItem(R.id.action_addnew)
        menu.removeItem(R.id.action_rate)
        menu.removeItem(R.id.action_save)
        menu.removeItem(R.id.action_view)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_info -> this.DialogForm()
            R.id.action_history ->
                try {
                    // Only opens history when the plate view holds more than two characters. The
                    // shown plate is stored in Config.nopol before the history screen starts.
                    if (findViewById<CustomFontTextView>(R.id.txtNopol).text.toString().length > 2) {
                        Config.nopol = findViewById<CustomFontTextView>(R.id.txtNopol).text.toString()
                        val intent = Intent(this, ListHistoryByListActivity::class.java)
                        startActivity(intent)
                    }
                } catch (e: Exception) {
                    e.message
                }
            R.id.action_cancel -> finish()
        }
        // Every item is reported as handled, including ids that match no branch.
        return true
    }

    /**
     * Validates the plate and frame values, checks that they match, picks the registration code
     * and loads details. Every failing branch reopens the input dialog and keeps the value that
     * was valid.
     */
    private fun check(nop: String, noka: String) {
        try {

            // An empty plate re-prompts with an error on the plate field and restores the typed
            // frame number.
            if (nop.length == 0) {
                this.DialogForm()
                edtNopol?.error = "Isi nomor polisi"
                edtRangka?.setText(noka)
                edtNopol?.requestFocus()
            } else {
                // Accepts a frame value of five or more characters. For example, "AB12" has length
                // 4, so the dialog reopens with the plate restored and an error on the frame
                // field.
                if (noka.isNotEmpty() && noka.length >= 5) {
                    val cek = cekNopolRangka()
                    // The check runs directly in this call, and its list is read immediately. An
                    // empty list means the plate and frame pair did not match.
                    val listCek = cek.doInBackground(nop, noka)
                    if (listCek.isEmpty()) {
                        Toast.makeText(this, "NOPOL: ${nop.toUpperCase()} dan NOKA: ${noka.toUpperCase()} Tidak Sesuai...!, Periksa Kembali Data Anda", Toast.LENGTH_LONG).show()
                        DialogForm()
                        return
                    }

                    // "13" = renewal (STNK period reached), "12" = annual validation
                    val thnTunggakan = Config.thnnow
                    val sdstnk = Config.sdstnk
                    // The comparison uses >=, so when thnnow equals sdstnk the renewal code "13"
                    // and its header are chosen. The header text is set before the details load.
                    if (thnTunggakan >= sdstnk) {
                        vDaf = "13"
                        findViewById<CustomFontTextView>(R.id.textHeader).text = "INFO PKB\n(PEMBAHARUAN)"
                    } else {
                        vDaf = "12"
                        findViewById<CustomFontTextView>(R.id.textHeader).text = "INFO PKB\n(PENGESAHAN)"
                    }

                    getDetail(nop, vDaf)
                } else {
                    this.DialogForm()
                    edtNopol?.setText(nop)
                    edtRangka?.error = "noka 5 digit terakhir"
                    edtRangka?.requestFocus()
                }
            }
        } catch (e: Exception) {
            // Any exception in the validation or lookup chain ends here with a generic toast. The
            // finally block hides the progress bar again whichever way the method exits.
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
            Toast.makeText(this, "Terjadi kesalahan, Data tidak dapat ditampilkan", Toast.LENGTH_LONG).show()
        } finally {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
        }

    }

    /**
     * Queries details for the plate and code and shows only the first row returned. Money fields
     * go through toRupiah, and dates and names are shown as received.
     */
    private fun getDetail(nop: String, daf: String) {
        try {
            val getDetail = GetIInfoPkbDetail()
            val listData = getDetail.doInBackground(nop, daf)
            if (listData.isNotEmpty()) {
                val p = listData[0]
                findViewById<CustomFontTextView>(R.id.txtNopol).text = nop.toUpperCase()
                findViewById<CustomFontTextView>(R.id.txtNama).text = p.nama_wp
                findViewById<CustomFontTextView>(R.id.txtJatuhTempo).text = p.jatuh_tempo
                findViewById<CustomFontTextView>(R.id.txtPkb).text = toRupiah(p.pkb)
                findViewById<CustomFontTextView>(R.id.txtDendaPkb).text = toRupiah(p.denda_pkb)
                findViewById<CustomFontTextView>(R.id.txtSwdkllj).text = toRupiah(p.swdkllj)
                findViewById<CustomFontTextView>(R.id.txtDendaSwdkllj).text = toRupiah(p.denda_swdkllj)
                findViewById<CustomFontTextView>(R.id.txtStnk).text = toRupiah(p.stnk)
                findViewById<CustomFontTextView>(R.id.txtTnkb).text = toRupiah(p.tnkb)
                findViewById<CustomFontTextView>(R.id.txtTotal).text = toRupiah(p.total)
                findViewById<CustomFontTextView>(R.id.txtBerlaku).text = p.berlaku
                findViewById<CustomFontTextView>(R.id.txtSdStnk).text = p.tglsdstnk
                findViewById<CustomFontTextView>(R.id.txtTglNow).text = p.tgl_now
                findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.INVISIBLE

                // The check is done on the displayed total text, so a zero total is detected only
                // when toRupiah renders it in one of these two forms. The filled details stay
                // visible behind the notice.
                if (findViewById<CustomFontTextView>(R.id.txtTotal).text == "Rp0,00" || findViewById<CustomFontTextView>(R.id.txtTotal).text == "Rp0") {
                    this.toastDtKosong("masapajak")
                }
            } else {
                // No rows: clearText() reopens the input dialog, the plate is recorded together
                // with Config.ponsel, and the "lost" notice is opened as well.
                clearText()
                val addLost = AddKbLostInfo()
                addLost.doInBackground(Config.ponsel, nop)
                this.toastDtKosong("lost")
            }
        } catch (e: Exception) {
            Toast.makeText(this, "Terjadi kesalahan, INFO PKB Data tidak dapat ditampilkan", Toast.LENGTH_LONG).show()
        } finally {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
        }
    }

    /**
     * Shows a custom notice dialog. Only the value "lost" selects the not-found text, and any
     * other value, such as "masapajak", selects the tax-period text.
     */
    fun toastDtKosong(dt: String) {
        val toastDialog = Dialog(this)
        inflater = layoutInflater
        dialogView = inflater!!.inflate(R.layout.toast_layout, null)
        toastDialog.setCancelable(true)
        toastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        toastDialog.window!!.attributes.windowAnimations = R.style.animation
        // A transparent window background, so only the layout's own background is drawn.
        toastDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        toastDialog.setContentView(R.layout.toast_layout)
        // These views are looked up in the dialog's own content, set from the layout id on the
        // previous line.
        val txtHeader = toastDialog.findViewById<TextView>(R.id.txtHeader)
        val txtMsgDesc = toastDialog.findViewById<TextView>(R.id.txtMsgDesc)
        val btnCancel = toastDialog.findViewById<Button>(R.id.btnCancel)
        val btnOk = toastDialog.findViewById<Button>(R.id.btnOk)
        btnOk.text = "HELP"
        btnCancel.text = "CLOSE"
        toastDialog.setCancelable(true)
        txtHeader.text = getString(R.string.toast_header_info)
        if (dt == "lost") {
            txtMsgDesc.text = getString(R.string.toast_info_pkb)
        } else {
            txtMsgDesc.text = getString(R.string.toast_info_masapajak)
        }
        toastDialog.show()
        // CLOSE ends the whole activity, not just the notice.
        btnCancel.setOnClickListener {
            toastDialog.dismiss()
            finish()
        }
        btnOk.setOnClickListener({
            // HELP opens the link from the str_apiwa resource with ACTION_VIEW and closes only the
            // notice, leaving this screen open.
            val url = getString(R.string.str_apiwa)
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
            toastDialog.dismiss()
        })
    }

}
