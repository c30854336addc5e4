/*
 * Drives the main menu under Robolectric against the StandIn database. It covers the guard that
 * closes the menu without a login, each button and toolbar item with the intent it starts, the
 * drawer, the two-step Back and logout. It also covers the change-password, about and web screens
 * that the menu opens. Robolectric records started intents instead of launching them, so the
 * helpers turn each click into that intent, and launch builds the screen from it.
 */
package com.norsaren.samsat.view

import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.norsaren.samsat.R
import com.norsaren.samsat.StandIn
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.query.user.GetUser
import com.norsaren.samsat.view.daftarkendaraan.ListKendByKtpActivity
import com.norsaren.samsat.view.daftarkendaraan.ListKendByReqActivity
import com.norsaren.samsat.view.info.InfoBbn2Activity
import com.norsaren.samsat.view.info.InfoBerkasActivity
import com.norsaren.samsat.view.info.InfoPkbActivity
import com.norsaren.samsat.view.info.InfoRiwayatActivity
import com.norsaren.samsat.view.lainlain.AboutActivity
import com.norsaren.samsat.view.lainlain.ListNewsActivity
import com.norsaren.samsat.view.lainlain.ListSmsInboxActivity
import com.norsaren.samsat.view.lainlain.ListSmsOutboxActivity
import com.norsaren.samsat.view.lainlain.SaranActivity
import com.norsaren.samsat.view.lainlain.WebViewActivity
import com.norsaren.samsat.view.laporjual.LaporJualActivity
import com.norsaren.samsat.view.layanan.ListKantorActivity
import com.norsaren.samsat.view.login.UserChangePassActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainMenuAdmActivityTest {
    @get:Rule
    val db = StandIn()
    /**
     * Set by open(); every test that touches it calls open() first.
     */
    private lateinit var menu: MainMenuAdmActivity

    /** Logs in (GetUser sets Config.ponsel and ktp) and opens the main menu as the login screen does. */
    private fun open() {
        GetUser().doInBackground("081234567890", "1234")
        val intent = Intent(RuntimeEnvironment.getApplication(), MainMenuAdmActivity::class.java).putExtra("EXTRA_PONSEL", "081234567890")
        menu = Robolectric.buildActivity(MainMenuAdmActivity::class.java, intent).setup().get()
        // Idling runs anything the menu posted during setup before the test acts on it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns the intent the click started, or null. nextStartedActivity removes it from the
     * queue, so the next call reads a fresh one.
     */
    private fun click(id: Int): Intent? {
        menu.findViewById<View>(id).performClick()
        return shadowOf(menu).nextStartedActivity
    }

    /**
     * Fails if no handler takes the item id; otherwise returns the intent it started.
     */
    private fun item(id: Int): Intent? {
        assertTrue(menu.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0))
        return shadowOf(menu).nextStartedActivity
    }

    /**
     * Checks that the intent targets cls and builds that screen from it, so the screen sees the
     * extras the menu set.
     */
    private fun <T> launch(cls: Class<T>, intent: Intent?): T where T : android.app.Activity {
        assertEquals(cls.name, intent!!.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    @Test
    fun guardClosesTheMenuWithoutALogin() {
        // With both login fields empty, the menu is started with no EXTRA_PONSEL, which is what
        // trips the guard.
        Config.ponsel = ""
        Config.ktp = ""
        val guarded = Robolectric.buildActivity(MainMenuAdmActivity::class.java).setup().get()
        assertTrue(guarded.isFinishing)
        assertEquals("Restart Aplikasi, Silahkan Login Kembali", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun everyButtonOpensItsScreen() {
        open()
        assertFalse(menu.isFinishing)
        for ((id, cls) in listOf(R.id.info_pkb_button to InfoPkbActivity::class.java, R.id.info_bbn_button to InfoBbn2Activity::class.java,
                R.id.info_berkas to InfoBerkasActivity::class.java, R.id.info_riwayat to InfoRiwayatActivity::class.java,
                R.id.btn_addKb to ListKendByReqActivity::class.java, R.id.btn_kotak_saran to SaranActivity::class.java,
                R.id.btn_kabar_samsat to ListNewsActivity::class.java))
            // Only the target screen matters for these plain buttons.
            assertEquals(cls.name, click(id)!!.component!!.className)
        // The three office buttons open the same list screen and differ only in the group extra.
        for ((id, group) in listOf(R.id.btn_ktr_induk to "1", R.id.btn_ktr_pembantu to "2", R.id.btn_ktr_mobile to "3")) {
            val kantor = click(id)!!
            assertEquals(listOf(ListKantorActivity::class.java.name, group), listOf(kantor.component!!.className, kantor.getStringExtra("EXTRA_KANTOR_GROUP")))
        }
        // These two screens receive the logged-in phone as EXTRA_PONSEL.
        for ((id, cls) in listOf(R.id.btn_lapor_jual to LaporJualActivity::class.java, R.id.btn_list_kend to ListKendByKtpActivity::class.java)) {
            val next = click(id)!!
            assertEquals(listOf(cls.name, "081234567890"), listOf(next.component!!.className, next.getStringExtra("EXTRA_PONSEL")))
        }
    }

    @Test
    fun everyMenuItemBackTwiceAndTheDrawer() {
        open()
        for ((id, cls) in listOf(R.id.action_changepass to UserChangePassActivity::class.java, R.id.action_smsinbox to ListSmsInboxActivity::class.java,
                R.id.action_smsoutbox to ListSmsOutboxActivity::class.java, R.id.action_about to AboutActivity::class.java,
                R.id.action_web to WebViewActivity::class.java))
            assertEquals(cls.name, item(id)!!.component!!.className)
        click(R.id.info_pkb_button)
        assertEquals("081234567890", item(R.id.action_changepass)!!.getStringExtra("EXTRA_PONSEL"))
        // Chat uses the str_apiwa string as the intent's data.
        assertEquals(menu.getString(R.string.str_apiwa), item(R.id.action_chatwa)!!.dataString)
        val share = item(R.id.action_share)!!
        // Share wraps a send intent in a chooser, and its text invites the reader to install the
        // app.
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Instal Aplikasi"))
        // Rate opens the store page for the app's package.
        assertEquals("market://details?id=com.norsaren.samsat", item(R.id.action_rate)!!.dataString)

        val drawer = menu.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The drawer is opened without animation so it starts fully open; the nav item must then
        // close it.
        drawer.openDrawer(GravityCompat.START, false)
        assertTrue(menu.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_menu, 0))
        // Closing animates over time, so the looper is advanced by a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        drawer.computeScroll() // nothing draws under Robolectric: settle the slide as a frame would
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        // The first Back starts nothing and only warns with a toast; the second starts the home
        // screen.
        menu.onBackPressed()
        assertNull(shadowOf(menu).nextStartedActivity)
        assertEquals("Tekan tombol kembali sekali lagi untuk menutup aplikasi.", ShadowToast.getTextOfLatestToast())
        menu.onBackPressed()
        assertTrue(shadowOf(menu).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))

        val prefs = PreferenceManager.getDefaultSharedPreferences(menu)
        // Stored credentials are what logout is expected to clear.
        prefs.edit().putString("regponsel", "081234567890").putString("regpassword", "1234").commit()
        item(R.id.action_logout)
        // Logout leaves the default preferences fully empty and finishes the menu.
        assertTrue(prefs.all.isEmpty() && menu.isFinishing)
    }

    @Test
    fun changePasswordChecksTheFieldsAndTheOldPasswordThenChangesIt() {
        open()
        val screen = launch(UserChangePassActivity::class.java, item(R.id.action_changepass))
        val old = screen.findViewById<EditText>(R.id.pass_old)
        val new = screen.findViewById<EditText>(R.id.pass_new)
        // Fills both fields and presses save in the toolbar.
        fun save(o: String, n: String) {
            old.setText(o)
            new.setText(n)
            shadowOf(screen).clickMenuItem(R.id.action_save)
        }
        // Checks apply in this order. Both empty sets no error. An empty old field is flagged
        // first, then an empty new field. The same password twice gives a toast, and a new one
        // under four characters is flagged. A wrong old password gives a toast and an error naming
        // the phone, and the screen stays open.
        save("", "")
        assertEquals(listOf(null, null), listOf(old.error, new.error))
        save("", "4321")
        assertEquals(listOf("Password Lama", null), listOf(old.error?.toString(), new.error))
        save("1234", "")
        assertEquals("Password Baru", new.error.toString())
        save("1234", "1234")
        assertEquals("Periksa kembali data Anda...!!!", ShadowToast.getTextOfLatestToast())
        save("1234", "432")
        assertEquals("Password minimal 4 digit", new.error.toString())
        save("0000", "4321")
        assertEquals("Password Tidak Sesuai...!, Periksa Kembali Data Anda", ShadowToast.getTextOfLatestToast())
        assertEquals("Password Lama Tidak Sesuai dengan Nomor Ponsel 081234567890", old.error.toString())
        assertFalse(screen.isFinishing)

        // A valid change stores the new password, queues an SMS with it, shows a toast and
        // finishes the screen.
        save("1234", "4321")
        assertEquals("4321", db.query("SELECT password FROM lds_sms_user WHERE ponsel = '081234567890'").single()["password"])
        assertEquals(1, db.query("SELECT * FROM lds_sms_out WHERE message = 'Password baru akun Samsat Anda: 4321'").size)
        assertEquals("Sukses Merubah Password, Periksa SMS Masuk pada Nomor Ponsel 081234567890", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aboutShowsTheVersionAndWebLoadsTheOfficePage() {
        open()
        val about = launch(AboutActivity::class.java, item(R.id.action_about))
        // Matches the fixed label that AboutActivity sets.
        assertEquals("v1.3.2", about.findViewById<TextView>(R.id.textAppVersion).text.toString())
        val web = launch(WebViewActivity::class.java, item(R.id.action_web))
        // The web view's last loaded address is the str_web string.
        assertEquals(web.getString(R.string.str_web), shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
