/*
 * Tests the requested-vehicle list: its rows and statuses, the toast for unverified rows, the
 * action dialog of a verified row and where each of its buttons leads, deletion with confirmation,
 * the add form with its checks, and the empty-list dialog. The helpers share one pattern. open
 * arrives from the main menu, col renders every adapter row to read one column, and tap clicks a
 * list position. form fills and submits the latest AlertDialog, then runs the looper so the result
 * is shown. The data comes from the StandIn rule and changes only through the tests' own deletes
 * and saves.
 */
package com.norsaren.samsat.view.daftarkendaraan

import android.content.DialogInterface
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.norsaren.samsat.R
import com.norsaren.samsat.StandIn
import com.norsaren.samsat.fromMainMenu
import com.norsaren.samsat.model.Config
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ListKendByReqActivityTest {
    @get:Rule
    val db = StandIn()

    private fun open(): ListKendByReqActivity {
        // The 50 ms idle after arrival lets the list load before it is read.
        return fromMainMenu(ListKendByReqActivity::class.java) { it.findViewById<View>(R.id.btn_addKb).performClick() }
            .also { idle(50) }
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun col(a: ListKendByReqActivity, id: Int): List<String> {
        val lv = a.findViewById<ListView>(R.id.LV)
        // Each row is built fresh through getView, so the column reflects the adapter's current
        // data rather than what is on screen.
        return (0 until lv.adapter.count).map { lv.adapter.getView(it, null, lv).findViewById<TextView>(id).text.toString() }
    }

    /**
     * Passes a null view, so the item handler is expected to use only the position.
     */
    private fun tap(a: ListKendByReqActivity, pos: Int) = a.findViewById<ListView>(R.id.LV).performItemClick(null, pos, 0)

    private fun form(nopol: String, rangka: String) {
        // The cast holds only while the latest dialog is the support AlertDialog that holds the
        // form; otherwise it throws.
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        d.findViewById<EditText>(R.id.txt_Nopol)!!.setText(nopol)
        d.findViewById<EditText>(R.id.txt_Rangka)!!.setText(rangka)
        // The positive button triggers the checks; idle() then runs everything due on the main
        // looper without moving the clock.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Used after a rejected submit, while the latest dialog is still the form.
     */
    private fun field(id: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<EditText>(id)!!

    @Test
    fun listsRequestsOpensActionsOfVerifiedOnesAndDeletes() {
        val a = open()
        // The four seeded requests appear in this order, and the statuses below line up with them.
        assertEquals(listOf("DN5678CD", "DN3456GH", "DN9012EF", "DN1234AB"), col(a, R.id.txtNopol))
        assertEquals(listOf("MENUNGGU VERIFIKASI", "TIDAK TERKONFIRMASI", "TERVERIFIKASI", "TERVERIFIKASI"), col(a, R.id.txtStatus))

        // Rows 0 and 1 are not verified, so a tap shows a toast naming the row's plate instead of
        // the action dialog.
        for (i in 0..1) {
            tap(a, i)
            assertEquals("Data kendaraan dengan Nopol ${col(a, R.id.txtNopol)[i]} belum terverifikasi...!.\nInfo PKB tidak dapat ditampilkan.",
                ShadowToast.getTextOfLatestToast())
        }
        val targets = mapOf(R.id.btn_aksi_info_pkb to InfoPkbListActivity::class.java, R.id.btn_aksi_info_bbn to InfoBbn2ListActivity::class.java,
            R.id.btn_aksi_riwayat to ListHistoryByListActivity::class.java)
        for ((button, target) in targets) {
            // Clearing Config first shows that each tap sets nopol and kndid again, rather than
            // keeping the previous iteration's values.
            Config.nopol = ""; Config.kndid = ""
            tap(a, 3)
            val d = ShadowDialog.getLatestDialog()
            assertEquals("NOPOL DN1234AB", d.findViewById<TextView>(R.id.txtHeader).text.toString())
            d.findViewById<Button>(button).performClick()
            // nextStartedActivity removes the intent it returns, so each iteration sees only its
            // own start.
            assertEquals(target.name, shadowOf(a).nextStartedActivity.component!!.className)
            assertEquals(listOf("DN1234AB", "1"), listOf(Config.nopol, Config.kndid))
        }

        tap(a, 2)
        // Delete asks for confirmation in a second dialog, and its OK button performs the removal.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_aksi_hapus).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnOk).performClick()
        assertEquals("Sukses menghapus daftar kendaraan dengan Nomor Polisi: DN9012EF", ShadowToast.getTextOfLatestToast())
        // The 500 ms wait lets the list reload; DN9012EF is gone and the other rows keep their
        // order.
        idle(500)
        assertEquals(listOf("DN5678CD", "DN3456GH", "DN1234AB"), col(a, R.id.txtNopol))
    }

    @Test
    fun addFormChecksItsFieldsThenPutsTheRequestInTheListAsWaiting() {
        val a = open()
        shadowOf(a).clickMenuItem(R.id.action_addnew)
        form("", "11223")
        // An empty plate gets a field error while the frame text stays, so the form remains open
        // for correction.
        assertEquals(listOf("Isi nomor polisi", "11223"), listOf(field(R.id.txt_Nopol).error?.toString(), field(R.id.txt_Rangka).text.toString()))
        form("7890ij", "1122")
        // The field shows the plate upper-cased but without its prefix, and a four-digit frame
        // gets its own error.
        assertEquals(listOf("7890IJ", "noka 5 digit terakhir"), listOf(field(R.id.txt_Nopol).text.toString(), field(R.id.txt_Rangka).error?.toString()))
        form("7890ij", "99999")
        // The toast shows DN7890IJ, so the prefix is added before the plate and frame are checked
        // together.
        assertEquals("NOPOL: DN7890IJ dan NOKA: 99999 Tidak Sesuai...!, Periksa Kembali Data Anda", ShadowToast.getTextOfLatestToast())

        form("7890ij", "11223")
        assertEquals("Sukses simpan data kendaraan Anda dengan Nomor Polisi: DN7890IJ", ShadowToast.getTextOfLatestToast())
        idle(500)
        // After the save and a reload, the new request is first in the list with the waiting
        // status.
        assertEquals(listOf("DN7890IJ", "MENUNGGU VERIFIKASI"), listOf(col(a, R.id.txtNopol)[0], col(a, R.id.txtStatus)[0]))

        shadowOf(a).clickMenuItem(R.id.action_addnew)
        // Typing the prefix in lower case gives the same plate and the same success toast.
        form("dn7890ij", "11223")
        assertEquals("Sukses simpan data kendaraan Anda dengan Nomor Polisi: DN7890IJ", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emptyListShowsTheEmptyDialogWhoseOkOpensTheAddForm() {
        // Emptying lds_reqkb before opening forces the empty-list dialog.
        db.query("DELETE FROM lds_reqkb")
        val a = open()
        val d = ShadowDialog.getLatestDialog()
        assertEquals(listOf(a.getString(R.string.toast_kosong), a.getString(R.string.toast_req)),
            listOf(R.id.txtHeader, R.id.txtMsgDesc).map { d.findViewById<TextView>(it).text.toString() })
        // OK on the empty dialog leads straight to the add form, recognized by its header.
        d.findViewById<Button>(R.id.btnOk).performClick()
        assertEquals("TAMBAH DATA", (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(R.id.txtHeader)!!.text.toString())
    }
}
