/*
 * Doorbell settings screen covering ring type, ring schedule and ring volume for one device
 * channel. initData loads capability and ring info, initView shows or hides items by capability,
 * and startObserve copies the view model's LiveData into item text and the seekbar. Schedule edits
 * open DeviceSettingModifyActivity with request code 5106, and the returned list comes back
 * through onActivityResult into setRingSchedule. While the volume seekbar is dragged, the activity
 * title bar is hidden; the volume is applied on every touch response and saved once when the touch
 * finishes.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.doorbell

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
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar
import databinding.DoorbellSettingBinding
import app.doorbell.DoorbellSettingViewModel
import com.melsaro.ipc.R.string as StringRes

open class DoorbellSettingFragment :
    BaseDeviceDetailSettingVMFragment<DoorbellSettingViewModel, DoorbellSettingBinding>(false),
    SettingItemView.OnItemViewClickListener {

    private fun initTitleBar() {
        titleBar.updateCenterText(getString(StringRes.doorbell_setting_title))
        titleBar.updateDividerVisibility(View.VISIBLE)
        titleBar.updateLeftImage {
            settingActivity.finish()
        }
    }

    /**
     * The ring type row is always hidden here, even though its LiveData still updates its text and
     * a 5101 result is still handled.
     */
    private fun hideRingTypeItem() {
        binding?.ringTypeItem?.visibility = View.GONE
    }

    private fun updateRingScheduleItem() {
        // Reads capability as it stands when initView runs, so it reflects whatever loadCapability
        // has set by then; only a supported item gets the click listener.
        if (viewModel.capability.isSupportRingSchedule) {
            binding?.ringScheduleItem?.visibility = View.VISIBLE
            binding?.ringScheduleItem?.setOnItemViewClickListener(this)
        } else {
            binding?.ringScheduleItem?.visibility = View.GONE
        }
    }

    private fun updateRingVolumeItem() {
        if (viewModel.capability.isSupportRingVolume) {
            binding?.ringVolumeLayout?.visibility = View.VISIBLE
            bindVolumeSeekBar()
        } else {
            binding?.ringVolumeLayout?.visibility = View.GONE
        }
    }

    private fun bindVolumeSeekBar() {
        binding?.ringVolumeSeekBar?.apply {
            // Every branch returns false, so the seekbar still receives and handles each touch
            // event itself.
            setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_MOVE -> {
                        setActivityTitleBarVisible(false)
                        false
                    }

                    // CANCEL is included so the title bar comes back even if the gesture is
                    // interrupted.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        setActivityTitleBarVisible(true)
                        false
                    }

                    else -> {
                        false
                    }
                }
            }

            setResponseOnTouch(object : VolumeSeekBar.ResponseOnTouch {
                // Called repeatedly while dragging: it updates the value in the view model without
                // saving.
                override fun onTouchResponse(progress: Int) {
                    viewModel.setRingVolume(progress)
                }

                override fun onTouchFinish(progress: Int) {
                    viewModel.setRingVolume(progress)
                    // Saving happens only here, once per gesture, with the final progress.
                    viewModel.saveRingVolume(progress)
                }
            })
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): DoorbellSettingBinding {
        return DoorbellSettingBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): DoorbellSettingViewModel {
        return ViewModelProvider(this)[DoorbellSettingViewModel::class.java]
    }

    override fun initData() {
        viewModel.loadCapability()
        // Passes true here, while refreshData passes false.
        viewModel.requestRingInfo(true)
    }

    override fun initView() {
        initTitleBar()
        hideRingTypeItem()
        updateRingScheduleItem()
        updateRingVolumeItem()
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.ringTypeLiveData.observe(viewLifecycleOwner) { type ->
            binding?.ringTypeItem?.updateRightTv(getString(StringRes.doorbell_ring_type_format, type))
        }

        viewModel.ringSchedule.observe(viewLifecycleOwner) { schedules ->
            if (schedules.size == 1) {
                binding?.ringScheduleItem?.updateRightTv(
                    viewModel.getScheduleText(schedules[0])
                )
            } else {
                binding?.ringScheduleItem?.updateRightTv(
                    getString(
                        StringRes.doorbell_ring_schedule_num_format, schedules.size
                    )
                )
            }
        }

        viewModel.ringVolumeLiveData.observe(viewLifecycleOwner) { volume ->
            binding?.ringVolumeTv?.text = getString(StringRes.doorbell_ring_volume_format, volume)
            // Keeps the seekbar in line with the data after a refresh or a save, not only after
            // user drags.
            binding?.ringVolumeSeekBar?.setProgress(volume)
        }
    }

    override fun refreshData() {
        super.refreshData()
        viewModel.requestRingInfo(false)
    }

    override fun onItemViewClicked(view: SettingItemView?) {
        when (view) {
            binding?.ringScheduleItem -> {
                val bundle = Bundle().apply {
                    putParcelableArrayList(
                        "ring_schedule_list",
                        viewModel.ringSchedule.value ?: arrayListOf()
                    )
                    // The editor also receives the device's maximum schedule count from
                    // capability.
                    putInt("ring_schedule_max_num", viewModel.capability.maxRingScheduleNum)
                }
                // ring schedule request
                openModifySetting(5106, bundle)
            }

            else -> {}
        }
    }

    override fun onItemSwitchClicked(view: SettingItemView?) {}

    private fun openModifySetting(requestCode: Int, bundle: Bundle?) {
        // Passes this fragment together with the selected device, channel and stream index, so the
        // result comes back to onActivityResult below.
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
        // Only resultCode 1 with non-null data is handled; anything else, including a cancel, is
        // ignored.
        if (resultCode != 1 || data == null) return
        when (requestCode) {
            // ring type result
            5101 -> {
                // A missing extra gives ring type 0.
                val type = data.getIntExtra(
                    "ring_type",
                    0
                )
                viewModel.setRingType(type)
            }

            // ring schedule result
            5106 -> {
                // The list is nested inside a bundle extra; if either the bundle or the list is
                // missing, an empty list is passed on.
                val scheduleList = data.getBundleExtra("ring_schedule_list_bundle")
                    ?.getParcelableArrayList<DoorbellRingScheduleBean>("ring_schedule_list")
                    ?: arrayListOf()
                viewModel.setRingSchedule(scheduleList)
            }
        }
    }

}
