/*
 * Shows the vehicles registered under the phone number in Config.ponsel and lets the user add,
 * inspect or remove them. getList fetches rows with GetDtKendByReq and binds them to the list with
 * a SimpleAdapter. An empty result opens the dtKosong dialog; otherwise a row tap leads to
 * dialogAksi. Adding goes DialogForm, then add validates, check verifies plate and chassis through
 * cekNopolRangka, and saveKb stores through AddKb; deleting goes hapusList to DelKb. Each write
 * reloads the list after a short delay, and the chosen plate and vehicle id reach the detail
 * screens only through Config fields.
 */
package com.norsaren.samsat.view.daftarkendaraan

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.SimpleAdapter
import android.widget.TextView
import android.widget.Toast
import android.widget.Toolbar

import com.norsaren.samsat.R
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.query.cekNopolRangka
import com.norsaren.samsat.query.daftarkendaraan.AddKb
import com.norsaren.samsat.query.daftarkendaraan.DelKb
import com.norsaren.samsat.query.info.GetDtKendByReq

import org.jetbrains.anko.find

/**
 * Also acts as the swipe-to-refresh listener, and onRefresh simply reruns getList for the current
 * phone number.
 */
class ListKendByReqActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    var tvHeader: TextView? = null
    var toolbar: Toolbar? = null
    var nopol: String? = null
    var rangka: String? = null
    var txtHeader: TextView? = null
    var btn_Ok: Button? = null
    var btn_Cancel: Button? = null
    /**
     * DialogForm is the only place that assigns edtNopol and edtRangka, so they point at the
     * fields of the dialog built last. add, check and saveKb read them after that dialog has been
     * dismissed.
     */
    var edtNopol: EditText? = null
    var edtRangka:EditText? = null
    var dialog: AlertDialog.Builder? = null
    var inflater:LayoutInflater?=null
    var dialogView:View?=null
    var lvPh: ListView?=null
    /**
     * Replaced on each non-empty load; the row click listener reads tapped rows back from this
     * adapter, so it must match what the ListView shows.
     */
    var sAdapter: SimpleAdapter?=null
    var aAdapter: ArrayAdapter<*>?=null
    var mSwipeRefreshLayout: SwipeRefreshLayout?=null
    /**
     * progressBar stays null until getList first looks it up, so every earlier ?. call on it does
     * nothing.
     */
    var progressBar:ProgressBar?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        setContentView(R.layout.activity_list)
        // On first entry progressBar is still null here, so this line has no effect.
        progressBar?.visibility = View.VISIBLE
        // The first load is posted 50 ms later on the main looper rather than run inline, after
        // setContentView has laid out the screen that getList looks up.
        Handler().postDelayed({
            getList(Config.ponsel)
        }, 50)
    }

    /**
     * Builds a fresh add form each time it is called and overwrites the shared dialog field
     * references, so callers that set errors or text right after calling it act on the new form.
     */
    private fun DialogForm(){
        val a_builder = AlertDialog.Builder(this)
        inflater=layoutInflater
        dialogView = inflater!!.inflate(R.layout.dialog_layout1,null)
        a_builder.setView(dialogView)
        a_builder.setCancelable(true)
        edtNopol = dialogView?.findViewById<EditText>(R.id.txt_Nopol)
        edtRangka = dialogView?.findViewById<EditText>(R.id.txt_Rangka)
        txtHeader = dialogView?.findViewById<TextView>(R.id.txtHeader)
        txtHeader?.setText("TAMBAH DATA")
        a_builder.setPositiveButton("SAVE") { dialog, which ->
            val textNopol=edtNopol?.text.toString().toUpperCase()
            val textRangka=edtRangka?.text.toString().toUpperCase()
            add(textNopol,textRangka)
            dialog.dismiss()
        }
        a_builder.setNegativeButton("CANCEL", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
            }
        })
        a_builder.show()
    }

    /**
     * Invalid input reopens a new form that keeps the other field's value and marks the faulty
     * field. For example, nop "B1234XY" with noka "12" fails the length test (2 < 5) and reopens
     * the form with "B1234XY" restored.
     */
    private fun add(nop:String,noka:String){

        if (nop.length==0){
            DialogForm()
            edtNopol?.error = "Isi nomor polisi"
            edtRangka?.setText(noka)
            edtNopol?.requestFocus()
        }else{
            // The length test alone already rejects an empty chassis number; any value of 5 or
            // more characters passes.
            if (noka.isEmpty()||noka.length<5){
                DialogForm()
                edtNopol?.setText(nop)
                edtRangka?.error = "noka 5 digit terakhir"
                edtRangka?.requestFocus()
            }else {
                progressBar?.visibility = View.VISIBLE
                // A plate starting with a digit gets the "DN" region prefix
                var angka = true
                try {
                    if (nop.length > 0) {
                        // Only the first character is parsed. "1234AB" parses, so the plate is
                        // prefixed; "B1234XY" throws, so it is left as is. The result of the parse
                        // is discarded, since only the exception matters.
                        edtNopol?.text.toString().substring(0, 1).toDouble()
                    }
                } catch (mae: NumberFormatException) {
                    angka = false
                }
                if (angka) {
                    if (edtNopol != null) {
                        edtNopol?.setText("DN" + edtNopol?.text.toString().toUpperCase())
                    }
                }
                // check and saveKb read the plate back from edtNopol, not from nop, so they get
                // the prefixed value, upper-cased: for example "1234ab" becomes "DN1234AB".
                if (check(edtNopol?.text.toString().toUpperCase(), noka)) {
                    saveKb(edtNopol?.text.toString().toUpperCase(), noka)
                }
            }
        }
    }

    /**
     * Returns true only when the cekNopolRangka result is non-empty. On an empty result it warns
     * and reopens a blank form; on an exception it warns and returns false. The finally block
     * hides progressBar in every case, including after the early return.
     */
    private fun check(nop:String,noka:String): Boolean{
        var stat = false
        progressBar?.visibility = View.VISIBLE

        try {
            // doInBackground is called directly rather than through execute, so the lookup runs on
            // the calling thread and blocks until it returns.
            val check = cekNopolRangka().doInBackground(nop,noka)
            if (check.length>0){
                stat=true
            }else{
                Toast.makeText(this,"NOPOL: "+nop.toUpperCase()+" dan NOKA: "+noka.toUpperCase()+" Tidak Sesuai...!, Periksa Kembali Data Anda",Toast.LENGTH_LONG).show()
                DialogForm()
            }
        }catch (e: Exception){
            progressBar?.visibility = View.INVISIBLE
            Toast.makeText(this, "Terjadi kesalahan, Data tidak dapat ditampilkan"+e.message, Toast.LENGTH_LONG).show()
            return false
        }finally {
            progressBar?.visibility = View.INVISIBLE
        }
        return stat
    }

    /**
     * Success is judged by Config.isSukses after AddKb returns, not by a return value. Exceptions
     * are swallowed, so a failed call shows no message.
     */
    private fun saveKb(nop:String,noka:String){
        progressBar?.visibility = View.VISIBLE
        try {
          AddKb().doInBackground(Config.ponsel,nop,noka)
            if (Config.isSukses){
                Toast.makeText(this, "Sukses simpan data kendaraan Anda dengan Nomor Polisi: $nop", Toast.LENGTH_SHORT).show()
            }else{
                Toast.makeText(this, "Gagal Menyimpan Data Kendaraan.", Toast.LENGTH_SHORT).show()
            }
        }catch (e:Exception){
        }finally {
            // The list is reloaded 500 ms later whether or not the save succeeded; getList hides
            // progressBar again when it finishes.
            progressBar?.visibility = View.VISIBLE
            Handler().postDelayed({
                getList(Config.ponsel)
            }, 500)
        }
    }

    /**
     * Clearing with null leaves both fields of the most recent form empty.
     */
    private fun kosong(){
        edtNopol?.setText(null)
        edtRangka?.setText(null)
    }

    /**
     * Views are looked up on every call, and progressBar is assigned only after it was made
     * visible. On the first call, the later hide in finally is therefore the first action that
     * reaches the bar.
     */
    fun getList(ph:String){
        progressBar?.visibility = View.VISIBLE
        try {
            tvHeader=findViewById<TextView>(R.id.tvHeader)
            lvPh=findViewById<ListView>(R.id.LV)
            tvHeader!!.text = "DAFTAR KENDARAAN"
            progressBar=findViewById<ProgressBar>(R.id.progressBar)

            val data = GetDtKendByReq().doInBackground(ph)

            if (data.isEmpty()) {
                // An empty result offers the add form or closes the screen instead of showing an
                // empty list.
                dtKosong()
            } else {
                // SimpleAdapter pairs from1 and to1 by position, so the nine keys and nine view
                // ids must stay in the same order. For example, "status" at index 6 fills
                // R.id.txtStatus.
                val from1 = arrayOf("nopol", "nama", "alamat", "noka", "thn", "tgl","status","tgl_req","kndid")
                val to1 = intArrayOf(R.id.txtNopol, R.id.txtNama, R.id.txtAlamat, R.id.txtNoKa, R.id.txtThnBuat, R.id.txtTglSkpd,R.id.txtStatus,R.id.txtTglReq,R.id.txtKndId)
                sAdapter = SimpleAdapter(this, data, R.layout.list_kbbyreg2, from1, to1)
                lvPh!!.adapter = sAdapter

                lvPh!!.onItemClickListener = object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                        // The cast relies on each row of data being a HashMap with string values
                        // under these keys.
                        val o = sAdapter!!.getItem(position) as HashMap<String, Any>
                        val keyword = o.get("nopol") as String?
                        val status = o.get("status") as String?
                        val kndId = o.get("kndid") as String?

                        if (status=="MENUNGGU VERIFIKASI" || status=="TIDAK TERKONFIRMASI"){
                            Toast.makeText(this@ListKendByReqActivity, "Data kendaraan dengan Nopol $keyword belum terverifikasi...!.\nInfo PKB tidak dapat ditampilkan.",Toast.LENGTH_SHORT).show()
                        }else{
                            // A missing key makes toString() produce the text "null", which is
                            // then passed on as the plate or id.
                            dialogAksi(keyword.toString(),kndId.toString())
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Toast.makeText(this, "Terjadi kesalahan, Data tidak dapat ditampilkan"+e.message, Toast.LENGTH_LONG).show()
        }finally {
            progressBar?.visibility = View.INVISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_bar_all, menu)
        // The shared menu is trimmed so that this screen keeps its add and cancel actions.
        menu.removeItem(R.id.action_save)
        menu.removeItem(R.id.action_rate)
        menu.removeItem(R.id.action_info)
        menu.removeItem(R.id.action_view)
        menu.removeItem(R.id.action_history)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
           R.id.action_addnew -> {
                DialogForm()
            }
            R.id.action_cancel -> {
             finish()
            }
        }
        // Returns true for every item, including ones matched by neither branch.
        return true
    }

    /**
     * The Intent carries no extras, so the plate and vehicle id are passed only through Config.
     * They must be set before startActivity.
     */
    fun showPKB(nopol:String,kndid:String){
        progressBar?.visibility = View.VISIBLE
        val info =  Intent(this, InfoPkbListActivity::class.java)
        Config.nopol=nopol
        Config.kndid=kndid
        startActivity(info)
        // startActivity returns immediately, so the progress bar is hidden again at once.
        progressBar?.visibility = View.INVISIBLE
    }

    override fun onRefresh() {
        getList(Config.ponsel)
    }

    /**
     * Shown when the list comes back empty. Cancel closes the whole screen after the dialog's 400
     * ms exit, while OK opens the add form.
     */
    fun dtKosong(){
        val dialog = Dialog(this)
        inflater=layoutInflater
        dialogView = inflater!!.inflate(R.layout.toast_layout,null)
        dialog.setCancelable(true)
        // requestWindowFeature has to come before setContentView, or the window feature request
        // fails.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.attributes.windowAnimations = R.style.animation
        dialog.window!!.setBackgroundDrawable(ColorDrawable( Color.TRANSPARENT))
        dialog.setContentView(R.layout.toast_layout)
        val txtHead = dialog.find<TextView>(R.id.txtHeader)
        val txtMsgDesc = dialog.find<TextView>(R.id.txtMsgDesc)
        val btnCancel = dialog.find<Button>(R.id.btnCancel)
        val btnOK = dialog.find<Button>(R.id.btnOk)
        dialog.setCancelable(true)
        txtHead.setText(getResources().getString(R.string.toast_kosong))
        txtMsgDesc.setText(getResources().getString(R.string.toast_req))
        dialog.show()

        btnCancel.setOnClickListener {
            dialog.dismiss()
            Handler().postDelayed({
               finish()
            }, 400)
        }

        btnOK.setOnClickListener {
            dialog.dismiss()
            DialogForm()
        }
    }

    /**
     * The four actions each dismiss the dialog first and then act on the same plate and vehicle id
     * taken from the tapped row.
     */
    fun dialogAksi(nop:String,id:String){
        val dialog = Dialog(this)
        inflater=layoutInflater
        dialogView = inflater!!.inflate(R.layout.dialog_aksi,null)
        dialog.setCancelable(true)
        dialog.window!!.attributes.windowAnimations = R.style.animation
        dialog.window!!.setBackgroundDrawable(ColorDrawable( Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_aksi)
        val txtHead = dialog.find<TextView>(R.id.txtHeader)
        val btn_PKB = dialog.find<Button>(R.id.btn_aksi_info_pkb)
        val btn_BBN = dialog.find<Button>(R.id.btn_aksi_info_bbn)
        val btn_history = dialog.find<Button>(R.id.btn_aksi_riwayat)
        val btn_delete = dialog.find<Button>(R.id.btn_aksi_hapus)
        dialog.setCancelable(true)
        txtHead.setText("NOPOL "+nop)
        dialog.show()

        btn_PKB.setOnClickListener {
            dialog.dismiss()
            showPKB(nop,id)
        }

        btn_BBN.setOnClickListener {
            dialog.dismiss()
            showBBN(nop,id)
        }

        btn_history.setOnClickListener {
            dialog.dismiss()
            showHistory(nop,id)
        }

        btn_delete.setOnClickListener {
            dialog.dismiss()
            hapusList(nop)
        }
    }

    fun showBBN(nopol:String,kndid:String){
        progressBar?.visibility = View.VISIBLE
        val info =  Intent(this, InfoBbn2ListActivity::class.java)
        Config.nopol=nopol
        Config.kndid=kndid
        startActivity(info)
        progressBar?.visibility = View.INVISIBLE
    }

    fun showHistory(nopol:String,kndid:String){
        progressBar?.visibility = View.VISIBLE
        val info =  Intent(this, ListHistoryByListActivity::class.java)
        Config.nopol=nopol
        Config.kndid=kndid
        startActivity(info)
        progressBar?.visibility = View.INVISIBLE
    }

    /**
     * Confirms deletion first. Only OK calls DelKb, and the result is judged by Config.isSukses.
     * The list reloads after 500 ms whether or not the deletion succeeded.
     */
    fun hapusList (nopol:String){
        val dialog = Dialog(this)
        inflater=layoutInflater
        dialogView = inflater!!.inflate(R.layout.toast_layout,null)
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.attributes.windowAnimations = R.style.animation
        dialog.window!!.setBackgroundDrawable(ColorDrawable( Color.TRANSPARENT))
        dialog.setContentView(R.layout.toast_layout)
        val txtHead = dialog.find<TextView>(R.id.txtHeader)
        val txtMsgDesc = dialog.find<TextView>(R.id.txtMsgDesc)
        val btnCancel = dialog.find<Button>(R.id.btnCancel)
        val btnOK = dialog.find<Button>(R.id.btnOk)
        dialog.setCancelable(true)
        txtHead.setText("HAPUS DATA")
        txtMsgDesc.setText("Benar anda akan menghapus data dari daftar kendaraaan dengan Nomor Polisi ${nopol.toUpperCase()}...?.\n\nKlik OK untuk hapus atau CANCEL untuk batal.")
        dialog.show()

        btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        btnOK.setOnClickListener {
            dialog.dismiss()
            progressBar?.visibility = View.VISIBLE
            try {
                // The row is identified to DelKb by phone number and plate only; the vehicle id is
                // not sent.
                DelKb().doInBackground(Config.ponsel,nopol)
                if (Config.isSukses){
                    Toast.makeText(this@ListKendByReqActivity, "Sukses menghapus daftar kendaraan dengan Nomor Polisi: ${nopol.toUpperCase()}", Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(this@ListKendByReqActivity, "Gagal menghapus daftar kendaraan.", Toast.LENGTH_SHORT).show()
                }
            }catch (e:Exception){
            }finally {
                progressBar?.visibility = View.VISIBLE
                Handler().postDelayed({
                    getList(Config.ponsel)
                }, 500)
            }

        }
    }
}
