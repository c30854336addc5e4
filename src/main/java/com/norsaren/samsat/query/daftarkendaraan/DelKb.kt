/*
 * Calls _splds_sms_delkb with a phone value and a plate value as positional parameters 1 and 2,
 * and reports the result only to Config. Swapping the two setString calls would pass the values to
 * the wrong procedure arguments.
 */
package com.norsaren.samsat.query.daftarkendaraan

import android.annotation.SuppressLint
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

class DelKb {
    @SuppressLint("NewApi")
    private var connect: Connection? = null
    private var connectionResult = ""
    private var isSuccess = false

    @SuppressLint("NewApi")
    fun doInBackground(ponsel: String, nopol: String) {
        try {
            val conn = ConnectionHelper()
            connect = conn.connectionClass()
            if (connect == null) {
                connectionResult = "Check Your Internet Access!"
            } else {
                val stmt = connect!!.prepareStatement("EXEC _splds_sms_delkb ?,?")
                stmt.setString(1, ponsel)
                stmt.setString(2, nopol)
                stmt.executeUpdate()
                connectionResult = "Success"
                isSuccess = true
            }
        } catch (e: Exception) {
            isSuccess = false
            connectionResult = e.message.toString()
        } finally {
            // Config is written after close, so a caller reading Config after this call sees its
            // final status on both the success and the exception path.
            connect?.close()
            Config.isSukses = isSuccess
            Config.connectionStatus = connectionResult
        }
    }

}
