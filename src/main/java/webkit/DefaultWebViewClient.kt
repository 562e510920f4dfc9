/*
 * Default WebView callbacks that do nothing beyond leaving loading, requests and errors to
 * WebView's built-in handling. On any SSL certificate error, it refuses the load.
 */
package webkit

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.webview.WebViewClientCallback

internal class DefaultWebViewClient : WebViewClientCallback {
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {}
    /**
     * Returning false lets the WebView load the URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = false
    /**
     * Returning null lets the WebView fetch the resource normally.
     */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? = null
    override fun onPageFinished(view: WebView, url: String) {}
    /**
     * cancel() stops the load instead of proceeding past the certificate error.
     */
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) = handler.cancel()
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {}
}
