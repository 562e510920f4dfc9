/*
 * Lets the user choose how a device's camera image is flipped or rotated, and shows a check icon
 * beside the current choice. Flip and rotate values come from the activity's device bean, the
 * check icons sit in a map keyed by small integers, and a tap sends a set-image-switch request
 * through appContext with a mode, a flip value and a rotate value. Every app event then dismisses
 * the loading view, reloads the bean and recomputes which icon is visible, so the icons change
 * only after an event arrives, not on the tap itself. The listener registered in onCreateView is
 * removed in onDestroy.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.util.DateUtils;

import java.util.HashMap;

public class SettingDeviceScreenControlFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener {
    private static final String TAG = SettingDeviceScreenControlFragment.class.getSimpleName();

    /**
     * Working flip and rotate values: loaded from the bean, overwritten by each tap with the
     * values just sent, and reset from the updated bean when an event arrives.
     */
    private int imageFlipType;
    private int imageRotateType;
    /**
     * Key of the icon to show; without corridor support it equals imageFlipType, so flip 2 shows
     * the 180-degree icon and flip 3 the origin icon.
     */
    private int selectedIndex;
    /**
     * Id returned by the last request; zero or below is an error code, and events are matched to
     * it through event.id.
     */
    private int requestId;

    /**
     * Only the keys put in initViews exist, so a computed index with no entry leaves every icon
     * hidden.
     */
    private HashMap<Integer, ImageView> selectedIcons = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_screen_control_mode_select, container, false);
        initDeviceInfo();
        initViews(rootView);
        // appEventHandler is set by a field initializer, so it is already assigned when registered
        // here.
        appContext.registerEventListener(appEventHandler);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    private void initDeviceInfo() {
        modifyActivity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = modifyActivity.getDeviceBean();
        listType = modifyActivity.getListType();
        imageFlipType = deviceBean.getImageSwitchFlipType();
        imageRotateType = deviceBean.getImageSwitchRotateType();
    }

    private void initViews(View rootView) {
        initTitleBar();
        // Corridor-capable devices get four choices keyed 3, 2, 0 and 1; others get only keys 3
        // and 2, and their two 90-degree rows are hidden.
        if (deviceBean.isSupportCorridor()) {
            selectedIcons.put(3, (ImageView)rootView.findViewById(R.id.screen_control_origin_selected_iv));
            selectedIcons.put(2, (ImageView)rootView.findViewById(R.id.screen_control_anticlockwise_180_selected_iv));
            selectedIcons.put(0, (ImageView)rootView.findViewById(R.id.screen_control_clockwise_90_selected_iv));
            selectedIcons.put(1, (ImageView)rootView.findViewById(R.id.screen_control_anticlockwise_90_selected_iv));

            ViewUtils.setOnClickListeners(this, new View[]{rootView.findViewById(R.id.screen_control_origin_layout), rootView.findViewById(R.id.screen_control_anticlockwise_180_layout), rootView.findViewById(R.id.screen_control_clockwise_90_layout), rootView.findViewById(R.id.screen_control_anticlockwise_90_layout)});
        } else {
            selectedIcons.put(3, (ImageView)rootView.findViewById(R.id.screen_control_origin_selected_iv));
            selectedIcons.put(2, (ImageView)rootView.findViewById(R.id.screen_control_anticlockwise_180_selected_iv));

            ViewUtils.setOnClickListeners(this, new View[]{rootView.findViewById(R.id.screen_control_origin_layout), rootView.findViewById(R.id.screen_control_anticlockwise_180_layout)});
            ViewUtils.setVisibility(View.GONE, new View[]{rootView.findViewById(R.id.screen_control_clockwise_90_layout), rootView.findViewById(R.id.screen_control_anticlockwise_90_layout)});
        }

        // Marks the choice that matches the values loaded from the bean before any tap.
        updateSelectedIcons();
    }

    private void initTitleBar() {
        titleBar.setCenterText(getString(R.string.setting_screen_convert_main_title));
        titleBar.setLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyActivity.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // first argument of the request: 3 with corridor support, 1 otherwise, 0 for unknown views
        int newSelectedIndex = 0;
        // Example: without corridor support, tapping the 180-degree row sends mode 1, flip 2,
        // rotate -1; with it, the same tap sends mode 3, flip 2, rotate 3.
        switch (view.getId()) {
            case R.id.screen_control_origin_layout:
                newSelectedIndex = deviceBean.isSupportCorridor() ? 3 : 1;
                imageFlipType = 3;
                imageRotateType = 3;
                break;
            case R.id.screen_control_anticlockwise_180_layout:
                if (deviceBean.isSupportCorridor()) {
                    imageFlipType = 2;
                    imageRotateType = 3;
                    newSelectedIndex = 3;
                } else {
                    imageFlipType = 2;
                    imageRotateType = -1;
                    newSelectedIndex = 1;
                }
                break;
            case R.id.screen_control_clockwise_90_layout:
                newSelectedIndex = 3;
                imageFlipType = 3;
                imageRotateType = 0;
                break;
            case R.id.screen_control_anticlockwise_90_layout:
                newSelectedIndex = 3;
                imageFlipType = 3;
                imageRotateType = 1;
                break;
        }
        // Sent for any click, including an id not matched above, which resends the current flip
        // and rotate values.
        sendImageSwitchConfig(newSelectedIndex, imageFlipType, imageRotateType);
    }

    private void sendImageSwitchConfig(int mode, int imageFlipType, int imageRotateType) {
        requestId = appContext.devReqSetImageSwitchConfig(deviceBean.getDeviceID(), listType, mode, imageFlipType, imageRotateType);
        // Only a positive id counts as accepted; otherwise the id itself is looked up as an error
        // message and no loading view is shown.
        if (requestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(requestId));
        }
    }

    private void updateSelectedIcons() {
        // Corridor devices derive the key from both values through DateUtils; others use the flip
        // value alone.
        if (deviceBean.isSupportCorridor()) {
            selectedIndex = DateUtils.getImageSwitchIndex(imageFlipType, imageRotateType);
        } else {
            selectedIndex = imageFlipType;
        }
        for (Integer key : selectedIcons.keySet()) {
            // The Integer key is unboxed here, so this compares values, not references.
            if (key == selectedIndex) {
                selectedIcons.get(key).setVisibility(View.VISIBLE);
            } else {
                selectedIcons.get(key).setVisibility(View.GONE);
            }
        }
    }

    private void reloadSettings() {
        // The bean has to be refreshed first, because the flip and rotate values below are read
        // from it.
        refreshDeviceInfo();
        imageFlipType = deviceBean.getImageSwitchFlipType();
        imageRotateType = deviceBean.getImageSwitchRotateType();
    }

    private void refreshDeviceInfo() {
        // Replacing the bean means later isSupportCorridor checks also use the updated data.
        deviceBean = modifyActivity.getUpdatedDeviceBean();
    }

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            Logger.log(TAG, event.toString());
            // Loading is dismissed and the icons refreshed for every event, not only for the one
            // answering requestId.
            dismissLoading();
            reloadSettings();
            updateSelectedIcons();
            if (requestId == event.id) {
                // param0 carries the result status; a non-zero status shows the message for the
                // code in param1.
                if (event.param0 != 0) {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            }
        }
    };
}
