/*
 * Drives the suggestion screen reached from the main menu through its save menu item. An empty
 * subject and then an empty suggestion each block the save with their own error. A full save
 * writes a row, clears both fields and shows a dialog whose cancel button moves on to the
 * suggestion list and finishes the screen. The saved row is read back through the StandIn rule's
 * database.
 */
package com.norsaren.samsat.view.lainlain

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.norsaren.samsat.R
import com.norsaren.samsat.StandIn
import com.norsaren.samsat.fromMainMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SaranActivityTest {
    @get:Rule
    val db = StandIn()

    @Test
    fun checksThenSendsTheSuggestionAndOffersTheList() {
        val a = fromMainMenu(SaranActivity::class.java) { it.findViewById<View>(R.id.btn_kotak_saran).performClick() }
        val subject = a.findViewById<EditText>(R.id.edtSubject)
        val saran = a.findViewById<EditText>(R.id.edtSaran)

        shadowOf(a).clickMenuItem(R.id.action_save)
        assertEquals("Tema/Subject Harus Diisi", subject.error?.toString())
        subject.setText("PARKIR")
        shadowOf(a).clickMenuItem(R.id.action_save)
        assertEquals("Kritik/Saran Harus Diisi", saran.error?.toString())
        saran.setText("Mohon tambah lahan parkir.")
        shadowOf(a).clickMenuItem(R.id.action_save)

        assertEquals("Krikit/Saran Anda berhasil terkirim", ShadowToast.getTextOfLatestToast())
        // The phone is never typed on this screen, yet the row must carry 081234567890, and the
        // subject text lands in the tema column.
        assertEquals(mapOf("ponsel" to "081234567890", "saran" to "Mohon tambah lahan parkir."),
            db.query("SELECT ponsel, saran FROM lds_saran WHERE tema = 'PARKIR'").single())
        assertEquals(listOf("", ""), listOf(subject.text.toString(), saran.text.toString()))
        val d = ShadowDialog.getLatestDialog()
        assertEquals("Kritik/Saran", d.findViewById<TextView>(R.id.txtHeader).text.toString())
        // Pressing cancel is expected to start ListSaranActivity and finish this screen, not
        // merely dismiss the dialog.
        d.findViewById<Button>(R.id.btnCancel).performClick()
        assertEquals(ListSaranActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }
}
