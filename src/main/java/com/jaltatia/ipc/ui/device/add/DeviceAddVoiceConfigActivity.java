/*
 * Plays a sound-encoded Wi-Fi configuration to a device and at the same time asks the app data
 * layer for a smart-config result. On resume, the initial send state decides whether to start the
 * sound and the request, resume a paused track or wait for a resend. A 60-second on-screen
 * countdown ends the sound and switches to the failure view. Success events that arrive while the
 * page is in the background or the exit dialog is open are held in flags and acted on later. Every
 * exit path records the add time and sets its own result code.
 */
package com.jaltatia.ipc.ui.device.add;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.util.DataRecordUtils;
import com.jaltatia.media.common.AudioTrackStatic;

import java.io.IOException;
import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 语音配网页
 *
 */
public class DeviceAddVoiceConfigActivity extends DeviceAddBaseActivity implements AudioManager.OnAudioFocusChangeListener, View.OnClickListener, AudioTrackStatic.AudioTrackStaticListener {
    public static final String TAG = DeviceAddVoiceConfigActivity.class.getSimpleName();

    /**
     * Intent extra holding the starting send state, one of the STATE_ values below; it is missing
     * when the page is opened without it, and then STATE_INIT applies.
     */
    public static final String KEY_VOICE_SEND_STATE = "voice_send_state";

    /**
     * STATE_INIT makes onResume start both the sound and the request. STATE_SENDING is set by
     * startVoicePlayback. STATE_STOPPED is set only when stopVoicePlayback releases an existing
     * track.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_SENDING = 1;
    public static final int STATE_STOPPED = 2;

    /**
     * Non-null from a granted startVoicePlayback until stopVoicePlayback releases it; pause,
     * resume and the delayed replay all check it for null first.
     */
    AudioTrackStatic mAudioTrack;

    private GifImageView mGifImageView;
    private Button mConfirmBtn;
    private Button mResendBtn;
    private Button mSoftAPConnectWifiBtn; // 软AP连接wifi按钮
    private TextView mSendTimeTv;

    private int mVoiceSendState;

    private String mSsid;
    private String mWifiPwd;

    /**
     * finishAddFlow chooses these three values, and startVoicePlayback passes them unchanged to
     * the sound generator.
     */
    private int mConfigType;
    private String mQRCodeData;
    private int mGeneratorFlag;
    private long mDeviceId;

    /**
     * The generated sound bytes; on systems below M this also holds the padding added in
     * startVoicePlayback.
     */
    private byte[] mWave;

    private Handler mHandler;
    private Runnable mTimingRunnable;
    /**
     * Stored in seconds, not milliseconds, because the countdown subtracts it from the current
     * time divided by 1000.
     */
    private long startRecordTime;

    private static final double OLD_LISTMODE_VOLUME_RATIO = 0.8;
    /**
     * The volume last set by adjustVolume, or -1 until adjustVolume has run.
     */
    private int mInitialStreamVolume;

    /**
     * Id returned by the latest request; after a resend, events that still carry an older id are
     * ignored by mAppEventHandler.
     */
    private int mSmartConfigRequestId;
    /**
     * The last event's param0, where 0 means success; the exit dialog overwrites it with 1 before
     * it ends the track.
     */
    private int mSmartConfigResultStatus;

    private int mListMode;
    private boolean mIsOnResume;
    private boolean mIsExitTipDialogShowing;
    private boolean mIsSmartConfigResultReceived;
    private String mEventBuffer; // event.buffer
    /**
     * Track event id, where 0 means no open track; it is set only in list mode 0.
     */
    private int mTrackId;
    private long mRequestStartTime;
    /**
     * Each exit path that records the add time clears this flag, so onDestroy cancels the track
     * only when the page closes by some other route.
     */
    private boolean mNeedRecord;
    private static final int SEND_TIMEOUT_SECONDS = 60;

    private IPCAppEvent.AppEventHandler mAppEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (mSmartConfigRequestId == event.id) {
                handleAppEvent(event);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_voice_config);

        // Reads the intent and resets all state, and also registers the event listener, before any
        // view exists.
        finishAddFlow();

