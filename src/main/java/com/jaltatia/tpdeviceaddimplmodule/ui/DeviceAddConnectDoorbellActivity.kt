/*
 * Shows a waiting screen while a doorbell connects, and moves on once the device reports it is
 * connected. While the screen is resumed, a Timer polls DeviceAddRepository for the device's
 * connection status; stopping in onPause and restarting in onResume keeps at most one timer alive.
 * A connected result, or a tap on the begin button, leads either to forced initialization or
 * straight to the device-setting service's forced-removal flow. Which one depends on the
 * doorbell's capability and its stored initialized flag. Requests carry tags that onDestroy
 * cancels, and back navigation is disabled.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.text.string.StringUtils
import com.jaltatia.util.TPViewUtils
import app.binding.ActivityConnectDoorbellBinding
import app.deviceadd.DeviceAddRepository
import app.deviceadd.DeviceInfoCallback
import app.deviceadd.NvrAddListener
import com.melsaro.ipc.R
import app.deviceadd.ServiceLocator
import devadd.state.DevAddStateHelper
import device.add.DoorbellAddNavigator
import app.utils.AppRecoveryUtils
import app.track.TrackProxy
import java.util.Timer
import java.util.TimerTask

class DeviceAddConnectDoorbellActivity : BaseDeviceAddActivity<ActivityConnectDoorbellBinding>() {

    companion object {
        private val TAG = DeviceAddConnectDoorbellActivity::class.java.simpleName
        /**
         * Attached to every status request so that cancelJobs(stringList) in onDestroy drops any
         * still in flight.
         */
        private val CONNECT_STATUS_REQUEST_TAG = "${TAG}_reqGetDeviceConnectStatus"

        /**
         * The channel index travels under the "extra_list_type" key and is read back into
         * channelIndex in onCreate.
         */
        @JvmStatic
        fun launch(
            activity: Activity,
            deviceId: Long,
            channelIndex: Int,
            fromDeviceAdd: Boolean = false
        ) {
            activity.startActivity(Intent(activity, DeviceAddConnectDoorbellActivity::class.java).apply {
                putExtra("extra_device_id", deviceId)
                putExtra("extra_list_type", channelIndex)
                putExtra("extra_doorbell_initialize_from_device_add", fromDeviceAdd)
            })
        }
    }

    /**
     * Stays -1 when the launching intent carries no device id.
     */
    private var deviceId: Long = -1
    private var pollTimer: Timer? = null
    private var fromDeviceAdd = false
    /**
     * True when AppRecoveryUtils took over creation; onDestroy hands it back to
     * restoreActivityState.
     */
    private var isRecovered = false

    override fun initRequestTags() {
        // Tags added to stringList are cancelled together in onDestroy.
        stringList += AddDeviceAddingActivity.requestTag
        stringList += CONNECT_STATUS_REQUEST_TAG
    }

    override fun createBinding() = ActivityConnectDoorbellBinding.inflate(layoutInflater)

    override fun shouldFitsSystemWindows(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        isRecovered = AppRecoveryUtils.tryRecoverActivity(this)
        // In recovery, return before super.onCreate, so no extras are read and no views are set
        // up.
        if (isRecovered) {
            return
        }
        super.onCreate(savedInstanceState)
        deviceId = intent.getLongExtra("extra_device_id", -1)
        // Defaults to 0 when the extra is absent.
        channelIndex = intent.getIntExtra("extra_list_type", 0)
        fromDeviceAdd = intent.getBooleanExtra("extra_doorbell_initialize_from_device_add", false)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        startPolling()
    }

    override fun onPause() {
        super.onPause()
        // The cancelled timer is dropped because a java.util.Timer cannot schedule again after
        // cancel; onResume builds a new one.
        pollTimer?.cancel()
        pollTimer = null
    }

    override fun onDestroy() {
        // When restoreActivityState reports that it handled teardown, the normal destroy path and
        // job cancellation are skipped.
        if (AppRecoveryUtils.restoreActivityState(this, isRecovered)) {
            return
        }
        super.onDestroy()
        DeviceAddRepository.cancelJobs(stringList)
    }

    private fun initViews() {
        setupTitleBar()
        TPViewUtils.setOnClickListenerTo(this, binding.btnBeginInitialize, binding.tvKeepScanning)
    }

    // Queries the connection status after 2 s and then every 5 s.
    private fun startPolling() {
        // Cancels any previous timer first, so repeated onResume calls never leave two timers
        // polling.
        pollTimer?.cancel()
        pollTimer = Timer()
        // The task runs on the Timer's background thread, so each tick issues one new status
        // request.
        pollTimer?.schedule(object : TimerTask() {
            override fun run() {
                requestConnectStatus()
            }
        }, 2000, 5000)
    }

    /**
     * Resolves the device's devID from the stored settings and loads its settings under the status
     * tag; only a connected result acts, and any other result waits for the next tick.
     */
    private fun requestConnectStatus() {
        val deviceForCover = DeviceAddRepository.getSettings(deviceId, channelIndex)
        DeviceAddRepository.loadDeviceSettings(
            deviceForCover.devID,
            channelIndex,
            object : NvrAddListener {
                override fun onLoading() {
                    if (isDestroyed) return
                }

                override fun onResult(errorCode: Int, ext: Int) {
                    if (isDestroyed) return
                    // Example: errorCode 0 with ext 0 does nothing and polling continues;
                    // errorCode 0 with ext 1 ends the wait.
                    if (errorCode == 0 && ext == 1) {
                        if (canForceInitialize()) {
                            forceInitialize()
                        } else {
                            finishAndGoNext()
                        }
                    }
                }
            },
            CONNECT_STATUS_REQUEST_TAG
        )
    }

    private fun forceInitialize() {
        val deviceForCover = DeviceAddRepository.getSettings(deviceId, channelIndex)
        // Passes true and the activity's scope to checkDeviceReady; whatever DevResponse comes
        // back, the flow continues to the next step.
        DeviceAddRepository.checkDeviceReady(this.scope, deviceForCover.devID, channelIndex, true, object : DeviceInfoCallback {
            override fun onLoading() {}
            override fun onResult(data: DevResponse) {
                finishAndGoNext()
            }
        })
    }

    private fun finishAndGoNext() {
        finish()
        ServiceLocator.getDeviceSettingService().startForcedRemoval(this, deviceId, channelIndex, fromDeviceAdd)
    }

    /**
     * Forced initialization is offered only when the capability reports support and the device is
     * not already flagged as initialized; support true with initialized true gives false.
     */
    private fun canForceInitialize(): Boolean {
        val deviceForCover = DeviceAddRepository.getSettings(deviceId, channelIndex)
        val featureInfoBean = ServiceLocator.getDeviceSettingService().getDoorbellCapability(
            deviceForCover.devID, deviceForCover.channelID, channelIndex
        )
        return featureInfoBean.isSupportForceInitialize && !deviceForCover.isBatteryDoorbellInitiatized
    }

    private fun setupTitleBar() {
        binding.vTitleBar.updateLeftImage(0, null)
        binding.vTitleBar.updateDividerVisibility(View.GONE)

        // Colours the common_initialize phrase inside the activation prompt with common_primary.
        binding.tvTitleReset.text = StringUtils.setColorString(
            R.string.tp_add_activation_to_use_doorbell,
            R.string.common_initialize,
            this,
            R.color.common_primary,
            null
        )
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            // onBackPressed is empty, so the title-bar back control has no effect.
            R.id.v_common_back_layout -> onBackPressed()
            R.id.btn_begin_initialize -> {
                if (canForceInitialize()) {
                    forceInitialize()
                } else {
                    finishAndGoNext()
                }
            }
            R.id.tv_keepScanning -> {
                // Only outside the device-add flow, the stored state for this device's QR code is
                // set to false on this channel before smart config reopens.
                if (!fromDeviceAdd) {
                    val deviceForCover = DeviceAddRepository.getSettings(deviceId, channelIndex)
                    DevAddStateHelper.getInstance().setState(deviceForCover.qrCode, false, channelIndex)
                }
                DoorbellAddNavigator.openSmartConfig(this, 7)
            }
        }
    }

    /**
     * An empty override blocks both the system back action and the title-bar back control.
     */
    override fun onBackPressed() {
        // forbid back
    }
}
