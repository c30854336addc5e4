/*
 * Walks the vehicle sale report screen end to end. The date field opens a date picker whose pick
 * is written as dd/MM/yyyy, and each empty field in turn blocks the save with its own error. Three
 * saves then meet an unknown plate, a failed write and a success. The failure is forced by
 * renaming the lds_laporjual table through the rule's database and renaming it back, so the same
 * filled form is saved twice. Each save is followed by idling the main looper 500 ms before the
 * toast is read.
 */
package com.norsaren.samsat.view.laporjual

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.norsaren.samsat.R
import com.norsaren.samsat.StandIn
import com.norsaren.samsat.fromMainMenu
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LaporJualActivityTest {
    @get:Rule
    val db = StandIn()

    @Test
    fun mainMenuOpensSaleReportThatPicksDateChecksAndSaves() {
        val a = fromMainMenu(LaporJualActivity::class.java) { it.findViewById<View>(R.id.btn_lapor_jual).performClick() }
        val f = listOf(R.id.edtNopol, R.id.edtTanggal, R.id.edtNama, R.id.edtAlamat, R.id.edtNomorHp).map { a.findViewById<EditText>(it) }

        f[1].performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Months count from zero in DatePickerDialog, so month 2 appears as 03 in the field.
        picker.updateDate(2025, 2, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("05/03/2025", f[1].text.toString())

        // The checks run in field order; an empty date is filled with today.
        f[1].setText("")
        val errors = listOf("Nomor Polisi Harus Diisi", "Tanggal Opgab Harus Diisi", "Nama Lengkap Pembeli Harus Diisi",
            "Alamat Pembeli Harus Diisi", "Nomor HP Pembeli Harus Diisi")
        val values = listOf("dn0000xx", null, "rahmat hidayat", "JL. HASANUDDIN 3, PALU", "082111222333")
        // Each pass saves once, expects the error on field i only, then fills that field. The date
        // is never set by the loop because the save that flagged it has already filled it with
        // today, which is what lets the next pass reach the name field.
        for (i in 0..4) {
            shadowOf(a).clickMenuItem(R.id.action_save)
            assertEquals(errors[i], f[i].error?.toString())
            values[i]?.let { f[i].setText(it) }
        }
        // Today is formatted the way the field shows it, and the same string must later reach the
        // tgl_jual column.
        val today = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Date())
        assertEquals(today, f[1].text.toString())

        shadowOf(a).clickMenuItem(R.id.action_save)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("Nomor Polisi Tidak Ditemukan. Periksa Kembali Data Anda", ShadowToast.getTextOfLatestToast())
        // An unknown plate empties the plate field and marks it, while the other fields stay
        // filled for the next try.
        assertEquals(listOf("", "Nopol Tidak Ditemukan"), listOf(f[0].text.toString(), f[0].error?.toString()))

        f[0].setText("dn1234ab")
        db.query("ALTER TABLE lds_laporjual RENAME TO lds_laporjual_off")
        // This save gets past the plate check and fails at the write; the plate field keeps its
        // text so the form can be sent again unchanged.
        shadowOf(a).clickMenuItem(R.id.action_save)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("Gagal simpan data laporan jual kendaraan.", ShadowToast.getTextOfLatestToast())
        assertEquals("dn1234ab", f[0].text.toString())
        db.query("ALTER TABLE lds_laporjual_off RENAME TO lds_laporjual")
        shadowOf(a).clickMenuItem(R.id.action_save)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("Sukses simpan data laporan jual kendaraan dengan Nomor Polisi: DN1234AB", ShadowToast.getTextOfLatestToast())
        // The plate and the name are stored upper-cased, the session phone goes in ponsel and the
        // buyer's number in hp.
        assertEquals(mapOf("ponsel" to "081234567890", "knd_nopol" to "DN1234AB", "tgl_jual" to today, "nama" to "RAHMAT HIDAYAT",
            "alamat" to "JL. HASANUDDIN 3, PALU", "hp" to "082111222333"),
            db.query("SELECT ponsel, knd_nopol, tgl_jual, nama, alamat, hp FROM lds_laporjual").single())
        // A success clears all five fields.
        assertEquals(listOf("", "", "", "", ""), f.map { it.text.toString() })
    }
}
