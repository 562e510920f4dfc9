/*
 * Shows the base station's clean sink guide in a WebView under a title bar whose back icon
 * finishes the page. Creation goes through AppRecoveryUtils first. Only when no interception is
 * reported does onCreate call the base onCreate, set binding.root as content and run setupViews.
 * onDestroy skips the base call when restoreActivityState returns true.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import app.utils.AppRecoveryUtils
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseActivity
import app.binding.device.CleanSinkGuideBinding
import app.robot.manager.RobotManagerImpl
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as ResourceIds

/**
 * 基站清洗槽指导页
 */
class RobotBaseStationCleanSinkGuideActivity : RobotBaseActivity<CleanSinkGuideBinding>() {

    companion object {
        fun launch(activity: Activity, devID: String, channelId: Int, listType: Int) {
            val intent = Intent(activity, RobotBaseStationCleanSinkGuideActivity::class.java)
            intent.putExtra("extra_device_id", devID)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            // The page is started for a result with request code 3224. The detail page opens it
            // this way through onGuideClick.
            activity.startActivityForResult(intent, 3224)
        }
    }

    // Set when the creation of this page was intercepted; onDestroy needs it
    var createIntercepted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        createIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (createIntercepted) {
            return
        }
        super.onCreate(savedInstanceState)
        // Content and views are set up only after super.onCreate. An intercepted creation returns
        // before this point, so the title bar and WebView are never configured in that case.
        setContentView(binding.root)
        setupViews()
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, createIntercepted)) {
            return
        }
        super.onDestroy()
    }

    override fun createBinding(): CleanSinkGuideBinding {
        return CleanSinkGuideBinding.inflate(layoutInflater)
    }

    fun setupViews() {
        setupTitleBar()
        setupWebView()
    }

    fun setupTitleBar() {
        binding.titleBar.apply {
            updateLeftImage { finish() }
            updateCenterText(
                getString(ResourceIds.base_station_clean_sink_guide_title),
                ContextCompat.getColor(context, ColorRes.title_text)
            )
            updateDividerVisibility(View.GONE)
        }
    }

    fun setupWebView() {
        val webView = binding.webView
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to another app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl("" + RobotManagerImpl.robotDevice?.getModel())

        val webSettings = webView.settings
        // Wide viewport with overview mode lays the page out at full width and zooms out to fit
        // the screen. The three zoom settings that follow turn off pinch zoom and the on-screen
        // zoom controls.
        webSettings.useWideViewPort = true
        webSettings.javaScriptEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        webSettings.displayZoomControls = false
    }
}
