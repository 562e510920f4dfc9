/*
 * Shows a cloud storage introduction web page inside a fragment, with an optional underlined text
 * that opens the service agreement screen. When the view is created, initView hides the footer,
 * removes the web view's top margin and loads introUrl with an ad-filtering web view client. It
 * also shows a bottom bar or a switch layout depending on the device, which is fetched lazily from
 * ServiceHub by deviceId and channelId. A host can swap the page later through setIntroUrl. The
 * web view is paused, resumed and destroyed along with the fragment's lifecycle callbacks.
 */
package com.jaltatia.tpserviceimplmodule.cloudstorage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService
import com.jaltatia.uifoundation.webview.TPFilterADWebViewClient
import com.jaltatia.util.TPViewUtils
import app.binding3.WebPageBinding
import app.cloudstorage3.CloudServiceHelper
import com.melsaro.ipc.R.id as IdRes
import app.cloudstorage3.ServiceHub
import app.track.TrackProxy

/**
 * Every argument has a default: an empty deviceId, channel -1, intro content shown, and the shop's
 * intro page. introUrl is a var so setIntroUrl can replace it.
 */
class CloudServicePrivilegeIntroduceFragment(
    private val deviceId: String = "",
    private val channelId: Int = -1,
    private val showIntro: Boolean = true,
    private var introUrl: String = CloudServiceHelper.getShopUrl() + "/pages/cloud-storage-intro.html"
) : CommonBaseFragment<WebPageBinding>(),
    View.OnClickListener {

    /**
     * Fetched on first use in updateDeviceViews, with a fixed third argument of 0.
     */
    private val device: DeviceForService by lazy {
        ServiceHub.instance.devInfoService
            .getDeviceInfo(deviceId, channelId, 0)
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): WebPageBinding {
        val wv = WebPageBinding.inflate(inflater, container,false)
        return wv
    }

    private fun resetLayoutMargins() {
        TPViewUtils.setVisibility(View.GONE, binding?.footerText)
        binding?.webView?.let { webview ->
            val params = webview.layoutParams as LinearLayout.LayoutParams
            // Clearing the top margin lets the page start right under the header.
            params.topMargin = 0
            webview.layoutParams = params
        }
    }

    private fun setupClickListeners() {
        // Posted so the underline is applied after the text view has been laid out and has a
        // height to grow.
        binding?.contentText?.post { underlineTitle() }
        binding?.contentText?.setOnClickListener(this)
    }

    private fun loadIntroPage() {
        val webview = binding?.webView
        webview?.loadUrl(introUrl)
        webview?.context?.let {
            // The client is built with the URL current at this call, so each new URL from
            // setIntroUrl gets a fresh client.
            webview.webViewClient = TPFilterADWebViewClient(
                it,
                introUrl
            )
        }
    }

    fun setIntroUrl(newUrl: String)
    {
        // An unchanged URL returns early, so switching back to the page already shown does not
        // reload it.
        if(introUrl==newUrl) return
        introUrl = newUrl
        loadIntroPage()
    }

    private fun initView() {
        resetLayoutMargins()
        setupClickListeners()
        loadIntroPage()
        updateDeviceViews()
        TPViewUtils.setVisibility(
            if (showIntro) {
                View.VISIBLE
            } else {
                View.GONE
            }, binding?.contentLayout
        )
        binding?.headerLayout?.let { headerLayout ->
            val params = headerLayout.layoutParams as ConstraintLayout.LayoutParams
            // The header gets a 16 dp top margin only when the intro content is visible.
            params.topMargin = if (showIntro) TPScreenUtils.dp2px(16) else 0
            headerLayout.layoutParams = params
        }
    }

    private fun underlineTitle() {
        binding?.contentText?.let {
            // Adds 10 px every time this runs.
            it.height += 10
            it.text = StringUtils.getUnderLineString(it.text.toString())
        }
    }

    private fun updateDeviceViews() {
        // An NVR shows the bottom bar only when a real channel (not -1) is given. Otherwise
        // battery doorbells and smart locks show the switch layout, and other devices show
        // neither; nothing here hides them again.
        if (device.isStrictNVRDevice() && channelId != -1) {
            TPViewUtils.setVisibility(View.VISIBLE, binding?.bottomBar)
        } else if (device.isBatteryDoorbell() || device.isSmartLock()) {
            TPViewUtils.setVisibility(View.VISIBLE, binding?.switchLayout)
        }
    }

    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        when (v?.id) {
            IdRes.contentText -> {
                // Opens the agreement screen with the argument 2.
                CloudServiceAgreementActivity.startFromFragment(
                    this,
                    2
                )
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let {
            // Clears the cache including disk files, detaches child views and destroys the web
            // view so it does not outlive the fragment's view.
            it.webView?.run {
                clearCache(true)
                removeAllViews()
                destroy()
            }
        }
    }

    override fun onMyPause() {
        super.onMyPause()
        binding?.webView?.onPause()
    }

    override fun onMyResume() {
        super.onMyResume()
        binding?.webView?.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    companion object {
        /**
         * Matches the tag the activity passes when it adds this fragment.
         */
        val TAG = CloudServicePrivilegeIntroduceFragment::class.java.simpleName
    }
}
