/*
 * Hosts a web page in a WebView obtained from MellaTor and links it to native navigation. onCreate
 * reads the url and pageId extras, adds the WebView to the layout, installs the client callbacks
 * and loads pageUrl tagged with its pageId. After that, page start, page finish and main-frame
 * errors drive applyLoadState between the loading (0), content (1) and error (2) views. Script
 * events passed to handleJsEvent turn navigateTo requests into ARouter navigation, using a Bundle
 * built from the target URL and its data. Resume, stop, back presses and page results are
 * forwarded to the page through callJS, and the WebView goes back to MellaTor in onDestroy.
 */
package com.jaltatia.tpbridge

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.MimeTypeMap
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.ImageView
import app.binding.titlebar.TitleBarLayoutBinding
import app.utils.AppRecoveryUtils
import app.webview.WebViewClientCallback
import com.melsaro.ipc.R.anim as AnimResources
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.gson.TPGson
import com.jaltatia.log.TPLog
import com.jaltatia.tpbridge.utils.JsonUtils
import com.jaltatia.tpbridge.utils.callJS
import com.jaltatia.tpbridge.utils.parseQuery
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import mellator.MellaTor
import com.jaltatia.webview.view.TPWebView
import java.io.FileInputStream
import java.io.UnsupportedEncodingException

@Route(path = "/Bridge/BridgeWebViewActivity")
open class BridgeWebViewActivity : CommonBaseActivity<TitleBarLayoutBinding>() {
    companion object {
        private val TAG = BridgeWebViewActivity::class.java.simpleName
    }

    /**
     * Load state: 0 loading, 1 content shown, 2 error. Starting at 1 lets the applyLoadState(0)
     * call in setupViews take effect, since applyLoadState ignores a state equal to the current
     * one.
     */
    private var loadState: Int = 1
    private var pageUrl = ""
    private var pageId = ""
    /**
     * Last URL accepted by the navigateTo event and the millis it was accepted at, used to drop
     * repeats within 300 ms.
     */
    private var lastNavigation: Pair<String, Long> = Pair("", 0)
    /**
     * Set when AppRecoveryUtils takes over in onCreate, and passed back to it in onDestroy.
     */
    private var guarded = false
    /**
     * URL of the page now loading, written in onPageStarted and read in shouldInterceptRequest,
     * which WebView calls off the main thread.
     */
    @Volatile
    private var currentPageUrl = ""

    /**
     * Obtained from MellaTor with this activity on first access and handed back through recycle in
     * onDestroy; NONE means no locking, so first access must come from one thread.
     */
    private val pooledWebView by lazy(LazyThreadSafetyMode.NONE) {
        MellaTor.getInstance().obtain(this)
    }

    override fun initView() {
    }

    override fun createBinding(): TitleBarLayoutBinding {
        return TitleBarLayoutBinding.inflate(layoutInflater)
    }

    fun buildPageId(url: String): String {
        return url.substringAfterLast("/").substringBefore(".") + "_" + System.currentTimeMillis()
    }

    fun getWebView(): TPWebView {
        return pooledWebView
    }

    /**
     * Compares only scheme and host with pageUrl, so ports and paths are ignored, and an empty
     * pageUrl matches nothing.
     */
    private fun isTrustedOrigin(url: String): Boolean {
        val trusted = Uri.parse(pageUrl)
        val target = Uri.parse(url)
        return pageUrl.isNotEmpty() && trusted.scheme == target.scheme && trusted.host == target.host
    }

    /**
     * Returns the ARouter path navigateTo opens: a URL starting with "http" maps to this
     * activity's route, and any other string is used as the route as is.
     */
    open fun resolveUrl(url: String, dataMap: HashMap<String, Any>): String {
        if (!url.startsWith("http")) {
            return url
        } else {
            return "/Bridge/BridgeWebViewActivity"
        }
    }

    open fun buildStartUrl(): String {
        return if (pageUrl.isNotEmpty() && pageId.isNotEmpty()) {
            "$pageUrl?pageId=$pageId"
        } else {
            ""
        }
    }

    fun getPageId(): String {
        return pageId
    }

    fun getLoadState(): Int {
        return loadState
    }

    /**
     * Receives the event name from system/notifyH5LifeCycle; the base class does nothing, even for
     * DOMContentLoaded, and leaves it to subclasses.
     */
    open fun onLifeCycleEvent(event: String) {
        when (event) {
            "DOMContentLoaded" -> {
            }
        }
    }

