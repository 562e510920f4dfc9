/*
 * Lets the user hold a button to record a short clip into a local file, play it back, rename it
 * and save it to a device or to cloud storage. Pressing the touch button starts a 15-second
 * countdown and a recording through its own TPMediaPlayerV2. Releasing the button, or the
 * countdown running out, stops the recording and switches to the playback state, which derives the
 * clip length from the file size. Confirm then uploads the new file, renames an already stored
 * file ID, or just closes. Upload callbacks post their UI work to a view's message queue before
 * updating views and notifying OnRingtoneSavedListener.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import kotlin.Unit;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import callbacks.ResponseHandler;

import com.jaltatia.log.TPLog;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.media.jni.TPMediaPlayerV2;
import com.jaltatia.media.rendercomponent.TPRenderManager;
import com.jaltatia.text.string.StringUtils;
import com.jaltatia.thread.TPThreadUtils;
import com.jaltatia.tpdevicesettingimplmodule.bean.CloudVoiceConfigBean;
import com.jaltatia.tpdownloader.TPDownloadManager;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.button.TouchButton;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment;
import com.jaltatia.util.TPViewUtils;
import com.jaltatia.util.timer.AbstractCountDownTimer;

import app.common.StoragePaths;

import app.devicesetting.CloudVoiceApi;
import app.devicesetting.SettingAudioManagerImp;

import java.io.File;
import java.util.ArrayList;



import app.track.TrackProxy;

import app.utils.CommonHelper;

/**
 * Listens to four sources: TouchButton press and release drive recording, VoiceBubble presses
 * toggle playback, clicks handle cancel, confirm and rename, and the media player's finish
 * callback ends playback.
 */
public class SettingCustomRingtoneRecordDialog extends SafeStateDialogFragment implements View.OnClickListener, TouchButton.OnUpdateButtonStatus, VoiceBubble.OnPressedStateChangeListener, TPMediaPlayerV2.OnVideoChangeListener {

    public static final String LOG_TAG = "SettingCustomRingtoneRecordDialog";

    /**
     * Recording target when mTargetFunction is 0; every recording overwrites this single file.
     */
    public static final String RECORD_FILE_PATH = StoragePaths.APP_ROOT + File.separator + "audios/tempSoundRecord.alaw";

    /**
     * Recording target for every other mTargetFunction value.
     */
    public static final String USER_CUSTOM_FILE_PATH = StoragePaths.APP_ROOT + File.separator + "UserCustomAudios/temp.alaw";

    public TouchButton mRecordRTButtonForTalk;
    public TextView mTVCancel;
    public TextView mTVConfirm;
    public TextView mTVTime;
    public TextView mTVHintMsg;
    public VoiceBubble mVBAudio;
    public TextView mTVName;

    /**
     * Selects behaviour in several places: 0 picks RECORD_FILE_PATH and is sent as true to
     * setVoiceRecordEnabled, 4 saves through submitVoiceTask, 5 changes the cloud config usage.
     * Defaults to -1.
     */
    public int mTargetFunction;

    public String mDeviceID;

    public int mChannelID;

    public int mListType;

    /**
     * The value 2 routes the confirmed file to cloud voice upload; any other value uploads to the
     * device. Defaults to 1.
     */
    public int mRingtoneType;

    public String mName;

    /**
     * Set when recording starts and cleared when the clip is rejected as too short; on confirm it
     * decides between uploading the file and only renaming.
     */
    public boolean mRecordHasStarted;

    /**
     * Becomes true once the user confirms a name, which stops showPlaybackState from overwriting
     * mName with a generated one and enables the rename-only save.
     */
    public boolean mIsChangedName;

    /**
     * Playback player, created lazily by startAudition and released and cleared by stopAudition.
     */
    public TPMediaPlayerV2 mTPMediaPlayer;

    /**
     * Recording player, separate from the playback one; created per recording and released in
     * stopSoundRecord.
     */
    public TPMediaPlayerV2 mRecordMediaPlayer = null;

