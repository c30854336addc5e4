/*
 * Shared helpers for the info tests. form fetches the latest dialog as an AlertDialog. submitForm
 * fills its plate and frame fields, presses the positive button and drains the main looper. The
 * two text extensions read a TextView's text from an activity or a dialog.
 */
package com.norsaren.samsat.view.info

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.widget.EditText
import android.widget.TextView
import com.norsaren.samsat.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Test helper: the plate/frame form (dialog_layout1) the info screens open, filled and submitted. */
fun form() = ShadowDialog.getLatestDialog() as AlertDialog

fun submitForm(plate: String, frame: String) {
    val f = form()
    f.findViewById<EditText>(R.id.txt_Nopol)!!.setText(plate)
    f.findViewById<EditText>(R.id.txt_Rangka)!!.setText(frame)
    f.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    // Running the queued main-looper tasks here means the toast or screen change is already in
    // place when submitForm returns.
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * A missing view leaves findViewById with null, so .text throws here.
 */
fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
