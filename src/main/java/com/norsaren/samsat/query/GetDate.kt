/*
 * Fetches the database server's current year and month as a DateModel and also writes status and
 * success flags into Config. An empty DateModel remains when no connection is obtained, and ("0",
 * "0") replaces it on any exception, so callers can tell these outcomes apart.
 */
package com.norsaren.samsat.query

import com.norsaren.samsat.model.Config
import com.norsaren.samsat.model.DateModel
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

class GetDate {
    private var connect: Connection? = null
    private var isSuccess = false
    private var connectionResult = ""

    private var dateModel = DateModel("", "")

    fun doInBackground(): DateModel {
        try {
            val conn = ConnectionHelper()
            connect = conn.connectionClass()
            if (connect == null) {
                connectionResult = "Check Your Internet Access!"
            } else {
                val query = "SELECT year(GETDATE()) as tahun, month(GETDATE()) as bulan"
                val stmt = connect!!.createStatement()
                val rs = stmt.executeQuery(query)
                // Each row overwrites dateModel, so the last row wins; this query yields one row.
                while (rs.next()) {
                    val tahun = rs.getString("tahun")
                    val bulan = rs.getString("bulan")
                    dateModel = DateModel(tahun, bulan)
                }
                isSuccess = true
                connectionResult = " successful"
            }
        } catch (e: Exception) {
            dateModel = DateModel("0", "0")
            connectionResult = e.message.toString()
        } finally {
            connect?.close()
            // Because this runs in finally, Config.isSukses and Config.lKonek are set on every
            // path, and both are false after an exception or a missing connection.
            Config.connectionStatus = connectionResult
            Config.isSukses = isSuccess
            Config.lKonek = isSuccess
        }

        return dateModel
    }
}
