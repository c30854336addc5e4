/*
 * Records the sale of a vehicle by passing six strings to the stored procedure
 * _splds_and_laporjualadd on a fresh connection. The connection is closed in finally, and the
 * outcome is published to Config afterwards.
 */
package com.norsaren.samsat.query.lainlain

import com.norsaren.samsat.model.Config
import com.norsaren.samsat.model.UserModel
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

/**
 * Sends one sale report through a stored procedure. The returned list is always empty, so the
 * result shows only in Config.connectionStatus and Config.isSukses.
 */
class AddLaporJual() {
    private var connect: Connection? = null
    private var isSuccess = false
    private var connectionResult: String = ""

    /**
     * The arguments are bound in declaration order to placeholders 1 to 6. tgl_jual is passed as
     * given, so its date format must be one the procedure accepts.
     */
    fun doInBackground(opt_id: String,knd_nopol: String,tgl_jual: String,nama_pembeli: String,alamat_pembeli: String,ponsel_pembeli: String): List<UserModel> {
        val kembali= arrayListOf<UserModel>()
        try {
            val conn = ConnectionHelper()
            connect = conn.connectionClass()
            if (connect == null) {
                connectionResult = "Check Your Internet Access!"
            } else {
                val query = "EXEC _splds_and_laporjualadd ?,?,?,?,?,?"
                val stmt = connect!!.prepareStatement(query)
                stmt.setString(1, opt_id)
                stmt.setString(2, knd_nopol)
                stmt.setString(3, tgl_jual)
                stmt.setString(4, nama_pembeli)
                stmt.setString(5, alamat_pembeli)
                stmt.setString(6, ponsel_pembeli)
                // Any result set returned by the procedure is ignored; reaching the next line is
                // what counts as success.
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
        // isSuccess starts false, so a missing connection leaves Config.isSukses false with the
        // internet message.
        Config.isSukses = isSuccess
        return kembali
    }
}
