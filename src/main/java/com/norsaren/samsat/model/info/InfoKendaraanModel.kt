/*
 * Holds one record as nineteen mutable string properties, each defaulting to an empty string, so
 * the class can be built with no arguments and filled in field by field afterward.
 */
package com.norsaren.samsat.model.info

/**
 * As a data class, equals, hashCode, toString and copy all use all nineteen properties, so two
 * instances with the same strings compare equal.
 */
data class InfoKendaraanModel (
    var knd_nopol : String = "",
    var knd_nama: String = "",
    var alamat: String = "",
    var knd_ktp: String = "",
    var knd_hp: String = "",
    var mrk_desc: String = "",
    var jns_desc: String = "",
    var tpe_desc: String = "",
    var knd_thn_buat: String = "",
    var knd_cyl: String = "",
    var wrn_desc: String = "",
    var knd_warna: String = "",
    var knd_mesin: String = "",
    var knd_rangka: String = "",
    var knd_no_bpkb: String = "",
    var knd_sd_stnk: String = "",
    var knd_sd_notice: String = "",
    var knd_no_stnk: String = "",
    var knd_no_notice: String = ""
)
