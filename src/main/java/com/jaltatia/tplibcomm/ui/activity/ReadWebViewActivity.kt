/*
 * Shows one URL in a web view under a configurable title bar, with a progress bar and an error
 * layout that retries when tapped. Callers use launch or start to pack the URL and title-bar
 * options into intent extras. onCreate reads them back from saved state if present, otherwise from
 * the intent, then builds the views before starting the load. The WebViewClient updates url on
 * each page start, so retry and saved state reuse the last started page. A main-frame error swaps
 * the web view for the error layout, and tracking calls bracket resume and pause.
 */
package com.jaltatia.tplibcomm.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.uifoundation.webview.LollipopFixedWebView
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.id as ViewIds
import app.track.TrackProxy
import app.utils.isWebUrl

open class ReadWebViewActivity : AppCompatActivity() {
    /**
     * Last URL started in the web view; onPageStarted writes it, onSaveInstanceState saves it and
     * onRetryClick reloads it.
     */
    private var url = ""
    private var errorView: LinearLayout? = null
    private var titleBar: TitleBar? = null
    private var webView: LollipopFixedWebView? = null
    private var progressBar: ProgressBar? = null
    private var immersionBar: ImmersionBar? = null
    private var centerText: String = ""
    /**
     * Zero means no custom back icon, so initViews falls back to the title bar's default left
     * image.
     */
    private var leftImageSrc: Int = 0
    private var dividerVisible: Boolean = true

    private fun initImmersionBar() {
        TPScreenUtils.setFitsSystemWindows(this, true)
        immersionBar = ImmersionBar.with(this)
        immersionBar?.apply {
            // The bar settings are applied only when getBarParams returns non-null.
            if (getBarParams() != null) {
                transparentStatusBar()
                    .fullScreen(false)
                    .statusBarColor(ColorRes.statusBar)
                    .keyboardEnable(true, 16)
                    .statusBarDarkFont(true, 0.4f)
                    .navigationBarColor(ColorRes.navigationBar)
                    .fitsSystemWindows(true)
                    .init()
            }
        }

    }

    private fun initViews() {

        titleBar = findViewById(ViewIds.readWebTitleBar)
        errorView = findViewById(ViewIds.readWebErrorLayout)
        progressBar = findViewById(ViewIds.readWebProgressBar)
        webView = findViewById(ViewIds.readWebView)

        titleBar?.apply {
            updateCenterText(centerText)
            // A non-zero resource id selects the custom icon; both branches close the activity
            // when tapped.
            if (leftImageSrc != 0) {
                updateLeftImage(leftImageSrc) { onTitleBarBackClick() }
            } else {
                updateLeftImage { onDefaultBackClick() }
            }
            updateDividerVisibility(if (dividerVisible) View.VISIBLE else View.GONE)
        }

        errorView?.visibility = View.GONE
        webView?.visibility = View.VISIBLE
        progressBar?.visibility = View.VISIBLE
        progressBar?.progress = 0

        // Tapping anywhere on the error layout resets the views and reloads the stored url.
        errorView?.setOnClickListener {
            onRetryClick()
        }
    }

