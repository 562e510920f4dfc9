/*
 * Runs a voice settings screen with a volume seek bar and a switch item, both driven by one view
 * model. initData applies preset 1, and leaving the settings applies preset 0. modeLiveData sets
 * the volume label and bar position, and flagsLiveData's pair shows a toast when its first value
 * is true and sets the switch from its second. Dragging posts the mode for display only, releasing
 * also sends the level, and a touch listener pauses the activity's refresh during the drag.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar
import databinding.ReminderProgressBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as ResourceIds
import app.robot.RobotSettingViewModel

class RobotSettingVoiceFragment :
    RobotSettingBaseVMFragment<RobotSettingViewModel, ReminderProgressBinding>(false),
    SettingItemView.OnItemViewClickListener {

    override fun onLeaveSetting() {
        viewModel.applyPreset(0)
    }

    override fun initView() {
        setupTitle()
        setupSeekBar()
        binding?.apply {
            settingItem.setTwoLineWithSwitchStyle(false)
                .setSubTitleTvSingleLine(false)
                .setOnItemViewClickListener(this@RobotSettingVoiceFragment)
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): ReminderProgressBinding {
        return ReminderProgressBinding.inflate(inflater, container, false)
    }

    override fun startObserve() {
        super.startObserve()
        binding?.apply {
            viewModel.modeLiveData.observe(viewLifecycleOwner) { mode ->
                volumeText.setText(getString(ResourceIds.volumeValueFormat, mode))
                volumeSeekBar.setProgress(mode)
            }
            viewModel.flagsLiveData.observe(viewLifecycleOwner) {
                // The first value of the pair only triggers the toast; the switch state always
                // comes from the second.
                if (it.first) {
                    showToast(getString(ResourceIds.voiceSwitchTip))
                }
                settingItem.initSwitchStatus(it.second)
            }
        }
    }

    override fun initData() {
        viewModel.applyPreset(1)
    }

    override fun createViewModel(): RobotSettingViewModel =
        ViewModelProvider(this).get(RobotSettingViewModel::class.java)

    override fun onItemSwitchClicked(view: SettingItemView) {
        // Sends the opposite of the current switch value; with no value yet it counts as false, so
        // the first tap sends true.
        viewModel.sendSwitch(!(viewModel.flagsLiveData.value?.second ?: false))
    }

    /**
     * Returns false so the seek bar still handles the event itself. Refresh is turned off on move,
     * not on down, and turned back on by either up or cancel.
     */
    private fun onSeekBarTouch(view: View, event: MotionEvent): Boolean {
        // Refreshing is paused while the volume is being dragged
        when (event.action) {
            MotionEvent.ACTION_MOVE -> settingActivity?.setRefreshEnabled(false)
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP,
            -> {
                settingActivity?.setRefreshEnabled(true)
            }
        }
        return false
    }

    private fun setupTitle() {
        titleBar?.apply {
            updateCenterText(
                getString(ResourceIds.voiceTitle),
                true,
                ContextCompat.getColor(context, ColorRes.title),
                null
            )
        }
    }

    private fun setupSeekBar() {
        binding?.apply {
            volumeSeekBar?.apply {
                setOnTouchListener(this@RobotSettingVoiceFragment::onSeekBarTouch)
                setResponseOnTouch(object : VolumeSeekBar.ResponseOnTouch {
                    // On release the mode is posted locally and also sent as the level.
                    override fun onTouchFinish(mode: Int) {
                        viewModel.postMode(mode)
                        viewModel.sendLevel(mode)
                    }

                    // During the drag the mode is only posted, which updates the label and bar
                    // through modeLiveData without sending anything.
                    override fun onTouchResponse(mode: Int) {
                        viewModel.postMode(mode)
                    }
                })
            }
        }
    }

    /**
     * Left empty; this screen acts only on switch clicks.
     */
    override fun onItemViewClicked(view: SettingItemView) {}
}
