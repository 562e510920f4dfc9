/*
 * A screen that switches display polling on or off for one device channel and sets its interval,
 * from 5 to 60 seconds. onCreateView calls initData, which reads the device and channel ids and
 * registers eventHandler, and then initView, which loads the current config and paints the views.
 * Each change is sent as an asynchronous request; requestPolling keeps the returned request id and
 * shows a loading indicator. When an event with that id arrives, eventHandler dismisses the
 * loading indicator and, on success, re-reads the config through devGetDisplayConfig. This means
 * the views show the state read back after the reply rather than the value that was requested. The
 * handler is unregistered in onDestroy.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.IPCDisplayConfigInfo;
import com.jaltatia.ipc.common.PickerDialog;
import app.common.log.Logger;

import java.util.ArrayList;

public class SettingDisplayPollingFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener {

    /**
     * These bounds drive both the picker's choices and the clamp applied to the loaded interval.
     */
    private static final int MIN_INTERVAL_SECONDS = 5;
    private static final int MAX_INTERVAL_SECONDS = 60;

    private ImageView pollingOffSelect;
    private ImageView pollingOnSelect;
    private ConstraintLayout intervalLayout;
    private TextView intervalText;

    private long deviceId;
    private int currentChannelId;
    IPCDisplayConfigInfo displayConfig;

    private boolean pollingEnabled;
    private int pollingInterval;

    /**
     * Only events carrying this id are handled. Each new request overwrites it, so a reply to an
     * earlier request is ignored.
     */
    private int pollingRequestId;

    private void initData(){
        DeviceSettingModifyActivity activity = (DeviceSettingModifyActivity)getActivity();
        deviceId = activity.getDevice().getDeviceID();
        currentChannelId = activity.getChannelId();
        // Paired with the unregisterEventListener call in onDestroy.
        deviceSdkManager.registerEventListener(eventHandler);
    }

    private void initView(View rootView){
        initTitleBar();
        pollingOffSelect = (ImageView) rootView.findViewById(R.id.polling_off_select_iv);
        rootView.findViewById(R.id.polling_off_layout).setOnClickListener(this);
        pollingOnSelect = (ImageView)rootView.findViewById(R.id.polling_on_select_iv);
        rootView.findViewById(R.id.polling_on_layout).setOnClickListener(this);
        intervalLayout = (ConstraintLayout)rootView.findViewById(R.id.interval_set_layout);
        intervalLayout.setOnClickListener(this);
        intervalText = (TextView)rootView.findViewById(R.id.interval_tv);
        loadDisplayConfig();
    }

    private void loadDisplayConfig() {
        displayConfig = deviceSdkManager.devGetDisplayConfig(deviceId, currentChannelId);
        pollingEnabled = displayConfig.getPollingEnable() == 1;
        // Any value out of range falls back to 5, e.g. 0 or 90 becomes 5, while 30 is kept. This
        // guarantees the picker can find the current value.
        pollingInterval = displayConfig.getPollingInterval() < MIN_INTERVAL_SECONDS || displayConfig.getPollingInterval() > MAX_INTERVAL_SECONDS ? MIN_INTERVAL_SECONDS : displayConfig.getPollingInterval();
        refreshPollingViews();
    }

    private void initTitleBar(){
        titleBar.setTitle(getString(R.string.setting_display_polling_config));
        titleBar.setLeftButton(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    private void showIntervalPicker() {
        ArrayList<String> dateList = new ArrayList<>();
        // Produces the strings "5" to "60", 56 entries in all. The starting index comes from the
        // current interval, e.g. 5 gives index 0 and 60 gives index 55.
        for (int e = MIN_INTERVAL_SECONDS; e <= MAX_INTERVAL_SECONDS; e++) {
            dateList.add(String.valueOf(e));
        }
        new PickerDialog.Builder(getActivity()).setOptions(dateList, false, dateList.indexOf(String.valueOf(pollingInterval))).setTitle(getString(R.string.setting_display_polling_interval))
                .setUnit(getString(R.string.setting_time_sec)).setOnPickListener(new PickerDialog.OnPickListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(String strResult) {
                try {
                    // A value that fails to parse is only logged, and no request is sent.
                    int newInterval = Integer.valueOf(strResult);
                    // Confirming also sends enabled, because the interval row is visible only
                    // while polling is on.
                    requestPolling(true, newInterval);
                } catch (Exception e) {
                    Logger.error(logTag, "Polling Interval Is Not Right Int Number Format");
                }
            }
        }).build().showDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.polling_off_layout:
                // A request is sent only when the tapped state differs from the current one. It
                // keeps the current interval.
                if (pollingEnabled) {
                    requestPolling(false, pollingInterval);
                }
                break;
            case R.id.polling_on_layout:
                if (!pollingEnabled) {
                    requestPolling(true, pollingInterval);
                }
                break;
            case R.id.interval_set_layout:
                showIntervalPicker();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        initData();
        View rootView = inflater.inflate(R.layout.fragment_device_setting_display_polling_fragment, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deviceSdkManager.unregisterEventListener(eventHandler);
    }

    private void refreshPollingViews() {
        pollingOffSelect.setVisibility(pollingEnabled ? View.GONE : View.VISIBLE);
        pollingOnSelect.setVisibility(pollingEnabled ? View.VISIBLE : View.GONE);
        // The interval row is hidden while polling is off.
        intervalLayout.setVisibility(pollingEnabled ? View.VISIBLE : View.GONE);
        intervalText.setText(getString(R.string.setting_display_polling_interval_time, pollingInterval));
    }

    private void requestPolling(boolean enable, int interval) {
        pollingRequestId = deviceSdkManager.devReqSetDisplayPollingConfig(deviceId, currentChannelId, enable, interval);
        // A negative id is an error code and is shown as a toast without the loading indicator.
        // Otherwise the loading indicator stays until the matching event arrives.
        if (pollingRequestId < 0) {
            showToast(deviceSdkManager.getErrorMessage(pollingRequestId));
        } else {
            showLoading(null);
        }
    }

    private void handleRequestEvent(IPCAppEvent.AppEvent event) {
        // A param0 of 0 is handled as success. Otherwise param1 is used as the error code, and the
        // views keep the previous state.
        if (event.param0 == 0){
            loadDisplayConfig();
        } else {
            showToast(deviceSdkManager.getErrorMessage(event.param1));
        }
    }

    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler(){
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == pollingRequestId) {
                dismissLoading();
                handleRequestEvent(event);
            }
        }
    };
}
