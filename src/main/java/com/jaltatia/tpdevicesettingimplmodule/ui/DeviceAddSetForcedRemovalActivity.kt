/*
 * Shows and toggles a device's disassembly (forced removal) detection setting during device add.
 * start() packs the device id, channel and doorbell flag into a single-top intent; initViews reads
 * them back, looks up the device and requests the current setting through mConfigProvider. Each
 * successful response stores the flag in SettingManagerContext, then refreshState derives
 * viewState from it and updateViewState shows the matching text and button. Back presses are
 * ignored, so the next button, which finishes and opens the device-add result, is the way onward.
 * A static instance points at the live activity between onCreate and onDestroy.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SettingInfoBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.util.TPViewUtils
import app.binding5.ForcedRemovalBinding
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import com.melsaro.ipc.R
import app.filter.codes.ServiceLocator
import app.utils.AppRecoveryUtils

class DeviceAddSetForcedRemovalActivity : BaseSettingActivity<ForcedRemovalBinding>() {

    /**
     * Null when the lookup in initViews finds nothing; then neither request is sent and the screen
     * keeps its initial state.
     */
    var device: DeviceForSetting? = null

    private var doorbellInitialize = false
    private var forcedRemoval = false // 强制移除
    /**
     * 0 means enabled and 1 disabled; it starts at 1, so the disabled text and the open button
     * show until the first response arrives.
     */
    private var viewState = 1
    private var pluginHandled = false

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy, but both steps are skipped when
         * AppRecoveryUtils takes over.
         */
        private var instance: DeviceAddSetForcedRemovalActivity? = null
        fun getInstance(): DeviceAddSetForcedRemovalActivity? {
            return instance
        }

        fun start(activity: Activity, cloudDeviceID: Long, channelID: Int, doorbellInitialize: Boolean) {
            val intent = Intent(activity, DeviceAddSetForcedRemovalActivity::class.java)
            intent.run {
                // With CLEAR_TOP and SINGLE_TOP, an instance already in the task is reused:
                // activities above it are cleared and it receives the new intent instead of being
                // recreated.
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("extra_device_id", cloudDeviceID)
                putExtra("extra_list_type", channelID)
                putExtra("extra_doorbell_initialize_from_device_add", doorbellInitialize)
            }
            activity.startActivity(intent)
        }
    }

    override fun initViews() {
        // The device id extra is stored in mLastRequestTime and then passed as the id to the
        // device lookup; -1 and channel 1 are the defaults when the extras are missing.
        mLastRequestTime = intent.getLongExtra("extra_device_id", -1L)
        mChannelId = intent.getIntExtra("extra_list_type", 1)
        doorbellInitialize = intent.getBooleanExtra("extra_doorbell_initialize_from_device_add", false)
        device = DeviceSettingManagerImpl.getDeviceSettingById(mLastRequestTime, mChannelId, -1)
        loadDeviceSetting()
    }

    fun supportCircleDevIpc(): Boolean {
        return true
    }

    override fun initData() {
        initTitleBar()
        updateImage()
        updateViewState(viewState)
        bindClickListeners()
    }

    private fun loadDeviceSetting() {
        device?.let { device ->
            mConfigProvider.reqGetDisassembleDetection(
                    this.scope,
                    device.getCloudDeviceID(),
                    -1,
                    mChannelId,
                    21,
                    false,
                    object : DevCallback {
                        override fun onResponse(response: DevResponse) {
                            // The callback can arrive after the activity is destroyed, so the
                            // views are left alone then.
                            if (isDestroyed) {
                                return
                            } else {
                                dismissLoading()
                                if (response.error == 0) {
                                    // Key under which this device's entry sits in the
                                    // disassembleDetection map of the response.
                                    val key = TPDeviceInfoStorageContext.buildMultiSensorName(
                                            device.getCloudDeviceID(),
                                            mDeviceIndex,
                                            mChannelId,
                                            true,
                                            "detection"
                                    )
                                    val infoBean = TPGson.fromJson(response.data, SettingInfoBean::class.java)
                                    val detectionBean = infoBean?.disassembleDetection?.get(key)
                                    // A missing or unparsable entry counts as disabled, since only
                                    // the exact string "on" enables it.
                                    SettingManagerContext.setDisassembleDetectionEnabled(
                                        detectionBean?.enabled == "on"
                                    )
                                    refreshState()
                                    updateViewState(viewState)
                                } else {
                                    dismissLoading()
                                    showToast(TPNetworkContext.getErrorMessage(response.error))
                                }
                            }
                        }

                        override fun onLoading() {
                            showLoadingText("")
                        }
                    }
            )
        }
    }

    private fun refreshState() {
        forcedRemoval = SettingManagerContext.isDisassembleDetectionEnabled()
        // Maps the stored flag to the codes used by updateViewState: enabled gives 0 and disabled
        // gives 1.
        viewState = if (!forcedRemoval) {
            1
        } else {
            0
        }
    }

    private fun updateViewState(state: Int) {
        // Only the button for the opposite action is visible; any other state value leaves the
        // views unchanged.
        when (state) {
            0 -> {
                binding.forcedRemovalStateTv.text = getString(R.string.forced_removal_enabled_tip)
                binding.forcedRemovalOpenBtn.visibility = View.GONE
                binding.forcedRemovalCloseBtn.visibility = View.VISIBLE
            }

            1 -> {
                binding.forcedRemovalStateTv.text = getString(R.string.forced_removal_disabled_tip)
                binding.forcedRemovalOpenBtn.visibility = View.VISIBLE
                binding.forcedRemovalCloseBtn.visibility = View.GONE
            }
        }
    }

    private fun updateImage() {
        // The model check takes precedence over the subtype; a null device or any subtype other
        // than 11 gives the default image.
        TPViewUtils.setImageSource(binding.forcedRemovalIv, if (device?.model?.contains("TL-DB55C-DOUBLE-STREAM") == true) {
            R.drawable.forced_removal_double_stream
        } else if (device?.getSubType() != 11) {
            R.drawable.forced_removal_default
        } else {
            R.drawable.forced_removal_sub_type
        })
    }

    private fun bindClickListeners() {
        binding.run {
            // Both buttons call the same toggle, so the action depends on forcedRemoval, not on
            // which button was pressed.
            forcedRemovalOpenBtn.setOnClickListener { onFirstActionClick(it) }
            forcedRemovalCloseBtn.setOnClickListener { onSecondActionClick(it) }
            forcedRemovalNextBtn.setOnClickListener { onNavigateClick(it) }
        }
    }

    private fun onFirstActionClick(view: View?) {
        toggleForcedRemoval()
    }

    private fun onSecondActionClick(view: View?) {
        toggleForcedRemoval()
    }

    private fun onNavigateClick(view: View?) {
        // The activity is finished before the device-add result screen is started.
        finish()
        ServiceLocator.getStartDeviceAddActivity().startDeviceAddResult(this, lastRequestTime, mChannelId)
    }

    private fun initTitleBar() {
        binding.forcedRemovalTitleBar.run {
            updateLeftImage(0, null)
            updateDividerVisibility(View.GONE)
        }
    }

    override fun createBinding() = ForcedRemovalBinding.inflate(layoutInflater)

    private fun toggleForcedRemoval() {
        device?.let {
            // Sends the inverse of the current flag. On success that inverse is stored and the
            // view is refreshed from it; on failure only a toast is shown.
            mConfigProvider.reqSetDisassembleDetection(
                this.scope,
                it.getCloudDeviceID(),
                -1,
                mChannelId,
                21,
                !forcedRemoval,
                false,
                object : DevCallback {
                    override fun onResponse(response: DevResponse) {
                        if (isDestroyed) {
                            return
                        } else {
                            dismissLoading()
                            if (response.error == 0) {
                                SettingManagerContext.setDisassembleDetectionEnabled(!forcedRemoval)
                                refreshState()
                                updateViewState(viewState)
                            } else {
                                dismissLoading()
                                showToast(TPNetworkContext.getErrorMessage(response.error))
                            }
                        }
                    }


                    override fun onLoading() {
                        showLoadingText("")
                    }
                }
            )
        }

    }

    /**
     * Back navigation is swallowed, so the screen is left through the next button.
     */
    override fun onBackPressed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery handles the activity, onCreate returns before super.onCreate and instance
        // stays unset; the result is kept so onDestroy can pass it back.
        pluginHandled = AppRecoveryUtils.tryRecoverActivity(this)
        if (pluginHandled) return
        super.onCreate(savedInstanceState)
        instance = this
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, both super.onDestroy and the instance reset are
        // skipped.
        if (AppRecoveryUtils.restoreActivityState(this, pluginHandled)) return
        super.onDestroy()
        instance = null
    }
}
