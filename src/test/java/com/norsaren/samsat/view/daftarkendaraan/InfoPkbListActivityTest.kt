/*
 * Checks InfoPkbListActivity for four plates chosen through Config: a renewal and an endorsement
 * with their amounts, a zero total, and a plate with no assessment. open sets the shared Config
 * fields before each build, so every activity reads the values of its own call. texts and
 * dialogText read the views of the activity and of the latest dialog.
 */
package com.norsaren.samsat.view.daftarkendaraan

import android.os.Looper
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InfoPkbListActivityTest {
    @get:Rule
    val db = StandIn()

    /** Opens the screen for [nopol] the way the vehicle lists do: through Config. */
    private fun open(nopol: String, kndid: String): InfoPkbListActivity {
        Config.ponsel = "081234567890"
        Config.nopol = nopol
        Config.kndid = kndid
        // The 100 ms idle runs work the activity posts to the main looper after setup, so the
        // views are filled before they are read.
        return Robolectric.buildActivity(InfoPkbListActivity::class.java).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    }

    /**
     * Returns the texts in the order of ids, so the list comparisons depend on that order.
     */
    private fun texts(a: InfoPkbListActivity, vararg ids: Int) = ids.map { a.findViewById<TextView>(it).text.toString() }

    /**
     * Reads whichever dialog was shown last, so it must be called right after opening the screen
     * that should show it.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtMsgDesc).text.toString()

    @Test
    fun showsRenewalOrEndorsementAmountsAndOpensHistory() {
        val a = open("DN5678CD", "2")
        // The total adds up: 1,700,000 + 255,000 + 70,000 + 20,000 + 100,000 + 60,000 = 2,205,000.
        // The last field is one year after the due date.
        assertEquals(listOf("INFO PKB\n(PEMBAHARUAN)", "DN5678CD", "BUDI SANTOSO", "02/03/2024", "Rp1.700.000,00", "Rp255.000,00",
            "Rp70.000,00", "Rp20.000,00", "Rp100.000,00", "Rp60.000,00", "Rp2.205.000,00", "02/03/2025"),
            texts(a, R.id.textHeader, R.id.txtNopol, R.id.txtNama, R.id.txtJatuhTempo, R.id.txtPkb, R.id.txtDendaPkb, R.id.txtSwdkllj,
                R.id.txtDendaSwdkllj, R.id.txtStnk, R.id.txtTnkb, R.id.txtTotal, R.id.txtBerlaku))
        shadowOf(a).clickMenuItem(R.id.action_history)
        // Only the target class of the started intent is checked, not its extras.
        assertEquals(ListHistoryByListActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        // The other plate gets the endorsement header and its own total.
        assertEquals(listOf("INFO PKB\n(PENGESAHAN)", "Rp1.643.000,00"), texts(open("DN1234AB", "1"), R.id.textHeader, R.id.txtTotal))
    }

    @Test
    fun zeroTotalAndMissingAssessmentShowTheirDialogs() {
        val zero = open("DN9012EF", "3")
        // A zero total is still formatted, as Rp0,00, and it brings up the tax-period dialog.
        assertEquals("Rp0,00", texts(zero, R.id.txtTotal)[0])
        assertEquals(zero.getString(R.string.toast_info_masapajak), dialogText())

        val lost = open("DN3456GH", "4")
        // With no assessment, the fields fall back to a dash.
        assertEquals(listOf("-", "-"), texts(lost, R.id.txtNopol, R.id.txtTotal))
        assertEquals(lost.getString(R.string.toast_info_pkb), dialogText())
        // The screen clears Config.kndid and records the missing plate in lds_lostinfo under the
        // phone set in open.
        assertEquals(listOf("", "081234567890"), listOf(Config.kndid, db.query("SELECT ponsel FROM lds_lostinfo WHERE knd_nopol = 'DN3456GH'").single()["ponsel"]))
    }
}
