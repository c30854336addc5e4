package com.norsaren.samsat.query.lainlain

import com.norsaren.samsat.helper.formatDate
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

/**
 * Reads all suggestions with their replies. Each map holds tema, saran, tgl, nama and jwb, in the
 * row order the procedure gives.
 */
class GetDtSaran() {
    private var connect: Connection? = null
    private var isSuccess = false
    private var connectionResult: String = ""

    fun doInBackground(): List<Map<String, String>> {
        val res = arrayListOf<Map<String, String>>()
        var tempList: HashMap<String,String>
        try {
            val connStr = ConnectionHelper()
            connect = connStr.connectionClass()
            if (connect == null) {
                connectionResult = "Check Your Internet Access!"
            } else {
                val query = "EXEC splds_sms_getsaran "
                val stmt = connect!!.createStatement()
                val rs = stmt.executeQuery(query)
                while (rs.next()) {
                    tempList = HashMap()
                    tempList["tema"] = rs.getString("tema")
                    tempList["saran"] = rs.getString("saran")
                    // Only tgl is reformatted; the other values are passed on exactly as read,
                    // nulls included.
                    tempList["tgl"] = formatDate(rs.getString("tgl"))
                    tempList["nama"] = rs.getString("nama")
                    tempList["jwb"] = rs.getString("jwb")
                    res.add(tempList)
                }
                // Same leading-space success text as GetDtNews, not "Success".
                connectionResult = " successful"
                isSuccess = true
            }
        } catch (ex: Exception) {
            isSuccess = false
            connectionResult = ex.message.toString()
        } finally {
            connect?.close()
        }
        // The list is empty when no connection is made. Config.isSukses is not set here.
        Config.connectionStatus = connectionResult
        return res
    }

}