    private fun initWebView(url: String) {
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar?.visibility = View.VISIBLE
                // Keeps url current, so a later retry or state save targets the page actually
                // reached rather than the launch URL.
                if (url != null) {
                    this@ReadWebViewActivity.url = url
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar?.visibility = View.GONE
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                // Only main-frame failures show the error layout; failed subresources leave the
                // page visible.
                if (request.isForMainFrame) {
                    handleLoadError()
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest,
            ): Boolean {

                val requestUrlStr = request.url.toString()
                // Phone links are handed to the dialer instead of the web view
                if (requestUrlStr.startsWith("tel:")) {
                    dialPhone(request.url.toString())
                    return true
                }
                // Any other URL goes to the default, which returns false, so the web view loads it
                // itself.
                return super.shouldOverrideUrlLoading(view, request)
            }

            fun dialPhone(phoneNumber: String) {
                val intent = Intent(Intent.ACTION_DIAL).apply {
                    // The full tel: string is used as the URI, so the dialer opens with the number
                    // filled in and places no call by itself.
                    data = Uri.parse(phoneNumber)
                }
                startActivity(intent)
            }
        }
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progressBar?.progress = newProgress
                // At 100 percent the bar hides here as well as in onPageFinished, whichever
                // callback arrives first.
                if (newProgress == 100) {
                    progressBar?.visibility = View.GONE
                }
            }
        }

        webView?.settings?.apply {
            useWideViewPort = true
            loadWithOverviewMode = true

            javaScriptEnabled = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            // With LOAD_NO_CACHE, pages come from the network each time, so a retry fetches fresh
            // content.
            cacheMode = WebSettings.LOAD_NO_CACHE
            domStorageEnabled = true
        }
        webView?.loadUrl(url)
    }

    private fun handleLoadError() {
        webView?.visibility = View.GONE
        // Progress is reset to 0 so the next load starts from an empty bar.
        progressBar?.progress = 0
        progressBar?.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
    }

    private fun onRetryClick() {
        errorView?.visibility = View.GONE
        webView?.visibility = View.VISIBLE
        progressBar?.visibility = View.VISIBLE
        progressBar?.progress = 0
        // Applies the same isWebUrl check as onCreate before reloading the stored url.
        webView?.loadUrl(if (isWebUrl(url)) url else "")


    }


    private fun onTitleBarBackClick() {
        finish()
    }


    private fun onDefaultBackClick() {
        finish()
    }

    override fun onBackPressed() {
        // Back walks the web view's history first. Only when there is none, or the view is already
        // null, does the activity close.
        webView.let {
            if (it?.canGoBack() == true) {
                it.goBack()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_read_web_view)
        initImmersionBar()

        savedInstanceState?.let {
            // Saved state takes precedence over the intent, so a recreated activity resumes at the
            // last started page instead of the launch URL.
            this.url = it.getString(EXTRA_URL).orEmpty()
            this.centerText = it.getString(EXTRA_TITLE_CENTER_TEXT).orEmpty()
            this.leftImageSrc = it.getInt(EXTRA_TITLE_LEFT_SRC, 0)
            this.dividerVisible = it.getBoolean(EXTRA_TITLE_DIVIDER_VISIBLE, true)
        } ?: run {
            url = intent.getStringExtra(EXTRA_URL).orEmpty()
            centerText = intent.getStringExtra(EXTRA_TITLE_CENTER_TEXT).orEmpty()
            leftImageSrc = intent.getIntExtra(EXTRA_TITLE_LEFT_SRC, 0)
            dividerVisible = intent.getBooleanExtra(EXTRA_TITLE_DIVIDER_VISIBLE, true)
        }
        // initViews must run before initWebView, because initWebView attaches its clients to the
        // webView that initViews finds.
        initViews()
        initWebView(if (isWebUrl(url)) url else "")
    }

    override fun onDestroy() {
        // The view is stopped, destroyed and nulled before super.onDestroy, so onBackPressed and
        // getWebView see null afterwards.
        webView?.stopLoading()
        webView?.destroy()
        webView = null
        super.onDestroy()
        immersionBar = null
    }

    override fun onPause() {
        TrackProxy.hideActivity(this)
        super.onPause()
    }

    override fun onResume() {
        // showActivity runs before super.onResume, and hideActivity runs in onPause before
        // super.onPause, pairing each visible period.
        TrackProxy.showActivity(this)
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(EXTRA_URL, url)
        outState.putString(EXTRA_TITLE_CENTER_TEXT, centerText)
        outState.putInt(EXTRA_TITLE_LEFT_SRC, leftImageSrc)
        outState.putBoolean(EXTRA_TITLE_DIVIDER_VISIBLE, dividerVisible)
    }

    /**
     * Returns null until initViews has run and again after onDestroy.
     */
    fun getWebView(): LollipopFixedWebView? = webView

    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_TITLE_CENTER_TEXT = "extra_title_center_text"
        private const val EXTRA_TITLE_LEFT_SRC = "extra_title_left_src"
        private const val EXTRA_TITLE_DIVIDER_VISIBLE = "extra_title_divider_visible"

        @JvmStatic
        fun start(activity: Activity, url: String) {
            launch(activity, url)
        }

        @JvmStatic
        fun launch(
            activity: Activity,
            url: String,
            centerText: String = "",
            leftImageSrc: Int = 0,
            dividerVisible: Boolean = true
        ) {
            // These extra keys match the ones onCreate reads and onSaveInstanceState writes, so
            // both start paths restore the same fields.
            val intent = Intent(activity, ReadWebViewActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_TITLE_CENTER_TEXT, centerText)
                putExtra(EXTRA_TITLE_LEFT_SRC, leftImageSrc)
                putExtra(EXTRA_TITLE_DIVIDER_VISIBLE, dividerVisible)
            }
            activity.startActivity(intent)
        }
    }
}
