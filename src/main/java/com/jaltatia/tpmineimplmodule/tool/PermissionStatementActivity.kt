/*
 * Shows a permission statement in the inherited web view and reroutes one link. Taps on the fixed
 * privacy-policy address open the stored privacy-policy URL in a new ReadWebViewActivity instead
 * of loading in place. onPause and onResume report this screen's visibility to TrackProxy. start
 * passes the page address to the activity under the extra_url extra.
 */
package com.jaltatia.tpmineimplmodule.tool

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.track.TrackProxy
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.ui.activity.ReadWebViewActivity

class PermissionStatementActivity : ReadWebViewActivity() {
    private fun loadPrivacyPolicyUrl() {
        // If no address is stored under this key, the constant is used, so the new screen opens
        // the same address that was tapped.
        val privacyUrl: String = SPUtils.getString(
            this,
            "agreement_privacy_policy_url_wl",
            PRIVACY_POLICY_CN_URL
        )
        ReadWebViewActivity.launch(this, privacyUrl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate so the base class has already created the web view;
        // setting the client replaces any client set earlier.
        getWebView()?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                var isHandled = false
                request.url?.let {
                    // The match is an exact string comparison: an address that differs in scheme
                    // or query is not intercepted and falls through to default handling.
                    if (it.toString() == PRIVACY_POLICY_CN_URL) {
                        loadPrivacyPolicyUrl()
                        isHandled = true
                    }
                }
                // Returning true stops the web view from loading the tapped address itself; every
                // other URL gets the default WebViewClient decision.
                return isHandled || super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    override fun onPause() {
        // The hide event is reported before the base class pauses, and the show event before it
        // resumes.
        TrackProxy.hideActivity(this)
        super.onPause()
    }

    override fun onResume() {
        TrackProxy.showActivity(this)
        super.onResume()
    }

    companion object {
        private const val PRIVACY_POLICY_CN_URL = "http://static.cloud.example/privacyagreement.html" // 隐私协议H5地址

        fun start(activity: Activity, url: String) {
            val intent = Intent(activity, PermissionStatementActivity::class.java)
            intent.putExtra("extra_url", url)
            activity.startActivity(intent)
        }
    }
}
