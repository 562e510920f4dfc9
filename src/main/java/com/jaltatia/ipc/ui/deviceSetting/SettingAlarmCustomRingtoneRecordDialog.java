/*
 * Shows a bottom dialog where the user holds a button to record a custom alarm ringtone of up to
 * 15 seconds, plays it back, renames it and sends it to the cloud. onCreateView reads the
 * arguments, registers for app events and sets up an AudioRecorder whose callback writes recorded
 * bytes into one fixed cache file. Pressing the button starts a countdown and the recorder.
 * Releasing it, or the countdown running out, stops recording and moves the view to the recorded
 * state through dispatchState. Finish uploads the file, renames an existing ringtone or just
 * closes, and handleAppEvent matches request ids to report results to the listener.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaltatia.foundation.AppUtils;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ViewUtils;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.CloudVoiceConfigBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.CommonWithPicEditTextDialog;
import com.jaltatia.ipc.common.CountDownTimer;
import com.jaltatia.ipc.common.TouchButton;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.util.AudioPlayer;
import com.jaltatia.ipc.util.AudioRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SettingAlarmCustomRingtoneRecordDialog
        extends DialogFragment
        implements View.OnClickListener, TouchButton.TouchButtonListener, VoiceBubble.VoiceBubbleListener {

    /**
     * Callbacks to the host. onRecordNamed follows a rename request or its confirmation, and
     * onRecordDismissed follows a successful upload. Neither is called unless setListener was
     * given a listener.
     */
    public interface RecordDialogListener {
        void onRecordNamed(SettingAlarmCustomRingtoneRecordDialog dialog, String name);

        void onRecordDismissed(SettingAlarmCustomRingtoneRecordDialog dialog);
    }

    private static final String TAG = SettingAlarmCustomRingtoneRecordDialog.class.getSimpleName();

    /**
     * Display states handed to dispatchState, which maps each one to a show method.
     */
    public static final int STATE_IDLE = 0;

    public static final int STATE_RECORDING = 1;

    public static final int STATE_RECORDED = 2;

    private static final String USER_AUDIO_DIR = "UserCustomAudios";

    private static final String RECORD_FILE_NAME = "audioRecord";

    private static final String KEY_FILE_ID = "file_id";

    private static final String KEY_RINGTONE_NAME = "ringtone_name";

    private static final int ANIM_DURATION_MS = 300;

    /**
     * Longest take. The countdown runs down from this in 1-second ticks, and its onFinish stops
     * recording when it reaches the end.
     */
    private static final int MAX_RECORD_MS = 15000;

    private TextView operationHintView;

    private TextView bottomHintView;

    private VoiceBubble voiceBubble;

    private TextView titleView;

    private TextView cancelView;

    private TextView finishView;

    private TouchButton recordButton;

    private CountDownTimer countDownTimer;

    /**
     * Fixed cache path that every take overwrites, because the recorder callback opens it with a
     * fresh FileOutputStream. The file is deleted after a successful upload.
     */
    private String filePath;

    /**
     * Id of an existing cloud ringtone, or empty when the argument is missing or null. A non-empty
     * value allows a rename-only request on Finish.
     */
    private String fileId;

    private String ringtoneName;

    private RecordDialogListener listener;

    private CommonWithPicEditTextDialog renameDialog;

    private IPCAppContext appContext;

    private AudioRecorder recorder;

    private View rootView;

    /**
     * Set when a take starts and cleared when the take turns out too short. Finish uploads only
     * while this is true and the file exists.
     */
    private boolean hasRecording;

    /**
     * Set once the rename dialog is confirmed. Together with fileId it decides whether Finish
     * sends a rename without an upload.
     */
    private boolean nameChanged;

    /**
     * Ids returned by appContext for the pending upload and rename requests, which handleAppEvent
     * compares with incoming event ids. A positive id means the request was issued; any other
     * value is an error code.
     */
    private int uploadRequestId;

    private int modifyRequestId;

    /**
     * Passes app events to handleAppEvent. It is registered in initArguments and removed in
     * onDestroy.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            handleAppEvent(event);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_alarm_custom_ringtone_record, container, false);
        // Drops the dialog's own title bar, so the layout's title view is the only header.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Arguments must be read before initViews, because initViews puts ringtoneName into the
        // title.
        initArguments();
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
        // Window attributes are applied again every time the fragment starts.
        setWindowLayout();
    }

    @Override
    public void onDestroy() {
        // Unregisters first so that no upload or rename result reaches a destroyed dialog, then
        // stops any recording and playback still running.
        appContext.unregisterEventListener(appEventHandler);
        stopRecording();
        stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_title_tv:
                showRenameDialog();
                break;
            case R.id.dialog_cancel_tv:
                dismiss();
                break;
            case R.id.dialog_finish_tv:
                // Three cases. A new take whose file still exists is uploaded under ringtoneName.
                // With no take, an existing ringtone (non-empty fileId) that was renamed gets only
                // a name change. Anything else closes the dialog, so renaming a new ringtone
                // without recording anything just closes it.
                File file = new File(filePath);
                if (hasRecording && file.exists()) {
                    uploadRecording();
                } else if (!hasRecording && !TextUtils.isEmpty(fileId) && nameChanged) {
                    modifyRingtoneName();
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onVoiceBubbleClick(View view) {
        // The bubble's playing flag decides the toggle: a tap during playback stops it, and the
        // next tap replays the same file.
        if (voiceBubble.isPlaying()) {
            stopPlayback();
        } else {
            startPlayback();
        }
    }

    @Override
    public void onTouchButton(View v) {
        // The timer is reset to 15000 ms with 1000 ms ticks on every press, so each take gets the
        // full 15 seconds.
        countDownTimer.setTime(MAX_RECORD_MS, 1000L);
        countDownTimer.start();

        startRecording();
        dispatchState(STATE_RECORDING);
    }

    @Override
    public void onTouchCancel(View v) {

    }

    @Override
    public void onReleaseButton(View v) {
        // Cancelling first keeps onFinish from firing after the take is over.
        countDownTimer.cancel();

        stopRecording();
        // If the countdown already ended the take, onFinish has shown the recorded state and the
        // bubble is visible, so that state is not applied twice. After a normal release the bubble
        // is still invisible from showRecordingState.
        if (voiceBubble.getVisibility() != View.VISIBLE) {
            dispatchState(STATE_RECORDED);
        }
    }

    private void initViews(View view) {
        titleView = view.findViewById(R.id.dialog_title_tv);
        ViewUtils.setText(titleView, ringtoneName);
        cancelView = view.findViewById(R.id.dialog_cancel_tv);
        finishView = view.findViewById(R.id.dialog_finish_tv);

        operationHintView = view.findViewById(R.id.dialog_operation_hint_tv);
        bottomHintView = view.findViewById(R.id.dialog_bottom_hint_tv);

        voiceBubble = view.findViewById(R.id.dialog_custom_ringtone_voice_bubble);
        // Taps on the bubble reach this dialog through onVoiceBubbleClick.
        voiceBubble.setOnPressedStateChangeListener(this);

        recordButton = view.findViewById(R.id.dialog_record_btn);
        ViewUtils.setDrawable(recordButton, R.drawable.selector_preview_audio_half_duplex_button);
        // Pressing and releasing this button drive onTouchButton and onReleaseButton.
        recordButton.setCallback(this);
        recordButton.setEnabled(true);

        ViewUtils.setOnClickListener(this, cancelView, finishView, titleView);

        countDownTimer = new CountDownTimer() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 500 rounds to the nearest second: 14600 ms left gives (14600 + 500) /
                // 1000 = 15.
                updateCountdown((int) ((millisUntilFinished + 500) / 1000));
            }

            @Override
            public void onFinish() {
                // Reached when the full 15 seconds pass while the button is still held.
                stopRecording();
                dispatchState(STATE_RECORDED);
            }
        };

        showInitialHint();
    }

    private void setWindowLayout() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The sheet spans the full width at the bottom of the screen with a light dim. Back
            // presses and outside touches do not close it, so Cancel and Finish are the dialog's
            // own ways out.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            params.dimAmount = 0.3f;
            window.setWindowAnimations(R.style.SharePopDialogAnimation);
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    private void initArguments() {
        // Bundle.getString returns the default when the key is missing or holds null. So fileId is
        // never null, and the name falls back to the default custom-ringtone string.
        fileId = getArguments().getString(KEY_FILE_ID, "");
        ringtoneName = getArguments().getString(KEY_RINGTONE_NAME, getString(R.string.setting_ringtone_custom));

        appContext = IPCApplication.INSTANCE.getAppContext();
        appContext.registerEventListener(appEventHandler);

        hasRecording = false;
        nameChanged = false;

        // One fixed file in the UserCustomAudios folder under the cache directory, replaced by
        // each take.
        filePath = getActivity().getCacheDir().getAbsolutePath() + File.separator +
                USER_AUDIO_DIR + File.separator + RECORD_FILE_NAME;

        recorder = new AudioRecorder();
        recorder.setRecordCallback(new AudioRecorder.RecordCallback() {
            // Stream for the current take. It is opened in onRecordStart and closed in
            // onRecordStop or after a failed write.
            FileOutputStream outputStream;

            @Override
            public void onRecordStart() {
                try {
                    File file = new File(filePath);
                    // A missing parent folder is created first. When the folder exists but the
                    // file does not, the check below creates the file.
                    if (!file.exists()) {
                        String dir = file.getParent();
                        File dirFile = new File(dir);
                        if (!dirFile.exists()) {
                            if (dirFile.mkdir()) {
                                if (!file.createNewFile()) {
                                    return;
                                }
                            } else {
                                return;
                            }
                        }
                    }

                    if (!file.exists() && !file.createNewFile()) {
                        return;
                    }

                    // Opening without append truncates the file, so the previous take is
                    // discarded.
                    outputStream = new FileOutputStream(file);
                } catch (IOException e) {
                    e.printStackTrace();
                    outputStream = null;
                }
            }

            @Override
            public void onRecordData(byte[] data, int count) {
                // When opening failed the stream is null and the incoming data is dropped.
                if (outputStream != null) {
                    try {
                        outputStream.write(data, 0, count);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A take that cannot be written whole is dropped, so it is never uploaded.
                        try {
                            outputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                        outputStream = null;
                        new File(filePath).delete();
                    }
                }
            }

            @Override
            public void onRecordError(Exception e) {
                // Do Nothing
            }

            @Override
            public void onRecordStop() {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void handleAppEvent(IPCAppEvent.AppEvent event) {
        // Event ids are compared with both pending requests. Events for any other request are
        // ignored.
        if (modifyRequestId == event.id) {
            dismissLoading();
            Logger.debug("TPWCOMM", "modifyVoiceText handleEvent:" + modifyRequestId);

            // A param0 of 0 means success; otherwise param1 holds the error code shown in the
            // toast.
            if (event.param0 == 0) {
                ViewUtils.setText(titleView, ringtoneName);
                if (listener != null) {
                    // The listener is called again here, on top of the call made when
                    // modifyRingtoneName issued the request.
                    listener.onRecordNamed(this, ringtoneName);
                }
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        } else if (event.id == uploadRequestId) {
            dismissLoading();

            if (event.param0 == 0) {
                // Deleting the uploaded take means a later Finish no longer finds the file and
                // cannot upload it twice.
                File file = new File(filePath);
                file.delete();
                if (listener != null) {
                    listener.onRecordDismissed(this);
                }
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        }
    }

    private void updateCountdown(int second) {
        // Fills the hint with the seconds left and highlights that number inside it.
        String format = String.format(getString(R.string.setting_custom_ringtone_countdown_format), second);
        String numStr = String.valueOf(second);
        operationHintView.setText(AppUtils.getHighlightText(getActivity(), format, numStr, R.color.theme_highlight_on_bright_bg, null));
    }

    private void startRecording() {
        recorder.startRecord();
        // Set as soon as recording starts, whether or not any bytes reach the file. That is why
        // showRecordedState and onClick also check the file itself.
        hasRecording = true;
    }

    private void stopRecording() {
        recorder.stopRecord();
    }

    private void startPlayback() {
        voiceBubble.startPlayAnimation();
        AudioPlayer.getInstance().play(filePath);
    }

    private void stopPlayback() {
        voiceBubble.stopPlayAnimation();
        AudioPlayer.getInstance().stop();
    }

    private void showInitialHint() {
        ViewUtils.setVisibility(View.VISIBLE, operationHintView, bottomHintView);
        ViewUtils.setVisibility(View.INVISIBLE, voiceBubble);
        operationHintView.setText(getString(R.string.audio_notice_half_duplex_waiting));

        bottomHintView.setText(getString(R.string.setting_custom_ringtone_max_seconds));
    }

    private void showRecordedState() {
        File file = new File(filePath);
        // The file length is divided by 8000 and truncated, so a take needs at least 8000 bytes
        // (1.0) to be kept. For 12000 bytes the bubble shows (int)(1.5 + 0.5) = 2; for 11999 bytes
        // it shows 1.
        int duration = (int) (computeProgress(8000, file.length()));
        if (duration >= 1) {
            voiceBubble.setTimeLength((int) (computeProgress(8000, file.length()) + 0.5));
            voiceBubble.setVisibility(View.VISIBLE);
            voiceBubble.startScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 0.5f, 0.5f, ANIM_DURATION_MS);

            operationHintView.setVisibility(View.INVISIBLE);

            bottomHintView.setText(getString(R.string.setting_custom_ringtone_retry_record_hint));
            recordButton.setPressed(false);
            ViewUtils.setVisibility(View.VISIBLE, bottomHintView);
        } else {
            // The too-short toast appears only for a real take. The view then returns to idle, and
            // hasRecording is cleared so Finish will not upload the short file.
            if (hasRecording) {
                showToast(getString(R.string.setting_greeter_audio_to_short));
            }
            showInitialHint();
            hasRecording = false;
        }
    }

    private void showRecordingState() {
        ViewUtils.setVisibility(View.VISIBLE, operationHintView);
        ViewUtils.setVisibility(View.INVISIBLE, voiceBubble, bottomHintView);
        // Shows the full 15 seconds before the first tick arrives.
        updateCountdown(MAX_RECORD_MS / 1000);
    }

    /**
     * Returns audioLength divided by audioRate, or 0 when either is zero or negative. For example,
     * (8000, 40000) gives 5.0.
     */
    public float computeProgress(int audioRate, long audioLength) {
        if (audioRate > 0 && audioLength > 0) {
            return (float) ((double) audioLength * 1.0 / ((double) audioRate * 1.0));
        } else {
            return 0;
        }

    }

    public SettingAlarmCustomRingtoneRecordDialog setListener(RecordDialogListener listener) {
        // Only the first listener is kept and later calls are ignored. Returns this so the call
        // can be chained after newInstance.
        if (this.listener == null) {
            this.listener = listener;
        }
        return this;
    }

    /**
     * The owner activity must be a BaseActivity, since loading indicators and toasts go through
     * it.
     */
    private void dismissLoading() {
        ((BaseActivity) getDialog().getOwnerActivity()).dismissLoading();
    }

    private void showToast(String msg) {
        ((BaseActivity) getDialog().getOwnerActivity()).showToast(msg, 2000, rootView);
    }

    private void showRenameDialog() {
        renameDialog = CommonWithPicEditTextDialog.newInstance(getString(R.string.setting_please_input_custom_ringtone_name), true, false, 3, ringtoneName);

        renameDialog.setOnConfirmClickListener(new CommonWithPicEditTextDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(CommonWithPicEditTextDialog dialog) {
                // The new name is kept only locally. It reaches the cloud on Finish, through
                // either the upload or the rename request.
                nameChanged = true;
                ringtoneName = dialog.getInputView().getText();
                ViewUtils.setText(titleView, ringtoneName);
                dialog.dismiss();
            }
        }).show(getFragmentManager(), TAG);
    }

    private void dispatchState(int state) {
        switch (state) {
            case STATE_IDLE:
                showInitialHint();
                break;
            case STATE_RECORDING:
                showRecordingState();
                break;
            case STATE_RECORDED:
                showRecordedState();
                break;
            default:
                break;
        }
    }

    private void uploadRecording() {
        File file = new File(filePath);
        // A missing or empty file is rejected with a toast before any request is sent.
        if (!file.exists() || file.length() <= 0) {
            showToast(getString(R.string.setting_upload_greeter_file_space_error));
            return;
        }
        uploadRequestId = appContext.devCloudReqUploadCloudVoice(ringtoneName, filePath, CloudVoiceConfigBean.getDefault());
        // A positive id means the request was sent, so a loading indicator is shown until
        // handleAppEvent gets the result. Otherwise the id is an error code.
        if (uploadRequestId > 0) {
            resetActivityTitle();
        } else {
            showToast(appContext.getErrorMessage(uploadRequestId));
        }
    }

    private void modifyRingtoneName() {
        modifyRequestId = appContext.devCloudReqModifyCloudVoiceName(fileId, ringtoneName);
        Logger.debug("TPWCOMM", "modifyVoiceText:" + modifyRequestId);
        // A positive id means the rename was sent. Otherwise the id is an error code shown as a
        // toast.
        if (modifyRequestId > 0) {
            if (listener != null) {
                listener.onRecordNamed(this, ringtoneName);
            }
        } else {
            showToast(appContext.getErrorMessage(modifyRequestId));
        }
    }

    private void resetActivityTitle() {
        ((BaseActivity) getDialog().getOwnerActivity()).showLoading("");
    }

    /**
     * Stores the id and name as arguments for initArguments to read. An empty or null fileId turns
     * off the rename-only path.
     */
    public static SettingAlarmCustomRingtoneRecordDialog newInstance(String fileId, String name) {

        Bundle args = new Bundle();

        SettingAlarmCustomRingtoneRecordDialog fragment = new SettingAlarmCustomRingtoneRecordDialog();
        args.putString(KEY_FILE_ID, fileId);
        args.putString(KEY_RINGTONE_NAME, name);

        fragment.setArguments(args);
        return fragment;
    }
}
