/*
 * Starts ToastActivity under Robolectric, takes the dialog it opened, and checks that the dialog
 * stays visible until its cancel button is clicked.
 */
package com.norsaren.samsat.view

import android.widget.Button
import com.norsaren.samsat.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ToastActivityTest {
    @Test
    fun showsItsDialogUntilCancel() {
        Robolectric.buildActivity(ToastActivity::class.java).setup()
        // getLatestDialog returns the last dialog shown, so it is read right after setup, before
        // anything else opens one.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<Button>(R.id.btnCancel).performClick()
        assertFalse(dialog.isShowing)
    }
}
