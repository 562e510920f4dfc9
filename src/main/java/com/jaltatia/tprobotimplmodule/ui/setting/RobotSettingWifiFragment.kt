/*
 * Shows the robot's Wi-Fi settings: the connected SSID, a refresh button that starts
 * re-onboarding, and optional enhancement and roaming switches. initData has the view model load
 * the device, its support flags and its basic state. initListeners then hides the enhancement or
 * roaming group when the matching flag is false. Switch taps send the inverse of the current
 * LiveData value to the view model. The observers set up in startObserve push the results back
 * into the switches, the SSID text, and a loading flow. That flow ends in navigation to the
 * smart-config add-device screen. Wi-Fi info is requested again in every onResume and once more,
 * with false, in onLeaveSetting.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import databinding.RobotSettingWifiBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as ResourceIds
import app.robot.RobotSettingWifiViewModel
import com.jaltatia.tprobotimplmodule.bean.RobotConnectionTypeBean
import com.jaltatia.tprobotimplmodule.bean.RobotWifiEnhanceBean
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.TPViewUtils

class RobotSettingWifiFragment :
    RobotSettingBaseVMFragment<RobotSettingWifiViewModel, RobotSettingWifiBinding>(false),
    SettingItemView.OnItemViewClickListener {

    override fun createViewModel(): RobotSettingWifiViewModel {
        return ViewModelProvider(this).get(RobotSettingWifiViewModel::class.java)
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): RobotSettingWifiBinding {
        return RobotSettingWifiBinding.inflate(inflater, container, false)
    }

    override fun initData() {
        viewModel.loadDevice()
        viewModel.refreshSupportFlags()
        viewModel.loadBasicState(viewModel.devId)
    }

    override fun initView() {
        initTitleBar()
        initListeners()
    }

    private fun initTitleBar() {
        titleBar?.let {
            it.updateCenterText(
                getString(ResourceIds.wifi_setting_title),
                true,
                ContextCompat.getColor(it.context, ColorRes.title_text),
                null
            )
        }
    }

    private fun initListeners() {
        binding?.let {
            it.refreshButton.setOnClickListener(this::onRefreshClicked)
            // Without cascade support the whole enhance group is hidden, including the condition
            // item, and no listeners are attached to it.
            if (viewModel.supportsWifiCascade) {
                it.enhanceSwitchItem
                    .setTwoLineWithSwitchStyle(false)
                    .setOnItemViewClickListener(this)
                it.enhanceConditionItem.setOnItemViewClickListener(this)
            } else {
                TPViewUtils.setVisibility(View.GONE, it.enhanceGroup)
            }

            if (viewModel.supportsWifiRoaming) {
                it.wifiSwitchItem
                    .setTwoLineWithSwitchStyle(false)
                    .setSubTitleTvSingleLine(false)
                    .setOnItemViewClickListener(this)
            } else {
                TPViewUtils.setVisibility(View.GONE, it.wifiSwitchGroup)
            }
        }
    }

    private fun onRefreshClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        val basicState = viewModel.basicState
        // Re-onboarding starts only when cleaning has finished. A fast-mapping robot gets the
        // mapping toast, and every other state gets the working toast.
        if (basicState.isCleanFinish) {
            viewModel.addDevice()
        } else if (basicState.isFastMap) {
            showToast(getString(ResourceIds.wifi_change_denied_mapping))
        } else {
            showToast(getString(ResourceIds.wifi_change_denied_working))
        }
    }

    override fun onItemSwitchClicked(view: SettingItemView) {
        if (view == binding?.enhanceSwitchItem) {
            // Toggles from the last value the LiveData holds. A missing value counts as false, so
            // a tap before any data arrives sends enabled = true.
            val enabled = viewModel.wifiEnhanceLiveData.value?.enabled ?: false
            viewModel.saveWifiEnhance(RobotWifiEnhanceBean(!enabled), alone = true)
        } else if (view == binding?.wifiSwitchItem) {
            // Uses the same rule as above: a null switch state counts as off, so the tap requests
            // on.
            val enabled = viewModel.wifiSwitchStateLiveData.value ?: false
            viewModel.setWifiSwitch(!enabled)
        }
    }

    override fun onItemViewClicked(view: SettingItemView) {
        if (view == binding?.enhanceConditionItem) {
            // Opens the condition screen through the hosting activity with code 19. Nothing
            // happens when settingActivity is null.
            settingActivity?.let {
                RobotSettingBaseActivity.startFromFragment(
                    it, this, viewModel.devId,
                    viewModel.channelId, viewModel.mapId, 19, null
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the condition screen fetches fresh enhancement
        // and switch values.
        viewModel.reqWifiRelatedInfo()
    }

    override fun onLeaveSetting() {
        // Sends the same request with false when the user leaves the setting.
        viewModel.reqWifiRelatedInfo(false)
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.connectionTypeLiveData.observe(viewLifecycleOwner) {
            showSsid(it)
        }
        viewModel.loadingStateLiveData.observe(viewLifecycleOwner) {
            onAddDeviceStateChanged(it)
        }
        viewModel.wifiEnhanceLiveData.observe(viewLifecycleOwner) {
            onEnhanceChanged(it)
        }
        viewModel.wifiSwitchStateLiveData.observe(viewLifecycleOwner) {
            onSwitchStateChanged(it)
        }
    }

    override fun onBasicStateChanged(devID: String) {
        // Reloads the basic state that onRefreshClicked reads to decide between re-onboarding and
        // the toasts.
        viewModel.loadBasicState(devID)
    }

    private fun showSsid(connectionType: RobotConnectionTypeBean) {
        binding?.ssidText?.text = connectionType.ssid
    }

    // 0: show loading, 1: loading finished, start re-onboarding
    private fun onAddDeviceStateChanged(loadingState: Int?) {
        // A null value or any value other than 0 and 1 does nothing.
        if (loadingState == 0) {
            showLoading("")
        } else if (loadingState == 1) {
            dismissLoading()
            // The loading indicator is dismissed even when deviceForRobot is null; in that case no
            // navigation follows.
            deviceForRobot?.let { device ->
                ARouter.getInstance()
                    .build("/DeviceAdd/AddDeviceBySmartConfigActivity")
                    .withInt("list_type", viewModel.mapId)
                    .withLong(
                        "device_add_device_id",
                        device.getDeviceID()
                    )
                    .withString("extra_dev_model", viewModel.deviceModel)
                    .withString(
                        "extra_dev_partial_mac",
                        viewModel.partialMac
                    )
                    .withInt(
                        "extra_reonboard_enter_type",
                        1
                    )
                    .navigation(settingActivity)
            }
        }
    }

    private fun onEnhanceChanged(bean: RobotWifiEnhanceBean) {
        // Returns early so that a hidden, unsupported group is never updated.
        if (!viewModel.supportsWifiCascade) {
            return
        }
        binding?.let {
            it.enhanceSwitchItem?.initSwitchStatus(bean.enabled)
        }
        // When the view model lists any conditions, the condition item is shown only while
        // enhancement is enabled. For example, enabled = false hides it. With an empty list its
        // visibility is left as it is.
        if (viewModel.wifiEnhanceConditions.isNotEmpty()) {
            binding?.enhanceConditionItem?.visibility =
                if (bean.enabled) View.VISIBLE else View.GONE
        }
    }

    private fun onSwitchStateChanged(checked: Boolean) {
        // Like onEnhanceChanged, this skips the switch when roaming is unsupported and its group
        // is hidden.
        if (!viewModel.supportsWifiRoaming) {
            return
        }
        binding?.wifiSwitchItem?.initSwitchStatus(checked)
    }
}
