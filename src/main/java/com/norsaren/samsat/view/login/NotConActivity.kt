/*
 * Shows a notice text and a retry button that restarts SplashActivity and finishes this screen.
 * The message is an open string resource read in onCreate, so a subclass can change the text just
 * by overriding it.
 */
package com.norsaren.samsat.view.login

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.TextView

import com.norsaren.samsat.R

import org.jetbrains.anko.startActivity

/**
 * Shown by SplashActivity when the device is offline. Retry starts the splash again.
 */
open class NotConActivity : AppCompatActivity() {
    open val message = R.string.msg_not_con

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice)
        findViewById<TextView>(R.id.txtMsgDesc).setText(message)
        findViewById<Button>(R.id.btnRetry).setOnClickListener {
            startActivity<SplashActivity>()
            // Finishing removes the notice from the back stack, so Back after a retry does not
            // return here.
            finish()
        }
    }
}
