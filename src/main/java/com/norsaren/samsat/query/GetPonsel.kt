/*
 * Looks up an active, approved PUBLIC user by phone number and returns the stored phone, or an
 * empty string when nothing matches or the call fails. On a match it also copies the phone and KTP
 * values into Config, and every path ends by writing Config.connectionStatus.
 */
package com.norsaren.samsat.query

import com.norsaren.samsat.model.Config
import com.norsaren.samsat.model.KtpModel
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

class GetPonsel {
    private var connect: Connection? = null
    private var isSuccess = false
    private var connectionResult = ""

    private var ktpModel = KtpModel( "", "")

    fun doInBackground(kriteria: String): String {
        var ponsel = ""
        try {
            val conn = ConnectionHelper()
            connect = conn.connectionClass()
            if (connect == null) {
                connectionResult = "Check Your Internet Access!"
                Config.connectionStatus = connectionResult
                // The early return still passes through finally, which has no connection to close
                // and writes the same status again.
                return ponsel
            } else {
                // aktif and approve are compared with the text '-1', so only rows carrying exactly
                // that value qualify.
                val query = "SELECT ponsel, aktif, ktp FROM lds_sms_user WHERE [group]='PUBLIC' AND aktif='-1' AND approve='-1' AND ponsel = ?"
                val stmt = connect!!.prepareStatement(query)
                stmt.setString(1, kriteria)
                val rs = stmt.executeQuery()
                // If one phone has several rows, the last row's values are the ones left in
                // Config.
                while (rs.next()) {
                    ponsel = rs.getString("ponsel")
                    val ktp = rs.getString("ktp")
                    ktpModel = KtpModel(ktp,ponsel)
                    Config.ponsel = rs.getString("ponsel")
                    Config.ktp = rs.getString("ktp")
                }
                connectionResult = " successful"
                isSuccess = true
            }
        } catch (e: Exception) {
            isSuccess = false
            connectionResult = e.message.toString()
        } finally {
            connect?.close()
            Config.connectionStatus = connectionResult
        }

        return ponsel
    }
}
