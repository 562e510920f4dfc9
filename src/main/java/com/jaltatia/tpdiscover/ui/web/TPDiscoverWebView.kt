package com.jaltatia.tpdiscover.ui.web

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The web view of the Discover article and product pages. mIsLoading is set while a page loads
 * and cleared by TPDiscoverWebViewManager once the page is mostly drawn.
 */
class TPDiscoverWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    var mIsLoading = false

    init {
        @SuppressLint("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }

    /** Opens url as a new page. */
    fun loadPage(url: String) {
        mIsLoading = true
        loadUrl(url)
    }

    fun loadDiscoverUrl(url: String) = loadPage(url)

    /** Takes the loading state from the page's own progress. */
    fun refreshLoadingState() {
        mIsLoading = progress < 100
    }
}
