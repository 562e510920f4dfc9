/*
 * Lets the user pick horizontal or vertical image stretching for a device display. On devices that
 * support fish-eye configuration, a click sends a fish-eye display request. Other devices get a
 * screen-parameter request that also carries the current brightness. Each request stores its id in
 * requestId, and the event handler ignores events with any other id. A matching event dismisses
 * the loading dialog and re-reads the device state to move the check mark. initData must run
 * before initView, because the refresh and the requests rely on the device, channel and source ids
 * it fills in.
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

public class SettingDisplayStretchModeFragment extends BaseModifyDeviceSettingInfoFragment implements SettingItemView.OnSettingItemClickListener {

    /**
     * Filled only on the non-fish-eye path of refreshStretchModeState. setScreenStretchMode reads
     * its brightness, so a mode change sends the stored brightness back unchanged.
     */
    private IPCDisplayConfigInfo displayConfig;
    private long deviceId;
    private int channelId;
    /**
     * Id of the latest request. A negative value means the send failed, and the value is then the
     * error code passed to getErrorMessage.
     */
    private int requestId;

    private SettingItemView horizonItem;
    private SettingItemView verticalItem;


    /**
     * Registered with the shared device manager, so it receives every event. The id check keeps
     * replies to other screens' requests from dismissing this screen's loading dialog.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == requestId) {
                handleAppEvent(event);
            }
        }
    };

    @Override
    public void onSwitchClicked(SettingItemView settingItemView) {

    }

    /**
     * Horizontal sends fish-eye type 4 or stretch mode 1, and vertical sends type 5 or mode 0,
     * matching the values refreshStretchModeState treats as vertical.
     */
    @Override
    public void onItemClicked(SettingItemView settingItemView) {
        switch (settingItemView.getId()) {
            case R.id.stretch_horizon_item: {
                if (deviceBean.isSupportSetFishEyeConfig()) {
                    setFishEyeStretchMode(4);
                } else {
                    setScreenStretchMode(1);
                }
                break;
            }
            case R.id.stretch_vertical_item: {
                if (deviceBean.isSupportSetFishEyeConfig()) {
                    setFishEyeStretchMode(5);
                } else {
                    setScreenStretchMode(0);
                }
                break;
            }
            default:
                break;
        }
    }

    private void initData() {
        DeviceSettingModifyActivity activity = (DeviceSettingModifyActivity) getActivity();
        deviceId = activity.getDeviceBean().getDeviceID();
        channelId = activity.getChannelId();
        // The listener is registered before any request can be sent, so an early reply is not
        // missed. onDestroy unregisters it.
        deviceSdkManager.registerEventListener(appEventHandler);
        sourceId = activity.getSourceId();
    }

    private void initView(View rootView) {
        initTitleBar();
        initHorizonItem(rootView);
        initVerticalItem(rootView);
        refreshStretchModeState();
    }

    private void setFishEyeStretchMode(int stretchType) {
        requestId = deviceSdkManager.devReqSetDisplayFishEyeConfig(deviceId, channelId, sourceId, stretchType);
        // On failure a toast shows the error and no loading dialog appears. On success the loading
        // dialog stays up until handleAppEvent dismisses it.
        if (requestId < 0) {
            showToast(deviceSdkManager.getErrorMessage(requestId));
        } else {
            showLoading(null);
        }
    }

    private void setScreenStretchMode(int stretchType) {
        requestId = deviceSdkManager.devReqSetDisplayScreenParam(deviceId, channelId, displayConfig.getBrightness(), stretchType);
        if (requestId < 0) {
            showToast(deviceSdkManager.getErrorMessage(requestId));
        } else {
            showLoading(null);
        }
    }

    private void initHorizonItem(View rootView) {
        horizonItem = (SettingItemView) rootView.findViewById(R.id.stretch_horizon_item);
        horizonItem.setOnItemViewClickListener(this)
                .updateRightImage(0)
                .setItemEnabled(true)
                .setVisibility(View.VISIBLE);
    }

    private void initVerticalItem(View rootView) {
        verticalItem = (SettingItemView) rootView.findViewById(R.id.stretch_vertical_item);
        verticalItem.setOnItemViewClickListener(this)
                .updateRightImage(0)
                .setItemEnabled(true)
                .setVisibility(View.VISIBLE);
    }

    private void initTitleBar() {
        titleBarHelper.updateCenterText(getString(deviceBean.isSupportSetFishEyeConfig() ? R.string.camera_display_set_fishEye : R.string.setting_display_stretch_mode));
        titleBarHelper.updateLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    private void refreshStretchModeState() {
        // Vertical stretching is stretch mode 0, or fish-eye type 5 on fish-eye devices
        boolean isVertical = true;
        if (!deviceBean.isSupportSetFishEyeConfig()) {
            displayConfig = deviceSdkManager.devGetDisplayConfig(deviceId, channelId);
            if (displayConfig.getStretchMode() != 0) {
                isVertical = false;
            }
        } else {
            int fisheyeType = deviceSdkManager.devGetDisplayFishEyeType(deviceBean.getDeviceID(), channelId, sourceId);
            if (fisheyeType != 5) {
                isVertical = false;
            }
        }
        // Exactly one of the two items shows the check icon. The other item's image is cleared
        // with 0.
        horizonItem.updateRightImage(!isVertical ? R.drawable.check_light_nor : 0);
        verticalItem.updateRightImage(isVertical ? R.drawable.check_light_nor : 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_setting_diaplay_stretchmode, container, false);
        // Views are built after the ids are loaded, because initView ends with a refresh that
        // queries the device by those ids.
        initData();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deviceSdkManager.unregisterEventListener(appEventHandler);
    }

    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        dismissLoading();
        // param0 of 0 means success, and the state is re-read from the device instead of being
        // assumed from the click. Otherwise param1 holds the error code shown in the toast.
        if (event.param0 == 0) {
            refreshStretchModeState();
        } else {
            showToast(deviceSdkManager.getErrorMessage(event.param1));
        }
    }
}
