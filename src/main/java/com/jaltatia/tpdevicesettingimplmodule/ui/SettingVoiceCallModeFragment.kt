/*
 * Lets the user pick a device's voice call mode, 0 or 1, for the current channel, and sends the
 * choice to the hosting settings activity. The mode is read from deviceForSetting when the view is
 * created and again each time the activity reports a new channel tab. The local voiceCallMode
 * field is the only state, and the check marks on screen follow it. A tap changes the field first
 * and then passes it to bindCloudDevice, so the value sent is the one just chosen.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.binding5.VoiceCallModeBinding

class SettingVoiceCallModeFragment :
    BaseModifyDeviceSettingInfoFragment<VoiceCallModeBinding>(),
    View.OnClickListener, DeviceSettingModifyActivity.ChannelIndexListener {

    /**
     * Holds the selected mode. Only 0 and 1 have a matching check mark.
     */
    private var voiceCallMode = 0

    /**
     * Loads a fresh device copy from the activity for the new channel, then redraws the check
     * marks from that device's mode.
     */
    override fun onChannelIndexChanged(channelIndex: Int) {
        this.channelId = channelIndex
        deviceForSetting = settingActivity.refreshDeviceForSetting()
        voiceCallMode = deviceForSetting.voiceCallMode
        refreshModeView()
    }

    private fun refreshModeView() {
        // For any value other than 0 or 1, neither branch runs and both check marks stay as they
        // were.
        when (voiceCallMode) {
            0 -> {
                setModeZero()
            }
            1 -> {
                setModeOne()
            }
        }
    }

    private fun initTitleBar() {
        titleBar.updateCenterText(getString(StringRes.voiceCallModeTitle))
        titleBar.updateLeftImage(ResourceIds.ic_svg_fill_arrow_return) {
            settingActivity.finish()
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): VoiceCallModeBinding {
        return VoiceCallModeBinding.inflate(inflater, container, false)
    }

    /**
     * Sets the field as well as the view, so that callers like onClick can read voiceCallMode
     * right after this call.
     */
    private fun setModeOne() {
        voiceCallMode = 1
        binding?.modeOneCheck?.visibility = View.VISIBLE
        binding?.modeZeroCheck?.visibility = View.GONE
    }

    private fun setModeZero() {
        voiceCallMode = 0
        binding?.modeZeroCheck?.visibility = View.VISIBLE
        binding?.modeOneCheck?.visibility = View.GONE
    }

    private fun initData() {
        voiceCallMode = deviceForSetting.voiceCallMode
    }

    private fun initView() {
        // Channel tabs are set up only for multi-sensor devices that also support the
        // multi-channel rule.
        if (deviceForSetting.isMultiSensorStrictIPC && deviceForSetting.isSupportMultiChannelRule) {
            settingActivity.setupChannelTabs()
        }
        initTitleBar()
        binding?.modeZeroLayout?.setOnClickListener(this)
        binding?.modeOneLayout?.setOnClickListener(this)
        refreshModeView()
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            IdRes.modeZero -> {
                setModeZero()
                settingActivity.bindCloudDevice(deviceForSetting, voiceCallMode)
            }
            IdRes.modeOne -> {
                setModeOne()
                settingActivity.bindCloudDevice(deviceForSetting, voiceCallMode)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData has to run first, because refreshModeView inside initView reads the mode that
        // initData loads.
        initData()
        initView()
    }

    companion object {
    }
}
