/*
 * Asks a stored procedure whether a registration number matches a phone number and returns the
 * knd_nopol it reports. It returns an empty string when no row comes back, no connection exists or
 * the call fails. Only Config.connectionStatus is updated, after finally, so callers tell a
 * non-match from an error by reading it.
 */
package com.norsaren.samsat.query

import com.norsaren.samsat.model.Config
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

class cekNopolPonsel {
    private var connect: Connection? = null
    private var isSuccess = false
    private var connectionResult = ""

    fun doInBackground(nopol : String, ponsel : String): String {
        var nopol2 = ""
        try {
            val conn = ConnectionHelper()
            connect = conn.connectionClass()
            if (connect == null) {
                connectionResult =
                    "Check Your Internet Access!"

            } else {
                val query = "EXEC [dbo].[splds_and_ceknopolponsel] ?,?"
                val stmt = connect!!.prepareStatement(query)
                stmt.setString(1, nopol)
                stmt.setString(2, ponsel)
                val rs = stmt.executeQuery()
                // If the procedure returns several rows, the last knd_nopol wins.
                while (rs.next()) {
                    nopol2 = rs.getString("knd_nopol")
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

        Config.connectionStatus = connectionResult
        return nopol2
    }
}
