/*
 * Shows one vehicle's payment history as a list. onCreate calls GetDtHistory synchronously with
 * Config.kndid, so a vehicle must be chosen before this screen opens. showList binds the six row
 * keys to the six text views of list_history by position.
 */
package com.norsaren.samsat.view.daftarkendaraan

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.norsaren.samsat.R
import com.norsaren.samsat.helper.showList
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.query.info.GetDtHistory

/**
 * Payment history of the vehicle in Config.kndid; Config.nopol names it in the header.
 */
class ListHistoryByListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showList("RIWAYAT SAMSAT\n" + Config.nopol.toUpperCase(), GetDtHistory().doInBackground(Config.kndid),
            R.layout.list_history,
            arrayOf("drv_desc", "bnk_tanggal", "knd_tgl_notice_new", "JML", "df_note", "seri_skpd"),
            intArrayOf(R.id.txtDrive, R.id.txtTglBayar, R.id.txtTglSkpd, R.id.txtJmlBayar, R.id.txtJenisDaftar, R.id.txtSkpdSeri))
    }
}
