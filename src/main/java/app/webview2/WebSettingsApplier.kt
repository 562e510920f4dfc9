/*
 * Applies a WebSettingsParams object to a WebView when the listener's onWebViewEvent is called.
 * Every field of the params is copied onto the view's WebSettings at call time, so later changes
 * to the params take effect only on the next call.
 */
package app.webview2

import android.webkit.WebSettings
import android.webkit.WebView
import app.webview.WebViewListener

class WebSettingsApplier : WebViewListener {

    /**
     * WebView支持参数
     * @param webSettingParams WebSettingsParams
     */
    override fun onWebViewEvent(webView: WebView, webSettingParams: WebSettingsParams) {
        val mWebSettings = webView.settings
        mWebSettings.javaScriptEnabled = webSettingParams.javaScriptEnabled
        mWebSettings.javaScriptCanOpenWindowsAutomatically = webSettingParams.javaScriptCanOpenWindowsAutomatically
        mWebSettings.loadWithOverviewMode = webSettingParams.loadWithOverviewMode
        mWebSettings.useWideViewPort = webSettingParams.useWideViewPort
        mWebSettings.layoutAlgorithm = webSettingParams.layoutAlgorithm
        mWebSettings.setSupportZoom(webSettingParams.supportZoom)
        mWebSettings.builtInZoomControls = webSettingParams.builtInZoomControls
        mWebSettings.displayZoomControls = webSettingParams.displayZoomControls
        mWebSettings.loadsImagesAutomatically = webSettingParams.loadsImagesAutomatically
        mWebSettings.blockNetworkImage = webSettingParams.blockNetworkImage
        mWebSettings.domStorageEnabled = webSettingParams.domStorageEnabled
        mWebSettings.databaseEnabled = webSettingParams.databaseEnabled
        // Both modes take the int constants of WebSettings and are passed through without checks.
        mWebSettings.mixedContentMode = webSettingParams.mixedContentMode
        mWebSettings.cacheMode = webSettingParams.cacheMode
        mWebSettings.allowFileAccess = webSettingParams.allowFileAccess
        // textZoom is a percentage of the normal text size, so 150 makes text one and a half times
        // as large.
        mWebSettings.textZoom = webSettingParams.textZoom
        // A custom agent replaces the current one; otherwise the string is appended to the default
        // agent after a space. Example: "UA" plus "App" gives "UA App". Repeated non-custom calls
        // give the same agent.
        mWebSettings.userAgentString = if (webSettingParams.isUseCustomUserAgent) webSettingParams.userAgentString else WebSettings.getDefaultUserAgent(webView.context) + " " + webSettingParams.userAgentString
    }

}
