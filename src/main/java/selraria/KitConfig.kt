/*
 * Holds the settings that SelraRia.Builder fills and hands to MellaTor: auto-init and logging
 * flags, retry and concurrency values, web settings, client callbacks and request handlers.
 */
package selraria

import com.melsaro.ipc.R.color as ColorRes

import app.webview.WebChromeCallback
import app.webview.WebRequestHandler
import app.webview.WebViewClientCallback
import app.webview.WebViewListener
import app.webview2.WebSettingsApplier
import app.webview2.WebSettingsParams
import webkit.DefaultWebViewClient
import webkit.NoOpWebChromeClient

/**
 * Filled by SelraRia.Builder. The Builder can change only the var members; the val members
 * always keep these defaults.
 */
class KitConfig {

    var isAutoInit = false

    val isDebugMode = false

    var isLogEnabled = true

    val retryCount = 3

    val concurrency = ColorRes.DEFAULT_CONCURRENCY

    val configProvider: WebViewListener = WebSettingsApplier()

    var settingParams: WebSettingsParams = WebSettingsParams.Builder().build()

    var dispatcher: WebViewClientCallback = DefaultWebViewClient()

    var fileStore: WebChromeCallback = NoOpWebChromeClient()

    /**
     * The reference is fixed, but the list is mutable; addInterceptor appends to it in call order
     * and keeps duplicates.
     */
    val interceptors = ArrayList<WebRequestHandler>()
}
