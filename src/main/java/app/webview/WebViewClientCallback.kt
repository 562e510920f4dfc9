/*
 * Declares callbacks mirroring six WebViewClient events: page start and finish, SSL and load
 * errors, URL override and request interception. Parameters here are non-null, unlike in
 * WebChromeCallback; shouldOverrideUrlLoading returns a Boolean and shouldInterceptRequest may
 * return null.
 */
package app.webview

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

interface WebViewClientCallback {
    fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?)

    fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError)

    fun onPageFinished(view: WebView, url: String)

    fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest)
            : Boolean

    fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    )

    fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse?
}
