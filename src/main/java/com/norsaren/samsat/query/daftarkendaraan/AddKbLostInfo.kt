/*
 * Follows the same flow as AddKb but calls _splds_sms_addkblostinfo with two arguments, opt_id and
 * knd_nopol. No rows are read; only success or the error text is published to Config.
 */
package com.norsaren.samsat.query.daftarkendaraan

import android.annotation.SuppressLint
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

class AddKbLostInfo {
    @SuppressLint("NewApi")
    private var connect: Connection? = null
    private var connectionResult = ""
    private var isSuccess = false

    @SuppressLint("NewApi")
    fun doInBackground(opt_id: String, knd_nopol: String) {
        try {
            val conn = ConnectionHelper()
            connect = conn.connectionClass()
            // When ConnectionHelper gives no connection, nothing is executed and no exception is
            // raised. isSuccess keeps its previous value, which is false on a new instance.
            if (connect == null) {
                connectionResult = "Check Your Internet Access!"
            } else {
                val stmt = connect!!.prepareStatement("EXEC _splds_sms_addkblostinfo ?,?")
                stmt.setString(1, opt_id)
                stmt.setString(2, knd_nopol)
                stmt.executeUpdate()
                connectionResult = "Success"
                isSuccess = true
            }
        } catch (e: Exception) {
            isSuccess = false
            connectionResult = e.message.toString()
        } finally {
            connect?.close()
            Config.isSukses = isSuccess
            Config.connectionStatus = connectionResult
        }
    }
}
