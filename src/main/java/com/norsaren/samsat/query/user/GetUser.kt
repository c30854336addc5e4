/*
 * Looks up a user by phone number and password through a stored procedure and returns each
 * matching row as a UserModel. Each row also overwrites Config.ponsel, nama, ktp and status, so
 * after several rows Config holds the last one. An empty result still counts as success and
 * returns an empty list, so callers tell failure apart only through Config.isSukses and
 * Config.connectionStatus.
 */
package com.norsaren.samsat.query.user

import com.norsaren.samsat.model.Config
import com.norsaren.samsat.model.UserModel
import com.norsaren.samsat.server.ConnectionHelper
import java.sql.Connection

class GetUser {

    private var connect: Connection? = null
    private var isSuccess = false
    private var connectionResult = ""

    fun doInBackground( ponsel: String, password: String): List<UserModel> {
        val list = mutableListOf<UserModel>()
        try {
            connect = ConnectionHelper().connectionClass()
            val query = "EXEC _splds_sms_usrpub ?,?"

            if (connect == null) {
                connectionResult = "Check Your Internet Access!"
            } else {
                val rsEksekusi = connect!!.prepareStatement(query)
                rsEksekusi.setString(1, ponsel)
                rsEksekusi.setString(2, password)
                val rs = rsEksekusi.executeQuery()
                while (rs.next()){
                    val vponsel = rs.getString("ponsel")
                    val vpassword = rs.getString("password")
                    val vaktif = rs.getString("aktif")
                    val vktp = rs.getString("ktp")
                    val vnama = rs.getString("nama")

                    Config.ponsel = vponsel
                    Config.nama = vnama
                    Config.ktp =vktp
                    // aktif is read as a string and parsed here. A null or non-numeric value
                    // throws, and the catch block marks the call as failed, yet rows added before
                    // that one stay in the returned list.
                    Config.status = vaktif.toInt()

                    list += UserModel(
                        mponsel = vponsel,
                        mpassword = vpassword,
                        mstatus = vaktif,
                        mktp = vktp,
                        mnama = vnama
                    )
                }
                connectionResult = "Success"
                isSuccess = true
            }
        } catch (ex: Exception) {
            isSuccess = false
            connectionResult = ex.message.toString()
        } finally {
            connect?.close()
            Config.isSukses = isSuccess
            Config.connectionStatus = connectionResult
        }
        return list
    }
}
