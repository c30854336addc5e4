/*
 * Runs the BBN-II info screen through the shared plate and frame form. A mismatched pair gives a
 * toast, and a matching pair fills the amounts and validity. After the form is reopened from the
 * menu, a plate without data shows the notice dialog, puts a dash in the total and logs the lookup
 * in lds_lostinfo.
 */
package com.norsaren.samsat.view.info

import com.norsaren.samsat.R
import com.norsaren.samsat.StandIn
import com.norsaren.samsat.loggedIn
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
class InfoBbn2ActivityTest {
    @get:Rule
    val db = StandIn()

    @Test
    fun showsBbnWithItsTotalThenTheNotFoundNotice() {
        loggedIn()
        val a = Robolectric.buildActivity(InfoBbn2Activity::class.java).setup().get()
        // The form is already open after setup, so it can be submitted without a menu click.
        submitForm("DN7890IJ", "12345")
        assertEquals("NOPOL: DN7890IJ dan NOKA: 12345 Tidak Sesuai...!, Periksa Kembali Data Anda", ShadowToast.getTextOfLatestToast())

        submitForm("1234AB", "12345")
        // The plate was typed without a prefix and comes back as DN1234AB.
        assertEquals(listOf("DN1234AB", "Rp2.250.000,00", "Rp1.500.000,00", "Rp200.000,00", "Rp4.193.000,00", "17/08/2026"),
            listOf(R.id.txtNopol, R.id.txtBbn2, R.id.txtPkb, R.id.txtStnk, R.id.txtTotal, R.id.txtBerlaku).map { a.text(it) })

        shadowOf(a).clickMenuItem(R.id.action_info)
        submitForm("DN3456GH", "98765")
        assertTrue(ShadowDialog.getLatestDialog().text(R.id.txtMsgDesc).startsWith("Informasi Bea Balik Nama (BBN-II) tidak dapat ditampilkan"))
        assertEquals("-", a.text(R.id.txtTotal))
        // This query passes bound arguments instead of literals in the SQL.
        assertEquals(1, db.query("SELECT * FROM lds_lostinfo WHERE ponsel = ? AND knd_nopol = ?", "081234567890", "DN3456GH").size)
    }
}
