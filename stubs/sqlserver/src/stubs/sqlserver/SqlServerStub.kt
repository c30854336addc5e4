// Stand-in for the office's SQL Server, for tests and runs. It speaks the part of TDS 7.1 that
// jTDS 1.3.1 uses with its default settings (login, SQL batches, sp_prepare / sp_execute /
// sp_executesql) and hands the SQL on to an in-process H2 database in MSSQLServer mode, loaded
// from stubs/sqlserver/data: samsat_schema.sql, samsat_data.sql and the procedures of
// samsat_procs.sql (`EXEC name a, b` runs the statements listed under `-- proc name`, with
// ?1, ?2... bound to the call's arguments).
package stubs.sqlserver

import org.h2.tools.RunScript
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.EOFException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.sql.Connection
import java.sql.DriverManager
import java.sql.ResultSet
import java.sql.SQLException
import kotlin.concurrent.thread

class SqlServerStub private constructor(private val server: ServerSocket) {
    val port: Int = server.localPort
    private val url = "jdbc:h2:mem:samsat$port;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE"
    // Kept open for the life of the stand-in: it holds the in-memory database and serves query().
    private val db: Connection = DriverManager.getConnection(url)
    private val procs = text("samsat_procs.sql").split("\n-- proc ").drop(1).associate { block ->
        block.substringBefore('\n').trim().lowercase() to
            block.substringAfter('\n').split(';').map { it.trim() }.filter { it.isNotEmpty() }
    }

    init {
        reset()
        thread(isDaemon = true) {
            while (!server.isClosed) {
                val socket = try { server.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) { serve(socket) }
            }
        }
    }

    /** Drops everything and loads the schema and the sample data again. */
    fun reset() {
        db.createStatement().use { it.execute("DROP ALL OBJECTS") }
        for (f in listOf("samsat_schema.sql", "samsat_data.sql")) RunScript.execute(db, text(f).reader())
    }

    /** Runs [sql] on H2 directly, with [args] bound in order; each row maps column label to text. */
    fun query(sql: String, vararg args: Any?): List<Map<String, String?>> = db.prepareStatement(sql).use { ps ->
        args.forEachIndexed { i, a -> ps.setObject(i + 1, a) }
        if (!ps.execute()) return emptyList()
        val rs = ps.resultSet
        val rows = ArrayList<Map<String, String?>>()
        while (rs.next()) rows += (1..rs.metaData.columnCount).associate { rs.metaData.getColumnLabel(it) to rs.getString(it) }
        rows
    }

    fun close() {
        server.close()
        db.close()
    }

    private fun text(name: String) = SqlServerStub::class.java.getResource("/$name")!!.readText()

    private fun serve(socket: Socket) = socket.use {
        val input = DataInputStream(socket.getInputStream().buffered())
        val h2 = DriverManager.getConnection(url)
        val prepared = ArrayList<String>()
        h2.use {
            while (true) {
                val (type, msg) = read(input) ?: break
                val r = Out()
                when (type) {
                    0x10 -> login(r)
                    0x01 -> run(h2, String(msg, Charsets.UTF_16LE), emptyList(), r, false)
                    0x03 -> rpc(h2, In(msg), prepared, r)
                    0x06 -> r.done(0xFD, 0x20, 0)
                    else -> break
                }
                send(socket, r.toByteArray())
            }
        }
    }

    private fun read(input: DataInputStream): Pair<Int, ByteArray>? {
        val msg = ByteArrayOutputStream()
        val head = ByteArray(8)
        do {
            try { input.readFully(head) } catch (e: EOFException) { return null }
            val body = ByteArray(((head[2].toInt() and 255) shl 8 or (head[3].toInt() and 255)) - 8)
            input.readFully(body)
            msg.write(body)
        } while (head[1].toInt() and 1 == 0)
        return head[0].toInt() to msg.toByteArray()
    }

