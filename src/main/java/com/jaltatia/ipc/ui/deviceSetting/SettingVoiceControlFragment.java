/*
 * Shows one switch for the device's voice control setting, seeded from the display config that the
 * device controller returns for the device and channel taken from the hosting activity. A tap or
 * long press sends a request for the opposite value and shows a loading indicator. The reply
 * arrives later through an event handler that is registered while the view is created and removed
 * in onDestroy. Only the reply matching the last request id is handled: the config is read again,
 * the switch is synced and the outcome is shown as a toast.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.IPCDisplayConfigInfo;

import core.common.util.AppUtils;
import core.common.util.Logger;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SettingVoiceControlFragment extends BaseModifyDeviceSettingInfoFragment implements SettingItemView.OnSettingItemClickListener {

    private SettingItemView voiceControlItem;
    private IPCDisplayConfigInfo displayConfig;
    private long deviceId;
    private int channelId;

    private int requestId;

    /**
     * Receives controller events on the main thread; any event whose id differs from the last
     * request id is dropped, so replies to other requests leave this screen alone.
     */
    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == requestId) {
                handleAppEvent(event);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_setting_voice_control_fragment, container, false);
        // initData must run before initView, because initSwitchItem and refreshSwitchState read
        // the deviceId and channelId it sets.
        initData();
        initView(rootView);
        return rootView;
    }

    private void initData() {
        // The cast assumes the host is a DeviceSettingModifyActivity; any other host fails here
        // with a ClassCastException.
        DeviceSettingModifyActivity activity = (DeviceSettingModifyActivity) getActivity();
        deviceId = activity.getDeviceInfo().getDeviceID();
        channelId = activity.getChannelId();
        deviceController.registerEventListener(eventHandler);
    }

    private void initView(View rootView) {
        initTitleBar();
        initSwitchItem(rootView);
        initTipGif(rootView);
        refreshSwitchState();
    }

    private void initTipGif(View rootView) {
        GifImageView gifImageView = (GifImageView) rootView.findViewById(R.id.voice_control_tip_iv);
        try {
            GifDrawable bootMediaGifFromStream = new GifDrawable(getResources(), R.drawable.videoscreen);
            gifImageView.setImageDrawable(bootMediaGifFromStream);
        } catch (IOException ioException) {
            Logger.error(TAG, getString(R.string.device_add_find_gif_error));
        }
    }

    private void initTitleBar() {
        titleBarHelper.setTitle("");
        titleBarHelper.setLeftIcon(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    private void initSwitchItem(View rootView) {
        // The cached config matters beyond first display, because requestToggleVoiceControl
        // derives the requested value from it.
        displayConfig = deviceController.devGetDisplayConfig(deviceId, channelId);
        voiceControlItem = (SettingItemView) rootView.findViewById(R.id.voice_control_set_item);
        voiceControlItem.setTitle(getString(R.string.setting_display_voice_control), displayConfig.getVoiceControlSwitch() == 1)
                .setOnSettingItemClickListener(this);

        // 32dp is converted to pixels here and passed with COMPLEX_UNIT_PX, so the size is not
        // scaled a second time.
        voiceControlItem.getTitleTv().setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dpToPx(32, getActivity()));
        voiceControlItem.getTitleTv().setTextColor(getResources().getColor(R.color.black_80));
        voiceControlItem.getTitleTv().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void onItemClick(SettingItemView item) {
        if (item.getId() == R.id.voice_control_set_item) {
            requestToggleVoiceControl();
        }
    }

    @Override
    public void onItemLongClick(SettingItemView item) {
        if (item.getId() == R.id.voice_control_set_item) {
            requestToggleVoiceControl();
        }
    }

    /**
     * Requests the opposite of the cached value: 1 - 1 = 0 turns voice control off, and 1 - 0 = 1
     * turns it on. A negative id is an error code, shown as a toast with no loading indicator;
     * otherwise the id is kept so eventHandler can match the reply.
     */
    private void requestToggleVoiceControl() {
        requestId =
                deviceController.devReqSetVoiceControl(deviceInfo.getDeviceID(), channelId, 1 - displayConfig.getVoiceControlSwitch());
        if (requestId < 0) {
            showToast(deviceController.getErrorMessage(requestId));
        } else {
            showLoading(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deviceController.unregisterEventListener(eventHandler);
    }

    /**
     * The loading indicator is dismissed on both paths. A param0 of 0 counts as success, and the
     * toast text is chosen from the freshly read config; any other value shows the message for the
     * code in param1.
     */
    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            refreshSwitchState();
            showToast(
                    getString(displayConfig.getVoiceControlSwitch() == 1 ? R.string.setting_display_voice_control_enable :
                            R.string.setting_display_voice_control_disable));
        } else {
            showToast(deviceController.getErrorMessage(event.param1));
        }
    }

    private void refreshSwitchState() {
        // Replaces the cached config, so the next toggle computes its target from the latest value
        // rather than the one read at startup.
        displayConfig = deviceController.devGetDisplayConfig(deviceId, channelId);
        voiceControlItem.setSwitchChecked(displayConfig.getVoiceControlSwitch() == 1);
    }
}
