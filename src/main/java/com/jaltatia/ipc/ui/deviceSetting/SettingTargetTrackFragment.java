/*
 * Shows and toggles three tracking modes of a device: moving-object tracking, people tracking and
 * sound tracking. The on/off state is derived from the device bean that the SDK manager returns. A
 * click sends the full combination of flags to the SDK and stores the returned request id. When
 * the event with that id arrives, the handler reloads the bean and redraws the icons, or shows an
 * error. The people toggle is the one exception: after a successful request, its new state is
 * flipped locally instead of being read back. A static helper builds a one-line summary of the
 * same states for other screens.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import android.support.annotation.g0;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.common.util.AppUtils;
import base.common.util.ViewUtils;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;

public class SettingTargetTrackFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener {

    public final static String TAG = SettingTargetTrackFragment.class.getSimpleName();

    private final static int PADDING_NONE = 0;
    /**
     * Horizontal padding in dp for the track row, chosen by how many icons are visible.
     */
    private final static int PADDING_THREE_ICONS = 44;
    private final static int PADDING_TWO_ICONS = 92;

    private ImageView objectIv;
    private ImageView peopleIv;
    private ImageView soundIv;
    private TextView objectTv;
    private TextView peopleTv;
    private TextView soundTv;

    /**
     * Object and people tracking are derived so that both are never on together from device data:
     * when people enhance is supported and enabled, only people is on.
     */
    private boolean targetTrackEnabled;
    private boolean peopleEnhanceEnabled;
    private boolean soundTrackEnabled;

    // Set when the people toggle was clicked, so the next refresh flips the people state locally.
    private boolean peopleEnhanceRequested;

    /**
     * Id of the latest SDK request; events with any other id are ignored.
     */
    private int requestId;

    private void initData() {
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = settingActivity.getDeviceBean();
        listType = settingActivity.getListType();
        peopleEnhanceRequested = false;
        // Paired with the unregister call in onDestroy.
        deviceSdkManager.registerEventListener(eventHandler);
    }

    private void initView(View root) {
        setupTitleBar();

        objectIv = (ImageView) root.findViewById(R.id.object_iv);
        peopleIv = (ImageView) root.findViewById(R.id.people_iv);
        soundIv = (ImageView) root.findViewById(R.id.sound_iv);

        objectTv = (TextView) root.findViewById(R.id.object_tv);
        peopleTv = (TextView) root.findViewById(R.id.people_tv);
        soundTv = (TextView) root.findViewById(R.id.sound_tv);

        ViewUtils.setVisibility(deviceBean.isSupportTargetTrackPeopleEnhance() ? View.VISIBLE : View.GONE, new View[]{peopleIv, peopleTv});
        ViewUtils.setVisibility(deviceBean.isSupportSoundTrack() ? View.VISIBLE : View.GONE, new View[]{soundIv, soundTv});
        ViewUtils.setOnClickListener(this, new View[]{peopleIv, soundIv, objectIv});

        ViewUtils.setText(objectTv, getString(deviceBean.isSupportTargetTrackPeopleEnhance() ?
                R.string.setting_target_track_enabled_with_people_enhance : R.string.setting_target_track_enabled_without_people_enhance));

        // Must run after the visibility calls above, because it counts the visible icons.
        updateTrackLayoutPadding(root);
        refreshTrackStatus();
    }

    private void setupTitleBar() {
        titleBar.updateCenterText(getString(R.string.setting_intelligent_trace_title));
        titleBar.updateLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingActivity.finish();
            }
        });
    }

    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // param0 of 0 means success; otherwise param1 is handed to getErrorMessage as the
            // error code.
            if (event.id == requestId) {
                dismissLoading();
                if (event.param0 == 0) {
                    refreshTrackStatus();
                } else {
                    showToast(deviceSdkManager.getErrorMessage(event.param1));
                }
            }
        }
    };

    private void refreshTrackStatus() {
        // Reloads the bean from the SDK manager by device id, list type and channel, so the icons
        // reflect the stored state rather than the old local copy.
        deviceBean = deviceSdkManager.devGetDeviceBeanById(deviceBean.getDeviceID(), listType, channelId);
        targetTrackEnabled = deviceBean.getTargetTrackStatus() &&
                (!deviceBean.isSupportTargetTrackPeopleEnhance() || !deviceBean.isTargetTrackPeopleEnhanceEnabled());
        // Example: if the people icon was clicked while peopleEnhanceEnabled was false, this sets
        // it to true without consulting the bean.
        peopleEnhanceEnabled = peopleEnhanceRequested ? !peopleEnhanceEnabled :
                deviceBean.getTargetTrackStatus() && deviceBean.isSupportTargetTrackPeopleEnhance()
                        && deviceBean.isTargetTrackPeopleEnhanceEnabled();
        soundTrackEnabled = deviceBean.isSoundTrackEnable();

        peopleEnhanceRequested = false;
        objectIv.setImageResource(targetTrackEnabled ? R.drawable.trace_moving_things_on : R.drawable.trace_moving_things_off);
        peopleIv.setImageResource(peopleEnhanceEnabled ? R.drawable.trace_figure_on : R.drawable.trace_figure_off);
        soundIv.setImageResource(soundTrackEnabled ? R.drawable.trace_sound_on : R.drawable.trace_sound_off);
    }

    @Override
    public void onClick(View v) {
        // Assigned before the switch, so any click on the object or sound icon clears a pending
        // people flag.
        peopleEnhanceRequested = v.getId() == R.id.people_iv;
        switch (v.getId()) {
            case R.id.object_iv:
                requestTargetTrackStatus(!targetTrackEnabled, peopleEnhanceEnabled, soundTrackEnabled);
                break;
            case R.id.people_iv:
                requestTargetTrackStatus(targetTrackEnabled, !peopleEnhanceEnabled, soundTrackEnabled);
                break;
            case R.id.sound_iv:
                requestTargetTrackStatus(targetTrackEnabled, peopleEnhanceEnabled, !soundTrackEnabled);
                break;
        }
    }

    @g0
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_setting_target_track, container, false);
        initData();
        initView(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deviceSdkManager.unregisterEventListener(eventHandler);
    }

    private void updateTrackLayoutPadding(View root) {
        int paddingDp;
        // The object icon is always visible, so the count starts at 1 and adds 1 each for visible
        // people and sound icons; for example, hidden people and visible sound give 2, which means
        // 92 dp on each side.
        int categoryNum = peopleIv.getVisibility() == View.VISIBLE ? 2 : 1;
        categoryNum += soundIv.getVisibility() == View.VISIBLE ? 1 : 0;
        switch (categoryNum) {
            case 2:
                paddingDp = PADDING_TWO_ICONS;
                break;
            case 3:
                paddingDp = PADDING_THREE_ICONS;
                break;
            default:
                paddingDp = PADDING_NONE;
        }
        root.findViewById(R.id.track_layout).setPadding(AppUtils.dp2px(paddingDp, getActivity()), 0,
                AppUtils.dp2px(paddingDp, getActivity()), 0);
    }

    // Target tracking stays on while either object or people tracking is selected.
    private void requestTargetTrackStatus(boolean objectTrack, boolean peopleTrack, boolean soundTrack) {
        // Example: clicking the object icon while everything is off passes objectTrack true, so
        // targetTrack is sent as true and objectTrack1 as false.
        boolean targetTrack = objectTrack || peopleTrack;
        boolean objectTrack1 = !objectTrack;
        requestId = deviceSdkManager.devReqSetTargetTrackStatus(deviceBean.getDeviceID(), targetTrack, listType,
                channelId, objectTrack1, soundTrack);
        // A positive id means the request was queued and its result will arrive through
        // eventHandler; a non-positive value is itself passed to getErrorMessage.
        if (requestId > 0) {
            showLoading("");
        } else {
            showToast(deviceSdkManager.getErrorMessage(requestId));
        }
    }

    /**
     * Returns the "close" text when both target and sound tracking are off. When only sound
     * tracking is on, it returns the sound text. Otherwise it returns the object or people text,
     * followed by divideChar and the sound text when sound tracking is on. For example, with
     * object tracking, sound tracking and ", ", the result is the object text + ", " + the sound
     * text.
     */
    public static String getTrackSummary(DeviceBean deviceBean, String divideChar) {
        boolean objectTrack = deviceBean.getTargetTrackStatus() && (!deviceBean.isSupportTargetTrackPeopleEnhance() || !deviceBean.isTargetTrackPeopleEnhanceEnabled());
        boolean peopleTrack = deviceBean.getTargetTrackStatus() && deviceBean.isSupportTargetTrackPeopleEnhance() && deviceBean.isTargetTrackPeopleEnhanceEnabled();
        boolean soundTrack = deviceBean.isSoundTrackEnable();
        if (!soundTrack && !deviceBean.getTargetTrackStatus()) {
            return IPCApplication.instance.getString(R.string.common_close);
        } else if (!deviceBean.getTargetTrackStatus()) {
            return IPCApplication.instance.getString(R.string.setting_target_track_tip_sound_enable);
        } else {
            StringBuilder builder = new StringBuilder();
            if (objectTrack) {
                builder.append(IPCApplication.instance.getString(R.string.setting_target_track_tip_object));
            } else {
                builder.append(IPCApplication.instance.getString(R.string.setting_target_track_tip_people));
            }
            if (soundTrack) {
                builder.append(divideChar).append(IPCApplication.instance.getString(R.string.setting_target_track_tip_sound_enable));
            }
            return builder.toString();
        }
    }
}
