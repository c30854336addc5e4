/*
 * Reads the message log rows for one phone number from splds_sms_inlog into maps with keys tema,
 * tgl, msg and status. It follows the same connect, read, close and publish-status sequence as the
 * other query classes.
 */
package com.norsaren.samsat.query.lainlain

import com.norsaren.samsat.helper.formatTglJam
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

class GetDtSmsOut() {
    private var connect: Connection? = null
    private var isSuccess = false
    private var connectionResult: String = ""

    /**
     * hp fills the procedure's single placeholder. Rows come back in the order the procedure
     * returns them.
     */
    fun doInBackground(hp: String): List<Map<String, String>> {
        val res= arrayListOf<Map<String,String>>()
        try {
            val conn = ConnectionHelper()
            connect = conn.connectionClass()
            if (connect == null) {
                connectionResult = "Check Your Internet Access!"
            } else {
                val query = "EXEC splds_sms_inlog ?"
                val stmt = connect!!.prepareStatement(query)
                stmt.setString(1, hp)
                val rs = stmt.executeQuery()
                while (rs.next()) {
                    val item: MutableMap<String, String> = HashMap()
                    // tema holds the Message column here, while msg comes from a separate msg
                    // column.
                    item["tema"] = rs.getString("Message")
                    // receivedtime is passed through formatTglJam, so the shown value includes the
                    // time of day.
                    item["tgl"] = formatTglJam(rs.getString("receivedtime"))
                    item["msg"] = rs.getString("msg")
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
        // Only the status text is published; Config.isSukses keeps whatever an earlier call left
        // there.
        Config.connectionStatus = connectionResult
        return res
    }

}
