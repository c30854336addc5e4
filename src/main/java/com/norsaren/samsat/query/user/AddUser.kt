/*
 * Registers a user by running a five-argument stored procedure over a new connection from
 * ConnectionHelper. doInBackground returns nothing, so callers read Config.isSukses and
 * Config.connectionStatus after it finishes.
 */
package com.norsaren.samsat.query.user

import com.norsaren.samsat.model.Config
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

class AddUser{
    
    private var connect: Connection? = null
    private var isSuccess = false
    private var connectionResult = ""
    
    fun doInBackground( ponsel: String, nama: String, ktp: String, alamat: String, email: String) {
        try {
            connect = ConnectionHelper().connectionClass()
            val query = "EXEC _splds_sms_usrpubadd ?,?,?,?,?"

            // connectionClass returns null instead of throwing when it cannot connect, so this
            // branch reports the failure and leaves isSuccess false.
            if (connect == null) {
                connectionResult = "Check Your Internet Access!"
            } else {
                val rsEksekusi = connect!!.prepareStatement(query)
                rsEksekusi.setString(1, ponsel)
                rsEksekusi.setString(2, nama)
                rsEksekusi.setString(3, ktp)
                rsEksekusi.setString(4, alamat)
                rsEksekusi.setString(5, email)
                rsEksekusi.executeUpdate()
                connectionResult = "Success"
                isSuccess = true
            }
        } catch (ex: Exception) {
            isSuccess = false
            connectionResult = ex.message.toString()
        } finally {
            // The finally block publishes the status even after an exception, and the safe call is
            // needed because the connection may never have opened.
            connect?.close()
            Config.isSukses = isSuccess
            Config.connectionStatus = connectionResult
        }
    }
}
