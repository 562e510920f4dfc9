/*
 * Shows password reset guidance: a text and a call button, both chosen by whether a phone extra is
 * present, and a help page loaded into a WebView. onCreate first lets AppRecoveryUtils redirect
 * the activity. When it does, nothing else is set up, and the same flag is handed back in
 * onDestroy. Otherwise the content view is set before the title bar, text, button and web view are
 * configured.
 */
package com.jaltatia.tpmineimplmodule.tool

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.melsaro.ipc.R.string as StringIds
import app.utils.AppRecoveryUtils
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.uifoundation.webview.TPFilterADWebViewClient
import mine.MiraRioNavigator
import viewbinding.PwdResetGuideBinding

class MiraRioPwdResetGuideActivity : CommonBaseActivity<PwdResetGuideBinding>() {

    /**
     * Set in onCreate and read in onDestroy, so restoreActivityState knows whether setup was
     * skipped.
     */
    private var redirected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if(redirected) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupTitleBar()
        updateTitle()
        setupCallButton()
        setupWebView()
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is not called.
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) {
            return
        }
        super.onDestroy()
    }

    override fun initView() {}

    override fun createBinding(): PwdResetGuideBinding {
        return PwdResetGuideBinding.inflate(layoutInflater)
    }

    private fun setupTitleBar() {
        binding.titleBar.updateDividerVisibility(View.INVISIBLE).updateLeftImage { onBackClicked(it) }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun updateTitle() {
        // A non-empty INPUT_STRING extra selects the with-phone text, and a missing or empty extra
        // selects the other. setupCallButton applies the same test.
        binding.guideTextView.text = if(!TextUtils.isEmpty(intent.getStringExtra(INPUT_STRING))) {
            getString(StringIds.pwdResetGuideWithPhone)
        } else {
            getString(StringIds.pwdResetGuideWithoutPhone)
        }
    }

    private fun setupCallButton() {
        val phone = binding.callButton
        if(!TextUtils.isEmpty(intent.getStringExtra(INPUT_STRING))) {
            binding.callButton.visibility = View.VISIBLE
            binding.callButton.setOnClickListener { v ->
                callPhone(v)
            }
        } else {
            // GONE rather than INVISIBLE, so the button takes no layout space.
            binding.callButton.visibility = View.GONE
        }
    }

    private fun callPhone(v: View) {
        // Passes on the same extra that the visibility check has already found non-empty.
        MiraRioNavigator.openResetPwd(this, intent.getStringExtra(INPUT_STRING))
    }

    private fun setupWebView() {
        binding.pwdResetGuideWebView.loadUrl(MALL_RESET_PWD_HELP_URL)
        // The same URL is handed to TPFilterADWebViewClient as well as loaded.
        binding.pwdResetGuideWebView.setWebViewClient(TPFilterADWebViewClient(this, MALL_RESET_PWD_HELP_URL))
        // The loading state started here is ended by dismissLoading once progress passes 80, for
        // example at 81. Later callbacks at higher values call dismissLoading again.
        showLoadingText(null)
        binding.pwdResetGuideWebView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress > 80 ) {
                    dismissLoading()
                }
            }
        })
        val settings = binding.pwdResetGuideWebView.settings
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.javaScriptEnabled = true //页面支持js
        settings.setSupportZoom(true) //支持缩放
        settings.builtInZoomControls = true
        settings.displayZoomControls = false // 隐藏原生的缩放控件
        settings.cacheMode = WebSettings.LOAD_NO_CACHE //不加载缓存内容

        /**其他设置**/
        settings.setSupportMultipleWindows(true) //支持多窗口
        settings.blockNetworkImage = false
        // Blocks any http subresource on an https page.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
    }

    companion object {
        /**
         * Intent extra key read by updateTitle, setupCallButton and callPhone.
         */
        const val INPUT_STRING = "mine_phone_st"
        const val MALL_RESET_PWD_HELP_URL = "https://shop.vendor.example/app/security/guide"
    }
}
