/*
 * Runs the full-screen incoming doorbell call: it wakes and unlocks the display, shows the
 * device's live preview in a layout sized for single, vertical or multi-sensor streams, and lets
 * the user answer, decline, hang up or play a quick-reply ringtone. Intent extras seed the view
 * model in initData, then onCreate either starts the ring countdown or ends the call at once when
 * no ring time is left. View-model events and player status callbacks drive the panels, the
 * microphone state and its retries. The exit paths here go through requestFinish, which acts once
 * and, while an auth or password flow is open, holds the result until flushPendingFinish releases
 * it; finishWithDelay then toasts, disables the controls and finishes after one second, sometimes
 * opening cloud playback or smart lock setup.
 */
package com.jaltatia.tpplayimplement.ui.preview;

import com.melsaro.ipc.R;
import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.nortatro.DoorbellCallViewModel;
import databinding.ActivityDoorbellCallBinding;
import me.DeviceInfo2;
import app.norlalio.DefaultNorlaLioWindow;
import app.norlalio.FloatWindowController;
import app.motor.ResIds;
import app.motor.ServiceLocator;
import app.multisensor.MultiSensorPortraitAdapter;
import app.multisensor.VideoCellGridConfig;
import app.plugin.DeviceSetupParams;
import app.plugin.PluginLauncher;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;
import feature.QuickReplyPopup;
import tab.TabHolder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaltatia.constant.TimeConstants;
import com.jaltatia.image.PictureUtils;
import com.jaltatia.log.TPLog;
import com.jaltatia.manager.SoundPlayManager;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.ui.fish.VideoFishEyeLayout;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.viewpager.VideoPager;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * The ARouter path lets other modules open this screen by route string rather than by class.
 */
@Route(path = "/Play/DoorBellCallActivity")
public class DoorbellCallActivity extends BasePreviewActivity<DoorbellCallViewModel, ActivityDoorbellCallBinding> {
    /**
     * Used both as the log tag and as the wake lock tag.
     */
    public static final String TAG122 = "DoorbellCallActivity";

    public TextView deviceAliasText;
    public TextView statusText2;
    public TextView countdownText;

    public Button declineButton;
    public Button answerButton;
    public Button closeButton;
    public Button moreButton;

    public View ringtonePanel;
    public View callingPanel;
    public View controlPanel;
    public View actionBar;

    public TextView ringtoneLabelLeft;
    public TextView ringtoneLabelCenter;
    public TextView ringtoneLabelRight;
    public TextView fishEyeLabel;
    public ImageView fishEyeIcon;
    public View fishEyeToggle;
    public View hintView;

