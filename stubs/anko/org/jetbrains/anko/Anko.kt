// Stand-in for Anko (org.jetbrains.anko), which Maven Central does not serve: only the members the
// app calls, written from its callers.
package org.jetbrains.anko

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import java.io.Serializable

/** Starts activity [T]; each pair becomes an extra (String, Int, Long, Boolean, ... or null). */
inline fun <reified T : Any> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    for ((key, value) in params) intent.putExtra(key, value as Serializable?)
    startActivity(intent)
}

fun Context.toast(message: CharSequence) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

fun <T : View> Dialog.find(id: Int): T = findViewById<T>(id)
