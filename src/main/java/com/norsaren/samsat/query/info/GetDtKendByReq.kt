/*
 * Lists the vehicle requests tied to one phone value through splds_sms_listreqkb. Each row becomes
 * a string map with shortened keys and two dates formatted in different ways. The list is the
 * result, and Config.connectionStatus and Config.isSukses report how the call ended.
 */
package com.norsaren.samsat.query.info

import android.annotation.SuppressLint
import com.norsaren.samsat.helper.formatDate
import com.norsaren.samsat.helper.formatTglJam
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection
import java.util.HashMap

class GetDtKendByReq {
    @SuppressLint("NewApi")
    private var connect: Connection? = null
    private var connectionResult = ""
    private var isSuccess = false

    fun doInBackground(ponsel: String): List<Map<String, String>> {
        // The list is empty after a null connection or an early exception; otherwise rows read
        // before a failure are kept.
        val maplist = ArrayList<Map<String, String>>()

        try {
            val conn = ConnectionHelper()
            connect = conn.connectionClass()
            if (connect == null) {
                connectionResult = "Check Your Internet Access!"
            } else {
                val query = "EXEC splds_sms_listreqkb ?"
                val stmt = connect!!.prepareStatement(query)
                stmt.setString(1, ponsel)
                val rs = stmt.executeQuery()
                while (rs.next()) {
                    val item: MutableMap<String, String> = HashMap()
                    // Keys differ from column names: knd_nopol becomes nopol, knd_nama becomes
                    // nama, knd_thn_buat becomes thn and knd_id becomes kndid. Callers must use
                    // the map keys.
                    item["nopol"] = rs.getString("knd_nopol")
                    item["nama"] = rs.getString("knd_nama")
                    item["alamat"] = rs.getString("alamat")
                    item["noka"] = rs.getString("noka")
                    item["tgl"] = rs.getString("tgl_entry").formatDate()
                    item["thn"] = rs.getString("knd_thn_buat")
                    item["status"] = rs.getString("status")
                    // tgl_entry uses formatDate while tgl_req uses formatTglJam, so the two dates
                    // come out in different forms.
                    item["tgl_req"] = rs.getString("tgl_req").formatTglJam()
                    item["kndid"] = rs.getString("knd_id")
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
            Config.connectionStatus = connectionResult
            Config.isSukses = isSuccess
        }
        return maplist
    }
}
