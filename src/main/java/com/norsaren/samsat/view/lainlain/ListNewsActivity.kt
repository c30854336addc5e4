/*
 * Lists news items. GetDtNews runs synchronously inside onCreate, and showList binds each row's
 * tema, deskripsi and tgl to the matching views of list_news, pairing the two arrays by position.
 */
package com.norsaren.samsat.view.lainlain

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.norsaren.samsat.R
import com.norsaren.samsat.helper.showList
import com.norsaren.samsat.query.lainlain.GetDtNews

/**
 * The office's news items.
 */
class ListNewsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showList("KABAR SAMSAT", GetDtNews().doInBackground(), R.layout.list_news,
            arrayOf("tema", "deskripsi", "tgl"), intArrayOf(R.id.txtTema, R.id.txtDeskripsi, R.id.txtTgl))
    }
}
