/*
 * Plays the Wi-Fi credentials as a sound signal for up to 60 seconds and, when smart config is
 * supported, looks for the device over the network at the same time. onResume drives the flow: in
 * state 0 it raises the music volume, then starts playback, the countdown and the smart-config
 * search, and in state 1 it resumes playback. A main-thread handler runs the one-second countdown,
 * and each playback completion schedules a replay two seconds later. A smart-config success, the
 * start button or the back dialog's cancel button all lead to proceedToNextStepInternal, which
 * stores the credentials, stops timer and audio, and opens the next screen. Audio focus is
 * requested before each start or resume and given up on stop, pause and permanent focus loss.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.audio2.AudioPlayer;
import binding.ViewModelUtils;
import app.deviceadd.DeviceAddRepository;
import app.deviceadd.LoadingListener;
import app.deviceadd.ServiceLocator;
import devadd.state.DevAddStateHelper;
import device.add2.DeviceAddUtils;
import app.stats.StatsManager;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;

import com.jaltatia.log.TPLog;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif;
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext;
import com.jaltatia.tpdeviceaddimplmodule.SmartConfigCallback;
import com.jaltatia.tpdeviceaddimplmodule.ui.reonboard.ReonboardAddingActivity;
import com.jaltatia.tpdeviceaddimplmodule.utils.RealImgHelper;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

/**
 * Acts as its own playback-completion listener (onFinish loops the signal) and audio-focus
 * listener (a permanent loss stops sending), so both callbacks act on the voiceSender and handler
 * held here.
 */
public class DeviceAddVoiceConfigActivity extends BaseDeviceAddActivity<ViewModelUtils> implements AudioPlayer.CompletionListener, AudioManager.OnAudioFocusChangeListener {
    public static final String TAG = "DeviceAddVoiceConfigActivity";

    // 语音发送状态 0：未开始 1：进行中 2：外放状态被停止
    public int voiceSendState = 0;

    /**
     * SSID and password come from the launch intent, are encoded into voiceData and sent to smart
     * config, and are copied into the shared add state before moving on.
     */
    public String wifiSsid;
    public String wifiPassword;
    /**
     * Encoded signal bytes, rebuilt on every startVoiceSend and played as 16 kHz, 16-bit mono.
     */
    public byte[] voiceData;
    /**
     * Set to 1 when no device id was passed (deviceId is -1) and to 2 otherwise, and forced to 2
     * for non-default brands; it is passed to the audio generator together with qrCode and
     * deviceFlag.
     */
    public int configMode;
    public String qrCode;
    /**
     * Starts at -1 and afterwards holds the volume that adjustVolume last applied to STREAM_MUSIC.
     */
    public int streamVolume;
    public Handler handler;
    /**
     * Start of the current send in whole seconds since the epoch; the countdown subtracts it from
     * the current time.
     */
    public long startTime;
    public long deviceId;
    public int deviceFlag;
    /**
     * Read from the device setting service and used in three places: it picks the 0.75 or 0.8
     * volume ratio, it is passed to the audio generator and it is given to markConnectStart.
     */
    public boolean useLowVolumeRatio;
    public int deviceType;

    public AudioPlayer voiceSender;
    /**
     * Reposts itself every second on handler until 60 seconds have passed since startTime.
     */
    public Runnable countdownRunnable;

    public TextView tipText;
    public TextView modeText;
    public TextView startButton;
    public TextView countdownText;
    public TextView softApButton;
    public ImageView qrImage;
    public ImageView deviceImage;
    public ImageView iconImage;
    public DevAddStateHelper.IconType deviceInfo;

    /**
     * True only between onResume and onStop; an automatic advance or a delayed replay happens only
     * while it is set.
     */
    public boolean isResumed;
    /**
     * Set while the back confirmation dialog is open, so that a smart-config success then only
     * records the connection and does not move on.
     */
    public boolean isCancelRequested;
    public boolean isDeviceConnected;
    /**
     * Set when playback completes and cleared when a replay, a new send or a resume starts, so a
     * delayed replay fires at most once per completion.
     */
    public boolean isFinishPending;

