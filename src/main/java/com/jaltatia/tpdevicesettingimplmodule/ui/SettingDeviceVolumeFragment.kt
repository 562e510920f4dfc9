/*
 * Shows one volume slider for either the microphone or the speaker, chosen by the
 * setting_device_modify_tag extra (801 means microphone), and applies the value through
 * SettingToggleViewModel when a drag ends. initView relies on initData having set the mode and
 * refreshed the value, because the title and the starting slider position read them. For
 * multi-sensor devices, channel tabs are shown and a channel change re-reads the value and moves
 * the slider to it.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.binding5.VolumeControlBinding
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar
import devicesetting.viewmodel.SettingToggleViewModel

class SettingDeviceVolumeFragment :
    BaseDeviceDetailSettingVMFragment<SettingToggleViewModel, VolumeControlBinding>(false),
    DeviceSettingModifyActivity.ChannelIndexListener {

    private var title = ""
    /**
     * Defaults to 0 when the extra is missing, which selects speaker volume.
     */
    private var deviceModifyTag = 0

    override fun onChannelIndexChanged(channelIndex: Int) {
        // The channel must be set before refreshValue, so the label and slider show the newly
        // selected channel's value.
        viewModel.channelIndex = channelIndex
        viewModel.refreshValue()
        binding?.titleView?.text =
            getString(StringRes.setting_volume_percent, viewModel.getCurrentValue())
        binding?.seekBar?.setProgress(viewModel.getCurrentValue())
    }

    fun initTitle() {
        title =
            if (deviceModifyTag == 801) {
                getString(StringRes.setting_microphone_volume)
            } else {
                getString(StringRes.setting_speaker_volume)
            }
        titleBar.updateCenterText(title)
        titleBar.updateLeftImage(ResourceIds.ic_back) {
            settingActivity?.finish()
        }
    }

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): VolumeControlBinding {
        return VolumeControlBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): SettingToggleViewModel {
        return ViewModelProvider(this).get(SettingToggleViewModel::class.java)
    }

    fun setupVolumeControls() {
        binding?.valueView?.text = title
        binding?.titleView?.text = getString(StringRes.setting_volume_percent, viewModel.getCurrentValue())
        // Dragging only updates the percentage label; the value is applied to the view model once,
        // when the touch finishes.
        binding?.seekBar?.setResponseOnTouch(object : VolumeSeekBar.ResponseOnTouch {
            override fun onTouchFinish(progress: Int) {
                viewModel.applyValue(progress)
            }

            override fun onTouchResponse(progress: Int) {
                binding?.titleView?.text = getString(StringRes.setting_volume_percent, progress)
            }
        })
        // The starting position is posted to the seek bar's queue, so it is set on a later
        // main-thread pass rather than during view setup.
        binding?.seekBar?.post { binding?.seekBar?.setProgress(viewModel.getCurrentValue()) }
    }

    override fun initData() {
        settingActivity = activity as? DeviceSettingModifyActivity
        deviceModifyTag =
            activity?.intent?.getIntExtra("setting_device_modify_tag", 0) ?: 0
        // Sets the mode and loads the value here, because initView reads both to build the title
        // and the slider.
        viewModel.setMicrophoneMode(deviceModifyTag == 801)
        viewModel.refreshValue()
    }

    override fun initView() {
        if (deviceForSetting.isMultiSensorStrictIPC) settingActivity?.setupChannelTabs()
        initTitle()
        setupVolumeControls()
    }
}
