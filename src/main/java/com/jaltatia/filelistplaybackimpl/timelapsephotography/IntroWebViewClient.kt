/*
 * A WebView client that calls the default page-finished handling and adds nothing more.
 */
package com.jaltatia.filelistplaybackimpl.timelapsephotography

import android.webkit.WebView
import android.webkit.WebViewClient

class IntroWebViewClient : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

    }
}
