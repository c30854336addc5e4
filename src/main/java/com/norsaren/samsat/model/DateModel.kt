/*
 * Holds a year and month as strings, both defaulting to "0".
 */
package com.norsaren.samsat.model

data class DateModel(
        var tahun: String = "0",
        var bulan: String = "0"
)
