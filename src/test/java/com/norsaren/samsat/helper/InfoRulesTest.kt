/*
 * Checks the rules of the vehicle info screens against the StandIn database. It covers the plate
 * and frame validation shared by the four info forms, how the PKB detail query adds up its
 * columns, the renewal header, and the rupiah and date formatters. StandIn reloads the sample data
 * before each test, so the UPDATEs here do not carry over.
 */
package com.norsaren.samsat.helper

import android.widget.EditText
import com.norsaren.samsat.R
import com.norsaren.samsat.StandIn
import com.norsaren.samsat.loggedIn
import com.norsaren.samsat.query.info.GetIInfoPkbDetail
import com.norsaren.samsat.view.info.InfoBbn2Activity
import com.norsaren.samsat.view.info.InfoBerkasActivity
import com.norsaren.samsat.view.info.InfoPkbActivity
import com.norsaren.samsat.view.info.InfoRiwayatActivity
import com.norsaren.samsat.view.info.form
import com.norsaren.samsat.view.info.submitForm
import com.norsaren.samsat.view.info.text
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InfoRulesTest {
    @get:Rule
    val db = StandIn()

    @Test
    fun eachFormChecksThePlateFirstThenTheFrameAndPrefixesDigitFirstPlates() {
        loggedIn()
        for (screen in listOf(InfoPkbActivity::class.java, InfoBbn2Activity::class.java, InfoBerkasActivity::class.java, InfoRiwayatActivity::class.java)) {
            Robolectric.buildActivity(screen).setup()
            // Each screen gets three submissions: an empty plate, a plate with an empty frame, and
            // a four-digit frame. Each result holds the plate field's error and text, then the
            // frame field's error and text.
            val shown = listOf("" to "123", "1234AB" to "", "DN1234AB" to "1234").map { (plate, frame) ->
                submitForm(plate, frame)
                listOf(R.id.txt_Nopol, R.id.txt_Rangka).flatMap { val e = form().findViewById<EditText>(it)!!; listOf(e.error?.toString(), e.text.toString()) }
            }
            // An empty plate is flagged and the frame keeps its text. "1234AB" comes back as
            // "DN1234AB" before the frame is checked. A four-digit frame is rejected like an empty
            // one, and the field ends up empty.
            assertEquals(screen.simpleName, listOf(listOf("Isi nomor polisi", "", null, "123"),
                listOf(null, "DN1234AB", "noka 5 digit terakhir", ""), listOf(null, "DN1234AB", "noka 5 digit terakhir", "")), shown)
        }
    }

    @Test
    fun pkbSumsEveryColumnAndEqualYearsMeanRenewal() {
        // Each column gets its own power of two, so every sum shows exactly which columns went
        // into it.
        db.query("UPDATE lds_pkb SET pkb_p=1, pkb_t=2, pkb_pd=4, pkb_td=8, bbn_2=16, sw0=32, sw1=64, sw2=128, sw3=256, sw4=512, dd0=1024, " +
            "dd1=2048, dd2=4096, dd3=8192, dd4=16384, adm_stnk=32768, adm_tnkb=65536 WHERE knd_nopol='DN1234AB' AND daf='12'")
        val p = GetIInfoPkbDetail().doInBackground("DN1234AB", "12").single()
        // pkb = 1+2 = 3, denda_pkb = 4+8 = 12, swdkllj = 32+…+512 = 992, denda_swdkllj =
        // 1024+…+16384 = 31744. total = 3+12+992+31744+32768+65536 = 131055, which leaves out
        // bbn_2. totalnbbn adds its 16 to give 131071.
        assertEquals(listOf("16.0", "3.0", "12.0", "992.0", "31744.0", "32768.0", "65536.0", "131055.0", "131071.0"),
            listOf(p.bbn2, p.pkb, p.denda_pkb, p.swdkllj, p.denda_swdkllj, p.stnk, p.tnkb, p.total, p.totalnbbn))

        loggedIn()
        // Setting the STNK end date to today makes its year equal the current year, which the
        // screen shows as renewal in its header.
        db.query("UPDATE lds_kendaraan SET knd_sd_stnk = CURRENT_DATE WHERE knd_nopol = 'DN5678CD'")
        val a = Robolectric.buildActivity(InfoPkbActivity::class.java).setup().get()
        submitForm("DN5678CD", "67890")
        // The shown total is this vehicle's assessment of 2205000.0 passed through toRupiah.
        assertEquals(listOf("INFO PKB\n(PEMBAHARUAN)", "Rp2.205.000,00"), listOf(a.text(R.id.textHeader), a.text(R.id.txtTotal)))
    }

    @Test
    fun rupiahAndDateFormats() {
        // toRupiah groups thousands with dots and puts two decimals after a comma. formatDate
        // turns year-month-day into day/month/year, and formatTglJam into day-month-year with the
        // time kept.
        assertEquals(listOf("Rp1.234.567,50", "02/03/2024", "01-08-2025 17:05:09"),
            listOf("1234567.5".toRupiah(), "2024-03-02".formatDate(), "2025-08-01 17:05:09".formatTglJam()))
    }
}
