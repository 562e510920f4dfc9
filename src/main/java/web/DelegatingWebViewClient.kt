/*
 * Routes WebViewClient callbacks to an optional WebViewClientCallback and, for resource requests,
 * to a list of WebRequestHandler interceptors. Each method that returns a value asks the delegate
 * first. A null delegate or a null result falls through to the WebViewClient default. Page start
 * and finish events are only forwarded.
 */
package web

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.webview.WebRequestHandler
import app.webview.WebViewClientCallback
import web.intercept.InterceptorChain

abstract class DelegatingWebViewClient(
    val delegate: WebViewClientCallback?,
    val interceptors: List<WebRequestHandler>,
): WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        delegate?.onPageFinished(view = view, url = url)
    }

    override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
        delegate?.onPageStarted(view = view, url = url, bitmap = bitmap)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // The superclass handler runs only when the delegate is null or its call yields null.
        delegate?.onReceivedError(view = view, request = request, error = error) ?: super.onReceivedError(view, request, error)
    }

    /**
     * HTTP error responses reach neither the delegate nor the superclass.
     */
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {}

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        delegate?.onReceivedSslError(view = view, handler = handler, error = error)
            ?: super.onReceivedSslError(view, handler, error)
    }

    /**
     * Uses the delegate's response first; otherwise runs the request through the interceptor chain
     * when interceptors are present.
     */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        // An empty interceptor list returns the superclass result without building a chain.
        // Otherwise the chain starts at index 0 and gets the same request twice: once as its
        // stored request and once as the argument to intercept.
        return delegate?.shouldInterceptRequest(view = view, request = request)
            ?: if (interceptors.isEmpty()) super.shouldInterceptRequest(view, request)
            else InterceptorChain(request, interceptors, 0).intercept(request)
    }


    /**
     * The superclass decides only when the delegate is null or returns null.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return delegate?.shouldOverrideUrlLoading(view = view, request = request)
            ?: super.shouldOverrideUrlLoading(view, request)
    }

}