    private fun send(socket: Socket, data: ByteArray) {
        val out = ByteArrayOutputStream()
        var at = 0
        do {
            val n = minOf(4088, data.size - at)
            val last = if (at + n == data.size) 1 else 0
            out.write(byteArrayOf(4, last.toByte(), (n + 8 shr 8).toByte(), (n + 8).toByte(), 0, 55, 1, 0))
            out.write(data, at, n)
            at += n
        } while (at < data.size)
        socket.getOutputStream().write(out.toByteArray())
    }

    /**
     * Any login is accepted without checking user or password, unlike SQL Server, which rejects
     * credentials it does not know.
     */
    private fun login(r: Out) {
        r.token(0xE3) { b(1).bv("db_samsat_sulteng").bv("master") }
        r.token(0xE3) { b(7).b(5).write(COLLATION); b(0) }
        r.token(0xAD) { b(1).b(0x71).b(0).b(0).b(1).bv("SQL Server").b(8).b(0).b(0).b(0) }
        r.done(0xFD, 0, 0)
    }

    private fun rpc(h2: Connection, m: In, prepared: MutableList<String>, r: Out) {
        val id = m.u16().let { if (it == 0xFFFF) m.u16() else { m.str(it * 2); -1 } }
        m.u16()
        val params = ArrayList<String?>()
        while (m.at < m.b.size) params += m.param()
        // Only procedure ids 10, 11 and 12 are served. A call by name gets id -1 and ends in error
        // 2812, unlike SQL Server, which runs the named procedure.
        when (id) {
            11 -> { // sp_prepare: handle (output), declarations, statement, options
                prepared += params[2]!!
                r.b(0xAC).s(0).bv("@handle").b(1).s(0).s(0).b(0x26).b(4).b(4).i(prepared.size)
                r.done(0xFE, 0, 0)
            }
            12 -> run(h2, prepared[params[0]!!.toInt() - 1], params.drop(1), r, true)
            10 -> run(h2, params[0]!!, params.drop(2), r, true)
            else -> { r.error(2812, "Could not find stored procedure '$id'."); r.done(0xFE, 2, 0) }
        }
    }

    /** Runs one statement text with the values of @P0, @P1...; answers rows, counts or the error. */
    private fun run(h2: Connection, sql: String, values: List<String?>, r: Out, rpc: Boolean) {
        var status = 0
        try {
            val exec = EXEC.matchEntire(sql.trim())
            // Any batch that mentions @@MAX_PRECISION is answered with the single value 38 alone,
            // unlike SQL Server, which runs the whole batch.
            if (sql.contains("@@MAX_PRECISION")) rows(h2.createStatement().executeQuery("SELECT 38"), r, rpc)
            else if (exec != null) {
                val name = exec.groupValues[1].substringAfterLast('.').trim('[', ']')
                val body = procs[name.lowercase()] ?: throw SQLException("Could not find stored procedure '$name'.", "42000", 2812)
                val args = exec.groupValues[2].split(',').map { it.trim() }.filter { it.isNotEmpty() }.map { a ->
                    PARAM.matchEntire(a)?.let { values[it.groupValues[1].toInt()] } ?: a.removePrefix("N").trim('\'')
                }
                for (st in body) h2.prepareStatement(st).use { ps ->
                    for (i in 1..ps.parameterMetaData.parameterCount) ps.setString(i, args.getOrNull(i - 1))
                    if (ps.execute()) rows(ps.resultSet, r, rpc)
                }
            } else {
                val order = PARAM.findAll(sql).map { it.groupValues[1].toInt() }.toList()
                h2.prepareStatement(PARAM.replace(sql, "?")).use { ps ->
                    order.forEachIndexed { i, p -> ps.setString(i + 1, values[p]) }
                    if (ps.execute()) rows(ps.resultSet, r, rpc) else r.done(if (rpc) 0xFF else 0xFD, 0x11, ps.updateCount)
                }
            }
        } catch (e: SQLException) {
            // Errors carry H2's own codes and messages, or 50000 when the code is out of range,
            // not the numbers SQL Server would report.
            r.error(if (e.errorCode in 1..99999) e.errorCode else 50000, e.message ?: "error")
            status = 2
        }
        r.done(if (rpc) 0xFE else 0xFD, status, 0)
    }

