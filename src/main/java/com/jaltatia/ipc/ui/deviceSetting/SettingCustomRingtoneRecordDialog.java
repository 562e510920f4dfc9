/*
 * Shows a bottom-anchored dialog where the user holds a button to record a short audio clip into a
 * local file, taps a bubble to play it back, can rename it, and then sends it to a device.
 * initState reads the arguments set by newInstance. The TouchButton callbacks start and stop
 * recording, a countdown timer ends recording after 15 seconds, and showState switches the hint,
 * bubble and bottom text between the waiting, recording and retry layouts. On finish,
 * uploadRingtone sends the file through IPCMediaPlayer, its success callback calls submitRingtone,
 * and handleAppEvent matches the returned request id before handing the final file id to the
 * listener. The shared fields hasRecording, nameChanged, fileId and ringtoneName decide which path
 * the finish button takes.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.app.DialogFragment;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.app.AppPaths;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.AlarmCountdownTimer;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.CommonWithPicEditTextDialog;
import com.jaltatia.ipc.common.TouchButton;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.core.IPCMediaPlayer;
import com.jaltatia.media.LocalAudioPlayer;
import com.jaltatia.media.common.TPVideoView;
import com.jaltatia.media.jni.TPMediaPlayer;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <pre>
 *     @desc : 自定义铃声录音及重命名
 * </pre>
 */
