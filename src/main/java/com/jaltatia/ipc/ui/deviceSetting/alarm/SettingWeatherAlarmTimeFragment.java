/*
 * Lets the user add or edit one weather report time for a device: an hour and a minute wheel, a
 * repeat-days row and a today/tomorrow report row. initData picks the entry to edit from the list
 * passed in by SettingWeatherFragment, or appends a new one. The pickers, the repeat-days screen
 * and WeatherReportPickerDialog all write straight into that entry. Finish sorts the whole list
 * and sends it to the device. The request id is kept so that onAppEvent can match the completion
 * event, set result 1 and close the screen.
 */
package com.jaltatia.ipc.ui.deviceSetting.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.common.util.AppUtils;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.SettingAlarmTimeBean;
import com.jaltatia.ipc.common.WheelPicker;
import com.jaltatia.ipc.common.CruiseTimeOptions;
import com.jaltatia.ipc.ui.deviceSetting.BaseModifyDeviceSettingInfoFragment;
import com.jaltatia.ipc.ui.deviceSetting.DeviceSettingModifyActivity;
import com.jaltatia.ipc.ui.deviceSetting.SettingItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the dialog and wheel listener interfaces itself, so it is the single receiver for
 * report-day changes and for selections on both wheels.
 */
public class SettingWeatherAlarmTimeFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener,
        WeatherReportPickerDialog.OnReportDayChangeListener, WheelPicker.OnItemSelectedListener {
    /**
     * ACTION_ADD and ACTION_MODIFY are not read here; add versus modify is decided by the position
     * argument instead.
     */
    public static final int ACTION_ADD = 0;
    public static final int ACTION_MODIFY = 1;

    private WheelPicker hourPicker;
    private WheelPicker minutePicker;
    private SettingItemView repeatDaysItem;
    private SettingItemView reportItem;

    private Comparator<SettingAlarmTimeBean> alarmTimeComparator;
    /**
     * The full plan list, including the entry being edited, because saving always sends every
     * entry and not just the edited one.
     */
    private ArrayList<SettingAlarmTimeBean> alarmTimeList;
    /**
     * Always an element of alarmTimeList once initData has run with arguments, so edits made
     * through it change the list that saveAlarmTime sends.
     */
    private SettingAlarmTimeBean currentAlarmTime;
    /**
     * -1 or any negative value means a new entry is being added; it also selects the "add" title.
     */
    private int alarmTimePosition;

    /**
     * Id returned by the last plan request; onAppEvent ignores events whose id differs.
     */
    private int requestId;

    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            onAppEvent(event);
        }
    };

    /**
     * Must run before initView, because every init method reads currentAlarmTime.
     */
    private void initData() {
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        // Without arguments the list, the current entry and the comparator all stay null.
        if (getArguments() != null) {
            alarmTimeList = getArguments().getParcelableArrayList("setting_alarm_time_list");
            alarmTimePosition = getArguments().getInt("setting_alarm_time_position", -1);
            // With no list, a fresh one is created holding only the new entry, so the saved plan
            // has exactly one time.
            if (alarmTimeList == null) {
                alarmTimeList = new ArrayList<>();
                currentAlarmTime = new SettingAlarmTimeBean();
                alarmTimeList.add(currentAlarmTime);
            } else if (alarmTimePosition < 0) {
                currentAlarmTime = new SettingAlarmTimeBean();
                alarmTimeList.add(currentAlarmTime);
            } else {
                // Editing keeps the same object that sits in the list, so the list needs no
                // write-back.
                currentAlarmTime = alarmTimeList.get(alarmTimePosition);
            }
            // Orders by hour string, then by minute string. This is string order, not numeric
            // order, so for example "07" and "30" comes before "07" and "45".
            alarmTimeComparator = new Comparator<SettingAlarmTimeBean>() {
                @Override
                public int compare(SettingAlarmTimeBean t1, SettingAlarmTimeBean t2) {
                    int hourCompare = t1.getAlarmHour().compareTo(t2.getAlarmHour());
                    if (hourCompare != 0) {
                        return hourCompare;
                    }
                    return t1.getAlarmMinute().compareTo(t2.getAlarmMinute());
                }
            };
        }
    }

    private void initView(View root) {
        initTitleBar();
        initRepeatDaysItem(root);
        initReportItem(root);
        initWheelPickers(root);
    }

    private void initTitleBar() {
        titleBar.setCenterTitle(
                getString(alarmTimePosition < 0 ? R.string.setting_weather_add_alarm_time
                        : R.string.setting_weather_modify_alarm_time), true, 0, null)
                .setLeftText(getString(R.string.common_cancel), this)
                .setRightText(getString(R.string.common_finish), getResources().getColor(R.color.text_blue_dark), this);
        titleBar.getLeftIv().setVisibility(View.GONE);
    }

    /**
     * showLoading stays up until onAppEvent sees the matching event id.
     */
    private void saveAlarmTime() {
        // Sorting before sending matters because a newly appended entry sits at the end of the
        // list and an edited entry may have moved in time.
        Collections.sort(alarmTimeList, alarmTimeComparator);
        requestId = appContext.devReqSetWeatherForecastPlan(settingActivity.getDeviceBean().getDeviceID(),
                channelId, listId, alarmTimeList, alarmTimeList.size());
        // A positive id means the request went out; any other value is passed to getErrorMessage
        // as an error code.
        if (requestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(requestId));
        }
    }

    /**
     * A new dialog is created on each tap, so it always starts from the entry's current report
     * flag.
     */
    private void showReportPicker() {
        WeatherReportPickerDialog reportPicker = new WeatherReportPickerDialog();
        reportPicker.setOnReportDayChangeListener(this);
        // Passing true only stores the flag, because the dialog's views do not exist until it is
        // shown; false would touch views that have not been created yet.
        reportPicker.setReportToday(currentAlarmTime.isReportToday(), true);
        reportPicker.setShowBottom(true).showDialog(settingActivity.getDialogFragmentManager());
    }

    /**
     * Consumes the back press and closes the screen without setting a result, so
     * SettingWeatherFragment does not reload. The bottom-out animation matches the bottom-in used
     * when the editor is opened.
     */
    @Override
    public boolean onBackPressed() {
        settingActivity.finish();
        settingActivity.overridePendingTransition(R.anim.view_alpha_keep, R.anim.view_bottom_out);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 39 must match the request code used by the repeat-days row below. Result 1 is the
        // success result; on any other result the repeat days are left unchanged.
        if (requestCode == 39 && resultCode == 1) {
            // Falls back to 0x7f when the repeat-days extra is absent.
            currentAlarmTime.setRepeatDays(data.getIntExtra("setting_alarm_repeat_days", 0x7f));
            repeatDaysItem.updateValueText(currentAlarmTime.getDayRepeatInfo());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_left_tv:
                settingActivity.finish();
                settingActivity.overridePendingTransition(R.anim.view_alpha_keep, R.anim.view_bottom_out);
                break;
            case R.id.title_bar_right_tv:
                saveAlarmTime();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_weather_alarm_time, container, false);
        // Registered before any request can be made and removed in onDestroy, so plan results
        // arrive while the fragment exists.
        appContext.registerEventListener(eventHandler);
        initData();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(eventHandler);
    }

    private void initReportItem(View root) {
        reportItem = root.findViewById(R.id.setting_alarm_report_item);
        reportItem.setValueText(getString(currentAlarmTime.isReportToday() ? R.string.setting_weather_today : R.string.setting_weather_tomorrow))
                .setOnItemClickListener(new SettingItemView.OnSettingItemClickListener() {
                    @Override
                    public void onItemSwitchClicked(SettingItemView item) {

                    }

                    @Override
                    public void onItemClicked(SettingItemView item) {
                        showReportPicker();
                    }
                })
                .setVisibility(View.VISIBLE);
    }

    /**
     * Success (param0 of 0) sets result 1, which SettingWeatherFragment checks for request 38
     * before reloading its list. On failure the screen stays open with the edits kept, so the user
     * can retry Finish.
     */
    private void onAppEvent(IPCAppEvent.AppEvent event) {
        if (requestId == event.id) {
            dismissLoading();
            if (event.param0 == 0) {
                settingActivity.setResult(1);
                settingActivity.finish();
                settingActivity.overridePendingTransition(R.anim.view_alpha_keep, R.anim.view_bottom_out);
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        }
    }

    /**
     * Listeners are attached and then each wheel is moved to the entry's stored value. indexOf
     * returns -1 if that value is not among the options.
     */
    private void initWheelPickers(View root) {
        hourPicker = root.findViewById(R.id.setting_alarm_wheel_picker_hour);
        minutePicker = root.findViewById(R.id.setting_alarm_wheel_picker_min);
        setupPicker(hourPicker, CruiseTimeOptions.HOURS, true);
        setupPicker(minutePicker, CruiseTimeOptions.MINUTES, true);

        hourPicker.setOnItemSelectedListener(this);
        minutePicker.setOnItemSelectedListener(this);

        hourPicker.setSelectedItemPosition(hourPicker.getData().indexOf(currentAlarmTime.getAlarmHour()));
        minutePicker.setSelectedItemPosition(minutePicker.getData().indexOf(currentAlarmTime.getAlarmMinute()));
    }

    /**
     * The current repeat days are sent to the next screen under the same key that onActivityResult
     * reads back.
     */
    private void initRepeatDaysItem(View root) {
        repeatDaysItem = root.findViewById(R.id.setting_alarm_day_item);
        repeatDaysItem.setValueText(currentAlarmTime.getDayRepeatInfo())
                .setOnItemClickListener(new SettingItemView.OnSettingItemClickListener() {
                    @Override
                    public void onItemSwitchClicked(SettingItemView item) {

                    }

                    @Override
                    public void onItemClicked(SettingItemView item) {
                        Bundle data = new Bundle();
                        data.putInt("setting_alarm_repeat_days", currentAlarmTime.getRepeatDays());
                        DeviceSettingModifyActivity.startForResult(settingActivity, SettingWeatherAlarmTimeFragment.this,
                                deviceBean.getDeviceID(), channelId, listId, 39, data);
                    }
                });
    }

    /**
     * Both wheels use this shared style: cyclic scrolling, seven visible rows, and a 1dp indicator
     * line around the selected row.
     */
    private void setupPicker(WheelPicker picker, List<String> data, boolean isCyclic) {
        picker.setData(data);
        picker.setCyclic(isCyclic);
        picker.setVisibleItemCount(7);
        picker.setSelectedItemTextColor(IPCApplication.instance.getResources().getColor(R.color.black));
        picker.setItemTextColor(IPCApplication.instance.getResources().getColor(R.color.black_54));
        picker.setIndicator(true);
        picker.setIndicatorColor(IPCApplication.instance.getResources().getColor(R.color.black_28));
        picker.setIndicatorSize(AppUtils.dpToPx(1, IPCApplication.instance));
    }

    @Override
    public void onReportTodayChanged(boolean reportToday) {
        currentAlarmTime.setReportToday(reportToday);
        reportItem.updateValueText(getString(reportToday ? R.string.setting_weather_today : R.string.setting_weather_tomorrow));
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        if (picker.getId() == hourPicker.getId()) {
            currentAlarmTime.setAlarmHour(String.valueOf(data));
        } else {
            currentAlarmTime.setAlarmMinute(String.valueOf(data));
        }
    }
}
