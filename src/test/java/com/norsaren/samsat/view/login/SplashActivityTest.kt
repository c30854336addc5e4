package com.norsaren.samsat.view.login

import android.os.Looper
import android.widget.TextView
import com.norsaren.samsat.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.sqlserver.SqlServerStub
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun showsVersionThenOpensLoginWhenNoLoginIsSaved() {
        val server = SqlServerStub.start(0)
        System.setProperty("samsat.server", "127.0.0.1:${server.port}")
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            assertEquals("v1.3.2", splash.findViewById<TextView>(R.id.textAppVersion).text.toString())

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))

            assertEquals(UserLoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
            assertTrue(splash.isFinishing)
        } finally {
            server.close()
        }
    }
}
