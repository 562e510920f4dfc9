/*
 * Returns a WebResourceResponse, or null, for the request reached through the given interceptor.
 */
package app.webview

import android.webkit.WebResourceResponse

interface WebRequestHandler {
    fun handleRequest(interceptor: WebRequestInterceptor): WebResourceResponse?
}
