/*
 * Edits one solar controller power-supply schedule held in SolarControllerPowerSupplyViewModel.
 * The schedule has a start time, an end time, an on/off status, and a choice between turning power
 * on now or following a periodic plan. onViewCreated creates the view model and fills its load
 * index and ids from the arguments and the host activity. It then wires the title bar and the
 * rows, and subscribes to the view model's LiveData. Clicking a row opens a wheel time picker or a
 * status list, which writes the choice into the view model; observers then push the new values
 * back into the rows. The save-done stream sets the activity result and can close the activity.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseModifyDeviceSettingInfoFragment
import com.jaltatia.tplibcomm.ui.dialog.SettingSelectDialog
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog
import com.jaltatia.util.TPViewUtils
import databinding.FragmentSolarControllerPowerSupplyTimeSettingBinding
import app.toast.TimeSelectDialog
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import app.solar.SolarControllerPowerSupplyViewModel
import androidx.core.content.ContextCompat

class SolarControllerPowerSupplyTimeSettingFragment :
    BaseModifyDeviceSettingInfoFragment<FragmentSolarControllerPowerSupplyTimeSettingBinding>(),
    SettingItemView.OnItemViewClickListener {
    companion object {
        val TAG = SolarControllerPowerSupplyTimeSettingFragment::class.java.simpleName
    }

    /**
     * Null until onViewCreated assigns it; every use goes through a safe call, so calls made
     * before then do nothing.
     */
    private var viewModel: SolarControllerPowerSupplyViewModel? = null

    /**
     * Called through the base class; it runs saveSchedule directly, without the time-range check
     * that the title bar's save button makes.
     */
    override fun saveData() {
        viewModel?.saveSchedule()
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): FragmentSolarControllerPowerSupplyTimeSettingBinding {
        return FragmentSolarControllerPowerSupplyTimeSettingBinding.inflate(inflater, container, false)
    }

    /**
     * Prefills the hour and minute wheels by splitting the current "HH:mm" value; if that LiveData
     * value is null, no dialog opens.
     */
    private fun showTimePicker(isStart: Boolean) {
        val time = if (isStart) viewModel?.getStartTimeLive()?.value else viewModel?.getEndTimeLive()?.value
        val timeArray = time?.split(":")?.toTypedArray() ?: return
        TimeSelectDialog.TimeSelectBuilder(settingActivity)
            .add(TPMultiWheelDialog.HOUR_LABELS_24, TPMultiWheelDialog.HOUR_LABELS_24.indexOf(timeArray[0]), true, true)
            .add(TPMultiWheelDialog.MINUTE_LABELS, TPMultiWheelDialog.MINUTE_LABELS.indexOf(timeArray[1]), true, true)
            .add(TPMultiWheelDialog.SECOND_LABELS, 0, true, false)
            .setDialogTitleText("")
            .setOnConfirmClickListener(object : TPMultiWheelDialog.OnTitleClickListener {
                override fun onCancelClicked() {
                    //do nothing
                }

                override fun onConfirmClicked(vararg position: String) {
                    // Skips the view-model call when nothing changed: with time "08:30", picking
                    // 08 and 30 returns here, while picking 09 and 30 calls setStartTime(9, 30),
                    // because toInt drops the leading zero.
                    if ("${position[0]}:${position[1]}" == time) return
                    if(isStart)
                        viewModel?.setStartTime(position[0].toInt(), position[1].toInt())
                    else
                        viewModel?.setEndTime(position[0].toInt(), position[1].toInt())
                }
            })
            .build()
            .showFromBottom()
    }

    private fun showStatusDialog() {
        val options = arrayListOf(
            getString(StringRes.solar_controller_period_status_on),
            getString(StringRes.solar_controller_period_status_off)
        )
        SettingSelectDialog.newInstance(
            getString(StringRes.solar_controller_period_status),
            options,
            if (viewModel?.getEnabledLive()?.value == true) {
                0
            } else {
                1
            }
        )
            .setListener(object : SettingSelectDialog.OnItemSelectedListener {
                override fun onItemSelected(dialog: SettingSelectDialog, content: String) {
                    dialog.dismiss()
                    // The choice is matched by its displayed text, so only the first option
                    // enables the schedule.
                    viewModel?.setEnabled(content == options[0])
                }
            })
            .show(settingActivity.supportFragmentManager, TAG)
    }

    private fun initData() {
        viewModel?.run {
            // Bundle.getInt returns 0 for a missing key, so -1 appears only when the fragment has
            // no arguments at all.
            loadIndex = arguments?.getInt("solar_controller_load_index") ?: -1
            deviceId = settingActivity.getLastRequestTime()
            channelId = settingActivity.getChannelId()
            moduleId = settingActivity.getListType()
        }
    }

    private fun initView() {
        viewModel?.run {
            titleBar.updateCenterText(
                when {
                    // With load-time support, loadIndex is shown as it is; with only a load index,
                    // it is shown one higher, so index 0 reads as 1.
                    hasLoadTimeSupport() -> {
                        String.format(getString(StringRes.solar_controller_multi_supply_time), loadIndex)
                    }
                    hasLoadIndex() -> {
                        String.format(getString(StringRes.solar_controller_multi_supply_time), loadIndex + 1)
                    }
                    else -> {
                        getString(StringRes.solar_controller_supply_time)
                    }
                }
            ).updateLeftText(getString(StringRes.common_cancel)) {
                settingActivity.finish()
            }.updateRightText(getString(StringRes.common_save), ContextCompat.getColor(settingActivity, ColorRes.theme_color)) {
                // Saves when the range is valid or when time-range mode is explicitly off; a null
                // mode value does not count as off, so an invalid range then shows the toast.
                if (isValidTimeRange() || (getTimeRangeSetLive().value == false)) {
                    saveSchedule()
                } else {
                    showToast(getString(StringRes.solar_controller_time_range_invalid))
                }
            }

            binding?.startTime
                ?.setSingleLineWithRightTextStyle(getStartTimeLive().value)
                ?.setOnItemViewClickListener(this@SolarControllerPowerSupplyTimeSettingFragment)

            binding?.endTime
                ?.setSingleLineWithRightTextStyle(getEndTimeLive().value)
                ?.setOnItemViewClickListener(this@SolarControllerPowerSupplyTimeSettingFragment)

            binding?.scheduleStatus
                ?.setSingleLineWithRightTextStyle(getPeriodStatusText())
                ?.setOnItemViewClickListener(this@SolarControllerPowerSupplyTimeSettingFragment)

            // Turn-on-now leaves periodic mode and forces the supply on; the periodic plan button
            // only switches the mode back.
            binding?.turnOnNow?.setOnClickListener {
                setTimeRangeEnabled(false)
                setEnabled(true)
            }

            binding?.periodicPlan?.setOnClickListener {
                setTimeRangeEnabled(true)
            }

            // Screens with neither load-time support nor a load index apply an on state directly;
            // the others refresh the plan state instead.
            if(!hasLoadTimeSupport() && !hasLoadIndex())
                applySupplyState(true)
            else
                refreshPlanState()
        }
    }

    override fun onItemSwitchClicked(view: SettingItemView?) {
    }

    override fun onItemViewClicked(view: SettingItemView?) {
        if (view == binding?.startTime) {
            showTimePicker(true)
        } else if (view == binding?.endTime) {
            showTimePicker(false)
        } else if (view == binding?.scheduleStatus) {
            showStatusDialog()
        }
    }

    override fun needsTitleBar(): Boolean {
        // While viewModel is null, both comparisons are false, so no title bar is requested.
        return viewModel?.hasLoadTimeSupport() == false && viewModel?.hasLoadIndex() == false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model must exist before initData, initView and startObserve, since each does
        // nothing without it; super.onViewCreated runs only after all three.
        viewModel = ViewModelProvider(this).get(SolarControllerPowerSupplyViewModel::class.java)
        initData()
        initView()
        startObserve()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun startObserve() {
        viewModel?.run {
            uiState.observe(viewLifecycleOwner, Observer {
                it.getShowLoadingMsg()?.let { loadingMsg ->
                    showLoading(loadingMsg)
                }
                if (it.isDismissLoading()) {
                    dismissLoading()
                }
                it.getShowToastMsg()?.let { msg ->
                    showToast(msg)
                }
            })
            getSubmittingLive().observe(viewLifecycleOwner, Observer { submitting ->
                if (hasLoadTimeSupport() || hasLoadIndex()) return@Observer
                setActivityLoading(submitting)
            })

            getSaveDoneLive().observe(viewLifecycleOwner, Observer { saveDone ->
                settingActivity.setResult(1)
                if (saveDone)
                    settingActivity.finish()
            })

            getStartTimeLive().observe(viewLifecycleOwner, Observer {
                binding?.startTime?.updateRightTv(it)
            })
            getEndTimeLive().observe(viewLifecycleOwner, Observer {
                binding?.endTime?.updateRightTv(it)
            })
            getEnabledLive().observe(viewLifecycleOwner, Observer {
                binding?.scheduleStatus?.updateRightTv(getPeriodStatusText())
            })
            getTimeRangeSetLive().observe(viewLifecycleOwner, Observer {
                // Periodic mode shows the period and start/end rows and hides the turn-on-now tip;
                // the other mode does the reverse.
                TPViewUtils.setVisibility(if (it) View.VISIBLE else View.GONE, binding?.llPeriodSetting, binding?.llStartEndTime)
                TPViewUtils.setVisibility(if (!it) View.VISIBLE else View.GONE, binding?.tipTurnOnNow)
            })
        }
    }
}