    public String mAudioPath;

    /**
     * Comes from the arguments and is replaced by the ID reported during device upload; a value
     * above 0 marks an existing file that can be renamed without uploading.
     */
    public int mFileID;

    public View mMainView;

    public OnRingtoneSavedListener mOnRingtoneSavedListener;

    public CommonWithPicEditTextDialog mCommonWithPicEditTextDialog;

    public CloudVoiceApi mCloudAction = SettingAudioManagerImp.INSTANCE;

    /**
     * Created in initViews, so the touch callbacks depend on the view having been built.
     */
    public AbstractCountDownTimer mCountDownTimer;

    public TPDownloadManager mDownloadCtrl = TPDownloadManager.INSTANCE;

    /**
     * Packs the arguments under the keys that initData reads back; renaming a key here without
     * changing initData makes initData fall back to its defaults.
     */
    public static SettingCustomRingtoneRecordDialog newInstance(String deviceID, int channelID, int listType, int ringtoneType, int fileID, int targetFunction, String name, int maxDuration) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceID);
        bundle.putInt("channel_id", channelID);
        bundle.putInt("list_type", listType);
        bundle.putInt("ringtone_type", ringtoneType);
        bundle.putInt("file_id", fileID);
        bundle.putInt("target_function", targetFunction);
        bundle.putString("ringtone_name", name);
        bundle.putInt("max_duration", maxDuration);
        SettingCustomRingtoneRecordDialog dialog = new SettingCustomRingtoneRecordDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onTouchButton(View view) {
        // Counts down 15 seconds in 1-second ticks, matching the 15 that showRecordingState
        // displays first.
        this.mCountDownTimer.setTPCountDownTimerParams(15000L, 1000L);
        this.mCountDownTimer.start();
        startSoundRecord();
        applyViewState(1);
    }

    @Override
    public void onReleaseButton(View view) {
        this.mCountDownTimer.cancel();
        stopSoundRecord();
        // The timer's onFinish may already have shown the playback state and made the bubble
        // visible; this check keeps the state and its animation from being applied twice.
        if (this.mVBAudio.getVisibility() != View.VISIBLE) {
            applyViewState(2);
        }
    }

    @Override
    public void onPressed(View view) {
        // The bubble's animation doubles as the "playing" flag, so one press toggles playback on
        // or off.
        if (this.mVBAudio.isAnimating()) {
            stopAudition();
        } else {
            startAudition();
        }
    }

    @Override
    public void onReleased(View view) {
    }

    /**
     * Divides the byte size by the given rate; with 8000 a 40000-byte file gives 5.0 seconds. A
     * rate or size of 0 or less gives 0.
     */
    public float calcDurationSeconds(int bitsPerSec, long mediaByteSize) {
        float durationSecond = 0.0f;
        if (bitsPerSec > 0 && mediaByteSize > 0) {
            durationSecond = (float) ((1.0d * mediaByteSize) / ((double) (bitsPerSec * 1)));
        }
        return durationSecond;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mMainView = inflater.inflate(R.layout.fragment_setting_custom_ringtone_record, container, false);
        if (getDialog() != null) {
            // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before the dialog's
            // content is set.
            getDialog().requestWindowFeature(1);
        }
        // initData must run first because initViews shows mName and the click handlers use
        // mAudioPath.
        initData();
        initViews(this.mMainView);
        return this.mMainView;
    }

    @Override
    public void onDestroy() {
        // Releases both players so that recording or playback does not continue after the fragment
        // is gone; both stop methods do nothing when their player is already null.
        stopSoundRecord();
        stopAudition();
        super.onDestroy();
    }

    /**
     * Fills the fields from the arguments, using the same defaults when there are no arguments. It
     * also creates the recording file's parent directory so the recorder has a place to write.
     */
    public final void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.mDeviceID = arguments.getString("device_id", "");
            this.mChannelID = arguments.getInt("channel_id", -1);
            this.mListType = arguments.getInt("list_type", -1);
            this.mRingtoneType = arguments.getInt("ringtone_type", 1);
            this.mFileID = arguments.getInt("file_id", -1);
            this.mTargetFunction = arguments.getInt("target_function", -1);
            this.mName = arguments.getString("ringtone_name", getString(R.string.setting_new_ringtone));
        } else {
            this.mDeviceID = "";
            this.mChannelID = -1;
            this.mListType = -1;
            this.mRingtoneType = 1;
            this.mFileID = -1;
            this.mTargetFunction = -1;
            this.mName = getString(R.string.setting_new_ringtone);
        }
        this.mRecordHasStarted = false;
        this.mIsChangedName = false;
        // Only target function 0 uses the plain record path; every other value, including the
        // default -1, uses the user custom path.
        this.mAudioPath = this.mTargetFunction == 0 ? RECORD_FILE_PATH : USER_CUSTOM_FILE_PATH;
        File file = new File(this.mAudioPath);
        TPLog.d(LOG_TAG, "mAudioPath:" + this.mAudioPath);
        // Directories are created only when the file does not exist yet; the mkdirs result is not
        // checked.
        if (!file.exists()) {
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
            }
        }
    }

    public final void initViews(View view) {
        this.mTVName = (TextView) view.findViewById(R.id.record_tv_name);
        TPViewUtils.setText(this.mTVName, this.mName);
        this.mTVCancel = (TextView) view.findViewById(R.id.record_tv_cancel);
        this.mTVConfirm = (TextView) view.findViewById(R.id.record_tv_confirm);
        this.mTVTime = (TextView) view.findViewById(R.id.record_tv_sound_wave_time);
        this.mTVHintMsg = (TextView) view.findViewById(R.id.record_tv_hint);
        this.mVBAudio = (VoiceBubble) view.findViewById(R.id.record_voice_bubble);
        this.mVBAudio.setOnPressedStateChangeListener(this);
        this.mRecordRTButtonForTalk = (TouchButton) view.findViewById(R.id.record_record_touch_button);
        TPViewUtils.setImageSource(this.mRecordRTButtonForTalk, R.drawable.record_button_image);
        this.mRecordRTButtonForTalk.setCallback(this);
        this.mRecordRTButtonForTalk.setEnabled(true);
        TPViewUtils.setOnClickListenerTo(this, this.mTVCancel, this.mTVConfirm, this.mTVName);
        // Drives the on-screen countdown while recording.
        this.mCountDownTimer = new AbstractCountDownTimer() {
            // For example, 14600 ms left gives (500 + 14600) / 1000 = 15.
            @Override
            public void onTick(long millisUntilFinished) {
                // rounds the remaining time to whole seconds
                SettingCustomRingtoneRecordDialog.this.showRecordCountdown((int) ((500 + millisUntilFinished) / 1000));
            }

            @Override
            public void onFinish() {
                // Reaching the 15-second limit ends the recording the same way a release does.
                SettingCustomRingtoneRecordDialog.this.stopSoundRecord();
                SettingCustomRingtoneRecordDialog.this.applyViewState(2);
            }
        };
        // Starts in state 0, the idle hint with the bubble hidden.
        showInitialHint();
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.record_tv_cancel) {
            dismiss();
        } else if (v.getId() == R.id.record_tv_confirm) {
            File file = new File(this.mAudioPath);
            // A new recording whose file exists is uploaded. Without a new recording, an existing
            // file ID above 0 with a changed name is only renamed. Every other case just closes
            // the dialog.
            if (this.mRecordHasStarted && file.exists()) {
                uploadCustomRingtoneFile();
            } else if (!this.mRecordHasStarted && this.mFileID > 0 && this.mIsChangedName) {
                uploadRecording();
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.record_tv_name) {
            showNameDialog();
        }
    }

    /**
     * 0 is idle, 1 is recording and 2 is playback; other values change nothing.
     */
    public final void applyViewState(int viewState) {
        if (viewState == 0) {
            showInitialHint();
        } else if (viewState == 1) {
            showRecordingState();
        } else if (viewState == 2) {
            showPlaybackState();
        }
    }

    public final void showInitialHint() {
        // 0 and 4 are View.VISIBLE and View.INVISIBLE, so the layout keeps its size when the
        // bubble is hidden.
        TPViewUtils.setVisibility(0, this.mTVTime, this.mTVHintMsg);
        TPViewUtils.setVisibility(4, this.mVBAudio);
        this.mTVTime.setText(getString(R.string.setting_audio_record_time_idle));
        this.mTVHintMsg.setText(getString(R.string.setting_audio_record_rt_talk));
    }

    public final void showRecordingState() {
        TPViewUtils.setVisibility(0, this.mTVTime);
        TPViewUtils.setVisibility(4, this.mVBAudio, this.mTVHintMsg);
        // Shows 15 right away, so the text does not wait for the timer's first tick.
        showRecordCountdown(15);
    }

    public final void showPlaybackState() {
        File file = new File(this.mAudioPath);
        // At 8000, a file under 8000 bytes truncates to 0 seconds and is rejected. A 12000-byte
        // file gives 1.5, shown as (int)(1.5 + 0.5) = 2 seconds.
        if (((int) calcDurationSeconds(8000, file.length())) >= 1) {
            this.mVBAudio.setTimeLength((int) (calcDurationSeconds(8000, file.length()) + 0.5d));
            this.mVBAudio.setVisibility(0);
            this.mVBAudio.startFadeScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 0.5f, 0.5f, 300);
            this.mTVTime.setVisibility(4);
            this.mTVHintMsg.setText(getString(R.string.fw_press_to_audition));
            this.mRecordRTButtonForTalk.setPressed(false);
            TPViewUtils.setVisibility(0, this.mTVHintMsg);
            if (!this.mIsChangedName) {
                // Names the clip after its rounded duration unless the user has already typed a
                // name.
                this.mName = getString(R.string.setting_doorbell_record_name, Integer.valueOf((int) (calcDurationSeconds(8000, file.length()) + 0.5d)));
                this.mTVName.setText(this.mName);
                return;
            }
            return;
        }
        // The toast appears only when a recording actually ran; the state then returns to idle and
        // the too-short file is no longer counted as a recording.
        if (this.mRecordHasStarted) {
            showToast(getString(R.string.setting_audio_record_time_too_short));
        }
        showInitialHint();
        this.mRecordHasStarted = false;
    }

    /**
     * Formats the countdown text and colours the digits of the number inside it.
     */
    public final void showRecordCountdown(int remainingSeconds) {
        String countdownText = String.format(getString(R.string.setting_doorbell_record_audio_time), remainingSeconds);
        String replaceStr = String.valueOf(remainingSeconds);
        this.mTVTime.setText(StringUtils.setColorString(getActivity(), countdownText, replaceStr, R.color.primary_color_b, null));
    }

    public final void startSoundRecord() {
        TPLog.d(LOG_TAG, "startSoundRecord mRecordMediaPlayer " + (this.mRecordMediaPlayer == null) + " " + this.mAudioPath);
        // Usually null here, because stopSoundRecord clears the recorder after each recording.
        if (this.mRecordMediaPlayer == null) {
            this.mRecordMediaPlayer = new TPMediaPlayerV2(this, getContext(), true);
        }
        // Records into mAudioPath as a file URI; the flag is set afterwards so confirm knows a new
        // file was produced.
        this.mRecordMediaPlayer.soundRecordStart("file://" + this.mAudioPath, 210, 8000, 16, 1);
        this.mRecordHasStarted = true;
    }

    /**
     * Stops and releases the recorder, then clears the field. It does nothing when no recorder
     * exists, so a release, the timer finish and onDestroy can all call it.
     */
    public final void stopSoundRecord() {
        TPLog.d(LOG_TAG, "stopSoundRecord mRecordMediaPlayer " + (this.mRecordMediaPlayer == null) + " " + this.mAudioPath);
        TPMediaPlayerV2 tPMediaPlayer = this.mRecordMediaPlayer;
        if (tPMediaPlayer != null) {
            tPMediaPlayer.soundRecordStop();
            tPMediaPlayer.release();
            this.mRecordMediaPlayer = null;
        }
    }

    @Override
    public void onVideoViewAdd(TPTextureGLRenderView textureGLRenderView, TPMediaPlayerV2 player, int channelsID) {
    }

    @Override
    public void onVideoViewRemove() {
    }

    @Override
    public void onVideoUTCTimeUpdate(long utcTime) {
    }

    @Override
    public void onVideoProgressUpdate(long total, long current) {
    }

    /**
     * Natural end of playback goes through stopAudition, which stops the bubble animation and
     * releases the player, so the next press starts from the beginning.
     */
    @Override
    public void onVideoFinished(int jsErrorCode) {
        TPLog.d(LOG_TAG, "onVideoFinished");
        stopAudition();
    }

    /**
     * Starts the bubble animation and plays the recorded file. A new player is built whenever the
     * previous one was released.
     */
    public final void startAudition() {
        TPLog.d(LOG_TAG, "startAudition mTPMediaPlayer " + (this.mTPMediaPlayer == null));
        this.mVBAudio.startVoiceAnimation();
        if (this.mTPMediaPlayer == null) {
            this.mTPMediaPlayer = new TPMediaPlayerV2(this, getContext(), true);
            this.mTPMediaPlayer.setDataSourceUri(this.mAudioPath, 4, true, -1);
            this.mTPMediaPlayer.setRenderHandle(-1, new int[]{-1}, new long[]{TPRenderManager.createRenderHandle()});
        }
        this.mTPMediaPlayer.play(false);
    }

    public final void stopAudition() {
        TPLog.d(LOG_TAG, "stopAudition mTPMediaPlayer " + (this.mTPMediaPlayer == null));
        this.mVBAudio.stopVoiceAnimation();
        TPMediaPlayerV2 tPMediaPlayer = this.mTPMediaPlayer;
        if (tPMediaPlayer != null) {
            tPMediaPlayer.stop();
            this.mTPMediaPlayer.release();
            this.mTPMediaPlayer = null;
        }
    }

    /**
     * Hides this dialog's content while the name editor is open and shows it again when the editor
     * is dismissed. The confirmed name is only stored locally until the main confirm saves it.
     */
    public final void showNameDialog() {
        this.mMainView.setVisibility(4);
        this.mCommonWithPicEditTextDialog = CommonWithPicEditTextDialog.newWithEditContent(getString(R.string.setting_title_please_input_alarm_info), true, false, 3, this.mName);
        this.mCommonWithPicEditTextDialog.setOnDismissListener(new PicEditTextDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                SettingCustomRingtoneRecordDialog.this.mMainView.setVisibility(0);
            }
        });
        this.mCommonWithPicEditTextDialog.setOnConfirmClickListener(new PicEditTextDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(PicEditTextDialog dialog) {
                SettingCustomRingtoneRecordDialog.this.mIsChangedName = true;
                SettingCustomRingtoneRecordDialog.this.mName = dialog.getEditText().getText();
                TPViewUtils.setText(SettingCustomRingtoneRecordDialog.this.mTVName, SettingCustomRingtoneRecordDialog.this.mName);
                dialog.dismiss();
            }
        }).show(getParentFragmentManager(), LOG_TAG);
    }

    /**
     * Acts only when the owner activity is a CommonBaseActivity; otherwise nothing is shown or
     * hidden. showToast and showLoading follow the same rule.
     */
    public final void dismissLoading() {
        if (getDialog() != null) {
            Activity ownerActivity = getDialog().getOwnerActivity();
            if (ownerActivity instanceof CommonBaseActivity) {
                ((CommonBaseActivity) getDialog().getOwnerActivity()).dismissLoading();
            }
        }
    }

    public final void showToast(String text) {
        if (getDialog() != null) {
            Activity ownerActivity = getDialog().getOwnerActivity();
            if (ownerActivity instanceof CommonBaseActivity) {
                ((CommonBaseActivity) getDialog().getOwnerActivity()).showToast(text);
            }
        }
    }

    /**
     * Saves the current name for mFileID. Target function 4 calls the blocking submitVoiceTask on
     * a worker thread with one-element ID and name lists. Every other value goes through
     * setVoiceRecordEnabled, whose handler updates the UI directly.
     */
    public final void uploadRecording() {
        if (this.mTargetFunction == 4) {
            final ArrayList<String> arrayListValues = new ArrayList<>(1);
            arrayListValues.add(String.valueOf(this.mFileID));
            final ArrayList<String> arrayListsName = new ArrayList<>(1);
            arrayListsName.add(this.mName);
            TPThreadUtils.INSTANCE.execute(() -> updateRingtoneInBackground(arrayListValues, arrayListsName));
            return;
        }
        // The boolean argument is true only for target function 0.
        this.mCloudAction.setVoiceRecordEnabled(this.mDeviceID, this.mChannelID, this.mListType, this.mTargetFunction == 0, this.mFileID, this.mName, new ResponseHandler<Unit>() {
            @Override
            public void onResponse(int errorCode, Unit response, String data) {
                SettingCustomRingtoneRecordDialog.this.dismissLoading();
                // On success, shows the saved name, closes the name editor if it was opened and
                // reports the file ID and name to the listener.
                if (errorCode == 0) {
                    TPViewUtils.setText(SettingCustomRingtoneRecordDialog.this.mTVName, SettingCustomRingtoneRecordDialog.this.mName);
                    if (SettingCustomRingtoneRecordDialog.this.mCommonWithPicEditTextDialog != null) {
                        SettingCustomRingtoneRecordDialog.this.mCommonWithPicEditTextDialog.dismiss();
                    }
                    if (SettingCustomRingtoneRecordDialog.this.mOnRingtoneSavedListener != null) {
                        SettingCustomRingtoneRecordDialog.this.mOnRingtoneSavedListener.onRingtoneSaved(SettingCustomRingtoneRecordDialog.this, String.valueOf(SettingCustomRingtoneRecordDialog.this.mFileID), SettingCustomRingtoneRecordDialog.this.mName);
                        return;
                    }
                    return;
                }
                SettingCustomRingtoneRecordDialog.this.showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
            }

            @Override
            public void onRequest() {
            }
        });
    }

    /**
     * Rejects a missing or empty file before showing the loading indicator, so no indicator is
     * left open. It then chooses cloud upload for ringtone type 2 and device upload otherwise.
     */
    public final void uploadCustomRingtoneFile() {
        File file = new File(this.mAudioPath);
        if (!file.exists() || file.length() <= 0) {
            showToast(getString(R.string.setting_audio_duration_limit));
            return;
        }
        TPLog.d(LOG_TAG, "uploadCustomRingtoneFile " + this.mAudioPath);
        showLoading();
        if (this.mRingtoneType == 2) {
            CloudVoiceConfigBean cloudVoiceConfigBean = CloudVoiceConfigBean.getDefault();
            // Target function 5 changes only the usage field of the default cloud config.
            if (this.mTargetFunction == 5) {
                cloudVoiceConfigBean.setUsage("2");
            }
            this.mCloudAction.downloadCloudVoice(this.mName, this.mAudioPath, CommonHelper.getOrCreateUuid(getContext()), cloudVoiceConfigBean, (status, errorCode, longParam, remoteFilePath) -> onCloudVoiceUploaded(status, errorCode, longParam, remoteFilePath));
            return;
        }
        // The ID callback stores the ID the device assigns, and the status callback later reports
        // completion or failure.
        this.mDownloadCtrl.uploadDeviceMediaWithId(this.mDeviceID, this.mChannelID, this.mListType, this.mAudioPath, this.mTargetFunction, this.mFileID, fileId -> onUploadIdReceived(fileId), (errorCode, intParam1, intParam2, intParam3, intParam4) -> onDownloadStatusChanged(errorCode, intParam1, intParam2, intParam3, intParam4));
    }

    public final void showLoading() {
        if (getDialog() != null) {
            Activity ownerActivity = getDialog().getOwnerActivity();
            if (ownerActivity instanceof CommonBaseActivity) {
                ((CommonBaseActivity) getDialog().getOwnerActivity()).showLoadingText("");
            }
        }
    }

    @Override
    public void onResume() {
        TrackProxy.INSTANCE.showFragment(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        TrackProxy.INSTANCE.hideFragment(this);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        TrackProxy.INSTANCE.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStart() {
        super.onStart();
        setupWindow();
    }

    /**
     * Runs in onStart, when the dialog window exists. It makes the window full width (-1) and
     * content height (-2), anchors it to the bottom (80 is Gravity.BOTTOM), dims the content
     * behind it, and blocks back-press and outside-touch cancel, so only the dialog's own buttons
     * close it.
     */
    public final void setupWindow() {
        Window window;
        if (!(getDialog() == null || (window = getDialog().getWindow()) == null)) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = -1;
            layoutParams.height = -2;
            window.getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.gravity = 80;
            layoutParams.dimAmount = 0.3f;
            window.setWindowAnimations(R.style.imageDialogAnimation);
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Only the first listener is kept; later calls leave it unchanged. Returns this so calls can
     * be chained.
     */
    public SettingCustomRingtoneRecordDialog setRingtoneSavedListener(OnRingtoneSavedListener ringtoneSavedListener) {
        if (this.mOnRingtoneSavedListener == null) {
            this.mOnRingtoneSavedListener = ringtoneSavedListener;
        }
        return this;
    }

    /**
     * Stores the assigned ID so the following rename step and the listener use it.
     */
    private void onUploadIdReceived(int fileId) {
        TPLog.d(LOG_TAG, "id callback  uploadCustomRingtoneFile id ->" + fileId + " thread:" + Thread.currentThread().getName());
        this.mFileID = fileId;
    }

    /**
     * Runs on the main thread after submitVoiceTask and mirrors the success and error handling of
     * the setVoiceRecordEnabled handler.
     */
    private void handleSaveResult(int errorCode) {
        dismissLoading();
        if (errorCode == 0) {
            TPViewUtils.setText(this.mTVName, this.mName);
            if (this.mCommonWithPicEditTextDialog != null) {
                this.mCommonWithPicEditTextDialog.dismiss();
            }
            if (this.mOnRingtoneSavedListener != null) {
                this.mOnRingtoneSavedListener.onRingtoneSaved(this, String.valueOf(this.mFileID), this.mName);
                return;
            }
            return;
        }
        showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
    }

    /**
     * Status 5 means finished and 6 means failed, with intParam1 carrying the error code on
     * failure; every other status is only logged. The handling is posted to mTVConfirm so it runs
     * on that view's UI thread.
     */
    private void onDownloadStatusChanged(int errorCode, int intParam1, long intParam2, String stringParam, long longParam) {
        TPLog.d(LOG_TAG, "download callback status:" + errorCode + "-" + intParam1 + " thread:" + Thread.currentThread().getName());
        if (errorCode == 5) {
            this.mTVConfirm.post(() -> onDownloadFinished(intParam1));
        } else if (errorCode == 6) {
            this.mTVConfirm.post(() -> onDownloadFailed(intParam1));
        }
    }

    /**
     * After a successful upload the save continues with uploadRecording, which applies the name to
     * the file ID. On failure, the listed codes get specific messages and any other code gets the
     * network error text.
     */
    public final void handleRecordResult(boolean isEditableForUpload, int errorCode) {
        if (isEditableForUpload) {
            uploadRecording();
        } else {
            dismissLoading();
            if (errorCode == -52409 || errorCode == -600713) {
                showToast(getString(R.string.setting_audio_upload_failed));
            } else if (errorCode == -52420) {
                if (this.mTargetFunction == 4) {
                    // The 10 fills the limit placeholder in the message.
                    showToast(getString(R.string.setting_siren_custom_ringtones_reach_upper_limit, 10));
                } else {
                    showToast(getString(R.string.setting_audio_reach_limit));
                }
            } else if (errorCode == -52421) {
                showToast(getString(R.string.setting_audio_duration_limit));
            } else if (errorCode == -52422) {
                showToast(getString(R.string.setting_audio_size_limit));
            } else {
                showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
            }
        }
    }

    private void onDownloadFinished(int fileId) {
        // The value passed through is ignored on this path, because the true branch goes straight
        // to uploadRecording.
        handleRecordResult(true, fileId);
    }

    private void onDownloadFailed(int errorCode) {
        handleRecordResult(false, errorCode);
    }

    /**
     * Receives the saved file's ID: mFileID as a string for device saves, the remote file path for
     * cloud saves.
     */
    public interface OnRingtoneSavedListener {
        void onRingtoneSaved(SettingCustomRingtoneRecordDialog fragment, String fileId, String name);
    }

    /**
     * Runs on the TPThreadUtils executor because submitVoiceTask returns its result directly; the
     * result is posted back to mTVConfirm's thread.
     */
    private void updateRingtoneInBackground(ArrayList<String> arrayList, ArrayList<String> arrayList2) {
        int errorCode = this.mCloudAction.submitVoiceTask(this.mDeviceID, this.mChannelID, this.mListType, arrayList, arrayList2);
        this.mTVConfirm.post(() -> handleSaveResult(errorCode));
    }

    /**
     * On success, deletes the local temp file, renames the cloud file to mName and then reports
     * the remote path as the file ID. The rename's own error code is not checked, so the listener
     * is called either way. Failures are posted to handleUploadError.
     */
    private void onCloudVoiceUploaded(int status, int errorCode, long longParam, String remoteFilePath) {
        TPLog.d(LOG_TAG, "callback  devCloudReqUploadCloudVoice intParam: ->" + errorCode + " currentPath:" + remoteFilePath);
        if (errorCode == 0) {
            if (!new File(this.mAudioPath).delete()) {
                TPLog.d(LOG_TAG, "local customRingtoneFile delete failed");
            }
            SettingAudioManagerImp.INSTANCE.renameCloudAudio(remoteFilePath, this.mName, new ResponseHandler<String>() {
                @Override
                public void onResponse(int errorCode, String response, String data) {
                    SettingCustomRingtoneRecordDialog.this.mTVName.post(() -> handleResult(remoteFilePath));
                }

                private void handleResult(String fileId) {
                    SettingCustomRingtoneRecordDialog.this.dismissLoading();
                    if (SettingCustomRingtoneRecordDialog.this.mOnRingtoneSavedListener != null) {
                        SettingCustomRingtoneRecordDialog.this.mOnRingtoneSavedListener.onRingtoneSaved(SettingCustomRingtoneRecordDialog.this, fileId, SettingCustomRingtoneRecordDialog.this.mName);
                    }
                }

                @Override
                public void onRequest() {
                }
            });
            return;
        }
        this.mTVName.post(() -> handleUploadError(errorCode));
    }

    /**
     * Maps two cloud error codes to their own messages; 10 fills the limit placeholder. Other
     * codes show the network error text.
     */
    private void handleUploadError(int errorCode) {
        dismissLoading();
        if (errorCode == -84007) {
            showToast(getString(R.string.setting_cloud_voice_reach_upper_limit, 10));
        } else if (errorCode == -600615) {
            showToast(getString(R.string.setting_cloud_voice_size_limit));
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
    }
}
