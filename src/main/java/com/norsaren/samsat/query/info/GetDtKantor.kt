/*
 * Runs splds_sms_lokasikantor for one group value and returns each row as a map of nama, alamat,
 * telp and map strings. Unlike the other list queries here, it publishes only
 * Config.connectionStatus, after the finally block; isSuccess is set but never leaves the object.
 */
package com.norsaren.samsat.query.info

import android.annotation.SuppressLint
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection
import java.util.HashMap

class GetDtKantor {
    @SuppressLint("NewApi")
    private var connect: Connection? = null
    private var connectionResult = ""
    private var isSuccess = false

    fun doInBackground(grp: String): List<Map<String, String>> {
        // The list is empty when the connection is null or the procedure throws before the first
        // row. Rows read before an exception are kept.
        val maplist = ArrayList<Map<String, String>>()

        try {
            val conn = ConnectionHelper()
            connect = conn.connectionClass()
            if (connect == null) {
                connectionResult = "Check Your Internet Access!"
            } else {
                val query = "EXEC splds_sms_lokasikantor ?"
                val stmt = connect!!.prepareStatement(query)
                stmt.setString(1, grp)
                val rs = stmt.executeQuery()
                while (rs.next()) {
                    val item: MutableMap<String, String> = HashMap()
                    item["nama"] = rs.getString("nama")
                    item["alamat"] = rs.getString("alamat")
                    item["telp"] = rs.getString("telp")
                    item["map"] = rs.getString("map")
                    maplist.add(item)
                }
                // The success text starts with a space, as in the other list queries.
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

        return maplist
    }
}
