/*
 * A DelegatingWebViewClient built from an optional callback and a list of request handlers, which
 * can install itself on a WebView.
 */
package webkit

import android.webkit.WebView
import app.webview.WebRequestHandler
import app.webview.WebViewClientCallback
import web.DelegatingWebViewClient

internal class InterceptingWebViewClient(
    delegate: WebViewClientCallback?,
    interceptors: List<WebRequestHandler>
) : DelegatingWebViewClient(delegate, interceptors) {
    /**
     * The client only takes effect after this call.
     */
    fun attachTo(webView: WebView) = webView.setWebViewClient(this)
}
