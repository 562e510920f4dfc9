/*
 * Lets the user choose the weekdays an alarm repeats on, using a 7-bit mask passed in the
 * arguments: 1 for Sunday, 2 for Monday, and so on up to 64 for Saturday. A missing argument
 * defaults to 127, which selects every day. Each day item is ticked from its bit. Leaving through
 * the title bar back control or the system back rebuilds the mask from the ticked items, returns
 * it with result code 1 and finishes the activity, so every exit saves.
 */
package com.jaltatia.ipc.ui.deviceSetting.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.ui.deviceSetting.BaseModifyDeviceSettingInfoFragment;
import com.jaltatia.ipc.ui.deviceSetting.DeviceSettingModifyActivity;
import com.jaltatia.tpdevicesettingimplmodule.ui.SettingPickItemView;

public class SettingAlarmDayRepeatFragment extends BaseModifyDeviceSettingInfoFragment {

    private SettingPickItemView sundayItem;
    private SettingPickItemView mondayItem;
    private SettingPickItemView tuesdayItem;
    private SettingPickItemView wednesdayItem;
    private SettingPickItemView thursdayItem;
    private SettingPickItemView fridayItem;
    private SettingPickItemView saturdayItem;

    /**
     * Holds the incoming mask until saveRepeatDays overwrites it with the mask rebuilt from the
     * ticked items.
     */
    private int repeatDays;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_alarm_day_repeat, container, false);
        initData();
        initView(rootView);
        return rootView;
    }

    private void initData() {
        activity = (DeviceSettingModifyActivity) getActivity();
        // Arguments must be present. The default of 127 is 1 + 2 + 4 + 8 + 16 + 32 + 64, which
        // selects all seven days.
        repeatDays = getArguments().getInt("setting_alarm_repeat_days", 127);
    }

    private void initView(View rootView) {
        initTitleBar();
        sundayItem = (SettingPickItemView) (rootView.findViewById(R.id.alarm_day_sunday_item));
        mondayItem = (SettingPickItemView) (rootView.findViewById(R.id.alarm_day_monday_item));
        tuesdayItem = (SettingPickItemView) (rootView.findViewById(R.id.alarm_day_tuesday_item));
        wednesdayItem = (SettingPickItemView) (rootView.findViewById(R.id.alarm_day_wednesday_item));
        thursdayItem = (SettingPickItemView) (rootView.findViewById(R.id.alarm_day_thursday_item));
        fridayItem = (SettingPickItemView) (rootView.findViewById(R.id.alarm_day_friday_item));
        saturdayItem = (SettingPickItemView) (rootView.findViewById(R.id.alarm_day_saturday_item));

        // Each item tests its own bit; for example, a mask of 65 (1 + 64) ticks only Sunday and
        // Saturday.
        sundayItem.setChecked((repeatDays & 1) != 0);
        mondayItem.setChecked((repeatDays & 2) != 0);
        tuesdayItem.setChecked((repeatDays & 4) != 0);
        wednesdayItem.setChecked((repeatDays & 8) != 0);
        thursdayItem.setChecked((repeatDays & 0x10) != 0);
        fridayItem.setChecked((repeatDays & 0x20) != 0);
        saturdayItem.setChecked((repeatDays & 0x40) != 0);
    }

    private void initTitleBar() {
        titleBarHelper.setTitle(getString(R.string.setting_alarm_day_repeat))
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveRepeatDays();
                    }
                });
    }

    private void saveRepeatDays() {
        // The mask starts again from 0, so only the days ticked right now count; for example,
        // Monday, Wednesday and Friday give 2 + 8 + 32 = 42. With nothing ticked the mask stays 0
        // and is returned as is.
        repeatDays = 0;
        if (sundayItem.isChecked()) {
            repeatDays += 1;
        }
        if (mondayItem.isChecked()) {
            repeatDays += 2;
        }
        if (tuesdayItem.isChecked()) {
            repeatDays += 4;
        }
        if (wednesdayItem.isChecked()) {
            repeatDays += 8;
        }
        if (thursdayItem.isChecked()) {
            repeatDays += 16;
        }
        if (fridayItem.isChecked()) {
            repeatDays += 32;
        }
        if (saturdayItem.isChecked()) {
            repeatDays += 64;
        }
        Intent intent = new Intent();
        intent.putExtra("setting_alarm_repeat_days", repeatDays);
        // The caller treats result code 1 as "apply the returned mask", as
        // SettingAudioAlarmTimeFragment does for request code 39.
        activity.setResult(1, intent);
        activity.finish();
    }

    @Override
    public boolean onBackPressed() {
        saveRepeatDays();
        // Returning true marks the back press as handled, so saveRepeatDays does the finishing and
        // back also returns the mask.
        return true;
    }
}
