/*
 * Lets the user turn display polling on or off and choose its interval for the current device. The
 * page loads the display config from deviceSettingService into pollingEnabled and pollingInterval
 * and redraws from them. Row clicks and the wheel picker go through updatePolling, which sends an
 * async request. Only when the response error is 0 does it write the new values into
 * SettingManagerContext.displayConfigInfo and reload. Local state never changes before the device
 * confirms, so a failed request leaves the screen as it was and shows the error as a toast.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.bean.IPCDisplayConfigInfo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.wheelpicker.TPSingleWheelDialog
import com.jaltatia.util.TPTransformUtils
import com.jaltatia.util.TPViewUtils
import databinding.SettingDisplayPollingBinding
import app.devicesetting.DevCallback
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy

/**
 * Display polling (画面轮巡) configuration page.
 */
class SettingDisplayPollingFragment : BaseModifyDeviceSettingInfoFragment<SettingDisplayPollingBinding>(), View.OnClickListener {

    private var listType = 0
    private var displayConfig: IPCDisplayConfigInfo = IPCDisplayConfigInfo()

    private var pollingEnabled: Boolean = false   // 是否启用轮巡
    private var pollingInterval: Int = 0          // 轮巡间隔

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingDisplayPollingBinding {
        return SettingDisplayPollingBinding.inflate(inflater, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }

    private fun initData() {
        // Falls back to -1 when the host activity is not a DeviceSettingModifyActivity; the value
        // is passed along with every polling request.
        listType = (activity as? DeviceSettingModifyActivity)?.listType ?: -1
    }

    private fun initView() {
        initTitleBar()
        TPViewUtils.setOnClickListenerTo(this, binding?.intervalItem, binding?.onItem, binding?.offItem)
        loadPollingConfig()
    }

    private fun initTitleBar() {
        titleBar.updateCenterText(getString(StringRes.displayPollingTitle))
        titleBar.updateLeftImage(ResourceIds.titleBarBack) { settingActivity.finish() }
    }

    /* ==================== Config init ==================== */

    private fun loadPollingConfig() {
        displayConfig = deviceSettingService.getIPCDisplayConfig()

        // Only the value 1 counts as enabled; any other value shows polling as off.
        pollingEnabled = displayConfig.pollingEnable == 1
        pollingInterval = displayConfig.pollingInterval

        // Values outside 5..60 become 5, so 0 or 90 both show as 5. This keeps the picker's
        // preselected index in range, since the picker only lists 5 to 60.
        if (pollingInterval !in 5..60) {
            pollingInterval = 5
        }

        refreshViews()
    }

    /* ==================== Actions ==================== */

    private fun updatePolling(enable: Boolean, interval: Int) {
        deviceSettingService.reqSetChannelFlagAsync(
            getMainScope(),
            deviceForSetting.getCloudDeviceID(),
            listType,
            enable,
            interval,
            object : DevCallback {
                override fun onLoading() {
                    showLoading(null)
                }

                override fun onResponse(response: DevResponse) {
                    dismissLoading()
                    if (response.error == 0) {
                        // Both writes are skipped when the shared config is null;
                        // loadPollingConfig then re-reads and redraws either way.
                        SettingManagerContext.displayConfigInfo?.pollingEnable = if (enable) 1 else 0
                        SettingManagerContext.displayConfigInfo?.pollingInterval = interval
                        loadPollingConfig()
                    } else {
                        showToast(TPNetworkContext.getErrorMessage(response.error))
                    }
                }
            })
    }

    private fun showIntervalPicker() {
        val intervals = ArrayList<String>()
        // There are 56 entries, "5" to "60", so a value sits at index value minus 5; for example,
        // 20 is at index 15.
        for (value in 5..60) {
            intervals.add(value.toString())
        }

        activity?.let {
            TPSingleWheelDialog.Builder(it)
                .add(intervals, false, intervals.indexOf(pollingInterval.toString()))
                .setTitle(getString(StringRes.pollingIntervalTitle))
                .setUnitTv(getString(StringRes.pollingIntervalUnit))
                .setOnTitleClickListener(object : TPSingleWheelDialog.OnTitleClickListener {
                    override fun onCancelClicked() {}

                    override fun onConfirmClicked(label: String) {
                        // Confirming always sends enable = true, so picking an interval also
                        // switches polling on.
                        updatePolling(true, TPTransformUtils.stringToInt(label))
                    }
                })
                .build()
                .showFromBottom()
        }
    }

    /* ==================== UI ==================== */

    private fun refreshViews() {
        binding?.offIcon?.visibility = if (pollingEnabled) View.GONE else View.VISIBLE
        binding?.onIcon?.visibility = if (pollingEnabled) View.VISIBLE else View.GONE

        binding?.intervalItem?.visibility = if (pollingEnabled) View.VISIBLE else View.GONE
        binding?.intervalValue?.text = getString(StringRes.pollingIntervalValue, pollingInterval)
    }

    /* ==================== Click ==================== */

    override fun onClick(v: View) {
        // Each click is reported for tracking before it is dispatched.
        TrackProxy.trackClick(v)
        when (v.id) {
            IdRes.pollingIntervalItem -> showIntervalPicker()
            // A request goes out only when the state would change; turning polling off still sends
            // the current interval.
            IdRes.pollingOnItem -> if (!pollingEnabled) updatePolling(true, pollingInterval)
            IdRes.pollingOffItem -> if (pollingEnabled) updatePolling(false, pollingInterval)
        }
    }
}
