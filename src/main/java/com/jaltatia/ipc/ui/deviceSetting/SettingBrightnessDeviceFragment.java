/*
 * Lets the user set the device's screen brightness on a five-step seek bar. Step values "1" to "5"
 * are multiplied by 20 when sent, and the stored brightness is divided by 20 to pick a step, so
 * the values in use are 20, 40, 60, 80 and 100. Each touch sends a request that keeps the current
 * stretch mode. A successful result reloads the display config so the bar matches what is stored.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.IPCDisplayConfigInfo;
import com.jaltatia.ipc.common.CustomSeekBar;

import java.util.ArrayList;

public class SettingBrightnessDeviceFragment extends BaseModifyDeviceSettingInfoFragment {
    private static final String TAG = SettingBrightnessDeviceFragment.class.getSimpleName();

    private static ArrayList<String> brightnessLevels;

    private long deviceId;
    private int channelId;

    private IPCDisplayConfigInfo displayConfig;
    private CustomSeekBar brightnessSeekBar;

    private int requestId;

    private void initData() {
        DeviceSettingModifyActivity activity = (DeviceSettingModifyActivity) getActivity();
        deviceId = activity.getDeviceBean().getDeviceID();
        channelId = activity.getChannelId();

        appContext.registerEventListener(eventHandler);
        // The static list is replaced with a new five-entry list each time the view is created.
        brightnessLevels = new ArrayList<>();
        brightnessLevels.add("1");
        brightnessLevels.add("2");
        brightnessLevels.add("3");
        brightnessLevels.add("4");
        brightnessLevels.add("5");
    }

    private void initView(View view) {
        initTitleBar();
        initSeekBar(view);
        refreshBrightness();
    }

    private void initSeekBar(View view) {
        brightnessSeekBar = view.findViewById(R.id.brightness_seekbar);
        brightnessSeekBar.setLevels(brightnessLevels);
        brightnessSeekBar.setResponseOnTouch(new CustomSeekBar.SeekBarResponseListener() {
            @Override
            public void onTouchResponse(int progress, String value) {
                // Converts the step value to brightness: "3" becomes 60.
                setBrightness(Integer.parseInt(value) * 20);
            }
        });
    }

    private void setBrightness(int brightness) {
        // Uses the stretch mode from the last loaded config, so refreshBrightness must run first;
        // initView ensures it does.
        requestId = appContext.devReqSetDisplayScreenParam(deviceId, channelId, brightness, displayConfig.getStretchMode());
        // Negative ids are error codes. Any other id shows a loading indicator until the matching
        // event arrives.
        if (requestId < 0) {
            showToast(appContext.getErrorMessage(requestId));
        } else {
            showLoading(null);
        }
    }

    private void initTitleBar() {
        titleBar.setTitleText(getString(R.string.setting_display_brightness));
        titleBar.setLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.finish();
            }
        });
    }

    private void refreshBrightness() {
        displayConfig = appContext.devGetDisplayConfig(deviceId, channelId);
        // Integer division maps the stored value to a step: 60 gives "3" at index 2, and 50 gives
        // "2" at index 1. Values below 20 give "0", which is not in the list, so -1 is passed.
        brightnessSeekBar.setChecked(brightnessLevels.indexOf("" + displayConfig.getBrightness() / 20));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_device_setting_brightness_fragment, container, false);
        initData();
        initView(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(eventHandler);
    }

    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Only the result of the latest brightness request is handled.
            if (event.id == requestId) {
                handleAppEvent(event);
            }
        }
    };

    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            refreshBrightness();
        } else {
            // On failure only a toast is shown; the bar is not moved back here.
            showToast(appContext.getErrorMessage(event.param1));
        }
    }
}
