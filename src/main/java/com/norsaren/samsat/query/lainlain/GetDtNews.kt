/*
 * Loads the news list from splds_sms_getkabarsamsat, one map per row with keys tema, deskripsi and
 * tgl. A fresh connection is opened and closed per call, and the result text is written to
 * Config.connectionStatus.
 */
package com.norsaren.samsat.query.lainlain

import com.norsaren.samsat.helper.formatDate
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

class GetDtNews {
    private var connect: Connection? = null
    private var isSuccess = false
    private var connectionResult: String = ""

    fun doInBackground(): List<Map<String, String>> {
        val res = arrayListOf<Map<String, String>>()
        try {
            val conn = ConnectionHelper()
            connect = conn.connectionClass()
            if (connect == null) {
                connectionResult = "Check Your Internet Access!"
            } else {
                // The procedure takes no parameters, so a plain Statement is used instead of a
                // prepared one.
                val query = "EXEC splds_sms_getkabarsamsat "
                val stmt = connect!!.createStatement()
                val rs = stmt.executeQuery(query)
                while (rs.next()) {
                    val item: MutableMap<String, String> = HashMap()
                    item["tema"] = rs.getString("tema")
                    item["deskripsi"] = rs.getString("deskripsi")
                    // The formatted date gets a fixed prefix, giving "Palu, " followed by whatever
                    // formatDate returns.
                    item["tgl"] = "Palu, ${formatDate(rs.getString("tgl"))}"
                    res.add(item)
                }
                // This text starts with a space and differs from the "Success" used in other
                // files, so any code comparing Config.connectionStatus must match it exactly.
                connectionResult = " successful"
                isSuccess = true
            }
        } catch (ex: Exception) {
            isSuccess = false
            connectionResult = ex.message.toString()
        } finally {
            connect?.close()
        }
        // Written after finally on every path. An empty list with the internet message means no
        // connection was made.
        Config.connectionStatus = connectionResult
        return res
    }

}
