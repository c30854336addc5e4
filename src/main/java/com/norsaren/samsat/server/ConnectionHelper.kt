/*
 * Opens a SQL Server connection through the jTDS JDBC driver, and the samsat.server system
 * property can override the server address. connectionClass returns null on any failure instead of
 * throwing, and records the result in Config.lKonek and Config.connectionStatus. The user query
 * classes later overwrite that status with their own.
 */
package com.norsaren.samsat.server

import android.os.StrictMode
import android.util.Log
import com.norsaren.samsat.model.Config
import com.norsaren.samsat.model.DateModel
import java.sql.Connection
import java.sql.DriverManager
import java.sql.SQLException

class ConnectionHelper {

    private val srv = System.getProperty("samsat.server", "203.0.113.10") //Server Name or server IP
    private val db = "db_samsat_sulteng" // DataBaseName
    private val uid = "db_user" //userId
    private val password = "YOUR_DB_PASSWORD" //Password
    private val appname = "LdSAndroidv1"
    private var dateModel = DateModel("","")

    fun connectionClass(): Connection? {
        // This permits network access on the calling thread without StrictMode raising an error.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        var connection: Connection? = null
        // Resetting lKonek first means a failed attempt cannot leave a true value behind from an
        // earlier call.
        Config.lKonek = false
        val connectionURL = "jdbc:jtds:sqlserver://$srv;databaseName=$db;user=$uid;password=$password;" +
                "AppName=$appname;connectTimeout=25;socketTimeout=25"
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver")
            connection = DriverManager.getConnection(connectionURL)
            Config.lKonek = true
        } catch (se: SQLException) {
            Log.e("error from SQL : ", se.message.toString())
            dateModel = DateModel("0","0")
            Config.lKonek = false
        } catch (e: ClassNotFoundException) {
            Log.e("error from Class : ", e.message.toString())
            dateModel = DateModel("0","0")
            Config.lKonek = false
        } catch (e: Exception) {
            Log.e("error from Exception : ", e.message.toString())
            dateModel = DateModel("0","0")
            Config.lKonek = false
        }
        // On failure the connection is null, so the status becomes the text "null".
        Config.connectionStatus = "$connection"
        return connection
    }

}
