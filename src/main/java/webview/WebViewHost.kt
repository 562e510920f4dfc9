package webview

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.jaltatia.tpdiscover.ui.web.TPDiscoverWebView

/**
 * A page that hosts a TPDiscoverWebView for TPDiscoverWebViewManager. Only getDiscoverWebView has
 * to be implemented; every other member defaults to null, false or a no-op.
 *
 * The manager reports a page being started through onPageFinished(view, url), its title (the page
 * drawn) through onReceivedError(url, title), and the end of loading through setProgressVisible;
 * by default these hand on to onPageStarted, onPageFinished(url, title) and onPageLoadResult.
 */
interface WebViewHost {
    fun getDiscoverWebView(): TPDiscoverWebView?

    fun getProgressBar(): ProgressBar? = null

    fun getWebViewClient(): WebViewClient? = null

    fun getWebChromeClient(): WebChromeClient? = null

    fun isDiscoverMode(): Boolean = false

    fun isPageLoading(): Boolean = false

    fun isRefreshEnabled(): Boolean = false

    /**
     * isLoading is not used; in discover mode the web view refreshes its own loading state.
     */
    fun onLoadingChanged(isLoading: Boolean) {
        if (isDiscoverMode()) {
            getDiscoverWebView()?.refreshLoadingState()
        }
    }

    fun setProgressVisible(visible: Boolean) {
        onLoadingChanged(visible)
        onPageLoadResult(visible)
    }

    fun onPageFinished(view: WebView, url: String) {
        onPageStarted(view, url)
    }

    fun onProgressChanged(view: WebView, newProgress: Int) {
    }

    fun onReceivedError(failingUrl: String, errorMessage: String) {
        onPageFinished(failingUrl, errorMessage)
    }

    fun onPageStarted(view: WebView?, url: String?) {
    }

    fun onPageFinished(url: String, title: String) {
    }

    fun onPageLoadResult(isSuccess: Boolean) {
    }
}
