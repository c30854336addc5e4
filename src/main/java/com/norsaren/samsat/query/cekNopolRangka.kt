/*
 * Checks a registration number against a chassis number through a stored procedure and returns the
 * matched knd_nopol or an empty string. A match fills the same Config vehicle fields as cekNopol,
 * except that the current year comes from a column named thn. Config.isSukses is not written here,
 * and Config.connectionStatus is written after finally.
 */
package com.norsaren.samsat.query

import com.norsaren.samsat.model.Config
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

class cekNopolRangka {
    private var connect: Connection? = null
    private var isSuccess = false
    private var connectionResult = ""

    fun doInBackground(nopol : String, rangka : String): String {
        var nopol2 = ""
        try {
            val conn = ConnectionHelper()
            connect = conn.connectionClass()
            if (connect == null) {
                connectionResult =
                    "Check Your Internet Access!"
            } else {
                val query = "EXEC [dbo].[splds_and_ceknopolrangka] ?,?"
                val stmt = connect!!.prepareStatement(query)
                stmt.setString(1, nopol)
                stmt.setString(2, rangka)
                val rs = stmt.executeQuery()
                while (rs.next()) {
                    nopol2 = rs.getString("knd_nopol")
                    Config.nopol = rs.getString("knd_nopol")
                    Config.rangka = rs.getString("knd_rangka")
                    // A NULL or non-numeric sdstnk or thn makes parseInt throw, and control lands
                    // in the catch. By then Config.nopol and Config.rangka have already been
                    // overwritten from this row.
                    Config.sdstnk = Integer.parseInt(rs.getString("sdstnk"))
                    Config.thnnow = Integer.parseInt(rs.getString("thn"))
                    Config.kndid = rs.getString("knd_id")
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
