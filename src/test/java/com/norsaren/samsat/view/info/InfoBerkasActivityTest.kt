/*
 * Checks the file-position screen. A matching plate and frame fill the registration fields. After
 * the form is reopened, a mismatched frame and then a plate not in process each give a toast, and
 * the position field ends up empty.
 */
package com.norsaren.samsat.view.info

import com.norsaren.samsat.R
import com.norsaren.samsat.StandIn
import com.norsaren.samsat.loggedIn
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InfoBerkasActivityTest {
    @get:Rule
    val db = StandIn()

    @Test
    fun showsTheFilePositionOrTellsItIsNotInProcess() {
        loggedIn()
        val a = Robolectric.buildActivity(InfoBerkasActivity::class.java).setup().get()
        // Typed without a prefix; the plate shown has DN added.
        submitForm("5678CD", "67890")
        assertEquals(listOf("DN5678CD", "01/03/2025", "PEMBAHARUAN", "PROSES CETAK", "SAMSAT PALU"),
            listOf(R.id.txtNopol, R.id.txtTgl_Daftar, R.id.txtJenis_Daftar, R.id.txtPosisi_Berkas, R.id.txtLokasi_Bayar).map { a.text(it) })

        shadowOf(a).clickMenuItem(R.id.action_info)
        submitForm("DN9012EF", "12345")
        assertEquals("NOPOL: DN9012EF dan NOKA: 12345 Tidak Sesuai...!, Periksa Kembali Data Anda", ShadowToast.getTextOfLatestToast())
        // 54321 raises no mismatch toast for this plate, yet no file is in process for it, which
        // gives the second toast.
        submitForm("DN9012EF", "54321")
        assertEquals("Data Info Posisi Berkas Tidak Dapat Ditampilkan....!, Pastikan Nopol yang Anda masukkan sedang berproses di Kantor Samsat",
            ShadowToast.getTextOfLatestToast())
        // The position filled by the first lookup is cleared by the time of this check.
        assertEquals("", a.text(R.id.txtPosisi_Berkas))
    }
}
