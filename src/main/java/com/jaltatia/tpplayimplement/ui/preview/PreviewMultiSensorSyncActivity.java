/*
 * Runs a live preview of one device's two sensor channels side by side, each in its own player
 * window of the app-wide preview window controller. onCreate runs initData before initViews.
 * initData registers this screen with the controller, sets up the two windows through
 * updateWindowConfigs and picks the current window, and the views built afterwards read those
 * window devices. Player status arrives through onStatusChange and is folded from both windows
 * into one set of tab-bar and feature-bar states. Each request sent to the device stores its id in
 * a field, and PreviewEventHandler matches incoming events against those fields. viewMode, changed
 * by switchOptionMode, decides whether the motor, audio or plain feature panel is shown, and the
 * manual-alarm countdown is kept in app config as an end time in seconds, so it can be rebuilt
 * after the screen is recreated.
 */
package com.jaltatia.tpplayimplement.ui.preview;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;

import com.melsaro.ipc.R;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.PresetBean;
import com.jaltatia.tplibcomm.bean.VideoConfigureBean;
import com.jaltatia.tpplayimplement.ui.preview.BasePreviewActivity;
import tab.TabHolder;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.util.timer.AbstractCountDownTimer;
import com.jaltatia.uifoundation.view.DragableLocator;
import com.jaltatia.ipc.common.EventHandlerFactory;
import com.jaltatia.uifoundation.view.JoyStick;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.button.TouchButton;
import com.jaltatia.uifoundation.viewpager.VideoPager;
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar;
import com.jaltatia.tpplayimplement.WindowController;
import com.jaltatia.tplibcomm.ui.dialog.BaseCustomLayoutDialog;
import com.jaltatia.tplibcomm.ui.dialog.CustomLayoutDialog;
import dialogview.DialogContentBinder;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.tplibcomm.ui.view.FeatureController;
import com.jaltatia.ipc.util.AppEventUtil;
import app.utils.CommonHelper;
import com.jaltatia.tpplayimplement.ui.preview.PresetAddDialog;
import com.jaltatia.tpplayimplement.ui.preview.PreviewCloudFragment;
import com.jaltatia.tpplayimplement.ui.preview.PreviewMotorCruiseFragment;
import com.jaltatia.tpplayimplement.ui.preview.PreviewPresetFragment;
import com.jaltatia.image.PictureUtils;
import com.jaltatia.phone.permission.PermissionsUtils;
import com.jaltatia.media.jni.TPPlayerDisplayUtils;
import me.JoyStickListener;
import app.common.HomeTab;
import com.jaltatia.tpalbumimplmodule.ui.AlbumActivity;
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingActivity;
import com.jaltatia.tpplayimplement.ui.playback.PlaybackSyncActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Besides the base screen, it listens to feature-bar clicks, press and release of touch buttons
 * (zoom and half duplex), the audio permission result and preset-list selection events. It
 * implements two joystick interfaces, and the second one forwards each callback to the matching
 * method of the first, so both sticks drive the same motor code.
 */
