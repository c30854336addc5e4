/*
 * Collects a subject and a suggestion, checks that both are filled, and sends them with
 * Config.ponsel through AddSaran, reading the outcome from the shared flag Config.isSukses. On
 * success the fields are cleared and toastSaran shows a dialog whose buttons open either
 * ListSaranActivity or this app's store page, and both paths then finish the screen. The options
 * menu offers the same save, list and rate actions, and both rate paths build their intent with
 * rateIntentForUrl.
 */
package com.norsaren.samsat.view.lainlain

import android.app.Dialog
import android.content.ActivityNotFoundException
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
import android.widget.TextView
import android.widget.Toast

import com.norsaren.samsat.R
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.query.lainlain.AddSaran

class SaranActivity : AppCompatActivity() {

    var edtSubject    : EditText?   = null
    var edtSaran      : EditText?   = null
    var inflater      : LayoutInflater? = null
    var dialog        : AlertDialog.Builder? = null
    var dialogView    : View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The no-title feature has to be requested before setContentView, because Android throws
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Any failure while binding views, including a missing action bar reaching !!, is shown as
        // a toast instead of crashing, and the EditText fields then stay null.
        try{
            setContentView(R.layout.activity_saran)
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            edtSubject  = findViewById<EditText>(R.id.edtSubject)
            edtSaran    = findViewById<EditText>(R.id.edtSaran)

        }catch (er:Exception){
             Toast.makeText(this,er.message,Toast.LENGTH_SHORT).show()
        }


    }

    /**
     * Inflates the shared menu and drops the entries this screen does not handle;
     * onOptionsItemSelected reacts to save, view, rate and cancel.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_bar_all, menu)
        menu?.removeItem(R.id.action_addnew)
        menu?.removeItem(R.id.action_info)
        menu?.removeItem(R.id.action_history)
        return true
    }
    //menambahkan aksi menu untuk menyimpan data
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item?.itemId
        if(id == R.id.action_save){
            saveSaran()
        }else if(id == R.id.action_view){
            startActivity(Intent(this, ListSaranActivity::class.java))
        }else if(id == R.id.action_rate){
            // The market: scheme needs a store app; without one, startActivity throws
            // ActivityNotFoundException and the web address is used instead.
            try{startActivity(rateIntentForUrl("market://details"))}
            catch (e: ActivityNotFoundException) {startActivity(rateIntentForUrl("https://play.google.com/store/apps/details"))
            }
        }else if(id == R.id.action_cancel){
            finish()
        }
        return true
    }
    private fun rateIntentForUrl(url: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, packageName)))
        val flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        intent.addFlags(flags)
        return intent
    }
    // kirim kritik/saran beserta nomor ponsel pengguna
    private fun saveSaran(){

        val nTema : String = edtSubject?.text.toString()
        val nSaran: String = edtSaran?.text.toString()

            // Fields are checked in order, and only the first empty one gets an error and focus,
            // so an empty subject hides a missing suggestion until the next save.
            when {
                nTema.length == 0  -> {
                    edtSubject?.setError("Tema/Subject Harus Diisi")
                    edtSubject?.requestFocus()
                }
                nSaran.length == 0 -> {
                    edtSaran?.setError("Kritik/Saran Harus Diisi")
                    edtSaran?.requestFocus()
                }
                else -> {

                    val sendSaran = AddSaran()
                    // The send runs inside this call, and success is then read from
                    // Config.isSukses rather than from a return value.
                    sendSaran.doInBackground(Config.ponsel,nTema,nSaran)
                    if(Config.isSukses){
                        Toast.makeText(this, "Krikit/Saran Anda berhasil terkirim", Toast.LENGTH_SHORT).show()
                        // Clearing before the dialog means a second save fails validation instead
                        // of resending the same text.
                        edtSubject?.setText(null)
                        edtSaran?.setText(null)
                        toastSaran()
                    }else{
                        Toast.makeText(this, "Terjadi Kesalahan, Krikit/Saran Anda tidak berhasil terkirim", Toast.LENGTH_SHORT).show()
                    }

                }
            }


    }
    /**
     * Builds the thank-you dialog from toast_layout with a transparent background and the
     * animation style, and relabels its two buttons as RATE and VIEW.
     */
    fun toastSaran(){
        val toastDialog = Dialog(this)
        inflater = layoutInflater
        dialogView = inflater!!.inflate(R.layout.toast_layout, null)

        toastDialog.setCancelable(true)
        toastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        toastDialog.window.attributes.windowAnimations = R.style.animation
        toastDialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        toastDialog.setContentView(R.layout.toast_layout)

        val boxHeader = toastDialog.findViewById<TextView>(R.id.txtHeader)
        val boxBody = toastDialog.findViewById<TextView>(R.id.txtMsgDesc)
        val btnBatal = toastDialog.findViewById<Button>(R.id.btnCancel)
        val btnOke = toastDialog.findViewById<Button>(R.id.btnOk)

        btnOke.text = "RATE"
        btnBatal.text = "VIEW"
        toastDialog.setCancelable(true)
        boxHeader.text = "Kritik/Saran"
        boxBody.text ="Terimakasih atas kritik/saran dari anda, akan menjadi bahan evaluasi kami untuk " +
                "terus memberikan pelayanan yang terbaik bagi masyarakat Sulawesi Tengah." +
                "\n\n" +
                "Beri rating aplikasi ini?. klik RATE" +
                "\n" +
                "Lihat semua kritik/saran?. Klik VIEW"

        toastDialog.show()
        btnBatal.setOnClickListener {
            toastDialog.dismiss()
            val i = Intent(this@SaranActivity, ListSaranActivity::class.java)
            startActivity(i)
            this@SaranActivity.finish()
        }
        // The finally block closes this screen after the store intent, whether the market scheme
        // or the web fallback was used.
        btnOke.setOnClickListener {
            try{
                val intent = rateIntentForUrl("market://details")
                startActivity(intent)
            }
            catch (e: ActivityNotFoundException) {
                val intent = rateIntentForUrl("https://play.google.com/store/apps/details")
                startActivity(intent)
            }finally {
                this@SaranActivity.finish()
            }
        }

    }
}
