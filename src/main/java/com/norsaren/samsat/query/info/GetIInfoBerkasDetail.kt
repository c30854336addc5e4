/*
 * Looks up the position of the file records for one plate number through splds_and_posisiberkas
 * and builds one InfoBerkasModel per row instead of a map. The list is returned in every case.
 * Only Config.connectionStatus is published, after the finally block, so this query leaves
 * Config.isSukses unchanged.
 */
package com.norsaren.samsat.query.info

import android.annotation.SuppressLint
import com.norsaren.samsat.helper.formatDate
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.model.info.InfoBerkasModel
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

class GetIInfoBerkasDetail {
    @SuppressLint("NewApi")
    private var connect: Connection? = null
    private var connectionResult = ""
    private var isSuccess = false

    fun doInBackground(nopol: String): List<InfoBerkasModel> {
        // The list is empty when no connection is available or the procedure fails before the
        // first row.
        val container = mutableListOf<InfoBerkasModel>()
        try {
            val conn = ConnectionHelper()
            connect = conn.connectionClass()
            if(connect == null){
                connectionResult = "Check Your Internet Access!"
            } else {
                val query = "exec dbo.splds_and_posisiberkas ?"
                val stmt = connect!!.prepareStatement(query)
                stmt.setString(1, nopol)
                val rs = stmt.executeQuery()

                // Each row becomes one model. Only knd_df_tanggal goes through formatDate; the
                // other four values are passed as plain strings.
                while (rs.next()) {
                    // Any of these columns may be null; the toString calls below then store the
                    // literal text "null". ntc_desc is passed before df_desc, so keep this order in
                    // step with InfoBerkasModel's constructor parameters.
                    container.add(
                        InfoBerkasModel(
                            rs.getString("knd_nopol").toString(),
                            rs.getString("drv_desc").toString(),
                            rs.getString("ntc_desc").toString(),
                            rs.getString("df_desc").toString(),
                            rs.getString("knd_df_tanggal").formatDate()
                        )
                    )
                }
                connectionResult = "Success"
                isSuccess = true
            }
        } catch (ex: Exception) {
            isSuccess = false
            connectionResult = ex.message.toString()
        } finally {
            connect?.close()
        }
        // This line sits outside finally, but because the catch handles every Exception it still
        // runs on both the success and the exception path.
        Config.connectionStatus = connectionResult

        return  container
    }
}
