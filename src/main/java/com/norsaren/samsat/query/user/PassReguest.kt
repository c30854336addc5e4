/*
 * Submits a phone number and password to a request-password stored procedure. No rows are read, so
 * the returned list is always empty. Only Config.connectionStatus is written, after the finally
 * block, and Config.isSukses is left as it was.
 */
package com.norsaren.samsat.query.user

import com.norsaren.samsat.model.Config
import com.norsaren.samsat.model.UserModel
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

class PassReguest {

    private var connect: Connection? = null
    private var isSuccess = false
    private var connectionResult = ""

    fun doInBackground( ponsel: String, pass: String): List<UserModel> {
        val list = mutableListOf<UserModel>()
        try {
            connect = ConnectionHelper().connectionClass()
            val query = "EXEC [dbo].[_splds_sms_requestpass] ?,?"

            if (connect == null) {
                connectionResult = "Check Your Internet Access!"
            } else {
                val stmt = connect!!.prepareStatement(query)
                stmt.setString(1, ponsel)
                stmt.setString(2, pass)
                // The result set is discarded, so only whether the call throws decides the status
                // text.
                stmt.executeQuery()
                connectionResult = "Success"
                isSuccess = true
            }
        } catch (ex: Exception) {
            isSuccess = false
            connectionResult = ex.message.toString()
        } finally {
            connect?.close()
        }
        Config.connectionStatus = connectionResult
        return list
    }
}