    open fun readIntentExtras() {
        pageUrl = intent.getStringExtra("url") ?: ""
        pageId = intent.getStringExtra("pageId") ?: ""
    }

    /**
     * Needs binding set up, so it runs after setContentView. Tapping contentLayout, which is
     * visible only in the error state, reloads the start URL.
     */
    fun setupViews() {
        binding.titleBar.updateDividerVisibility(View.GONE)
        binding.titleBar.updateLeftImage { onBackPressed() }
        binding.contentLayout.setOnClickListener {
            getWebView().loadUrl(buildStartUrl())
        }
        binding.frameContent.addView(getWebView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        applyLoadState(0)
    }

    fun setupChromeClient() {
        getWebView().setWebChromeCallback(WebChromeCallbackImpl())
    }

    fun setupWebClient() {
        getWebView().setWebClientCallback(object : WebViewClientCallback {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                TPLog.i(TAG, "onPageStarted, url: $url, time: ${System.currentTimeMillis()}")
                // Remembered so that subresource requests in shouldInterceptRequest are checked
                // against the page that issued them.
                currentPageUrl = url
                applyLoadState(0)
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // Any SSL error cancels the load rather than proceeding.
                handler.cancel()
            }

            override fun onPageFinished(view: WebView, url: String) {
                TPLog.i(TAG, "onPageFinished, url: $url, time: ${System.currentTimeMillis()}")
                // Only a loading page moves to content, so a page that already reported an error
                // stays in state 2 when it finishes.
                if (getLoadState() == 0) {
                    applyLoadState(1)
                }
                onPageCommitted(view, url)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                TPLog.i(TAG, "shouldOverrideUrlLoading, url: ${request.url}")
                // Every link, whatever its scheme or host, is loaded in this same WebView, and
                // returning true stops WebView from handling it itself.
                view.loadUrl(request.url.toString())
                return true
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                // Subresource failures are only ignored; a failed main document switches to the
                // error view.
                if (request.isForMainFrame) {
                    TPLog.e(
                        TAG,
                        "onReceivedError, url: ${request.url}, error code: ${error.errorCode}, description: ${error.description}"
                    )
                    applyLoadState(2)
                }
            }

            override fun shouldInterceptRequest(
                view: WebView,
                request: WebResourceRequest
            ): WebResourceResponse? {
                TPLog.d(TAG, "intercept, url: ${request.url}")
                // A main-frame request is checked by its own URL and a subresource by
                // currentPageUrl; either must share scheme and host with pageUrl.
                if (request.url.scheme == "localfile" &&
                    isTrustedOrigin(if (request.isForMainFrame) request.url.toString() else currentPageUrl)
                ) {
                    // The URL path is opened as a file path on the device, with the MIME type
                    // guessed from its extension.
                    request.url.path?.let {
                        try {
                            return WebResourceResponse(
                                MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                                    MimeTypeMap.getFileExtensionFromUrl(
                                        it
                                    )
                                ), Charsets.UTF_8.name(), FileInputStream(it)
                            )
                        } catch (e: Exception) {
                            // Falls through to return null, which leaves the request to WebView,
                            // as happens for every request not served here.
                            TPLog.d(TAG, "intercept local file fail, path: ${request.url.path}")
                        }
                    }
                }
                return null
            }
        })
    }

    open fun onPageCommitted(view: WebView, url: String) {
    }

    @Throws(UnsupportedEncodingException::class)
    open fun handleJsEvent(eventName: String, requestParams: String) {
        when (eventName) {
            "system/navigateTo" -> {
                val jsonMap: HashMap<String, Any> = JsonUtils.fromJsonToMap(requestParams)
                val data = jsonMap["data"]
                val url = jsonMap["url"] as? String ?: ""
                // data is turned back into JSON for navigateTo, and a missing data key gives null.
                val params = data?.let { JsonUtils.toJson(it) }

                // 处理 H5 重复跳转，300毫秒内，不处理
                val currentTimeMillis = System.currentTimeMillis()
                // For example, after a navigation accepted at t=1000, the same URL at 1300 is
                // dropped and one at 1301 passes; dropped calls do not update lastNavigation.
                if (lastNavigation.first == url && lastNavigation.second + 300 >= currentTimeMillis) {
                    // 不处理
                } else {
                    lastNavigation = Pair(url, currentTimeMillis)
                    navigateTo(url, params)
                }
            }

            "system/notifyH5LifeCycle" -> {
                val jsonMap: HashMap<String, Any> = JsonUtils.fromJsonToMap(requestParams)
                // A missing or non-string event ends handling without any effect.
                val event = jsonMap["event"] as? String ?: return
                onLifeCycleEvent(event)
            }

            else -> {}
        }
    }

    @Throws(UnsupportedEncodingException::class)
    fun navigateTo(url: String, requestParams: String?) {
        val dataMap: HashMap<String, Any>? =
            TPGson.fromJson(requestParams, HashMapTypeToken().type)
        // Stops when parsing yields no map.
        dataMap ?: return
        val resolveUrl = resolveUrl(url, dataMap)
        if (resolveUrl.isNullOrEmpty()) {
            return
        }
        // Keys are added in order: url and pageId, then query parameters, then data entries, so a
        // later key with the same name replaces an earlier one.
        val bundle = Bundle()
        val baseUrl = url.substringBefore("?")
        bundle.putString("url", baseUrl)
        bundle.putString("pageId", buildPageId(baseUrl))
        parseQuery(url.substringAfter("?")).forEach {
            bundle.putString(it.key, it.value)
        }
        // Only String, Int, Boolean and Float values are copied; any other value type is left out
        // of the Bundle.
        dataMap.forEach { (key, value) ->
            when (value) {
                is String -> bundle.putString(key, value)
                is Int -> bundle.putInt(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is Float -> bundle.putFloat(key, value)
            }
        }

        ARouter.getInstance().build(resolveUrl).with(bundle).navigation()
    }

    private fun setLoadingVisible(view: ImageView, visible: Boolean) {
        if (visible) {
            view.visibility = View.VISIBLE
            view.startAnimation(AnimationUtils.loadAnimation(this, AnimResources.loadingAnim))
        } else {
            view.clearAnimation()
            view.visibility = View.GONE
        }
    }

    /**
     * A call with the current state returns at once, so the loading animation is not restarted.
     */
    fun applyLoadState(state: Int) {
        if (loadState == state) return
        loadState = state
        when (loadState) {
            0 -> {
                binding.titleBar.visibility = View.VISIBLE
                setLoadingVisible(binding.icon, true)
                binding.contentLayout.visibility = View.GONE
                binding.frameContent.visibility = View.GONE
            }

            1 -> {
                binding.titleBar.visibility = View.GONE
                setLoadingVisible(binding.icon, false)
                binding.contentLayout.visibility = View.GONE
                binding.frameContent.visibility = View.VISIBLE
            }

            2 -> {
                binding.titleBar.visibility = View.VISIBLE
                setLoadingVisible(binding.icon, false)
                binding.contentLayout.visibility = View.VISIBLE
                binding.frameContent.visibility = View.GONE
            }
        }
    }

    override fun onBackPressed() {
        // The page decides first: only a null or empty reply falls back to WebView history, and
        // then to the default back handling that leaves the activity.
        callJS(webView = getWebView(), methodName = "onBackPressed", params = "") {
            if (it.isNullOrEmpty()) {
                if (getWebView().canGoBack()) {
                    getWebView().goBack()
                } else {
                    super.onBackPressed()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery takes over, the rest of onCreate is skipped, super.onCreate included.
        guarded = AppRecoveryUtils.tryRecoverActivity(this)
        if (guarded) return
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Order matters: the extras must be read before buildStartUrl, and the views and clients
        // are set up before the URL is loaded.
        readIntentExtras()
        setupViews()
        setupWebClient()
        setupChromeClient()
        getWebView().loadUrl(buildStartUrl())
    }

    override fun onDestroy() {
        // Returns early when AppRecoveryUtils reports it has handled this destroy, so the WebView
        // is then not recycled.
        if (AppRecoveryUtils.restoreActivityState(this, guarded)) return
        MellaTor.getInstance().recycle(getWebView())
        setLoadingVisible(binding.icon, false)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The page is told about resume and stop through callJS with empty params.
        callJS(webView = getWebView(), methodName = "onResume", params = "")
    }

    override fun onStop() {
        super.onStop()
        callJS(webView = getWebView(), methodName = "onStop", params = "")
    }

    /**
     * Only resultCode 1 reaches the page, with "{}" sent in place of null data.
     */
    open fun onPageResult(resultCode: Int, data: String?) {
        when (resultCode) {
            1 -> {
                callJS(webView = getWebView(), methodName = "onPageResult", params = data ?: "{}")
            }
        }
    }
}
