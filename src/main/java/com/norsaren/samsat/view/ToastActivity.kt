/*
 * Shows toast_layout as the activity's content and again inside a dialog. The dialog has no title,
 * a transparent background and the R.style.animation window animation. It can be cancelled, and
 * its btnCancel button dismisses it.
 */
package com.norsaren.samsat.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.Button

import com.norsaren.samsat.R

class ToastActivity: Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.toast_layout)
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        // windowAnimations is set on the window's attribute object, which the dialog window uses
        // when it animates on show and dismiss.
        var lp = window.attributes // set the animation
        lp.windowAnimations = R.style.animation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.toast_layout)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
        dialog.setCancelable(true)
        dialog.show()
        btnCancel.setOnClickListener { dialog.dismiss() }
    }
}
