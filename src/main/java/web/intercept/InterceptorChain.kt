/*
 * Chain of web request handlers: each chain points at one handler and passes it a chain for the
 * next index, so a handler can answer or delegate; past the last handler the result is null.
 */
package web.intercept

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

import app.webview.WebRequestHandler
import app.webview.WebRequestInterceptor

class InterceptorChain(
    val request: WebResourceRequest,
    val interceptors: List<WebRequestHandler>,
    val index: Int
) : WebRequestInterceptor {
    override fun intercept(webResourceRequest: WebResourceRequest): WebResourceResponse? {
        if (index >= interceptors.size) {
            return null
        }
        val chain = InterceptorChain(webResourceRequest, interceptors, index + 1)
        return interceptors[index].handleRequest(chain)
    }

    override fun request(): WebResourceRequest {
        return this.request
    }
}
