package com.norsaren.samsat

import android.app.Activity
import android.content.Intent
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.view.MainMenuAdmActivity
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.sqlserver.SqlServerStub

/**
 * Shared test support: the SQL Server stand-in (stubs/sqlserver), started once per JVM on a free
 * port. As a rule (`@get:Rule val db = StandIn()`) it points the app at the stand-in through
 * `samsat.server` and reloads the sample data before each test.
 */
class StandIn : ExternalResource() {
    override fun before() {
        System.setProperty("samsat.server", "127.0.0.1:${server.port}")
        server.reset()
    }

    /** Reads (or changes) the stand-in's database directly. */
    fun query(sql: String, vararg args: Any?) = server.query(sql, *args)

    companion object {
        val server: SqlServerStub by lazy { SqlServerStub.start(0) }
    }
}

/** Config as a login as the sample user leaves it. */
fun loggedIn() {
    Config.ponsel = "081234567890"
    Config.ktp = "7271010101900001"
}

/**
 * Logs in as the sample user (Config as a login leaves it), opens the main menu as the login screen
 * does, lets [go] act on it and opens the screen it starts.
 */
fun <T : Activity> fromMainMenu(type: Class<T>, go: (MainMenuAdmActivity) -> Unit): T {
    loggedIn()
    val menu = Robolectric.buildActivity(MainMenuAdmActivity::class.java,
        Intent().putExtra("EXTRA_PONSEL", Config.ponsel)).setup().get()
    go(menu)
    return Robolectric.buildActivity(type, shadowOf(menu).nextStartedActivity).setup().get()
}
