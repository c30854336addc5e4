/*
 * Submits a suggestion (phone, subject, text) through _splds_sms_saranadd using executeUpdate.
 * Nothing is returned; the outcome reaches callers only through Config.connectionStatus and
 * Config.isSukses.
 */
package com.norsaren.samsat.query.lainlain

import com.norsaren.samsat.model.Config
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

class AddSaran() {
    private var connect: Connection? = null
    private var isSuccess = false
    private var connectionResult: String = ""


    fun doInBackground(ponsel: String,subject: String,saran: String){
        try {
            val conn = ConnectionHelper()
            connect = conn.connectionClass()
            if (connect == null) {
                connectionResult = "Check Your Internet Access!"
            } else {
                val query = "EXEC _splds_sms_saranadd ?,?,?"
                val stmt = connect!!.prepareStatement(query)
                stmt.setString(1, ponsel)
                stmt.setString(2, subject)
                stmt.setString(3, saran)
                // executeUpdate runs the procedure; its returned row count is not read.
                stmt.executeUpdate()
                connectionResult = "Success"
                isSuccess = true
            }
        } catch (ex: Exception) {
            isSuccess = false
            connectionResult = ex.message.toString()
        } finally {
            connect?.close()
            // These are written inside finally, after the catch has already set the error values,
            // so Config is updated on every path.
            Config.connectionStatus = connectionResult
            Config.isSukses = isSuccess
        }
    }

}
