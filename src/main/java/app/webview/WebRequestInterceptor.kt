/*
 * Pairs a WebResourceRequest with a method that may produce a response for it.
 */
package app.webview

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

interface WebRequestInterceptor {
    fun request(): WebResourceRequest

    fun intercept(request: WebResourceRequest): WebResourceResponse?
}
