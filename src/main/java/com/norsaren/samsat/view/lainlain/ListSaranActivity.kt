/*
 * Lists suggestions. GetDtSaran runs synchronously in onCreate, and showList pairs five row keys
 * with five views of list_saran by position, so both arrays must keep the same length and order.
 */
package com.norsaren.samsat.view.lainlain

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.norsaren.samsat.R
import com.norsaren.samsat.helper.showList
import com.norsaren.samsat.query.lainlain.GetDtSaran

/**
 * Every suggestion with its sender, date and the office's reply.
 */
class ListSaranActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showList("KRITIK/SARAN", GetDtSaran().doInBackground(), R.layout.list_saran,
            arrayOf("tema", "saran", "tgl", "nama", "jwb"),
            intArrayOf(R.id.txtTema, R.id.txtSaran, R.id.txtTgl, R.id.txtNama, R.id.txtJwb))
    }
}
