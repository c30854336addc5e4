/*
 * Holds five mutable user strings, each empty by default.
 */
package com.norsaren.samsat.model

data class UserModel(
        var mponsel: String = "",
        var mpassword: String = "",
        var mstatus: String = "",
        var mktp: String = "",
        var mnama: String = ""
)
