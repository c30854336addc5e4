/*
 * Collects a vehicle plate number and the last digits of its chassis number through a dialog,
 * checks the pair with cekNopolRangka, and then lists the vehicle's payment history. Control runs
 * from onCreate or the info menu item into DialogForm, from its SUBMIT button into check, and on a
 * match into getList; a failed check opens the dialog again. The edtNopol and edtRangka fields
 * point at whichever dialog was built last, so check can mark errors on the newly opened form. The
 * progress bar is shown while each step runs and hidden in finally blocks.
 */
package com.norsaren.samsat.view.info

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.SimpleAdapter
import android.widget.TextView
import android.widget.Toast

import com.norsaren.samsat.R
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.query.cekNopolRangka
import com.norsaren.samsat.query.info.GetDtHistory

class InfoRiwayatActivity : AppCompatActivity() {
    var vlinearCriteria: LinearLayout? = null
    var progressBar: ProgressBar? = null
    var edtNopol:EditText?=null
    var edtRangka:EditText?=null
    var dialogView: View?=null
    var inflater: LayoutInflater?=null
    var txtHeader: TextView? = null
    var tvHeader:TextView? = null
    var dialog:AlertDialog.Builder?=null
    var nopol:String?=null
    var rangka:String?=null
    var sAdapter: SimpleAdapter? = null
    var lvPh: ListView?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        val actionBar= supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(false)
        progressBar = findViewById(R.id.progressBar)
        progressBar?.visibility= View.INVISIBLE
        DialogForm()
    }


    /**
     * Builds a new dialog view on every call and reassigns the shared EditText fields to it.
     */
    private fun DialogForm(){
        val builder = AlertDialog.Builder(this@InfoRiwayatActivity)
        inflater= layoutInflater
        dialogView= inflater?.inflate(R.layout.dialog_layout1, null)
        builder.setView(dialogView)
        builder.setCancelable(true)
        edtNopol=dialogView?.findViewById<EditText>(R.id.txt_Nopol)
        edtRangka=dialogView?.findViewById<EditText>(R.id.txt_Rangka)
        txtHeader=dialogView?.findViewById<TextView>(R.id.txtHeader)
        txtHeader?.text="INPUT DATA KENDARAAN"
        builder.setPositiveButton("SUBMIT"){di: DialogInterface, i: Int ->
            var textNopol = edtNopol?.text.toString().toUpperCase()
            val rangka = edtRangka?.text.toString().toUpperCase()
            var isNumber=false
            try {
                if(textNopol.length>0){
                    // Parsing the first character as a number throws for a letter, so isNumber
                    // stays false; for "1234AB" it becomes true.
                    edtNopol?.text.toString().substring(0,1).toDouble()
                    isNumber=true
                }
            }catch (nfe: NumberFormatException) {
            }

            // a plate number starting with a digit gets the "DN" region prefix
            if(isNumber){
                if (edtNopol != null) {
                    // For example "1234ab" becomes "DN1234AB"; without a leading digit the text is
                    // passed on unchanged.
                    edtNopol?.setText("DN" + edtNopol?.text.toString().toUpperCase())
                }
            }
            check(edtNopol?.text.toString(),rangka)
            // The dialog is dismissed after check returns, so a dialog reopened by check stays on
            // top.
            di.dismiss()
        }
        builder.setNegativeButton("CANCEL") { di: DialogInterface, i: Int ->
            progressBar?.visibility = View.INVISIBLE
            di.dismiss()
            // Cancelling closes the whole activity, because the history screen needs input to show
            // anything.
            finish()
        }
        builder.show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_bar_all, menu)
        // Only the items not removed here stay visible, and onOptionsItemSelected handles
        // action_info and action_cancel.
        menu.removeItem(R.id.action_addnew)
        menu.removeItem(R.id.action_rate)
        menu.removeItem(R.id.action_save)
        menu.removeItem(R.id.action_view)
        menu.removeItem(R.id.action_history)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.action_info -> {
                DialogForm()
            }
            R.id.action_cancel -> {
                finish()
            }
            else -> {
            }
        }
        return true
    }

    private fun check(nop:String,noka:String){
        progressBar?.visibility= View.VISIBLE
        try {
            if(nop.length==0){
                // DialogForm must run before the error is set, because it replaces edtNopol and
                // edtRangka with the new dialog's fields; the typed chassis text is copied back so
                // the user does not retype it.
                DialogForm()
                edtNopol?.error="Isi nomor polisi"
                edtRangka?.setText("$noka")
                edtNopol?.requestFocus()
                return
            }
            // The chassis input must have at least 5 characters, so "1234" reopens the form with
            // an error.
            if(noka.length==0 || noka.length < 5){
                DialogForm()
                edtNopol?.setText("$nop")
                edtRangka?.error="noka 5 digit terakhir"
                edtRangka?.requestFocus()
                return
            }
            // The lookup is called directly and its result used at once; any non-empty result
            // counts as a match.
            if(cekNopolRangka().doInBackground(nop,noka).length>0){
                getList(nop)
            }else{
                Toast.makeText(this,"NOPOL: "+nop.toUpperCase() + " dan NOKA: "+noka.toUpperCase() + " Tidak Sesuai...!, Periksa Kembali Data Anda",Toast.LENGTH_LONG).show()
                DialogForm()
            }
        }catch (e: Exception){
            Toast.makeText(this,"Terjadi kesalahan, Data tidak dapat ditampilkan",Toast.LENGTH_LONG).show()

        }finally {
            progressBar?.visibility= View.INVISIBLE
        }
    }

    private fun getList(nopol:String){
        progressBar?.visibility= View.VISIBLE
        try{
            tvHeader=findViewById(R.id.tvHeader)
            lvPh=findViewById(R.id.LV)
            tvHeader?.text="RIWAYAT SAMSAT\n" + nopol.toUpperCase()
            // The history query takes Config.kndid; the nopol argument is used only for the header
            // text.
            val dtHistory=GetDtHistory().doInBackground(Config.kndid)
            val dari = arrayOf("drv_desc","bnk_tanggal","knd_tgl_notice_new","JML","df_note","seri_skpd")
            // Each key in dari is bound to the view id at the same position in ke, so both arrays
            // must keep the same length and order.
            val ke = intArrayOf(R.id.txtDrive,R.id.txtTglBayar,R.id.txtTglSkpd,R.id.txtJmlBayar,R.id.txtJenisDaftar,R.id.txtSkpdSeri)
            sAdapter = SimpleAdapter(this,dtHistory,R.layout.list_history, dari, ke)
            lvPh!!.adapter= sAdapter
            progressBar!!.visibility= View.INVISIBLE
            // Clearing the inputs means a later DialogForm call from the menu starts with empty
            // fields.
            edtNopol!!.setText("")
            edtRangka!!.setText("")
        }catch (e: Exception){e.message
        }finally {
            progressBar?.visibility= View.INVISIBLE
        }
    }
}
