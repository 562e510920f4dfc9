/*
 * Drives mesh device adding on top of the smart-config adding screen, with a MeshAddingPresenter
 * as the connect controller. start packs the device id, list type, MAC values, router list type
 * and Wi-Fi SSID into the intent; loadStatusConfig reads them back and builds the presenter. When
 * the device goes offline, the screen switches to a failure state with retry and scan-QR actions.
 * Retry hides both actions and calls start again on the same presenter.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.mesh

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.adddevice.DeviceNetworkType
import app.binding.BluetoothAddingBinding
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes
import app.deviceadd.mesh.MeshAddingPresenter
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpdeviceaddimplmodule.ui.SmartConfigAddingActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByQrcodeActivity
import com.jaltatia.tpdeviceaddimplmodule.utils.RealImgHelper
import com.jaltatia.util.TPViewUtils
import devadd.state.DevAddStateHelper
import device4.Device

class MeshAddingActivity : SmartConfigAddingActivity() {

    /**
     * Holds the result of AppRecoveryUtils.tryRecoverActivity in onCreate and is handed back to
     * restoreActivityState in onDestroy.
     */
    private var isRedirected = false
    private var scanDeviceAddType: Int = DeviceNetworkType.NONE.flag
    private var deviceAddMac: String = ""
    private var deviceId12: String = ""
    private var deviceAddCapAlMac: String = ""
    private var selectRouterListType: Int = -1
    private var connectWifiSsid: String = ""

    override fun onDeviceOffline(offlineReason: Int) {
        // Offline can be reported after the activity is destroyed; in that case the view updates
        // below are skipped.
        if (isDestroyed) return
        // Stops the timeout progress animation before the bar is switched to the failed drawable.
        timeoutAnimator?.end()
        progressBar.progressDrawable =
            ContextCompat.getDrawable(this, DrawableRes.device_add_progress_failed)
        RealImgHelper.loadImage(deviceImage, DrawableRes.device_add_mesh_failed, false)
        resultStatusImage.setImageResource(DrawableRes.device_add_result_failed)
        TPViewUtils.setVisibility(View.GONE, failLayout, resultIcon)
        TPViewUtils.setVisibility(
            View.VISIBLE, resultLayout, resultStatusImage, resultText
        )
        resultText.setText(statusStrings.textRes6)
        RealImgHelper.showGif(
            ivBottomRight, statusStrings.secondaryIconRes
        )
        // Hides the normal content, the smart-config entry and the generic retry view, so the mesh
        // retry and QR buttons are the only actions left.
        TPViewUtils.setVisibility(View.GONE, contentLayout, smartConfigEntry, retryView)
        TPViewUtils.setVisibility(
            View.VISIBLE,
            (binding as BluetoothAddingBinding).meshAddingRetryTv,
            (binding as BluetoothAddingBinding).meshAddingScanQrcodeTv
        )
    }

    override fun setTitleText() {
        TPViewUtils.setText(
            (binding as BluetoothAddingBinding).addingLayout.titleTv, StringRes.mesh_adding_title
        )
        TPViewUtils.setVisibility(View.VISIBLE, (binding as BluetoothAddingBinding).addingLayout.titleLayout)
    }

    override fun loadStatusConfig() {
        statusStrings = DevAddStateHelper.getInstance().layoutConfig
        reconnectTimeoutSec = 90
        connectTimeoutSec = 10
        deviceKey = DevAddStateHelper.getInstance().state.key
        channelIndex = intent.getIntExtra("extra_list_type", -1)
        addConfig = DevAddStateHelper.getInstance().state
        // These keys must match the ones written in start character for character, including this
        // one's spelling. Missing string extras fall back to empty strings, and missing ints fall
        // back to -1 or NONE.
        scanDeviceAddType = intent.getIntExtra("extra_sacn_device_add_type", DeviceNetworkType.NONE.flag)
        deviceAddMac = intent.getStringExtra("extra_device_add_mac") ?: ""
        deviceId12 = intent.getStringExtra("extra_device_id") ?: ""
        deviceAddCapAlMac = intent.getStringExtra("extra_device_add_cap_al_mac") ?: ""
        selectRouterListType = intent.getIntExtra("extra_device_add_select_router_list_type", -1)
        connectWifiSsid = intent.getStringExtra("extra_device_add_connect_wifi_ssid") ?: ""

        // The presenter receives the shared scope, this activity and the values read above; the
        // retry branch in onClick restarts this same instance.
        connectController = MeshAddingPresenter(
            scope, deviceId12, channelIndex, this, deviceAddMac, deviceAddCapAlMac,
            selectRouterListType, connectWifiSsid
        )
    }

    override fun initViews() {
        super.initViews()
        (binding as BluetoothAddingBinding).meshAddingRetryTv.setOnClickListener(this)
        (binding as BluetoothAddingBinding).meshAddingScanQrcodeTv.setOnClickListener(this)
    }

    override fun onLoading2() {
        super.onLoading2()
        TPViewUtils.setVisibility(View.GONE, smartConfigEntry)
    }

    /**
     * A null device sends the user to the main activity's first tab (tab_index 0) with fixed
     * intent flags, instead of using the base class routing.
     */
    override fun routeByDeviceType(device: Device?) {
        if (device == null) {
            ARouter.getInstance().build("/ModuleMain/MainActivity")
                .withFlags(603979776).withInt("tab_index", 0).navigation(
                    this
                )
        } else {
            super.routeByDeviceType(device)
        }
    }

    /**
     * The base handler runs first for shared buttons. The two mesh buttons only reach this method
     * because initViews registers this activity as their listener.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        if (v.id == IdRes.mesh_adding_scan_qrcode_tv) {
            DeviceAddByQrcodeActivity.startWithFlags(this, channelIndex)
        } else if (v.id == IdRes.mesh_adding_retry_tv) {
            TPViewUtils.setVisibility(
                View.GONE,
                (binding as BluetoothAddingBinding).meshAddingRetryTv,
                (binding as BluetoothAddingBinding).meshAddingScanQrcodeTv
            )
            // Retry reuses the presenter built in loadStatusConfig rather than creating a new one.
            connectController.start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery redirects, super.onCreate is skipped entirely, so no views, binding or
        // presenter are set up for this instance.
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, the base teardown is not run.
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) return
        super.onDestroy()
    }

    companion object {
        private val CLASS_NAME = MeshAddingActivity::class.java.name

        /**
         * Launches the screen with the extras that loadStatusConfig reads back; the scan type goes
         * under the key extra_sacn_device_add_type.
         */
        @JvmStatic
        fun start(
            activity: Activity,
            deviceID: String,
            listType: Int,
            scanDeviceAddType: Int,
            mac: String,
            capAlMac: String,
            selectRouterListType: Int,
            connectWifiSsid: String
        ) {
            val intent = Intent(activity, MeshAddingActivity::class.java).apply {
                putExtra("extra_device_id", deviceID)
                putExtra("extra_list_type", listType)
                putExtra("extra_sacn_device_add_type", scanDeviceAddType)
                putExtra("extra_device_add_mac", mac)
                putExtra("extra_device_add_cap_al_mac", capAlMac)
                putExtra("extra_device_add_select_router_list_type", selectRouterListType)
                putExtra("extra_device_add_connect_wifi_ssid", connectWifiSsid)
            }
            activity.startActivity(intent)
        }
    }
}