public class PreviewMultiSensorSyncActivity extends EventHandlerFactory implements FeatureController.FeatureClickListener, TouchButton.OnUpdateButtonStatus, PermissionsUtils.PermissionListener,
        PreviewPresetFragment.PresetEventListener, JoyStick.DirectionEventListener, JoyStickListener {
    public static final String TAG = PreviewMultiSensorSyncActivity.class.getSimpleName();
    /**
     * Serves as the length of the volume-panel fades and transitions and as the delay before the
     * click guard is re-enabled after a preset-add reply.
     */
    private static final int ANIM_DURATION_MS = 200;
    /**
     * Tag under which the delete-preset confirmation is shown, so dismissDialogs can find it again
     * in the fragment manager.
     */
    private static final String DELETE_PRESET_CONFIRM_TAG = "delete_preset_confirm_dialog";

    /**
     * Maps each pending motor-move request id to the device, channel and direction it targeted.
     * moveMotor fills it, the event handler removes one entry per reply and stopMotorMovement
     * clears it, so a reply whose id is no longer present is ignored.
     */
    private SparseArray<MotorRequest> motorRequests = new SparseArray<>();

    private ImageView motorPackUpIv;
    private ImageView addPresetIv;
    private TextView renameTv;
    private TextView deleteTv;
    private TextView completeTv;
    private View presetTabLayout;
    private View cloudTabLayout;
    private View cruiseTabLayout;
    private FeatureController featureController;
    private JoyStick joyStick;
    private TextView audioNoticeTv;
    private ImageView vadIv;
    private TouchButton halfDuplexButton;
    private ImageView switchAudioModeIv;
    private VolumeSeekBar microphoneVolumeSeekBar;
    private VolumeSeekBar speakerVolumeSeekBar;
    private TPSettingCheckBox playCheckBox;
    private TPSettingCheckBox soundCheckBox;
    private TPSettingCheckBox qualityCheckBox;
    private ImageView switchToPortIv;

    /**
     * Window index that drives the feature bar and the motor, preset and alarm requests. It starts
     * as the audio player index in initData, changes on a single click on the other cell, and
     * getCurrentWindowIndex returns it.
     */
    private int currentWindow;
    /**
     * Toggled by the adjust-volume button. It is cleared when the audio panel is reset or when
     * fetching the volume fails, and applyVolumeSupport reads it to choose between fading the
     * panel in and animating it out.
     */
    private boolean volumeAdjustShown;
    /**
     * Mirrors whether the stored alarm end time lies in the future. It is re-read in initData,
     * onResume and updateSupportFeature, cleared by the countdown's onFinish, and flipped only
     * after a successful manual-alarm reply.
     */
    private boolean alarmOn = false;
    private AbstractCountDownTimer alarmCountDownListener;
    private int manualAlarmRequestId;
    /**
     * Ids of the running zoom-in and zoom-out requests, with -1 meaning none. stopMotor resets
     * both to -1, and onCellDeselected uses the -1 test to decide whether a zoom has to be
     * stopped.
     */
    private int zoomInRequestId = -1;
    private int zoomOutRequestId = -1;

    /**
     * True while the user drags the fisheye locator or while an absolute-move request it caused is
     * pending. onLocatorUpdate skips redrawing the locator while it is true, so player status
     * cannot move the marker under the finger.
     */
    private boolean fishEyeLocating;
    /**
     * The delayed stop for the last PTZ tap. Each new tap cancels it and replaces it with a new
     * timer.
     */
    private Timer motorStopTimer;
    private int manualCalibrateRequestId;
    private int presetAddRequestId;

    /**
     * Holds the reset dialog while it is open. Both of its buttons dismiss it and clear the field.
     */
    private CustomLayoutDialog resetDialog;
    private int modifyPresetRequestId;
    private int allPresetRequestId;
    /**
     * Set when a preset add starts. It is cleared when the add request cannot be sent or when its
     * reply arrives.
     */
    private boolean presetAdding;
    private int audioVolumeRequestId;
    private int volumeRequestId;
    private int[] windowStates;

    private int voiceCallModeRequestId;
    private int fishEyeRequestId;
    private TextView alarmCountdownTv;
    private TPSettingCheckBox alarmCheckBox;
    private int tourInfoRequestId;
    private int recordTime;

    private int lensMaskRequestId;

    private ConstraintLayout snapshotLayout;
    private ConstraintLayout audioLayout;
    private String presetName;
    private String presetDescription;

    /**
     * Window indices the controller returned for the device's channel [0] and channel [1]. Actions
     * that concern the pair pass both indices in one array, and getCellIndex maps the second
     * window to cell 1 and any other index to cell 0.
     */
    private int firstWindowIndex;
    private int secondWindowIndex;

    /**
     * Hides the snapshot panel and its record icon, but only if the panel is still visible when
     * the delayed run comes.
     */
    protected Runnable hideSnapshotRunnable = new Runnable() {
        @Override
        public void run() {
            if (snapshotLayout.getVisibility() == View.VISIBLE) {
                ViewUtils.setVisibility(View.GONE,
                        new View[]{snapshotLayout, findViewById(R.id.snapshot_record_icon_iv)});
            }
        }
    };

    /**
     * Records the target of one motor-move request, so its reply can find the window that shows
     * that device and channel even if the current window changed in between.
     */
    private class MotorRequest {
        long deviceId;
        int channelId;
        JoyStick.Direction direction;

        public MotorRequest(long deviceId, int channelId, JoyStick.Direction direction) {
            this.deviceId = deviceId;
            this.channelId = channelId;
            this.direction = direction;
        }
    }

    /**
     * Receives app events on the main thread and matches event.id against the request-id fields.
     * The motor and authentication checks run on their own; the remaining checks form one else-if
     * chain, so each event reaches at most one of them, in chain order. Most branches treat param0
     * of 0 as success and pass param1 to getErrorMessage for the toast.
     */
    class PreviewEventHandler extends AppEventSubscriber {

        PreviewEventHandler() {
            super();
        }

        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (motorRequests.indexOfKey(event.id) >= 0) {
                MotorRequest request = motorRequests.get(event.id);
                int oWindow = -1;
                // Scans window indices 0 to 63 and stops at the first window whose device id and
                // channel both match the request. If none matches, oWindow stays -1 and the cell
                // is left untouched.
                for (int i = 0; i < 64; i++) {
                    if (getWindowDevice(i).getDeviceID() == request.deviceId && windowController.getChannelId(i) == request.channelId) {
                        oWindow = i;
                        break;
                    }
                }
                if (oWindow >= 0) {
                    JoyStick.Direction direction = request.direction;
                    // param0 0 shows the direction with the flag false; param0 -10 with lparam
                    // -64304 shows it with the flag true; param0 -10 with lparam -64303 shows an
                    // error toast. Any other result changes nothing on the cell.
                    if (event.param0 == 0) {
                        cellAdapter.getVideoCellView(getCellIndex(oWindow)).showMotorDirection(direction, false);
                    } else if (event.param0 == -10 && event.lparam == -64304L) {
                        cellAdapter.getVideoCellView(getCellIndex(oWindow)).showMotorDirection(direction, true);
                    } else if (event.param0 == -10 && event.lparam == -64303L) {
                        showTipsToast(appContext.getErrorMessage(event.param1), true);
                    }
                }
                // The reply buffer is logged and the id is dropped whatever the result, including
                // when no window matched.
                Logger.info(TAG, new String(event.buffer));
                motorRequests.remove(event.id);
            }
            // On success the authentication flag is stored for the current window's device and
            // operation 0 is sent to both windows. On failure onAuthenticationFailed takes over.
            if (authRequestId == event.id) {
                dismissLoading();
                if (event.param0 == 0) {
                    appContext.AppConfigUpdateIsAuthenticationCompleted(true, getWindowDevice(getCurrentWindowIndex()).getDeviceID());
                    windowController.doOperation(new int[]{firstWindowIndex, secondWindowIndex}, 0);
                } else {
                    onAuthenticationFailed();
                }
            }
            if (event.id == voiceCallModeRequestId) {
                dismissLoading();
                if (event.param0 == 0) {
                    // The mode is read back from the device bean at the time the reply arrives.
                    // The microphone is then restarted on the audio player window with that mode,
                    // and for mode 1 operation 140 follows at once, as in the automatic start in
                    // handleMicrophonePlayerStatus.
                    int mode = getWindowDevice(getAudioPlayerIndex()).getVoiceCallMode();
                    updateAudioMode(mode);
                    windowController.startMicrophone(getAudioPlayerIndex(), getWindowDevice(getAudioPlayerIndex()).getVoiceCallMode(), 0, -1);
                    if (mode == 1) {
                        windowController.doOperation(new int[]{getAudioPlayerIndex()}, 140);
                    }
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (audioVolumeRequestId == event.id) {
                dismissLoading();
                if (event.param0 == 0) {
                    DeviceBean device = getCurrentDevice();
                    setVolumeButtonIcon(true, true);
                    applyVolumeSupport(device);
                    updateVolumeViews(device);
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                    volumeAdjustShown = false;
                    setVolumeButtonIcon(false, true);
                }
            } else if (volumeRequestId == event.id) {
                dismissLoading();
                if (event.param0 != 0) {
                    showToast(appContext.getErrorMessage(event.param1));
                } else {
                    updateVolumeViews(getCurrentDevice());
                }
            } else if (event.id == fishEyeRequestId) {
                fishEyeLocating = false;
            } else if (event.id == thumbDownloadRequestId) {
                if (event.param0 == 5) {
                    showSnapshotPreview(true, appContext.downloaderGetCachedVideoThumb(thumbDownloadId));
                } else if (event.param0 == 6) {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (presetAddRequestId == event.id) {
                dismissLoading();
                // The count is taken before any reload. For a failure with lparam -64306, tour
                // infos are reloaded when the count is below 276 on PTZ devices or below 8 on
                // others. For example, a non-PTZ device with 5 presets reloads and one with 8 does
                // not.
                int presetCount = getPresetList().size();
                if (event.param0 == 0) {
                    PreviewPresetFragment fragment =
                            (PreviewPresetFragment)
                                    getSupportFragmentManager().findFragmentByTag(PreviewPresetFragment.TAG);
                    if (fragment != null) {
                        fragment.reloadPresets(true);
                    }
                    showToast(getString(R.string.preview_preset_add_success));
                } else {
                    if (event.lparam == -64306L) {
                        if (getWindowDevice(getCurrentWindowIndex()).isSupportPtz()) {
                            if (presetCount < 276) {
                                loadTourInfos();
                            }
                        } else if (presetCount < 8) {
                            loadTourInfos();
                        }
                    }
                    showToast(appContext.getErrorMessage(event.param1));
                }

                // new Handler() binds to the looper of the thread that runs this handler, the main
                // thread here, so the click guard comes back 200 ms later on the UI thread.
                // presetAdding is cleared at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickGuard.enable();
                    }
                }, ANIM_DURATION_MS);
                presetAdding = false;
            } else if (event.id == lensMaskRequestId) {
                dismissLoading();
                if (event.param0 != 0) {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (event.id == manualCalibrateRequestId) {
                isCalibrating = false;
                if (isLandscape()) {
                    ViewUtils.setVisibility(View.VISIBLE, new View[]{findViewById(R.id.preview_motor_reset_iv)});
                    ViewUtils.setVisibility(View.GONE, new View[]{findViewById(R.id.preview_motor_resetting_iv)});
                }
                if (event.param0 == 0) {
                    showToast(getResources().getString(R.string.preview_motor_reset_success));
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
                PreviewCloudFragment fragment =
                        (PreviewCloudFragment) getSupportFragmentManager().findFragmentByTag(PreviewCloudFragment.TAG);
                if (fragment != null) {
                    fragment.updateMotorResetVisibility(false);
                }
            } else if (allPresetRequestId == event.id
                    || tourInfoRequestId == event.id) {
                dismissLoading();

                if (event.param0 != 0) {
                    showToast(appContext.getErrorMessage(event.param1));
                } else {
                    PreviewPresetFragment fragment =
                            (PreviewPresetFragment)
                                    getSupportFragmentManager().findFragmentByTag(PreviewPresetFragment.TAG);
                    if (fragment != null) {
                        fragment.reloadPresets(true);
                    }
                }
            } else if (modifyPresetRequestId == event.id) {
                dismissLoading();
                if (event.param0 == 0) {
                    PreviewPresetFragment fragment = (PreviewPresetFragment)
                            getSupportFragmentManager().findFragmentByTag(PreviewPresetFragment.TAG);
                    if (fragment != null) {
                        fragment.reloadPresets(false);
                        fragment.setSelectionMode(false);
                    }
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (event.id == manualAlarmRequestId) {
                dismissLoading();
                if (event.param0 == 0) {
                    // alarmOn still holds the state from before the request. When it is true the
                    // alarm was just stopped: the countdown is cancelled and the end time is saved
                    // as now, which makes isAlarmRunning false because it needs an end strictly
                    // later than now.
                    if (alarmOn) {
                        alarmCountDownListener.cancel();
                        saveAlarmEndTime(System.currentTimeMillis() / 1000L);
                        if (isLandscape()) {
                            alarmCheckBox.setChecked(false);
                            alarmCountdownTv.setText("");
                        } else {
                            featureController.updateFeature(15, true, false, "", 10).syncSnapshot();
                        }
                    } else {
                        // Otherwise param1 is taken as the countdown length in seconds. For 30,
                        // the text shows "30", the saved end time is now plus 30 and the countdown
                        // runs 30000 ms in 1000 ms ticks.
                        if (isLandscape()) {
                            alarmCheckBox.setChecked(true);
                            alarmCountdownTv.setText(String.valueOf(event.param1));
                        } else {
                            featureController.updateFeature(15, true, true, String.valueOf(event.param1), 10).syncSnapshot();
                        }
                        saveAlarmEndTime(System.currentTimeMillis() / 1000L + event.param1);
                        startAlarmCountdown(event.param1 * 1000, 1000L);
                    }
                    // Flipped only inside the success branch, so a failed request leaves the alarm
                    // state as it was.
                    alarmOn = !alarmOn;
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (event.id == zoomInRequestId) {
                handleZoomEvent(event, true);
            } else if (event.id == zoomOutRequestId) {
                handleZoomEvent(event, false);
            }
        }
    }

    /**
     * Enabled and checked flags for one button. Both default to false, so new ButtonState() is a
     * disabled, unchecked button, and the one-argument constructor sets only enabled.
     */
    class ButtonState {
        boolean enabled = false;
        boolean checked = false;
        String text = "";

        public ButtonState(boolean enabled, boolean checked) {
            this.enabled = enabled;
            this.checked = checked;
        }

        public ButtonState() {

        }

        public ButtonState(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Removing the queued runnable first keeps a single hide pending, so each new snapshot
     * restarts the 2000 ms window instead of being closed early by an older timer.
     */
    @Override
    protected void scheduleHideSnapshot() {
        mainHandler.removeCallbacks(hideSnapshotRunnable);
        mainHandler.postDelayed(hideSnapshotRunnable, 2000L);
    }

    /**
     * initData must come before initViews, since the title bar, the feature checks and the volume
     * sliders read the window devices that initData sets up.
     */
    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
        initViews();
    }

    private void initData(Bundle savedInstanceState) {
        // Six tab slots indexed by tab number. initMotorViews fills slots 0, 1 and 5, and
        // motorTabIndex -1 means no tab is selected.
        motorTabs = new TabHolder[6];
        motorTabIndex = -1;
        windowStates = new int[2];
        for (int i = 0; i < 2; i++) {
            windowStates[i] = 1;
        }

        // The controller comes from the app context. Registering this screen as its listener is
        // what routes player status to onStatusChange.
        windowController = IPCApplication.instance.getAppContext().getPreviewWindowController();
        windowController.setWindowControllerListener(this);
        windowController.setPreviewType(2, true);
        appContext.AppConfigSetListType(listType);
        // Click guard starts disabled. Within this class it is re-enabled by the delayed runnable
        // after a preset-add reply.
        clickGuard.disable();

        // The alarm state is taken from the stored end time, so a countdown started before the
        // screen was recreated is seen as still running.
        alarmOn = isAlarmRunning();
        // The portrait branches check featureController for null because this timer exists before
        // initViews runs. Each tick shows whole seconds left, for example 9500 ms left shows "9".
        alarmCountDownListener = new AbstractCountDownTimer() {
            @Override
            public void onTick(long timeLeftMillis) {
                if (isLandscape()) {
                    alarmCheckBox.setChecked(alarmOn);
                    alarmCountdownTv.setText(String.valueOf(timeLeftMillis / 1000L));
                } else if (featureController != null) {
                    featureController.updateFeature(15, true, alarmOn, String.valueOf(timeLeftMillis / 1000L), 10).syncSnapshot();
                }
            }

            // The end time is saved as now, so isAlarmRunning reports false from here on, and the
            // alarm shows as off.
            @Override
            public void onFinish() {
                saveAlarmEndTime(System.currentTimeMillis() / 1000L);
                alarmOn = false;
                if (isLandscape()) {
                    alarmCheckBox.setChecked(alarmOn);
                    alarmCountdownTv.setText("");
                } else if (featureController != null) {
                    featureController.updateFeature(15, true, alarmOn, "", 10).syncSnapshot();
                }
            }
        };
        presetAdding = false;
        // updateWindowConfigs sets firstWindowIndex and secondWindowIndex, which
        // getAudioPlayerIndex needs. At this point currentWindow still holds its default 0, so
        // that call reads window 0's main channel, and its result becomes both the controller's
        // selected window and currentWindow.
        updateWindowConfigs();
        windowController.setSelectedWindow(getAudioPlayerIndex());
        currentWindow = getAudioPlayerIndex();
    }

    private void initViews() {
        setContentView(R.layout.activity_preview_double_sync);

        initTitleBar();

        initVideoPager();

        initTabBarViews();

        initFeatureController();

        initMotorViews();

        initAudioViews();

        initSnapshotLayout();

        // Runs after the tab, motor and audio views are found, because it sets their visibility
        // and rebuilds the feature bar. initPortraitViews runs only in portrait.
        updateSupportFeature();   //refresh buttons
        if (!isLandscape()) {
            initPortraitViews();
        }

        initVolumeSeekBars();

        initFlowViews();

        // The title centre, the concealable tab bar and the flow layout start out shown.
        showConcealableViews(false, new View[]{findViewById(R.id.title_bar_center_layout),
                findViewById(R.id.concealable_tab_bar_layout), previewFlowLayout});

        // Fills the flow text from the controller's current receive speed and total received data.
        CommonHelper.setStorageUsageText(flowSizeText, this, windowController.getDataReceivedSpeed(), windowController.getDataReceived());
    }

    private void initVideoPager() {
        videoPager = (VideoPager) findViewById(R.id.sync_preview_video_pager);
        // The adapter serves two cells, cell 0 for the first window and cell 1 for the second.
        cellAdapter = new BasePreviewActivity.VideoCellPagerAdapter(this, this, 2);

        initWindowLayout(2, 2, 1);
        videoPager.setMeasureType(1);
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.sync_preview_title_bar);
        titleBar.updateDividerVisibility(View.GONE)
                .updateBackgroundResource(R.drawable.shape_gradient_title_bar)
                .updateLeftImage(R.drawable.selector_titlebar_back_dark, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                })
                .updateRightImage(R.drawable.selector_titlebar_setting_icon_dark, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click re-checks the setting support even though the icon is hidden
                        // when it is missing.
                        if (viewConfig.isSupportSetting()) {
                            openDeviceSetting();
                        }
                    }
                });
        titleBar.getRightImage().setVisibility(viewConfig.isSupportSetting() ? View.VISIBLE : View.GONE);
        titleBar.updateCenterText(getCurrentDevice().getAlias(), getResources().getColor(R.color.white));
    }

    /**
     * The three tab-bar check boxes route their clicks to onClick.
     */
    protected void initTabBarViews() {
        playCheckBox = (TPSettingCheckBox) findViewById(R.id.tab_bar_play_iv);
        soundCheckBox = (TPSettingCheckBox) findViewById(R.id.tab_bar_sound_iv);
        qualityCheckBox = (TPSettingCheckBox) findViewById(R.id.tab_bar_switch_quality_iv);
        ViewUtils.setOnClickListener(this, new View[]{playCheckBox, soundCheckBox, qualityCheckBox});
    }

    /**
     * featureController is null-checked before use here.
     */
    private void initFeatureController() {
        featureController = (FeatureController) findViewById(R.id.sync_preview_feature_controller);
        if (featureController != null) {
            featureController.setClickListener(this)
                    .setDefaultStyle(false);
        }
    }

    /**
     * Slot 0 takes the cloud tab views, slot 1 the preset tab and slot 5 the panorama tab. The
     * cruise tab layout selects slot 5 in onClick.
     */
    private void initMotorViews() {
        motorTabs[0] = new TabHolder((TextView) findViewById(R.id.preview_motor_tab_cloud_tv),
                (ImageView) findViewById(R.id.preview_motor_tab_cloud_iv));
        motorTabs[1] = new TabHolder((TextView) findViewById(R.id.preview_motor_tab_preset_tv),
                (ImageView) findViewById(R.id.preview_motor_tab_preset_iv));
        motorTabs[5] = new TabHolder((TextView) findViewById(R.id.preview_motor_tab_panorama_tv),
                (ImageView) findViewById(R.id.preview_motor_tab_panorama_iv));
        presetTabLayout = findViewById(R.id.preview_motor_tab_preset_layout);
        cloudTabLayout = findViewById(R.id.preview_motor_tab_cloud_layout);
        cruiseTabLayout = findViewById(R.id.preview_motor_tab_cruise_layout);
        joyStick = (JoyStick) findViewById(R.id.preview_motor_joystick);
        motorPackUpIv = (ImageView) findViewById(R.id.preview_motor_pack_up_iv);
        addPresetIv = (ImageView) findViewById(R.id.preview_motor_add_preset_iv);
        renameTv = (TextView) findViewById(R.id.preview_preset_rename);
        deleteTv = (TextView) findViewById(R.id.preview_preset_delete);
        completeTv = (TextView) findViewById(R.id.preview_preset_complete);

        // All motor tabs, the pack-up and add-preset icons and the three selection-mode actions
        // route their clicks to onClick.
        ViewUtils.setOnClickListener(this,
                new View[]{cloudTabLayout, presetTabLayout, cruiseTabLayout, motorPackUpIv, addPresetIv, completeTv, deleteTv, renameTv});
        if (joyStick != null) {
            joyStick.setIDirectionEventListener(this);
        }
    }

    private void initAudioViews() {
        audioLayout = (ConstraintLayout) findViewById(R.id.sync_preview_audio_layout);
        switchAudioModeIv = (ImageView) findViewById(R.id.preview_switch_audio_mode_iv);
        halfDuplexButton = (TouchButton) findViewById(R.id.preview_half_duplex_iv);
        halfDuplexButton.setCallback(this);
        vadIv = (ImageView) findViewById(R.id.preview_vad_iv);
        audioNoticeTv = (TextView) findViewById(R.id.preview_audio_notice_tv);
        switchToPortIv = (ImageView) findViewById(R.id.preview_switch_to_port_iv);

        ViewUtils.setOnClickListener(this, new View[]{
                findViewById(R.id.preview_audio_pack_up_iv),
                switchAudioModeIv, vadIv, switchToPortIv});

        // The flow layout and its size text are found here. The text gets a black shadow with
        // radius 2 px and the dimen offsets.
        previewFlowLayout = findViewById(R.id.sync_preview_flow_layout);
        flowSizeText = (TextView) findViewById(R.id.sync_preview_flow_size_tv);
        flowSizeText.setShadowLayer(2.0f, getResources().getDimension(R.dimen.text_shadow_x_offset),
                getResources().getDimension(R.dimen.text_shadow_y_offset),
                getResources().getColor(R.color.black_54));
    }

    /**
     * Tapping the snapshot panel opens the album.
     */
    private void initSnapshotLayout() {
        snapshotLayout = (ConstraintLayout) findViewById(R.id.sync_snapshot_picture_layout);
        snapshotLayout.setBackground(getResources().getDrawable(R.drawable.background_video_snapshot));
        snapshotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumActivity.start(PreviewMultiSensorSyncActivity.this, 0);
            }
        });
    }

    private void initVolumeSeekBars() {
        // The device is captured once when the bars are set up, so later slider changes go to this
        // device whatever window becomes current.
        final DeviceBean device = getCurrentDevice();
        microphoneVolumeSeekBar = (VolumeSeekBar) findViewById(R.id.preview_microphone_volume_seekbar);
        // Dragging only updates the percent label. The request is sent when the touch ends, and
        // both bars share volumeRequestId, whose reply refreshes the views.
        microphoneVolumeSeekBar.setResponseOnTouch(new VolumeSeekBar.ResponseOnTouch() {
            @Override
            public void onTouchResponse(int progress) {
                ((TextView) findViewById(R.id.preview_microphone_volume_progress_tv)).setText(String.valueOf(progress).concat("%"));
            }

            @Override
            public void onTouchFinish(int progress) {
                // A positive id means the request was sent, and the loading spinner stays until
                // the handler dismisses it. Otherwise the id itself is passed to getErrorMessage.
                volumeRequestId = appContext.devReqSetMicrophoneVolume(device.getDeviceID(), progress, listType);
                if (volumeRequestId > 0) {
                    showLoading("");
                } else {
                    showToast(appContext.getErrorMessage(volumeRequestId));
                }
            }
        });
        speakerVolumeSeekBar = (VolumeSeekBar) findViewById(R.id.preview_speaker_volume_seekbar);
        speakerVolumeSeekBar.setResponseOnTouch(new VolumeSeekBar.ResponseOnTouch() {
            @Override
            public void onTouchResponse(int progress) {
                ((TextView) findViewById(R.id.preview_speaker_volume_progress_tv)).setText(String.valueOf(progress).concat("%"));
            }

            @Override
            public void onTouchFinish(int progress) {
                volumeRequestId = appContext.devReqSetSpeakerVolume(device.getDeviceID(), progress, listType);
                if (volumeRequestId > 0) {
                    showLoading("");
                } else {
                    showToast(appContext.getErrorMessage(volumeRequestId));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The current window's device and channel are read once here and used by the preset,
        // audio-mode and VAD cases below.
        int window = getCurrentWindowIndex();
        long deviceId = getWindowDevice(window).getDeviceID();
        int channelId = windowController.getChannelId(window);
        final PreviewPresetFragment fragment =
                (PreviewPresetFragment) getSupportFragmentManager().findFragmentByTag(getMotorFragmentTag(1));
        windowController.getPlayerStatus(window, false, false);

        switch (v.getId()) {
            case R.id.preview_motor_tab_cloud_layout:
                // A tab is reselected only when a different one is active, so tapping the active
                // tab does nothing.
                if (motorTabIndex != 0) selectMotorTab(0, true);
                break;

            case R.id.preview_motor_tab_preset_layout:
                if (motorTabIndex != 1) selectMotorTab(1, true);
                break;

            case R.id.preview_motor_tab_cruise_layout:
                if (motorTabIndex != 5) selectMotorTab(5, true);
                break;
            case R.id.preview_motor_pack_up_iv:
                switchOptionMode(0);
                break;
            case R.id.preview_motor_reset_iv:
                showPresetResetDialog();
                break;
            // The name dialog is shown first and the snapshot is requested after it. The snapshot
            // path comes back through onPresetSnapshotted, which finds the dialog by
            // PresetAddDialog.TAG. On confirm, the name is stored and addPresetOrSnapshot uses the
            // device and channel the dialog was created with.
            case R.id.preview_motor_add_preset_iv:
                String title = getResources().getString(R.string.dialog_preset_name);

                PresetAddDialog.newInstance(getString(R.string.preview_preset_add_tips_title),
                        deviceId, window, listType, channelId, title, getWindowDevice(getCurrentWindowIndex()).isSupportFishEye())
                        .setOnConfirmClickListener(new PicEditTextDialog.OnConfirmClickListener() {
                            @Override
                            public void onConfirmClick(PicEditTextDialog dialog) {
                                PresetAddDialog bindDialog = ((PresetAddDialog) dialog);
                                presetName = bindDialog.getInputText();
                                presetDescription = "";
                                addPresetOrSnapshot(bindDialog.getDeviceId(), presetDescription,
                                        bindDialog.getInputText(), bindDialog.getChannelId());
                            }
                        })
                        .show(getSupportFragmentManager(), PresetAddDialog.TAG);
                // Fisheye devices take a fisheye preset snapshot, and other devices a plain preset
                // snapshot.
                boolean fishEye = getWindowDevice(window).isSupportFishEye();
                if (fishEye) {
                    windowController.snapshotFishEyePreset(window);
                } else {
                    windowController.snapshotPreset(window);
                }
                break;
            // Works only while the preset fragment is attached. The click guard is disabled while
            // the confirmation is up. The dialog text counts the selected presets when the dialog
            // binds, and its confirm deletes them and closes the dialog.
            case R.id.preview_preset_delete:
                if (fragment != null) {
                    clickGuard.disable();
                    final CustomLayoutDialog confirmDialog = CustomLayoutDialog.newInstance();
                    confirmDialog.setLayoutId(R.layout.preview_delete_preset_confirm)
                            .setContentBinder(new DialogContentBinder() {
                                @Override
                                public void bind(CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog baseDialog) {
                                    holder.setText(R.id.preview_delete_confirm_tv,
                                            getString(R.string.preview_delete_preset_confirm, Integer.valueOf(fragment.getSelectedCount())));
                                    holder.setOnClickListener(R.id.preview_delete_confirm_layout, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            fragment.deleteSelectedPresets();
                                            confirmDialog.dismiss();
                                        }
                                    });
                                }
                            })
                            .setDimAmount(0.4f)
                            .setShowBottom(true)
                            .show(getSupportFragmentManager(), DELETE_PRESET_CONFIRM_TAG);
                }
                break;
            // Leaves edit mode in the motor bar first, then in the fragment.
            case R.id.preview_preset_complete:
                onSelectionModeChanged(false);   //exit edit mode
                if (fragment != null) {
                    fragment.exitSelectionMode();
                }
                break;
            // A null preset still opens the rename dialog, and its confirm then shows the failure
            // toast.
            case R.id.preview_preset_rename:
                com.jaltatia.tpplayexport.bean.PresetBean mPresetBean = null;
                if (fragment != null) {
                    mPresetBean = fragment.getSingleSelectedPreset();
                }
                showRenameDialog(mPresetBean);
                break;
            // dismissTip with record true saves false under this key, and showLocatorGuide then
            // stops showing the guide.
            case R.id.preview_sync_locator_guide_layout:
                dismissTip("preview_sync_locator_guide",
                        true,
                        new View[]{findViewById(R.id.preview_sync_locator_guide_layout)});
                break;
            case R.id.preview_switch_audio_mode_iv:
                // vad is true when the current window's device is in mode 1. The request asks for
                // the other mode (1 gives 0, 0 gives 1), after operation 141 (vad only) and
                // operation 139 are sent to the audio player window.
                boolean vad = getWindowDevice(window).getVoiceCallMode() == 1;
                if (vad) {
                    windowController.doOperation(new int[]{getAudioPlayerIndex()}, 141);
                    windowController.doOperation(new int[]{getAudioPlayerIndex()}, 139);
                } else {
                    windowController.doOperation(new int[]{getAudioPlayerIndex()}, 139);
                }
                voiceCallModeRequestId = appContext.devReqSetVoiceCallMode(deviceId, vad ? 0 : 1, listType);
                if (voiceCallModeRequestId > 0) {
                    showLoading((String) null);
                } else {
                    showToast(getString(R.string.audio_switch_failure));
                }
                break;
            // Closes the audio panel, then sends operation 141 and operation 139 to the audio
            // player window, with operation 45 and value 100 sent to the current window in
            // between.
            case R.id.preview_vad_iv:
                switchOptionMode(0);
                windowController.doOperation(new int[]{getAudioPlayerIndex()}, 141);
                windowController.doOperation(new int[]{window}, 45, 100, -1, -1L);
                windowController.doOperation(new int[]{getAudioPlayerIndex()}, 139);
                break;
            // Closes the audio panel and sends operation 139 to the audio player window.
            case R.id.preview_audio_pack_up_iv:
                switchOptionMode(0);
                windowController.doOperation(new int[]{getAudioPlayerIndex()}, 139);
                break;
            // Showing the panel first fetches the volumes from the device, and applyVolumeSupport
            // runs in the reply. Hiding applies at once with the button reset.
            case R.id.preview_adjust_volume_btn:
                volumeAdjustShown = !volumeAdjustShown;
                final DeviceBean device = getCurrentDevice();
                if (volumeAdjustShown) {
                    requestAudioVolume(device);
                } else {
                    setVolumeButtonIcon(false, true);
                    applyVolumeSupport(device);
                }
                break;
            case R.id.tab_bar_play_iv:
                togglePlayback();
                break;
            // A volume of 0 sends operation 18 with 10, and a positive volume sends it with 0,
            // both to the audio player window. A negative volume matches neither branch.
            case R.id.tab_bar_sound_iv:
                float volume = getPlayVolume();
                if (volume == 0.0F) {
                    windowController.doOperation(new int[]{getAudioPlayerIndex()}, 18, 10, -1, -1L);
                } else if (volume > 0.0F) {
                    windowController.doOperation(new int[]{getAudioPlayerIndex()}, 18, 0, -1, -1L);
                }
                break;
            // Clarity 1 (both windows at quality 1) sends operation 6 to both windows. Clarity 0
            // sends it only to the windows whose own quality is 0; for example, with first 1 and
            // second 0, only the second window gets it.
            case R.id.tab_bar_switch_quality_iv:
                int clarity = getQualityMode();
                if (clarity == 1) {
                    showToastWithDuration(getString(R.string.preview_quality_to_fluency), 2000);
                    windowController.doOperation(new int[]{firstWindowIndex, secondWindowIndex}, 6);
                } else if (clarity == 0) {
                    showToastWithDuration(getString(R.string.preview_quality_to_clear), 2000);
                    if (windowController.getPlayerStatus(firstWindowIndex, false, false).quality == 0) {
                        windowController.doOperation(new int[]{firstWindowIndex}, 6);
                    }
                    if (windowController.getPlayerStatus(secondWindowIndex, false, false).quality == 0) {
                        windowController.doOperation(new int[]{secondWindowIndex}, 6);
                    }
                }
                break;
            default:
                break;
        }

        // A second pass over the id: tab-bar buttons restart the hide timer whatever the first
        // switch did.
        switch (v.getId()) {
            case R.id.tab_bar_sound_iv:
            case R.id.tab_bar_switch_quality_iv:
            case R.id.tab_bar_play_iv:
            case R.id.tab_bar_switch_window_iv:
                resetHideTimer();
                break;
            default:
                break;
        }
    }

    /**
     * Chooses stop or start from alarmOn, and the loading text names the same action. alarmOn
     * itself changes only when the reply reports success.
     */
    private void toggleManualAlarm() {
        final DeviceBean device = getCurrentDevice();
        if (alarmOn) {
            manualAlarmRequestId = appContext.devReqStopDoManualAlarm(device.getDeviceID(), listType);
        } else {
            manualAlarmRequestId = appContext.devReqStartDoManualAlarm(device.getDeviceID(), listType);
        }
        if (manualAlarmRequestId > 0) {
            showLoading(getString(alarmOn ? R.string.preview_closing_device_alarm : R.string.preview_opening_device_alarm));
        } else {
            showToast(appContext.getErrorMessage(manualAlarmRequestId));
        }
    }

    private void openDeviceSetting() {
        DeviceSettingActivity.startWithSnapshot(this, getWindowDevice(getCurrentWindowIndex()).getDeviceID(), listType, -1, "");
    }

    /**
     * getDualChannelMode returns 2 only when both windows report status 2 and 3 otherwise, so
     * every call sends either operations 1 and 139, or operation 2, to both windows.
     */
    private void togglePlayback() {
        int mode = getDualChannelMode();
        if (2 == mode) {
            windowController.doOperation(new int[]{firstWindowIndex, secondWindowIndex}, 1);
            windowController.doOperation(new int[]{firstWindowIndex, secondWindowIndex}, 139);
        } else if (3 == mode) {
            windowController.doOperation(new int[]{firstWindowIndex, secondWindowIndex}, 2);
        }
    }

    /**
     * Builds one motor request for the current window and records it under its id for the reply
     * handler. A long press reaches here again on each repeat, so several requests can be pending
     * at once.
     */
    private void moveMotor(JoyStick.Direction direction, boolean isLongPress) {
        boolean ptz = getWindowDevice(getCurrentWindowIndex()).isSupportPtz();

        long deviceId = getWindowDevice(getCurrentWindowIndex()).getDeviceID();
        int channelId = windowController.getChannelId(getCurrentWindowIndex());

        // step moves for PTZ devices and long presses, relative moves otherwise
        boolean stepMove = ptz || isLongPress;
        // A long press uses speed 1000 and a short press 500. The speed is passed only to step
        // moves.
        int speed = isLongPress ? 1000 : 500;

        int requestId;
        IPCApplication app = IPCApplication.instance;
        // Step moves pass an angle per direction: UP 90, LEFT 180, DOWN 270, RIGHT 0. Relative
        // moves pass a pair of ±10 values, where LEFT and RIGHT change the first value and UP and
        // DOWN the second.
        switch (direction) {
            case UP:
                requestId = stepMove ?
                        app.getAppContext().devReqMotorMoveStep(deviceId, 90, listType, channelId, speed) :
                        app.getAppContext().devReqMotorMoveBy(deviceId, 0, 10, listType, channelId);
                break;
            case DOWN:
                requestId = stepMove ?
                        app.getAppContext().devReqMotorMoveStep(deviceId, 270, listType, channelId, speed) :
                        app.getAppContext().devReqMotorMoveBy(deviceId, 0, -10, listType, channelId);
                break;
            case LEFT:
                requestId = stepMove ?
                        app.getAppContext().devReqMotorMoveStep(deviceId, 180, listType, channelId, speed) :
                        app.getAppContext().devReqMotorMoveBy(deviceId, -10, 0, listType, channelId);
                break;
            case RIGHT:
                requestId = stepMove ?
                        app.getAppContext().devReqMotorMoveStep(deviceId, 0, listType, channelId, speed) :
                        app.getAppContext().devReqMotorMoveBy(deviceId, 10, 0, listType, channelId);
                break;
            default:
                requestId = -1;
                break;
        }
        // Ids of 0 or more are stored. A direction outside the four cases gives -1 and is not
        // stored.
        if (requestId >= 0) {
            MotorRequest request = new MotorRequest(deviceId, channelId, direction);
            motorRequests.put(requestId, request);
        }
    }

    /**
     * Sends the stop to the current window's device and channel.
     */
    private void stopMotorMovement() {
        long deviceId = getWindowDevice(getCurrentWindowIndex()).getDeviceID();
        int channelId = windowController.getChannelId(getCurrentWindowIndex());
        // The keys are copied before the map is cleared, so every pending move is cancelled.
        // Replies that still arrive afterwards no longer find their ids and are skipped.
        int[] ids = new int[motorRequests.size()];
        for (int i = 0; i < motorRequests.size(); i++) {
            ids[i] = motorRequests.keyAt(i);
        }
        appContext.appCancelHandlerTask(ids);
        motorRequests.clear();
        appContext.devReqMotorStop(deviceId, listType, channelId);
    }

    private void manualCalibrate() {
        manualCalibrateRequestId = appContext.devReqManualCalibrate(getWindowDevice(getCurrentWindowIndex()).getDeviceID(),
                listType, windowController.getChannelId(getCurrentWindowIndex()));

        // On a sent request, the cloud fragment and the landscape icons switch to the resetting
        // state until the calibrate reply arrives.
        if (manualCalibrateRequestId > 0) {
            PreviewCloudFragment fragment =
                    (PreviewCloudFragment) getSupportFragmentManager().findFragmentByTag(PreviewCloudFragment.TAG);
            if (fragment != null) {
                fragment.updateMotorResetVisibility(true);
            }
            isCalibrating = true;
            if (isLandscape()) {
                ViewUtils.setVisibility(View.INVISIBLE, new View[]{findViewById(R.id.preview_motor_reset_iv)});
                ViewUtils.setVisibility(View.VISIBLE, new View[]{findViewById(R.id.preview_motor_resetting_iv)});
            }
        } else {
            showToast(appContext.getErrorMessage(manualCalibrateRequestId));
        }
    }

    /**
     * A short press sends one relative move, or a step move on PTZ devices.
     */
    @Override
    public void onDirectionStart(JoyStick.Direction direction) {
        Logger.debug(TAG, "onShortPress: direction = " + direction);
        moveMotor(direction, false);
    }

    /**
     * Each repeat of a held direction sends a step move at speed 1000.
     */
    @Override
    public void onDirectionRepeat(JoyStick.Direction direction) {
        Logger.debug(TAG, "onLongPress: direction = " + direction);
        moveMotor(direction, true);
    }

    /**
     * Only PTZ devices get a stop after a tap; other devices send nothing here.
     */
    @Override
    public void onDirectionTapEnd(JoyStick.Direction direction) {
        Logger.debug(TAG, "onShortPressUp: direction = " + direction);
        if (getWindowDevice(getCurrentWindowIndex()).isSupportPtz()) {
            final long deviceId = getWindowDevice(getCurrentWindowIndex()).getDeviceID();
            final int channelId = windowController.getChannelId(getCurrentWindowIndex());

            // Cancelling the previous timer drops its stop if it has not run yet, so quick taps
            // leave one stop 500 ms after the last release. The task runs on the timer's own
            // thread and cancels its timer after sending, which ends that thread.
            if (motorStopTimer != null) {
                motorStopTimer.cancel();
            }
            final Timer timer = new Timer();
            motorStopTimer = timer;
            motorStopTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    appContext.devReqMotorStop(deviceId, listType, channelId);
                    timer.cancel();
                }
            }, 500L);
        }
    }

    /**
     * Releasing a held direction cancels every pending move and sends the stop at once.
     */
    @Override
    public void onDirectionHoldEnd(JoyStick.Direction direction) {
        Logger.debug(TAG, "onLongPressUp: direction = " + direction);
        stopMotorMovement();
    }

    @Override
    public void onTouchButton(View view) {
        int window = getCurrentWindowIndex();
        long deviceId = getWindowDevice(window).getDeviceID();
        int channelId = windowController.getChannelId(window);
        switch (view.getId()) {
            // Each zoom press stores its request id. Every reply that is not the limit case makes
            // handleZoomEvent send the next step, so zooming goes on while the button is held.
            case R.id.zoomInButton:
                zoomInRequestId = appContext.devReqMotorZoom(deviceId, listType, channelId, 1);
                break;
            case R.id.zoomOutButton:
                zoomOutRequestId = appContext.devReqMotorZoom(deviceId, listType, channelId, -1);
                break;
            // Holding the half-duplex button sends operation 140 and shows the talking notice.
            // Release sends operation 141.
            case R.id.preview_half_duplex_iv:
                windowController.doOperation(new int[]{getAudioPlayerIndex()}, 140);
                ViewUtils.setText(audioNoticeTv, getString(R.string.audio_notice_half_duplex_playing));
                break;
            default:
                break;
        }
    }

    @Override
    public void onReleaseButton(View view) {
        int window = getCurrentWindowIndex();
        switch (view.getId()) {
            case R.id.zoomInButton:
            case R.id.zoomOutButton:
                stopMotor(window);
                // Both zoom icons go back to their normal images, undoing the red limit icons that
                // handleZoomEvent may have set.
                cellAdapter.getVideoCellView(getCellIndex(window)).setZoomInIcon(R.drawable.selector_preview_focusing_add_dark);
                cellAdapter.getVideoCellView(getCellIndex(window)).setZoomOutIcon(R.drawable.selector_preview_focusing_subtract_dark);
                break;
            case R.id.preview_half_duplex_iv:
                windowController.doOperation(new int[]{getAudioPlayerIndex()}, 141);
                ViewUtils.setText(audioNoticeTv, getString(R.string.audio_notice_half_duplex_waiting));
                break;
            default:
                break;
        }
    }

    /**
     * Fades the volume panel from alpha 1 to 0 over 200 ms. After the same delay it sets the
     * mode-switch icon's left margin to 16 dp under a ChangeBounds transition and sets the panel
     * GONE.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void showVolumeLayoutAnimated() {
        findViewById(R.id.preview_volume_adjust_layout).setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(R.id.preview_volume_adjust_layout), "alpha", 1.0F, 0.0F);
        animator.setDuration(ANIM_DURATION_MS);
        animator.start();
        findViewById(R.id.preview_volume_adjust_layout).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed step is skipped when the panel can no longer be found.
                if (findViewById(R.id.preview_volume_adjust_layout) == null) return;

                ViewGroup group = (ViewGroup) findViewById(R.id.sync_preview_audio_layout);
                Transition transition = new ChangeBounds();
                transition.setDuration(ANIM_DURATION_MS);
                TransitionManager.beginDelayedTransition(group, transition);

                ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) findViewById(R.id.preview_switch_audio_mode_iv)
                        .getLayoutParams();
                params.leftMargin = ScreenUtils.dp2px(16, PreviewMultiSensorSyncActivity.this);
                findViewById(R.id.preview_switch_audio_mode_iv).setLayoutParams(params);
                findViewById(R.id.preview_volume_adjust_layout).setVisibility(View.GONE);
            }
        }, ANIM_DURATION_MS);
    }

    /**
     * Sets the mode-switch icon's margin to 0 under a 200 ms ChangeBounds transition. The panel
     * goes INVISIBLE, which keeps its layout space, and 200 ms later it is made visible and faded
     * from alpha 0 to 1.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void showVolumeLayoutFade() {
        ViewGroup group = (ViewGroup) findViewById(R.id.sync_preview_audio_layout);
        Transition transition = new ChangeBounds();
        transition.setDuration(ANIM_DURATION_MS);
        TransitionManager.beginDelayedTransition(group, transition);

        ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) findViewById(R.id.preview_switch_audio_mode_iv)
                .getLayoutParams();
        params.leftMargin = ScreenUtils.dp2px(0, this);
        findViewById(R.id.preview_switch_audio_mode_iv).setLayoutParams(params);
        findViewById(R.id.preview_volume_adjust_layout).setVisibility(View.INVISIBLE);

        findViewById(R.id.preview_audio_operation_constraintLayout).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (findViewById(R.id.preview_volume_adjust_layout) == null) return;

                findViewById(R.id.preview_volume_adjust_layout).setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(R.id.preview_volume_adjust_layout), "alpha", 0.0F, 1.0F);
                animator.setDuration(ANIM_DURATION_MS);
                animator.start();
            }
        }, ANIM_DURATION_MS);
    }

    /**
     * Hides the volume panel with GONE.
     */
    private void hideVolumeLayout() {
        ViewUtils.setVisibility(View.GONE, new View[]{findViewById(R.id.preview_volume_adjust_layout)});
    }

    /**
     * Run each time the audio panel opens. The adjust button shows when either volume is
     * supported, and it starts in the inactive icon with the panel hidden and volumeAdjustShown
     * false.
     */
    private void resetAudioState() {
        DeviceBean device = getCurrentDevice();
        ViewUtils.setVisibility((device.isSupportSpeakerVolume() || device.isSupportMicrophoneVolume())
                ? View.VISIBLE : View.GONE, new View[]{findViewById(R.id.preview_adjust_volume_btn)});
        setVolumeButtonIcon(false, true);
        ViewUtils.setOnClickListener(this, new View[]{findViewById(R.id.preview_adjust_volume_btn)});
        hideVolumeLayout();
        volumeAdjustShown = false;
    }

    /**
     * Updates the audio panel from microphone status.
     */
    @Override
    protected void handleMicrophonePlayerStatus(int windowIndex, boolean isOccupied, IPCAppBaseConstants.PlayerAllStatus status, boolean isForce) {
        if (!isOccupied) {
            return;
        }
        // Unless forced, only changes with bit 2 set in statusChangeModule pass. For example, a
        // module of 6 passes since 6 & 2 is 2, while 4 or any value of 0 or below returns.
        if (!isForce) {
            int statusChangeModule = status.statusChangeModule;
            if (statusChangeModule <= 0 || (statusChangeModule & 2) <= 0) {
                return;
            }
        }
        // The mode comes from the device of the window that reported, and the panel icons follow
        // it before the status is handled.
        int mode = getWindowDevice(windowIndex).getVoiceCallMode();
        boolean vad = mode == 1;
        Logger.info(TAG, "handleMicrophonePlayerStatus::" + status.channelStatus + "; isVadMode = " + vad);
        updateAudioMode(mode);
        // Status 1 shows the loading notice with the device alias and disables the talk control of
        // the current mode.
        switch (status.channelStatus) {
            case 1:
                ViewUtils.setText(audioNoticeTv, getString(R.string.audio_notice_loading, getWindowDevice(windowIndex).getAlias()));
                setVolumeButtonIcon(volumeAdjustShown, false);
                if (vad) {
                    ViewUtils.setEnabled(false, new View[]{vadIv});
                    ViewUtils.setImageResource(vadIv, R.drawable.preview_audio_vad_button_prs);
                } else {
                    ViewUtils.setEnabled(false, new View[]{halfDuplexButton});
                    ViewUtils.setImageResource(halfDuplexButton, R.drawable.preview_audio_half_duplex_button_dis);
                }
                break;
            case 2:
                // A recorder that failed to create closes the panel. In vad mode, talking starts
                // by itself with operation 140 and operation 45 at 50. In half-duplex mode, the
                // button is enabled and the notice follows whether it is pressed right now.
                if (windowController.isMicrophoneRecorderCreateFailure()) {
                    switchOptionMode(0);
                    showToast(getString(R.string.audio_toast_failure));
                } else if (vad) {
                    Logger.info(TAG, "microphone start speech auto in vad mode");
                    windowController.doOperation(new int[]{getAudioPlayerIndex()}, 140);
                    windowController.doOperation(new int[]{getAudioPlayerIndex()}, 45, 50, -1, -1L);
                    setVolumeButtonIcon(volumeAdjustShown, true);
                    ViewUtils.setText(audioNoticeTv, getString(R.string.audio_notice_vad_playing));
                    ViewUtils.setEnabled(true, new View[]{vadIv});
                    ViewUtils.setImageResource(vadIv, R.drawable.selector_preview_audio_vad_button);
                } else {
                    setVolumeButtonIcon(volumeAdjustShown, true);
                    ViewUtils.setText(audioNoticeTv,
                            halfDuplexButton.isPressed() ? getString(R.string.audio_notice_half_duplex_playing)
                                    : getString(R.string.audio_notice_half_duplex_waiting));
                    ViewUtils.setEnabled(true, new View[]{halfDuplexButton});
                    ViewUtils.setImageResource(halfDuplexButton, R.drawable.selector_preview_audio_half_duplex_button);
                }
                break;
            // Status 6 closes the panel if the audio view is open. Only unforced updates explain
            // the reason: 3 asks to retry, 4 opens a dialog, 5 says the audio is busy, and any
            // other reason shows the network message.
            case 6:
                Logger.info(TAG, "microphone failure: " + status.channelFinishReason);
                if (viewMode == 1) {
                    switchOptionMode(0);
                }
                if (!isForce) {
                    switch (status.channelFinishReason) {
                        case 3:
                            showToast(getString(R.string.audio_toast_failure_retry));
                            break;
                        case 4:
                            final TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.audio_dialog_failure_title),
                                    getString(R.string.audio_dialog_failure_decode_audio),
                                    true,
                                    false);
                            tipsDialog.addButton(2, getString(R.string.common_known))
                                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                        @Override
                                        public void onButtonClickListener(int action, TipsDialog dialog) {
                                            if (action == 2) {
                                                tipsDialog.dismiss();
                                            }
                                        }
                                    });
                            tipsDialog.show(getSupportFragmentManager(), "audio_failure_dialog");
                            break;
                        case 5:
                            showToast(getString(R.string.audio_toast_failure_occupied));
                            break;
                        default:
                            showToast(getString(R.string.audio_toast_failure_network));
                            break;
                    }
                }
                break;
            // Status 7 changes nothing, and any other status closes an open audio panel.
            case 7:
                break;
            default:
                if (viewMode == 1) {
                    switchOptionMode(0);
                }
                break;
        }
    }

    /**
     * Starts the screen for the device with numeric id deviceId.
     */
    public static void launch(Activity from, long deviceId, int listType, int shareInfoID,
                              VideoConfigureBean videoConfigureBean) {
        Intent intent = new Intent(from, PreviewMultiSensorSyncActivity.class);
        long[] deviceIds = new long[2];
        int[] channelIds = new int[2];
        // fillSyncChannels must succeed, or nothing starts. The arrays it fills are only logged;
        // the intent carries the device's cloud id, which the screen later splits into channels
        // again.
        if (!AppEventUtil.fillSyncChannels(deviceIds, channelIds, deviceId, listType)) return;
        intent.putExtra("extra_device_id", IPCApplication.instance.getAppContext().devGetDeviceBeanById(deviceId, listType).getCloudDeviceID());
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_share_info_id", shareInfoID);
        intent.putExtra("extra_video_config", videoConfigureBean);
        intent.putExtra("extra_is_sycn_play", true);

        Logger.info(TAG, "### deviceID = " + deviceIds[0] + "; channelID = " + channelIds[0] + "; listType = " + listType);
        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing instance of this screen
        // in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        from.startActivity(intent);
    }

    /**
     * Same extras as launch, but started for a result with request code 302 and without the
     * clear-top flag.
     */
    public static void launchForResult(Activity from, long deviceId, int listType, int shareInfoID,
                                       VideoConfigureBean videoConfigureBean) {
        Intent intent = new Intent(from, PreviewMultiSensorSyncActivity.class);
        long[] deviceIds = new long[2];
        int[] channelIds = new int[2];
        if (!AppEventUtil.fillSyncChannels(deviceIds, channelIds, deviceId, listType)) return;
        intent.putExtra("extra_device_id", IPCApplication.instance.getAppContext().devGetDeviceBeanById(deviceId, listType).getCloudDeviceID());
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_share_info_id", shareInfoID);
        intent.putExtra("extra_video_config", videoConfigureBean);
        intent.putExtra("extra_is_sycn_play", true);

        Logger.info(TAG, "### deviceID = " + deviceIds[0] + "; channelID = " + channelIds[0] + "; listType = " + listType);
        from.startActivityForResult(intent, 302);
    }

    /**
     * The fragment variant: the result goes back to the fragment, again with request code 302.
     */
    public static void launchForResult(Fragment fragment, long deviceId, int listType, int shareInfoID,
                                       VideoConfigureBean videoConfigureBean) {
        Intent intent = new Intent(fragment.getActivity(), PreviewMultiSensorSyncActivity.class);
        long[] deviceIds = new long[2];
        int[] channelIds = new int[2];
        if (!AppEventUtil.fillSyncChannels(deviceIds, channelIds, deviceId, listType)) return;
        intent.putExtra("extra_device_id", IPCApplication.instance.getAppContext().devGetDeviceBeanById(deviceId, listType).getCloudDeviceID());
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_share_info_id", shareInfoID);
        intent.putExtra("extra_video_config", videoConfigureBean);
        intent.putExtra("extra_is_sycn_play", true);

        Logger.info(TAG, "### deviceID = " + deviceIds[0] + "; channelID = " + channelIds[0] + "; listType = " + listType);
        fragment.startActivityForResult(intent, 302);
    }

    /**
     * The live starters' intent: the device by its String id (the screen plays its first two
     * channels), the list type and the live video config, played in sync as the older starters
     * have it.
     */
    public static Intent newIntent(Context context, String deviceId, int listType, VideoConfigureBean videoConfigureBean) {
        return new Intent(context, PreviewMultiSensorSyncActivity.class).putExtra("extra_device_id", deviceId)
                .putExtra("extra_list_type", listType).putExtra("extra_video_config", videoConfigureBean)
                .putExtra("extra_is_sycn_play", true);
    }

    /**
     * Adds the group id, the device-add flag and the entrance type to the live intent.
     */
    private static Intent newIntent(Context context, String deviceId, String groupId, int listType, boolean isFromDeviceAdd,
                                    VideoConfigureBean videoConfigureBean, HomeTab playEntranceType) {
        return newIntent(context, deviceId, listType, videoConfigureBean).putExtra("extra_group_id", groupId)
                .putExtra("is_from_device_add", isFromDeviceAdd).putExtra("extra_play_entrance_type", playEntranceType);
    }

    /**
     * Started for a result with request code 301, like the other starters built on newIntent.
     */
    public static void startPreviewFromDeviceAdd(Activity from, String deviceId, String groupId, int listType, boolean isFromDeviceAdd,
                                                 VideoConfigureBean videoConfigureBean, HomeTab playEntranceType) {
        from.startActivityForResult(newIntent(from, deviceId, groupId, listType, isFromDeviceAdd, videoConfigureBean, playEntranceType), 301);
    }

    /** The preview with the channel that opened it (its device, channel and list type). */
    public static void startPreviewWithChannelInfo(Activity from, String deviceId, String groupId, int listType, VideoConfigureBean videoConfigureBean,
                                                   HomeTab playEntranceType, long channelDeviceId, int channelId, int channelListType) {
        from.startActivityForResult(newIntent(from, deviceId, groupId, listType, false, videoConfigureBean, playEntranceType)
                .putExtra("channel_device_id", channelDeviceId).putExtra("channel_channel_id", channelId)
                .putExtra("channel_list_type", channelListType), 301);
    }

    /**
     * Fragment variant of the same start, with request code 301.
     */
    public static void startPreviewFromFragment(Fragment fragment, String deviceId, String groupId, int listType,
                                                VideoConfigureBean videoConfigureBean, HomeTab playEntranceType) {
        fragment.startActivityForResult(newIntent(fragment.getActivity(), deviceId, groupId, listType, false, videoConfigureBean, playEntranceType), 301);
    }

    /**
     * The multi-sensor playback's preview entry: the device of the selected channel, with its list
     * type, in a new task. The channel, the playback's list type, the orientation and the entrance
     * are not read by this screen.
     */
    public static void startPreviewInNewTask(Activity from, String deviceId, int channelId, int listType, int playbackListType,
                                             VideoConfigureBean videoConfigureBean, boolean isLandscape, HomeTab playEntranceType) {
        from.startActivity(newIntent(from, deviceId, listType, videoConfigureBean).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The second window is configured before the first, both from windowDeviceIds[0] with channels
     * [1] and [0], in the live String form (guess: the sync flag goes in the window flag). The second
     * then gets operation 47.
     */
    private void updateWindowConfigs() {
        // The starters name the device only: its first two channels are the sensors.
        AppEventUtil.fillSyncChannels(new long[2], windowChannelIds, windowDeviceIds.length > 0 ? windowDeviceIds[0] : null, listType);
        // Each call returns the window index the controller assigned. The two calls differ only in
        // the channel and share the first device id and group id.
        secondWindowIndex = windowController.updateSingleWindowConfig(1, listType, new String[]{windowDeviceIds[0]},
                new int[]{windowChannelIds[1]}, new String[]{windowGroupIds[0]}, new int[]{1}, new boolean[]{isSyncPlay}, shareInfoId, 64, true);
        firstWindowIndex = windowController.updateSingleWindowConfig(1, listType, new String[]{windowDeviceIds[0]},
                new int[]{windowChannelIds[0]}, new String[]{windowGroupIds[0]}, new int[]{1}, new boolean[]{isSyncPlay}, shareInfoId, 64, true);

        windowController.doOperation(new int[]{secondWindowIndex}, 47);
    }

    /**
     * The handler is kept in appEventHandler as well as returned.
     */
    @Override
    protected IPCAppEvent.AppEventHandler createAppEventHandler() {
        appEventHandler = new PreviewEventHandler();
        return appEventHandler;
    }

    /**
     * Both sensor windows take part in operations the base screen sends to the whole screen.
     */
    @Override
    protected int[] getOperationWindows() {
        return new int[]{firstWindowIndex, secondWindowIndex};
    }

    /**
     * Reconfigures both windows and registers this screen as the controller listener again.
     */
    @Override
    protected void refreshWindowConfig() {
        updateWindowConfigs();
        windowController.setWindowControllerListener(this);
    }

    @Override
    protected void updateSupportFeature() {
        // Nothing is updated before a window exists or while viewMode is 5.
        if (getCurrentWindowIndex() < 0) {
            return;
        }

        if (viewMode == 5) {
            return;
        }
        boolean fishEye = getWindowDevice(getCurrentWindowIndex()).isSupportFishEye();
        getCurrentDevice();
        boolean supportAlarm = windowController.isDeviceSupportManualAlarm(getCurrentWindowIndex());

        boolean supportPTZ = getWindowDevice(getCurrentWindowIndex()).isSupportPtz();
        boolean supportShare = getWindowDevice(getCurrentWindowIndex()).isSupportShare() &&
                viewConfig.isSupportShare() && !getWindowDevice(getCurrentWindowIndex()).isOthers();
        // PTZ devices count as motor devices. The cloud tab needs a motor and no fisheye; the
        // preset tab needs fisheye or controller preset support; the cruise tab needs scan tour,
        // multi-point tour or fisheye.
        boolean supportMotor = getWindowDevice(getCurrentWindowIndex()).isSupportMotor() || supportPTZ;
        boolean supportCloud = !fishEye && supportMotor;
        boolean supportPreset = fishEye ||
                windowController.isDeviceSupportPreset(getCurrentWindowIndex());

        boolean supportAudio = getWindowDevice(getCurrentWindowIndex()).isSupportAudio() && viewConfig.isSupportSpeech();
        boolean supportVoiceMode = windowController.isDeviceSupportVAD(getCurrentWindowIndex());

        boolean supportLensMask = getWindowDevice(getCurrentWindowIndex()).isSupportLensMask();
        boolean supportFishEyeCruise = windowController.isDeviceSupportScanTour(getCurrentWindowIndex())
                || windowController.isDeviceSupportMultiPointTour(getCurrentWindowIndex())
                || getWindowDevice(getCurrentWindowIndex()).isSupportFishEye();

        boolean supportPlayback = getWindowDevice(getCurrentWindowIndex()).isSupportPlayback();

        Logger.info(TAG, "updateSupportFeature # supportSetting = "
                + "; supportShare = " + supportShare
                + "; supportMotor = " + supportMotor
                + "; supportPreset = " + supportPreset
                + "; supportAudio = " + supportAudio
                + "; supportVAD = " + supportVoiceMode
                + "; supportFishEye = " + fishEye
                + "; supportCruise = " + fishEye
                + "; supportPlayback = " + supportPlayback +
                "; mIsSinglePage = " + singlePage
        );

        // These four visibilities apply in both orientations.
        ViewUtils.setVisibility(supportCloud ? View.VISIBLE : View.GONE, new View[]{cloudTabLayout});
        ViewUtils.setVisibility(supportPreset ? View.VISIBLE : View.GONE, new View[]{presetTabLayout, addPresetIv});
        ViewUtils.setVisibility(supportFishEyeCruise ? View.VISIBLE : View.GONE, new View[]{cruiseTabLayout});
        ViewUtils.setVisibility(supportVoiceMode ? View.VISIBLE : View.GONE, new View[]{switchAudioModeIv});

        // In portrait the feature bar is rebuilt from features 18, 1 and 2. The display-mode
        // feature, 3, 12, 4, 13 and 15 are then added in that order when supported.
        if (!isLandscape()) {
            featureController.setFeatures(18, 1, 2);
            if (fishEye) {
                featureController.addFeatures(
                        new int[]{getDisplayModeFeature(getDisplayMode(getCurrentWindowIndex()))});
            }
            if (supportMotor) {
                featureController.addFeatures(new int[]{3});
            }
            if (fishEye) {
                featureController.addFeatures(new int[]{12});
            }
            if (supportAudio) {
                featureController.addFeatures(new int[]{4});
            }
            if (supportLensMask) {
                featureController.addFeatures(new int[]{13});
            }
            // The running countdown is cancelled and restarted from the stored end time so that
            // two timers never tick at once. For example, an end 12 s from now restarts a 12000 ms
            // countdown.
            if (supportAlarm) {
                alarmCountDownListener.cancel();
                alarmOn = isAlarmRunning();
                if (alarmOn) {
                    startAlarmCountdown(getAlarmRemainingSeconds() * 1000L, 1000L);
                }
                featureController.addCheckedFeatures(alarmOn, 15);
            }

            featureController.syncSnapshot();
        }
        // Fisheye views are set up, the concealable bar is refreshed unless in conceal mode, and
        // the motor tabs are reordered.
        if (fishEye) {
            initFishEyeViews();
        }

        if (!isConcealMode()) {
            updateConcealableTabBar();
        }

        updateMotorTabOrder(fishEye);

        // The lens-mask flag is only ever set to true here.
        if (supportLensMask) {
            isSupportLensMask = true;
        }
        updateFishEyeFeatures(fishEye);
    }

    /**
     * Sends video status to the video handler first, then updates the cell. It calls
     * handleStatusChange only for occupied video windows with a positive change module, then
     * handles microphone status.
     */
    @Override
    public int onStatusChange(int windowIndex, int index, boolean isOccupied, IPCAppBaseConstants.PlayerAllStatus status, boolean isMicrophone) {
        if (!isMicrophone) {
            handleVideoPlayerStatus(windowIndex, isOccupied, status);
        }

        // A cell missing from the adapter is only logged.
        VideoCellView cell = cellAdapter.getVideoCellView(getCellIndex(windowIndex));
        if (cell != null) {
            cell.updateStatusView(isMicrophone, isOccupied, status);
        } else {
            printLog("videoCellView is null when windowIndex = " + windowIndex + ", deviceIndex = " + index);
        }

        if (!isMicrophone && isOccupied && status.statusChangeModule > 0) {
            handleStatusChange(windowIndex, status);
        }

        if (isMicrophone) {
            handleMicrophonePlayerStatus(windowIndex, isOccupied, status, false);
        }
        return 0;
    }

    /**
     * Refreshes the tab bar and the feature bar from one window's video status.
     */
    @Override
    protected void handleVideoPlayerStatus(int windowIndex, boolean isOccupied, IPCAppBaseConstants.PlayerAllStatus status) {
        super.handleVideoPlayerStatus(windowIndex, isOccupied, status);

        // When the second window reports status 2 or 3 with statusChangeModule exactly 134217728,
        // 2 or 524288, operation 47 goes to it again. The test is equality, so a module with
        // several bits, such as 524290, does not match.
        if ((status.channelStatus == 3 || status.channelStatus == 2) && windowIndex == secondWindowIndex) {
            if ((status.statusChangeModule == 134217728)
                    || (status.statusChangeModule == 2)
                    || (status.statusChangeModule == 524288)) {
                windowController.doOperation(new int[]{windowIndex}, 47);
            }
        }

        // Updates for the other window stop here. The bars below follow the current window's
        // status, combined with the pair-wide summaries.
        if (getCurrentWindowIndex() != windowIndex) {
            return;
        }

        // Recording counts if either window records, clarity 1 needs both windows, and the lens
        // mask counts if either window has it.
        int mode = getRecordMode();
        float volume = getPlayVolume();
        int clarity = getQualityMode();
        boolean supportPlay = getWindowDevice(getCurrentWindowIndex()).isSupportPlayback();
        boolean supportLensMask = hasLensMask();
        boolean fishEyePlaying = status.isCruising;
        ButtonState play = new ButtonState();
        ButtonState sound = new ButtonState();
        ButtonState quality = new ButtonState();

        // Summary 2 (both playing) enables play, sound and quality, with play and sound checked
        // and quality checked while recording. 3 enables only play; 0, 1 and 5 leave play disabled
        // but checked; 6 leaves it disabled and unchecked; other values keep the defaults.
        switch (getChannelStatusSummary()) {
            case 0:
            case 1:
                play.enabled = false;
                play.checked = true;
                break;
            case 2:
                play.enabled = true;
                play.checked = true;
                sound.enabled = true;
                sound.checked = true;
                quality.enabled = true;
                quality.checked = mode == 1;
                break;
            case 3:
                play.enabled = true;
                break;
            case 5:
                play.enabled = false;
                play.checked = true;
                break;
            case 6:
                play.enabled = false;
                play.checked = false;
                break;
            default:
                break;
        }

        // The eleven states map by position to updateFeatureStates: pack, presetOption, bell,
        // cruise, audioOption, panorama, fisheye, lensMask, infrared, manualAlarm, sdCard. Status
        // 1 enables only pack (when playback is supported), infrared and the alarm.
        switch (status.channelStatus) {
            case 1:
                updateAudioButtons(play, new ButtonState(false, volume == 0.0F), new ButtonState(true, clarity == 1));
                updateFeatureStates(new ButtonState(supportPlay), new ButtonState(),
                        new ButtonState(), new ButtonState(),
                        new ButtonState(), new ButtonState(),
                        new ButtonState(), new ButtonState(false, supportLensMask),
                        new ButtonState(true),
                        new ButtonState(true, alarmOn),
                        new ButtonState());
                updateFocusingLayout(false, windowIndex, true);
                break;
            case 2:
                // With a lens mask on, play and sound are disabled and most features are off. Lens
                // mask (checked), infrared, the alarm and pack stay enabled.
                if (supportLensMask) {
                    updateAudioButtons(
                            new ButtonState(false),
                            new ButtonState(false, volume == 0.0F),
                            new ButtonState(true, clarity == 1));

                    updateFeatureStates(
                            new ButtonState(supportPlay),
                            new ButtonState(false),
                            new ButtonState(false, mode == 1),
                            new ButtonState(false),
                            new ButtonState(false),
                            new ButtonState(false),
                            new ButtonState(false, fishEyePlaying),
                            new ButtonState(true, true),
                            new ButtonState(true),
                            new ButtonState(true, alarmOn),
                            new ButtonState(false));
                } else {
                    // Without a lens mask, the summary states feed the tab bar, and its sound and
                    // quality states fill the presetOption and bell slots of the feature bar.
                    updateAudioButtons(play, new ButtonState(true, volume == 0.0F),
                            new ButtonState(true, clarity == 1));
                    updateFeatureStates(
                            new ButtonState(supportPlay), sound,
                            quality, new ButtonState(true),
                            new ButtonState(true), new ButtonState(true),
                            new ButtonState(true, fishEyePlaying),
                            new ButtonState(true, supportLensMask),
                            new ButtonState(true),
                            new ButtonState(true, alarmOn),
                            new ButtonState(true));
                }
                updateFocusingLayout(true, windowIndex, true);
                break;
            case 3:
                updateAudioButtons(play, new ButtonState(false, volume == 0.0F), new ButtonState(true, clarity == 1));
                updateFeatureStates(new ButtonState(supportPlay), sound,
                        new ButtonState(false), new ButtonState(false),
                        new ButtonState(false), new ButtonState(true),
                        new ButtonState(false), new ButtonState(false, supportLensMask),
                        new ButtonState(true),
                        new ButtonState(true, alarmOn),
                        new ButtonState(false));
                // Status 3, like statuses 0, 5 and 6 below, closes any open panel and turns the
                // zoom controls off.
                switchOptionMode(0);
                updateFocusingLayout(false, windowIndex, true);
                break;
            case 0:
            case 5:
            case 6:
                updateAudioButtons(play, new ButtonState(false, volume == 0.0F), new ButtonState(true, clarity == 1));
                updateFeatureStates(new ButtonState(supportPlay), new ButtonState(),
                        new ButtonState(), new ButtonState(),
                        new ButtonState(), new ButtonState(),
                        new ButtonState(), new ButtonState(false, supportLensMask),
                        new ButtonState(true),
                        new ButtonState(false, alarmOn),
                        new ButtonState());
                switchOptionMode(0);
                updateFocusingLayout(false, windowIndex, false);
                break;
            default:
                break;
        }

        // When the window has no microphone support, the sound box is reset to the disabled sound
        // image after the states above.
        if (!windowController.isDeviceSupportMicrophone(windowIndex)) {
            CommonHelper.resetImageViews(new int[]{R.drawable.tabbar_sound_dark_dis}, new View[]{soundCheckBox});
        }

        // Once the second window plays in display mode 7 or 8, the locator guide is shown and
        // placed, unless it was dismissed before.
        if (status.channelStatus == 2) {
            if (windowIndex == secondWindowIndex
                    && (getDisplayMode(secondWindowIndex) == 8 || getDisplayMode(secondWindowIndex) == 7)
                    && showLocatorGuide()) {
                updateLocatorGuide();
            }
        }
    }

    /**
     * Combines both windows into one status, led by the first. For example, first 1 gives 1; first
     * 2 with second 3 gives 3; both 2 gives 2; and a first status outside 0 to 6 (or 4) gives 0.
     */
    private int getChannelStatusSummary() {
        IPCAppBaseConstants.PlayerAllStatus status1 = windowController.getPlayerStatus(firstWindowIndex, false, false);
        IPCAppBaseConstants.PlayerAllStatus status2 = windowController.getPlayerStatus(secondWindowIndex, false, false);
        switch (status1.channelStatus) {
            case 0:
            case 1:
                return status1.channelStatus;
            case 2:
                if (status2.channelStatus == 2) {
                    return 2;
                } else {
                    return status2.channelStatus;
                }
            case 3:
            case 5:
            case 6:
                return status1.channelStatus;
            default:
                return 0;
        }
    }

    /**
     * Gives 2 only when both windows report status 2, and 3 for every other pair.
     */
    private int getDualChannelMode() {
        IPCAppBaseConstants.PlayerAllStatus status1 = windowController.getPlayerStatus(firstWindowIndex, false, false);
        IPCAppBaseConstants.PlayerAllStatus status2 = windowController.getPlayerStatus(secondWindowIndex, false, false);
        if (status1.channelStatus == 2 && status2.channelStatus == 2) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Gives 1 only when both windows report quality 1. For example, 1 and 0 give 0.
     */
    private int getQualityMode() {
        IPCAppBaseConstants.PlayerAllStatus status1 = windowController.getPlayerStatus(firstWindowIndex, false, false);
        IPCAppBaseConstants.PlayerAllStatus status2 = windowController.getPlayerStatus(secondWindowIndex, false, false);
        if (status1.quality == 1 && status2.quality == 1) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Gives 1 when either window's record status is 1.
     */
    private int getRecordMode() {
        IPCAppBaseConstants.PlayerAllStatus status1 = windowController.getPlayerStatus(firstWindowIndex, false, false);
        IPCAppBaseConstants.PlayerAllStatus status2 = windowController.getPlayerStatus(secondWindowIndex, false, false);
        if (status1.recordStatus != 1 && status2.recordStatus != 1) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Volume of the audio player window.
     */
    private float getPlayVolume() {
        return windowController.getPlayerStatus(getAudioPlayerIndex(), false, false).playVolume;
    }

    /**
     * True if either window reports its lens mask as 1.
     */
    private boolean hasLensMask() {
        IPCAppBaseConstants.PlayerAllStatus status1 = windowController.getPlayerStatus(firstWindowIndex, false, false);
        IPCAppBaseConstants.PlayerAllStatus status2 = windowController.getPlayerStatus(secondWindowIndex, false, false);

        return status1.lensMaskEnabled == 1 || status2.lensMaskEnabled == 1;
    }

    /**
     * Stored end time minus now, in seconds, for the controller's selected window. For example, an
     * end 45 s ahead gives 45, and an end in the past gives a negative value.
     */
    private long getAlarmRemainingSeconds() {
        int windowIndex = windowController.getSelectedWindow();
        return appContext.AppConfigGetManualAlarmCountDownEndTime(
                getWindowDevice(windowIndex).getDeviceID(),
                windowController.getChannelId(windowIndex)) - System.currentTimeMillis() / 1000L;
    }

    /**
     * Each box gets its enabled and checked flags. The disabled image depends on checked, for
     * example pause when play is checked and play when it is not.
     */
    private void updateAudioButtons(
            ButtonState ctrlPlay,
            ButtonState ctrlSound,
            ButtonState ctrlClarity) {

        CommonHelper.updateViewStates(ctrlPlay.enabled, ctrlPlay.checked,
                new int[]{ctrlPlay.checked ? R.drawable.tabbar_pause_dark_dis : R.drawable.tabbar_play_dark_dis},
                new int[]{R.drawable.selector_tabbar_play_dark},
                new int[]{R.drawable.selector_tabbar_pause_dark},
                playCheckBox);
        CommonHelper.updateViewStates(ctrlSound.enabled, ctrlSound.checked,
                new int[]{ctrlSound.checked ? R.drawable.tabbar_mute_dark_dis : R.drawable.tabbar_sound_dark_dis},
                new int[]{R.drawable.selector_tabbar_sound_dark},
                new int[]{R.drawable.selector_tabbar_mute_dark},
                soundCheckBox);
        CommonHelper.updateViewStates(ctrlClarity.enabled, ctrlClarity.checked,
                new int[]{ctrlClarity.checked ? R.drawable.tabbar_quality_clear_dark_dis : R.drawable.tabbar_quality_fluency_dark_dis},
                new int[]{R.drawable.selector_tabbar_quality_fluency_dark},
                new int[]{R.drawable.selector_tabbar_quality_clear_dark},
                qualityCheckBox);
    }

    /**
     * Returns the screen's own window choice, not the controller's selected window.
     */
    @Override
    protected int getCurrentWindowIndex() {
        return currentWindow;
    }

    /**
     * Applies the feature-bar states in portrait only.
     */
    private void updateFeatureStates(
            ButtonState pack,
            ButtonState presetOption,
            ButtonState bell,
            ButtonState cruise,
            ButtonState audioOption,
            ButtonState panorama,
            ButtonState fisheye,
            ButtonState lensMask,
            ButtonState infrared,
            ButtonState manualAlarm,
            ButtonState sdCard) {
        // The audio feature's checked state comes from the device's voice mode (1 means checked),
        // not from audioOption.checked.
        boolean vad = getWindowDevice(getCurrentWindowIndex()).getVoiceCallMode() == 1;
        int displayMode = getDisplayMode(getCurrentWindowIndex());

        if (!isLandscape()) {
            if (featureController == null) return;

            featureController.setFeatureEnabled(18, pack.enabled)
                    .setFeatureEnabled(1, presetOption.enabled)
                    .setFeatureState(2, bell.enabled, bell.checked)
                    .setFeatureEnabled(3, cruise.enabled)
                    .setFeatureState(4, audioOption.enabled, vad)
                    .setFeatureEnabled(getDisplayModeFeature(displayMode), panorama.enabled)
                    .setFeatureState(12, fisheye.enabled, fisheye.checked)
                    .setFeatureState(13, lensMask.enabled, lensMask.checked)
                    .setFeatureState(15, manualAlarm.enabled, manualAlarm.checked)
                    .setFeatureState(16, sdCard.enabled, sdCard.checked)
                    .syncSnapshot();
        }
    }

    /**
     * True only while the stored end time is strictly after the current second.
     */
    private boolean isAlarmRunning() {
        int windowIndex = windowController.getSelectedWindow();
        return appContext.AppConfigGetManualAlarmCountDownEndTime(
                getWindowDevice(windowIndex).getDeviceID(),
                windowController.getChannelId(windowIndex)) > System.currentTimeMillis() / 1000L;
    }

    /**
     * Stores an end time in seconds under the selected window's device and channel.
     */
    private void saveAlarmEndTime(long alarmEndTimeInSeconds) {
        int windowIndex = windowController.getSelectedWindow();
        appContext.AppConfigUpdateManualAlarmCountDownEndTime(alarmEndTimeInSeconds,
                getWindowDevice(windowIndex).getDeviceID(),
                windowController.getChannelId(windowIndex));
    }

    /**
     * Sets the total length and tick interval, then starts the shared countdown.
     */
    private void startAlarmCountdown(long totalMilliseconds, long countDownInterval) {
        alarmCountDownListener.setTPCountDownTimerParams(totalMilliseconds, countDownInterval);
        alarmCountDownListener.start();
    }

    /**
     * Reads the app's stored preset list for the current window's device and channel. Nothing is
     * requested from the device.
     */
    public List<PresetBean> getPresetList() {
        long deviceId = getWindowDevice(getCurrentWindowIndex()).getDeviceID();
        int channelId = windowController.getChannelId(getCurrentWindowIndex());
        boolean supportFisheye = getWindowDevice(getCurrentWindowIndex()).isSupportFishEye();
        return appContext.devOnGetAllPreset(deviceId, channelId, listType, supportFisheye);
    }

    /**
     * Ids below 0 toast the error, while 0 or above shows loading until the tour-info reply
     * arrives.
     */
    private void loadTourInfos() {
        tourInfoRequestId = appContext.devReqLoadTourInfos(getWindowDevice(getCurrentWindowIndex()).getDeviceID(),
                listType, windowController.getChannelId(getCurrentWindowIndex()));
        if (tourInfoRequestId < 0) {
            showToast(appContext.getErrorMessage(tourInfoRequestId));
        } else {
            showLoading((String) null);
        }
    }

    /**
     * Pan-only devices give motor type 1 and tilt-only devices type 2, with pan checked first. The
     * fragment also gets the calibrate support and the running calibration state.
     */
    @Override
    protected PreviewCloudFragment createCloudFragment() {
        int motorType = 0;
        if (windowController.isDeviceSinglePanRangeDirect(getCurrentWindowIndex())) {
            motorType = 1;
        } else if (windowController.isDeviceSingleTiltRangDirect(getCurrentWindowIndex())) {
            motorType = 2;
        }
        PreviewCloudFragment fragment = PreviewCloudFragment
                .newInstance(windowController.isDeviceSupportManualCalibrate(getCurrentWindowIndex()),
                        isCalibrating, motorType, false, 1);
        fragment.setPresenter(this);
        return fragment;
    }

    /**
     * Passes the current cruise state and type of the current window's player.
     */
    @Override
    protected PreviewMotorCruiseFragment createCruiseFragment() {
        IPCAppBaseConstants.PlayerAllStatus player = windowController.getPlayerStatus(getCurrentWindowIndex(), false, false);
        return PreviewMotorCruiseFragment.newInstance(windowController.getDeviceID(getCurrentWindowIndex()),
                listType,
                windowController.getChannelId(getCurrentWindowIndex()),
                getWindowDevice(getCurrentWindowIndex()).isSupportFishEye(),
                player.isCruising,
                player.cruiseType);
    }

    /**
     * The fragment reports selection changes back to this screen through setListener.
     */
    @Override
    protected PreviewPresetFragment createPresetFragment() {
        PreviewPresetFragment fragment =
                PreviewPresetFragment.newInstance(windowController.getDeviceID(getCurrentWindowIndex()),
                        listType,
                        windowController.getChannelId(getCurrentWindowIndex()),
                        getWindowDevice(getCurrentWindowIndex()).isSupportPtz(),
                        getWindowDevice(getCurrentWindowIndex()).isSupportFishEye(), false);
        fragment.setListener(this);
        return fragment;
    }

    /**
     * Portrait only. Selecting hides the tabs, add and pack-up controls and shows rename, delete
     * and complete.
     */
    @Override
    public void onSelectionModeChanged(final boolean select) {
        if (isLandscape()) return;
        boolean supportCloud = !getWindowDevice(getCurrentWindowIndex()).isSupportFishEye();
        boolean supportFisheyeCruise = windowController.isDeviceSupportScanTour(getCurrentWindowIndex())
                || windowController.isDeviceSupportMultiPointTour(getCurrentWindowIndex())
                || getWindowDevice(getCurrentWindowIndex()).isSupportFishEye();

        if (select) {
            ViewUtils.setVisibility(View.GONE, new View[]{presetTabLayout, cloudTabLayout, addPresetIv,
                    motorPackUpIv, cruiseTabLayout});

            ViewUtils.setVisibility(View.VISIBLE, new View[]{renameTv, deleteTv, completeTv});
        } else {
            // Leaving selection restores the preset tab and controls. The cloud tab comes back for
            // non-fisheye devices, and the cruise tab when any tour kind or fisheye is supported.
            ViewUtils.setVisibility(View.VISIBLE, new View[]{presetTabLayout});
            ViewUtils.setVisibility(View.VISIBLE, new View[]{addPresetIv, motorPackUpIv});
            if (supportCloud) ViewUtils.setVisibility(View.VISIBLE, new View[]{cloudTabLayout});
            if (supportFisheyeCruise) ViewUtils.setVisibility(View.VISIBLE, new View[]{cruiseTabLayout});
            ViewUtils.setVisibility(View.GONE, new View[]{renameTv, deleteTv, completeTv});
        }
    }

    /**
     * Delete is enabled and shown red when at least one preset is selected, as reported by the
     * fragment.
     */
    @Override
    public void updateSelectButton(boolean enabled) {
        ViewUtils.setEnabled(enabled, new View[]{deleteTv});
        ViewUtils.setTextColor(deleteTv, enabled ? getResources().getColor(R.color.red) :
                getResources().getColor(R.color.preview_delete_preset_button_dis));
    }

    /**
     * Rename is enabled only for a single selection; when disabled, its text is dimmed to
     * black_28.
     */
    @Override
    public void onSingleSelectionChanged(boolean enabled) {
        ViewUtils.setEnabled(enabled, new View[]{renameTv});
        ViewUtils.setTextColor(renameTv, enabled ? getResources().getColor(R.color.black)
                : getResources().getColor(R.color.black_28));
    }

    /**
     * The snapshot path reaches the add dialog only while it is still attached under its tag.
     */
    @Override
    protected void onPresetSnapshotted(String bitmapfn) {
        PresetAddDialog dialog = findPresetAddDialog();
        if (null != dialog) {
            Logger.info(TAG, "### presetSnapshotted: " + bitmapfn);
            dialog.setSnapshotUri(bitmapfn);
        }
    }

    /**
     * instanceof also rejects null, so the caller gets either the dialog or null.
     */
    private PresetAddDialog findPresetAddDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(PresetAddDialog.TAG);
        if (fragment != null && fragment instanceof PresetAddDialog) {
            return (PresetAddDialog) fragment;
        }
        return null;
    }

    @Override
    public void onFeatureClick(FeatureController.FeatureData event) {
        IPCAppBaseConstants.PlayerAllStatus playerStatus = windowController.getPlayerStatus(getCurrentWindowIndex(), false, false);
        long deviceId = getWindowDevice(getCurrentWindowIndex()).getDeviceID();
        windowController.getChannelId(getCurrentWindowIndex());

        // Clicks on disabled features are ignored.
        if (event.enabled) {
            switch (event.feature) {
                // Plays the shutter sound, then snapshots both windows.
                case 1:
                    soundPool.play(1, 1.0F, 1.0F, 0, 0, 1.0F);
                    windowController.snapshotNormal(new int[]{firstWindowIndex, secondWindowIndex});
                    break;
                // Recording on either window counts, so one tap stops both (operation 8, with
                // recordTime reset) or starts recording on both.
                case 2:
                    if (getRecordMode() == 1) {
                        recordTime = 0;
                        windowController.doOperation(new int[]{firstWindowIndex, secondWindowIndex}, 8);
                    } else {
                        windowController.startRecord(new int[]{firstWindowIndex, secondWindowIndex});
                    }
                    break;
                case 3:
                    switchOptionMode(2);
                    break;
                case 4:
                    requestAudioPermissionAndStart();
                    break;
                // All display-mode features switch the display mode of the second window.
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 17:
                    switchDisplayMode(secondWindowIndex);
                    break;
                case 12:
                    switchOptionMode(8);
                    break;
                // Requests enabling the lens mask when it is not 1 now, and disabling it
                // otherwise. A non-positive id shows nothing here.
                case 13:
                    lensMaskRequestId = appContext.devReqSetLensMask(deviceId,
                            listType, windowController.getChannelId(getCurrentWindowIndex()), playerStatus.lensMaskEnabled != 1);
                    if (lensMaskRequestId > 0) {
                        showLoading(getString(playerStatus.lensMaskEnabled == 1 ?
                                R.string.preview_disable_lens_mask_loading : R.string.preview_enable_lens_mask_loading));
                    }
                    break;
                case 15:
                    toggleManualAlarm();
                    break;
                case 18:
                    startPlayback();
                    break;
                default:
                    break;
            }
        }
    }

    private void startPlayback() {
        int window = getCurrentWindowIndex();
        // Playback opens in a locked single-window page without share, setting or window
        // switching. Speed control follows the device's playback-scale support.
        com.jaltatia.tplibcomm.bean.VideoConfigureBean bean = new com.jaltatia.tplibcomm.bean.VideoConfigureBean();
        bean.setSupportSwitchWindowNum(false);
        bean.setSupportShare(false);
        bean.setSupportSetting(false);
        bean.setLockInSinglePage(true);
        bean.setSupportSpeed(windowController.isDeviceSupportPlaybackScale(window));
        bean.setDefaultSingleWindow(true);
        bean.setSupportMultiSensor(true);

        DeviceBean deviceBean = getWindowDevice(getCurrentWindowIndex());

        // The sync playback of the device's channels (cloud ids), with no playback time or entrance.
        int[] channelIds = AppEventUtil.getChannelIds(deviceBean);
        // One entry per channel, each holding the current window's device id. The same array is
        // also sent as the group ids, and the result comes back with request code 2801.
        String[] deviceIds = new String[channelIds.length];
        java.util.Arrays.fill(deviceIds, windowController.getDeviceID(window));
        startActivityForResult(new Intent(this, PlaybackSyncActivity.class)
                .putExtra("extra_device_id", deviceIds).putExtra("extra_channel_id", channelIds)
                .putExtra("extra_group_id", deviceIds).putExtra("extra_list_type", listType)
                .putExtra("extra_is_landscape", isLandscape()).putExtra("extra_video_config", bean)
                .putExtra("extra_preview_config", viewConfig)
                .putExtra("extra_is_fish_eye", getWindowDevice(window).isSupportFishEye()), 2801);
    }

    @Override
    protected void showSnapshotPreview(final boolean showRecord, String path) {
        // Non-fisheye snapshots split the panel at 50% with a 16:9 second image. Fisheye splits at
        // 36% with a 1:1 image and also sets the guideline directly.
        if (!getCurrentDevice().isSupportFishEye()) {
            ConstraintSet set = new ConstraintSet();
            set.clone(snapshotLayout);
            set.setGuidelinePercent(R.id.guideline, 0.5f);
            set.setDimensionRatio(R.id.snapshot_picture_fish_iv, "16:9");
            set.applyTo(snapshotLayout);
        } else {
            ((Guideline) findViewById(R.id.guideline)).setGuidelinePercent(0.36f);
            ConstraintSet set = new ConstraintSet();
            set.clone(snapshotLayout);
            set.setGuidelinePercent(R.id.guideline, 0.36f);
            set.setDimensionRatio(R.id.snapshot_picture_fish_iv, "1:1");
            set.applyTo(snapshotLayout);
        }

        // Record previews load both recording images and open 300 ms later. Plain snapshots load
        // both snapshot files and open on the next message.
        int delay = 0;
        if (showRecord) {
            String normalUrl = windowController.getPlayerStatus(firstWindowIndex, false, false).recordUrl;
            String fisheyeUrl = windowController.getPlayerStatus(secondWindowIndex, false, false).recordUrl;
            TPImageLoaderUtil.getInstance().loadImg(this, TPImageLoaderUtil.Scheme.FILE.wrap(normalUrl),
                    (ImageView) findViewById(R.id.snapshot_picture_normal_iv),
                    new TPImageLoaderOptions());
            TPImageLoaderUtil.getInstance().loadImg(this, TPImageLoaderUtil.Scheme.FILE.wrap(fisheyeUrl),
                    (ImageView) findViewById(R.id.snapshot_picture_fish_iv),
                    new TPImageLoaderOptions());
            delay = 300;
        } else {
            String normalFileName = windowController.getPlayerStatus(firstWindowIndex, false, false).snapshotUrl;
            String fisheyeFileName = windowController.getPlayerStatus(secondWindowIndex, false, false).snapshotUrl;
            TPImageLoaderUtil.getInstance().loadImg(this, TPImageLoaderUtil.Scheme.FILE.wrap(normalFileName),
                    (ImageView) findViewById(R.id.snapshot_picture_normal_iv), new TPImageLoaderOptions());
            TPImageLoaderUtil.getInstance().loadImg(this, TPImageLoaderUtil.Scheme.FILE.wrap(fisheyeFileName),
                    (ImageView) findViewById(R.id.snapshot_picture_fish_iv), new TPImageLoaderOptions());
        }

        // Once shown, the panel hides itself 2000 ms later through scheduleHideSnapshot.
        snapshotLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                snapshotLayout.setVisibility(View.VISIBLE);
                ViewUtils.setVisibility(showRecord ? View.VISIBLE : View.GONE,
                        new View[]{findViewById(R.id.snapshot_record_icon_iv)});
                scheduleHideSnapshot();
            }
        }, delay);
    }

    /** The preset list changed: the list the screen reads (getPresetList) is the app's, nothing to keep. */
    @Override
    public void onPresetsChanged() {
    }

    /** The cloud page's stick: its presses and releases move the motor as the screen's own stick does. */
    @Override
    public void onShortPress(JoyStick.Direction direction) {
        onDirectionStart(direction);
    }

    @Override
    public void onShortPressUp(JoyStick.Direction direction) {
        onDirectionTapEnd(direction);
    }

    @Override
    public void onLongPress(JoyStick.Direction direction) {
        onDirectionRepeat(direction);
    }

    @Override
    public void onLongPressUp(JoyStick.Direction direction) {
        onDirectionHoldEnd(direction);
    }

    /** The cloud page's reset button. */
    @Override
    public void onStickReset() {
        showPresetResetDialog();
    }

    /**
     * The dialog is kept in resetDialog so its buttons can dismiss it. Reset dismisses it and
     * starts manualCalibrate, and cancel only dismisses.
     */
    public void showPresetResetDialog() {
        resetDialog = CustomLayoutDialog.newInstance();
        resetDialog.setLayoutId(R.layout.dialog_preview_preset_reset)
                .setContentBinder(new DialogContentBinder() {
                    @Override
                    public void bind(CustomLayoutDialogViewHolder viewHolder, BaseCustomLayoutDialog fragment) {
                        viewHolder.setOnClickListener(R.id.preview_preset_reset_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resetDialog.dismiss();
                                resetDialog = null;
                                manualCalibrate();
                            }
                        });
                        viewHolder.setOnClickListener(R.id.preview_preset_reset_cancel_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resetDialog.dismiss();
                                resetDialog = null;
                            }
                        });
                    }
                })
                .setDimAmount(0.3f).setShowBottom(true).show(getSupportFragmentManager());
    }

    private void showRenameDialog(com.jaltatia.tpplayexport.bean.PresetBean presetBean) {
        final com.jaltatia.tpplayexport.bean.PresetBean bean = presetBean;

        // The edit field starts with the preset's name, or empty when no preset is selected.
        String title = bean != null ? bean.getName() : "";
        final CommonWithPicEditTextDialog dialog = CommonWithPicEditTextDialog.newWithEditContent(getString(R.string.dialog_preset_title), true, true,
                3, title);

        dialog.setOnConfirmClickListener(new PicEditTextDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(PicEditTextDialog d) {
                // The dialog closes before the request. The new name goes to the device with the
                // preset's id, and its reply reloads the list.
                dialog.dismiss();
                if (bean != null) {
                    modifyPresetRequestId =
                            appContext.devReqModifyPreset(getWindowDevice(getCurrentWindowIndex()).getDeviceID(), bean.getPresetID(),
                                    dialog.getEditText().getText(),
                                    listType, windowController.getChannelId(getCurrentWindowIndex()),
                                    getWindowDevice(getCurrentWindowIndex()).isSupportFishEye());
                    if (modifyPresetRequestId > 0) {
                        showLoading((String) null);
                    } else {
                        showToast(getString(R.string.preset_send_request_fail));
                    }
                } else {
                    showToast(getString(R.string.preset_send_request_fail));
                }
            }
        }).show(getSupportFragmentManager(), CommonWithPicEditTextDialog.TAG);
    }

    /**
     * Fisheye devices send operation 47 to the current window and show loading, without sending an
     * add request here. Other devices send the add request at once.
     */
    private void addPresetOrSnapshot(long deviceId, String presetDescription, String presetName, int channelId) {
        boolean supportFisheye = getWindowDevice(getCurrentWindowIndex()).isSupportFishEye();
        presetAdding = true;
        if (supportFisheye) {
            windowController.doOperation(new int[]{getCurrentWindowIndex()}, 47);
            showLoading((String) null);
        } else {
            addPreset(deviceId, channelId, presetDescription, presetName);
        }
    }

    /**
     * Applies a preset's stored display mode and parameters to the current window.
     */
    public void applyPresetDisplay(PresetBean bean) {
        windowController.setDisplayParams(getCurrentWindowIndex(), bean.getmDisplayMode(), bean.getmDisplayParams());
    }

    /**
     * Plain add: display mode -1, display parameter 0, content type 0, no package saved.
     */
    private void addPreset(long deviceId, int channelId, String presetDescription, String presetName) {
        addPresetInternal(deviceId, channelId, presetDescription, presetName, -1, 0L, 0, false);
    }

    private void addPresetInternal(long deviceId, int channelId, String presetDescription, String presetName, int displayMode, long displayParam, int contentType, boolean savePackage) {
        presetAddRequestId = appContext.devReqAddPreset(deviceId, presetName, presetDescription,
                listType, channelId, displayMode, displayParam, contentType, savePackage);
        // On a sent request, clicks are guarded, the add dialog is closed if visible, and loading
        // shows until the reply. On failure, presetAdding is cleared right away.
        if (presetAddRequestId > 0) {
            clickGuard.disable();
            PresetAddDialog dialog = findPresetAddDialog();
            if (null != dialog && dialog.isVisible()) {
                dialog.dismiss();
            }
            showLoading((String) null);
        } else {
            presetAdding = false;
            showToast(getString(R.string.preset_add_preset_fail));
        }
    }

    /**
     * Does nothing unless the audio view (viewMode 1) is open.
     */
    private void updateAudioMode(int mode) {
        if (viewMode != 1) {
            return;
        }
        boolean vad = mode == 1;
        // In mode 1 the switch shows the half-duplex image and the VAD button replaces the
        // half-duplex button. INVISIBLE keeps the hidden button's space, so the layout does not
        // shift.
        if (vad) {
            ViewUtils.setImageResource(switchAudioModeIv, R.drawable.preview_audio_mode_half_duplex);
            ViewUtils.setVisibility(View.VISIBLE, new View[]{vadIv});
            ViewUtils.setVisibility(View.INVISIBLE, new View[]{halfDuplexButton});
        } else {
            ViewUtils.setImageResource(switchAudioModeIv, R.drawable.preview_audio_mode_vad);
            ViewUtils.setVisibility(View.INVISIBLE, new View[]{vadIv});
            ViewUtils.setVisibility(View.VISIBLE, new View[]{halfDuplexButton});
        }

        if (featureController != null) {
            featureController.setFeatureChecked(4, vad)
                    .syncSnapshot();
        }
    }

    /**
     * A positive id shows loading until the preset reply, which reloads the fragment.
     */
    private void requestAllPresets(boolean isInitial) {
        allPresetRequestId =
                appContext.devReqGetAllPreset(getWindowDevice(getCurrentWindowIndex()).getDeviceID(),
                        listType, windowController.getChannelId(getCurrentWindowIndex()),
                        isInitial);
        if (allPresetRequestId > 0) {
            showLoading((String) null);
        } else {
            showToast(getString(R.string.preset_send_request_fail));
        }
    }

    /**
     * Reorders the cruise and preset tabs in portrait.
     */
    private void updateMotorTabOrder(boolean fishEye) {
        if (isLandscape()) {
            return;
        }
        RelativeLayout.LayoutParams cruiseParams = (RelativeLayout.LayoutParams) cruiseTabLayout.getLayoutParams();
        RelativeLayout.LayoutParams presetParams = (RelativeLayout.LayoutParams) presetTabLayout.getLayoutParams();
        // Below API 24 the old rules are not removed, but addRule below writes the same RIGHT_OF
        // slot and so replaces them.
        if (Build.VERSION.SDK_INT >= 24) {
            cruiseParams.removeRule(RelativeLayout.RIGHT_OF);
            presetParams.removeRule(RelativeLayout.RIGHT_OF);
        }
        // fisheye devices show the cruise tab before the preset tab
        if (fishEye) {
            cruiseParams.addRule(RelativeLayout.RIGHT_OF, R.id.preview_motor_tab_cloud_layout);
            presetParams.addRule(RelativeLayout.RIGHT_OF, R.id.preview_motor_tab_cruise_layout);
        } else {
            presetParams.addRule(RelativeLayout.RIGHT_OF, R.id.preview_motor_tab_cloud_layout);
            cruiseParams.addRule(RelativeLayout.RIGHT_OF, R.id.preview_motor_tab_preset_layout);
        }
        cruiseTabLayout.requestLayout();
        presetTabLayout.requestLayout();
    }

    private void applyVolumeSupport(DeviceBean device) {
        // The XOR is true when exactly one volume is supported. For example, microphone only gives
        // true, and the panel height is set to 72 dp.
        if (device.isSupportMicrophoneVolume() ^ device.isSupportSpeakerVolume()) {
            findViewById(R.id.preview_volume_adjust_layout).getLayoutParams().height = ScreenUtils.dp2px(72, this);
        }
        ViewUtils.setVisibility(device.isSupportMicrophoneVolume() ? View.VISIBLE : View.GONE,
                new View[]{findViewById(R.id.volume_adjust_microphone_layout)});
        ViewUtils.setVisibility(device.isSupportSpeakerVolume() ? View.VISIBLE : View.GONE,
                new View[]{findViewById(R.id.volume_adjust_speaker_layout)});
        if (volumeAdjustShown) {
            showVolumeLayoutFade();
        } else {
            showVolumeLayoutAnimated();
        }
    }

    /**
     * Sets both bars and labels from the device bean, for example "40%".
     */
    private void updateVolumeViews(DeviceBean device) {
        setSeekBarProgress(microphoneVolumeSeekBar, device.getMicrophoneVolume());
        ((TextView) findViewById(R.id.preview_microphone_volume_progress_tv)).setText(String.valueOf(device.getMicrophoneVolume()).concat("%"));
        setSeekBarProgress(speakerVolumeSeekBar, device.getSpeakerVolume());
        ((TextView) findViewById(R.id.preview_speaker_volume_progress_tv)).setText(String.valueOf(device.getSpeakerVolume()).concat("%"));
    }

    /**
     * The progress is posted to the bar's queue, so it is applied on a later UI turn; the label is
     * set at once.
     */
    private void setSeekBarProgress(final VolumeSeekBar seekBar, final int progress) {
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(progress);
            }
        });
    }

    /**
     * Disabled gives the disabled image whatever active is.
     */
    private void setVolumeButtonIcon(boolean active, boolean enabled) {
        ImageView view = (ImageView) findViewById(R.id.preview_adjust_volume_btn);
        if (enabled) {
            ViewUtils.setImageResource(view,
                    active ? R.drawable.volume_adjust_btn_active : R.drawable.volume_adjust_btn_nor);
        } else {
            ViewUtils.setImageResource(view, R.drawable.volume_adjust_btn_disable);
        }
    }

    /**
     * Leaves preset selection mode and, with presetReset, clears the selection. The flags choose
     * which of the add dialog and the visible delete confirmation are closed.
     */
    private void dismissDialogs(boolean presetAdd, boolean presetReset, boolean resetConfirm) {
        PreviewPresetFragment fragment =
                (PreviewPresetFragment) getSupportFragmentManager().findFragmentByTag(PreviewPresetFragment.TAG);
        if (fragment != null) {
            fragment.setSelectionMode(false);
            if (presetReset) fragment.setAllSelected(false);
        }
        DialogFragment dialog = (PresetAddDialog) getSupportFragmentManager().findFragmentByTag(PresetAddDialog.TAG);
        if (dialog != null && presetAdd) {
            dialog.dismiss();
        }
        CustomLayoutDialog dialog2 =
                (CustomLayoutDialog) getSupportFragmentManager().findFragmentByTag(DELETE_PRESET_CONFIRM_TAG);
        if (dialog2 != null && dialog2.isVisible() && resetConfirm) {
            dialog2.dismiss();
        }
    }

    /**
     * A mode change always ends with viewMode = mode. The 0 branch reads the old value first to
     * decide what to close.
     */
    @Override
    public void switchOptionMode(int mode) {
        Logger.info(TAG, "!!! switchOptionMode: targetMode = " + mode);
        // Mode 0 reads the old mode to decide what to close. Motor modes 2 and 8 restore the
        // feature bar in portrait and close the preset dialogs. They also clear the tab and
        // collapse the panel, and mode 1 hides the audio panel.
        if (mode == 0) {
            int currentMode = viewMode;
            if (currentMode == 2 || currentMode == 8) {
                if (!isLandscape()) {
                    ViewUtils.setEnabled(ScreenUtils.isLandscape(this), new View[]{findViewById(R.id.preview_motor_layout)});
                    ViewUtils.setVisibility(View.GONE, new View[]{findViewById(R.id.preview_motor_layout)});
                    ViewUtils.setVisibility(View.VISIBLE, new View[]{findViewById(R.id.preview_feature_controller)});
                    dismissDialogs(true, true, true);
                }
                // selectMotorTab(-1) leaves no tab active, so the next motor opening falls back to
                // the default tab choice.
                selectMotorTab(-1, true);
                if (isPanelExpanded) {
                    setPanelExpanded(false);
                }
            } else if (currentMode == 1) {
                // Any running animation on the volume panel is stopped before the audio panel
                // hides.
                findViewById(R.id.preview_volume_adjust_layout).clearAnimation();
                ViewUtils.setVisibility(View.GONE, new View[]{findViewById(R.id.sync_preview_audio_layout)});
                ViewUtils.setEnabled(ScreenUtils.isLandscape(this), new View[]{findViewById(R.id.sync_preview_audio_layout)});
            }
        } else if (mode == 1) {
            // The audio panel is shown and reset before the mode icons are set.
            ViewUtils.setVisibility(View.VISIBLE, new View[]{findViewById(R.id.sync_preview_audio_layout)});
            resetAudioState();
            // viewMode is set here, before updateAudioMode(), because that method returns unless
            // viewMode is 1. Setting it only at the end would leave the mode icons unset.
            viewMode = mode;
            updateAudioMode(getWindowDevice(getAudioPlayerIndex()).getVoiceCallMode());
        } else if (mode == 2 || mode == 8) {
            boolean supportPreset = windowController.isDeviceSupportPreset(getCurrentWindowIndex());
            boolean supportFisheye = getWindowDevice(getCurrentWindowIndex()).isSupportFishEye();
            // Tour infos and presets load only when coming from a mode other than 2. For example,
            // 0 or 8 to 2 loads, while 2 to 8 does not.
            if (viewMode != 2 && supportPreset) {
                loadTourInfos();
            }
            if (viewMode != 2 && supportFisheye) {
                requestAllPresets(true);
            }
            // In portrait the last preset or cruise tab is kept. Otherwise fisheye devices open
            // the cruise tab (5) and others the cloud tab (0), and the feature bar and playback
            // entry are hidden.
            if (!isLandscape()) {
                int tab = motorTabIndex;
                if (tab == 1) {
                    selectMotorTab(1, true);
                } else if (tab == 5) {
                    selectMotorTab(5, true);
                } else if (getWindowDevice(getCurrentWindowIndex()).isSupportFishEye()) {
                    selectMotorTab(5, true);
                } else {
                    selectMotorTab(0, true);
                }
                ViewUtils.setVisibility(View.GONE,
                        new View[]{findViewById(R.id.preview_feature_controller),
                                findViewById(R.id.preview_goto_playback_layout)});
            }
            // The motor layout is shown in both orientations.
            ViewUtils.setVisibility(View.VISIBLE, new View[]{findViewById(R.id.preview_motor_layout)});
        }
        viewMode = mode;
    }

    @Override
    protected void handleStatusChange(int windowIndex, IPCAppBaseConstants.PlayerAllStatus status) {
        super.handleStatusChange(windowIndex, status);
        // Mask 0x80000 is the same value as 524288 in handleVideoPlayerStatus. For the second
        // window, feature 6 is replaced by the current display-mode feature, enabled only in
        // status 2 or 3.
        if (windowIndex == secondWindowIndex && (status.statusChangeModule & 0x80000) > 0) {
            int channelStatus = status.channelStatus;
            boolean enabled = channelStatus == 2 || channelStatus == 3;
            int displayMode = getDisplayMode(secondWindowIndex);
            featureController.replaceFeatureWithEnable(6, getDisplayModeFeature(displayMode), enabled).syncSnapshot();
        }
    }

    /**
     * The play button on either cell toggles both windows together.
     */
    @Override
    public void onPlayButtonClicked(VideoCellView cell) {
        togglePlayback();
    }

    /**
     * The second window maps to cell 1, and every other index to cell 0.
     */
    @Override
    protected int getCellIndex(int windowIndex) {
        if (windowIndex == secondWindowIndex) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Cell 1 maps to the second window, and every other cell to the first.
     */
    @Override
    protected int getWindowIndex(int cellIndex) {
        if (cellIndex == 1) {
            return secondWindowIndex;
        } else {
            return firstWindowIndex;
        }
    }

    /**
     * Cell 0 is the default cell.
     */
    @Override
    public int getDefaultCellIndex(VideoCellView cell) {
        return 0;
    }

    @Override
    public void onCellSelected(VideoCellView cell, boolean isSingleClick) {
        super.onCellSelected(cell, isSingleClick);

        // A single click on the other cell makes its window current. The features are then
        // rebuilt, the bars refreshed from that window's status, and operation 139 is sent to the
        // audio player window.
        if (isSingleClick && getCurrentWindowIndex() != getWindowIndex(cell.getCellIndex())) {
            currentWindow = getWindowIndex(cell.getCellIndex());
            updateSupportFeature();
            IPCAppBaseConstants.PlayerAllStatus info = windowController.getPlayerStatus(currentWindow, false, false);
            handleVideoPlayerStatus(currentWindow,
                    windowController.isWindowOccupied(currentWindow),
                    info);
            windowController.doOperation(new int[]{getAudioPlayerIndex()}, 139);
        }
    }

    public void doClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Maps the device's sensor index for the current window's main channel to a window. For
     * example, 1 gives the second window, and any other value the first.
     */
    private int getAudioPlayerIndex() {
        return getWindowIndex(AppEventUtil.getSensorIndex(getCurrentDevice(), windowController.getMainChannelId(getCurrentWindowIndex())));
    }

    /**
     * A positive id shows loading until the volume reply. Otherwise the id is passed to
     * getErrorMessage.
     */
    private void requestAudioVolume(DeviceBean deviceBean) {
        audioVolumeRequestId = appContext.devReqGetAudioConfigVolume(deviceBean.getDeviceID(), listType);
        if (audioVolumeRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(audioVolumeRequestId));
        }
    }

    /**
     * Any cell other than cell 0 is secondary.
     */
    @Override
    public boolean isSecondaryCell(VideoCellView cell) {
        return cell.getCellIndex() != 0;
    }

    /**
     * Shows the guide while the stored flag is still its default true, and routes its tap to
     * onClick. Returns false once the flag was saved as false.
     */
    private boolean showLocatorGuide() {
        if (!SPUtils.getBoolean(this, "preview_sync_locator_guide", true)) {
            return false;
        }
        ViewUtils.setVisibility(View.VISIBLE, new View[]{findViewById(R.id.preview_sync_locator_guide_layout)});
        ViewUtils.setOnClickListener(this, new View[]{findViewById(R.id.preview_sync_locator_guide_layout)});
        return true;
    }

    /**
     * Places the guide image below the top of cell 1's visible rect by half the cell width. For
     * example, top 300 px and width 1080 px give a 840 px margin.
     */
    private void updateLocatorGuide() {
        BasePreviewActivity.VideoCellPagerAdapter adapter = cellAdapter;
        if (adapter != null && adapter.getVideoCellView(1) != null) {
            FrameLayout decoderView = cellAdapter.getVideoCellView(1);
            View guideIv = findViewById(R.id.preview_sync_locator_guide_iv);
            Rect outRect = new Rect();
            decoderView.getGlobalVisibleRect(outRect);
            ((ConstraintLayout.LayoutParams) guideIv.getLayoutParams()).topMargin = outRect.top + decoderView.getWidth() / 2;
            guideIv.requestLayout();
        }
    }

    /**
     * Hides the views, and with record saves false under the tag so the tip stays hidden.
     */
    @Override
    protected void dismissTip(String tag, boolean record, View... views) {
        ViewUtils.setVisibility(View.GONE, views);
        if (record) {
            SPUtils.putBoolean(this, tag, false);
        }
    }

    /**
     * Starts the microphone at once if permission is held; otherwise the result arrives in
     * onPermissionGranted or onPermissionDenied.
     */
    private void requestAudioPermissionAndStart() {
        if (PermissionsUtils.hasPermissions(this, android.Manifest.permission.RECORD_AUDIO)) {
            startMicrophone();
        } else {
            PermissionsUtils.requestPermission(this, this, android.Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * The audio panel opens before the microphone starts, so status updates find viewMode
     * already set to 1.
     */
    private void startMicrophone() {
        switchOptionMode(1);
        windowController.startMicrophone(getAudioPlayerIndex(), getWindowDevice(getAudioPlayerIndex()).getVoiceCallMode(), 0, -1);
    }

    /**
     * Re-checks RECORD_AUDIO, since the granted list may hold other permissions.
     */
    @Override
    public void onPermissionGranted(List<String> permissions) {
        if (PermissionsUtils.hasPermissions(this, android.Manifest.permission.RECORD_AUDIO)) {
            startMicrophone();
        }
    }

    /**
     * The tip shows whether or not the user chose never to ask again.
     */
    @Override
    public void onPermissionDenied(List<String> permissions, boolean neverAsk) {
        showPermissionTip(getString(R.string.permission_go_setting_content_microphone));
    }

    /**
     * Rebuilds the alarm state from the stored end time and restarts the countdown for the seconds
     * left.
     */
    @Override
    protected void onResume() {
        super.onResume();
        alarmOn = isAlarmRunning();
        if (alarmOn) {
            startAlarmCountdown(getAlarmRemainingSeconds() * 1000L, 1000L);
        }
    }

    /**
     * Cancels the countdown before the base teardown.
     */
    @Override
    protected void onDestroy() {
        alarmCountDownListener.cancel();
        super.onDestroy();
    }

    @Override
    public void onFloatingState(VideoCellView cell, DragableLocator view, float absolutePercentX, float absolutePercentY) {
        super.onFloatingState(cell, view, absolutePercentX, absolutePercentY);

        int windowIndex = getWindowIndex(cell.getCellIndex());
        int displayMode = getDisplayMode(windowIndex);
        // For fisheye windows, the drop point is divided by the locator view's size and turned
        // into device coordinates. The result is truncated to int and sent as an absolute move.
        if (getWindowDevice(windowIndex).isSupportFishEye() && cell != null) {
            WindowController controller = windowController;
            if (controller != null) {
                float[] coordinates = controller.getFishEyeLocatorDevCoordinates(windowIndex,
                        displayMode == 8,
                        absolutePercentX / view.getWidth(), absolutePercentY / view.getHeight(), cell.getLocatorHeightOverWidthRatio());
                if (coordinates != null) {
                    fishEyeRequestId = windowController.devReqSetPanoramaCloseUpAbsoluteMove(windowIndex, (int) coordinates[0], (int) coordinates[1]);
                    // A failed send ends locating at once. A sent request keeps it on until the
                    // event handler gets the fishEyeRequestId reply.
                    if (fishEyeRequestId <= 0) {
                        fishEyeLocating = false;
                    }
                    return;
                }
            }
        }
        fishEyeLocating = false;
    }

    /**
     * Dragging turns locating on, so status updates stop moving the locator.
     */
    @Override
    public void onLocatorDragging(VideoCellView cell, DragableLocator view, float absolutePercentX, float absolutePercentY) {
        super.onLocatorDragging(cell, view, absolutePercentX, absolutePercentY);
        fishEyeLocating = true;
    }

    @Override
    public void onLocatorUpdate(final VideoCellView cell, final float screenX, final float screenY, final float realX, final float realY) {
        super.onLocatorUpdate(cell, screenX, screenY, realX, realY);
        final int windowIndex = getWindowIndex(cell.getCellIndex());
        final int displayMode = getDisplayMode(windowIndex);

        // Runs on the UI thread. The locator shows only for fisheye windows in display mode 7 or 8
        // and is hidden otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cell == null) {
                    return;
                }

                IPCAppBaseConstants.PlayerAllStatus player = windowController.getPlayerStatus(windowIndex, false, false);

                if (getWindowDevice(windowIndex).isSupportFishEye()) {
                    if (displayMode == 7 || displayMode == 8) {
                        // While locating, nothing is redrawn. With the existing 0..10000 mapping,
                        // a centre of 5000 gives 0, 10000 gives 1 and 0 gives -1.
                        if (fishEyeLocating) return;

                        // device coordinates range over 0..10000, screen coordinates over -1..1
                        float[] coordinates = TPPlayerDisplayUtils.TPDisplayTransferDeviceCoordinatesToScreen(
                                (player.playerDetectionRegionInfo.getRegionCenterPointX() * 2.0F - 10000.0F) / 10000.0F,
                                (player.playerDetectionRegionInfo.getRegionCenterPointY() * 2.0F - 10000.0F) / 10000.0F,
                                0,
                                screenX, screenY,
                                displayMode == 8,
                                realX, realY,
                                1.0F,
                                0, cell.getLocatorHeightOverWidthRatio());

                        // The locator is placed at the screen point converted from the player's
                        // detection-region centre.
                        cell.setLocatorVisible(true);
                        cell.setLocatorJunctionPoint(coordinates[0], coordinates[1]);
                        return;
                    }
                }
                cell.setLocatorVisible(false);
            }
        });
    }

    @Override
    protected void loadCoverBitmaps(final boolean fullRefresh) {
        final List<Long> deviceIds = new ArrayList<>();
        final List<Integer> channelIds = new ArrayList<>();
        final List<Integer> cellIndexes = new ArrayList<>();
        // The ids are collected on the calling thread, second window first, before the work moves
        // to the executor.
        deviceIds.add(getWindowDevice(secondWindowIndex).getDeviceID());
        channelIds.add(windowController.getChannelId(secondWindowIndex));
        cellIndexes.add(getCellIndex(secondWindowIndex));
        deviceIds.add(getWindowDevice(firstWindowIndex).getDeviceID());
        channelIds.add(windowController.getChannelId(firstWindowIndex));
        cellIndexes.add(getCellIndex(firstWindowIndex));
        AppEventUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The map is cleared and refilled under its own lock. Each cover is decoded at 160
                // by 120, and a channel without a cover path gets no entry.
                synchronized (coverBitmaps) {
                    coverBitmaps.clear();
                    for (int i = 0; i < deviceIds.size(); i++) {
                        String videoPath = appContext.devGetCoverUri(deviceIds.get(i), channelIds.get(i));
                        if (!TextUtils.isEmpty(videoPath)) {
                            final Bitmap bmp = PictureUtils.decodeSampledBitmapFromUrl(videoPath, 160, 120, true);
                            coverBitmaps.put(cellIndexes.get(i), bmp);
                            final VideoCellView cell = cellAdapter.getVideoCellView(cellIndexes.get(i));
                            if (cell != null) {
                                cell.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        cell.setCoverBitmap(bmp);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Stops a running zoom on the cell's window, then turns off its zoom buttons and hides its
     * focusing layout.
     */
    @Override
    protected void onCellDeselected(VideoCellView cell) {
        if (zoomInRequestId != -1 || zoomOutRequestId != -1) {
            stopMotor(getWindowIndex(cell.getCellIndex()));
        }
        cell.setZoomButtonsState(false, (TouchButton.OnUpdateButtonStatus) null);
        hideConcealableView(false, cell.getFocusingLayout());
    }

    /**
     * Does nothing for windows without zoom. show adds the zoom buttons and shows the focusing
     * layout only when it is hidden, and removes them only when it is shown; enabled applies
     * either way.
     */
    private void updateFocusingLayout(boolean enabled, int windowIndex, boolean show) {
        if (!windowController.isDeviceSupportZoom(windowIndex)) {
            return;
        }
        VideoCellView cell = cellAdapter.getVideoCellView(getCellIndex(windowIndex));
        if (cell != null) {
            if (!isConcealableViewShown(false, cell.getFocusingLayout()) && show) {
                cell.setZoomButtonsState(true, this);
                showConcealableViews(false, new View[]{cell.getFocusingLayout()});
            }
            if (isConcealableViewShown(false, cell.getFocusingLayout()) && !show) {
                cell.setZoomButtonsState(false, this);
                hideConcealableView(false, cell.getFocusingLayout());
            }
            cell.setFocusEnabled(enabled);
        }
    }

    private void stopMotor(int windowIndex) {
        // Cancels both zoom requests and resets them to -1, so replies still in flight no longer
        // match in the event handler. Then it sends a motor stop.
        appContext.appCancelHandlerTask(new int[]{zoomInRequestId, zoomOutRequestId});
        zoomInRequestId = -1;
        zoomOutRequestId = -1;
        long deviceId = getWindowDevice(windowIndex).getDeviceID();
        int channelId = windowController.getChannelId(windowIndex);
        appContext.devReqMotorStop(deviceId, listType, channelId);
    }

    private void handleZoomEvent(IPCAppEvent.AppEvent event, boolean zoomIn) {
        int window = getCurrentWindowIndex();
        long deviceId = getWindowDevice(window).getDeviceID();
        int channelId = windowController.getChannelId(window);
        // A failure at lparam -64304 toasts the zoom limit and turns that zoom icon red, and the
        // zoom stops there. Any other reply sends the next zoom step in the same direction.
        if (event.param0 != 0 && event.lparam == -64304L) {
            showToast(getString(zoomIn ? R.string.preview_feature_focusing_zoom_max : R.string.preview_feature_focusing_zoom_min));
            if (zoomIn) {
                cellAdapter.getVideoCellView(getCellIndex(window)).setZoomInIcon(R.drawable.focal_add_red_normal);
            } else {
                cellAdapter.getVideoCellView(getCellIndex(window)).setZoomOutIcon(R.drawable.focal_subtract_red_normal);
            }
        } else if (zoomIn) {
            zoomInRequestId = appContext.devReqMotorZoom(deviceId, listType, channelId, 1);
        } else {
            zoomOutRequestId = appContext.devReqMotorZoom(deviceId, listType, channelId, -1);
        }
    }

    /**
     * Multi-window mode is off, and the screen reports itself as the double-sensor preview.
     */
    @Override
    protected boolean isSupportMultiWindow() {
        return false;
    }

    @Override
    protected boolean isDoubleSensorPreview() {
        return true;
    }
}
