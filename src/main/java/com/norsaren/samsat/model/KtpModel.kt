/*
 * Holds noktp and noponsel as mutable strings, both empty by default.
 */
package com.norsaren.samsat.model

data class KtpModel(
        var noktp: String = "",
        var noponsel: String = ""
)
