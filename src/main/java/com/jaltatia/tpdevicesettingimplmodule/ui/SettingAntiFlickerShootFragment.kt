/*
 * Shows one switch for anti-flicker shooting on the current channel. initData first loads the
 * current state from SettingManagerContext, and initView then draws the switch with it. A tap
 * sends the opposite value through DeviceSettingManagerImpl.loadChannelCount. The local flag and
 * the switch flip only when errorCode is 0; any other code shows its error message and leaves the
 * switch as it was.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding5.SettingItemBinding
import app.devicesetting.DeviceSettingManagerImpl
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.view.SettingItemView

class SettingAntiFlickerShootFragment :
    BaseModifyDeviceSettingInfoFragment<SettingItemBinding>(),
    SettingItemView.OnItemViewClickListener {

    /**
     * Holds the last state the device confirmed; it changes only after a request succeeds.
     */
    private var isAntiFlickerOn = false

    private fun onBackClicked(view: View?) {
        settingActivity.finish()
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingItemBinding {
        val inflate = SettingItemBinding.inflate(inflater, container, false)
        return inflate
    }

    fun initData() {
        isAntiFlickerOn = SettingManagerContext.isAntiFlickerShootEnabled(channelId)
    }

    fun initView() {
        val titleBar = titleBar
        titleBar.updateCenterText(getString(StringRes.antiFlickerShootTitle))
        titleBar.updateLeftImage { view: View? ->
            this.onBackClicked(
                view
            )
        }
        binding?.settingItemPassword?.setOnItemViewClickListener(this)
            ?.setSingleLineWithSwitchStyle(isAntiFlickerOn)
    }

    /**
     * The request carries the flipped value, so a switch that is off sends true. The loading
     * indicator is dismissed before the result is checked, on both outcomes.
     */
    override fun onItemSwitchClicked(settingItemView: SettingItemView) {
        showLoading("")
        DeviceSettingManagerImpl.loadChannelCount(
            getMainScope(),
            settingActivity.mCloudDeviceId,
            channelId,
            listType,
            !isAntiFlickerOn
        ) { errorCode ->
            this.dismissLoading()
            if (errorCode == 0) {
                isAntiFlickerOn = !isAntiFlickerOn
                binding?.settingItemPassword?.updateSwitchStatus(isAntiFlickerOn)
                return@loadChannelCount
            }
            showToast(TPNetworkContext.getErrorMessage(errorCode))
        }
    }

    override fun onItemViewClicked(settingItemView: SettingItemView) {}

    /**
     * initData must run before initView, or the switch would draw with the default false.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }
}
