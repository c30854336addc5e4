package com.norsaren.samsat.helper

import android.widget.TextView

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale

fun TextView.clear() {
    text = "-"
}

fun String.toRupiah(): String {
    return NumberFormat.getCurrencyInstance(Locale("in", "ID"))
            .format(toDouble())
}

fun String.formatDate(): String {
    val parser = SimpleDateFormat("yyyy-MM-dd")
    val formatter = SimpleDateFormat("dd/MM/yyyy")
    return formatter.format(parser.parse(this))
}

fun String.formatTglJam(): String {
    val parser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    val formatter = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
    return formatter.format(parser.parse(this))
}
