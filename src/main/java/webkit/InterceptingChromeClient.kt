/*
 * A DelegatingWebChromeClient built around an optional callback that can install itself on a
 * WebView.
 */
package webkit

import android.webkit.WebView
import app.webview.WebChromeCallback
import web.DelegatingWebChromeClient

internal class InterceptingChromeClient(delegate: WebChromeCallback?): DelegatingWebChromeClient(delegate) {
    /**
     * The client only takes effect after this call.
     */
    fun attachTo(webView: WebView) = webView.setWebChromeClient(this)
}
