/*
 * Checks the suggestion, news, sale report and SMS log queries against the StandIn database.
 * Writers report through Config: AddSaran sets isSukses, and AddLaporJual leaves "Success" in
 * connectionStatus.
 */
package com.norsaren.samsat.query

import com.norsaren.samsat.StandIn
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.query.lainlain.AddLaporJual
import com.norsaren.samsat.query.lainlain.AddSaran
import com.norsaren.samsat.query.lainlain.GetDtNews
import com.norsaren.samsat.query.lainlain.GetDtSaran
import com.norsaren.samsat.query.lainlain.GetDtSmsIn
import com.norsaren.samsat.query.lainlain.GetDtSmsOut
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LainLainQueriesTest {
    @get:Rule
    val db = StandIn()

    @Test
    fun suggestionsNewsAndSaleReport() {
        AddSaran().doInBackground("081234567890", "PARKIR", "Tambah lahan parkir.")
        assertTrue(Config.isSukses)
        val saran = GetDtSaran().doInBackground()
        // The new suggestion is listed first and carries the name of the user with that phone.
        assertEquals(listOf("PARKIR", "Tambah lahan parkir.", "BUDI SANTOSO"), listOf(saran[0]["tema"], saran[0]["saran"], saran[0]["nama"]))
        assertEquals("", saran[0]["jwb"]) // not answered yet
        // The third row is an older suggestion from the sample data that already has a reply.
        assertEquals(listOf("01/04/2025", "Terima kasih, loket akan ditambah bulan depan."), listOf(saran[2]["tgl"], saran[2]["jwb"]))

        // News dates carry a place prefix and come newest first.
        assertEquals(listOf("Palu, 01/06/2025", "Palu, 10/05/2025"), GetDtNews().doInBackground().map { it["tgl"] })

        AddLaporJual().doInBackground("081234567890", "DN1234AB", "01/06/2025", "ANDI", "JL. MELATI 3", "0812000111")
        assertEquals("Success", Config.connectionStatus)
        // The stored row is read back straight from lds_laporjual by phone and plate.
        assertEquals(mapOf("tgl_jual" to "01/06/2025", "nama" to "ANDI", "alamat" to "JL. MELATI 3", "hp" to "0812000111"),
            db.query("SELECT tgl_jual, nama, alamat, hp FROM lds_laporjual WHERE ponsel = ? AND knd_nopol = ?", "081234567890", "DN1234AB").single())
    }

    @Test
    fun smsLogsOfOnePhone() {
        val inbox = GetDtSmsIn().doInBackground("081234567890")
        // Inbox dates are day-month-year with time, and the newest message comes first.
        assertEquals(mapOf("tema" to "INFO PKB", "tgl" to "01-08-2025 08:00:00", "msg" to "PKB DN1234AB jatuh tempo 17/08/2025.", "status" to "TERKIRIM"), inbox[0])
        assertEquals(2, inbox.size)
        assertEquals(listOf(mapOf("tema" to "PKB DN1234AB", "tgl" to "01-08-2025 07:59:00", "msg" to "Info PKB DN1234AB", "status" to "DIBALAS")),
            GetDtSmsOut().doInBackground("081234567890"))
        // A phone with no messages gives an empty list.
        assertTrue(GetDtSmsOut().doInBackground("081298765432").isEmpty())
        // The SMS queries leave " successful", with a leading space, in connectionStatus, not the
        // "Success" that the other queries leave.
        assertEquals(" successful", Config.connectionStatus)
    }
}
