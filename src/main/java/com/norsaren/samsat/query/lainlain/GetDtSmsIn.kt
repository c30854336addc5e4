/*
 * Reads the message log rows for one phone number from splds_sms_outlog into maps with keys tema,
 * tgl, msg and status. The connection is opened and closed within the call, and the outcome text
 * is written to Config.connectionStatus.
 */
package com.norsaren.samsat.query.lainlain

import com.norsaren.samsat.helper.formatTglJam
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

class GetDtSmsIn() {
    private var connect: Connection? = null
    private var isSuccess = false
    private var connectionResult: String = ""

    /**
     * hp is bound as the procedure's only parameter. When no connection is available, an empty
     * list is returned along with the internet message.
     */
    fun doInBackground(hp: String): List<Map<String, String>> {
        val res= arrayListOf<Map<String,String>>()
        try {
            val conn = ConnectionHelper()
            connect = conn.connectionClass()
            if (connect == null) {
                connectionResult = "Check Your Internet Access!"
            } else {
                val query = "EXEC splds_sms_outlog ?"
                val stmt = connect!!.prepareStatement(query)
                stmt.setString(1, hp)
                val rs = stmt.executeQuery()
                while (rs.next()) {
                    val item: MutableMap<String, String> = HashMap()
                    // The map keys are renamed from the result columns: Subject becomes tema and
                    // Message becomes msg.
                    item["tema"] = rs.getString("Subject")
                    // Time goes through formatTglJam, so it keeps both date and time, unlike
                    // formatDate elsewhere.
                    item["tgl"] = formatTglJam(rs.getString("Time"))
                    item["msg"] = rs.getString("Message")
                    item["status"] = rs.getString("status")
                    res.add(item)
                }
                connectionResult = " successful"
                isSuccess = true
            }
        } catch (ex: Exception) {
            isSuccess = false
            connectionResult = ex.message.toString()
        } finally {
            connect?.close()
        }
        // This runs after finally, so the status is set even when an exception ended the loop
        // early.
        Config.connectionStatus = connectionResult
        return res
    }

}
