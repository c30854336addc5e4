/*
 * Lists the vehicles linked to one KTP value through splds_sms_listkend, mapping each row to
 * strings keyed mostly by their column names. The rows come back as the return value, while
 * Config.isSukses and Config.connectionStatus show whether the call worked. A caller can therefore
 * tell an empty list after success from one after failure.
 */
package com.norsaren.samsat.query.info

import android.annotation.SuppressLint
import com.norsaren.samsat.helper.formatDate
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection
import java.util.HashMap

class GetDtKendByKtp {
    @SuppressLint("NewApi")
    private var connect: Connection? = null
    private var connectionResult = ""
    private var isSuccess = false

    fun doInBackground(ktp: String): List<Map<String, String>> {
        // Rows read before an exception are kept and returned, with isSukses set to false.
        val maplist = ArrayList<Map<String, String>>()

        try {
            val conn = ConnectionHelper()
            connect = conn.connectionClass()
            if (connect == null) {
                connectionResult = "Check Your Internet Access!"
            } else {
                val query = "EXEC splds_sms_listkend ?"
                val stmt = connect!!.prepareStatement(query)
                stmt.setString(1, ktp)
                val rs = stmt.executeQuery()
                while (rs.next()) {
                    val item: MutableMap<String, String> = HashMap()
                    item["knd_nopol"] = rs.getString("knd_nopol")
                    item["knd_nama"] = rs.getString("knd_nama")
                    item["knd_alamat"] = rs.getString("knd_alamat")
                    item["noka"] = rs.getString("noka")
                    // knd_thn_buat is renamed to thn and knd_sd_notice is reformatted with
                    // formatDate. Every other key equals its column name.
                    item["thn"] = rs.getString("knd_thn_buat")
                    item["knd_sd_notice"] = rs.getString("knd_sd_notice").formatDate()
                    item["knd_no_notice"] = rs.getString("knd_no_notice")
                    item["knd_id"] = rs.getString("knd_id")
                    maplist.add(item)
                }
                connectionResult = " successful"
                isSuccess = true
            }
        } catch (ex: Exception) {
            isSuccess = false
            connectionResult = ex.message.toString()
        } finally {
            connect?.close()
            Config.isSukses = isSuccess
            Config.connectionStatus = connectionResult
        }
        return maplist
    }
}
