/*
 * Checks the payment-history screen. A frame that does not match the plate gives a toast, and a
 * matching pair shows a header with the prefixed plate and one row per payment.
 */
package com.norsaren.samsat.view.info

import android.widget.ListView
import android.widget.TextView
import com.norsaren.samsat.R
import com.norsaren.samsat.StandIn
import com.norsaren.samsat.loggedIn
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InfoRiwayatActivityTest {
    @get:Rule
    val db = StandIn()

    @Test
    fun listsThePaymentsOfAMatchingPlate() {
        loggedIn()
        val a = Robolectric.buildActivity(InfoRiwayatActivity::class.java).setup().get()
        submitForm("1234AB", "54321")
        assertEquals("NOPOL: DN1234AB dan NOKA: 54321 Tidak Sesuai...!, Periksa Kembali Data Anda", ShadowToast.getTextOfLatestToast())

        submitForm("1234AB", "12345")
        assertEquals("RIWAYAT SAMSAT\nDN1234AB", a.text(R.id.tvHeader))
        val lv = a.findViewById<ListView>(R.id.LV)
        // Each row is built through getView and read as the four listed fields, in that order.
        val rows = (0 until lv.adapter.count).map { i ->
            val row = lv.adapter.getView(i, null, lv)
            listOf(R.id.txtTglBayar, R.id.txtTglSkpd, R.id.txtJmlBayar, R.id.txtSkpdSeri).map { row.findViewById<TextView>(it).text.toString() }
        }
        // Two rows, latest payment first, both with the same amount.
        assertEquals(listOf(listOf("15/08/2024", "17/08/2024", "Rp1.643.000,00", "A-0012345"),
            listOf("14/08/2023", "17/08/2023", "Rp1.643.000,00", "A-0009876")), rows)
    }
}
