/*
 * Reads the list of suggestions and their answers from splds_sms_getsaran. Each row becomes a map
 * with keys tema, saran, tgl, nama and jwb. The connection is opened per call and closed in
 * finally, and the outcome text lands in Config.connectionStatus.
 */
package com.norsaren.samsat.query.lainlain

import com.norsaren.samsat.helper.formatDate
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

class GetDtSaran() {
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
                // There are no parameters, so the query runs through a plain Statement.
                val query = "EXEC splds_sms_getsaran "
                val stmt = connect!!.createStatement()
                val rs = stmt.executeQuery(query)
                while (rs.next()) {
                    // A new map is made for each row, so entries added to the list never share
                    // state.
                    val item: MutableMap<String, String> = HashMap()
                    item["tema"] = rs.getString("tema")
                    item["saran"] = rs.getString("saran")
                    // Only tgl is reformatted; the other columns are copied as the driver returns
                    // them.
                    item["tgl"] = formatDate(rs.getString("tgl"))
                    item["nama"] = rs.getString("nama")
                    item["jwb"] = rs.getString("jwb")
                    res.add(item)
                }
                // " successful" is set only after all rows have been read. An exception replaces
                // it with the exception message and keeps the rows read so far.
                connectionResult = " successful"
                isSuccess = true
            }
        } catch (ex: Exception) {
            isSuccess = false
            connectionResult = ex.message.toString()
        } finally {
            connect?.close()
        }
        Config.connectionStatus = connectionResult
        return res
    }

}