    /**
     * Becomes true on the first channel status 2 and false on any other status, so answerCall and
     * updateGlobalStatus between them start the microphone exactly when both "answered" and "video
     * connected" hold, whichever comes last.
     */
    public boolean channelReady = false;
    /**
     * Latch for requestFinish: once set it is never cleared, so only the first exit request of the
     * screen's life takes effect.
     */
    public boolean finishRequested = false;
    public final boolean isAnswered = true;
    /**
     * Counts microphone restarts after a failure; after two retries the failure text is shown
     * instead. It is never reset, so the limit covers the whole call.
     */
    public int retryCount = 0;
    /**
     * Written only by setMicrophoneEnabled; it tracks whether the action bar and ringtone labels
     * are currently enabled.
     */
    public boolean microphoneEnabled = false;
    /**
     * True while an auth or password flow is open; requestFinish then stores its arguments in the
     * two pending fields instead of finishing.
     */
    public boolean deferFinish = false;
    public boolean pendingFinishSuccess = false;
    public String pendingFinishMessage = null;
    /**
     * Half the pager height taken from the first layout pass; 0 means it has not been measured
     * yet.
     */
    public int cachedHeight = 0;
    /**
     * Selected ringtone option: -1 is the left label, 0 the center and 1 the right, matching the
     * values onClick passes to selectRingtone.
     */
    public int selectedIndex = -1;
    public ArrayList<TextView> ringtoneLabels = new ArrayList<>();
    public QuickReplyPopup ringtonePopup;
    public Observer<Boolean> callOverObserver;
    /**
     * Result of the recovery attempt in onCreate; true means onCreate returned before
     * super.onCreate, and the value is handed back to restoreActivityState in onDestroy.
     */
    public boolean securityChecked;
    /**
     * Set once the microphone first starts; a busy failure (reason 5) before this ends the call,
     * while later failures are retried.
     */
    public boolean hasConnected = false;
    /**
     * Set by finishWithDelay so flushPendingFinish cannot post a second delayed finish.
     */
    private boolean finishScheduled = false;
    /**
     * Acquired only when the screen was not interactive at launch, with a 15-second timeout;
     * onDestroy releases it if still held.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Runs the delayed finish; onDestroy removes all its pending callbacks.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public DoorbellCallViewModel createViewModel() {
        return new ViewModelProvider(this).get(DoorbellCallViewModel.class);
    }

    @Override
    public ActivityDoorbellCallBinding createBinding() {
        return ActivityDoorbellCallBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        long callId = getIntent().getLongExtra("timestamp", 0);
        String imageUri = getIntent().getStringExtra("snapshot_url");
        long dialTime = getIntent().getLongExtra("left_time", 15 * 1000);
        tabHolders = new TabHolder[6];
        // -1 means no tab is selected yet.
        selectedTab = -1;
        callOverObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                SoundPlayManager.INSTANCE.stopSound();
                requestFinish(true, getString(R.string.doorbell_call_over));
            }
        };
        getViewModel().setCallId(callId);
        // The snapshot URL is only written when the extra exists, leaving the view model's value
        // untouched otherwise.
        if (imageUri != null) {
            getViewModel().setSnapshotUrl(imageUri);
        }
        getViewModel().setRingDelay(dialTime);
        getViewModel().updateWindowConfig();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The title bar takes the call background colour with no title, divider or left icon.
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.updateBackground(ContextCompat.getColor(this, R.color.doorbell_call_bg));
        titleBar.updateCenterText("");
        titleBar.updateDividerVisibility(View.GONE);
        titleBar.getLeftIv().setVisibility(View.GONE);

        ringtonePanel = findViewById(R.id.ringtone_panel);
        callingPanel = findViewById(R.id.calling_panel);
        deviceAliasText = (TextView) findViewById(R.id.device_alias_tv);
        statusText2 = (TextView) findViewById(R.id.status_tv);
        countdownText = (TextView) findViewById(R.id.countdown_tv);
        declineButton = (Button) findViewById(R.id.decline_btn);
        answerButton = (Button) findViewById(R.id.answer_btn);
        closeButton = (Button) findViewById(R.id.close_btn);
        controlPanel = findViewById(R.id.control_panel);
        moreButton = (Button) findViewById(R.id.more_btn);
        actionBar = findViewById(R.id.action_bar);
        ringtoneLabelLeft = (TextView) findViewById(R.id.ringtone_left_tv);
        ringtoneLabelCenter = (TextView) findViewById(R.id.ringtone_center_tv);
        ringtoneLabelRight = (TextView) findViewById(R.id.ringtone_right_tv);
        // Clearing first keeps the list at exactly three labels if initView runs again; the order
        // left, center, right is what highlightRingtoneOption indexes with selectedIndex + 1.
        ringtoneLabels.clear();
        ringtoneLabels.add(ringtoneLabelLeft);
        ringtoneLabels.add(ringtoneLabelCenter);
        ringtoneLabels.add(ringtoneLabelRight);
        fishEyeToggle = findViewById(R.id.fish_eye_toggle);
        fishEyeLabel = (TextView) findViewById(R.id.fish_eye_tv);
        fishEyeIcon = (ImageView) findViewById(R.id.fish_eye_iv);
        fishEyeLayout = (VideoFishEyeLayout) findViewById(R.id.fish_eye_view);
        hintView = findViewById(R.id.hint_view);

        deviceAliasText.setText(getDeviceInfo().getDeviceAlias());

        controlPanel.setVisibility(getViewModel().needShowControlPanel(getDeviceInfo()) ? View.VISIBLE : View.GONE);

        TPViewUtils.setOnClickListenerTo(this, declineButton, answerButton, closeButton, moreButton,
                ringtoneLabelLeft, ringtoneLabelCenter, ringtoneLabelRight, fishEyeToggle, fishEyeLayout);

        // initPlayer runs before initPlay so the pager size, grid and adapter are set up before
        // playback begins.
        initPlayer();

        View titleMargin = findViewById(R.id.title_margin_view);
        // Only ConstraintLayout params are adjusted; the spacer's top margin pushes content below
        // the status bar.
        if (titleMargin.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) titleMargin.getLayoutParams()).topMargin =
                    TPScreenUtils.getStatusBarHeight(this);
        }

        if (!isLandscape()) {
            initPortraitLayout();
        }
        // microphoneEnabled is still false here, so this disables the action bar and greys every
        // ringtone label until the microphone reports status 2.
        setMicrophoneEnabled(microphoneEnabled);

        initPlay();

        // Stays disabled until updateGlobalStatus reports the channel connected and calls
        // updateFishEyeToggle with enable true.
        fishEyeToggle.setEnabled(false);
        if (getViewModel().isMeshCallSupported()) {
            // INVISIBLE rather than GONE, so the action bar keeps its space in the layout.
            TPViewUtils.setVisibility(View.INVISIBLE, actionBar);
        }
    }

    @Override
    public boolean isRotationEnabled() {
        return false;
    }

    /**
     * Sizes the pager by device kind: multi-sensor devices get a two-cell portrait adapter with a
     * computed height, vertical streams a 9:16 ratio plus the hint view, and others sit below the
     * status bar, at 3:4 when only 4:3 is supported.
     */
    public final void initPlayer() {
        videoPager = (VideoPager) findViewById(R.id.video_pager);
        if (getDeviceInfo().isSupportMultiSensor()) {
            // The listener removes itself, so it runs on the first layout only, when the real
            // pager height is known; it fires after layout, by which point cellAdapter below has
            // been assigned.
            videoPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    videoPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (!isLandscape() && cachedHeight == 0 && cellAdapter instanceof MultiSensorPortraitAdapter) {
                        // Example: a 1287 px pager gives cachedHeight 643, and the adapter gets
                        // the range 643 to 1287.
                        cachedHeight = videoPager.getHeight() / 2;
                        ((MultiSensorPortraitAdapter) cellAdapter).setCellRange(cachedHeight, videoPager.getHeight());
                    }
                }
            });
            // The 24 dp gap passed to the adapter is the same one added to the pager height below.
            cellAdapter = new MultiSensorPortraitAdapter(this, this, new Pair<>(new VideoCellGridConfig(1, 0, 1, 0, false), new VideoCellGridConfig(1, 1, 1, 0, false)), this, false, TPScreenUtils.dp2px(24), null);
            setGridLayout(2, 2, 1, true);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) videoPager.getLayoutParams();
            int[] screenSize = TPScreenUtils.getScreenSize(this);
            // Example with a first entry of 1080 px and 24 dp equal to 72 px: 1080 × 2 × 0.5625 =
            // 1215, plus 72 gives a 1287 px pager.
            if (screenSize.length == 2) {
                // two stacked 16:9 cells plus the gap between them
                lp.height = (int) (screenSize[0] * 2 * 0.5625F + TPScreenUtils.dp2px(24));
            }
            lp.topMargin = TPScreenUtils.getStatusBarHeight(this);
            videoPager.setLayoutParams(lp);
        } else {
            setGridLayout(1, 1, 1, true);
            if (getDeviceInfo().isStreamVertical()) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) videoPager.getLayoutParams();
                lp.dimensionRatio = "9:16";
                videoPager.setLayoutParams(lp);
                TPViewUtils.setVisibility(View.VISIBLE, hintView);
            } else {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) videoPager.getLayoutParams();
                lp.topMargin = TPScreenUtils.getStatusBarHeight(this);
                if (getDeviceInfo().isOnlySupport4To3Ratio()) {
                    lp.dimensionRatio = "3:4";
                }
                videoPager.setLayoutParams(lp);
            }
        }
        videoPager.setMeasureType(1);
    }

    @Override
    public void initObservers() {
        super.initObservers();
        getViewModel().getRingtoneFinished().observeForever(callOverObserver);
        getViewModel().getTimeoutEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                requestFinish(true, getString(R.string.doorbell_call_timeout));
            }
        });
        getViewModel().getAnswerDuration().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                // Shows the elapsed answer duration, with an hour part only when needed.
                countdownText.setText(TPTimeUtils.formatTimeToString(aLong, TimeConstants.TimeFormat.FORMAT_SHOW_HOUR_IF_NEED));
            }
        });
        getViewModel().getSnapshotPath().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The snapshot download can finish after the screen is gone; nothing is decoded
                // then.
                if (isDestroyed()) {
                    return;
                }
                TPLog.d(TAG122, "filePath: " + s);
                // Decoded at a reduced 160 by 120 request; the result is stored as the cover for
                // cell 0 and also pushed straight to that cell if it is already bound.
                Bitmap bitmap = PictureUtils.decodeSampledBitmapFromUrl(s, 160, 120, true);
                if (bitmap == null) {
                    return;
                }
                synchronized (coverBitmaps) {
                    coverBitmaps.put(getViewModel().getCoverKey(0), bitmap);
                }
                VideoCellView videoCellView = cellAdapter.getVideoCellView(0);
                if (videoCellView != null) {
                    videoCellView.setCoverBitmap(bitmap);
                }
            }
        });
        getViewModel().getLoadingStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Codes 1 and 2 re-enable the more button and 3 closes an open ringtone popup then
                // hangs up without a toast; in each case the state is reset to -1 after being
                // handled. Code 0 disables the more button.
                if (integer == 1 || integer == 2) {
                    moreButton.setEnabled(true);
                    getViewModel().setLoadingState(-1);
                } else if (integer == 3) {
                    if (ringtonePopup != null && ringtonePopup.isShowing()) {
                        getViewModel().setLoadingState(-1);
                        ringtonePopup.dismiss();
                    }
                    hangUpSilently();
                } else if (integer == 0) {
                    moreButton.setEnabled(false);
                }
            }
        });
        // Both a successful auth and a changed password release any finish held back during that
        // flow.
        getViewModel().getAuthSuccessEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    flushPendingFinish();
                }
            }
        });
        getViewModel().getPasswordChangedEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    flushPendingFinish();
                }
            }
        });
        // A ring timeout ends the call as unsuccessful, so no follow-up screen opens.
        getViewModel().getRingTimeoutEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    requestFinish(false, getString(R.string.doorbell_call_failed_exit));
                }
            }
        });
    }

    public final void showRingtonePopup() {
        // Built fresh from the view model's current ringtone list on each tap; the chosen position
        // is played through applyRingtone.
        ringtonePopup = new QuickReplyPopup(this, getViewModel().getRingtones(), () -> {
        }, index -> applyRingtone(index));
        ringtonePopup.showAtLocation(moreButton, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The partial wake lock is only taken when the screen is off, and the 15-second timeout
     * releases it even if onDestroy never runs.
     */
    public final void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return;
        }
        if (!powerManager.isInteractive()) {
            wakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, TAG122);
            wakeLock.acquire(15 * 1000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes restart playback of the current window and release a held finish; 407
        // also dismisses the state dialog first.
        if (requestCode == 407) {
            if (stateDialogFragment != null) {
                stateDialogFragment.dismiss();
            }
            getViewModel().getPlayer().play(new int[]{getViewModel().currentWindowIndex()});
            flushPendingFinish();
        }
        if (requestCode == 508) {
            getViewModel().getPlayer().play(new int[]{getViewModel().currentWindowIndex()});
            flushPendingFinish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery handles the launch, onCreate returns before super.onCreate, so none of the
        // setup below runs.
        securityChecked = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (securityChecked) {
            return;
        }
        super.onCreate(savedInstanceState);

        // A showing floating preview window is closed so it is not left open alongside the call
        // screen.
        FloatWindowController norlaLioWindow = DefaultNorlaLioWindow.Companion.getInstance();
        if (norlaLioWindow.isShowing()) {
            norlaLioWindow.closeWindow();
        }

        // The orientation listener is turned off, matching isRotationEnabled returning false.
        orientationListener.disable();
        int windowFlags;
        // From API 27 the activity methods show it over the lock screen and turn the screen on;
        // older versions ask the keyguard to dismiss and set the matching window flags instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            windowFlags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        } else {
            KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
            if (keyguardManager != null) {
                keyguardManager.requestDismissKeyguard(this, null);
            }
            windowFlags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        }
        getWindow().addFlags(windowFlags);
        keepScreenOn();

        boolean showAnimation = getIntent().getBooleanExtra("is_show_animation", false);
        // The slide-from-bottom enter transition is used only when the launcher asks for it with
        // "is_show_animation".
        if (showAnimation) {
            supportRequestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            Transition slide = TransitionInflater.from(this).inflateTransition(android.R.transition.slide_bottom);
            getWindow().setEnterTransition(slide);
        }

        // A ring delay of 0 or less means the ring window has already passed: for example
        // "left_time" 0 ends the call at once as expired, while 15000 starts the countdown.
        if (getViewModel().getRingDelay() <= 0) {
            requestFinish(true, getString(R.string.doorbell_call_expired));
        } else {
            getViewModel().startCountdown();
        }
        // The ringtone list is reset and reloaded only for devices that support quick audio play;
        // other devices keep the popup's list as it was.
        if (getViewModel().getPlayingDevice().isSupportQuickAudioPlay()) {
            getViewModel().setRingtones(new ArrayList<>());
            getViewModel().loadRingtones();
        }
        // The snapshot is fetched from its URL only when one is needed and the device lacks shadow
        // support.
        if (getViewModel().needRequestSnapshot()) {
            if (!getViewModel().getPlayingDevice().isSupportShadow()) {
                getViewModel().downloadSnapshot(getViewModel().getSnapshotUrl());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors the early return in onCreate: when recovery restores state, the teardown below
        // is skipped.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, securityChecked)) {
            return;
        }

        // Stops ringing and the timers, removes the forever observer so it does not outlive the
        // screen, announces the end of the call with a local "door_bell_call_over" broadcast,
        // drops a pending delayed finish and releases the wake lock.
        getViewModel().stopRingtone();
        getViewModel().cancelTimeout();
        getViewModel().cancelDurationTicker();
        getViewModel().getRingtoneFinished().removeObserver(callOverObserver);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("door_bell_call_over"));
        mainHandler.removeCallbacksAndMessages(null);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The mute state is applied only when the screen is actually closing, not on every pause.
        if (isFinishing()) {
            getViewModel().applyMuteState();
        }
    }

    @Override
    public void onVideoCellFinished(VideoCellView cellView) {
        super.onVideoCellFinished(cellView);
        // A finished video cell ends the call as successful, so the follow-up screen can open.
        requestFinish(true, getString(R.string.doorbell_call_cell_exit_tip));
    }

    @Override
    public void onFishEyeModeChanged(int channelID) {
        super.onFishEyeModeChanged(channelID);
        updateFishEyeToggle(channelID, true);
    }

    @Override
    public void onTabChanged(int tab) {
        super.onTabChanged(tab);
        // Selecting tab 6 opens the fish-eye panel, and returning to tab 0 from tab 6 hides it;
        // the stored tab is updated last so the previous value can be read first.
        if (tab != 0) {
            if (tab == 6) {
                showFishEyePanel();
            }
        } else if (getViewModel().getCurrentTab() == 6) {
            TPViewUtils.setVisibility(View.GONE, fishEyeLayout);
        }
        getViewModel().setCurrentTab(tab);
    }

    @Override
    public void updateDeviceViews() {
        super.updateDeviceViews();
        DeviceInfo2 device = getDeviceInfo();
        if (device != null) {
            // The fish-eye toggle is shown and its view set up only for devices that support
            // fish-eye.
            boolean supportFishEye = device.isSupportFishEye();
            TPViewUtils.setVisibility(supportFishEye ? View.VISIBLE : View.GONE, fishEyeToggle);
            if (supportFishEye) {
                initFishEyeView();
            }
        }
    }

    @Override
    public void updateGlobalStatus(int channelID, boolean isHeader, IPCAppBaseConstants.PlayerAllStatus status) {
        super.updateGlobalStatus(channelID, isHeader, status);
        // Status for any channel other than the current one is ignored.
        if (getCurrentChannelID() != channelID) {
            return;
        }
        TPLog.d(TAG122, "updateGlobalStatus::" + status.channelStatus);
        switch (status.channelStatus) {
            case 2:
                // Only the first status 2 after a drop marks the channel ready and, if the call is
                // already answered, starts the microphone.
                if (!channelReady) {
                    channelReady = true;
                    if (getViewModel().isAnswered()) {
                        checkRecordAudioPermission();
                    }
                }
                // The retry message is hidden only if it is the text currently shown, so a
                // microphone failure message is left in place.
                if (TextUtils.equals(statusText2.getText().toString(), getString(R.string.doorbell_call_connect_retry))) {
                    statusText2.setVisibility(View.GONE);
                }
                getViewModel().cancelTimeout();
                updateFishEyeToggle(getFishEyeMode(channelID), true);
                break;
            case 0:
            case 4:
            case 5:
                channelReady = false;
                TPLog.d(TAG122, "updateGlobalStatus, failReason::" + status.channelFinishReason);
                // Reason 9 shows the retry text and schedules a 10-second view-model timeout that
                // the next status 2 cancels; reason 63 ends the call as failed; other reasons only
                // mark the channel not ready.
                if (status.channelFinishReason == 9) {
                    statusText2.setText(R.string.doorbell_call_connect_retry);
                    statusText2.setVisibility(View.VISIBLE);
                    getViewModel().scheduleTimeout(10000L);
                } else if (status.channelFinishReason == 63) {
                    requestFinish(false, getString(R.string.doorbell_call_failed_exit));
                }
                updateFishEyeToggle(getFishEyeMode(channelID), false);
                break;
            default:
                channelReady = false;
                break;
        }
    }

    public final void checkRecordAudioPermission() {
        // When the permission has to be requested, onPermissionGranted starts the voice once it is
        // given.
        if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            startVoice();
        } else {
            PermissionsUtilsKt.requestPermission(this, this, Manifest.permission.RECORD_AUDIO);
        }
    }

    @Override
    public void onPermissionGranted(List<String> permissions) {
        // The grant list is not inspected; the permission is checked again before starting voice.
        if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            startVoice();
        }
    }

    @Override
    public void onPermissionDenied(List<String> permission, boolean isPermanent) {
        // Denial only shows a dialog, whether or not it is permanent; the call stays open.
        String permissionText = getString(R.string.permission_record_audio_denied);
        showPermissionDialog(permissionText);
    }

    /**
     * Always clears the defer flag, but finishes only when a finish was requested while deferred,
     * none is already scheduled and the activity is not finishing, using the stored success flag
     * and message.
     */
    public final void flushPendingFinish() {
        deferFinish = false;
        if (!isFinishing() && finishRequested && !finishScheduled) {
            finishWithDelay(pendingFinishSuccess, pendingFinishMessage);
        }
    }

    @Override
    public void gotoSetPassword() {
        super.gotoSetPassword();
        // Opening the password flow holds back any finish until a result or dialog dismissal calls
        // flushPendingFinish.
        deferFinish = true;
    }

    @Override
    public void onAuth(VideoCellView cellView, int index) {
        super.onAuth(cellView, index);
        // Opening the auth dialog holds back any finish in the same way.
        deferFinish = true;
    }

    public final void startVoice() {
        getViewModel().toggleMicrophone();
    }

    /**
     * Enabling resets the selection to -1, turns the ringtone option off in the view model and
     * highlights the left label; disabling greys out and disables all three labels.
     */
    public final void setMicrophoneEnabled(boolean enabled) {
        microphoneEnabled = enabled;
        if (enabled) {
            actionBar.setEnabled(true);
            selectedIndex = -1;
            getViewModel().enableRingtoneOption(false, selectedIndex);
            highlightRingtoneOption(selectedIndex);
        } else {
            actionBar.setEnabled(false);
            for (TextView label : ringtoneLabels) {
                label.setTextColor(ContextCompat.getColor(this, R.color.text_disabled));
                label.setBackground(null);
                label.setEnabled(false);
            }
        }
    }

    /**
     * Used by getCellIndexOfChannel to pick which cell a channel maps to.
     */
    public final int getSelectedChannelIndex() {
        return getViewModel().getSubChannelID();
    }

    @Override
    public int getStatusBarColor() {
        return R.color.doorbell_call_bg;
    }

    @Override
    public void onAuthDialogDismissed() {
        super.onAuthDialogDismissed();
        flushPendingFinish();
    }

    @Override
    public void onPasswordDialogDismissed() {
        super.onPasswordDialogDismissed();
        flushPendingFinish();
    }

    @Override
    public void onVerifyDialogDismissed() {
        super.onVerifyDialogDismissed();
        flushPendingFinish();
    }

    @Override
    public boolean isCallPage() {
        return true;
    }

    @Override
    public void handleMicrophonePlayerStatus(int channelID, boolean isHeader, IPCAppBaseConstants.PlayerAllStatus status, boolean isSyncCall) {
        // Only header statuses matter; async updates are handled only when bit 2 of
        // statusChangeModule is set, for example 6 passes (6 & 2 = 2) while 5 is skipped (5 & 2 =
        // 0). Sync calls always pass.
        if (!isHeader) {
            return;
        }

        boolean shouldProcess;
        if (isSyncCall) {
            shouldProcess = true;
        } else {
            boolean isModuleChanged = status.statusChangeModule > 0 && (status.statusChangeModule & 2) > 0;
            shouldProcess = isModuleChanged;
        }
        if (!shouldProcess) {
            return;
        }

        // VAD mode applies when the device has exactly one preset.
        boolean vadMode = getDeviceInfo().getPresetCount() == 1;
        TPLog.d(TAG122, "handleMicrophonePlayerStatus::" + status.channelStatus + "; isVadMode = " + vadMode);
        switch (status.channelStatus) {
            // On microphone start the call is marked connected, a shown mic-failure message is
            // hidden and, outside mesh calls, the ringtone options are enabled once.
            case 2:
                getViewModel().handleMicrophoneStart(channelID, vadMode);
                hasConnected = true;
                if (TextUtils.equals(statusText2.getText().toString(), getString(R.string.doorbell_call_mic_failed))) {
                    TPViewUtils.setVisibility(View.GONE, statusText2);
                }
                if (!getViewModel().isMeshCallSupported() && !microphoneEnabled) {
                    setMicrophoneEnabled(true);
                }
                break;
            case 5:
                if (!getViewModel().isMeshCallSupported() && microphoneEnabled) {
                    setMicrophoneEnabled(false);
                }
                if (!isSyncCall) {
                    TPLog.d(TAG122, "handleMicrophonePlayerStatus, failReason::" + status.channelFinishReason);
                    // Async failure trace: reason 5 before any connection ends the call as busy;
                    // otherwise the first two failures restart voice (retryCount 0→1, 1→2) and the
                    // third shows the failure text.
                    if (status.channelFinishReason == 5 && !hasConnected) {
                        requestFinish(true, getString(R.string.doorbell_call_mic_busy));
                    } else {
                        if (retryCount < 2) {
                            startVoice();
                            retryCount++;
                        } else {
                            statusText2.setText(R.string.doorbell_call_mic_failed);
                            statusText2.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            // Status 6 ends the call with no toast and as unsuccessful.
            case 6:
                requestFinish(false, null);
                break;
            default:
                if (!getViewModel().isMeshCallSupported() && microphoneEnabled) {
                    setMicrophoneEnabled(false);
                }
                break;
        }
    }

    @Override
    public int getCellIndexOfChannel(int channelID) {
        // The selected sub-channel always maps to cell 1 and every other channel to cell 0.
        if (channelID == getSelectedChannelIndex()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public VideoCellView getCellViewByChannel(int channelID) {
        return cellAdapter.getVideoCellView(getCellIndexOfChannel(channelID));
    }

    @Override
    public int onGetScaleMode(VideoCellView cellView) {
        // Fish-eye devices get scale mode 0 and all others mode 1.
        if (!getDeviceInfo().isSupportFishEye()) {
            return 1;
        }
        return 0;
    }

    @Override
    public float onGetVideoDisplayRatio(VideoCellView cellView) {
        if (getDeviceInfo().isSupportMultiSensor()) {
            // 0.5625 is 9/16, the same cell ratio used for the multi-sensor pager height.
            return 0.5625F;
        } else {
            return super.onGetVideoDisplayRatio(cellView);
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        // On mesh calls each button first sets its own device volume value (0 answer, 2 decline, 1
        // close). Close also stops the doorbell ring remotely when the device is reachable.
        if (v.getId() == R.id.answer_btn) {
            if (getViewModel().isMeshCallSupported()) {
                getViewModel().setDeviceVolume(0);
            }
            answerCall();
        } else if (v.getId() == R.id.decline_btn) {
            if (getViewModel().isMeshCallSupported()) {
                getViewModel().setDeviceVolume(2);
            }
            declineCall();
        } else if (v.getId() == R.id.close_btn) {
            if (getViewModel().isMeshCallSupported()) {
                getViewModel().setDeviceVolume(1);
            }
            if (getDeviceInfo().isRemoteAccessible()) {
                getViewModel().hangUpDoorbellRing();
            }
            requestFinish(false, getString(R.string.doorbell_call_hang_up));
        } else if (v.getId() == R.id.ringtone_left_tv) {
            // The three labels map to options -1, 0 and 1.
            selectRingtone(-1);
        } else if (v.getId() == R.id.ringtone_center_tv) {
            selectRingtone(0);
        } else if (v.getId() == R.id.ringtone_right_tv) {
            selectRingtone(1);
        } else if (v.getId() == R.id.more_btn) {
            showRingtonePopup();
        } else if (v.getId() == R.id.fish_eye_toggle) {
            switchTab(6);
        }
    }

    /**
     * super is not called, so back always ends the call as a hang-up; ringing is stopped here only
     * before the call is answered.
     */
    @Override
    public void onBackPressed() {
        if (!getViewModel().isAnswered()) {
            getViewModel().stopRingtone();
        }
        requestFinish(false, getString(R.string.doorbell_call_hang_up));
    }

    public final void answerCall() {
        // The calling panel is swapped for the ringtone panel, and the hint check is posted so it
        // runs after layout gives the panel a real top.
        statusText2.setVisibility(View.GONE);
        callingPanel.setVisibility(View.GONE);
        ringtonePanel.setVisibility(View.VISIBLE);
        ringtonePanel.post(this::updateHintVisibility);
        getViewModel().answerCall();
        // If video is not connected yet, updateGlobalStatus starts the microphone when it is.
        if (channelReady) {
            checkRecordAudioPermission();
        }
        getViewModel().modifyCallStatus(2);
    }

    /**
     * Like a hang-up, but reports call status 3 and shows the declined message.
     */
    public final void declineCall() {
        getViewModel().stopRingtone();
        if (getDeviceInfo().isRemoteAccessible()) {
            getViewModel().hangUpDoorbellRing();
        }
        getViewModel().modifyCallStatus(3);
        requestFinish(false, getString(R.string.doorbell_call_declined));
    }

    /**
     * Stops ringing and reports status 2 like an answer, then closes with no toast.
     */
    public final void hangUpSilently() {
        getViewModel().stopRingtone();
        if (getDeviceInfo().isRemoteAccessible()) {
            getViewModel().hangUpDoorbellRing();
        }
        getViewModel().modifyCallStatus(2);
        requestFinish(false, null);
    }

    /**
     * The first request wins: later calls are ignored even with a different message or result.
     * While deferred, the arguments are only stored.
     */
    public final void requestFinish(boolean success, String message) {
        if (finishRequested) {
            return;
        }
        finishRequested = true;
        if (deferFinish) {
            pendingFinishSuccess = success;
            pendingFinishMessage = message;
        } else {
            finishWithDelay(success, message);
        }
    }

    public final void finishWithDelay(boolean success, final String message) {
        finishScheduled = true;
        // Only a successful end opens a follow-up: cloud playback for battery doorbells, otherwise
        // device setup for smart locks.
        final boolean needCallStorage = success && getViewModel().getPlayingDevice().isBatteryDoorbell();
        final boolean needMoreSetting = success && getViewModel().getPlayingDevice().isSmartLock();
        if (message != null) {
            showToast2(message);
        }
        // Buttons and the current cell's controls are disabled so nothing can be tapped during the
        // one-second delay.
        TPViewUtils.setEnabled(false, answerButton, declineButton, closeButton, moreButton);
        TPViewUtils.setChildViewEnabled(false, getCellViewByChannel(getCurrentChannelID()));
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 1000 ms the result code 1702 is set, the screen finishes with the call
                // exit animation, and the follow-up screen is started.
                setResult(1702);
                finish();
                overridePendingTransition(0, R.anim.call_exit);
                if (needCallStorage) {
                    startSytaTo();
                } else if (needMoreSetting) {
                    openDeviceDetail();
                }
            }
        }, 1000);
    }

    public final void startSytaTo() {
        // Playback opens 5000 before the call id taken from the "timestamp" extra; a call id of
        // 1,000,000 gives a start of 995,000.
        long startTime = getViewModel().getCallId() - 5000;
        ServiceLocator.INSTANCE.getFileListService().openSytaToWindow(this, getViewModel().getPlayingDevice().getCloudDeviceID(), getViewModel().getPlayingDevice().getChannelID(), 0, startTime);
    }

    public final void openDeviceDetail() {
        DeviceSetupParams params = new DeviceSetupParams();
        // Opens the smart lock plugin for the playing device's MAC.
        params.setEnterInfo(true, getViewModel().getPlayingDevice().getMac(), 9);
        PluginLauncher.openSmartLock(this, params);
    }

    public final void selectRingtone(int i) {
        // With an option already on, choosing 0 or 1 only switches it; otherwise the option is
        // switched on or off. From -1 choosing 0 calls enableRingtoneOption(true, 0), from 0
        // choosing 1 calls selectRingtoneOption(1), and choosing -1 calls
        // enableRingtoneOption(false, -1).
        if (selectedIndex != -1 && i != -1) {
            getViewModel().selectRingtoneOption(i);
        } else {
            getViewModel().enableRingtoneOption(i != -1, i);
        }
        selectedIndex = i;
        highlightRingtoneOption(i);
    }

    public final void highlightRingtoneOption(int index) {
        // label 0 stands for index -1, so the labels are shifted by one
        if (ringtoneLabels.size() > index + 1) {
            for (int i = 0; i < ringtoneLabels.size(); i++) {
                TextView label = ringtoneLabels.get(i);
                if (i == index + 1) {
                    // The selected label is disabled so it cannot be clicked again; the two outer
                    // labels get rounded backgrounds and the middle one a plain colour.
                    label.setEnabled(false);
                    label.setTextColor(ContextCompat.getColor(this, R.color.text_selected));
                    int bgRes;
                    if (i == 0) {
                        bgRes = R.drawable.ringtone_left_bg;
                    } else if (i == ringtoneLabels.size() - 1) {
                        bgRes = R.drawable.ringtone_right_bg;
                    } else {
                        bgRes = R.color.text_normal;
                    }
                    label.setBackground(ResourcesCompat.getDrawable(getResources(), bgRes, null));
                } else {
                    label.setEnabled(true);
                    label.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
                    label.setBackground(null);
                }
            }
        }
        updateHintVisibility();
    }

    private void applyRingtone(int position) {
        // The popup position indexes straight into the view model's ringtone list.
        AudioRingtoneAdjustBean bean = (AudioRingtoneAdjustBean) getViewModel().getRingtones().get(position);
        getViewModel().playAudioFromLibrary(bean);
    }

    public final void updateHintVisibility() {
        // The hint shows only when the ringtone panel's top falls inside the video pager, that is
        // when the panel overlaps the video; a top of 0, before layout, keeps it hidden.
        boolean visible = ringtonePanel.getTop() > 0 && ringtonePanel.getTop() < videoPager.getBottom();
        TPViewUtils.setVisibility(visible ? View.VISIBLE : View.GONE, hintView);
    }

    public final void updateFishEyeToggle(int channelId, boolean enable) {
        // The enable flag sets both the enabled state and the icon variant; the label colour is
        // reset to normal in either case.
        TPViewUtils.setEnabled(enable, fishEyeToggle, fishEyeLabel);
        TPViewUtils.setImageSource(fishEyeIcon, getFishEyeModeIcon(channelId, enable));
        TPViewUtils.setText(fishEyeLabel, getFishEyeModeText(channelId));
        TPViewUtils.setTextColor(fishEyeLabel, ContextCompat.getColor(this, R.color.text_normal));
    }
}
