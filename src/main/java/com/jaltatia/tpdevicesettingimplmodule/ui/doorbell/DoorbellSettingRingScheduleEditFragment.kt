/*
 * Adds a new ring schedule or edits an existing one on a wheel picker, then saves the whole
 * schedule list through the view model. initData reads the list and an optional index from the
 * arguments, where -1 means add and any other value picks the entry to edit. initView builds the
 * title bar and the picker from that state. Save copies the picker's start and end times into the
 * bean, places it in the list and hands the list to the view model. Once saveResultLiveData
 * reports 1, the list is returned to the caller under result code 1 and the screen closes.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.doorbell

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import databinding.DoorbellSettingRingScheduleEditBinding
import app.doorbell.DoorbellSettingViewModel
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellRingScheduleBean
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseDeviceDetailSettingVMFragment
import com.jaltatia.uifoundation.wheelpicker.TPWheelPickerView
import androidx.core.content.ContextCompat

class DoorbellSettingRingScheduleEditFragment :
    BaseDeviceDetailSettingVMFragment<DoorbellSettingViewModel, DoorbellSettingRingScheduleEditBinding>(false) {

    /**
     * The whole schedule list from the arguments; it is changed in place and sent back in full,
     * not just the edited entry.
     */
    private var ringScheduleList = arrayListOf<DoorbellRingScheduleBean>()
    private var selectedIndex = -1
    /**
     * In edit mode this is the same object held in the list, so writes to its fields already
     * change that list entry.
     */
    private var editingBean = DoorbellRingScheduleBean()

    override fun setNeedRefreshResult() {
        val resultIntent = Intent().apply {
            putExtra("ring_schedule_list_bundle", Bundle().apply {
                putParcelableArrayList("ring_schedule_list", ringScheduleList)
            })
        }
        // Result code 1 and this bundle key are what the list screen's onActivityResult checks
        // before adopting the returned list.
        settingActivity.setResult(1, resultIntent)
    }

    override fun needsTitleBar(): Boolean {
        return false
    }

    private fun initTitleBar() {
        titleBar.apply {
            updateCenterText(
                if (selectedIndex == -1) getString(StringRes.ringScheduleAddTitle)
                else getString(StringRes.ringScheduleEditTitle)
            )
            updateDividerVisibility(View.VISIBLE)
            // Cancel closes the activity without setting a result, so nothing edited here reaches
            // the caller.
            updateLeftText(getString(StringRes.cancel)) { settingActivity.finish() }
            updateRightText(
                getString(StringRes.save),
                ContextCompat.getColor(context, ColorRes.saveText)
            ) { saveSchedule() }
        }
    }

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DoorbellSettingRingScheduleEditBinding {
        return DoorbellSettingRingScheduleEditBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): DoorbellSettingViewModel {
        return ViewModelProvider(this).get(DoorbellSettingViewModel::class.java)
    }

    private fun initWheelPicker() {
        binding?.wheelPicker?.apply {
            if (selectedIndex == -1) {
                add(TPWheelPickerView.HOUR_LABELS_24, 0, true, true)
                add(TPWheelPickerView.MINUTE_LABELS, 0, true, true)
                add(TPWheelPickerView.SECOND_LABELS, 0, false, false)
                setShowSelectedTimeLayout(true)
                setJudgeNextDay(true)
                updateView()
                // Index 1 receives the start time and index 2 the end time, both 00:00 in add
                // mode.
                updateTimeValue(
                    1,
                    String.format("%02d", 0),
                    String.format("%02d", 0)
                )
                updateTimeValue(
                    2,
                    String.format("%02d", 0),
                    String.format("%02d", 0)
                )
            } else {
                add(TPWheelPickerView.HOUR_LABELS_24, editingBean.startHour, true, true)
                add(TPWheelPickerView.MINUTE_LABELS, editingBean.startMin, true, true)
                add(TPWheelPickerView.SECOND_LABELS, 0, false, false)
                setShowSelectedTimeLayout(true)
                setJudgeNextDay(true)
                updateView()
                // The bean's values go in as two-digit strings; startHour 7 and startMin 5 become
                // "07" and "05", which saveSchedule later parses back to 7 and 5.
                updateTimeValue(
                    1,
                    String.format("%02d", editingBean.startHour),
                    String.format("%02d", editingBean.startMin)
                )
                updateTimeValue(
                    2,
                    String.format("%02d", editingBean.endHour),
                    String.format("%02d", editingBean.endMin)
                )
            }
        }
    }

    private fun saveSchedule() {
        binding?.wheelPicker?.apply {
            editingBean.startHour = startTime[0].toInt()
            editingBean.startMin = startTime[1].toInt()
            editingBean.endHour = endTime[0].toInt()
            editingBean.endMin = endTime[1].toInt()

            // After the first save in add mode, selectedIndex points at the appended entry, so
            // pressing Save again replaces that entry instead of appending a second copy.
            if (selectedIndex == -1) {
                ringScheduleList.add(editingBean)
                selectedIndex = ringScheduleList.size - 1
            } else {
                ringScheduleList[selectedIndex] = editingBean
            }

            // The screen does not close here; it waits for saveResultLiveData in startObserve.
            viewModel.setRingSchedule(ringScheduleList)
            viewModel.saveRingSchedule(ringScheduleList)
        }
    }

    override fun initView() {
        initTitleBar()
        initWheelPicker()
    }

    override fun initData() {
        ringScheduleList = arguments?.getParcelableArrayList("ring_schedule_list")
            ?: arrayListOf()
        selectedIndex = arguments?.getInt("ring_schedule_index", -1) ?: -1
        // The index is used as a position in the received list, and editingBean is bound to that
        // entry.
        if (selectedIndex != -1) {
            editingBean = ringScheduleList[selectedIndex]
        }
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.saveResultLiveData.observe(viewLifecycleOwner) { saveResult ->
            if (saveResult == 1) {
                setNeedRefreshResult()
                settingActivity.finish()
            }
        }
    }
}
