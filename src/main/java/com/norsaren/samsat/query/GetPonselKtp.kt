/*
 * Runs the same active PUBLIC user query as GetPonsel for a phone number, but reads no columns and
 * returns an empty string on every path. Its only lasting effect is Config.connectionStatus, which
 * becomes " successful" when the query executes, the connection warning when there is no
 * connection, or the exception message otherwise.
 */
package com.norsaren.samsat.query

import com.norsaren.samsat.model.Config
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

class GetPonselKtp {
    private var connect: Connection? = null
    private var isSuccess = false
    private var connectionResult = ""

    fun doInBackground(ponsel: String): String {
        try {
            val conn = ConnectionHelper()
            connect = conn.connectionClass()
            if (connect == null) {
                connectionResult =
                    "Check Your Internet Access!"
            } else {
                val query = "SELECT ponsel, aktif, ktp FROM lds_sms_user WHERE [group]='PUBLIC' AND aktif='-1' AND approve='-1' AND ponsel = ?"
                val stmt = connect!!.prepareStatement(query)
                stmt.setString(1, ponsel)
                val rs = stmt.executeQuery()
                while (rs.next()) {
                }
                connectionResult = " successful"
                isSuccess = true
            }
        } catch (e: Exception) {
            isSuccess = false
            connectionResult = e.message.toString()
        } finally {
            connect?.close()
        }
        // This is set after finally, so every path writes the status.
        Config.connectionStatus = connectionResult
        return ""
    }
}
