/*
 * Tests the vehicle list keyed on the ID number. The first test reaches it from the main menu,
 * renders rows through the ListView adapter and taps a row, which fills Config and opens its PKB
 * info. The second test sets an unknown ID number in Config, reads the empty-list dialog and
 * checks that its cancel button finishes the activity.
 */
package com.norsaren.samsat.view.daftarkendaraan

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.norsaren.samsat.R
import com.norsaren.samsat.StandIn
import com.norsaren.samsat.fromMainMenu
import com.norsaren.samsat.model.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ListKendByKtpActivityTest {
    @get:Rule
    val db = StandIn()

    @Test
    fun listsTheUsersVehiclesAndOpensPkbOfTheTappedOne() {
        // fromMainMenu is given the target class and the click on the main-menu button that should
        // lead there.
        val a = fromMainMenu(ListKendByKtpActivity::class.java) { it.findViewById<View>(R.id.btn_list_kend).performClick() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

        // The header puts the ID number after a newline and a space.
        assertEquals("NO KTP/TDP\n 7271010101900001", a.findViewById<TextView>(R.id.tvHeader).text.toString())
        val lv = a.findViewById<ListView>(R.id.LV)
        // getView with a null convertView builds a fresh row for position 1, the second vehicle.
        val row = lv.adapter.getView(1, null, lv)
        assertEquals(2, lv.adapter.count)
        assertEquals(listOf("DN5678CD", "MH4KLK98WWT088225", "02/03/2024", "NT-0002"),
            listOf(R.id.txtNopol, R.id.txtNoKa, R.id.txtTglSkpd, R.id.txtNoSkpd).map { row.findViewById<TextView>(it).text.toString() })

        // Tapping the second row must set Config.nopol and Config.kndid before InfoPkbListActivity
        // starts.
        lv.performItemClick(row, 1, 1)
        assertEquals(InfoPkbListActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals(listOf("DN5678CD", "2"), listOf(Config.nopol, Config.kndid))
    }

    @Test
    fun unknownKtpShowsTheEmptyDialogWhoseCancelCloses() {
        Config.ktp = "7271999999990009"
        val a = Robolectric.buildActivity(ListKendByKtpActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

        val d = ShadowDialog.getLatestDialog()
        assertEquals(listOf(a.getString(R.string.toast_kosong), a.getString(R.string.toast_nik)),
            listOf(R.id.txtHeader, R.id.txtMsgDesc).map { d.findViewById<TextView>(it).text.toString() })
        d.findViewById<Button>(R.id.btnCancel).performClick()
        // The 400 ms idle gives work queued after the click time to run before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertTrue(a.isFinishing)
    }
}
