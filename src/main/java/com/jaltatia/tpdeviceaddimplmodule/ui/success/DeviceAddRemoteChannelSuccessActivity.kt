/*
 * Shows the success screen for adding a device as a remote channel of a target device, and sends
 * the user on from there. The action button starts a chain of callbacks: `refreshDeviceInfo` loads
 * the device status, `queryChannelStatus` enables channels, and `checkSmartLockAndNavigate`
 * refreshes the device list. That last step then opens the smart-lock plugin or the target
 * device's channel settings. `targetDeviceId` is read from the intent before any of this runs, and
 * the `redirected` flag links the recovery check in `onCreate` to the one in `onDestroy`.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.success

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import callback.LoadingCallback
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdeviceaddimplmodule.ui.BaseDeviceAddActivity
import com.jaltatia.util.TPViewUtils
import app.deviceadd.DeviceAddRepository
import app.deviceadd.DeviceInfoCallback
import app.deviceadd.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.plugin.DeviceSetupParams
import app.plugin.PluginLauncher
import app.cloudstorage3.ServiceHub
import app.utils.AppRecoveryUtils

class DeviceAddRemoteChannelSuccessActivity : DeviceAddChannelSuccessActivity() {

    /**
     * Stays -1 when the launcher left out the extra; it is used for the settings lookup and as the
     * first argument to `startDeviceSetting`.
     */
    private var targetDeviceId = -1L
    /**
     * Set in `onCreate` from the recovery check and handed back in `onDestroy`, which skips
     * `super.onDestroy` when `restoreActivityState` returns true.
     */
    private var redirected = false


    override fun loadDeviceFromIntent() {
        super.loadDeviceFromIntent()
        targetDeviceId = intent.getLongExtra("extra_target_device_id", -1L)
    }

    override fun hideOptionalButton() {
        TPViewUtils.setVisibility(
            View.GONE,
            binding.bottomBar.optionalButton
        )
    }

    override fun setupViews() {
        super.setupViews()
        if (device.isDoorbellMate()) {
            titleView.setText(StringRes.doorbell_mate_success_title)
        }
    }

    override fun setupActionButton() {
        super.setupActionButton()
        TPViewUtils.setVisibility(View.VISIBLE, actionButton)
        // The button is always shown and always starts the refresh chain, whatever the base class
        // configured.
        actionButton.setOnClickListener {
            onSuccess()
        }
    }

    override fun updateChannelPanel() {
        binding.channelPanel.visibility = View.GONE
    }


    /**
     * Replaces the base success action with three chained calls; each step starts only from the
     * previous step's callback.
     */
    override fun onSuccess() {
        refreshDeviceInfo()
    }

    private fun navigateToChannelSetup() {
        // When the added device reports no channels, nothing opens; the loading indicator was
        // already dismissed by the caller.
        if (device.channelList.isNotEmpty()) {
            ServiceLocator.getDeviceSettingService().startDeviceSetting(
                this,
                targetDeviceId,
                -1,
                channelIndex,
                device.deviceID,
                channelId,
                channelIndex,
                0
            )
        }
    }

    private fun queryChannelStatus() {
        val chnIdList = ArrayList<Int>()
        // The request carries a one-element list holding -1, alongside `channelIndex`.
        chnIdList.add(-1)
        DeviceAddRepository.enableChannels(
            lifecycleScope, device.getDevID(), chnIdList, channelIndex,
            object : LoadingCallback {
                // The error code is ignored, so the device list refresh runs whether enabling
                // succeeded or failed.
                override fun onFinish(errorCode: Int) {
                    checkSmartLockAndNavigate()
                }

                override fun onLoading() {}
            }
        )
    }

    private fun refreshDeviceInfo() {
        DeviceAddRepository.loadDeviceStatus(
            lifecycleScope, device.getDevID(), 0,
            object : DeviceInfoCallback {
                override fun onResult(response: DevResponse) {
                    // The response is not inspected; the chain continues after any result.
                    queryChannelStatus()
                }

                override fun onLoading() {
                    // The loading indicator shown here is dismissed only when the device list
                    // refresh answers.
                    showLoadingText("")
                }
            }
        )
    }

    private fun checkSmartLockAndNavigate() {
        ServiceLocator.getDeviceListService().refreshDeviceList(false, object : ResponseHandler<Int> {
            override fun onRequest() {}
            override fun onResponse(i: Int, data: Int, error: String) {
                dismissLoading()
                // Navigation happens when `i` is non-zero or `data` is 1. For example, `i`=0 with
                // `data`=0 only dismisses loading and keeps this screen open.
                if (i != 0 || data == 1) {
                    BaseDeviceAddActivity.finishAllActivities()
                    val targetDevice = DeviceAddRepository.getSettings(targetDeviceId, 0)

                    // Smart locks continue their setup in the plugin
                    if (targetDevice.isSmartLock) {
                        val params = DeviceSetupParams()
                        params.devModel = targetDevice.model
                        params.setEnterInfo(true, targetDevice.mac, 13)
                        params.homeId = ServiceHub.deviceListService.getHomeId()
                        params.setChnInfo(device.getDevID(), channelId, mode)
                        PluginLauncher.openSmartLock(this@DeviceAddRemoteChannelSuccessActivity, params)
                    } else {
                        navigateToChannelSetup()
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The recovery check runs before `super.onCreate`; when it redirects, normal setup is
        // skipped entirely.
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) return
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun launch(
            activity: Activity,
            deviceId: Long,
            channelIndex: Int,
            listType: Int,
            targetDeviceId: Long
        ) {
            val intent = Intent(activity, DeviceAddRemoteChannelSuccessActivity::class.java)
            // With SINGLE_TOP and CLEAR_TOP, an existing instance in the task is brought forward
            // and the activities above it are cleared instead of a duplicate being stacked.
            intent.setFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_channel_id", channelIndex)
            intent.putExtra("list_type", listType)
            intent.putExtra("extra_target_device_id", targetDeviceId)
            activity.startActivity(intent)
        }
    }
}
