/*
 * Opens the office list once for each group extra value 1 to 3. It checks that each screen shows
 * its own header and the names of that group's offices, read by asking the adapter for every row
 * view. It then clicks an office of the first group and expects a view intent for a map address
 * built from that office.
 */
package com.norsaren.samsat.view.layanan

import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import com.norsaren.samsat.R
import com.norsaren.samsat.StandIn
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListKantorActivityTest {
    @get:Rule
    val db = StandIn()

    @Test
    fun listsTheOfficesOfEachGroupAndOpensAMap() {
        val screens = listOf("1", "2", "3").map {
            Robolectric.buildActivity(ListKantorActivity::class.java,
                Intent().putExtra("EXTRA_KANTOR_GROUP", it)).setup().get()
        }
        val shown = screens.map { a ->
            val lv = a.findViewById<ListView>(R.id.LV)
            listOf(a.findViewById<TextView>(R.id.tvHeader).text.toString()) + (0 until lv.adapter.count).map {
                lv.adapter.getView(it, null, lv).findViewById<TextView>(R.id.txtNama).text.toString() }
        }
        assertEquals(listOf(listOf("KANTOR SAMSAT INDUK", "SAMSAT DONGGALA", "SAMSAT PALU"),
            listOf("KANTOR SAMSAT PEMBANTU", "SAMSAT PEMBANTU PALU TIMUR"),
            listOf("SAMSAT KELILING", "SAMSAT KELILING PALU")), shown)

        // Position 1 is the second row of group 1, so the expected map query follows from that
        // office rather than the first.
        screens[0].findViewById<ListView>(R.id.LV).performItemClick(null, 1, 1)
        val map = shadowOf(screens[0]).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, map.action)
        assertEquals("https://maps.example.com/?q=Palu", map.dataString)
    }
}
