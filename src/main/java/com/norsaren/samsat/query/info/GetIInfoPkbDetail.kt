package com.norsaren.samsat.query.info

import com.norsaren.samsat.helper.formatDate
import com.norsaren.samsat.helper.formatTglJam
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.model.info.InfoPkbModel
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

/**
 * Runs the PKB detail procedure for one plate and returns one InfoPkbModel per result row. The
 * status text goes to Config.connectionStatus.
 */
class GetIInfoPkbDetail() {
    private var connect: Connection? = null
    private var isSuccess = false
    private var connectionResult: String = ""

    /**
     * The list is empty when no connection is made or no row matches. If a row throws, the rows
     * already read are still returned. Only Config.connectionStatus tells these cases apart.
     */
    fun doInBackground(nopol: String,daf: String): List<InfoPkbModel> {
        val res= arrayListOf<InfoPkbModel>()
        var tempList: InfoPkbModel?
        try {
            val connStr = ConnectionHelper()
            connect = connStr.connectionClass()
            if (connect != null) {
                // nopol and daf fill the first and third procedure arguments. The second and
                // fourth are always 0.
                val query = "exec dbo.sp_PKB_new ?,0,?,0"
                val stmt = connect!!.prepareStatement(query)
                stmt.setString(1, nopol)
                stmt.setString(2, daf)
                val rs = stmt.executeQuery()
                while (rs.next()) {
                    val namaWp= rs.getString("knd_nama")
                    val dueDate = rs.getString("masalaku_awal")

                    val test1 = rs.getString("pkb_p")
                    val test2 = rs.getString("pkb_t")
                    val pkbPokok=test1.toDouble() + test2.toDouble()
                    val bbnNilai= rs.getString("bbn_2").toDouble()

                    val test3 = rs.getString("pkb_pd")
                    val test4 = rs.getString("pkb_td")
                    val pkbPotongan=test3.toDouble() + test4.toDouble()

                    val a = rs.getString("sw0")
                    val b = rs.getString("sw1")
                    val c = rs.getString("sw2")
                    val d = rs.getString("sw3")
                    val e = rs.getString("sw4")
                    // Adds the five sw columns together, e.g. 35000, 0, 0, 0 and 0 give 35000.0.
                    // Double.toString keeps the ".0" in the stored text.
                    val swdKali=(a.toDouble() + b.toDouble() + c.toDouble() + d.toDouble() + e.toDouble())

                    val aa = rs.getString("dd0")
                    val bb = rs.getString("dd1")
                    val cc = rs.getString("dd2")
                    val dd = rs.getString("dd3")
                    val ee = rs.getString("dd4")
                    // Same five-column sum as above, taken from dd0 to dd4.
                    val ddKali=(aa.toDouble() + bb.toDouble() + cc.toDouble() + dd.toDouble() + ee.toDouble())

                    val admStnk = rs.getString("adm_stnk").toDouble()
                    val admTnkb = rs.getString("adm_tnkb").toDouble()

                    // total leaves out BBN; totalnbbn adds it
                    tempList = InfoPkbModel(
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
                    )

                    res.add(tempList)

                }
                // Set only after every row has been read.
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
        Config.connectionStatus = connectionResult
        return res
    }
}
