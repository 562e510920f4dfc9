/*
 * Shows a voice message screen with a single two-line switch item. When the screen sets up its
 * data it calls removeDeviceCover. A tap on the switch calls toggleCloudStorage on the view model.
 * The switch is redrawn from SettingManagerContext.isVoiceMessageEnabled() only after
 * getResultState emits true. The back button finishes the activity without setting a result.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.binding5.FragmentBatteryDoorbellVoiceMessageBinding
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import app.ringtone.DoorbellCoverViewModel
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseDeviceDetailSettingVMFragment
import com.jaltatia.uifoundation.view.SettingItemView

class BatteryDoorbellSettingVoiceMessageFragment :
    BaseDeviceDetailSettingVMFragment<DoorbellCoverViewModel, FragmentBatteryDoorbellVoiceMessageBinding>(false),
    SettingItemView.OnItemViewClickListener {
    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentBatteryDoorbellVoiceMessageBinding {
        return FragmentBatteryDoorbellVoiceMessageBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): DoorbellCoverViewModel {
        return ViewModelProvider(this).get(DoorbellCoverViewModel::class.java)
    }

    override fun initData() {
        viewModel.removeDeviceCover()
    }

    override fun initView() {
        titleBar?.run {
            updateCenterText(getString(StringRes.voice_message_page_title))
            // Both calls are null-safe, so nothing happens if there is no title bar or activity.
            updateLeftImage(ResourceIds.title_bar_back) { settingActivity?.finish() }
        }
        // Registers this fragment for taps and then applies the two-line style with a switch.
        binding?.voiceMessageItem?.setOnItemViewClickListener(this)?.setTwoLineWithSwitchStyle()
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.getResultState().observe(viewLifecycleOwner, Observer {
            // A false result leaves the switch showing its previous state.
            if (it) {
                binding?.voiceMessageItem?.updateSwitchStatus(SettingManagerContext.isVoiceMessageEnabled())
            }
        })
    }

    /**
     * Taps on the row body do nothing; only the switch triggers an action.
     */
    override fun onItemViewClicked(view: SettingItemView?) {
    }

    override fun onItemSwitchClicked(view: SettingItemView?) {
        when (view) {
            binding?.voiceMessageItem -> {
                // The switch state is not changed here; it updates after the result state reports
                // true.
                viewModel.toggleCloudStorage()
            }
        }
    }
}
