/*
 * Edits the device's wide dynamic setting: auto mode (wideDynamicOn false) or manual mode (true)
 * with a gain from 1 to 5 chosen on a seek bar. The event handler and initData run in onCreate, so
 * the device state is read once per fragment instance, while initView runs for each created view.
 * Edits are held in wideDynamicOn and wdGain, and updateFinishButton enables Finish only when they
 * differ from the device bean. Pressing Finish sends devReqSetWideDynamic, and a successful
 * matching reply calls finishModify on the activity.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import android.support.annotation.ae;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.CustomSeekBar;

import java.util.ArrayList;

public class SettingWideDynamicFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener{

    private LinearLayout autoLayout, manualLayout;
    private ImageView autoAdjustIv, manualAdjustIv;
    private CustomSeekBar gainSeekBar;

    /**
     * Gain on the UI scale, expected to be one of 1 to 5 so it can be found in gainOptions.
     */
    private int wdGain;
    private int requestId;  //请求ID
    private boolean wideDynamicOn;

    /**
     * Static, so every instance shares it; initData replaces it with a new list each time.
     */
    private static ArrayList<String> gainOptions;

    private IPCAppEvent.AppEventHandler appEventHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appEventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                handleAppEvent(event);
            }
        };
        // Registered in onCreate and removed in onDestroy, so replies are received for the whole
        // life of the fragment, not only while its view exists.
        appContext.registerEventListener(appEventHandler);
        initData();
    }

    @ae
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_setting_wide_dynamic, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    private void initData() {
        // getActivity() is already available here, since a fragment is attached to its activity
        // before onCreate runs.
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = settingActivity.getDeviceBean();
        channelId = settingActivity.getListType();

        wdGain = deviceBean.getWDGainForUI();
        wideDynamicOn = deviceBean.isWideDynamicOn();

        // Strings "1" to "5", so refreshMode finds the seek bar index with indexOf("" + wdGain); a
        // gain of 3 gives index 2. A gain outside 1 to 5 gives -1.
        gainOptions = new ArrayList<>();
        gainOptions.add("1");
        gainOptions.add("2");
        gainOptions.add("3");
        gainOptions.add("4");
        gainOptions.add("5");
    }

    private void initView(View view) {
        initTitleBar();

        autoLayout = (LinearLayout) view.findViewById(R.id.wide_dynamic_auto_linearLayout);
        autoLayout.setOnClickListener(this);

        manualLayout = (LinearLayout) view.findViewById(R.id.wide_dynamic_manual_linearLayout);
        manualLayout.setOnClickListener(this);

        autoAdjustIv = (ImageView) view.findViewById(R.id.wide_dynamic_auto_adjust_iv);
        manualAdjustIv = (ImageView) view.findViewById(R.id.wide_dynamic_manual_adjust_iv);

        gainSeekBar = (CustomSeekBar) view.findViewById(R.id.setting_wide_dynamic_adjust_seekbar);
        gainSeekBar.setItems(gainOptions);
        gainSeekBar.setResponseOnTouch(new CustomSeekBar.OnItemCheckedListener() {
            @Override
            public void onItemChecked(int index, String item) {
                // The chosen item text is turned back into a number, so "4" becomes 4.
                wdGain = Integer.parseInt(item);
                updateFinishButton();
            }
        });

        refreshMode();

    }

    private void initTitleBar() {
        titleBar.updateLeftText(getString(R.string.common_cancel), getResources().getColor(R.color.text_black_87), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingActivity.finish();
            }
        });

        titleBar.updateCenterText(getString(R.string.setting_wide_dynamic_main_title));

        // Finish starts greyed and without a listener; updateFinishButton replaces it once
        // something changes.
        titleBar.updateRightText(getString(R.string.common_finish), getResources().getColor(R.color.black_28), null);
    }

    private boolean isSettingChanged() {
        // The gain is compared even in auto mode. For example, with the device on at gain 2,
        // choosing manual again with gain 2 is no change, while moving the bar to 3 is a change.
        return deviceBean.isWideDynamicOn() != wideDynamicOn || deviceBean.getWDGainForUI() != wdGain;
    }

    @Override
    public void onClick(View v) {
        // There is no default branch; only the two mode rows use this listener, and refreshMode
        // runs after either one.
        switch (v.getId()) {
            case R.id.wide_dynamic_auto_linearLayout://自动模式
                wideDynamicOn = false;
                break;
            case R.id.wide_dynamic_manual_linearLayout: //手动模式
                wideDynamicOn = true;
                break;
        }

        refreshMode();
    }

    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        // param0 of 0 means the device accepted the change and the modify screen is closed;
        // otherwise param1 becomes the error toast.
        if (event.id == requestId) {
            dismissLoading();
            if (event.param0 == 0) {
                settingActivity.finishModify();
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        }
    }

    protected void checkRequestResult() {
        // Only a negative id is reported as an error here; 0 or a positive id shows the spinner
        // until the reply arrives.
        if (requestId < 0) {
            showToast(appContext.getErrorMessage(requestId));
        } else {
            showLoading("");
        }
    }

    /** 切换到“自动模式” */
    private void showAutoMode() {
        gainSeekBar.setVisibility(View.GONE);
        autoAdjustIv.setImageResource(R.drawable.device_setting_checkbox_checked);
        manualAdjustIv.setImageResource(R.drawable.device_setting_checkbox_unchecked);
    }

    /** 切换到“手动模式” */
    private void showManualMode() {
        gainSeekBar.setVisibility(View.VISIBLE);
        autoAdjustIv.setImageResource(R.drawable.device_setting_checkbox_unchecked);
        manualAdjustIv.setImageResource(R.drawable.device_setting_checkbox_checked);
    }

    private void refreshMode() {
        if (wideDynamicOn) {
            showManualMode();
            // Manual mode also moves the seek bar to the current gain each time the mode is
            // refreshed.
            gainSeekBar.setChecked(gainOptions.indexOf("" + wdGain));
        } else {
            showAutoMode();
        }

        // Run after every mode switch so the Finish button follows the latest state.
        updateFinishButton();
    }

    /** 根据设置是否更改来更新完成键 */
    private void updateFinishButton() {
        // Enables the button while something has changed; otherwise greys it again.
        if (isSettingChanged()) {
            titleBar.updateRightText(getString(R.string.common_finish), getResources().getColor(R.color.theme_highlight_on_bright_bg), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fields are read when Finish is clicked, so the latest mode and gain are
                    // sent, not those from when the listener was created.
                    requestId = appContext.devReqSetWideDynamic(deviceBean.getDeviceID(), wideDynamicOn, wdGain, channelId);
                    checkRequestResult();
                }
            });
        } else {
            titleBar.updateRightText(getString(R.string.common_finish), getResources().getColor(R.color.black_28), null);
        }
    }
}