        initViews();
    }

    private void finishAddFlow() {
        mSsid = getIntent().getStringExtra("wifi_ssid");
        mWifiPwd = getIntent().getStringExtra("wifi_password");

        mVoiceSendState = getIntent().getIntExtra(KEY_VOICE_SEND_STATE, STATE_INIT);

        mListMode = getIntent().getIntExtra("extra_list_type", -1);

        mDeviceId = getIntent().getLongExtra("device_add_device_id", -1L);
        // A device id of -1 means there is no stored device, so type 1 is used with an empty QR
        // string and flag 1. Otherwise type 2 is used with that device's stored QR code and flag
        // 0.
        if (mDeviceId == -1L) {
            mConfigType = 1;
            mQRCodeData = "";
            mGeneratorFlag = 1;
        } else {
            mConfigType = 2;
            mQRCodeData = appDataManager.devGetDeviceBeanById(mDeviceId, mListMode).getQRCode();
            mGeneratorFlag = 0;
        }

        mAudioTrack = null;
        mInitialStreamVolume = -1;
        mHandler = new Handler();
        mSmartConfigRequestId = 0;
        appDataManager.registerEventListener(mAppEventHandler);
        mIsOnResume = false;
        mIsExitTipDialogShowing = false;
        mIsSmartConfigResultReceived = false;
        mIsAudioTrackEnd = false;
        mNeedRecord = true;
        // When the brand string resource matches this literal, ignoring case, the values chosen
        // above are overridden: type 2, with the QR code taken from the onboarding data.
        if (getString(R.string.brand_type_mercury).equalsIgnoreCase("mercury")) {
            mConfigType = 2;
            mQRCodeData = appDataManager.onboardGetQRCode().getStrParam0();
        }

        mTimingRunnable = new Runnable() {
            @Override
            public void run() {
                // The countdown ticks once a second. For example, if sending started at 100 s, a
                // tick at 145 s shows 15. At 160 s or later it stops the sound, shows the failure
                // view and stops ticking.
                long currentDuration = System.currentTimeMillis() / 1000L - startRecordTime; // 开始发送后经过的秒数
                Logger.a(TAG, "duration=" + currentDuration);
                if (currentDuration < 60L) {
                    mSendTimeTv.setText(String.format(getString(R.string.device_add_voice_send_time_count), 60L - currentDuration));
                    mHandler.postDelayed(this, 1000L);
                } else {
                    stopVoicePlayback();
                    updateVoiceState(false);
                    mHandler.removeCallbacks(this);
                }
            }
        };

        //record time
        startTime = 0L;
        // Uses 0 when the entrance activity's static instance is null.
        mode = DeviceAddEntranceActivity.sInstance == null ? 0 : DeviceAddEntranceActivity.sInstance.mode;
        sourceTag = "VoiceConfig";
        mEventBuffer = "";
        mSmartConfigResultStatus = 0;
        mTrackId = 0;
        mRequestStartTime = 0L;
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.device_add_voice_config_titlebar);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
        titleBar.setDividerVisible(View.INVISIBLE);

        mGifImageView = (GifImageView) findViewById(R.id.device_add_voice_config_giv);
        try {
            GifDrawable gifFromResource = new GifDrawable(getResources(), R.drawable.device_add_voice_config);
            mGifImageView.setImageDrawable(gifFromResource);
        } catch (IOException e) {
            Logger.e(TAG, getString(R.string.device_add_find_gif_error));
        }

        mConfirmBtn = (Button) findViewById(R.id.device_add_voice_config_confirm_btn);
        mConfirmBtn.setOnClickListener(this);

        mSendTimeTv = (TextView) findViewById(R.id.send_voice_time_tv);

        mResendBtn = (Button) findViewById(R.id.voice_config_resend_btn);
        mResendBtn.setOnClickListener(this);
        mSoftAPConnectWifiBtn = (Button) findViewById(R.id.softap_to_connect_wifi_btn);
        mSoftAPConnectWifiBtn.setOnClickListener(this);
    }

    @Override
    protected boolean needsTitleBar() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        mIsOnResume = true;

        // A success that arrived while the page was in the background is acted on here. The exit
        // path is chosen by device id, in the same way as in handleAppEvent, and nothing else in
        // onResume runs.
        if (mIsSmartConfigResultReceived && !mIsExitTipDialogShowing) {
            if (mDeviceId != -1L) {
                finishWithResult();
            } else {
                finishWithSmartConfigSuccess();
            }
            return;
        }

        // Raises the music volume on every resume if it is below 80% of the maximum.
        adjustVolume(false);

        // 0x02 equals STATE_STOPPED, so a stopped state shows the failure view with the resend
        // buttons; any other state shows the sending view.
        updateVoiceState(mVoiceSendState != 0x02);

        switch (mVoiceSendState) {
            case STATE_INIT:
                startVoicePlayback();
                requestSmartConfig();
                break;
            case STATE_SENDING:
                resumeVoicePlayback();
                break;
            default:
                break;
        }

        // startTime is set only on the first resume, so later resumes do not reset the measured
        // add time.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onStop() {
        // Clearing this flag also blocks any replay that onFinish has already scheduled.
        mIsOnResume = false;

        pauseVoicePlayback();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the track and gives up audio focus. The listener and the countdown are then
        // removed, so no event or tick runs against a destroyed page.
        stopVoicePlayback();

        appDataManager.unregisterEventListener(mAppEventHandler);

        mHandler.removeCallbacks(mTimingRunnable);

        // Cancels the track only in list mode 0, and only when no exit path has already recorded
        // the add time.
        if (mListMode == 0 && mNeedRecord) { //当前页面关闭时，结束记录
            DataRecordUtils.cancelTrackEvents(mTrackId);
        }
    }

    @Override
    public void onBackPressed() {
        // While sending, back only opens a confirmation. In any other state it records the add
        // time with status 1 and returns 50504.
        if (mVoiceSendState == STATE_SENDING) {
            showExitDialog();
            mIsExitTipDialogShowing = true;
        } else {
            recordAddTime(mEventBuffer, 1, mListMode);
            mNeedRecord = false;
            setResult(50504);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                onBackPressed();
                break;
            case R.id.device_add_voice_config_confirm_btn:
                // Reaches the same finish that is used when a device id exists, whichever mode the
                // page is in.
                finishWithResult(); //APP结束语音配网具体逻辑
                break;
            // A resend creates a new track, restarts the countdown and gets a new request id.
            case R.id.voice_config_resend_btn:
                startVoicePlayback();
                updateVoiceState(true);
                requestSmartConfig();
                break;
            case R.id.softap_to_connect_wifi_btn: //软AP连接WiFi按钮
                // Records the add time with the latest event status and returns 50503 so the
                // caller can move to the soft-AP route.
                recordAddTime(mEventBuffer, mSmartConfigResultStatus, mListMode); //添加设备用时
                mNeedRecord = false;
                setResult(50503);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 更新界面
     *
     * @param isSending true-正在发送 false-发送失败
     */
    private void updateVoiceState(boolean isSending) {
        try {
            GifDrawable gifFromResource;
            if (isSending) {
                gifFromResource = new GifDrawable(getResources(), R.drawable.device_add_voice_config);
            } else {
                gifFromResource = new GifDrawable(getResources(), R.drawable.device_add_by_smartconfig_step3_add__fail_gif);
            }
            mGifImageView.setImageDrawable(gifFromResource);
        } catch (IOException e) {
            Logger.e(TAG, getString(R.string.device_add_find_gif_error));
        }

        mConfirmBtn.setVisibility(isSending ? View.VISIBLE : View.GONE);

        mResendBtn.setVisibility(isSending ? View.GONE : View.VISIBLE);
        mSoftAPConnectWifiBtn.setVisibility(isSending ? View.GONE : View.VISIBLE);

        if (!isSending) {
            mSendTimeTv.setText(R.string.device_add_voice_send_fail);
        }
    }

    /**
     * 显示退出语音配网提示对话框
     */
    private void showExitDialog() {
        // Button type 2 exits and type 1 cancels. The flag set by onBackPressed holds back success
        // handling until one of them is pressed.
        TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.device_add_voice_config_exit), "", false, false)
                .addButton(2, getString(R.string.onboarding_device_add_three_error_exit))
                .addButton(1, getString(R.string.common_cancel))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int type, TipsDialog dialog) {
                        dialog.dismiss();
                        mIsExitTipDialogShowing = false;
                        // The add time is recorded with the current status before the status is
                        // set to 1, so the track itself ends with status 1.
                        if (type == 2) {
                            recordAddTime(mEventBuffer, mSmartConfigResultStatus, mListMode); //用户确认退出，停止语音配网
                            mNeedRecord = false;
                            notifyEntranceStepChanged();
                            mSmartConfigResultStatus = 1;
                            recordTrackEnd();
                            backToEntrance();
                        } else {
                            // If a success arrived while the dialog was open, cancelling completes
                            // it now.
                            if (mIsSmartConfigResultReceived) {
                                finishWithSmartConfigSuccess();
                            }
                        }
                    }
                });
        tipsDialog.show(getFragmentManager(), TAG);
    }

    /**
     * Used for a success when there is no device id. It records the request phase before it
     * returns 50505 along with the track id.
     */
    private void finishWithSmartConfigSuccess() {
        recordAddTime(mEventBuffer, 0, mListMode); //5、语音配网成功
        mNeedRecord = false;
        recordSmartConfigResult();
        Intent data = new Intent();
        data.putExtra("device_add_request_track_id", mTrackId);
        setResult(50505, data);
        finish();
    }

    /**
     * Returns 1 with the track id and records no request phase. It is used when a device id exists
     * and by the confirm button.
     */
    private void finishWithResult() {
        recordAddTime(mEventBuffer, 0, mListMode);
        mNeedRecord = false;
        Intent data = new Intent();
        data.putExtra("device_add_request_track_id", mTrackId);
        setResult(1, data);
        finish();
    }

    /**
     * Without granted audio focus nothing else happens: no track, no countdown and no state
     * change.
     */
    private void startVoicePlayback() {
        int audioRequest = requestAudioFocus();
        if (audioRequest != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Logger.e(TAG, "get audio change error");
        } else {
            // On M and above the sound is used as generated. Below M, 300 zero bytes are appended;
            // for example, 1000 generated bytes become 1300, and indices 1000 to 1299 are 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mWave = appDataManager.onboardAudioWifiConfigGenerator(mConfigType, mSsid, mWifiPwd, mQRCodeData, mGeneratorFlag);
            } else {
                // 低版本系统在音频数据末尾补300字节静音
                byte[] waveArray = appDataManager.onboardAudioWifiConfigGenerator(mConfigType, mSsid, mWifiPwd, mQRCodeData, mGeneratorFlag);
                mWave = new byte[waveArray.length + 300];
                for (int i = 0; i < mWave.length; i++) {
                    if (i >= waveArray.length) {
                        mWave[i] = 0;
                    } else {
                        mWave[i] = waveArray[i];
                    }
                }
            }
            Logger.a(TAG, "ssid: " + mSsid);
            mAudioTrack = new AudioTrackStatic();
            mIsAudioTrackEnd = false;
            // The listener is attached before start so that onFinish is called when playback ends.
            mAudioTrack.setListener(this).setAudioParams(16000, 16, 1).setPCMBytes(mWave).start();

            // Each start restarts the 60-second countdown from now; post runs the first tick at
            // once.
            startRecordTime = System.currentTimeMillis() / 1000L;
            mHandler.post(mTimingRunnable);

            mVoiceSendState = STATE_SENDING;
        }
    }

    /**
     * Focus is always abandoned, but the state becomes STOPPED only if a track existed.
     */
    private void stopVoicePlayback() {
        abandonAudioFocus();
        if (mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
            mVoiceSendState = STATE_STOPPED;
        }
    }

    /**
     * Keeps the track so that resumeVoicePlayback can replay it.
     */
    private void pauseVoicePlayback() {
        abandonAudioFocus();
        if (mAudioTrack != null) {
            mAudioTrack.pause();
        }
    }

    /**
     * Replays regardless of the focus result; without a track it only requests focus.
     */
    private void resumeVoicePlayback() {
        requestAudioFocus();
        if (mAudioTrack != null) {
            mIsAudioTrackEnd = false;
            mAudioTrack.rePlay();
        }
    }

    // 播放结束后，若页面仍在前台，2秒后重新播放
    private boolean mIsAudioTrackEnd;

    @Override
    public void onFinish() {
        mIsAudioTrackEnd = true;
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Replays only if the track still exists, the page is in the foreground and no
                // restart happened in the meantime.
                if (mAudioTrack != null && mIsOnResume && mIsAudioTrackEnd) {
                    mIsAudioTrackEnd = false;
                    mAudioTrack.rePlay();
                }
            }
        }, 2000);
    }

    /**
     * Example with a maximum of 15: the threshold is 12, so a volume of 10 is raised to 12 and a
     * volume of 13 is left at 13. The tip is shown only when needToast is true.
     */
    private void adjustVolume(boolean needToast) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager == null) {
            Logger.e(TAG, "get audio service error");
        } else {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            if (currentVolume < maxVolume * OLD_LISTMODE_VOLUME_RATIO && needToast) {
                showToast(getString(R.string.device_add_by_voice_config_volume_change_tip));
            }

            mInitialStreamVolume = currentVolume < maxVolume * OLD_LISTMODE_VOLUME_RATIO ? (int) (maxVolume * OLD_LISTMODE_VOLUME_RATIO) : currentVolume;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mInitialStreamVolume, AudioManager.FLAG_PLAY_SOUND);
        }
    }

    /**
     * Returns -1 when there is no audio service; this differs from GRANTED, so startVoicePlayback
     * then skips playback.
     */
    private int requestAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager == null) {
            Logger.e(TAG, "get audio service error");
            return -1;
        } else {
            return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void abandonAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager == null) {
            Logger.e(TAG, "get audio service error");
        } else {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                stopVoicePlayback();
                break;
            default:
                break;
        }
    }

    private void requestSmartConfig() {
        // The request uses the 60-second timeout. Tracking begins only in list mode 0, and only
        // for a positive request id.
        mSmartConfigRequestId = appDataManager.onboardReqSmartConfig(mSsid, mWifiPwd, SEND_TIMEOUT_SECONDS, mListMode);
        if (mListMode == 0 && mSmartConfigRequestId > 0) {
            mTrackId = DataRecordUtils.beginTrackEvent("Kernel.DeviceAddRequest", appDataManager.getUsername());
            mRequestStartTime = System.currentTimeMillis();
        }
    }

    private void handleAppEvent(final IPCAppEvent.AppEvent event) {
        // The buffer and the status are saved first, so that every record written by a later exit
        // path uses them.
        mEventBuffer = new String(event.buffer);
        mSmartConfigResultStatus = event.param0;
        if (event.param0 == 0) {
            mIsSmartConfigResultReceived = true;

            // Success is remembered but not acted on while in the background or while the exit
            // dialog is open. The dialog's cancel path or onResume picks it up.
            if (!mIsOnResume || mIsExitTipDialogShowing) {
                return;
            }

            if (mDeviceId != -1L) {
                finishWithResult();
            } else {
                finishWithSmartConfigSuccess(); //4、配网成功，关闭语音配网
            }
        } else {
            //记录结果
            if (mTrackId > 0) {
                recordTrackEnd();
                mTrackId = 0;
            }
        }
    }

    /**
     * The phase duration is measured from when the request was made; it is recorded only in list
     * mode 0, and the start time is reset afterwards.
     */
    private void recordSmartConfigResult() {
        if (mListMode == 0) {
            DataRecordUtils.trackEventPhase(mTrackId, false, "SendSmartconfig", System.currentTimeMillis() - mRequestStartTime, mSmartConfigResultStatus, mEventBuffer
                    , new HashMap<String, String>());
            mRequestStartTime = 0L;
        }
    }

    private void notifyEntranceStepChanged() {
        if (DeviceAddEntranceActivity.sInstance != null) {
            DeviceAddEntranceActivity.sInstance.recordDeviceAdd(1);
        }
    }

    /**
     * The request phase is recorded before the track ends, and both use the current status.
     */
    private void recordTrackEnd() {
        recordSmartConfigResult();
        DataRecordUtils.endTrackEvent(mTrackId, mSmartConfigResultStatus, new HashMap<String, String>());
    }

    /**
     * The extra keys match the ones read in finishAddFlow; the result comes back under request
     * code 507.
     */
    public static void start4(Activity activity, String ssid, String pwd, int sendState, int listMode, long deviceId) {
        Intent intent = new Intent(activity, DeviceAddVoiceConfigActivity.class);
        intent.putExtra("wifi_ssid", ssid);
        intent.putExtra("wifi_password", pwd);
        intent.putExtra(KEY_VOICE_SEND_STATE, sendState);
        intent.putExtra("extra_list_type", listMode);
        intent.putExtra("device_add_device_id", deviceId);
        activity.startActivityForResult(intent, 507);
    }
}
