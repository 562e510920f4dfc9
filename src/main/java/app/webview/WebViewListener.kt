/*
 * Receives a WebView together with a WebSettingsParams event for it.
 */
package app.webview

import android.webkit.WebView
import app.webview2.WebSettingsParams

interface WebViewListener {
    fun onWebViewEvent(view: WebView, event: WebSettingsParams)
}
