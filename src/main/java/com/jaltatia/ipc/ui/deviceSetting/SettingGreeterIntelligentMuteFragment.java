/*
 * Edits the greeter's intelligent mute settings: an on/off switch, the number of continuous
 * triggers (2 to 5) and the mute length (1 to 30 minutes). Each change writes into greeterBean
 * first, then sendMuteConfig sends all three values together. The reply matched by muteRequestId
 * re-reads the config and redraws the screen. The trigger and duration rows are visible only while
 * mute is enabled.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import android.support.annotation.ae;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.GreeterBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.AnimationSwitch;
import com.jaltatia.ipc.common.MultiWheelPickerDialog;

import java.util.ArrayList;

public class SettingGreeterIntelligentMuteFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener {

    private GreeterBean greeterBean;
    private AnimationSwitch muteSwitch;
    /**
     * Label text of the current trigger row, used to preselect the dialog item.
     */
    private String selectedTriggers;
    private RelativeLayout triggersLayout;
    private RelativeLayout muteTimeLayout;
    private TextView triggersTv;
    private TextView muteTimeTv;
    private ArrayList<String> triggerOptions = new ArrayList<>();
    private ArrayList<String> muteTimeOptions = new ArrayList<>();
    /**
     * ID of the last mute request; positive when sent, otherwise an error code.
     */
    private int muteRequestId;

    public static final String TAG = SettingGreeterIntelligentMuteFragment.class.getSimpleName();
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            handleAppEvent(event);
        }
    };

    @ae
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_setting_intelligent_mute, container, false);
        initData();
        initViews(root);
        appContext.registerEventListener(appEventHandler);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        if (event.id == muteRequestId) {
            dismissLoading();
            if (event.param0 != 0) {
                showToast(appContext.getErrorMessage(event.param1));
            }
            // Re-read on success or failure, so the screen always ends on the device's stored
            // values.
            greeterBean = appContext.devGetGreeterConfig(deviceBean.getDeviceID(), channelId);
            updateViews();
        }
    }

    private void initData() {
        greeterBean = appContext.devGetGreeterConfig(deviceBean.getDeviceID(), channelId);
        // Labels run from "2" to "5" followed by the unit; list index i stands for a count of i +
        // 2.
        for (int i = 0; i < 4; i++) {
            triggerOptions.add(String.valueOf(2 + i) + getString(R.string.common_times));
        }
        // Labels run from "1" to "30" minutes; index = minutes − 1.
        for (int i = 0; i < 30; i++) {
            muteTimeOptions.add(Integer.toString(i + 1));
        }
    }

    private void initViews(View root) {
        initTitleBar();
        muteSwitch = (AnimationSwitch) root.findViewById(R.id.setting_greeter_intelligent_mute_switch);
        muteSwitch.setOnClickListener(this);
        triggersLayout = (RelativeLayout) root.findViewById(R.id.setting_greeter_continuous_triggers_entrance_layout);
        triggersLayout.setOnClickListener(this);
        triggersTv = (TextView) root.findViewById(R.id.setting_greeter_continuous_triggers_tv);
        muteTimeLayout = (RelativeLayout) root.findViewById(R.id.setting_greeter_mute_time_length_entrance_layout);
        muteTimeLayout.setOnClickListener(this);
        muteTimeTv = (TextView) root.findViewById(R.id.setting_greeter_mute_time_length_tv);
        updateViews();
    }

    private void initTitleBar() {
        titleBar.setLeftClickListener(this);
        titleBar.updateCenterText(getString(R.string.setting_intelligent_mute), getResources().getColor(R.color.black_80));
    }

    private void updateViews() {
        muteSwitch.setCheckedDelayed(greeterBean.isMuteEnable());
        triggersTv.setText(String.valueOf(greeterBean.getTriggerTime()) + getString(R.string.common_times));
        // Stored in seconds and shown in whole minutes, e.g. 300 → "5"; integer division drops any
        // remainder.
        muteTimeTv.setText(String.valueOf(greeterBean.getSeconds() / 60) + getString(R.string.setting_time_unit_min));
        updateOptionsVisibility(greeterBean.isMuteEnable());
    }

    private void updateOptionsVisibility(boolean isMuteEnabled) {
        ViewUtils.setVisibility(isMuteEnabled ? View.VISIBLE : View.GONE, triggersLayout, muteTimeLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_greeter_intelligent_mute_switch:
                toggleMute();
                break;
            case R.id.setting_greeter_continuous_triggers_entrance_layout:
                showTriggersDialog();
                break;
            case R.id.setting_greeter_mute_time_length_entrance_layout:
                showMuteTimePicker();
                break;
            case R.id.title_bar_left_back_iv:
                settingActivity.finish();
                break;
        }
    }

    private void showMuteTimePicker() {
        new MultiWheelPickerDialog.Builder(settingActivity)
                .addWheel(MultiWheelPickerDialog.LEFT_LABEL, 0, true, false)
                .addWheel(muteTimeOptions, greeterBean.getSeconds() / 60 - 1, true, true)
                .addWheel(MultiWheelPickerDialog.RIGHT_LABEL, 0, true, false)
                .setCallback(new MultiWheelPickerDialog.Callback() {
                    @Override
                    public void onConfirm(String... contents) {
                        // contents[1] is the middle wheel's value; "5" becomes 300 seconds.
                        greeterBean.setSeconds(Integer.valueOf(contents[1]) * 60);
                        sendMuteConfig();
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .build().showPicker();
    }

    private void showTriggersDialog() {
        // Preselection works by exact label match; text that matches no option gives index −1.
        selectedTriggers = triggersTv.getText().toString();
        SettingGreeterMuteTriggersDialog.newInstance(getString(R.string.setting_continuous_triggers),
                triggerOptions, triggerOptions.indexOf(selectedTriggers))
                .setListener(new SettingGreeterMuteTriggersDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(SettingGreeterMuteTriggersDialog dialog, String itemValue) {
                        dialog.dismiss();
                        // Reverses the label mapping, e.g. the item at index 2 ("4" plus the unit)
                        // sets a count of 4.
                        greeterBean.setTriggerTime(triggerOptions.indexOf(itemValue) + 2);
                        sendMuteConfig();
                    }
                })
                .show(getFragmentManager(), TAG);
    }

    private void toggleMute() {
        // The bean is flipped and sent first, then the switch and rows update at once, before any
        // reply arrives.
        greeterBean.setMuteEnable(!greeterBean.isMuteEnable());
        sendMuteConfig();
        muteSwitch.animateSwitch(greeterBean.isMuteEnable());
        updateOptionsVisibility(greeterBean.isMuteEnable());
    }

    private void sendMuteConfig() {
        muteRequestId = appContext.devReqSetGreeterMute(greeterBean.isMuteEnable(), greeterBean.getTriggerTime(), greeterBean.getSeconds(),
                deviceBean.getDeviceID(), channelId);
        if (muteRequestId > 0) {
            showLoading("");
        } else {
            // If the request could not be sent, the local edits are dropped by reloading the
            // stored config.
            greeterBean = appContext.devGetGreeterConfig(deviceBean.getDeviceID(), channelId);
            showToast(appContext.getErrorMessage(muteRequestId));
        }
    }
}
