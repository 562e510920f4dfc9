/*
 * Shows a web page for changing the account's phone number, and reacts when that page asks the app
 * to log out. onCreate first checks with AppRecoveryUtils whether to stop early. Otherwise it
 * reads the number passed to start, builds the page address from that number and a device UUID,
 * and loads it in the WebView. The page reaches the app through JsInterface: if the id it reports
 * equals one of the two account values read in initData, the session is logged out and the login
 * screen opens; otherwise the screen closes. Back presses walk the WebView history before leaving.
 */
package com.jaltatia.tpaccountimplmodule.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.account.cloud.AccountManagerImpl
import app.display.RouterConfigManager
import app.navigation.DefaultLogoutNavigator
import app.navigation.LogoutNavigator
import app.utils.AppRecoveryUtils
import app.utils.CommonHelper
import app.utils.isWebUrl
import callbacks.ResponseHandler
import databinding.AccountIdentifyMobileUpdateBinding
import com.jaltatia.tpaccountimplmodule.router.StartAccountActivityImpl
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AccountIdentifyMobileUpdateActivity : CommonBaseActivity<AccountIdentifyMobileUpdateBinding>() {

    /**
     * Set in initData; the safe call in the logout callback skips navigation while it is still
     * null.
     */
    private var accountHelper: LogoutNavigator? = null
    /**
     * Holds the recovery result from onCreate so that onDestroy passes the same flag to
     * restoreActivityState.
     */
    private var isRedirected = false
    private var accountName: String? = ""
    private var cloudAccount: String? = ""
    private var mobile: String = ""

    companion object {
        /**
         * The number travels under the account_mobile extra, which initData reads back.
         */
        fun start(activity: Activity, mobile: String) {
            val intent = Intent(activity, AccountIdentifyMobileUpdateActivity::class.java)
            intent.putExtra("account_mobile", mobile)
            activity.startActivity(intent)
        }
    }

    override fun initView() {
    }

    /**
     * Reads mobile, so the account parameter is empty unless initData ran first. Uri.Builder
     * encodes the values, so a number like "+86 138" is sent as %2B86%20138.
     */
    fun buildMobileUpdateUrl(): String {
        return Uri
            .parse("https://service.brand-a.example/phonechange/process")
            .buildUpon()
            .appendQueryParameter("account", mobile)
            .appendQueryParameter("terminalUUID", CommonHelper.getOrCreateUuid(this))
            .build()
            .toString()
    }

    fun initData() {
        accountHelper = DefaultLogoutNavigator()
        accountName = AccountManagerImpl.getSessionId()
        cloudAccount = AccountManagerImpl.getCountryCode()
        mobile = intent.getStringExtra("account_mobile") ?: ""
    }

    fun initTitleBar() {
        binding.titleBar.updateLeftImage { onBackClick(it) }.updateDividerVisibility(View.GONE)
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    override fun createBinding(): AccountIdentifyMobileUpdateBinding {
        return AccountIdentifyMobileUpdateBinding.inflate(layoutInflater)
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        // Steps back through pages visited inside the WebView and leaves the screen only when no
        // history remains.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // When recovery redirects, onCreate returns before super.onCreate and setContentView, so
        // none of the setup below runs.
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)

        if (isRedirected) {
            return
        }
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // initData must run before buildMobileUpdateUrl because it fills mobile from the intent.
        initData()
        initTitleBar()
        val webUrl = buildMobileUpdateUrl()
        // An address that fails isWebUrl is replaced by an empty string rather than loaded.
        val url = if (isWebUrl(webUrl)) webUrl else ""
        loadWebPage(url)

    }

    override fun onDestroy() {
        // When the state is restored, super.onDestroy is skipped, matching the early return in
        // onCreate.
        val isRestored = AppRecoveryUtils.restoreActivityState(this, isRedirected)
        if (isRestored) {
            return
        }
        super.onDestroy()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun loadWebPage(webUrl: String) {
        binding.webView.apply {
            // Page scripts reach JsInterface through the global object name android.
            addJavascriptInterface(JsInterface(), "android")
            loadUrl(webUrl)
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    val target = request.url
                    // Only HTTPS links on the same host as the loaded page stay in the WebView.
                    // With an empty webUrl the parsed host is null, so every HTTPS link is sent
                    // out.
                    if (target.scheme == "https" && target.host == Uri.parse(webUrl).host) {
                        return false
                    }
                    // Other links go to whichever app handles ACTION_VIEW. If none can, the
                    // exception is swallowed and the link is still consumed by returning true.
                    runCatching { startActivity(Intent(Intent.ACTION_VIEW, target)) }
                    return true
                }
            }
            settings.apply {
                useWideViewPort = true
                javaScriptEnabled = true
                loadWithOverviewMode = true
                setSupportZoom(true)
                builtInZoomControls = true
                displayZoomControls = false
                // Each load goes to the network instead of the cache, and HTTP content inside the
                // HTTPS page is blocked.
                cacheMode = WebSettings.LOAD_NO_CACHE
                setSupportMultipleWindows(true)
                blockNetworkImage = false
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
        }
    }

    inner class JsInterface {

        // Logs out when the page reports the signed-in account, otherwise closes the page after a delay.
        @JavascriptInterface
        fun callAPPLogOut(tplinkId: String) {
            // Plain string equality with either stored value; any other id falls through to the
            // delayed close.
            if (tplinkId == accountName || tplinkId == cloudAccount) {
                RouterConfigManager.getInstance().reset()
                AccountManagerImpl.requestLogout(object : ResponseHandler<String> {
                    override fun onRequest() {
                        // The loading indicator stays up while the request runs and is dismissed
                        // first in onResponse, on success and failure alike.
                        showLoadingText(null)
                    }

                    override fun onResponse(errorCode: Int, res: String, accountErrorCode: String) {
                        dismissLoading()
                        // errorCode 0 means success: navigate away, release app resources, then
                        // open the login screen, passing 1013 and false.
                        if (errorCode == 0) {
                            accountHelper?.navigateToMainAfterLogout(this@AccountIdentifyMobileUpdateActivity)
                            BaseApplication.instance().releaseResources()
                            StartAccountActivityImpl.instance.startAccountLoginActivity(
                                this@AccountIdentifyMobileUpdateActivity,
                                1013,
                                false
                            )
                        } else {
                            // On failure only the account error code is shown, and the screen
                            // stays open.
                            showToast2(accountErrorCode)
                        }
                    }
                })
            } else {
                scope.launch {
                    delay(2000)
                    finish()
                }
            }
        }
    }
}
