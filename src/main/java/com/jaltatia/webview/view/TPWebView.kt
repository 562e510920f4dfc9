/*
 * A WebView configured from a KitConfig. Assigning webViewParams replaces the config and runs
 * applySettings, which may enable JavaScript and register a WebBridge, sets the background, lets
 * the config's provider adjust the settings, and attaches request-intercepting web and chrome
 * clients. The callback setters store their callback in the config and attach a fresh wrapper, so
 * a later applySettings keeps those callbacks. The constructors don't apply the config; that waits
 * for an assignment or an explicit applySettings call.
 */
package com.jaltatia.webview.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.WebView
import app.webview.WebChromeCallback
import app.webview.WebRequestHandler
import app.webview.WebViewClientCallback
import selraria.KitConfig
import galverel.router.WebBridge
import webkit.InterceptingChromeClient
import webkit.InterceptingWebViewClient

class TPWebView : WebView {

    private var params = KitConfig()
    var webViewParams: KitConfig
        get() = params
        set(value) {
            this.params = value
            applySettings()
        }


    /**
     * This is read from the current config on each access, so a replaced config only affects
     * clients created afterwards.
     */
    val interceptors: List<WebRequestHandler>
        get() = params.interceptors

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context) : this(context, null)

    fun applySettings() {
        val extender = webViewParams
        if (extender.isLogEnabled) {
            // These flags are set before onWebViewEvent runs, so the provider sees them and can
            // override them.
            extender.settingParams.javaScriptEnabled = true
            extender.settingParams.domStorageEnabled = true

            val webViewJsInterface = WebBridge(this)
            webViewJsInterface.registerInterface()
        }
        val castShadows = extender.concurrency
        setBackgroundResource(castShadows)
        extender.configProvider.onWebViewEvent(this, extender.settingParams)
        val webViewClientWrapper = InterceptingWebViewClient(extender.dispatcher, interceptors)
        webViewClientWrapper.attachTo(this)
        val chromeClientWrapper = InterceptingChromeClient(extender.fileStore)
        chromeClientWrapper.attachTo(this)

    }

    override fun destroy() {
        // The chrome client is cleared and the view is detached from its parent before the base
        // destroy runs.
        setWebChromeClient(null)
        val parent = this.parent
        val viewGroup = if (parent is ViewGroup) parent else null
        viewGroup?.removeView(this)

        clearHistory()
        stopLoading()
        settings.javaScriptEnabled = false
        removeAllViews()
        super.destroy()
    }

    fun setWebChromeCallback(callback: WebChromeCallback) {
        params.fileStore = callback
        val chromeClientWrapper = InterceptingChromeClient(params.fileStore)
        chromeClientWrapper.attachTo(this)
    }

    fun setWebClientCallback(callback: WebViewClientCallback) {
        params.dispatcher = callback
        val webViewClientWrapper = InterceptingWebViewClient(params.dispatcher, interceptors)
        webViewClientWrapper.attachTo(this)
    }
}
