/*
 * Lists the offices of one group and opens the map of a tapped office. The group code from the
 * starting intent picks both the header and the GetDtKantor query. The same rows feed both the
 * list and the click handler.
 */
package com.norsaren.samsat.view.layanan

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.norsaren.samsat.R
import com.norsaren.samsat.helper.showList
import com.norsaren.samsat.query.info.GetDtKantor

/**
 * The offices of the group in EXTRA_KANTOR_GROUP ("1" main, "2" branch, "3" mobile). A tap on an
 * office opens its map link.
 */
class ListKantorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val grp = intent.getStringExtra("EXTRA_KANTOR_GROUP")
        // Any other value, null included, gets the mobile header, but the query still receives the
        // raw value.
        val header = when (grp) {
            "1" -> "KANTOR SAMSAT INDUK"
            "2" -> "KANTOR SAMSAT PEMBANTU"
            else -> "SAMSAT KELILING"
        }
        val data = GetDtKantor().doInBackground(grp)
        // position indexes data, the same list given to showList, so it reads the map key of the
        // tapped row.
        showList(header, data, R.layout.list_kantor, arrayOf("nama", "alamat", "telp"),
            intArrayOf(R.id.txtNama, R.id.txtAlamat, R.id.txtTelp)).setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data[position]["map"])))
        }
    }
}
