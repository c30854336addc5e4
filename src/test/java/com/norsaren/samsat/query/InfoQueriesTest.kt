/*
 * Checks the info queries against the StandIn sample data: a vehicle's PKB assessment, its file
 * position, the payment history, and the office lists by group.
 */
package com.norsaren.samsat.query

import com.norsaren.samsat.StandIn
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.model.info.InfoBerkasModel
import com.norsaren.samsat.model.info.InfoPkbModel
import com.norsaren.samsat.query.info.GetDtHistory
import com.norsaren.samsat.query.info.GetDtKantor
import com.norsaren.samsat.query.info.GetIInfoBerkasDetail
import com.norsaren.samsat.query.info.GetIInfoPkbDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InfoQueriesTest {
    @get:Rule
    val db = StandIn()

    @Test
    fun pkbDetailAddsUpTheAssessment() {
        val p = GetIInfoPkbDetail().doInBackground("DN5678CD", "21").single()
        assertEquals(InfoPkbModel("BUDI SANTOSO", "02/03/2024", "600000.0", "1700000.0", "255000.0", "70000.0", "20000.0",
            "100000.0", "60000.0", "2205000.0", "2805000.0", "02/03/2025", "", ""), p.copy(tglsdstnk = "", tgl_now = ""))
        assertTrue(p.tgl_now, p.tgl_now.matches(Regex("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d")))
        // A vehicle with zero amounts still yields a row with total "0.0", while DN3456GH with
        // this code yields no rows at all.
        assertEquals("0.0", GetIInfoPkbDetail().doInBackground("DN9012EF", "12").single().total)
        assertTrue(GetIInfoPkbDetail().doInBackground("DN3456GH", "12").isEmpty())
        // A query that reaches the server leaves "Success" in Config.connectionStatus.
        assertEquals("Success", Config.connectionStatus)
    }

    @Test
    fun filePositionHistoryAndOffices() {
        assertEquals(listOf(InfoBerkasModel("DN5678CD", "SAMSAT PALU", "PROSES CETAK", "PEMBAHARUAN", "01/03/2025")),
            GetIInfoBerkasDetail().doInBackground("DN5678CD"))

        val history = GetDtHistory().doInBackground("1")
        // History comes newest payment first, with dates as day/month/year.
        assertEquals(listOf("15/08/2024", "14/08/2023"), history.map { it["bnk_tanggal"] })
        // JML arrives already formatted as rupiah.
        assertEquals(listOf("A-0012345", "17/08/2024", "Rp1.643.000,00", "PENGESAHAN"),
            listOf(history[0]["seri_skpd"], history[0]["knd_tgl_notice_new"], history[0]["JML"], history[0]["df_note"]))

        // The sample data has two main offices, one branch and one mobile office.
        assertEquals(listOf(2, 1, 1), listOf("1", "2", "3").map { GetDtKantor().doInBackground(it).size })
        assertEquals("https://maps.example.com/?q=Palu", GetDtKantor().doInBackground("1").single { it["nama"] == "SAMSAT PALU" }["map"])
    }
}
