/*
 * Fetches the payment history rows for one vehicle id from the _vlds_soc_history_skpdgab view,
 * newest bnk_tanggal first. Each row becomes a string map with formatted dates and a Rupiah
 * amount. The list is returned even on failure, while success and the status text go to Config.
 */
package com.norsaren.samsat.query.info

import android.annotation.SuppressLint
import com.norsaren.samsat.helper.formatDate
import com.norsaren.samsat.helper.toRupiah
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection
import java.util.HashMap

class GetDtHistory{
    @SuppressLint("NewApi")
    private var connect: Connection? = null
    private var connectionResult = ""
    private var isSuccess = false
    fun doInBackground(kndid: String) : List<Map<String, String>> {
        // The list stays empty when there is no connection or the query fails before any row. Rows
        // read before an exception mid-loop are still returned.
        val maplist = ArrayList<Map<String, String>>()

        try {
            val conn = ConnectionHelper()
            connect = conn.connectionClass()
            if (connect == null) {
                connectionResult = "Check Your Internet Access!"
            } else {
                val query = "SELECT drv_desc, df_note, ctk_notice_seri, knd_tgl_notice_new, bnk_tanggal, JML FROM _vlds_soc_history_skpdgab WHERE knd_id = ?" +
                        " ORDER BY bnk_tanggal DESC"
                val stmt = connect!!.prepareStatement(query)
                stmt.setString(1, kndid)
                val rs = stmt.executeQuery()
                while (rs.next()) {
                    val item: MutableMap<String, String> = HashMap()
                    item["drv_desc"] = rs.getString("drv_desc")
                    // Dates go through formatDate and JML goes through toRupiah, so the map holds
                    // display text rather than raw values.
                    item["bnk_tanggal"] = rs.getString("bnk_tanggal").formatDate()
                    item["knd_tgl_notice_new"] = rs.getString("knd_tgl_notice_new").formatDate()
                    item["JML"] = rs.getString("JML").toRupiah()
                    item["df_note"] = rs.getString("df_note")
                    // The column ctk_notice_seri is stored under the key seri_skpd, so readers of
                    // the map must use that key.
                    item["seri_skpd"] = rs.getString("ctk_notice_seri")
                    maplist.add(item)
                }
                connectionResult = " successful"
                isSuccess = true
            }
        } catch (ex: Exception) {
            isSuccess = false
            connectionResult = ex.message.toString()
        } finally{
            connect?.close()
            Config.connectionStatus = connectionResult
            Config.isSukses = isSuccess
        }
        return maplist
    }
}
