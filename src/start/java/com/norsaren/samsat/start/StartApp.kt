// Starts the app on this machine: the SQL Server stand-in with its sample data, then the launcher
// SplashActivity under Robolectric as a phone would, following each screen it opens; prints the
// screen reached and its visible texts. Run as in README.md (an optional PHONE:PASSWORD argument is
// saved as the remembered login first).
package com.norsaren.samsat.start

import android.app.Activity
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norsaren.samsat.view.login.SplashActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.sqlserver.SqlServerStub
import java.time.Duration
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        System.getProperty("samsat.login")?.split(":", limit = 2)?.let { (ponsel, password) ->
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("regponsel", ponsel).putString("regpassword", password).commit()
        }
        var screen: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println("Screen: " + screen.javaClass.simpleName)
        // The splash navigates after its 100 ms and 3000 ms delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        for (step in 1..5) {
            val next = shadowOf(app).nextStartedActivity ?: break
            val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            screen = Robolectric.buildActivity(type, next).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            println("Screen: " + type.simpleName)
        }
        ShadowToast.getTextOfLatestToast()?.let { println("Toast: $it") }
        println("Texts on " + screen.javaClass.simpleName + ":")
        texts(screen.window.decorView).forEach { println("  $it") }
    }

    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView -> listOfNotNull((v.text?.takeIf { it.isNotBlank() } ?: v.hint)?.toString())
        else -> emptyList()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            args.firstOrNull()?.let { System.setProperty("samsat.login", it) }
            val server = SqlServerStub.start(0)
            System.setProperty("samsat.server", "127.0.0.1:${server.port}")
            val result = JUnitCore().run(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            server.close()
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
