/*
 * Shows and edits the device's broadcast assistant settings through
 * SettingBroadcastAssistantViewModel. initData and refreshData both fetch the settings, and the
 * broadcastAssistantInfo LiveData, observed for the view's lifetime, fills every row. The switch
 * and volume bar send changes to the view model, the audio and interval rows only display values,
 * and a tap on the plan row opens DeviceSettingModifyActivity.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.binding5.SettingBroadcastAssistantBinding
import com.jaltatia.tpdevicesettingimplmodule.bean.BroadcastAssistantBean
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar
import devicesetting.viewmodel.SettingBroadcastAssistantViewModel
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes

/**
 * The broadcast assistant page (setting type 53, the settings list's broadcast assistant item),
 * over its view model: the assistant's switch and volume are set on the device; the audio
 * and play interval it has are shown; the plan opens the time plan page (type 201, page type 4),
 * which edits the plan the view model keeps.
 */
class SettingBroadcastAssistantFragment :
    BaseDeviceDetailSettingVMFragment<SettingBroadcastAssistantViewModel, SettingBroadcastAssistantBinding>(false),
    SettingItemView.OnItemViewClickListener {

    /**
     * The binding is inflated without attaching to the container, leaving the attachment to the
     * fragment's view handling.
     */
    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingBroadcastAssistantBinding =
        SettingBroadcastAssistantBinding.inflate(inflater, container, false)

    override fun createViewModel(): SettingBroadcastAssistantViewModel =
        ViewModelProvider(this).get(SettingBroadcastAssistantViewModel::class.java)

    override fun initData() {
        viewModel.fetchBroadcastAssistantInfo()
    }

    override fun initView() {
        titleBar.updateCenterText(getString(StringRes.broadcast_assistant_title))
        titleBar.updateLeftImage(ResourceIds.ic_back) { settingActivity.finish() }
        binding?.apply {
            // Rows start with the switch off and empty right texts until the first info arrives.
            enableItem.setOnItemViewClickListener(this@SettingBroadcastAssistantFragment)
                .setSingleLineWithSwitchStyle(getString(StringRes.broadcast_assistant_enable), false)
            audioItem.setSingleLineWithRightTextStyle(getString(StringRes.broadcast_assistant_audio), "", 0)
            loopItem.setSingleLineWithRightTextStyle(getString(StringRes.broadcast_assistant_loop), "", 0)
            planItem.setOnItemViewClickListener(this@SettingBroadcastAssistantFragment)
                .setSingleLineWithRightTextStyle(getString(StringRes.broadcast_assistant_plan), "", 0)
            volumeBar.setResponseOnTouch(object : VolumeSeekBar.ResponseOnTouch {
                // The volume is set when the drag ends; while dragging only the label follows.
                override fun onTouchFinish(progress: Int) {
                    viewModel.setVolume(progress)
                }

                override fun onTouchResponse(progress: Int) {
                    volumeTitle.text = getString(StringRes.broadcast_assistant_volume, progress)
                }
            })
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Observed with the view's lifecycle owner, so showAssistant stops running once the view
        // is destroyed.
        viewModel.broadcastAssistantInfo.observe(viewLifecycleOwner, ::showAssistant)
    }

    /** Shows what the view model last loaded or set. */
    private fun showAssistant(info: BroadcastAssistantBean) {
        binding?.apply {
            enableItem.updateSwitchStatus(info.bAssistantEnable)
            volumeTitle.text = getString(StringRes.broadcast_assistant_volume, info.iVolume)
            volumeBar.setProgress(info.iVolume)
            audioItem.updateRightTv(info.broadcastAudioInfo.audioName)
            loopItem.updateRightTv(info.interval)
        }
    }

    override fun refreshData() {
        viewModel.fetchBroadcastAssistantInfo()
    }

    override fun onItemViewClicked(settingItemView: SettingItemView) {
        // Only the plan row opens a page; clicks on other rows are ignored here.
        if (settingItemView == binding?.planItem) {
            val bundle = Bundle()
            // Page type 4 under setting_page_type is passed with type 201 to
            // DeviceSettingModifyActivity.
            bundle.putInt("setting_page_type", 4)
            DeviceSettingModifyActivity.startFromFragmentWithBundle(
                requireActivity(), this, deviceForSetting.deviceID, channelId, listType, 201, bundle
            )
        }
    }

    override fun onItemSwitchClicked(settingItemView: SettingItemView) {
        if (settingItemView == binding?.enableItem) {
            // The new state is the opposite of the last loaded one: true becomes false, while
            // false or no loaded info yet asks to enable.
            viewModel.setBroadcastAssistantEnable(viewModel.broadcastAssistantInfo.value?.bAssistantEnable != true)
        }
    }
}
