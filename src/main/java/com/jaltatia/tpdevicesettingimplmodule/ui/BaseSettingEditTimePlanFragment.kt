/*
 * Shared editor for a single time-plan entry. initData takes the PlanBean from the
 * "setting_time_plan" argument, or a blank one. initView loads its start and end times into a
 * wheel picker and its weekday bits into a weekday picker. The title bar's save button writes both
 * pickers back into the same PlanBean and then calls the subclass's onSaveFinished; cancel
 * finishes the host activity.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.uifoundation.wheelpicker.TPWheelPickerView
import databinding.TimePlanBinding
import java.util.Locale
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import androidx.core.content.ContextCompat

/**
 * 抽取通用的时间计划编辑逻辑
 * 只需要子类实现 onSaveFinished 处理保存后的行为即可
 */
abstract class BaseSettingEditTimePlanFragment :
    BaseModifyDeviceSettingInfoFragment<TimePlanBinding>() {

    protected var planBean: PlanBean? = null

    companion object

    // 子类实现：保存时的处理
    protected abstract fun onSaveFinished()

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): TimePlanBinding {
        return TimePlanBinding.inflate(inflater, container, false)
    }

    override fun needsTitleBar(): Boolean = false

    open fun initData() {
        settingActivity = activity as? DeviceSettingModifyActivity
        // A missing argument yields a fresh PlanBean, so planBean is non-null after this and
        // initView fills the pickers.
        planBean = arguments?.getParcelable("setting_time_plan") ?: PlanBean()
    }

    fun initView() {
        setupTitleBar()
        planBean?.let { plan ->
            binding?.wheelPicker?.run {
                add(TPWheelPickerView.HOUR_LABELS_24, plan.startHour, true, true)
                add(TPWheelPickerView.MINUTE_LABELS, plan.startMin, true, true)
                add(TPWheelPickerView.SECOND_LABELS, 0, false, false)
                setShowSelectedTimeLayout(true)
                setJudgeNextDay(true)
                updateView()
                // Times are zero-padded to two digits, so startHour 7 becomes "07". Slot 1 of
                // updateTimeValue receives the start and slot 2 the end.
                val startHour = String.format(Locale.getDefault(), "%02d", plan.startHour)
                val startMin = String.format(Locale.getDefault(), "%02d", plan.startMin)
                updateTimeValue(1, startHour, startMin)
                val endHour = String.format(Locale.getDefault(), "%02d", plan.endHour)
                val endMin = String.format(Locale.getDefault(), "%02d", plan.endMin)
                updateTimeValue(2, endHour, endMin)
            }
            val weekdayMask = plan.weekdays
            // Rotates the 7-bit mask right by one, moving bit 0 to bit 6: mask 1 becomes 64 and
            // mask 6 becomes 3. onSaveClick applies the inverse rotation.
            val days = (((weekdayMask shr 1) + (weekdayMask shl (7 - 1))) and 0x7F)
            binding?.weekdayPicker?.selectMask = days
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }

    private fun setupTitleBar() {
        titleBar?.run {
            updateCenterText(getString(StringRes.editTimePlanTitle))
            updateLeftText(getString(StringRes.cancel)) {
                onCancelClick(it)
            }
            // If context is null, the return inside run leaves setupTitleBar, so the save text and
            // its click handler are never set.
            updateRightText(
                getString(StringRes.save),
                ContextCompat.getColor(context ?: return, ColorRes.titleBarRightTextColor)
            ) {
                onSaveClick(it)
            }
        }
    }

    // 取消或返回时，结束当前页
    private fun onCancelClick(view: View) {
        settingActivity?.finish()
    }

    // 保存按钮点击，收集数据
    private fun onSaveClick(view: View) {
        val picker = binding?.weekdayPicker ?: return
        val wheelPicker = binding?.wheelPicker ?: return
        var days = picker.selectMask
        // Inverse of the rotation in initView: 64 gives (128 + 1) and 0x7f = 1, so an untouched
        // picker saves the original mask.
        days = ((days shl 1) + (days shr 6)) and 0x7f
        planBean?.apply {
            weekdays = days
            val start = wheelPicker.startTime
            // Index 0 holds the hour and index 1 the minute; a missing or non-numeric part becomes
            // 0.
            startHour = start.getOrNull(0)?.toIntOrNull() ?: 0
            startMin = start.getOrNull(1)?.toIntOrNull() ?: 0
            val end = wheelPicker.endTime
            endHour = end.getOrNull(0)?.toIntOrNull() ?: 0
            endMin = end.getOrNull(1)?.toIntOrNull() ?: 0
        }
        // planBean is updated in place, so onSaveFinished reads the saved values from it.
        onSaveFinished()
    }
}
