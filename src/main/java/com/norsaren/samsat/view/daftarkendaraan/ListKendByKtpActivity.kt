/*
 * Lists the vehicles registered under the identity number held in Config.ktp, and opens
 * InfoPkbListActivity for the row the user taps. onCreate wires the views and posts the lookup 50
 * ms later. getDataKendByKtp then calls GetDtKendByKtp's doInBackground directly on the thread
 * that runs the posted task, and binds the returned rows to the list through a SimpleAdapter. If
 * the lookup returns no rows, a dialog appears instead of the list. A tap stores the row's knd_id
 * and plate in Config before the next screen starts.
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
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.SimpleAdapter
import android.widget.TextView

import com.norsaren.samsat.R
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.query.info.GetDtKendByKtp

class ListKendByKtpActivity : AppCompatActivity() {
    /**
     * Read once when the activity is constructed, so later changes to Config.ktp do not reach this
     * instance.
     */
    val vktp = Config.ktp

    var sAdapter: SimpleAdapter? = null
    var lvPh: ListView? = null
    var progressBar: ProgressBar? = null
    var tvHeader: TextView? = null
    var inflater: LayoutInflater? = null
    var dialogView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        setContentView(R.layout.activity_list)

        tvHeader = findViewById<TextView>(R.id.tvHeader)
        lvPh = findViewById<ListView>(R.id.LV)
        progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar?.visibility = View.VISIBLE

        // The lookup runs after onCreate has returned, with the progress bar already set visible.
        Handler().postDelayed({
            getDataKendByKtp(vktp)
        }, 50)

        // sAdapter is only assigned when rows exist, so with an empty result there are no rows to
        // tap.
        lvPh!!.setOnItemClickListener { parent, view, position, id ->
            val item = sAdapter!!.getItem(position)
            // Each row is one map from ls, keyed by the names in the from array.
            val map = item as HashMap<String, Any>
            // A missing knd_nopol value reaches showPKB as the text "null".
            val nopol = map.get("knd_nopol") as String?
            Config.kndid = map.get("knd_id") as String
            showPKB(nopol.toString())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.menuInflater.inflate(R.menu.menu_bar_all, menu)
        // Six items of menu_bar_all are dropped here; any that remain go through
        // onOptionsItemSelected, which acts only on action_cancel.
        menu?.removeItem(R.id.action_rate)
        menu?.removeItem(R.id.action_info)
        menu?.removeItem(R.id.action_view)
        menu?.removeItem(R.id.action_history)
        menu?.removeItem(R.id.action_save)
        menu?.removeItem(R.id.action_addnew)

        return true
    }

    fun getDataKendByKtp(ktp: String) {
        progressBar?.visibility = View.VISIBLE
        // Any exception in this block is caught and dropped, which leaves the list unbound and
        // shows no dialog; finally still hides the progress bar.
        try {
            tvHeader!!.text = "NO KTP/TDP\n " + ktp

            // The rows must be a list of maps whose keys match the from array below.
            val ls = GetDtKendByKtp().doInBackground(ktp)
            if (ls.isEmpty()) {
                dtKosong()
            } else {
                // from and to pair by index, so key i fills view i; both must stay eight long and
                // in the same order.
                val from = arrayOf("knd_nopol", "knd_nama", "knd_alamat", "noka", "thn", "knd_sd_notice",
                    "knd_no_notice", "knd_id")
                val to = intArrayOf(R.id.txtNopol,
                    R.id.txtNama, R.id.txtAlamat, R.id.txtNoKa,
                    R.id.txtThnBuat, R.id.txtTglSkpd, R.id.txtNoSkpd, R.id.txtKndId)
                sAdapter = SimpleAdapter(this, ls, R.layout.list_kbbyktp, from, to)
                lvPh!!.adapter = sAdapter
            }
        } catch (e: Exception) {
            e.message
        } finally {
            progressBar?.visibility = View.INVISIBLE
        }
    }

    /**
     * Config.nopol is set before startActivity, so the value is in place when the new screen is
     * created.
     */
    fun showPKB(nopol: String) {
        val intent = Intent(this, InfoPkbListActivity::class.java)
        Config.nopol = nopol
        startActivity(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        if (item?.itemId == R.id.action_cancel) {
            this.finish()
        }

        // Returns true for every item, including ones it does not act on.
        return true
    }

    fun dtKosong() {
        // Builds a borderless, title-less dialog with a transparent background that reports the
        // empty result.
        val dialog = Dialog(this)
        inflater = getLayoutInflater()
        dialogView = inflater!!.inflate(R.layout.toast_layout, null)

        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window.attributes.windowAnimations = R.style.animation
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.toast_layout)

        val header = dialog.findViewById<TextView>(R.id.txtHeader)
        val body = dialog.findViewById<TextView>(R.id.txtMsgDesc)
        val btnClose = dialog.findViewById<Button>(R.id.btnCancel)
        val btnHlp = dialog.findViewById<Button>(R.id.btnOk)
        btnHlp.text = "HELP"
        dialog.setCancelable(true)
        header.text = getString(R.string.toast_kosong)
        body.text = getString(R.string.toast_nik)

        dialog.show()
        // finish runs 400 ms after the dismiss, so the dialog is closed before the screen goes.
        btnClose.setOnClickListener {
            dialog.dismiss()
            Handler().postDelayed({
                finish()
            }, 400)
        }

        btnHlp.setOnClickListener {
            // The resource string is parsed as a URI and opened with ACTION_VIEW. If no app can
            // handle it, startActivity throws ActivityNotFoundException.
            val stapi = getString(R.string.str_apiwa)
            val intentFAQ = Intent(Intent.ACTION_VIEW)
            intentFAQ.data = Uri.parse(stapi)
            startActivity(intentFAQ)
        }

    }
}
