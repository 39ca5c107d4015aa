package com.fenvidor.pdf.camera.scanner.word

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import com.fenvidor.pdf.camera.scanner.R

class WordPreviewActivity : Activity() {
    companion object PreviewCompanion

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        setContentView(R.layout.activity_word_preview)

        val htmlPath = intent.getStringExtra("html_path")
        val webView = findViewById<WebView>(R.id.webView)
        // Fit the converted page to the screen width on load, and let the user pinch-zoom to
        // enlarge it.
        with(webView.settings) {
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            // The converted page is a local file, which a WebView only opens when allowed.
            allowFileAccess = true
        }

        // A plain path is given the file scheme; with no path there is nothing to show.
        htmlPath?.let { webView.loadUrl(if (it.startsWith("/")) "file://$it" else it) }
    }
}
