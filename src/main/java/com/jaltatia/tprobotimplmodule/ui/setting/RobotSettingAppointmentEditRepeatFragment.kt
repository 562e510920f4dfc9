/*
 * Edits the weekdays an appointment repeats on as a seven-bit mask, bit i matching the day at
 * index i, from Sunday at bit 0 to Saturday at bit 6. initData reads the mask from the arguments
 * and builds matching lists of day rows and their tick icons. initView wires the row clicks and
 * shows the ticks from the mask, and each click flips one bit together with its tick.
 * setResultRefresh returns the current mask to the settings activity.
 */
package com.jaltatia.tprobotimplmodule.ui.setting

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.binding.device.RobotSettingAppointmentEditRepeatBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as ResourceIds
import app.robot.RobotAppointmentViewModel
import androidx.core.content.ContextCompat

internal class RobotSettingAppointmentEditRepeatFragment : RobotSettingBaseVMFragment<RobotAppointmentViewModel, RobotSettingAppointmentEditRepeatBinding>(false) {

    /**
     * Repeat-day bit mask; 127 sets all seven bits, so every day is on by default.
     */
    private var selectedDays = 127

    /**
     * Index i in this list and in dayCheckBoxes is the same day, Sunday first, and matches bit i
     * of selectedDays; initView depends on this order.
     */
    private var dayLayouts = arrayListOf<View>()

    private var dayCheckBoxes = arrayListOf<View>()

    override fun isTitleBarEnabled() = false

    override fun setResultRefresh() {
        val intent = Intent()
        intent.putExtra("setting_need_refresh", true)
        // The mask is sent as it stands, including 0 when no day is ticked.
        intent.putExtra("extra_appointment_bean_edit_repeat_plan_rule", selectedDays)
        settingActivity?.setResult(1, intent)
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): RobotSettingAppointmentEditRepeatBinding {
        return RobotSettingAppointmentEditRepeatBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): RobotAppointmentViewModel {
        return ViewModelProvider(this)[RobotAppointmentViewModel::class.java]
    }

    /**
     * Without arguments, or without the key, the mask stays 127.
     */
    override fun initData() {
        arguments?.let {
            selectedDays = it.getInt("extra_appointment_bean_edit_repeat_plan_rule", 127)
        }

        binding?.let {
            dayLayouts = arrayListOf(it.robotSettingAppointmentEditRepeatSundayLayout, it.robotSettingAppointmentEditRepeatMondayLayout,
                it.robotSettingAppointmentEditRepeatTuesdayLayout, it.robotSettingAppointmentEditRepeatWednesdayLayout,
                it.robotSettingAppointmentEditRepeatThursdayLayout, it.robotSettingAppointmentEditRepeatFridayLayout,
                it.robotSettingAppointmentEditRepeatSaturdayLayout
            )

            dayCheckBoxes = arrayListOf(it.robotSettingAppointmentEditRepeatSundayCheckboxIv, it.robotSettingAppointmentEditRepeatMondayCheckboxIv,
                it.robotSettingAppointmentEditRepeatTuesdayCheckboxIv, it.robotSettingAppointmentEditRepeatWednesdayCheckboxIv,
                it.robotSettingAppointmentEditRepeatThursdayCheckboxIv, it.robotSettingAppointmentEditRepeatFridayCheckboxIv,
                it.robotSettingAppointmentEditRepeatSaturdayCheckboxIv
            )
        }
    }

    /**
     * Day i's tick is shown when bit i is set. Example: mask 65 sets bits 0 and 6, so only the
     * Sunday and Saturday ticks show.
     */
    override fun initView() {
        titleBar?.let {
            it.updateCenterText(getString(ResourceIds.appointment_edit_repeat_title), ContextCompat.getColor(it.context,
                ColorRes.title_text_color))
        }

        // 初始化点击事件
        dayLayouts.forEachIndexed { index, layout ->
            val clickedView = dayCheckBoxes[index]
            // Each row passes its own index and the tick at that index, so the handler knows which
            // bit to flip.
            layout.setOnClickListener { view ->
                onDayClick(clickedView, index, view)
            }
        }
        // 根据selectedDays初始化位运算数字并更新界面
        dayCheckBoxes.forEachIndexed { index, view ->
            view.visibility = if ((selectedDays shr index) and 0x1 != 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * The bit at position follows the tick: hiding clears it with an and of the inverted bit,
     * showing sets it with an or. Example: on mask 127, a click on Monday (position 1) gives 127
     * and not 2 = 125, and a second click gives 125 or 2 = 127. A tick in any other visibility
     * state is left unchanged.
     */
    private fun onDayClick(selectedView: View, position: Int, it: View) {
        when (selectedView.visibility) {
            View.VISIBLE -> {
                selectedView.visibility = View.GONE
                selectedDays = selectedDays and (1 shl position).inv()
            }
            View.GONE -> {
                selectedView.visibility = View.VISIBLE
                selectedDays = selectedDays or (1 shl position)
            }
        }

    }
}
