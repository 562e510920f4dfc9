/*
 * Loads a web page in a WebView with the account token appended to the given URL, and lets the
 * page close the screen through a JavaScript bridge named android. As in other activities,
 * onCreate skips setup when AppRecoveryUtils reports a recovered instance, and onDestroy hands
 * that flag back. initWebView sets up the bridge, a client that hides the loading indicator on
 * errors, and a chrome client that sends link-triggered new windows to an external viewer, then
 * starts loading. When the page calls webClose, result code 1 is set and the activity finishes,
 * returning to the caller that used request code 514.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Message
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import databinding.DeviceToSmbCloudWebBinding
import app.deviceadd.ServiceLocator
import app.utils.AppRecoveryUtils
import app.utils.isWebUrl
import com.jaltatia.log.TPLog
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity

//携带账号 token 打开网页，网页通过 webClose() 关闭本页
class DeviceToSmbCloudWebActivity : CommonBaseActivity<DeviceToSmbCloudWebBinding>() {

    companion object {
        private val TAG = DeviceToSmbCloudWebActivity::class.java.simpleName

        @JvmStatic
        fun start(activity: Activity, url: String) {
            val intent = Intent(activity, DeviceToSmbCloudWebActivity::class.java)
            intent.putExtra("extra_url", url)
            activity.startActivityForResult(intent, 514)
        }
    }

    /**
     * Stays empty when the extra is missing, and getUrlWithToken builds its URL from this value.
     */
    private var url = ""
    private var intercepted = false

    override fun createBinding(): DeviceToSmbCloudWebBinding {
        return DeviceToSmbCloudWebBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        intercepted =  AppRecoveryUtils.tryRecoverActivity(this)
        if (intercepted) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        readUrlExtra()
        initWebView()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, intercepted)) return
        super.onDestroy()
    }

    override fun initView() {

    }

    private fun readUrlExtra() {
        url = intent.getStringExtra("extra_url") ?: ""
    }

    private fun initWebView() {
        val webView = binding.webView
        val settings = webView.settings
        // Page scripts reach JsInterface.webClose as window.android.webClose().
        webView.addJavascriptInterface(JsInterface(), "android")
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Clears the loading indicator so it does not stay up after a failed load.
                super.onReceivedError(view, request, error)
                dismissLoading()
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                super.onReceivedSslError(view, handler, error)
                dismissLoading()
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                view?.let {
                    val context = this@DeviceToSmbCloudWebActivity
                    // Only a new window opened from a link or a linked image goes to an outside
                    // app via ACTION_VIEW. Returning true tells WebView the request was handled,
                    // and every other case falls through to super.
                    if (it.hitTestResult.type == WebView.HitTestResult.SRC_ANCHOR_TYPE
                        || it.hitTestResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        val getUrl = it.hitTestResult.extra
                        if (getUrl != null) {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(getUrl)
                            try {
                                context.startActivity(intent)
                            } catch (e: Exception) {
                                // If no app can handle the URL, the exception is only logged and
                                // true is still returned.
                                TPLog.e(TAG, e.toString())
                            }
                            return true
                        }
                    }
                }
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The loader is hidden before loading fully completes; for example, progress 85
                // dismisses it, while 80 does not.
                if (newProgress > 80) {
                    dismissLoading()
                }
            }
        }
        // Loading is asynchronous, so the indicator shown next is already up before any callback
        // above can dismiss it.
        webView.loadUrl(getUrlWithToken())
        showLoadingText("")
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.javaScriptEnabled = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        // Multiple-window support is what routes window-opening links to onCreateWindow above.
        settings.setSupportMultipleWindows(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.domStorageEnabled = true
        settings.blockNetworkImage = false
    }

    private fun getUrlWithToken(): String {
        // The token is joined with &, so url is expected to carry a query already; for example, a
        // url ending in ?a=1 becomes ...?a=1&token=<token>.
        val s = "$url&token=${ServiceLocator.getAccountService().getToken()}"
        // If isWebUrl rejects the combined string, an empty string is returned and passed to
        // loadUrl.
        if (!isWebUrl(s)) return ""
        return s
    }

    /**
     * An inner class, so webClose can call the activity's setResult and finish directly.
     */
    inner class JsInterface {

        // 注意这里用注解，h5,需要调用
        @JavascriptInterface
        fun webClose() {
            // Result code 1, sent with no data, tells the caller of start (request code 514) that
            // the page closed itself.
            setResult(1)
            finish()
        }
    }
}
