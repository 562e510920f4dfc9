/*
 * Shows and edits the robot's do-not-disturb settings: a scheduled mode with start and end times,
 * plus a separate on/off switch. initData asks DndModeViewModel for both values, and startObserve
 * subscribes to its two LiveData fields. The observers redraw the switches and show or hide the
 * time rows. Switch taps and time-picker confirms never touch the views directly; each builds a
 * new value and hands it to setDndMode or setDndSwitch, so the screen only reflects what the
 * LiveData later emits.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.binding.device.FragmentRobotSettingDndBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as ResourceIds
import app.robot.DndModeViewModel
import app.toast.TimeSelectDialog
import com.jaltatia.tprobotimplmodule.bean.RobotDndModeBean
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat

class RobotSettingDndFragment
    :RobotSettingBaseVMFragment<DndModeViewModel, FragmentRobotSettingDndBinding>(false),
    SettingItemView.OnItemViewClickListener{
    companion object {}

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): FragmentRobotSettingDndBinding {
        return FragmentRobotSettingDndBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): DndModeViewModel {
        return ViewModelProvider(this).get(DndModeViewModel::class.java)
    }

    // datePosition 0 edits the start time and 1 edits the end time. The bean comes from the
    // current LiveData value, or a default bean when there is none. When a value exists, dndBean
    // is that same instance, so the confirm handler changes its fields before setDndMode is
    // called.
    private fun showTimePicker(datePosition: Int) {
        var dndBean = viewModel.dndModeLiveData.value ?: RobotDndModeBean().default
        val timeSelectBuilder = TimeSelectDialog.TimeSelectBuilder(context)
        when (datePosition) {
            0 -> {
                // Three wheels are added in order: 24-hour hour, minute, and a seconds wheel fixed
                // at 0 with both flags false. Confirm reads only labels[0] and labels[1], so the
                // seconds wheel never reaches the bean.
                timeSelectBuilder.add(
                    TPMultiWheelDialog.HOUR_LABELS_24, dndBean.planStartHour, true, true
                )
                    .add(TPMultiWheelDialog.MINUTE_LABELS, dndBean.planStartMinute, true, true)
                    .add(TPMultiWheelDialog.SECOND_LABELS, 0, false, false)
                    .setOnConfirmClickListener(object : TPMultiWheelDialog.OnTitleClickListener {
                        override fun onConfirmClicked(vararg labels: String) {
                            // Labels come back as wheel strings in wheel order. For example, "07"
                            // and "30" become planStartHour 7 and planStartMinute 30.
                            dndBean.planStartHour = labels[0].toInt()
                            dndBean.planStartMinute = labels[1].toInt()
                            viewModel.setDndMode(dndBean)
                        }

                        override fun onCancelClicked() {

                        }

                    })
            }

            1 -> {
                timeSelectBuilder.add(
                    TPMultiWheelDialog.HOUR_LABELS_24, dndBean.planEndHour, true, true
                )
                    .add(TPMultiWheelDialog.MINUTE_LABELS, dndBean.planEndMinute, true, true)
                    .add(TPMultiWheelDialog.SECOND_LABELS, 0, false, false)
                    .setOnConfirmClickListener(object : TPMultiWheelDialog.OnTitleClickListener {
                        override fun onConfirmClicked(vararg labels: String) {
                            dndBean.planEndHour = labels[0].toInt()
                            dndBean.planEndMinute = labels[1].toInt()
                            viewModel.setDndMode(dndBean)
                        }

                        override fun onCancelClicked() {

                        }
                    })
            }

        }
        // The dialog is built and shown once after the branch, so both cases share the same
        // display call.
        timeSelectBuilder.build().showFromBottom()

    }

    override fun initData() {
        viewModel.fetchDndMode(false)
        viewModel.fetchDndSwitch(false)
    }

    override fun initView() {
        updateTitle()
        binding?.apply {
            // Only the mode row and the switch row use the switch style. Their switch taps arrive
            // in onItemSwitchClicked, while taps on the two time rows arrive in onItemViewClicked.
            sivDndMode.setTwoLineWithSwitchStyle(false)
                .setSubTitleTvSingleLine(false)
                .setOnItemViewClickListener(this@RobotSettingDndFragment)
            sivStartTime.setOnItemViewClickListener(this@RobotSettingDndFragment)
            sivEndTime.setOnItemViewClickListener(this@RobotSettingDndFragment)
            sivDndSwitch.setTwoLineWithSwitchStyle(false)
                .setOnItemViewClickListener(this@RobotSettingDndFragment)
        }
    }

    fun updateTitle() {
        titleBar?.apply {
            updateCenterText(
                getString(ResourceIds.robotSettingDndTitle),
                true,
                ContextCompat.getColor(context, ColorRes.textPrimary),
                null
            )
        }
    }

    override fun onLeaveSetting() {
        viewModel.reloadDndState()
    }

    // Toggling the mode flips isEnabled on the current or default bean and sends the whole bean.
    // The row's switch itself is set later by onDndInfoChanged.
    override fun onItemSwitchClicked(item: SettingItemView?) {
        when (item) {
            binding?.sivDndMode -> {
                var dndBean = viewModel.dndModeLiveData.value ?: RobotDndModeBean().default
                dndBean.isEnabled = !dndBean.isEnabled
                viewModel.setDndMode(dndBean)
            }
            binding?.sivDndSwitch -> {
                // A missing value counts as off, so the first tap before any fetch result requests
                // on.
                var dndSwitchState = viewModel.dndSwitchLiveData.value ?: false
                viewModel.setDndSwitch(!dndSwitchState)
            }
            else -> {
            }
        }
    }

    override fun onItemViewClicked(item: SettingItemView?) {
        when (item) {
            // Only the start and end rows open a picker; clicks on other items are ignored here.
            binding?.sivStartTime -> showTimePicker(0)
            binding?.sivEndTime -> showTimePicker(1)
        }
    }
    // Observers are tied to viewLifecycleOwner, so they stop delivering when the view is destroyed
    // and re-attach with a new view.
    override fun startObserve() {
        super.startObserve()
        viewModel.dndModeLiveData.observe(viewLifecycleOwner) { dndInfoBean ->
            onDndInfoChanged(dndInfoBean)
        }
        viewModel.dndSwitchLiveData.observe(viewLifecycleOwner) { enable ->
            onDndSwitchStateChanged(enable)
        }
    }

    private fun onDndInfoChanged(dndBean: RobotDndModeBean) {
        binding?.apply {
            // When the mode is off, the time rows are hidden and their text is not refreshed.
            // Their values are written again the next time an enabled bean arrives.
            if (dndBean.isEnabled) {
                sivDndMode.initSwitchStatus(true)
                TPViewUtils.setVisibility(View.VISIBLE, sivStartTime, sivEndTime)
                sivStartTime.updateRightTv(dndBean.getStartTimeDesc())
                sivEndTime.updateRightTv(dndBean.getEndTimeDesc())
            } else {
                sivDndMode.initSwitchStatus(false)
                TPViewUtils.setVisibility(View.GONE, sivStartTime, sivEndTime)
            }
        }
    }

    private fun onDndSwitchStateChanged(enabled: Boolean) {
        binding?.apply {
            sivDndSwitch?.initSwitchStatus(enabled)
        }
    }
}
