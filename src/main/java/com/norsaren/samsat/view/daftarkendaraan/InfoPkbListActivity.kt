/*
 * Shows the vehicle tax details for the plate stored in Config.nopol. onCreate shows the progress
 * bar and posts check. check validates the plate, picks the lookup code vDaf and sets the header,
 * then calls getDetail. getDetail either fills the text fields with amounts formatted by toRupiah,
 * or clears them, records the plate as missing and opens the dialog from toastDtKosong. The screen
 * shares state through Config fields, which it reads and partly resets.
 */
package com.norsaren.samsat.view.daftarkendaraan

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.norsaren.samsat.R
import com.norsaren.samsat.helper.CustomFontTextView
import com.norsaren.samsat.helper.clear
import com.norsaren.samsat.helper.toRupiah
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.query.cekNopol
import com.norsaren.samsat.query.daftarkendaraan.AddKbLostInfo
import com.norsaren.samsat.query.info.GetIInfoPkbDetail
import kotlinx.android.synthetic.main.activity_info_pkb.*

class InfoPkbListActivity : AppCompatActivity(){

    // check sets this code before it is passed to the detail lookup: "13" when Config.thnnow >=
    // Config.sdstnk, otherwise "12". For example, equal values give "13".
    var vDaf: String = "12"

    var dialogView: View? = null
    var inflater: LayoutInflater? = null


    // Shown in onCreate. It is hidden by clearText, by the success branch and by getDetail's
    // finally.
    var progressBar: ProgressBar? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_pkb)
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)

        this.progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar?.visibility = View.VISIBLE

        // doInBackground is called directly here and in getDetail, so the lookups run
        // synchronously on the main thread. Posting with a short delay lets onCreate return and
        // the visible progress bar be drawn first.
        Handler().postDelayed({
            // Config.nopol is read when the delayed callback runs, not when onCreate starts.
            val nop: String = Config.nopol
            check(nop)
        }, 100)

    }

    private fun check(nop: String) {
        // If cekNopol returns an empty string, nothing further runs, so the header and fields stay
        // unchanged.
        if (cekNopol().doInBackground(nop).length > 0){
                val thnnow: Int = Config.thnnow
                val sdstnk:Int = Config.sdstnk
                // The comparison includes equality, so a year equal to sdstnk already selects the
                // "13" lookup.
                if (thnnow >= sdstnk){
                    vDaf = "13"
                    val header = findViewById<CustomFontTextView>(R.id.textHeader)
                    header.setText("INFO PKB\n(PEMBAHARUAN)")
                }else{
                    vDaf = "12"
                    val header = findViewById<CustomFontTextView>(R.id.textHeader)
                    header.setText("INFO PKB\n(PENGESAHAN)")
                }

            getDetail(Config.nopol, vDaf)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_bar_all, menu)

        // Five items are removed from the shared menu resource. onOptionsItemSelected acts only on
        // action_history and action_cancel.
        menu?.removeItem(R.id.action_addnew)
        menu?.removeItem(R.id.action_save)
        menu?.removeItem(R.id.action_info)
        menu?.removeItem(R.id.action_rate)
        menu?.removeItem(R.id.action_view)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        val id = item?.itemId
        if (id == R.id.action_history){
            val intent  = Intent(this@InfoPkbListActivity, ListHistoryByListActivity::class.java)
            startActivity(intent)
        }else if (id == R.id.action_cancel){
           finish()
        }
        // Returns true for every item, including ones it does not handle.
        return true
    }

    private fun clearText() {
        txtNopol.clear()
        txtNama.clear()
        txtJatuhTempo.clear()
        txtPkb.clear()
        txtDendaPkb.clear()
        txtSwdkllj.clear()
        txtDendaSwdkllj.clear()
        txtStnk.clear()
        txtTnkb.clear()
        txtTotal.clear()
        txtBerlaku.clear()
        txtSdStnk.clear()
        txtTglNow.clear()

        // Also resets the shared Config.kndid, so other screens reading it see an empty value
        // after a failed or empty lookup.
        Config.kndid = ""
        progressBar?.visibility = View.INVISIBLE
    }


    private fun getDetail(nopol: String, daf: String) {
        try {

            // Any exception in this block ends in the catch: a toast and cleared fields. The finally
            // hides the progress bar on every path.
            val render = GetIInfoPkbDetail().doInBackground(nopol, daf)

            if (render.isNotEmpty()) {

                // Only the first record is shown, even if the lookup returns several.
                val pkb = render[0]

                txtNopol.text = nopol.toUpperCase()
                txtNama.text = pkb.nama_wp
                txtJatuhTempo.text = pkb.jatuh_tempo
                txtPkb.text = toRupiah(pkb.pkb)
                txtDendaPkb.text = toRupiah(pkb.denda_pkb)
                txtSwdkllj.text = toRupiah(pkb.swdkllj)
                txtDendaSwdkllj.text = toRupiah(pkb.denda_swdkllj)
                txtStnk.text = toRupiah(pkb.stnk)
                txtTnkb.text = toRupiah(pkb.tnkb)
                txtTotal.text = toRupiah(pkb.total)
                txtBerlaku.text = pkb.berlaku
                txtSdStnk.text = pkb.tglsdstnk
                txtTglNow.text = pkb.tgl_now
                progressBar?.visibility = View.INVISIBLE

                // Compares the formatted text, so both zero forms that toRupiah may produce count
                // as empty. The fields stay filled and the masapajak dialog appears on top.
                if(txtTotal.text == "Rp0,00" || txtTotal.text == "Rp0"){
                    toastDtKosong("masapajak")
                }
            } else {
                clearText()

                // Runs after the fields are cleared. It sends Config.ponsel together with the
                // plate that had no record.
                AddKbLostInfo().doInBackground(Config.ponsel, nopol)
                toastDtKosong("lost")

            }
        } catch (ex: Exception) {
            Toast.makeText(this, "Terjadi kesalahan, INFO PKB Data tidak dapat ditampilkan", Toast.LENGTH_LONG).show()
            clearText()
        } finally {
            progressBar?.visibility = View.INVISIBLE

        }
    }

    // Opens a custom dialog. dt equal to "lost" selects the missing-record message, and any other
    // value selects the masapajak message.
    fun toastDtKosong(dt : String) {
        val dialog = Dialog(this)
        inflater = layoutInflater
        dialogView = inflater!!.inflate(R.layout.toast_layout, null)
        dialog.setCancelable(true)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window.attributes.windowAnimations = R.style.animation
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.toast_layout)
        val txtHeader = dialog.findViewById<TextView>(R.id.txtHeader)
        val txtMsg = dialog.findViewById<TextView>(R.id.txtMsgDesc)
        val btnBack = dialog.findViewById<Button>(R.id.btnCancel)
        val btnCall = dialog.findViewById<Button>(R.id.btnOk)


        btnCall.setText("HELP")
        btnBack.setText("CLOSE")

        dialog.setCancelable(true)
        txtHeader.setText(getString(R.string.toast_header_info))
        if (dt == "lost"){ txtMsg.setText(getString(R.string.toast_info_pkb)) } else {txtMsg.setText(getString(R.string.toast_info_masapajak))}

        dialog.show()
        // Close Activity
        btnBack.setOnClickListener { view ->
            dialog.dismiss()
            // CLOSE dismisses the dialog and also finishes the activity, returning to the previous
            // screen.
            finish()
        }
        btnCall.setOnClickListener { view ->

            val url: String =  getString(R.string.str_apiwa)
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
            dialog.dismiss()
        }
    }
}
