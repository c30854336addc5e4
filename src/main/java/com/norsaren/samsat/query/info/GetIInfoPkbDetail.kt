/*
 * Looks up a vehicle's tax detail with the stored procedure sp_PKB_new and turns each result row
 * into an InfoPkbModel. Every amount is read as text, parsed to Double, summed and stored back as
 * a string. Each call opens its own connection from ConnectionHelper and closes it in finally. The
 * outcome text goes to Config.connectionStatus before the list is returned, so callers should read
 * it after the call.
 */
package com.norsaren.samsat.query.info

import com.norsaren.samsat.helper.formatDate
import com.norsaren.samsat.helper.formatTglJam
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.model.info.InfoPkbModel
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

class GetIInfoPkbDetail() {
    private var connect: Connection? = null
    private var isSuccess = false
    private var connectionResult: String = ""

    /**
     * nopol fills the first placeholder and daf the second. The literal zeros fill the procedure's
     * other two arguments. Returns an empty list when no connection is available, and only the
     * rows read before an exception if one is thrown.
     */
    fun doInBackground(nopol: String,daf: String): List<InfoPkbModel> {
        val res= arrayListOf<InfoPkbModel>()
        try {
            val conn = ConnectionHelper()
            connect = conn.connectionClass()
            if (connect != null) {
                val query = "exec dbo.sp_PKB_new ?,0,?,0"
                val stmt = connect!!.prepareStatement(query)
                stmt.setString(1, nopol)
                stmt.setString(2, daf)
                val rs = stmt.executeQuery()
                while (rs.next()) {
                    val namaWp= rs.getString("knd_nama")
                    val dueDate = rs.getString("masalaku_awal")

                    val pkbPokok=rs.getString("pkb_p").toDouble() + rs.getString("pkb_t").toDouble()
                    val bbnNilai= rs.getString("bbn_2").toDouble()

                    val pkbPotongan=rs.getString("pkb_pd").toDouble() + rs.getString("pkb_td").toDouble()

                    // The five sw columns are summed into one value; dd0 to dd4 below are combined
                    // the same way.
                    val swdKali=(rs.getString("sw0").toDouble() + rs.getString("sw1").toDouble() + rs.getString("sw2").toDouble() +
                            rs.getString("sw3").toDouble() + rs.getString("sw4").toDouble())

                    val ddKali=(rs.getString("dd0").toDouble() + rs.getString("dd1").toDouble() + rs.getString("dd2").toDouble() +
                            rs.getString("dd3").toDouble() + rs.getString("dd4").toDouble())

                    val admStnk = rs.getString("adm_stnk").toDouble()
                    val admTnkb = rs.getString("adm_tnkb").toDouble()

                    // total leaves out BBN; totalnbbn adds it
                    res.add(InfoPkbModel(
                        nama_wp=namaWp,
                        jatuh_tempo=formatDate(dueDate),
                        bbn2=bbnNilai.toString(),
                        pkb=pkbPokok.toString(),
                        denda_pkb=pkbPotongan.toString(),
                        swdkllj=swdKali.toString(),
                        denda_swdkllj=ddKali.toString(),
                        stnk=admStnk.toString(),
                        tnkb=admTnkb.toString(),
                        total=(pkbPokok+pkbPotongan+swdKali+ddKali+admStnk+admTnkb).toString(),
                        totalnbbn=(pkbPokok+pkbPotongan+swdKali+ddKali+admStnk+admTnkb+bbnNilai).toString(),
                        berlaku=formatDate(rs.getString("sd")),
                        tglsdstnk=formatDate(rs.getString("sd_stnk")),
                        tgl_now=formatTglJam(rs.getString("tglnow"))
                    ))
                }
                // Success is set only after every row has been read without error.
                connectionResult = "Success"
                isSuccess = true
            } else {
                connectionResult = "Check Your Internet Access!"
            }
        } catch (ex: Exception) {
            isSuccess = false
            connectionResult = ex.message.toString()
        } finally {
            connect?.close()
        }
        // Only the status text is published to Config here; Config.isSukses is not touched.
        Config.connectionStatus = connectionResult
        return res
    }
}
