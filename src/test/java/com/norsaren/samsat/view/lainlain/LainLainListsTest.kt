/*
 * Reads four list screens reached from the main menu and compares each header and its rows. shown
 * renders every adapter row and joins the texts of the given views with a bar, so an empty view
 * leaves an empty segment. Each SMS test inserts a row before opening its screen. The inbox row
 * belongs to another phone and must not appear, while the outbox row belongs to the user's phone
 * and must appear first.
 */
package com.norsaren.samsat.view.lainlain

import android.app.Activity
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.norsaren.samsat.R
import com.norsaren.samsat.StandIn
import com.norsaren.samsat.fromMainMenu
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The read-only lists: suggestions, news and the SMS logs of the logged-in phone. */
@RunWith(RobolectricTestRunner::class)
class LainLainListsTest {
    @get:Rule
    val db = StandIn()


    /** The header, then per row the texts of [ids] joined by "|". */
    private fun shown(a: Activity, vararg ids: Int): List<String> {
        val lv = a.findViewById<ListView>(R.id.LV)
        return listOf(a.findViewById<TextView>(R.id.tvHeader).text.toString()) + (0 until lv.adapter.count).map { i ->
            val row = lv.adapter.getView(i, null, lv)
            // An empty text still adds its segment, which is why the first suggestion row ends
            // with a bar.
            ids.joinToString("|") { row.findViewById<TextView>(it).text.toString() }
        }
    }

    @Test
    fun suggestionsListShowsSenderDateAndReply() {
        val saran = fromMainMenu(SaranActivity::class.java) { it.findViewById<View>(R.id.btn_kotak_saran).performClick() }
        // The suggestion list is reached from the suggestion screen's menu; the intent it starts
        // is captured and used to build ListSaranActivity.
        shadowOf(saran).clickMenuItem(R.id.action_view)
        val a = Robolectric.buildActivity(ListSaranActivity::class.java, shadowOf(saran).nextStartedActivity).setup().get()
        // The first row has no reply yet, so its last segment is empty.
        assertEquals(listOf("KRITIK/SARAN", "APLIKASI|03/04/2025|SITI AMINAH|",
            "ANTRIAN|01/04/2025|BUDI SANTOSO|Terima kasih, loket akan ditambah bulan depan."),
            shown(a, R.id.txtTema, R.id.txtTgl, R.id.txtNama, R.id.txtJwb))
    }

    @Test
    fun newsListShowsPaluAndTheDate() {
        val a = fromMainMenu(ListNewsActivity::class.java) { it.findViewById<View>(R.id.btn_kabar_samsat).performClick() }
        // Each date is shown with a place name in front of it.
        assertEquals(listOf("KABAR SAMSAT", "PEMUTIHAN DENDA PKB|Palu, 01/06/2025", "SAMSAT KELILING|Palu, 10/05/2025"),
            shown(a, R.id.txtTema, R.id.txtTgl))
    }

    @Test
    fun smsInboxShowsWhatTheOfficeSentToThePhone() {
        // This message goes to a different number and must not be listed, since the header shows
        // 081234567890.
        db.query("INSERT INTO lds_sms_out VALUES ('081298765432', 'LAIN', 'Bukan untuk pengguna ini', '2025-08-02 08:00:00', 'TERKIRIM')")
        val a = fromMainMenu(ListSmsInboxActivity::class.java) { shadowOf(it).clickMenuItem(R.id.action_smsinbox) }
        // Stored timestamps are shown day first with dashes, and the newer message comes first.
        assertEquals(listOf("SMS MASUK\n081234567890", "INFO PKB|01-08-2025 08:00:00|TERKIRIM",
            "REGISTRASI|10-01-2023 09:00:05|TERKIRIM"), shown(a, R.id.txtTema, R.id.txtTgl, R.id.txtStatus))
    }

    @Test
    fun smsOutboxShowsWhatThePhoneSent() {
        // Inserted for the user's own number, so it becomes the first row.
        db.query("INSERT INTO lds_sms_in VALUES ('081234567890', 'LOKASI', 'Lokasi Samsat Keliling', '2025-08-03 10:00:00', 'DIBALAS')")
        val a = fromMainMenu(ListSmsOutboxActivity::class.java) { shadowOf(it).clickMenuItem(R.id.action_smsoutbox) }
        // The outbox shows the message text where the inbox shows the status.
        assertEquals(listOf("SMS KELUAR\n081234567890", "LOKASI|03-08-2025 10:00:00|Lokasi Samsat Keliling",
            "PKB DN1234AB|01-08-2025 07:59:00|Info PKB DN1234AB"), shown(a, R.id.txtTema, R.id.txtTgl, R.id.txtMsg))
    }
}
