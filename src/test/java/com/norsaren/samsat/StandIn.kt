package com.norsaren.samsat

import org.junit.rules.ExternalResource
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
