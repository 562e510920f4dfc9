/*
 * Builds the device-control settings screen for one device and channel, showing only the rows the
 * device supports and hiding most rows while it is offline. onCreateView reads the device and
 * channel from the host DeviceSettingModifyActivity, registers for app events and fills every row
 * from deviceBean and lampBean. Detail rows open a separate modify page through startModify, and
 * onActivityResult reloads state and rebuilds the rows afterwards. Switches and volume sliders
 * send asynchronous device requests and keep the returned request id. The event handler matches a
 * later result against those ids, reloads the device first, and then updates the row or shows the
 * error.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ae;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.LampBean;
import com.jaltatia.ipc.common.VolumeSeekBar;
import com.jaltatia.ipc.util.DateUtils;

public class SettingDeviceControlFragment extends BaseModifyDeviceSettingInfoFragment implements SettingItemView.ItemClickListener {
    private static final String TAG = SettingDeviceControlFragment.class.getSimpleName();

    private View rootView;

    private LampBean lampBean;
    private boolean isOnline;

    private int ledRequestId;
    private int targetTrackRequestId;

    private int microphoneRequestId;
    private int speakerRequestId;

    private SettingItemView targetTraceItem;
    private SettingItemView installStyleItem;
    private SettingItemView nightVisionItem;
    private SettingItemView illuminationItem, ledItem;
    private SettingItemView imageConvertItem;
    private SettingItemView wideDynamicItem;
    private SettingItemView voiceCallModeItem;

    private LinearLayout microphoneVolumeLayout;
    private LinearLayout speakerVolumeLayout;
    private TextView microphoneVolumePercentTv;
    private TextView speakerVolumePercentTv;
    private VolumeSeekBar microphoneVolumeSeekBar;
    private VolumeSeekBar speakerVolumeSeekBar;

    /**
     * Runs for every app event, not only this screen's. refreshDevice runs before dispatch so each
     * handle method reads the freshly loaded deviceBean. Only an event whose id equals a stored
     * request id is handled, and the ids are compared in the order LED, target track, microphone,
     * speaker.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {

        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            Logger.log(TAG, event.toString());
            refreshDevice();
            if (ledRequestId == event.id) {
                handleLedResult((IPCAppEvent) event);
            } else if (targetTrackRequestId == event.id) {
                handleTargetTrackResult((IPCAppEvent) event);
            } else if (microphoneRequestId == event.id) {
                handleMicrophoneResult(event);
            } else if (speakerRequestId == event.id) {
                handleSpeakerResult(event);
            }
        }
    };


    @ae
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept in a field because onActivityResult has to run setupItems on it again.
        rootView = inflater.inflate(R.layout.fragment_setting_device_control, container, false);

        initFields();

        setupItems(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventListener in initFields, so the handler stops receiving events
        // once the fragment is destroyed.
        appContext.unregisterEventListener(appEventHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs on return from any page opened by startModify. It reloads the device, lamp and
        // online state so the rows rebuilt below show the values just changed.
        refreshOnlineState();
        setupItems(rootView);
    }

    private void initFields() {
        settingActivity = ((DeviceSettingModifyActivity) getActivity());
        deviceBean = settingActivity.getDeviceBean();
        // channelId comes from getListType, not getChannelId, and it is the channel passed to
        // every device request here.
        channelId = settingActivity.getListType();

        appContext.registerEventListener(appEventHandler);
        refreshOnlineState();
    }

    /**
     * isOnline is only refreshed here, at creation and after returning from a modify page. Events
     * reload deviceBean but leave the visibility of rows unchanged.
     */
    private void refreshOnlineState() {
        refreshDevice();
        isOnline = deviceBean.isOnline();
    }

    private void refreshDevice() {
        deviceBean = settingActivity.loadDeviceBean();
        // lampBean is looked up by device id and channel. setupItems reads it without a null
        // check, so it must be loaded before setupItems runs.
        lampBean = appContext.devGetLampBean(deviceBean.getDeviceID(), channelId);
    }

    /**
     * Can run more than once on the same view. Each run finds the rows again and sets their
     * listeners and values again, so it also works as a refresh. Image convert and wide dynamic
     * rows are always set up. The others depend on support flags, and night vision also needs
     * white lamp support.
     */
    private void setupItems(View rootView) {
        setupTitleBar();
        if (deviceBean.isSupportTargetTrack()) {
            setupTargetTrace(rootView);
        }
        if (deviceBean.isSupportLED()) {
            setupLed(rootView);
        }
        setupImageConvert(rootView);
        setupWideDynamic(rootView);
        if (deviceBean.isSupportVoiceCallMode()) {
            setupVoiceCallMode(rootView);
        }
        if (lampBean.isSupportWhiteLamp()) {
            setupIllumination(rootView);
            if (lampBean.isSupportInfraredLamp()) {
                setupNightVision(rootView);
            }
        }
        if (deviceBean.isSupportFishEye()) {
            setupInstallStyle(rootView);
        }
        if (deviceBean.isSupportMicrophoneVolume()) {
            setupMicrophoneVolume(rootView);
        }
        if (deviceBean.isSupportSpeakerVolume()) {
            setupSpeakerVolume(rootView);
        }
    }

    private void setupTitleBar() {
        titleBar.updateCenterText(getString(R.string.setting_device_control));
        titleBar.updateLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingActivity.finish();
            }
        });
    }

    @Override
    public void onItemClick(SettingItemView item) {
        switch (item.getId()) {
            case R.id.setting_image_convert_item:
                openImageConvert();
                break;
            case R.id.setting_wide_dynamic_item:
                openWideDynamic();
                break;
            case R.id.setting_voice_call_mode_item:
                openVoiceCallMode();
                break;
            case R.id.setting_install_style_item:
                openInstallStyle();
                break;
            case R.id.setting_night_vision_mode_item:
                openNightVision();
                break;
            case R.id.setting_illumination_intensity_item:
                openIllumination();
                break;
        }
    }

    @Override
    public void onSwitchClick(SettingItemView item) {
        switch (item.getId()) {
            case R.id.setting_target_trace_item:
                toggleTargetTrack();
                break;
            case R.id.setting_led_item:
                toggleLed();
                break;
        }
    }

    /**
     * Hands the row's type code and the current device and channel to
     * DeviceSettingModifyActivity.startModifyActivity, passing this fragment along as well. The
     * rows then rebuild in onActivityResult.
     */
    private void startModify(int type, Bundle para) {
        int deviceID = deviceBean.getDeviceID();
        DeviceSettingModifyActivity.startModifyActivity(getActivity(), this, deviceID, channelId, type, para);
    }

    private void setupWideDynamic(View parentView) {
        wideDynamicItem = (SettingItemView) parentView.findViewById(R.id.setting_wide_dynamic_item);
        // When wide dynamic is on, the detail shows the gain number from getWDGainForUI. Otherwise
        // it shows the auto mode label. The row is hidden while offline.
        wideDynamicItem
                .setOnItemClickListener(this)
                .setDetailText(deviceBean.isWideDynamicOn() ? Integer.toString(deviceBean.getWDGainForUI()) : getString(R.string.setting_wide_dynamic_mode_auto))
                .setVisibility(isOnline ? View.VISIBLE : View.GONE);
    }

    private void openWideDynamic() {
        startModify(6, null);
    }

    private void setupTargetTrace(View parentView) {
        targetTraceItem = (SettingItemView) parentView.findViewById(R.id.setting_target_trace_item);
        targetTraceItem.setOnItemClickListener(this)
                .setDetailSwitch(deviceBean.getTargetTrackStatus())
                .setVisibility(isOnline ? View.VISIBLE : View.GONE);
    }

    private void toggleTargetTrack() {
        // Requests the opposite of the current stored status. A positive id means the request was
        // sent and its result arrives in handleTargetTrackResult. Zero or below is itself an error
        // code to show.
        targetTrackRequestId = appContext.devReqSetTargetTrackStatus(deviceBean.getDeviceID(), !deviceBean.getTargetTrackStatus(), channelId);
        if (targetTrackRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(targetTrackRequestId));
        }
    }

    private void handleTargetTrackResult(IPCAppEvent event) {
        dismissLoading();
        // param0 == 0 is success, and the switch follows the reloaded deviceBean rather than the
        // value that was requested. On failure param1 carries the error code.
        if (event.param0 == 0) {
            targetTraceItem.setSwitchChecked(deviceBean.getTargetTrackStatus());
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    private void setupImageConvert(View parentView) {
        imageConvertItem = (SettingItemView) parentView.findViewById(R.id.setting_image_convert_item);
        // Stays empty when no case below matches, so the row then shows no detail text.
        String imageConvertStatus = "";
        if (deviceBean.isSupportCorridor()) {
            // With corridor support, flip and rotate together map to one value from 0 to 3. Any
            // other value leaves the detail empty.
            switch (DateUtils.getImageConvertType(deviceBean.getImageSwitchFlipType(), deviceBean.getImageSwitchRotateType())) {
                case 0:
                    imageConvertStatus = getString(R.string.setting_screen_convert_clockwise_90);
                    break;
                case 1:
                    imageConvertStatus = getString(R.string.setting_screen_convert_anticlockwise_90);
                    break;
                case 2:
                    imageConvertStatus = getString(R.string.setting_screen_convert_anticlockwise_180);
                    break;
                case 3:
                    imageConvertStatus = getString(R.string.setting_screen_convert_off);
                    break;
                default:
                    break;
            }
        } else {
            // Without corridor support only the flip type is read. Flip 2 and 3 get labels and any
            // other flip type leaves the text empty.
            switch (deviceBean.getImageSwitchFlipType()) {
                case 2:
                    imageConvertStatus = getString(R.string.setting_screen_convert_anticlockwise_180);
                    break;
                case 3:
                    imageConvertStatus = getString(R.string.setting_screen_convert_off);
                    break;
            }
        }
        imageConvertItem.setOnItemClickListener(this)
                .setDetailText(imageConvertStatus)
                .setVisibility(isOnline ? View.VISIBLE : View.GONE);
    }

    private void openImageConvert() {
        startModify(25, null);
    }

    private void setupLed(View parentView) {
        ledItem = (SettingItemView) parentView.findViewById(R.id.setting_led_item);
        ledItem.setOnItemClickListener(this)
                .setSwitchItemChecked(deviceBean.getLEDStatus())
                .setVisibility(isOnline ? View.VISIBLE : View.GONE);
    }

    private void toggleLed() {
        // Works like toggleTargetTrack: it sends the inverse of the stored LED status, shows
        // loading on a positive id and a toast for any other id.
        ledRequestId = appContext.devReqSetLEDStatus(deviceBean.getDeviceID(), !deviceBean.getLEDStatus(), channelId);
        if (ledRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(ledRequestId));
        }
    }

    private void handleLedResult(IPCAppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            ledItem.setSwitchChecked(deviceBean.getLEDStatus());
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    private void setupVoiceCallMode(View parentView) {
        voiceCallModeItem = (SettingItemView) parentView.findViewById(R.id.setting_voice_call_mode_item);
        // Mode 1 shows the phone label and any other value shows the speech label. Unlike most
        // rows, this one is shown whether or not the device is online.
        voiceCallModeItem.setOnItemClickListener(this)
                .setDetailText(deviceBean.getVoiceCallMode() == 1 ?
                        getString(R.string.setting_voice_call_phone_mode) :
                        getString(R.string.setting_voice_call_mode_speech))
                .setVisibility(View.VISIBLE);
    }

    private void openVoiceCallMode() {
        startModify(5, null);
    }

    private void setupInstallStyle(View parentView) {
        installStyleItem = (SettingItemView) parentView.findViewById(R.id.setting_install_style_item);
        installStyleItem.setOnItemClickListener(this)
                .setLeftTopText(installStyleText())
                .setVisibility(isOnline ? View.VISIBLE : View.GONE);
    }

    private String installStyleText() {
        // Reads the style from app configuration keyed by device id, not from deviceBean. 0 maps
        // to ceiling and 1 to wall, and any other value falls through to desktop.
        int fishEyeInstallStyle = appContext.AppConfigGetFishEyeIPCInstallStyle(deviceBean.getDeviceID());
        if (fishEyeInstallStyle == 0) {
            return getString(R.string.fish_eye_install_style_ceil);
        } else if (fishEyeInstallStyle == 1) {
            return getString(R.string.fish_eye_install_style_wall);
        }
        return getString(R.string.fish_eye_install_style_desktop);
    }

    private void openInstallStyle() {
        startModify(17, null);
    }

    private void setupNightVision(View parentView) {
        nightVisionItem = (SettingItemView) parentView.findViewById(R.id.setting_night_vision_mode_item);
        // Type 0 and type 1 each get their own label. Every other value, for example 2, gets the
        // third label.
        nightVisionItem.setOnItemClickListener(this)
                .setLeftTopText(lampBean.getNightVisionType() == 0 ? getString(R.string.setting_night_vision_inf) : (lampBean.getNightVisionType() == 1 ? getString(R.string.setting_night_vision_md) : getString(R.string.setting_night_vision_wtl)))
                .setVisibility(isOnline ? View.VISIBLE : View.GONE);
    }

    private void openNightVision() {
        startModify(18, null);
    }

    private void setupIllumination(View parentView) {
        // The mode name is shown only when the lamp supports smart white light and the mode is not
        // 2. Otherwise the numeric level is shown, so a level of 50 displays "50".
        String mode = (lampBean.isSupportSmartWhiteLamp() && lampBean.getWhiteLampMode() != 2) ? whiteLampText(lampBean.getWhiteLampMode()) : String.valueOf(lampBean.getWhiteLampLevel());

        illuminationItem = (SettingItemView) parentView.findViewById(R.id.setting_illumination_intensity_item);
        illuminationItem.setOnItemClickListener(this)
                .setLeftTopText(mode)
                .setVisibility(isOnline ? View.VISIBLE : View.GONE);
    }

    private void openIllumination() {
        startModify(19, null);
    }

    private String whiteLampText(int whiteLampMode) {
        String text = null;
        switch (whiteLampMode) {
            case 0:
                text = getString(R.string.setting_white_light_intensity_smart_standard);
                break;

            case 1:
                text = getString(R.string.setting_white_light_intensity_smart_soft);
                break;

            case 2:
                text = getString(R.string.setting_white_light_intensity_manual);
                break;

            // Unknown modes show the smart standard label.
            default:
                text = getString(R.string.setting_white_light_intensity_smart_standard);
                break;
        }
        return text;
    }

    private void setupMicrophoneVolume(final View parentView) {
        microphoneVolumeLayout = (LinearLayout) parentView.findViewById(R.id.setting_microphone_volume_layout);
        microphoneVolumePercentTv = (TextView) parentView.findViewById(R.id.setting_microphone_volume_percent_tv);
        microphoneVolumeSeekBar = (VolumeSeekBar) parentView.findViewById(R.id.setting_microphone_volume_seekbar);

        // setupItems calls this only when the device supports the feature, but visibility still
        // follows the flag, so the method can also hide the layout.
        if (deviceBean.isSupportMicrophoneVolume()) {
            ViewUtils.setVisibility(View.VISIBLE, microphoneVolumeLayout);
            showMicrophoneVolume(deviceBean.getMicrophoneVolume());
            microphoneVolumeSeekBar.setResponseOnTouch(new VolumeSeekBar.ProgressListener() {
                @Override
                public void onProgressChanged(int progress) {
                    // Only the label follows the drag, for example "35%". The device request is
                    // sent once, when the drag stops.
                    microphoneVolumePercentTv.setText(String.valueOf(progress).concat("%"));
                }

                @Override
                public void onProgressStopped(int progress) {
                    setMicrophoneVolume(progress);
                }
            });
            microphoneVolumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ((NestedScrollView) parentView.findViewById(R.id.setting_device_control_scroll_view)).requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        } else {
            ViewUtils.setVisibility(View.GONE, microphoneVolumeLayout);
        }
    }

    private void showMicrophoneVolume(final int volume) {
        // The progress is posted to the seek bar's message queue, so it is applied after the
        // current UI work. The percent label is set at once.
        microphoneVolumeSeekBar.post(new Runnable() {
            @Override
            public void run() {
                microphoneVolumeSeekBar.setProgress(volume);
            }
        });
        microphoneVolumePercentTv.setText(String.valueOf(volume).concat("%"));
    }

    private void setMicrophoneVolume(int volume) {
        microphoneRequestId = appContext.devReqSetMicrophoneVolume(deviceBean.getDeviceID(), volume, channelId);
        if (microphoneRequestId > 0) {
            showLoading("");
        } else {
            // The request was not sent, so the slider and label go back to the stored volume
            // before the error is shown.
            showMicrophoneVolume(deviceBean.getMicrophoneVolume());
            showToast(appContext.getErrorMessage(microphoneRequestId));
        }
    }

    private void handleMicrophoneResult(IPCAppEvent.AppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            // Both outcomes reset the slider to the reloaded stored volume. A failed change
            // therefore snaps back to the previous value.
            showMicrophoneVolume(deviceBean.getMicrophoneVolume());
        } else {
            showMicrophoneVolume(deviceBean.getMicrophoneVolume());
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    private void setupSpeakerVolume(final View parentView) {
        speakerVolumeLayout = (LinearLayout) parentView.findViewById(R.id.setting_speaker_volume_layout);
        // Mirrors setupMicrophoneVolume for the speaker layout, label and seek bar.
        speakerVolumePercentTv = (TextView) parentView.findViewById(R.id.setting_speaker_volume_percent_tv);
        speakerVolumeSeekBar = (VolumeSeekBar) parentView.findViewById(R.id.setting_speaker_volume_seekbar);

        if (deviceBean.isSupportSpeakerVolume()) {
            ViewUtils.setVisibility(View.VISIBLE, speakerVolumeLayout);
            showSpeakerVolume(deviceBean.getSpeakerVolume());
            speakerVolumeSeekBar.setResponseOnTouch(new VolumeSeekBar.ProgressListener() {
                @Override
                public void onProgressChanged(int progress) {
                    speakerVolumePercentTv.setText(String.valueOf(progress).concat("%"));
                }

                @Override
                public void onProgressStopped(int progress) {
                    setSpeakerVolume(progress);
                }
            });
            speakerVolumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ((NestedScrollView) parentView.findViewById(R.id.setting_device_control_scroll_view)).requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        } else {
            ViewUtils.setVisibility(View.GONE, speakerVolumeLayout);
        }
    }

    private void showSpeakerVolume(final int volume) {
        speakerVolumeSeekBar.post(new Runnable() {
            @Override
            public void run() {
                speakerVolumeSeekBar.setProgress(volume);
            }
        });
        speakerVolumePercentTv.setText(String.valueOf(volume).concat("%"));
    }

    private void setSpeakerVolume(int volume) {
        // Same flow as setMicrophoneVolume: a positive id waits for handleSpeakerResult, and any
        // other id restores the stored speaker volume and shows the error.
        speakerRequestId = appContext.devReqSetSpeakerVolume(deviceBean.getDeviceID(), volume, channelId);
        if (speakerRequestId > 0) {
            showLoading("");
        } else {
            showSpeakerVolume(deviceBean.getSpeakerVolume());
            showToast(appContext.getErrorMessage(speakerRequestId));
        }
    }

    private void handleSpeakerResult(IPCAppEvent.AppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            showSpeakerVolume(deviceBean.getSpeakerVolume());
        } else {
            showSpeakerVolume(deviceBean.getSpeakerVolume());
            showToast(appContext.getErrorMessage(event.param1));
        }
    }
}
