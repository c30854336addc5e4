/*
 * Runs a fixed lookup on lds_kendaraan and turns each row into a map with the keys "KD", "Kab" and
 * "Alamat". The list is created before the try, so a missing connection or an exception yields an
 * empty list, and the reason is left in Config.connectionStatus.
 */
package com.norsaren.samsat.query

import com.norsaren.samsat.model.Config
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

class GetKab {
    private var connect: Connection? = null
    private var isSuccess = false
    private var connectionResult = ""

    fun doInBackground(): List<MutableMap<String, String>> {
        val data = ArrayList<MutableMap<String, String>>()

        try {
            val conn = ConnectionHelper()
            connect = conn.connectionClass()
            if (connect == null) {
                connectionResult =
                    "Check Your Internet Access!"
            } else {
                val query = "select knd_nopol, knd_rangka from lds_kendaraan where knd_nopol = 'dr333a'"
                val stmt = connect!!.createStatement()
                val rs = stmt.executeQuery(query)
                while (rs.next()) {
                    // A fresh map per row keeps each list entry independent of the others.
                    val datanum = HashMap<String, String>()
                    datanum["KD"] = rs.getString("knd_nopol")
                    datanum["Kab"] = rs.getString("knd_nopol")
                    datanum["Alamat"] = rs.getString("knd_nopol")
                    data.add(datanum)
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
        // This is assigned after finally, so the status is written whether the query succeeded,
        // failed or never ran.
        Config.connectionStatus = connectionResult
        return data
    }
}