    /** A result set as NVARCHAR columns: COLMETADATA, ROWs, then a DONE(INPROC) with the count. */
    private fun rows(rs: ResultSet, r: Out, rpc: Boolean) {
        val n = rs.metaData.columnCount
        r.b(0x81).s(n)
        // Every column is described the same way whatever its H2 type, unlike SQL Server, which
        // reports each column's own type, so numbers and dates reach the driver as text.
        for (c in 1..n) r.s(0).s(1).b(0xE7).s(8000).apply { write(COLLATION) }.bv(rs.metaData.getColumnLabel(c))
        var count = 0
        while (rs.next()) {
            r.b(0xD1)
            for (c in 1..n) rs.getString(c)?.toByteArray(Charsets.UTF_16LE).let { v -> if (v == null) r.s(0xFFFF) else r.s(v.size).write(v) }
            count++
        }
        r.done(if (rpc) 0xFF else 0xFD, 0x11, count)
    }

    private class Out : ByteArrayOutputStream() {
        fun b(v: Int) = apply { write(v) }
        fun s(v: Int) = b(v and 255).b(v shr 8 and 255)
        fun i(v: Int) = s(v and 0xFFFF).s(v ushr 16)
        fun u(t: String) = apply { write(t.toByteArray(Charsets.UTF_16LE)) }
        fun bv(t: String) = b(t.length).u(t)
        fun token(type: Int, body: Out.() -> Unit) = Out().apply(body).let { b(type).s(it.size()).write(it.toByteArray()) }
        fun done(type: Int, status: Int, count: Int) = b(type).s(status).s(if (status and 0x10 != 0) 0xC1 else 0).i(count)
        fun error(number: Int, msg: String) = token(0xAA) { i(number).b(1).b(16).s(msg.length).u(msg).bv("SAMSAT").bv("").s(1) }
    }

    private class In(val b: ByteArray) {
        var at = 0
        fun u8() = b[at++].toInt() and 255
        fun u16() = u8() or (u8() shl 8)
        fun str(bytes: Int) = String(b, at, bytes, Charsets.UTF_16LE).also { at += bytes }

        /** One RPC parameter (name, status, TYPE_INFO, value) as text; jTDS's setString / handles only. */
        fun param(): String? {
            str(u8() * 2)
            u8()
            return when (val type = u8()) {
                0x26 -> { u8(); val n = u8(); var v = 0L; for (k in 0 until n) v = v or (u8().toLong() shl 8 * k); if (n == 0) null else v.toInt().toString() }
                0xE7 -> { u16(); at += 5; val n = u16(); if (n == 0xFFFF) null else str(n) }
                else -> throw IllegalStateException("RPC parameter type $type is not served")
            }
        }
    }

    companion object {
        private val COLLATION = byteArrayOf(9, 4, 0xD0.toByte(), 0, 0x34)
        private val EXEC = Regex("(?is)exec(?:ute)?\\s+([\\w.\\[\\]]+)(.*)")
        private val PARAM = Regex("@P(\\d+)")

        /** Listens on 127.0.0.1:[port] (0 = any free port) with the sample data loaded. */
        fun start(port: Int) = SqlServerStub(ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")))

        @JvmStatic
        fun main(args: Array<String>) {
            val stub = start(args.firstOrNull()?.toInt() ?: 14330)
            println("SQL Server stand-in on 127.0.0.1:${stub.port}; run the app with -Dsamsat.server=127.0.0.1:${stub.port}")
            Thread.currentThread().join()
        }
    }
}
