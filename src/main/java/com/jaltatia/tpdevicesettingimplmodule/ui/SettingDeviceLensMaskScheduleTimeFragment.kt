/*
 * Edits one lens-mask schedule plan. The plan is either an existing PlanBean passed in the
 * arguments or, when none is passed, a new plan defaulting to 08:00–22:00 every day. initData
 * decides between add and edit mode before initView builds the title bar and the three rows that
 * show the plan's start, end and repeat-day texts. Tapping a row opens a wheel time picker or a
 * repeat-days dialog, whose confirm callbacks change the shared plan in place and redraw the rows.
 * Save hands the plan to the view model, and the observers in startObserve return it to the host
 * activity with result code 1 and finish it.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import databinding.SettingDeviceLensMaskScheduleTimeBinding
import com.melsaro.ipc.R.color as Colors
import com.melsaro.ipc.R.id as Ids
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as Strings
import app.toast.TimeSelectDialog
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog
import devicesetting.viewmodel.LensMaskScheduleViewModel
import androidx.core.content.ContextCompat

/**
 * Implements the row click listener itself, so every row configured in updateTimeItems sends its
 * taps to onItemViewClicked.
 */
class SettingDeviceLensMaskScheduleTimeFragment : BaseDeviceDetailSettingVMFragment<LensMaskScheduleViewModel, SettingDeviceLensMaskScheduleTimeBinding>(false), SettingItemView.OnItemViewClickListener {
    /**
     * Plan being edited. The row texts, both dialogs and the result bundle all read or change this
     * same instance.
     */
    private var plan: PlanBean? = null
    private var planPosition: Int? = 0
    private var isAddMode: Boolean = false

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingDeviceLensMaskScheduleTimeBinding {
        return SettingDeviceLensMaskScheduleTimeBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): LensMaskScheduleViewModel {
        return ViewModelProvider(this)[LensMaskScheduleViewModel::class.java]
    }

    override fun initData() {

        // let is used without a safe call, so the block runs even when no plan was passed; a null
        // here is what selects add mode.
        arguments?.getParcelable<PlanBean>(
            "setting_device_lens_mask_schedulebean_modify"
        ).let {
            plan = it
            if (plan == null) {
                isAddMode = true
                // Only used in add mode, where it becomes the new plan's planIndex. If the
                // fragment has no arguments this is null, and then Save does nothing.
                planPosition = arguments?.getInt(
                    "setting_device_lens_mask_schedulebean_position"
                )
                plan = PlanBean().apply {
                    startHour = 8
                    startMin = 0
                    endHour = 22
                    endMin = 0
                    // every day of the week
                    weekdays = 0x7F
                }
            }
        }
    }

    /**
     * Relies on initData having run first, since the title text depends on isAddMode and the rows
     * read plan.
     */
    override fun initView() {
        setupTitleBar()

        binding?.titleBar?.visibility = View.VISIBLE

        updateTimeItems()

        binding?.settingDeviceIcpcScheduleDetail
            ?.setBackground(ContextCompat.getDrawable(requireContext(), ResourceIds.scheduleDetailBackground))
    }

    private fun setupTitleBar() {
        titleBar.updateCenterText(
            getString(if (isAddMode) Strings.addPlanTitle else Strings.editPlanTitle)
        )

        titleBar.updateLeftText(
            getString(Strings.cancel),
            ContextCompat.getColor(requireContext(), Colors.titleBarLeftText)
        ) {
            // Cancel finishes without setting a result.
            settingActivity.finish()
        }

        titleBar.updateRightText(
            getString(Strings.save),
            ContextCompat.getColor(requireContext(), Colors.actionText)
        ) {
            // Neither branch finishes the activity here; that happens only when the view model
            // emits to the observers registered in startObserve.
            if (isAddMode) {
                planPosition?.let { position ->
                    plan?.let {
                        it.planIndex = position
                        viewModel.addPlan(position, it)
                    }
                }
            } else plan?.let { viewModel.updatePlan(it) }

        }
    }

    /**
     * Called at setup and after every dialog confirm. It rewrites each row's right text from plan
     * and attaches this fragment again as the click listener; nothing changes while plan is null.
     */
    private fun updateTimeItems() {
        plan?.let {
            binding?.startTimeItem
                ?.setSingleLineWithRightTextStyle(it.getStartTimeString(activity))
                ?.setOnItemViewClickListener(this@SettingDeviceLensMaskScheduleTimeFragment)
            binding?.endTimeItem
                ?.setSingleLineWithRightTextStyle(it.getEndTimeString(activity))
                ?.setOnItemViewClickListener(this@SettingDeviceLensMaskScheduleTimeFragment)
            binding?.repeatItem
                ?.setSingleLineWithRightTextStyle(it.getWeekdaysString(activity))
                ?.setOnItemViewClickListener(this@SettingDeviceLensMaskScheduleTimeFragment)
        }
    }

    override fun onItemSwitchClicked(settingItem: SettingItemView?) {}