    /**
     * Set when recovery takes over in onCreate and passed back to restoreActivityState in
     * onDestroy.
     */
    public boolean isLaunchBlocked;

    /**
     * Starts this screen for a result with request code 507; passing -1 as deviceId selects config
     * mode 1 with an empty QR code.
     */
    public static void launch(Activity activity, String wifiSsid, String wifiPassword,
                              int voiceSendState, int listType, long deviceId, int deviceType, String devModel) {
        Intent intent = new Intent(activity, DeviceAddVoiceConfigActivity.class);
        intent.putExtra("wifi_ssid", wifiSsid);
        intent.putExtra("wifi_password", wifiPassword);
        intent.putExtra("voice_send_state", voiceSendState);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("device_add_device_id", deviceId);
        intent.putExtra("device_type", deviceType);
        intent.putExtra("extra_dev_model", devModel);
        activity.startActivityForResult(intent, 507);
    }

    @Override
    public ViewModelUtils createBinding() {
        return ViewModelUtils.inflate(getLayoutInflater());
    }

    @Override
    public boolean shouldFitsSystemWindows() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery handles the launch, super.onCreate, initData and initViews are all
        // skipped, so no field or view is set up.
        if (AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            isLaunchBlocked = true;
            return;
        }

        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    public final void initData() {
        wifiSsid = getIntent().getStringExtra("wifi_ssid");
        wifiPassword = getIntent().getStringExtra("wifi_password");
        voiceSendState = getIntent().getIntExtra("voice_send_state", 0);
        channelIndex = getIntent().getIntExtra("extra_list_type", -1);
        deviceId = getIntent().getLongExtra("device_add_device_id", -1L);
        deviceType = getIntent().getIntExtra("device_type", 0);
        deviceKey = getIntent().getStringExtra("extra_dev_model");

        // Example: deviceId -1 gives mode 1, QR "" and flag 1, while deviceId 42 gives mode 2, the
        // repository's QR code for device 42 on this channel and flag 0.
        if (deviceId == -1) {
            configMode = 1;
            qrCode = "";
            deviceFlag = 1;
        } else {
            configMode = 2;
            qrCode = DeviceAddRepository.INSTANCE.getSettings(deviceId, channelIndex).getQrCode();
            deviceFlag = 0;
        }
        useLowVolumeRatio = ServiceLocator.INSTANCE.getDeviceSettingService().isSonicDeviceAdd();
        voiceSender = null;
        streamVolume = -1;
        // The handler is bound to the main looper, so the countdown, the delayed replays and all
        // view updates run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        isResumed = false;
        isCancelRequested = false;
        isDeviceConnected = false;
        isFinishPending = false;

        // 使用添加状态中保存的二维码
        if (!CommonHelper.isDefaultBrand()) {
            // This overrides the branch above even when deviceId is -1; if there is no stored
            // state, qrCode keeps the value set above.
            configMode = 2;
            DevAddStateHelper.DeviceStatus status = DevAddStateHelper.getInstance().getState();
            if (status != null) {
                qrCode = status.key;
            }
        }
        // Example: startTime 100 and current time 125 give a duration of 25, so "35" is shown and
        // the tick is reposted after 1000 ms; at a duration of 60 or more, sending stops and the
        // layout switches to the retry state.
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis() / 1000;
                long duration = currentTime - startTime;
                TPLog.d(TAG, "duration=" + duration);
                if (duration < 60) {
                    countdownText.setText(String.format(getString(R.string.voice_config_countdown), 60 - duration));
                    handler.postDelayed(this, 1000);
                } else {
                    stopVoiceSend();
                    updateLayoutForState(false);
                    handler.removeCallbacks(this);
                }
            }
        };
        deviceInfo = DevAddStateHelper.getInstance().getIconType();
        StatsManager.statusMessage = "VoiceConfig";
        // Clears the mode-changed flag in the shared state each time this screen is set up.
        DevAddStateHelper.getInstance().getState().isModeChanged = false;
    }

    public final void initImages() {
        qrImage = findViewById(R.id.voice_config_main_iv);
        deviceImage = findViewById(R.id.voice_config_device_iv);
        iconImage = findViewById(R.id.voice_config_icon_iv);

        RealImgHelper.INSTANCE.loadImage(qrImage, R.drawable.voice_config_playing, true);

        // The icon animation runs only when an icon type was stored and its drawable resource
        // resolves.
        if (deviceInfo != null && ContextCompat.getDrawable(this, deviceInfo.iconRes) != null) {
            startSimpleImageAnimation(getScope(), iconImage, deviceImage, deviceInfo.iconRes);
        }
    }

    public final void initTitleText() {
        modeText = findViewById(R.id.voice_config_mode_tv);

        int resId = -1;
        // Types 7 and 11 pick the same string by the sub-four check, type 3 checks for a hub, and
        // any other type falls back to the default title.
        switch (deviceType) {
            case 3:
                resId = DevAddStateHelper.getInstance().getState().isHub() ? R.string.voice_config_title_type3_hub : R.string.voice_config_title_type3;
                break;
            case 4:
                resId = R.string.voice_config_title_type4;
                break;
            case 7:
                resId = DevAddStateHelper.getInstance().getState().isSubFour() ? R.string.voice_config_title_four : R.string.voice_config_title_general;
                break;
            case 10:
                resId = R.string.voice_config_title_type10;
                break;
            case 11:
                resId = DevAddStateHelper.getInstance().getState().isSubFour() ? R.string.voice_config_title_four : R.string.voice_config_title_general;
                break;
            default:
                resId = R.string.voice_config_title_default;
                break;
        }
        modeText.setText(resId);
    }

    public final void initHintText() {
        TextView hintText = findViewById(R.id.voice_config_hint_tv);
        // The hint depends on whether DeviceAddUtils reports the device info as ready.
        int resId = DeviceAddUtils.isDeviceInfoReady() ? R.string.voice_config_hint_ready : R.string.voice_config_hint;
        TPViewUtils.setText(hintText, resId);
    }

    public final void initViews() {
        TitleBar titleBar = findViewById(R.id.voice_config_title_bar);
        titleBar.updateLeftImage(R.drawable.titlebar_back, this);
        titleBar.updateDividerVisibility(View.INVISIBLE);

        initHintText();
        initTitleText();
        initImages();

        startButton = findViewById(R.id.voice_config_start_tv);
        // The start, resend and SoftAP views all send their clicks to onClick in this activity.
        startButton.setOnClickListener(this);

        countdownText = findViewById(R.id.voice_config_countdown_tv);

        tipText = findViewById(R.id.voice_config_resend_tv);
        tipText.setOnClickListener(this);

        softApButton = findViewById(R.id.voice_config_softap_tv);
        softApButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.title_bar_left_back_iv) {
            onBackPressed();
        } else if (id == R.id.voice_config_resend_tv) {
            StatsManager.getInfoStats().markConnectStart(useLowVolumeRatio);
            startVoiceSend();
            updateLayoutForState(true);
            startSmartConfig();
        } else if (id == R.id.voice_config_softap_tv) {
            // Switching to SoftAP stops smart-config timing and marks the switch in the shared
            // state before opening the Wi-Fi change screen.
            StatsManager.getSmartConfigStatsByType(channelIndex).stopTiming();
            StatsManager.getBasicStats().reportPhase("SoftAP", false);
            DevAddStateHelper.getInstance().getState().switchedToSoftAp = true;
            WifiConnectChangeActivity.startWithDevice(this, deviceId, channelIndex, deviceKey);
        } else if (id == R.id.voice_config_start_tv) {
            proceedToNextStepInternal();
        }
    }

    /**
     * Button 2 exits and button 1 cancels; the dialog is only shown while voiceSendState is 1.
     */
    public final void showBackConfirmDialog() {
        TipsDialog.newInstance(getString(R.string.voice_config_exit_hint), "", false, false)
                .addButton(2, getString(R.string.voice_config_exit), R.color.text_highlight)
                .addButton(1, getString(R.string.common_cancel))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog data) {
                        data.dismiss();
                        // Cleared on either button so that a later success or resume can advance
                        // again.
                        isCancelRequested = false;
                        if (which == 2) {
                            // Exit records the failure (retry count 1, finish code -100) and sets
                            // the smart-config status to 1 before routing away.
                            StatsManager.getSmartConfigStatsByType(channelIndex).stopTiming();
                            notifyStateChanged();
                            StatsManager.retryCount = 1;
                            StatsManager.getFlowStatsByType(channelIndex).onFailure(1, StatsManager.statusCode);
                            StatsManager.getInfoStats().finish(-100);
                            routeByDeviceType(null);
                        } else {
                            // If smart config succeeded while the dialog was open, that success
                            // was held back, so cancelling advances now.
                            if (isDeviceConnected()) {
                                proceedToNextStepInternal();
                            }
                        }
                    }
                }).show(getSupportFragmentManager(), TAG);
    }

    public final void proceedToNextStepInternal() {
        StatsManager.getInfoStats().reportConnect(0);
        // Timer and credential storage come before audio release; all three happen before either
        // branch, so no tick or replay follows the screen change.
        saveStateAndStopTimer();
        stopVoiceSend();

        // The reonboard path needs both the shared flag and a real device id, and it returns
        // before any smart-config stats are written.
        if (DevAddStateHelper.getInstance().getState().isReonboard && deviceId != -1L) {
            ReonboardAddingActivity.startWithCredentials(this, wifiSsid, wifiPassword, channelIndex);
            return;
        }

        // Success stats are written only when smart config reported a connection; the next adding
        // screen is opened either way.
        if (isDeviceConnected) {
            DevAddStateHelper.getInstance().getState().smartConfigSucceeded = true;
            StatsManager.getFlowStatsByType(channelIndex).onFinish(StatsManager.retryCount, StatsManager.statusCode);
            StatsManager.getSmartConfigStatsByType(channelIndex).markNetConnected();
        }

        StatsManager.getSmartConfigStatsByType(channelIndex).stopTiming();
        SmartConfigAddingActivity.start(this, channelIndex);
    }

    public final void saveStateAndStopTimer() {
        // Clears the repository's add state only when smart config is supported.
        if (DevAddContext.INSTANCE.isSupportSmartConfig()) {
            DeviceAddRepository.INSTANCE.clearDevAddState();
        }
        handler.removeCallbacks(countdownRunnable);
        // The later adding screens can read the credentials from the shared state.
        DevAddStateHelper.getInstance().getState().wifiSsid = wifiSsid;
        DevAddStateHelper.getInstance().getState().wifiPassword = wifiPassword;
    }

    public final void startSmartConfig() {
        // The 60 passed here is the same 60 seconds that the countdown allows.
        DeviceAddRepository.INSTANCE.startSmartConfig(wifiSsid, wifiPassword, 60, channelIndex,
                new LoadingListener() {
                    @Override
                    public void onLoading() {
                        StatsManager.getFlowStatsByType(channelIndex).onStart();
                    }
                },
                new SmartConfigCallback() {
                    @Override
                    public void callback(int status, DeviceBeanFromOnvif data) {
                        // A negative status only records the failure; playback and the countdown
                        // go on unchanged.
                        if (status < 0) {
                            StatsManager.getFlowStatsByType(channelIndex).onFailure(StatsManager.retryCount, StatsManager.statusCode);
                            StatsManager.getInfoStats().reportConnect(-1);
                        } else {
                            isDeviceConnected = true;
                            // The ONVIF device data is stored only for channel index 1.
                            if (channelIndex == 1) {
                                DevAddContext.INSTANCE.setOnvifDevice(data);
                            }
                            // Success always records isDeviceConnected, but it moves on only in
                            // the foreground with no back dialog open. Otherwise the move happens
                            // later, through the dialog's cancel button or on resume.
                            if (isResumed && !isCancelRequested) {
                                proceedToNextStepInternal();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Example: with a maximum volume of 15, ratio 0.8 gives a floor of 12, and ratio 0.75 gives
     * 11.25, which adjustVolume truncates to 11.
     */
    public final double getVolumeRatio() {
        return useLowVolumeRatio ? 0.75 : 0.8;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // A success that arrived while the screen was stopped moves on here, but only if sending
        // had been in progress and no back dialog is open.
        if (isDeviceConnected && voiceSendState == 1 && !isCancelRequested) {
            proceedToNextStepInternal();
            return;
        }
        adjustVolume(false);
        // State 2 (stopped or timed out) shows the retry layout; states 0 and 1 show the
        // configuring layout.
        updateLayoutForState(voiceSendState != 2);

        // State 2 starts nothing; the user has to press resend.
        switch (voiceSendState) {
            case 0:
                // State 0 is the first resume after launch; startVoiceSend moves it to 1 when
                // focus is granted, so a later resume takes the replay branch.
                StatsManager.getInfoStats().markConnectStart(useLowVolumeRatio);
                startVoiceSend();
                if (DevAddContext.INSTANCE.isSupportSmartConfig()) {
                    startSmartConfig();
                }
                return;
            case 1:
                resumeVoicePlayback();
                break;
        }
    }

    @Override
    public void onStop() {
        isResumed = false;
        // Playback is only paused here and not released, so voiceSendState stays 1 and onResume
        // can replay it.
        pauseVoiceSend();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // When recovery handles destruction, neither super.onDestroy nor any cleanup runs.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isLaunchBlocked)) {
            return;
        }

        super.onDestroy();
        stopVoiceSend();
        if (handler != null) {
            // Removes the countdown and any pending replay runnables so that none of them runs
            // after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackPressed() {
        // While sending, back opens the confirmation dialog and sets isCancelRequested to hold
        // back an automatic advance.
        if (voiceSendState == 1) {
            showBackConfirmDialog();
            isCancelRequested = true;
        } else {
            // In any other state the retry count and status code are reset, timing stops and the
            // screen closes normally.
            StatsManager.retryCount = 1;
            StatsManager.statusCode = "";
            StatsManager.getSmartConfigStatsByType(channelIndex).stopTiming();
            super.onBackPressed();
        }
    }

    public final void startVoiceSend() {
        int audioState = requestAudioFocus();
        // If focus is not granted, nothing plays, voiceSendState is left as it was and no
        // countdown starts.
        if (audioState != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            TPLog.e(TAG, "get audio change error");
            return;
        }
        voiceData = DeviceAddRepository.INSTANCE.generateAudioWifiConfig(
                configMode, wifiSsid, wifiPassword, qrCode, deviceFlag, useLowVolumeRatio);
        TPLog.d(TAG, "ssid: " + wifiSsid);

        voiceSender = new AudioPlayer();
        isFinishPending = false;
        // This activity receives onFinish when playback completes.
        voiceSender.setCompletionListener(this)
                .setFormat(16000, 16, 1)
                .setAudioData(voiceData)
                .play();

        // Every send restarts the 60-second window from now.
        startTime = System.currentTimeMillis() / 1000;
        handler.post(countdownRunnable);
        voiceSendState = 1;
    }

    public final void stopVoiceSend() {
        // Focus is given up on every call, but the state becomes 2 only when a player existed and
        // was released.
        abandonAudioFocus();
        if (voiceSender != null) {
            voiceSender.release();
            voiceSender = null;
            voiceSendState = 2;
        }
    }

    public final void pauseVoiceSend() {
        abandonAudioFocus();
        if (voiceSender != null) {
            // The player is kept after pausing so that resumeVoicePlayback can replay it.
            voiceSender.pause();
        }
    }

    public final void resumeVoicePlayback() {
        requestAudioFocus();
        if (voiceSender != null) {
            isFinishPending = false;
            voiceSender.replay();
        }
    }

    public final void abandonAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            TPLog.e(TAG, "get audio service error");
            return;
        }
        // A new request is built with the same gain type, listener and attributes as in
        // requestAudioFocus.
        AudioFocusRequest request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setOnAudioFocusChangeListener(this)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC).build())
                .build();
        audioManager.abandonAudioFocusRequest(request);
    }

    public final int requestAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            TPLog.e(TAG, "get audio service error");
            // -1 is never AUDIOFOCUS_REQUEST_GRANTED, so startVoiceSend treats a missing audio
            // service as a denial.
            return -1;
        }
        AudioFocusRequest request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setOnAudioFocusChangeListener(this)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC).build())
                .build();
        return audioManager.requestAudioFocus(request);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only a permanent loss stops sending; transient losses and ducking leave playback
        // running.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            stopVoiceSend();
        }
    }

    public final void adjustVolume(boolean showToast) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            TPLog.e(TAG, "get audio service error");
            return;
        }
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Example: max 15, ratio 0.8, current 10 falls below 12, so a toast is shown when
        // requested and the volume is raised to 12; a current volume of 14 is written back
        // unchanged.
        if (currentVolume < maxVolume * getVolumeRatio() && showToast) {
            showToast2(getString(R.string.volume_too_low_tips));
        }
        if (currentVolume < maxVolume * getVolumeRatio()) {
            currentVolume = (int) (maxVolume * getVolumeRatio());
        }
        streamVolume = currentVolume;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
                AudioManager.FLAG_PLAY_SOUND);
    }

    @Override
    public void onFinish() {
        // The flag lets the delayed replay know that no replay, new send or resume has started
        // during the 2-second gap.
        isFinishPending = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // No replay happens if the player was released, if the screen is no longer in the
                // foreground, or if playback was already restarted.
                if (voiceSender != null && isResumed && isFinishPending) {
                    isFinishPending = false;
                    voiceSender.replay();
                }
            }
        }, 2000L);
    }

    public final void updateLayoutForState(boolean isConfiguring) {
        // True shows the playing image and the start button; false shows the stopped image, the
        // resend text and the timeout countdown message.
        if (isConfiguring) {
            RealImgHelper.INSTANCE.loadImage(qrImage, R.drawable.voice_config_playing, true);
        } else {
            RealImgHelper.INSTANCE.loadImage(qrImage, R.drawable.voice_config_stopped, false);
        }

        startButton.setVisibility(isConfiguring ? View.VISIBLE : View.GONE);
        tipText.setVisibility(isConfiguring ? View.GONE : View.VISIBLE);
        boolean isNotSubDevice = DevAddStateHelper.getInstance().getState().isNotKind20();
        // SoftAP is offered only in the stopped state, and only when the shared state reports
        // isNotKind20.
        softApButton.setVisibility(isConfiguring || !isNotSubDevice ? View.GONE : View.VISIBLE);
        modeText.setVisibility(isConfiguring ? View.VISIBLE : View.INVISIBLE);

        if (!isConfiguring) {
            countdownText.setText(R.string.voice_config_timeout);

            // In the stopped state, types 7 and 11 keep the mode text visible with retry guidance
            // in place of hiding it.
            if (deviceType == 7) {
                modeText.setVisibility(View.VISIBLE);
                modeText.setText(getString(R.string.voice_config_retry_type7));
            } else if (deviceType == 11) {
                modeText.setVisibility(View.VISIBLE);
                if (DevAddStateHelper.getInstance().getState().isSubFour()) {
                    modeText.setText(getString(R.string.voice_config_retry_four));
                } else {
                    modeText.setText(getString(R.string.voice_config_retry_general));
                }
            }
        }
    }

    /**
     * Used by the dialog's cancel button to check whether smart config succeeded while the dialog
     * was open.
     */
    private boolean isDeviceConnected() {
        return isDeviceConnected;
    }

    /**
     * Called only from the dialog's exit button, where it sets the smart-config status to 1.
     */
    public final void notifyStateChanged() {
        StatsManager.getSmartConfigStatsByType(channelIndex).setStatus(1);
    }
}
