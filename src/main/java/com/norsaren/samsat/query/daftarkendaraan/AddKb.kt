/*
 * Calls the _splds_sms_addkb procedure with three string arguments on a new connection from
 * ConnectionHelper and returns nothing. The outcome reaches callers only through Config.isSukses
 * and Config.connectionStatus, which are set when the call ends.
 */
package com.norsaren.samsat.query.daftarkendaraan

import android.annotation.SuppressLint
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

class AddKb {
    @SuppressLint("NewApi")
    private var connect: Connection? = null
    private var connectionResult = ""
    private var isSuccess = false

    @SuppressLint("NewApi")
    fun doInBackground(opt_id: String, knd_nopol: String, knd_rangka: String) {
        try {
            val conn = ConnectionHelper()
            connect = conn.connectionClass()
            if (connect == null) {
                connectionResult = "Check Your Internet Access!"
            } else {
                val stmt = connect!!.prepareStatement("EXEC _splds_sms_addkb ?,?,?")
                stmt.setString(1, opt_id)
                stmt.setString(2, knd_nopol)
                stmt.setString(3, knd_rangka)
                stmt.executeUpdate()
                connectionResult = "Success"
                isSuccess = true
            }
        } catch (e: Exception) {
            isSuccess = false
            connectionResult = e.message.toString()
        } finally {
            // The finally block runs after success, after an exception and after a null
            // connection, so Config is updated on every path. A null exception message becomes the
            // text "null".
            connect?.close()
            Config.isSukses = isSuccess
            Config.connectionStatus = connectionResult
        }
    }
}
