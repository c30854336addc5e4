package com.norsaren.samsat.model.info

/**
 * One PKB / BBN-II assessment as the info screens show it. Amounts are numbers as text; total
 * leaves BBN-II out and totalnbbn adds it.
 */
data class InfoPkbModel (
    var nama_wp: String = "",
    var jatuh_tempo: String = "",
    var bbn2: String = "",
    var pkb: String = "",
    var denda_pkb: String = "",
    var swdkllj: String = "",
    var denda_swdkllj: String = "",
    var stnk: String = "",
    var tnkb: String = "",
    var total: String = "",
    var totalnbbn: String = "",
    var berlaku: String = "",
    var tglsdstnk: String = "",
    var tgl_now: String = ""
)
