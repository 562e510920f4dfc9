/*
 * Chrome callback installed by setupChromeClient: progress and title updates are ignored, and file
 * chooser requests return true while filePathCallback is left untouched.
 */
package com.jaltatia.tpbridge

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.webview.WebChromeCallback

class WebChromeCallbackImpl : WebChromeCallback {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
     return true
    }
}
