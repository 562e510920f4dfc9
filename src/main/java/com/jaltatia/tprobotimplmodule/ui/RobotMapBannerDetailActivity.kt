/*
 * Shows a web page for one robot map banner. The companion starters write the device id, channel
 * id, list type and a Pair into the intent, onCreate reads them back in parseIntent, and
 * setupViews then builds the title bar and the web view. When a page finishes loading, the client
 * calls the page's turnManualPage script with the device model and the Pair's Int half, then hides
 * the loading spinner. A main-frame load error swaps the web view for an error layout. Tapping
 * that layout shows the web view and spinner again and reloads.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.fragment.app.Fragment
import binding.RobotMapBannerDetailBinding
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tprobotexportmodule.bean.DeviceForRobot
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import app.robot.manager.RobotManagerImpl
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.anim as AnimIds
import com.melsaro.ipc.R.color as ColorIds
import robotpush.DeviceWakeUpType

class RobotMapBannerDetailActivity : CommonBaseActivity<RobotMapBannerDetailBinding>() {

    /**
     * Set only when loadRobotDevice returns non-null; if it stays null, the string template in
     * onPageFinished writes the word null as the model argument.
     */
    private var robotDevice: DeviceForRobot? = null
    /**
     * Holds the result of tryRecoverActivity from onCreate and is handed to restoreActivityState
     * in onDestroy, which decides whether super.onDestroy runs.
     */
    private var intercepted: Boolean = false

    /**
     * Stays at the default target when the intent carries no Pair extra.
     */
    private var detailPair = DeviceWakeUpType.defaultJumpTo()
    //region ================================== 内部静态方法 ==================================

    companion object {
        /**
         * 从Fragment中启动该组件
         *
         * @param activity 上层Activity
         * @param fragment 上层Fragment
         * @param devID 设备id
         * @param channelID 通道id
         * @param detailPair 对应警告的ID
         * @param listType 列表类型
         */
        fun startFromFragment(activity: Activity, fragment: Fragment, devID: String, channelID: Int, listType: Int, detailPair: Pair<Int, String>) {
            // Both starters write the same four extras; the keys must match the ones parseIntent
            // reads.
            fragment.startActivity(
                Intent(activity, RobotMapBannerDetailActivity::class.java).apply {
                    putExtra("extra_device_id", devID)
                    putExtra("extra_channel_id", channelID)
                    putExtra("extra_list_type", listType)
                    // Kotlin's Pair is Serializable, so it goes through the Serializable overload
                    // and comes back through getSerializableExtra.
                    putExtra("extra_robot_banner_detail_pair", detailPair)
                })
        }

        /**
         * 从Activity中启动该组件
         *
         * @param activity 上层Activity
         * @param devID 设备id
         * @param channelID 通道id
         * @param detailPair 对应警告的ID
         * @param listType 列表类型
         */
        fun startFromActivity(activity: Activity, devID: String, channelID: Int, listType: Int, detailPair: Pair<Int, String>) {
            activity.startActivity(
                Intent(activity, RobotMapBannerDetailActivity::class.java).apply {
                    putExtra("extra_device_id", devID)
                    putExtra("extra_channel_id", channelID)
                    putExtra("extra_list_type", listType)
                    putExtra("extra_robot_banner_detail_pair", detailPair)
                })
        }
    }

    //endregion -----------------------------------------------------------------------

    //region ================================== 内部初始化方法 ==================================

    override fun initView() {}

    private fun parseIntent() {
        // The extra returns as an untyped Pair, so each half is cast on its own and a wrong-typed
        // half falls back to the matching half of defaultJumpTo(); for example, Pair(5, 7) keeps 5
        // but takes the default String. A missing or non-Pair extra keeps the current value.
        detailPair = when (val serializableExtra = intent.getSerializableExtra("extra_robot_banner_detail_pair")) {
            is Pair<*, *> -> {
                Pair((serializableExtra.first as? Int) ?: DeviceWakeUpType.defaultJumpTo().first,
                    (serializableExtra.second as? String) ?: DeviceWakeUpType.defaultJumpTo().second)
            }
            else -> {
                detailPair
            }
        }

        // Missing extras become an empty id and -1 for channel and list type; a null result leaves
        // robotDevice untouched.
        RobotManagerImpl.loadRobotDevice(
            intent.getStringExtra("extra_device_id") ?: "",
            intent.getIntExtra("extra_channel_id", -1),
            intent.getIntExtra("extra_list_type", -1))?.let {
            robotDevice = it
        }
    }

    private fun setupTitleBar() {
        binding.titleBar.run {
            // The title is the Pair's String half, which is already settled because parseIntent
            // runs before setupViews.
            updateCenterText(
                detailPair.second,
                true,
                ContextCompat.getColor(context, ColorIds.bannerTitleText),
                null
            )

            // The back arrow only closes this activity.
            updateLeftImage {
                finish()
            }

            updateDividerVisibility(View.GONE)
        }
    }

    //endregion -----------------------------------------------------------------------

    //region ================================== 生命周期 ==================================

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery intercepts creation, onCreate returns before super.onCreate, so no
        // content, intent parsing or web view setup happens.
        intercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (intercepted) return

        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        parseIntent()
        setupViews()
    }

    override fun onDestroy() {
        // A true result skips both super.onDestroy and the spinner cleanup below.
        if (AppRecoveryUtils.restoreActivityState(this, intercepted)) return
        super.onDestroy()
        setLoadingVisible(binding.loadingIv, false) // 清除动画
    }

    //endregion -----------------------------------------------------------------------

    override fun createBinding() = RobotMapBannerDetailBinding.inflate(layoutInflater)

    //region ================================== 其他方法 ==================================

    private fun setupViews() {
        setupTitleBar()
        setupWebView()
        // Starts in the loading state: the web view is shown, the error layout is hidden, and the
        // spinner runs until onPageFinished or showErrorState stops it.
        showWebContent()
        // Retry restores the loading state first, so the error layout is hidden before the new
        // load starts.
        binding.errorLayout.setOnClickListener {
            showWebContent()
            binding.webView.loadUrl("")
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() = binding.webView.run {
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Runs after every finished load, retries included. The model is quoted as a
                // string and the Int half is passed as a bare number; for example, a model of A1
                // with Pair(3, ...) gives turnManualPage("A1",3).
                loadUrl("javascript:turnManualPage(\"${robotDevice?.getModel()}\",${detailPair.first})")
                setLoadingVisible(binding.loadingIv, false)
            }

            // A load error of the main page replaces the page with the error layout.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Failures of subresources such as images are ignored, so the page stays visible
                // unless the main document itself fails.
                if (request?.isForMainFrame == true) showErrorState()
            }
        }

        // JavaScript must be enabled for the turnManualPage call in onPageFinished to run.
        settings.run {
            useWideViewPort = true
            javaScriptEnabled = true
            loadWithOverviewMode = true
            setSupportZoom(false) // 不允许缩放
            builtInZoomControls = false //不使用内置缩放工具（放大缩小控件）
            displayZoomControls = false
        }

        // The client and settings are assigned before this first load, so its callbacks and script
        // call apply to it.
        loadUrl("")
    }

    private fun showErrorState() = binding.run {
        webView.visibility = View.GONE
        errorLayout.visibility = View.VISIBLE
        setLoadingVisible(binding.loadingIv, false) // 清除动画
    }

    private fun showWebContent() = binding.run {
        webView.visibility = View.VISIBLE
        errorLayout.visibility = View.GONE
        setLoadingVisible(binding.loadingIv, true)
    }

    /**
     * Showing loads a fresh animation and starts it on each call. Hiding clears the animation
     * before making the view gone, so it does not keep running off-screen.
     */
    private fun setLoadingVisible(loadingImageView: ImageView, isVisible: Boolean) {
        if (isVisible) {
            TPViewUtils.setVisibility(View.VISIBLE, loadingImageView)
            @Suppress("DEPRECATION")
            TPViewUtils.startAnimation(
                AnimationUtils.loadAnimation(this, AnimIds.loading_anim),
                loadingImageView
            )
        } else {
            TPViewUtils.clearAnimation(loadingImageView)
            TPViewUtils.setVisibility(View.GONE, loadingImageView)
        }
    }

    //endregion -----------------------------------------------------------------------
}