public class SettingCustomRingtoneRecordDialog extends DialogFragment implements View.OnClickListener,
        TouchButton.TouchButtonListener, IPCMediaPlayer.OnUploadStatusChangeListener, VoiceBubble.PressedStateListener, TPMediaPlayer.OnVideoChangeListener {

    public static final String TAG = SettingCustomRingtoneRecordDialog.class.getSimpleName();
    /**
     * Argument keys written by newInstance and read back in initState, so both sides must use the
     * same constants.
     */
    public static final String deviceIdKey = "device_id";
    public static final String listTypeKey = "list_type";
    public static final String ringtoneTypeKey = "ringtone_type";
    public static final String fileIdKey = "file_id";
    public static final String targetFunctionKey = "target_function";
    public static final String ringtoneNameKey = "ringtone_name";
    /**
     * Length of the bubble's entrance animation, in milliseconds, passed to playEntranceAnimation
     * in showRetryState.
     */
    public static final int animDuration = 300;

    //最长录音时长
    public static final int maxRecordMillis = 15 * 1000;

    /**
     * Limits showState's argument to the three state constants at compile time; SOURCE retention
     * means nothing of it is kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({stateIdle, stateRecording, stateRetry})
    public @interface SourceRetention {
    }

    /**
     * Layout states for showState. The retry layout falls back to the waiting layout when the
     * recorded clip is shorter than one second.
     */
    public static final int stateIdle = 0;
    public static final int stateRecording = 1;
    public static final int stateRetry = 2;

    //录音临时文件地址
    public static final String tempRecordPath = AppPaths.ROOT_PATH + File.separator + "audios/tempSoundRecord.alaw";
    /**
     * initState picks this path when targetFunction is anything other than 0 (including the -1
     * default) and tempRecordPath when it is 0. The same path is used for recording, playback and
     * upload.
     */
    public static final String customTempPath = AppPaths.ROOT_PATH + File.separator + "UserCustomAudios/temp.alaw";

    private TextView titleView, cancelView, finishView, operationHintView, bottomHintView;
    private VoiceBubble voiceBubble;
    private TouchButton recordButton;
    /**
     * Countdown created in initViews and re-armed with maxRecordMillis on every press of the
     * record button.
     */
    private AlarmCountdownTimer recordCallback;
    private IPCMediaPlayer uploadPlayer;
    /**
     * Non-null only while a recording is running; onReleaseButton and stopRecording treat null as
     * "not recording".
     */
    private LocalAudioPlayer audioPlayer = null;
    /**
     * Created lazily by startPlayback and released and nulled by stopPlayback, so each play after
     * a stop builds a new player.
     */
    private TPMediaPlayer tpPlayer;

    private View rootView;
    private OnRecordCompleteListener recordListener;
    private CommonWithPicEditTextDialog renameDialog;

    private IPCAppContext appContext;
    /**
     * Registered in initState and unregistered in onDestroy; passes every event to handleAppEvent,
     * which filters by requestId.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            handleAppEvent(event);
        }
    };

    private long deviceId;
    private String filePath;   //录音临时文件路径
    private int listType;
    private int ringtoneType;
    private int targetFunction;
    /**
     * Starts from the argument (-1 if absent). onGreeterFileIDCallBack overwrites it during
     * upload, and it is then sent in the rename request and passed to the listener.
     */
    private int fileId;
    /**
     * Id of the last rename request from submitRingtone; events with any other id are ignored.
     */
    private int requestId;
    private String ringtoneName;

    private boolean hasRecording;  //用户点击过录音按钮
    private boolean nameChanged;  //用户给录音文件改过名字

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_custom_ringtone_record, container, false);
        // Must run before the dialog's content is installed, which is why it comes before
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initState();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        applyDialogWindow();
    }

    @Override
    public void onDestroy() {
        // Unregistering stops events arriving after destruction, and any active recording or
        // playback is stopped so the recorder and player do not outlive the dialog.
        appContext.unregisterEventListener(appEventHandler);
        stopRecording();
        stopPlayback();
        super.onDestroy();
    }

    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        // A param0 of 0 is the success branch, which refreshes the title, closes any open rename
        // dialog and reports fileId. Otherwise param1 is turned into an error message. Loading is
        // hidden in both cases.
        if (requestId == event.id) {
            hideLoading();
            if (event.param0 == 0) {
                ViewUtils.setText(titleView, ringtoneName);
                if (renameDialog != null) {
                    renameDialog.dismiss();
                }
                if (recordListener != null) {
                    recordListener.onRecordComplete(this, fileId);
                }
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        }
    }

    private void initState() {
        // Defaults if an argument is missing: deviceId -1, listType -1, ringtoneType 1, fileId -1,
        // targetFunction -1.
        deviceId = getArguments().getLong(deviceIdKey, -1L);
        listType = getArguments().getInt(listTypeKey, -1);
        ringtoneType = getArguments().getInt(ringtoneTypeKey, 1);
        fileId = getArguments().getInt(fileIdKey, -1);
        targetFunction = getArguments().getInt(targetFunctionKey, -1);
        // The resource default applies only when the key is absent or holds null.
        ringtoneName = getArguments().getString(ringtoneNameKey, getString(R.string.setting_ringtone_custom));
        appContext = IPCApplication.INSTANCE.getAppContext();
        appContext.registerEventListener(appEventHandler);
        hasRecording = false;
        nameChanged = false;
        // For example, targetFunction 0 records into tempRecordPath, while 1 or the default -1
        // records into customTempPath.
        filePath = targetFunction == 0 ? tempRecordPath : customTempPath;
        File file = new File(filePath);
        // Creates the parent directories so the recorder can write the file; the result of mkdirs
        // is not checked.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        //预先检查录音权限
        audioPlayer = new LocalAudioPlayer("file://" + filePath);
        // Here the permission check only logs. audioPlayer is reset to null afterwards so that
        // startRecording creates a fresh recorder and null keeps meaning idle.
        if (!audioPlayer.checkAuthority()) {
            Logger.d(TAG, "no authority");
        }
        audioPlayer = null;
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.dialog_title_tv);
        ViewUtils.setText(titleView, ringtoneName);
        cancelView = (TextView) view.findViewById(R.id.dialog_cancel_tv);
        finishView = (TextView) view.findViewById(R.id.dialog_finish_tv);
        operationHintView = (TextView) view.findViewById(R.id.dialog_operation_hint_tv);
        bottomHintView = (TextView) view.findViewById(R.id.dialog_bottom_hint_tv);
        voiceBubble = (VoiceBubble) view.findViewById(R.id.dialog_custom_ringtone_voice_bubble);
        voiceBubble.setOnPressedStateChangeListener(this);
        recordButton = (TouchButton) view.findViewById(R.id.dialog_record_btn);
        ViewUtils.setBackgroundResource(recordButton, R.drawable.selector_preview_audio_half_duplex_button);
        recordButton.setCallback(this);
        recordButton.setEnabled(true);
        ViewUtils.setOnClickListener(this, cancelView, finishView, titleView);
        // Ticks round the remaining time to the nearest second: 14600 ms gives (500+14600)/1000 =
        // 15, and 14400 ms gives 14. When the timer expires, recording stops and the retry layout
        // is shown, the same as a release.
        recordCallback = new AlarmCountdownTimer() {
            @Override
            public void onTick(long millisUntilFinished) {
                //剩余时间四舍五入到秒
                updateCountdown((int) ((500L + millisUntilFinished) / 1000L));
            }

            @Override
            public void onFinish() {
                stopRecording();
                showState(stateRetry);
            }
        };
        showWaitingState();
    }

    @Override
    public void onReleaseButton(View v) {   //TouchButton
        // Cancelling first keeps a late onFinish from stopping the recording a second time.
        recordCallback.cancel();
        if (audioPlayer != null) {   //正在录音
            stopRecording();
        }
        // If the timer has already expired and shown the retry layout with the bubble visible, the
        // later release does not run showRetryState again.
        if (voiceBubble.getVisibility() != View.VISIBLE) {
            showState(stateRetry);
        }
    }

    @Override
    public void onTouchButton(View v) {
        // Counts down 15000 ms in 1000 ms ticks. The timer starts before the recorder, and
        // showState then resets the hint to 15.
        recordCallback.setTimer(maxRecordMillis, 1000);
        recordCallback.start();
        startRecording();
        showState(stateRecording);
    }

    @Override
    public void onPressed(View v) {

    }

    @Override
    public void onReleased(View v) {  //voiceBubble
        // Each tap on the bubble toggles playback, using the bubble's own playing flag.
        if (voiceBubble.isPlaying()) {
            stopPlayback();
        } else {
            startPlayback();
        }
    }

    /**
     * The animation starts before the player. An existing player is reused, and a new one reads
     * the current filePath.
     */
    private void startPlayback() {
        voiceBubble.startPlayAnimation();
        if (tpPlayer == null) {
            tpPlayer = new TPMediaPlayer(this, getActivity(), this.filePath, 4);
        }
        tpPlayer.play();
    }

    private void stopPlayback() {
        // Always stops the animation. The player is stopped and released only if one exists.
        // Called from the bubble toggle, onVideoFinished and onDestroy.
        voiceBubble.stopPlayAnimation();
        if (tpPlayer != null) {
            tpPlayer.stop();
            tpPlayer.release();
            tpPlayer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel_tv:
                dismiss();
                break;
            case R.id.dialog_title_tv:
                showRenameDialog();
                break;
            case R.id.dialog_finish_tv:
                // The finish button picks one of three paths. A new recording whose file exists is
                // uploaded, which then submits the name. With no new recording, an existing fileId
                // above 0 plus a rename submits only the name. Otherwise the dialog just closes,
                // e.g. a fresh dialog with fileId -1.
                File file = new File(filePath);
                if (hasRecording && file.exists()) {
                    uploadRingtone();
                } else if (!hasRecording && fileId > 0 && nameChanged) {
                    submitRingtone();
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onUploadStatusChange(boolean success, int errCode) {
        // On success the rename request follows and loading stays visible until handleAppEvent. On
        // failure loading is hidden and each listed error code gets its own message, with a
        // generic failure message for any other code.
        if (success) {
            submitRingtone();
        } else {
            hideLoading();
            if (errCode == 10) {
                showToast(getString(R.string.setting_upload_greeter_file_storage_error));
            } else if (errCode == 34) {
                showToast(getString(R.string.setting_upload_greeter_file_full_id_error));
            } else if (errCode == 53) {
                showToast(getString(R.string.setting_upload_greeter_file_space_error));
            } else if (errCode == 54) {
                showToast(getString(R.string.setting_upload_greeter_no_storage_card));
            } else {
                showToast(getString(R.string.setting_upload_greeter_file_failed));
            }
        }
    }

    @Override
    public void onGreeterFileIDCallBack(int fileId) {
        // submitRingtone sends whatever fileId holds when it runs, so a device-reported id
        // received before upload success is what the request and the listener get.
        this.fileId = fileId;
    }

    /**
     * These helpers require the dialog's owner activity to be a BaseActivity.
     */
    private void showToast(String message) {
        ((BaseActivity) getDialog().getOwnerActivity()).showToast(message, 2000, rootView);
    }

    private void showLoading() {
        ((BaseActivity) getDialog().getOwnerActivity()).showLoading("");
    }

    private void hideLoading() {
        ((BaseActivity) getDialog().getOwnerActivity()).hideLoading();
    }

    private void showState(@SourceRetention int state) {
        switch (state) {
            case stateIdle:
                showWaitingState();
                break;
            case stateRecording:
                showRecordingState();
                break;
            case stateRetry:
                showRetryState();
                break;
            default:
                break;
        }
    }

    private void startRecording() {
        // A recorder is built only if none exists. Without permission the user sees a toast and
        // hasRecording stays unchanged, so the finish button does not try an upload for this
        // press.
        if (audioPlayer == null) {
            audioPlayer = new LocalAudioPlayer("file://" + filePath);
            if (!audioPlayer.checkAuthority()) {
                showToast(getString(R.string.setting_greeter_audio_no_authority));
                audioPlayer = null;
                return;
            }
        }
        audioPlayer.start();
        hasRecording = true;
    }

    private void stopRecording() {
        // Nulling the recorder restores the idle meaning of audioPlayer == null.
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
    }

    private void submitRingtone() {
        // targetFunction == 0 is sent as a boolean flag. A non-positive result means no request
        // went out, so loading is hidden and that value's error message is shown; a positive id
        // waits for handleAppEvent.
        requestId = appContext.devReqModifyUserDefAudioName(deviceId, targetFunction == 0, fileId, ringtoneName, listType);
        if (requestId <= 0) {
            hideLoading();
            showToast(appContext.getErrorMessage(requestId));
        }
    }

    private void showRenameDialog() {
        // Confirming only marks nameChanged and updates the title; nothing is sent until finish.
        // The dialog is kept in renameDialog so that handleAppEvent can close it on success.
        renameDialog = CommonWithPicEditTextDialog.newInstance(getString(R.string.setting_please_input_custom_ringtone_name), true, false, 3, ringtoneName);
        renameDialog.setListener(new CommonWithPicEditTextDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonWithPicEditTextDialog dialog) {
                nameChanged = true;
                ringtoneName = dialog.getEditText().getText();
                ViewUtils.setText(titleView, ringtoneName);
                dialog.dismiss();
            }
        }).show(getFragmentManager(), TAG);
    }

    private void uploadRingtone() {
        File file = new File(filePath);
        // A missing or zero-length file is rejected before the loading indicator appears.
        if (!file.exists() || file.length() <= 0) {
            showToast(getString(R.string.setting_upload_greeter_file_space_error));
            return;
        }
        showLoading();
        if (uploadPlayer == null) {
            uploadPlayer = new IPCMediaPlayer(getActivity(), deviceId, listType, appContext);
            uploadPlayer.setOnUploadStatusChangeListener(this);
        }
        if (uploadPlayer != null) {
            uploadPlayer.doOperation(-1, 51);
            uploadPlayer.setPlayType(16);
            String url = Uri.fromFile(new File(filePath)).toString(); //录音文件路径
            //三个int参数加上以0结尾的路径字符串
            TPByteArrayJNI byteArray = new TPByteArrayJNI(4 + 4 + 4 + 1 + url.length());
            byteArray.putInt(fileId);
            byteArray.putInt(3);
            byteArray.putInt(targetFunction);
            byteArray.putString(url);
            // The parameter buffer goes in between the earlier setup calls and the final operation
            // call, in that fixed order.
            uploadPlayer.doOperation(-1, 50, -1, -1, -1, byteArray);
            uploadPlayer.doOperation(-1, 0);
        }
    }

    /**
     * Divides the file size by the rate and returns 0 when either is not positive, so there is
     * never a division by zero. For example, 12000 bytes at 8000 gives 1.5.
     */
    public float durationSeconds(int frameRate, long fileSize) {
        if (frameRate <= 0 || fileSize <= 0) {
            return 0;
        }
        return (float) (fileSize * 1.0 / (frameRate * 1.0));
    }

    private void showRetryState() {
        File file = new File(filePath);
        // The truncated duration must reach 1: 7999 bytes gives 0.99, which truncates to 0 and
        // counts as too short, while 12000 bytes gives 1.5, shown as (int)(1.5 + 0.5) = 2.
        if ((int) durationSeconds(8000, file.length()) >= 1) {
            voiceBubble.setTimeLength((int) (durationSeconds(8000, file.length()) + 0.5));
            voiceBubble.setVisibility(View.VISIBLE);
            voiceBubble.playEntranceAnimation(0, 1, 0, 1, 0, 1, 0.5f, 0.5f, animDuration);
            operationHintView.setVisibility(View.INVISIBLE);
            bottomHintView.setText(getString(R.string.setting_custom_ringtone_retry_record_hint));
            recordButton.setPressed(false);
            ViewUtils.setVisibility(View.VISIBLE, bottomHintView);
        } else {
            // A short clip shows a toast only if recording had actually started. hasRecording is
            // then cleared so finish will not upload the short file.
            if (hasRecording) {
                showToast(getString(R.string.setting_greeter_audio_to_short));
            }
            showWaitingState();
            hasRecording = false;
        }
    }

    private void showRecordingState() {
        ViewUtils.setVisibility(View.VISIBLE, operationHintView);
        ViewUtils.setVisibility(View.INVISIBLE, voiceBubble, bottomHintView);
        // Shows 15 straight away, the maximum recording length in seconds, before the timer's
        // first tick.
        updateCountdown(15);
    }

    private void showWaitingState() {
        ViewUtils.setVisibility(View.VISIBLE, operationHintView, bottomHintView);
        ViewUtils.setVisibility(View.INVISIBLE, voiceBubble);
        operationHintView.setText(getString(R.string.audio_notice_half_duplex_waiting));
        bottomHintView.setText(getString(R.string.setting_custom_ringtone_max_seconds));
    }

    private void updateCountdown(int second) {
        // Formats the countdown text, then highlights the number inside it in the theme color.
        String countString = String.format(getString(R.string.setting_custom_ringtone_countdown_format), second);
        String time = String.valueOf(second);
        operationHintView.setText(ScreenUtils.getHighlightText(getActivity(), countString, time, R.color.theme_highlight_on_bright_bg, null));
    }

    private void applyDialogWindow() {
        // Called from onStart, once the dialog window exists. It makes the dialog full width at
        // the bottom with 0.3 dim, and disables back-key and outside-touch cancel so only the
        // cancel and finish actions close it.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            lp.dimAmount = 0.3f;
            window.setWindowAnimations(R.style.SharePopDialogAnimation);
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onVideoViewAdd(TPVideoView videoView, TPMediaPlayer player) {

    }

    @Override
    public void onVideoViewRemove() {

    }

    @Override
    public void onVideoProgressUpdate(int progress) {

    }

    @Override
    public void onVideoUTCTimeUpdate(long time) {

    }

    @Override
    public void onVideoFinished() {
        Logger.d(TAG, "onVideoFinished");
        stopPlayback();
    }

    public interface OnRecordCompleteListener {
        void onRecordComplete(SettingCustomRingtoneRecordDialog dialog, int fileId);
    }

    public SettingCustomRingtoneRecordDialog setRecordListener(OnRecordCompleteListener listener) {
        // Only the first listener is kept and later calls are ignored; returns this so calls can
        // be chained.
        if (recordListener == null) {
            recordListener = listener;
        }
        return this;
    }

    /**
     * Stores every value in the fragment's arguments, which initState reads and which survive
     * fragment recreation.
     */
    public static SettingCustomRingtoneRecordDialog newInstance(long deviceId, int listType, int ringtoneType, int fileId, int targetFunction, String ringtoneName) {
        Bundle args = new Bundle();
        args.putLong(deviceIdKey, deviceId);
        args.putInt(listTypeKey, listType);
        args.putInt(ringtoneTypeKey, ringtoneType);
        args.putInt(fileIdKey, fileId);
        args.putInt(targetFunctionKey, targetFunction);
        args.putString(ringtoneNameKey, ringtoneName);
        SettingCustomRingtoneRecordDialog fragment = new SettingCustomRingtoneRecordDialog();
        fragment.setArguments(args);
        return fragment;
    }
}
