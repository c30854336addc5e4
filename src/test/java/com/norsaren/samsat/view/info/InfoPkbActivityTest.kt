/*
 * Exercises InfoPkbActivity through the InfoForm helpers. The first test follows one activity
 * through a mismatch toast, a renewal lookup, an endorsement with a zero total and its dialog, and
 * a plate without data whose dialog cancel ends the screen. Between lookups the form is reopened
 * from the menu. The second test shows a plate, opens its history, then builds the history
 * activity from the captured intent to check that it lists that plate's payments.
 */
package com.norsaren.samsat.view.info

import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.norsaren.samsat.R
import com.norsaren.samsat.StandIn
import com.norsaren.samsat.loggedIn
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.view.daftarkendaraan.ListHistoryByListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InfoPkbActivityTest {
    @get:Rule
    val db = StandIn()

    @Test
    fun showsPkbThenTheZeroTotalAndNotFoundNotices() {
        loggedIn()
        val a = Robolectric.buildActivity(InfoPkbActivity::class.java).setup().get()
        // Right after setup the form is open with this header.
        assertEquals("INPUT DATA KENDARAAN", form().text(R.id.txtHeader))
        submitForm("5678CD", "12345")
        // The plate has no prefix and the frame is wrong; the toast already shows the DN prefix.
        assertEquals("NOPOL: DN5678CD dan NOKA: 12345 Tidak Sesuai...!, Periksa Kembali Data Anda", ShadowToast.getTextOfLatestToast())

        submitForm("5678CD", "67890")
        // These are the same amounts as the list screen shows for this plate.
        assertEquals(listOf("INFO PKB\n(PEMBAHARUAN)", "DN5678CD", "BUDI SANTOSO", "02/03/2024", "Rp1.700.000,00", "Rp255.000,00", "Rp70.000,00", "Rp2.205.000,00"),
            listOf(R.id.textHeader, R.id.txtNopol, R.id.txtNama, R.id.txtJatuhTempo, R.id.txtPkb, R.id.txtDendaPkb, R.id.txtSwdkllj, R.id.txtTotal).map { a.text(it) })

        shadowOf(a).clickMenuItem(R.id.action_info)
        submitForm("DN9012EF", "54321")
        assertEquals("INFO PKB\n(PENGESAHAN)", a.text(R.id.textHeader))
        // An endorsement with a zero total still opens the tax-period dialog.
        assertEquals(a.getString(R.string.toast_info_masapajak), ShadowDialog.getLatestDialog().text(R.id.txtMsgDesc))

        shadowOf(a).clickMenuItem(R.id.action_info)
        submitForm("DN3456GH", "98765")
        val lost = ShadowDialog.getLatestDialog()
        assertEquals(a.getString(R.string.toast_info_pkb), lost.text(R.id.txtMsgDesc))
        assertEquals("-", a.text(R.id.txtNopol))
        // map gives one entry per row, so this also checks that there is exactly one lost-info row
        // for the plate.
        assertEquals(listOf("081234567890"), db.query("SELECT ponsel FROM lds_lostinfo WHERE knd_nopol = 'DN3456GH'").map { it["ponsel"] })
        lost.findViewById<Button>(R.id.btnCancel).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun historyItemOpensThePaymentsOfTheShownPlate() {
        loggedIn()
        val a = Robolectric.buildActivity(InfoPkbActivity::class.java).setup().get()
        submitForm("DN1234AB", "12345")
        assertEquals("Rp1.643.000,00", a.text(R.id.txtTotal))
        shadowOf(a).clickMenuItem(R.id.action_history)
        val started = shadowOf(a).nextStartedActivity
        // Clicking the history item leaves the shown plate in Config.nopol.
        assertEquals("DN1234AB", Config.nopol)
        // Building from the captured intent carries whatever extras the info screen set.
        val h = Robolectric.buildActivity(ListHistoryByListActivity::class.java, started).setup().get()
        assertEquals("RIWAYAT SAMSAT\nDN1234AB", h.text(R.id.tvHeader))
        val lv = h.findViewById<ListView>(R.id.LV)
        // Two payments for this plate, listed latest first.
        assertEquals(listOf("15/08/2024", "14/08/2023"), (0 until lv.adapter.count).map {
            lv.adapter.getView(it, null, lv).findViewById<TextView>(R.id.txtTglBayar).text.toString() })
    }
}
