/*
 * Checks where the splash screen sends the user under each start-up condition. With no saved login
 * it goes to the login screen. A saved login the server still accepts leads to the admin main menu
 * and records a login row with the app version. A changed password sends the user back to login
 * with a toast. An unreachable server leads to the maintenance notice, and no network leads to the
 * not-connected notice, both with a retry button that restarts the splash. The cases share one
 * test and build on each other's state, so their order matters.
 */
package com.norsaren.samsat.view.login

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.Button
import android.widget.TextView
import com.norsaren.samsat.R
import com.norsaren.samsat.StandIn
import com.norsaren.samsat.model.DateModel
import com.norsaren.samsat.query.GetDate
import com.norsaren.samsat.view.MainMenuAdmActivity
import org.junit.Assert.assertEquals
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
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule
    val db = StandIn()

    /** Starts the splash, waits out its delays and returns it with the screen it opened. */
    private fun splash(): Pair<SplashActivity, Intent> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Idling 3100 ms lets the delayed hand-off run before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        assertTrue(splash.isFinishing)
        return splash to shadowOf(splash).nextStartedActivity
    }

    private fun assertRetryRestarts(notice: Intent) {
        // The notice is built from the very intent the splash sent, so any extras it carries reach
        // the new screen.
        val screen = Robolectric.buildActivity(Class.forName(notice.component!!.className) as Class<Activity>, notice).setup().get()
        screen.findViewById<Button>(R.id.btnRetry).performClick()
        assertEquals(SplashActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun startFollowsTheConnectionAndTheSavedLogin() {
        val today = LocalDate.now()
        // GetDate runs straight on the test thread and must report the current year and month as
        // plain numbers without leading zeros.
        assertEquals(DateModel(today.year.toString(), today.monthValue.toString()), GetDate().doInBackground())
        val (first, toLogin) = splash()
        assertEquals("v1.3.2", first.findViewById<TextView>(R.id.textAppVersion).text.toString())
        assertEquals(UserLoginActivity::class.java.name, toLogin.component!!.className)

        val app = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("regponsel", "081234567890").putString("regpassword", "1234").commit()
        val toMenu = splash().second
        assertEquals(MainMenuAdmActivity::class.java.name, toMenu.component!!.className)
        assertEquals("081234567890", toMenu.getStringExtra("EXTRA_PONSEL"))
        assertEquals("1.3.2", db.query("SELECT versi FROM lds_sms_login WHERE ponsel = '081234567890'").single()["versi"])

        // Changing the stored password makes the saved one stale, and the splash must then fall
        // back to the login screen.
        db.query("UPDATE lds_sms_user SET password = '4321' WHERE ponsel = '081234567890'")
        assertEquals(UserLoginActivity::class.java.name, splash().second.component!!.className)
        assertEquals("Nomor Ponsel atau Password Tidak Sesuai...!, Periksa Kembali Data Anda.", ShadowToast.getTextOfLatestToast())

        // Nothing normally listens on port 1, so connections fail and the splash takes the
        // maintenance path; the property stays set for the rest of the test.
        System.setProperty("samsat.server", "127.0.0.1:1")
        val down = splash().second
        assertEquals(UnderMaintenanceActivity::class.java.name, down.component!!.className)
        assertRetryRestarts(down)

        // With no active network the splash is expected to decide at once: the not-connected
        // screen is read right after setup, with no looper idling.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val offline = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val notCon = shadowOf(offline).nextStartedActivity
        assertEquals(NotConActivity::class.java.name, notCon.component!!.className)
        assertRetryRestarts(notCon)
    }
}
