/*
 * Lists the messages sent from the phone in Config.ponsel, which must be set by a login. It uses
 * the same list_sms layout and key order as the inbox, and GetDtSmsOut runs synchronously in
 * onCreate.
 */
package com.norsaren.samsat.view.lainlain

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.norsaren.samsat.R
import com.norsaren.samsat.helper.showList
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.query.lainlain.GetDtSmsOut

/**
 * The SMS the logged-in phone sent to the office.
 */
class ListSmsOutboxActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showList("SMS KELUAR\n" + Config.ponsel, GetDtSmsOut().doInBackground(Config.ponsel), R.layout.list_sms,
            arrayOf("tema", "tgl", "msg", "status"), intArrayOf(R.id.txtTema, R.id.txtTgl, R.id.txtMsg, R.id.txtStatus))
    }
}
