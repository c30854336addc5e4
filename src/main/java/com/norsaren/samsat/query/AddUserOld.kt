/*
 * Registers a public user by running a stored procedure with five string parameters and reports
 * the outcome only through Config.connectionStatus. Each call opens its own connection through
 * ConnectionHelper and closes it in finally, then writes the status, so callers read
 * Config.connectionStatus after doInBackground returns.
 */
package com.norsaren.samsat.query

import com.norsaren.samsat.model.Config
import com.norsaren.samsat.model.UserModel
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

class AddUserOld {
    private var connect: Connection? = null
    private var isSuccess = false
    private var connectionResult = ""

    fun doInBackground(ponsel: String, ktp: String, nama:String, alamat:String, email:String): List<UserModel> {
        val usrpubCek = ArrayList<UserModel>()
        try {
            val conn = ConnectionHelper()
            connect = conn.connectionClass()
            if (connect == null) {
                connectionResult =
                    "Check Your Internet Access!"
            } else {
                val query = "EXEC _splds_sms_usrpubadd ?,?,?,?,?"
                // The procedure binds by position, and the order here is phone, name, KTP,
                // address, email, which differs from the method's own argument order.
                val stmt = connect!!.prepareStatement(query)
                stmt.setString(1, ponsel)
                stmt.setString(2, nama)
                stmt.setString(3, ktp)
                stmt.setString(4, alamat)
                stmt.setString(5, email)
                stmt.executeQuery()
                connectionResult = "Success"
                isSuccess = true
            }
        } catch (e: Exception) {
            isSuccess = false
            // A null exception message becomes the literal text "null" through toString.
            connectionResult = e.message.toString()
        } finally {
            connect?.close()
        }
        Config.connectionStatus = connectionResult
        return usrpubCek
    }
}
