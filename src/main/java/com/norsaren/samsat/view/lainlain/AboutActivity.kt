/*
 * Shows the about layout with a fixed version label; MainMenuAdmActivityTest expects this exact
 * text.
 */
package com.norsaren.samsat.view.lainlain

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView

import com.norsaren.samsat.R

/**
 * What the app is, with its version.
 */
class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        findViewById<TextView>(R.id.textAppVersion).text = "v1.3.2"
    }
}
