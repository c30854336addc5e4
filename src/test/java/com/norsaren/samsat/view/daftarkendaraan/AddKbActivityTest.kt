/*
 * Drives the add-vehicle form of AddKbActivity against the database of the StandIn rule. Each
 * save() call fills the plate and frame fields, clicks the save menu item, lets the main looper
 * run and returns the latest toast text. All checks share one activity and run in sequence: two
 * already-registered plates, an empty plate, an empty frame, a short frame, an unknown plate and a
 * mismatched pair. A final successful save is then read back from lds_reqkb.
 */
package com.norsaren.samsat.view.daftarkendaraan

import android.os.Looper
import android.widget.EditText
import com.norsaren.samsat.R
import com.norsaren.samsat.StandIn
import com.norsaren.samsat.model.Config
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AddKbActivityTest {
    @get:Rule
    val db = StandIn()

    @Test
    fun checksThePlateAndFrameThenSavesTheRequest() {
        // The saved request is keyed on this phone number, as the query at the end shows.
        Config.ponsel = "081234567890"
        val a = Robolectric.buildActivity(AddKbActivity::class.java).setup().get()
        val nopol = a.findViewById<EditText>(R.id.edtNopol)
        val rangka = a.findViewById<EditText>(R.id.edtRangka)
        // The 500 ms idle lets delayed main-looper work finish before the toast is read; the
        // result is null if no toast was ever shown.
        fun save(n: String, r: String): String? {
            nopol.setText(n)
            rangka.setText(r)
            shadowOf(a).clickMenuItem(R.id.action_save)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            return ShadowToast.getTextOfLatestToast()
        }

        assertEquals("Data sudah terdaftar...!, Periksa Kembali Data Anda", save("1234ab", "12345"))
        // The rejected duplicate leaves both fields empty, so the form is cleared after that
        // outcome.
        assertEquals(listOf("", ""), listOf(nopol.text.toString(), rangka.text.toString()))
        // Lower-case input with the prefix already typed gets the same already-registered message.
        assertEquals("Data sudah terdaftar...!, Periksa Kembali Data Anda", save("dn5678cd", "67890"))
        // An empty field gets an error on the field itself, so the returned toast is not checked
        // here.
        save("", "11223")
        assertEquals("Nomor Polisi Harus Diisi", nopol.error?.toString())
        save("DN7890IJ", "")
        assertEquals("Lima Digit Terakhir Nomor Rangka Harus Diisi", rangka.error?.toString())
        // A four-digit frame is refused even though the plate is valid.
        assertEquals("Nomor Rangka 5 digit terakhir...!, Periksa Kembali Data Anda", save("DN7890IJ", "1122"))
        assertEquals("Nomor Polisi Tidak Ditemukan...!, Periksa Kembali Data Anda", save("DN0000XX", "11223"))
        assertEquals("Nomor Polisi dan Nomor Rangka Tidak Sesuai...!, Periksa Kembali Data Anda", save("DN7890IJ", "99999"))

        // A plate typed without its region code gets "DN" in front, as on the other screens.
        assertEquals("Sukses simpan data kendaraan Anda dengan Nomor Polisi: DN7890IJ", save("7890ij", "11223"))
        // single() fails unless exactly one row matches, so the successful save must insert one
        // request under the upper-cased plate with the waiting status.
        assertEquals(mapOf("rangka" to "11223", "status" to "MENUNGGU VERIFIKASI"),
            db.query("SELECT rangka, status FROM lds_reqkb WHERE ponsel = '081234567890' AND knd_nopol = 'DN7890IJ'").single())
    }
}
