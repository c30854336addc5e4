/*
 * Opens InfoBbn2ListActivity twice with the plate set through Config. The first plate has data, so
 * its amounts and total are checked on screen. The second has none, so the test checks the notice
 * dialog and the row the screen logs into lds_lostinfo.
 */
package com.norsaren.samsat.view.daftarkendaraan

import android.widget.TextView
import com.norsaren.samsat.R
import com.norsaren.samsat.StandIn
import com.norsaren.samsat.model.Config
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InfoBbn2ListActivityTest {
    @get:Rule
    val db = StandIn()

    @Test
    fun showsTransferFeeWithItsTotalOrTheNotFoundDialog() {
        Config.ponsel = "081234567890"
        Config.nopol = "DN1234AB"
        val a = Robolectric.buildActivity(InfoBbn2ListActivity::class.java).setup().get()
        // Amounts use dots between thousands and a comma before the cents; the total is more than
        // the four listed amounts (4,050,000 against 4,193,000), so other charges go into it.
        assertEquals(listOf("DN1234AB", "Rp2.250.000,00", "Rp1.500.000,00", "Rp200.000,00", "Rp100.000,00", "Rp4.193.000,00"),
            listOf(R.id.txtNopol, R.id.txtBbn2, R.id.txtPkb, R.id.txtStnk, R.id.txtTnkb, R.id.txtTotal).map { a.findViewById<TextView>(it).text.toString() })

        Config.nopol = "DN3456GH"
        val lost = Robolectric.buildActivity(InfoBbn2ListActivity::class.java).setup().get()
        assertEquals(lost.getString(R.string.toast_info_bbn), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtMsgDesc).text.toString())
        // Exactly one lost-info row is expected for this phone and plate.
        assertEquals(1, db.query("SELECT * FROM lds_lostinfo WHERE ponsel = '081234567890' AND knd_nopol = 'DN3456GH'").size)
    }
}
