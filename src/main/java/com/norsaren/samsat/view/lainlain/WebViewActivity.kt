package com.norsaren.samsat.view.lainlain

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.webkit.WebViewClient

import com.norsaren.samsat.R

/**
 * The office's web page (str_web), with its links opening in the same view.
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        val web = findViewById<WebView>(R.id.webView)
        web.webViewClient = WebViewClient()
        web.loadUrl(getString(R.string.str_web))
    }
}
