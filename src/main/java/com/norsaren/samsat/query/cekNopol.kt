/*
 * Looks up a vehicle by registration number in lds_kendaraan and returns the matched number, or an
 * empty string. A match copies the number, chassis, STNK year, server year and vehicle id into
 * Config, and finally writes Config.connectionStatus and Config.isSukses on every path.
 */
package com.norsaren.samsat.query

import com.norsaren.samsat.model.Config
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

class cekNopol {
    private var connect: Connection? = null
    private var isSuccess = false
    private var connectionResult = ""

    fun doInBackground(nopol: String): String {
        var nopol2 = ""
        try {
            val conn = ConnectionHelper()
            connect = conn.connectionClass()
            if (connect == null) {
                connectionResult =
                        "Check Your Internet Access!"
                Config.connectionStatus = connectionResult
                Config.isSukses = isSuccess
            } else {
                // Both years come from the server through year(), which yields the numeric text
                // that the parseInt calls below expect.
                val query = "select knd_id, knd_nopol, knd_rangka, knd_sd_notice, knd_sd_stnk, year(knd_sd_stnk) as sdstnk, year(getdate()) as thnnow, knd_no_notice, knd_df_nomor from lds_kendaraan where knd_nopol = ?"
                val stmt = connect!!.prepareStatement(query)
                stmt.setString(1, nopol)
                val rs = stmt.executeQuery()
                while (rs.next()) {
                    nopol2 = rs.getString("knd_nopol")
                    Config.nopol = rs.getString("knd_nopol")
                    Config.rangka = rs.getString("knd_rangka")
                    // A NULL sdstnk makes getString return null, so parseInt throws
                    // NumberFormatException and the catch marks failure. Config.nopol and
                    // Config.rangka from this row are already set by then.
                    Config.sdstnk = Integer.parseInt(rs.getString("sdstnk"))
                    Config.thnnow = Integer.parseInt(rs.getString("thnnow"))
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
            Config.connectionStatus = connectionResult
            Config.isSukses = isSuccess
        }
        return nopol2
    }
}
