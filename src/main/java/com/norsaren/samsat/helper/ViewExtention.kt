/*
 * Kotlin extension helpers for formatting strings and views, plus Java-callable static wrappers
 * for the string helpers.
 */
package com.norsaren.samsat.helper

import android.app.Activity
import android.view.View
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.SimpleAdapter
import android.widget.TextView
import com.norsaren.samsat.R

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale

fun TextView.clear() {
    // A dash is the placeholder for a field with no value.
    text = "-"
}

fun String.toRupiah(): String {
    return NumberFormat.getCurrencyInstance(Locale("in", "ID"))
            .format(toDouble())
}

fun String.formatDate(): String {
    val parser = SimpleDateFormat("yyyy-MM-dd")
    val formatter = SimpleDateFormat("dd/MM/yyyy")
    // parse reads only from the start of the string, so trailing text such as a time is ignored.
    // Input that does not begin as yyyy-MM-dd throws ParseException.
    return formatter.format(parser.parse(this))
}

fun String.formatTglJam(): String {
    val parser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    val formatter = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
    return formatter.format(parser.parse(this))
}

/**
 * The extension compiles to a static toRupiah(String), which clashes with this function's
 * signature. The JvmName gives the wrapper a distinct JVM name.
 */
@JvmName("toRupiahOf")
fun toRupiah(value: String) = value.toRupiah()

@JvmName("formatDateOf")
fun formatDate(value: String) = value.formatDate()

@JvmName("formatTglJamOf")
fun formatTglJam(value: String) = value.formatTglJam()

/**
 * Shows rows on the activity_list screen under a header: the keys in from fill the row views in
 * to, by position. Returns the list view for a click listener.
 */
fun Activity.showList(header: String, rows: List<Map<String, String>>, row: Int,
                      from: Array<String>, to: IntArray): ListView {
    setContentView(R.layout.activity_list)
    // INVISIBLE hides the spinner but keeps its layout space.
    findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
    findViewById<TextView>(R.id.tvHeader).text = header
    val lv = findViewById<ListView>(R.id.LV)
    // SimpleAdapter binds from[i] to view to[i] in each row, so both arrays must line up.
    lv.adapter = SimpleAdapter(this, rows, row, from, to)
    return lv
}
