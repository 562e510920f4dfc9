/*
 * Configures a discover-page WebView supplied by a WebViewHost once, from the constructor:
 * settings, a chrome client, a page client, a JavaScript image bridge and back-key handling.
 * Unless the host supplies its own clients, the built-in ones drive the host's progress bar
 * through page start, progress and finish, and turn automatic image loading off while a page
 * loads. Video full-screen swaps the WebView for a FullscreenHolder on the activity's decor view,
 * and customView marks that state for the back key, the close button and onHideCustomView. When
 * the host enables refresh, page images get click handlers that call ImageBridge, which opens
 * TPDiscoverWebImageActivity.
 */
package com.jaltatia.tpdiscover.ui.web

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebChromeClient.CustomViewCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import app.util.unwrapActivity

import com.jaltatia.log.TPLog
import com.jaltatia.tpdiscover.ui.base.BaseDiscoverActivity

import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.dimen as DimenRes
import com.melsaro.ipc.R.drawable as DrawableRes
import webview.WebViewHost

class TPDiscoverWebViewManager(private val delegate: WebViewHost) {

    /**
     * Resolved from the WebView's context and null when that context does not unwrap to a
     * BaseDiscoverActivity; then full-screen, weixin links, popup WebViews and image opening have
     * no activity to work with.
     */
    private var activity: BaseDiscoverActivity<*, *>? = null
    private var initialized = false

    /**
     * Every step reads the WebView again through the delegate and does nothing when it is null.
     */
    init {
        val tpWebView = delegate.getDiscoverWebView()
        activity = tpWebView?.context?.unwrapActivity() as? BaseDiscoverActivity<*, *>

        initialized = true

        applySettings()
        setupChromeClient()
        setupWebViewClient()
        setupJsBridge()
    }


    private fun setupJsBridge() {
        val webView = delegate.getDiscoverWebView()
        webView?.apply {
            if (delegate.isRefreshEnabled()) {
                // Exposes ImageBridge to page scripts as window.imageListener, the name the script
                // injected in onProgressChanged calls; both are gated by the same isRefreshEnabled
                // check.
                addJavascriptInterface(ImageBridge(), INTERFACE_NAME_IMAGE_BRIDGE)
            }
        }
        // Consumes back only on key release and only while a custom view is showing, so back
        // leaves full-screen instead of reaching the activity; every other key returns false and
        // is left to the default handling.
        webView?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP && customView != null) {
                exitFullscreen()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
    }

    private fun applySettings() {
        delegate.getDiscoverWebView()?.settings?.apply {
            loadsImagesAutomatically = true
            setSupportMultipleWindows(delegate.isPageLoading())
            javaScriptCanOpenWindowsAutomatically = true
        }
    }

