/*
 * Shows a battery doorbell's ring settings: indoor and outdoor ring type, ring schedule and the
 * two ring volumes, with each row shown or hidden by flags on viewModel.capability. initData asks
 * the view model to refresh capability and load the settings, and startObserve binds its LiveData
 * values to the row labels and sliders. A tap on a ring-type or schedule row packs the current
 * values into a Bundle and opens DeviceSettingModifyActivity. The Intent that comes back in
 * onActivityResult is written back into the view model. While call mode is true, the ring-type
 * rows show a hint instead of a ringtone name, and tapping them opens a tip dialog instead of the
 * picker.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellRingScheduleBean
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseDeviceDetailSettingVMFragment
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar
import databinding.FragmentBatteryDoorbellRingBinding
import com.melsaro.ipc.R.string as StringRes
import app.utils.showPirDetectTips
import devicesetting.viewmodel.RingSettingViewModel

/**
 * Lint's ClickableViewAccessibility warning is suppressed because the seek bar touch listeners
 * below never call performClick.
 */
@SuppressLint("ClickableViewAccessibility")
class BatteryDoorbellSettingRingFragment : BaseDeviceDetailSettingVMFragment<RingSettingViewModel, FragmentBatteryDoorbellRingBinding>(false),
    SettingItemView.OnItemViewClickListener{

    override fun createViewModel(): RingSettingViewModel {
        return ViewModelProvider(this)[RingSettingViewModel::class.java]
    }

    override fun refreshData() {
        // Unlike initData, this reloads the ring settings without first refreshing capability.
        viewModel.updateRingSettings(false)
    }

    override fun initData() {
        // Capability is refreshed before the ring settings request is made.
        viewModel.refreshCapability()
        viewModel.updateRingSettings(true)
    }

    override fun initView() {
        setupTitleBar()
        // When a side is unsupported, its whole layout is hidden and its helpers never run, so its
        // rows get no click listener and its slider gets no touch handling.
        if (viewModel.capability.isSupportIndoorSetting) {
            updateIndoorRingItemVisibility()
            updateRingScheduleVisibility()
            updateIndoorVolumeVisibility()
        } else {
            binding?.indoorSettingLayout?.visibility = View.GONE
        }
        if (viewModel.capability.isSupportOutdoorSetting) {
            updateOutdoorRingItem()
            updateOutdoorVolumeItem()
        } else {
            binding?.outdoorSettingLayout?.visibility = View.GONE
        }
    }

    private fun setupTitleBar() {
        titleBar.apply {
            updateCenterText(getString(StringRes.ringSettingTitle))
            updateDividerVisibility(View.VISIBLE)
            updateLeftImage {
                settingActivity.finish()
            }
        }
    }

    private fun updateIndoorRingItemVisibility() {
        // The indoor ring-type row appears if either the audio library or the ring type is
        // supported. The listener is attached only in the visible branch.
        if (viewModel.capability.isSupportRingAudioLib || viewModel.capability.isSupportRingType) {
            binding?.indoorRingTypeItem?.visibility = View.VISIBLE
            binding?.indoorRingTypeItem?.setOnItemViewClickListener(this)
        } else {
            binding?.indoorRingTypeItem?.visibility = View.GONE
        }
    }

    private fun updateRingScheduleVisibility() {
        if (viewModel.capability.isSupportRingSchedule) {
            binding?.ringScheduleItem?.visibility = View.VISIBLE
            binding?.ringScheduleItem?.setOnItemViewClickListener(this)
        } else {
            binding?.ringScheduleItem?.visibility = View.GONE
        }
    }

    private fun updateIndoorVolumeVisibility() {
        if (viewModel.capability.isSupportRingVolume) {
            binding?.indoorVolumeLayout?.visibility = View.VISIBLE
            bindIndoorVolumeSeekBar()
        } else {
            binding?.indoorVolumeLayout?.visibility = View.GONE
        }
    }

    private fun updateOutdoorRingItem() {
        val capability = viewModel.capability
        if (capability.isSupportRingAudioLib || capability.isSupportRingOutdoorType) {
            binding?.outdoorRingTypeItem?.apply {
                setOnItemViewClickListener(this@BatteryDoorbellSettingRingFragment)
                // The row title depends on isNoRepeaterBatteryDoorbell: doorbellRingTitle when it
                // is true, outdoorRingTitle when it is false.
                titleTv.text = if (capability.isNoRepeaterBatteryDoorbell) getString(StringRes.doorbellRingTitle) else getString(
                    StringRes.outdoorRingTitle)
                visibility = View.VISIBLE
            }
        } else {
            binding?.outdoorRingTypeItem?.visibility = View.GONE
        }
    }

    private fun updateOutdoorVolumeItem() {
        val capability = viewModel.capability
        if (capability.isSupportRingOutdoorVolume) {
            binding?.outdoorVolumeLayout?.visibility = View.VISIBLE
            binding?.outdoorVolumeTitleTv?.let {
                // The title picks doorbellRingVolumeTitle when isNoRepeaterBatteryDoorbell is true
                // and outdoorRingTitle otherwise.
                it.text = getString(if (capability.isNoRepeaterBatteryDoorbell) StringRes.doorbellRingVolumeTitle else  StringRes.outdoorRingTitle)
            }
            bindOutdoorVolumeSeekBar()
        } else {
            binding?.outdoorVolumeLayout?.visibility = View.GONE
        }
    }

    private fun bindIndoorVolumeSeekBar() {
        binding?.indoorVolumeSeekBar?.apply {
            // The activity title bar is hidden while the slider is being dragged
            setOnTouchListener { _, ev ->
                when (ev.action) {
                    MotionEvent.ACTION_MOVE -> {
                        setActivityTitleBarVisible(false)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        setActivityTitleBarVisible(true)
                    }
                }
                // Returning false leaves the event unconsumed, so the seek bar's own handling
                // still moves the thumb.
                false
            }
            setResponseOnTouch(object : VolumeSeekBar.ResponseOnTouch {
                override fun onTouchFinish(endProgress: Int) {
                    // Every progress step goes only to setRingVolume. On release, the final value
                    // goes to setRingVolume and then to setIndoorRingVolume.
                    viewModel.setRingVolume(endProgress)
                    viewModel.setIndoorRingVolume(endProgress)
                }

                override fun onTouchResponse(progress: Int) {
                    viewModel.setRingVolume(progress)
                }
            })
        }
    }

    private fun bindOutdoorVolumeSeekBar() {
        binding?.outdoorVolumeSeekBar?.apply {
            setOnTouchListener { _, ev ->
                when (ev.action) {
                    MotionEvent.ACTION_MOVE -> {
                        setActivityTitleBarVisible(false)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        setActivityTitleBarVisible(true)
                    }
                }
                false
            }
            setResponseOnTouch(object : VolumeSeekBar.ResponseOnTouch {
                // As with indoor, setOutdoorRingVolume sends the volume only on release, not on
                // every progress step.
                override fun onTouchFinish(endProgress: Int) {
                    // This mirrors the indoor slider: each progress step goes to
                    // updateOutdoorRingVolume, and the release value goes to both calls.
                    viewModel.updateOutdoorRingVolume(endProgress)
                    viewModel.setOutdoorRingVolume(endProgress)
                }

                override fun onTouchResponse(progress: Int) {
                    viewModel.updateOutdoorRingVolume(progress)
                }
            })
        }
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.getRingId().observe(viewLifecycleOwner) {
            // The label is skipped until the indoor ringtone list has loaded, and also while call
            // mode shows its hint. If the list arrives after the id, the observer on
            // getIndoorRingtones fills in the label.
            if (viewModel.getIndoorRingtones().value == null || viewModel.getCallMode().value == true) return@observe
            binding?.indoorRingTypeItem?.updateRightTv(viewModel.findIndoorRingtone(it)?.audioName)
        }
        viewModel.getRingSchedule().observe(viewLifecycleOwner) {
            // Exactly one schedule shows its formatted time range. Any other size shows the count
            // format, so three entries show a count of 3 and an empty list shows 0.
            if (it.size == 1) {
                binding?.ringScheduleItem?.updateRightTv(viewModel.formatScheduleRange(it.first()))
            } else {
                binding?.ringScheduleItem?.updateRightTv(getString(StringRes.ringScheduleCountFormat, it.size))
            }
        }
        viewModel.getRingVolume().observe(viewLifecycleOwner) {
            // The same value drives both the percent label and the slider position, so they stay
            // in step.
            binding?.indoorVolumeTv?.text = getString(StringRes.volumePercentFormat, it)
            binding?.indoorVolumeSeekBar?.setProgress(it)
        }
        viewModel.getOutdoorRingId().observe(viewLifecycleOwner) {
            if (viewModel.getOutdoorRingtones().value == null || viewModel.getCallMode().value == true) return@observe
            binding?.outdoorRingTypeItem?.updateRightTv(viewModel.findOutdoorRingtone(it)?.audioName)
        }
        viewModel.getOutdoorRingVolume().observe(viewLifecycleOwner) {
            binding?.outdoorVolumeTv?.text = getString(StringRes.volumePercentFormat, it)
            binding?.outdoorVolumeSeekBar?.setProgress(it)
        }
        viewModel.getIndoorRingtones().observe(viewLifecycleOwner) {
            viewModel.getRingId().value?.let { ringId ->
                if (viewModel.getCallMode().value == true) return@observe
                binding?.indoorRingTypeItem?.updateRightTv(viewModel.findIndoorRingtone(ringId)?.audioName)
            }
        }
        viewModel.getOutdoorRingtones().observe(viewLifecycleOwner) {
            viewModel.getOutdoorRingId().value?.let { ringId ->
                if (viewModel.getCallMode().value == true) return@observe
                binding?.outdoorRingTypeItem?.updateRightTv(viewModel.findOutdoorRingtone(ringId)?.audioName)
            }
        }
        // A change in the custom ringtone list re-resolves the indoor label through
        // findIndoorRingtone with the current ring id.
        viewModel.getRingtones().observe(viewLifecycleOwner) {
            viewModel.getRingId().value?.let { ringId ->
                if (viewModel.getCallMode().value == true) return@observe
                binding?.indoorRingTypeItem?.updateRightTv(viewModel.findIndoorRingtone(ringId)?.audioName)
            }
        }
        viewModel.getOnlineStatus().observe(viewLifecycleOwner) {
            if (it) {
                // The tip is shown only when the online status becomes true. The PIR support flag
                // and the dialog tag are passed through unchanged.
                showPirDetectTips(
                    requireFragmentManager(),
                    WORK_NEXT_TIME_DIALOG_TAG,
                    viewModel.isPirDetectionSupported()
                )
            }
        }
        viewModel.getCallMode().observe(viewLifecycleOwner) {
            // When call mode turns false, nothing here resets the labels. They change only when an
            // id or list observer fires again.
            if (it) {
                binding?.indoorRingTypeItem?.updateRightTv(getString(StringRes.callModeRingTypeHint))
                binding?.outdoorRingTypeItem?.updateRightTv(getString(StringRes.callModeRingTypeHint))
            }
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): FragmentBatteryDoorbellRingBinding {
        return FragmentBatteryDoorbellRingBinding.inflate(inflater, container, false)
    }

    private fun showTipsDialog() {
        // Builds a single-button tip dialog whose button only dismisses it. The dialog is shown on
        // childFragmentManager.
        TipsDialog.newInstance(
            getString(StringRes.callModeRingTypeTip),
            null,
            false,
            false
        ).addButton(2, getString(StringRes.dialogConfirm))
            .setOnClickListener { _, dialog ->
                dialog.dismiss()
            }
            .show(childFragmentManager)
    }

    override fun onItemSwitchClicked(view: SettingItemView) {}

    /**
     * A fresh Bundle is built on every tap, so no extras carry over from an earlier launch.
     */
    override fun onItemViewClicked(view: SettingItemView) {
        val bundle = Bundle()
        when (view) {
            binding?.indoorRingTypeItem, binding?.outdoorRingTypeItem -> {
                // One branch serves both ring-type rows. The tapped view's identity decides which
                // side's id, volume and list are sent.
                val isOutdoor = view == binding?.outdoorRingTypeItem
                if (viewModel.getCallMode().value == true) {
                    showTipsDialog()
                } else {
                    val (ringId, volume) = if (isOutdoor) {
                        viewModel.getOutdoorRingId().value to viewModel.getOutdoorRingVolume().value
                    } else {
                        viewModel.getRingId().value to viewModel.getRingVolume().value
                    }
                    // A null id becomes "" and a null volume becomes 0, and missing lists become
                    // empty lists, so the picker always receives every key.
                    bundle.putString("ring_id", ringId ?: "")
                    bundle.putInt("ring_volume", volume ?: 0)
                    bundle.putParcelableArrayList(
                        "ring_type_list",
                        (if (isOutdoor) viewModel.getOutdoorRingtones() else viewModel.getIndoorRingtones()).value ?: arrayListOf()
                    )
                    bundle.putBoolean("ring_type_is_outdoor", isOutdoor)
                    // The custom ringtone list is added only for the indoor row on devices that
                    // support it. This matches onActivityResult, which reads the list back only
                    // for indoor results.
                    if (deviceForSetting.isSupportDoorbellUserDefIndoorRingtone && !isOutdoor) {
                        bundle.putParcelableArrayList(
                            "indoor_custom_ringtone_list",
                            viewModel.getRingtones().value ?: arrayListOf()
                        )
                    }
                    startRingSettingActivity(REQUEST_SELECT_RINGTONE, bundle)
                }
            }
            binding?.ringScheduleItem -> {
                bundle.putParcelableArrayList(
                    "ring_schedule_list",
                    viewModel.getRingSchedule().value ?: arrayListOf())
                // The capability's maximum schedule count is sent alongside the current schedule
                // list.
                bundle.putInt("ring_schedule_max_num", viewModel.capability.maxRingScheduleNum)
                startRingSettingActivity(REQUEST_RING_SCHEDULE_LIST, bundle)
            }
        }
    }

    private fun startRingSettingActivity(requestCode: Int, bundle: Bundle) {
        // Passing this fragment and requestCode routes the result back to this fragment's
        // onActivityResult. The device id, channel index and stream index come from the view
        // model.
        DeviceSettingModifyActivity.startFromFragmentWithBundle(
            requireActivity(),
            this,
            viewModel.selectedDeviceId,
            viewModel.channelIndex,
            viewModel.streamIndex,
            requestCode,
            bundle
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result code of 1 with a non-null Intent is acted on. Any other result leaves the
        // view model unchanged.
        if (resultCode == 1 && data != null) {
            when (requestCode) {
                REQUEST_SELECT_RINGTONE -> {
                    val ringId = data.getStringExtra("ring_id") ?: ""
                    // The side is taken from the returned boolean extra, not from which row was
                    // tapped. If the extra is absent, it defaults to false, so the result is
                    // treated as indoor.
                    if (data.getBooleanExtra("ring_type_is_outdoor", false)) {
                        viewModel.setOutdoorRingId(ringId)
                    } else {
                        viewModel.setRingId(ringId)
                        if (deviceForSetting.isSupportDoorbellUserDefIndoorRingtone) {
                            viewModel.setRingtones(data.getParcelableArrayListExtra("indoor_custom_ringtone_list") ?: arrayListOf())
                        }
                    }
                }
                REQUEST_RING_SCHEDULE_LIST -> {
                    // The schedule list comes nested inside a bundle extra. If the bundle or the
                    // list is missing, an empty list is passed to updateRingSchedule.
                    val scheduleList = data.getBundleExtra("ring_schedule_list_bundle")?.getParcelableArrayList<DoorbellRingScheduleBean>("ring_schedule_list")
                    viewModel.updateRingSchedule(scheduleList ?: arrayListOf())
                }
            }
        }
    }

    companion object {
        /**
         * These two request codes let onActivityResult tell the ringtone picker's result from the
         * schedule screen's result.
         */
        private const val REQUEST_SELECT_RINGTONE = 5105
        private const val REQUEST_RING_SCHEDULE_LIST = 5106
        private val TAG = BatteryDoorbellSettingRingFragment::class.java.simpleName
        /**
         * The tag is built from the class's simple name, giving
         * "BatteryDoorbellSettingRingFragment_work_next_time_dialog".
         */
        private val WORK_NEXT_TIME_DIALOG_TAG = TAG + "_work_next_time_dialog"
    }
}
