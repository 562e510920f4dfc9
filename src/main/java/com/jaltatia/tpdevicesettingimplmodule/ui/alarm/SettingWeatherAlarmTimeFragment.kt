/*
 * Edits one alarm time out of a list handed over in the fragment arguments, using hour and minute
 * wheels, a repeat-days row and a report-today row. initData loads the list and position into the
 * view model, and reads go through alarmTime, which asks the view model for the current bean each
 * time. Each control writes its change back with updateAlarmTime: the repeat row through a child
 * DeviceSettingModifyActivity on request code 39, the report row through a
 * WeatherReportPickerDialog. Save calls saveAlarmTimes, and only a success reported by
 * getSaveSuccess finishes with result code 1; cancel and back finish without a result.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.alarm

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdevicesettingimplmodule.bean.SettingAlarmTimeBean
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseDeviceDetailSettingVMFragment
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog
import com.jaltatia.uifoundation.wheelpicker.WheelPicker
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import databinding.SettingWeatherAlarmTimeBinding
import com.melsaro.ipc.R.anim as AnimResources
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes
import devicesetting.viewmodel.AlarmTimeViewModel

/**
 * 设置/天气提醒闹钟/设置/添加提示时间
 */
class SettingWeatherAlarmTimeFragment : BaseDeviceDetailSettingVMFragment<AlarmTimeViewModel, SettingWeatherAlarmTimeBinding>(false),
    WeatherReportPickerDialog.CheckedChangeListener, WheelPicker.OnItemSelectedListener {

    companion object

    /**
     * A getter, not a stored copy, so after any updateAlarmTime the next read reflects the view
     * model's current bean.
     */
    private val alarmTime: SettingAlarmTimeBean get() = viewModel.getAlarmTime()
    /**
     * The row shows the repeat summary; a click opens the day picker with the current repeat days,
     * and its answer comes back in onActivityResult under request code 39.
     */
    private fun setupRepeatItem() {
        binding?.repeatItem?.apply {
            setSingleLineWithRightTextStyle(alarmTime.getDayRepeatInfo())
            setOnItemViewClickListener(object : SettingItemView.OnItemViewClickListener {
                override fun onItemViewClicked(settingItemView: SettingItemView) {

                    val bundle = Bundle().apply {
                        putInt("setting_alarm_repeat_days", alarmTime.getRepeatDays())
                    }
                    settingActivity?.let {
                        DeviceSettingModifyActivity.startFromFragmentWithBundle(
                            it, this@SettingWeatherAlarmTimeFragment, viewModel.getDeviceForSetting().deviceID, listType, channelId,
                            39, bundle
                        )
                    }
                }

                override fun onItemSwitchClicked(settingItemView: SettingItemView) {
                }
            })
        }
    }

    /**
     * The row text follows isReportToday, and the row is made visible here.
     */
    private fun setupTodayItem() {
        binding?.reportTodayItem?.apply {
            setSingleLineWithRightTextStyle(getString(
                if (alarmTime.isReportToday()) StringRes.report_today else StringRes.report_not_today))
            setOnItemViewClickListener(object : SettingItemView.OnItemViewClickListener {
                override fun onItemViewClicked(settingItemView: SettingItemView) {
                    showReportDialog()
                }

                override fun onItemSwitchClicked(settingItemView: SettingItemView) {
                }
            })
            visibility = View.VISIBLE
        }
    }
    /**
     * Cancel finishes without setting a result, so the list screen does not refresh.
     */
    private fun onLeftClick(view: View) {
        finishWithResult()
    }

    /**
     * Closing waits for the save result observed in startObserve.
     */
    private fun onRightClick(view: View) {
        viewModel.saveAlarmTimes()
    }

    /**
     * The left arrow image is hidden so the cancel text is the only left control; the title text
     * comes from the view model.
     */
    private fun setupTitleBar() {
        titleBar?.apply {
            updateCenterText(viewModel.getTitleText(), true, 0, null)
            updateLeftText(getString(StringRes.cancel)) { onLeftClick(it) }
            updateRightText(
                getString(StringRes.save),
                ContextCompat.getColor(BaseApplication.getInstance(), ColorRes.title_bar_right_text)
            ) { onRightClick(it) }
            TPViewUtils.setVisibility(View.GONE, leftIv)
        }
    }


    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingWeatherAlarmTimeBinding {
        return SettingWeatherAlarmTimeBinding.inflate(inflater, container, false)
    }
    override fun needsTitleBar(): Boolean = false

    /**
     * Without arguments loadAlarmTimes is not called. A missing position defaults to -1, the same
     * value SettingVoiceAlarmFragment passes when adding.
     */
    override fun initData() {
        settingActivity = activity as? DeviceSettingModifyActivity
        arguments?.let { bundle ->
            viewModel.loadAlarmTimes(
                bundle.getParcelableArrayList("setting_alarm_time_list"),
                bundle.getInt("setting_alarm_time_position", -1)
            )
        }
    }

    override fun initView() {
        setupTitleBar()
        setupRepeatItem()
        setupTodayItem()
        setupWheelPickers()
    }

    /**
     * Returns true to consume back, closing the screen the same way as cancel.
     */
    override fun onBackPressed(): Boolean {
        finishWithResult()
        return true
    }
    override fun createViewModel(): AlarmTimeViewModel {
        return ViewModelProvider(this).get(AlarmTimeViewModel::class.java)
    }

    /**
     * Each wheel starts at the index of the alarm's current hour or minute string within its label
     * list.
     */
    private fun setupWheelPickers() {

        binding?.hourPicker?.apply {
            setupWheelPicker(this, TPMultiWheelDialog.HOUR_LABELS_24, true)
            setOnItemSelectedListener(this@SettingWeatherAlarmTimeFragment)
            setSelectedItemPosition(data.indexOf(alarmTime.getAlarmHour()))
        }

        binding?.minutePicker?.apply {
            setupWheelPicker(this, TPMultiWheelDialog.MINUTE_LABELS, true)
            setOnItemSelectedListener(this@SettingWeatherAlarmTimeFragment)
            setSelectedItemPosition(data.indexOf(alarmTime.getAlarmMinute()))
        }
    }

    /**
     * setResult runs before finish so the caller sees code 1; the exit transition mirrors the
     * open_enter and stay pair used when the list screen opened this one.
     */
    private fun finishWithResult(isSuccess: Boolean = false) {
        settingActivity?.let {
            if (isSuccess) {
                it.setResult(1)
            }
            it.finish()
            it.overridePendingTransition(AnimResources.stay, AnimResources.close_exit)
        }
    }

    /**
     * Colors and the 1 dp indicator size come from the application context, so this styling does
     * not rely on the fragment's own context.
     */
    private fun setupWheelPicker(
        wheelPicker: WheelPicker,
        labels: List<String>,
        isCyclic: Boolean
    ) {
        wheelPicker.apply {
            setData(labels)
            setCyclic(isCyclic)
            setVisibleItemCount(7)
            setSelectedItemTextColor(ContextCompat.getColor(BaseApplication.getInstance(),
                ColorRes.wheel_selected_text
            ))
            setItemTextColor(ContextCompat.getColor(BaseApplication.getInstance(),
                ColorRes.wheel_item_text
            ))
            setIndicator(true)
            setIndicatorColor(ContextCompat.getColor(BaseApplication.getInstance(),
                ColorRes.wheel_indicator
            ))
            setIndicatorSize(TPScreenUtils.dp2px(1, BaseApplication.getInstance()))
        }
    }

    private fun onSaveSuccess(success: Boolean) {
        if (success) {
            finishWithResult(true)
        }
    }

    /**
     * The dialog opens on the current report-today value and reports changes back through
     * onCheckedChanged on this fragment.
     */
    private fun showReportDialog() {
        settingActivity?.let {
            with(WeatherReportPickerDialog()) {
                setListener(this@SettingWeatherAlarmTimeFragment)
                setChecked(alarmTime.isReportToday(), true)
                setShowBottom(true)
                show(it.supportFragmentManager, "SettingWeatherAlarmTimeFragment_showAlarmReportSelectedDialog")
            }
        }
    }

    /**
     * The view model is updated first, then only the row's right text is replaced.
     */
    override fun onCheckedChanged(isChecked: Boolean) {
        viewModel.updateAlarmTime(reportToday = isChecked)
        binding?.reportTodayItem?.updateRightTv(getString(if (isChecked) StringRes.report_today else StringRes.report_not_today))
    }

    /**
     * If the extra is missing the repeat days default to 127; if data itself is null, null is
     * passed to updateAlarmTime.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            // 39 is the request code used by the repeat item
            requestCode == 39
                    && resultCode == 1 -> {
                viewModel.updateAlarmTime(repeatDays = data?.getIntExtra("setting_alarm_repeat_days",
                    127
                ))
                binding?.repeatItem?.updateRightTv(alarmTime.getDayRepeatInfo())
            }
        }
    }

    /**
     * Any picker other than hourPicker is treated as the minute wheel, and the selected label's
     * text is stored as is.
     */
    override fun onItemSelected(picker: WheelPicker, data: Any, position: Int) {

        when (picker.id) {
            IdRes.hour_picker -> viewModel.updateAlarmTime(hour = data.toString())
            else -> viewModel.updateAlarmTime(minute = data.toString())
        }
    }

    /**
     * An unsuccessful save keeps the screen open with the edits still in the view model.
     */
    override fun startObserve() {
        super.startObserve()
        viewModel.apply {
            getSaveSuccess().observe(viewLifecycleOwner) { isSuccess ->
                onSaveSuccess(isSuccess)
            }
        }
    }
}
