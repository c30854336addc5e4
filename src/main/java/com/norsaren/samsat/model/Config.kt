package com.norsaren.samsat.model

/**
 * App-wide state shared by the screens and the queries: the logged-in user, the vehicle last
 * checked, and the outcome of the last query.
 */
object Config {
    var ponsel = ""
    var pass = ""
    var ktp = ""
    var nama = ""
    var status = 0
    var nopol = ""
    var rangka = ""
    var kndid = ""
    var sdstnk = 0
    var thnnow = 0
    var lKonek = false
    var isSukses = false
    var connectionStatus = ""
}