    private fun setupChromeClient() {
        delegate.getDiscoverWebView()?.webChromeClient =
            delegate.getWebChromeClient() ?: object : WebChromeClient() {
                override fun getVideoLoadingProgressView(): View? {
                    val frameLayout = activity?.let { FrameLayout(it) }
                    frameLayout?.layoutParams =
                        FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    return frameLayout
                }

                override fun onHideCustomView() {
                    exitFullscreen()
                }

                override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                    enterFullscreen(view, callback)
                }

                override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                    // A new window is granted only when the hit test is a link, an image link or
                    // unknown: a fresh WebView is put on the transport and the message is sent
                    // back. Any other hit type refuses the window.
                    val result = view?.hitTestResult ?: return false
                    val type = result.type
                    when (type) {
                        WebView.HitTestResult.UNKNOWN_TYPE, WebView.HitTestResult.SRC_ANCHOR_TYPE, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
                            val transport = (resultMsg?.obj) as? WebView.WebViewTransport
                            transport?.webView = activity?.let { WebView(it) }
                            resultMsg?.sendToTarget()
                        }
                        else -> return false
                    }
                    return true
                }

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    view?.let { delegate.onProgressChanged(it, newProgress) }
                    delegate.getProgressBar()?.progress = newProgress
                    // From 80 percent on, the load counts as done. The loading flag is cleared
                    // once and the host is told whether progress should be visible; onPageFinished
                    // checks the same flag, so only the first of the two reports. For example,
                    // with progress at 80 then 100, the first call reports and both re-inject the
                    // click script and hide the bar.
                    if (newProgress >= 80) {
                        if (delegate.getDiscoverWebView()?.mIsLoading == true) {
                            delegate.getDiscoverWebView()?.mIsLoading = false
                            delegate.setProgressVisible(!hasLoadError)
                        }
                        // 为页面中的图片设置点击事件，点击时通过 imageListener 打开图片
                        if (delegate.isRefreshEnabled()) {
                            delegate.getDiscoverWebView()?.loadUrl("javascript:(function(){\n\"use strict\";\nvar objs = document.getElementsByTagName(\"img\");\nvar imgUrl = \"\";\nfor(var i = 0;i < objs.length; i++){\n   imgUrl += objs[i].src + ',';\n   objs[i].onclick = function()\n       {\n           window.imageListener.openImage(this.src);\n       }\n}\n})()")
                        }
                        delegate.getProgressBar()?.visibility = View.GONE
                    }
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)

                    val fixedTitle: String? = title?.replace("http://", "https://")

                    val fixedLoadUrl: String? = view?.url?.replace("http://", "https://")

                    if (fixedTitle != fixedLoadUrl) {
                        delegate.onReceivedError(fixedLoadUrl.orEmpty(), title.orEmpty())
                    }
                }
            }
    }

    private fun setupWebViewClient() {
        delegate.getDiscoverWebView()?.webViewClient =
            delegate.getWebViewClient() ?: object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    // The progress bar is reset and image loading turned off for every request
                    // not handed to another app, even when the request has no URL.
                    val url = request?.url?.toString()
                    // weixin links are handed to another app and consumed, so the WebView never
                    // loads them.
                    if (url != null && handleWeixinUrl(url)) {
                        return true
                    }
                    prepareLoading()
                    // A request without a URL is left to the WebView to load; otherwise the base
                    // class decides.
                    if (url == null) return false
                    return super.shouldOverrideUrlLoading(view, request)
                }

                private fun prepareLoading() {
                    val host = delegate
                    val webView = host.getDiscoverWebView()
                    webView?.settings?.apply {
                        loadsImagesAutomatically = false
                    }
                    host.getProgressBar()?.apply {
                        visibility = View.VISIBLE
                        progress = 0
                    }
                }

                // Returns true for every weixin URL, even when no app takes it or the activity is
                // null, so such links are always swallowed; a missing handler is only logged.
                private fun handleWeixinUrl(url: String): Boolean {
                    if (url.startsWith(WEIXIN_SCHEME)) {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            activity?.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            TPLog.e(TAG, e.toString())
                        }
                        return true
                    }
                    return false
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    val host = delegate
                    // Clearing the flag on each start means only errors from the current load
                    // affect the later setProgressVisible call.
                    hasLoadError = false
                    host.getProgressBar()?.apply {
                        visibility = View.VISIBLE
                        progress = 0
                    }
                    host.getDiscoverWebView()?.mIsLoading = true
                    host.getDiscoverWebView()?.settings?.loadsImagesAutomatically = false
                    // Passes the page to the host's onPageFinished as soon as the load starts.
                    if (view != null && url != null) host.onPageFinished(view, url)
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    delegate.getDiscoverWebView()?.let { wv ->
                        wv.settings.loadsImagesAutomatically = true
                        if (wv.mIsLoading) {
                            wv.mIsLoading = false
                            delegate.setProgressVisible(!hasLoadError)
                        }
                    }
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    hasLoadError = true
                }
            }
    }

    private var fullscreenContainer: ViewGroup? = null
    /**
     * Non-null exactly while a full-screen view is shown; the back key, enterFullscreen and
     * exitFullscreen all test it.
     */
    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null
    private var hasLoadError = false
    /**
     * Set while an image activity is being opened, so that repeated taps are ignored.
     */
    private var imageOpening = false

    private fun enterFullscreen(view: View?, callback: CustomViewCallback?) {
        // A second show request while one is active is declined at once by telling its callback
        // the view is hidden.
        if (customView != null) {
            callback?.onCustomViewHidden()
            return
        }

        val activity = activity ?: return

        // 隐藏 WebView 及其父布局
        val webView = delegate.getDiscoverWebView()
        val parent = webView?.parent as? ViewGroup
        parent?.visibility = View.GONE
        delegate.getDiscoverWebView()?.visibility = View.GONE

        // The holder goes on the decor view so that it covers the whole window above the
        // activity's own layout.
        val decorView = activity.window.decorView as FrameLayout
        fullscreenContainer = FullscreenHolder(activity)
        val layoutParam = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // Index 0 puts the video beneath the close button that the holder added in its init block.
        fullscreenContainer?.addView(view, 0, layoutParam)
        decorView.addView(fullscreenContainer, layoutParam)

        customView = view
        customViewCallback = callback

        activity.setLoading(true)
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    fun exitFullscreen() {
        // Returns early when not in full-screen, so the back key, the close button and
        // onHideCustomView can each call this more than once.
        if (customView == null) return

        val webView = delegate.getDiscoverWebView()
        val parent = webView?.parent as? ViewGroup
        parent?.visibility = View.VISIBLE
        delegate.getDiscoverWebView()?.visibility = View.VISIBLE

        val activity = activity ?: return
        val decorView = activity.window.decorView as FrameLayout
        decorView.removeView(fullscreenContainer)
        fullscreenContainer = null
        customView = null
        // WebView is told the custom view is hidden only after the holder is detached; the screen
        // then returns to portrait.
        customViewCallback?.onCustomViewHidden()

        activity.setLoading(false)
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    inner class FullscreenHolder(ctx: Context) : FrameLayout(ctx) {

        /**
         * Consumes every touch that reaches the holder, so taps do not fall through to the views
         * beneath it.
         */
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(evt: MotionEvent): Boolean = true

        init {
            setBackgroundColor(ContextCompat.getColor(ctx, ColorRes.mediaBackground))

            val cancelButton = ImageView(context).apply {
                layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                val padding = resources.getDimensionPixelSize(DimenRes.closeButtonPadding)
                setPadding(padding, padding, padding, padding)
                setImageResource(DrawableRes.closeFullscreenIcon)
                setOnClickListener {
                    exitFullscreen()
                }
            }

            addView(cancelButton)
        }
    }

    inner class ImageBridge {
        @JavascriptInterface
        fun openImage(imgUrl: String) {
            // JavascriptInterface methods run on a WebView background thread, so the work is
            // posted to the UI thread before it touches views or starts an activity.
            activity?.runOnUiThread { showImageActivity(imgUrl) }
        }

        private fun showImageActivity(imgUrl: String) {
            // Debounces taps: the first one opens the image and schedules a reset 300 ms later,
            // and taps before then are ignored. For example, two taps 100 ms apart open one image
            // activity.
            if (!imageOpening) {
                imageOpening = true

                delegate.getDiscoverWebView()?.postDelayed({ resetImageOpening() }, 300)

                activity?.let {
                    TPDiscoverWebImageActivity.open(it, imgUrl)
                }
            }
        }

        private fun resetImageOpening() {
            imageOpening = false
        }
    }

    companion object {
        private val TAG = TPDiscoverWebViewManager::class.java.simpleName

        private const val WEIXIN_SCHEME = "weixin://"

        private const val INTERFACE_NAME_IMAGE_BRIDGE = "imageListener"

        /**
         * Sets up settings, clients, the image bridge and the back key handling
         * of the web view supplied by [webViewDelegate].
         */
        fun attach(webViewDelegate: WebViewHost) {
            // The instance is not returned; it stays reachable through the clients, key listener
            // and bridge it registered on the WebView.
            TPDiscoverWebViewManager(webViewDelegate)
        }
    }
}