    /**
     * The start and end rows share showTimePicker, which tells them apart by identity against the
     * bound start row.
     */
    override fun onItemViewClicked(settingItem: SettingItemView?) {
        if (settingItem == null) return
        when (settingItem.id) {
            Ids.startTimeItem -> {
                showTimePicker(settingItem)
            }

            Ids.endTimeItem -> {
                showTimePicker(settingItem)
            }

            Ids.repeatItem -> {
                plan?.let { bean ->
                    activity?.let { hostActivity ->
                        val dialog = SettingDeviceLensMaskScheduleRepeatDaysDialog(bean.weekdays).apply {
                            setListener(object : SettingDeviceLensMaskScheduleRepeatDaysDialog.RepeatDaysListener {
                                override fun onConfirmClicked() {
                                    // Writes the dialog's selection back into the shared plan
                                    // before redrawing, so the repeat row shows the new days.
                                    this@SettingDeviceLensMaskScheduleTimeFragment.plan?.weekdays = getSelectedDays()
                                    updateTimeItems()
                                    dismiss()
                                }

                                override fun onCancelClicked() {
                                    dismiss()
                                }
                            })
                        }
                        val builder = dialog.setShowBottom(true).setDimAmount(0.3f)
                        builder.show(hostActivity.supportFragmentManager)
                    }
                }
            }
        }
    }


    /**
     * Nested rather than inner, so it takes the fragment as a parameter; as a nested class it can
     * still reach the fragment's private plan and refreshTimeDisplay.
     */
    class ScheduleTimeConfirmListener(
        private val isStartTime: Boolean,
        private val bean: PlanBean,
        private val fragment: SettingDeviceLensMaskScheduleTimeFragment
    ) : TPMultiWheelDialog.OnTitleClickListener {

        override fun onCancelClicked() {
            // no-op
        }

        /**
         * Expects the wheel values in column order: index 0 comes from the AM/PM wheel and is
         * ignored, then hour and minute follow. For example, values "x", "9", "30" from the start
         * picker set startHour 9 and startMin 30. Fewer than three values are ignored, and a
         * non-numeric value makes parseInt throw NumberFormatException.
         */
        override fun onConfirmClicked(vararg data: String) {
            if (data.size < 3) return

            if (isStartTime) {
                bean.startHour = Integer.parseInt(data[1])
                bean.startMin = Integer.parseInt(data[2])
            } else {
                bean.endHour = Integer.parseInt(data[1])
                bean.endMin = Integer.parseInt(data[2])
            }
            // bean is the same plan instance that showTimePicker passed in, so this assignment
            // stores again what was already changed in place.
            fragment.plan = bean
            fragment.refreshTimeDisplay()
        }
    }

    private fun showTimePicker(settingItem: SettingItemView) {
        // Any row other than the start row is treated as the end row.
        val isStartTime = settingItem === binding?.startTimeItem
        plan?.let {
            // Columns are added as AM/PM, hour, minute, matching the indices
            // ScheduleTimeConfirmListener reads. The hour and minute wheels start at the plan's
            // current values and the AM/PM wheel at position 0.
            TimeSelectDialog.TimeSelectBuilder(activity)
                .add(TPMultiWheelDialog.AM_PM_LABELS, 0, false, false)
                .add(
                    TPMultiWheelDialog.HOUR_LABELS_24,
                    if (isStartTime) it.startHour else it.endHour,
                    true,
                    true
                )
                .add(
                    TPMultiWheelDialog.MINUTE_LABELS,
                    if (isStartTime) it.startMin else it.endMin,
                    true,
                    true
                )
                .setOnConfirmClickListener(
                    ScheduleTimeConfirmListener(isStartTime, it, this@SettingDeviceLensMaskScheduleTimeFragment)
                )
                .build()
                .showFromBottom()
        }
    }

    private fun refreshTimeDisplay() {
        updateTimeItems()
    }

    override fun startObserve() {
        super.startObserve()

        // Fires when the view model reports an updated plan. The edited plan goes back under the
        // modify key, inside the shared bundle extra.
        viewModel.getUpdatePlanIndex().observe(viewLifecycleOwner) {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putParcelable("setting_device_lens_mask_schedulebean_modify", plan)
            intent.putExtra("setting_device_lens_mask_schedulebean_bundle", bundle)

            settingActivity.setResult(1, intent)
            settingActivity.finish()
        }

        // An added plan is enabled before it is returned and is stored under the add key, so the
        // caller can tell add from edit by which inner key is present in the same bundle extra.
        viewModel.getAddPlanIndex().observe(viewLifecycleOwner) {
            val intent = Intent()
            val bundle = Bundle()
            plan?.setPlanEnable(1)
            bundle.putParcelable("setting_device_lens_mask_schedulebean_add", plan)
            intent.putExtra("setting_device_lens_mask_schedulebean_bundle", bundle)

            settingActivity.setResult(1, intent)

            settingActivity.finish()
        }
    }

    companion object
}
