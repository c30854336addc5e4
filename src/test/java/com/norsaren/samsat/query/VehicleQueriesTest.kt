/*
 * Checks the plate lookups, the request list with its add and delete, the lost-vehicle report and
 * the KTP vehicle list. Lookups return the plate on a match and an empty string otherwise. They
 * also leave the matched vehicle's frame, id and STNK year in Config.
 */
package com.norsaren.samsat.query

import com.norsaren.samsat.StandIn
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.query.daftarkendaraan.AddKb
import com.norsaren.samsat.query.daftarkendaraan.AddKbLostInfo
import com.norsaren.samsat.query.daftarkendaraan.DelKb
import com.norsaren.samsat.query.info.GetDtKendByKtp
import com.norsaren.samsat.query.info.GetDtKendByReq
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VehicleQueriesTest {
    @get:Rule
    val db = StandIn()

    @Test
    fun plateChecksKeepTheVehicleInConfig() {
        assertEquals("DN1234AB", cekNopol().doInBackground("DN1234AB"))
        // In the sample data, DN1234AB's STNK runs until two years after the current year.
        assertEquals(listOf("MHKA1BA1JFK012345", "1", Config.thnnow + 2), listOf(Config.rangka, Config.kndid, Config.sdstnk))
        assertEquals("", cekNopol().doInBackground("DN0000XX"))

        // The frame check matches on the last five digits, 67890; any other five digits fail.
        assertEquals("DN5678CD", cekNopolRangka().doInBackground("DN5678CD", "67890"))
        assertEquals("2", Config.kndid)
        // This vehicle's STNK year is not after the current year.
        assertTrue(Config.sdstnk <= Config.thnnow)
        assertEquals("", cekNopolRangka().doInBackground("DN5678CD", "12345"))
    }

    @Test
    fun requestListAddDeleteAndLostInfo() {
        val ph = "081234567890"
        // cekNopolPonsel finds a plate only once it is on that phone's request list.
        assertEquals("", cekNopolPonsel().doInBackground("DN7890IJ", ph))
        AddKb().doInBackground(ph, "DN7890IJ", "11223")
        assertTrue(Config.isSukses)
        assertEquals("DN7890IJ", cekNopolPonsel().doInBackground("DN7890IJ", ph))
        val added = GetDtKendByReq().doInBackground(ph).single { it["nopol"] == "DN7890IJ" }
        // A new request waits for verification; its name, year and id come from the vehicle
        // record.
        assertEquals(listOf("ANDI WIJAYA", "MENUNGGU VERIFIKASI", "09/09/2025", "2021", "5"),
            listOf(added["nama"], added["status"], added["tgl"], added["thn"], added["kndid"]))

        DelKb().doInBackground(ph, "DN7890IJ")
        assertTrue(Config.isSukses)
        val rows = GetDtKendByReq().doInBackground(ph)
        // The deleted plate is gone, and the four remaining requests come back in this order.
        assertEquals(listOf("DN5678CD", "DN3456GH", "DN9012EF", "DN1234AB"), rows.map { it["nopol"] })
        assertEquals("01-03-2025 16:45:00", rows[1]["tgl_req"])

        AddKbLostInfo().doInBackground(ph, "DN3456GH")
        assertTrue(Config.isSukses)
        assertEquals(1, db.query("SELECT * FROM lds_lostinfo WHERE ponsel = ? AND knd_nopol = ?", ph, "DN3456GH").size)

        // Dropping the table makes the server reject both calls. The list comes back empty with
        // isSukses false, and AddKb's status names the missing table.
        db.query("DROP TABLE lds_reqkb")
        assertTrue(GetDtKendByReq().doInBackground(ph).isEmpty())
        assertFalse(Config.isSukses)
        AddKb().doInBackground(ph, "DN7890IJ", "11223")
        assertFalse(Config.isSukses)
        assertTrue(Config.connectionStatus, Config.connectionStatus.contains("lds_reqkb"))
    }

    @Test
    fun vehiclesByKtp() {
        val rows = GetDtKendByKtp().doInBackground("7271010101900001")
        // Only the two vehicles registered under this KTP come back, each with exactly these keys.
        assertEquals(listOf("DN1234AB", "DN5678CD"), rows.map { it["knd_nopol"] })
        assertEquals(mapOf("knd_nopol" to "DN1234AB", "knd_nama" to "BUDI SANTOSO", "knd_alamat" to "JL. SAM RATULANGI NO. 10, PALU",
            "noka" to "MHKA1BA1JFK012345", "thn" to "2018", "knd_sd_notice" to "17/08/2025", "knd_no_notice" to "NT-0001",
            "knd_id" to "1"), rows[0])
    }
}
