package webview

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.jaltatia.tpdiscover.ui.web.TPDiscoverWebView

/**
 * Only discoverWebView, onPageFinished and onReceivedError have to be implemented; every other
 * member defaults to null, false or a no-op.
 */
interface WebViewHost {
    val discoverWebView: TPDiscoverWebView?
    val progressBar: ProgressBar?
        get() = null

    val webViewClient: WebViewClient?
        get() = null

    val webChromeClient: WebChromeClient?
        get() = null

    val isDiscoverMode: Boolean
        get() = false

    val isPageLoading: Boolean
        get() = false

    val isRefreshEnabled: Boolean
        get() = false

    /**
     * isLoading is not used; in discover mode the web view refreshes its own loading state.
     */
    fun onLoadingChanged(isLoading: Boolean) {
        if (isDiscoverMode) {
            discoverWebView?.refreshLoadingState()
        }
    }

    fun onPageFinished(view: WebView, url: String)
    fun onProgressChanged(view: WebView, newProgress: Int) {
    }

    fun onReceivedError(failingUrl: String, errorMessage: String)
}
