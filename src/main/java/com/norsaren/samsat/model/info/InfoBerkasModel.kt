/*
 * Mutable data holder with five string fields, each defaulting to empty.
 */
package com.norsaren.samsat.model.info

/**
 * Since every parameter has a default, JVM callers also get a no-argument constructor.
 */
data class InfoBerkasModel (

    var nopol:String = "",
    var samsat_bayar:String = "",
    var posisi_berkas:String  = "",
    var jenis_daftar:String = "",
    var tgl_daftar:String = ""
)
