/*
 * Base activity for playback screens. It holds the views a subclass binds in initView5, passes
 * cell touches and control clicks to the view model, and turns the view model's player status into
 * calls on a status listener. In onCreate the activity registers itself as both its control
 * listener and its status listener, so clicks and statuses come back to its own overrides unless a
 * subclass swaps the listeners. The control state is an int kept in the view model;
 * switchControlState changes it, and setBottomBarVisible and setDatePanelVisible set it for a
 * moment so refreshControlViews redraws, then put it back. Subclasses provide the panel fragments,
 * their container and their tags, which switchPanel needs. Time-axis offsets are seconds of the
 * day, taken from calendars that all come from newCalendar.
 */
package com.jaltatia.tpplayimplement.ui.playback;

import com.melsaro.ipc.R;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.content.Intent;
import app.common.HomeTab;
import com.jaltatia.tplibcomm.bean.VideoConfigureBean;
import android.os.Handler;
import android.os.Looper;
import android.view.OrientationEventListener;
import com.jaltatia.tplibcomm.ui.fish.VideoFishEyeLayout;
import com.jaltatia.tplibcomm.ui.view.VideoScaleModeButton;
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.viewpager.VideoPager;
import tab.TabHolder;
import com.jaltatia.tpplayexport.bean.PresetBean;
import com.jaltatia.tpplayimplement.ui.preview.BasePreviewActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.datepicker.TPDatePickerDialog;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.phone.system.TPAppsUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tplibcomm.bean.PlaybackScaleBean;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo;
import com.jaltatia.tpplayimplement.ui.BaseVideoActivity;
import com.jaltatia.uifoundation.animation.TPAnimationUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import java.util.Calendar;
import java.util.List;

import app.utils.CommonHelper;

import kotlin.Pair;

import app.motor.ServiceLocator;

import app.playback.PlaybackSpeedAdapter;
import listener.PlaybackControlListener;
import listener.PlaybackStatusListener;

import me.DeviceInfo2;

import androidx.viewbinding.ViewBinding;

/**
 * Generic over its view model and view binding; the activity is its own seek-bar listener, control
 * listener and status listener.
 */
public abstract class BasePlaybackActivity<T extends PlaybackBaseViewModel, VB extends ViewBinding> extends BaseVideoActivity<T, VB> implements SeekBar.OnSeekBarChangeListener, PlaybackControlListener, PlaybackStatusListener {
    public static final String TAG = "BasePlaybackActivity";

    /**
     * The date picker dialog's tag is its class's simple name.
     */
    public static final String DATE_PICKER_TAG = TPDatePickerDialog.class.getSimpleName();
    public ConstraintLayout bottomBarLayout;

    public View bottomBar;

    public View topBar;

    public View timePanel;

    public View landscapeDatePanel;

    /**
     * When set, setDatePanelVisible(true) loads nowCalendar into it each time the panel opens.
     */
    public TPDatePickerDialog datePickerDialog;

    /**
     * updateChannelHint resets its image to the landscape or portrait hint icon.
     */
    public TPSettingCheckBox channelHintView;

    public ImageView zoomIcon;

    public ImageView speedImage;

    public RecyclerView channelList;

    public LinearLayout speedLayout;

    public TextView speedTipText;

    public ImageView volumeIcon;

    public ImageView verticalStreamIcon;

    public ImageView playIcon;

    public ImageView speedIconLeft;

    public TextView speedText;

    public ImageView captureIcon;

    public ImageView recordIcon;

    public TextView timeText;
    public TextView channelText;
    public ImageView speedIconRight;

    /**
     * Shown only when the selected device supports fish-eye, and hidden otherwise, by
     * updateDeviceViews.
     */
    public ViewGroup fishEyeContainer;
    /**
     * Shown only for a dual-stitching device, by updateDeviceViews.
     */
    public ViewGroup dualStitchingContainer;

    /**
     * showPlaybackPanel makes it visible before it switches the panel fragment.
     */
    public FrameLayout fragmentContainer;
    public TPSettingCheckBox recordCheckBox;
    public TPSettingCheckBox snapshotCheckBox;

    /** The screen's views, found by the subclass's initView. */
    public TitleBar titleBar;
    /**
     * setPagerConfig gives it cellManager as its adapter; while it is null the adapter is still
     * made but not attached.
     */
    public VideoPager videoPager;
    public VideoFishEyeLayout fishEyeLayout;
    public TabHolder[] tabHolders;
    public View viewPortraitLayout;
    public View landscapeLayout;
    /**
     * enterFullOverlay hides it and exitFullOverlay shows it again in landscape;
     * switchControlState reads its visibility to decide whether the controls need a redraw.
     */
    public View landscapeControlBar;
    public TPSettingCheckBox playCheckBox;
    public TPSettingCheckBox soundCheckBox;
    public ImageView snapshotIcon;
    public ImageView speedIcon;
    public ImageView replayIcon;
    public ImageView settingsIcon;
    public ImageView timePickIcon;
    public ImageView prevDayIcon;
    public ImageView nextDayIcon;
    public ImageView prevPageIcon;
    public ImageView nextPageIcon;
    public ImageView dateArrowIcon;
    public TextView dateText;
    public ViewGroup displayModeLayout;
    public ImageView displayModeIcon;
    public TextView displayModeText;
    public ViewGroup cellModeLayout;
    public ImageView cellModeIcon;
    public TextView cellModeText;
    public LinearLayout dragTimeLayout;
    public TextView dragTimeText;
    public View cloudPanelView;
    public TextView storageUsageText;
    public View datePickerContainer;
    public View datePickerMask;
    public ConstraintLayout timePickerLayout;
    public View timePickerConfirmView;
    public View enlargeAnchor;
    public View reduceAnchor;
    public VideoScaleModeButton scaleModeButton;
    public OrientationEventListener orientationListener;
    /** The pager's cells. */
    public BasePreviewActivity.VideoCellPagerAdapter cellManager;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The dialog shown while a request runs; dismissed when its answer comes. */
    public SafeStateDialogFragment pendingDialog;

    /** The tab selected among tabHolders (-1 none). */
    public int activeTabIndex = -1;
    /**
     * The speed index saved when a long press starts; prepareSnapshot goes back to it.
     */
    public int currentSpeedIndex;
    /** Strict NVR: its windows are paged one channel a page. */
    public boolean isStrictNvr;
    public boolean isStreamPlaying;
    /**
     * Set by startLongPressPlay and cleared by prepareSnapshot; while set,
     * shouldInterceptVideoTouch returns false.
     */
    public boolean isLongPressing;
    public boolean isSeekBarTracking;
    public boolean canDragVideo;
    public boolean isVideoDragging;
    /** The x where a drag on the video last was. */
    public int lastTouchPosition;
    /** Play-time updates below this second don't move the time axis (a seek is on its way). */
    public int updateTimeAxisThreshold = -1;
    /** The second a seek asked for; -1 none. */
    public int seekTargetSeconds = -1;

    /**
     * Chooses the text and data event of the cloud storage tips dialog in showCloudStorageTips.
     */
    public enum PlaybackErrorType {
        OFFLINE,
        NO_STORAGE,
        NO_STREAM
    }

    /**
     * The two panel fragments that switchPanel swaps under the video.
     */
    public enum PlaybackPanelType {
        TimeAxis,
        EventList
    }

    /**
     * Starts as the moment of construction. getTimeOffsets uses its day as the axis day,
     * checkCloudStorage ends its search at it, and the date picker is loaded with it.
     */
    public Calendar nowCalendar;

    public Calendar startCalendar;

    public Calendar endCalendar;

    /**
     * Kept so onConfigurationChanged can open the date panel again after the views are rebuilt.
     */
    public boolean datePanelVisible;

    /**
     * Seconds of the day where the first item starts and the last item ends; both -1 when window 0
     * has no items.
     */
    public int startOffset, endOffset;

    /**
     * True from the start of a seek-bar drag until it is let go.
     */
    public boolean isSeeking;

    /**
     * The bar's visibility as last set; toggleBottomBar flips it.
     */
    public boolean bottomBarVisible;
    /**
     * Starts at -1, so the first refreshIfTimeRangeChanged recomputes the range unless the view
     * model's key is itself -1.
     */
    public long lastTimeRangeKey;
    /**
     * While null, every speed method here returns without doing anything.
     */
    public PlaybackSpeedAdapter speedController;
    /**
     * Written by restorePlaybackSpeed with the controller's selected index at that moment.
     */
    public int defaultSpeedIndex;

    /**
     * When true, restorePlaybackSpeed switches to the index from indexOfQuadSpeed.
     */
    public boolean hasPendingSpeed;

    public boolean isRestoringSpeed;

    public int pendingStatusCode;

    public boolean isPaused;

    public boolean isFinished;

    /**
     * updateCurrentTimeOffset compares the playback time with it and passes it to the view model.
     */
    public long playbackStartTime;

    public int lastChannelIndex;

    /**
     * Set to this activity in onCreate. The forward-mode click methods call it without a null
     * check, so it must be set before they run.
     */
    public PlaybackControlListener controlListener;

    public PlaybackStatusListener statusListener;

    /**
     * Null until the first switchPanel; showPlaybackPanel falls back to TimeAxis while it is null.
     */
    public PlaybackPanelType currentPanel;
    /**
     * Second of the day of the playback time; -1 while playback has not passed playbackStartTime.
     */
    public int currentTimeOffset;

    /**
     * Called for every add and every animated replace in switchPanel, so it must return a new
     * fragment each time.
     */
    public abstract CommonBaseFragment createPanelFragment(PlaybackPanelType paramPlaybackPanelType);

    public abstract int getPanelContainerId();

    /**
     * Fragments are found by this tag, so each panel type needs its own tag. On the first
     * switchPanel it is also called with null, because no panel was current yet.
     */
    public abstract String getPanelFragmentTag(PlaybackPanelType paramPlaybackPanelType);

    /**
     * onProgressChanged scales the seek bar by this value. With the default -1, a drag to the
     * middle gives (int)(-0.5) = 0, and one to the end gives -1 × 1000 = -1000.
     */
    public int getProgressMax() {
        return -1;
    }

    /**
     * The three calendars are made here, so they hold the moment the activity was constructed
     * until something sets them.
     */
    public BasePlaybackActivity() {
        this.nowCalendar = newCalendar();
        this.startCalendar = newCalendar();
        this.endCalendar = newCalendar();
        this.datePanelVisible = false;
        this.isSeeking = false;
        this.bottomBarVisible = false;
        this.lastTimeRangeKey = -1L;
        this.hasPendingSpeed = false;
        this.isRestoringSpeed = false;
        this.pendingStatusCode = 0;
        this.isPaused = false;
        this.isFinished = false;
        this.lastChannelIndex = -1;
        this.currentTimeOffset = -1;
    }

    /**
     * For an IPC, two flags go in the extras. The record flag is false only for a gun-ball device
     * whose selected channel is not its main channel. The settings page is opened with code 26 for
     * an IPC, else 46, for the selected window's device and channel.
     */
    public void openSdCardSettings() {
        Bundle extras = new Bundle();
        if (getDeviceInfo().isIPC()) {
            extras.putBoolean("setting_sdcard_enable_status", true);
            extras.putBoolean("setting_sdcard_record_enable_status", !getDeviceInfo().isGunBallDevice() || getViewModel().getChannelId(getSelectedWindowIndex()) == getDeviceInfo().getMainChannelID());
        }
        extras.putInt("setting_sdcard_plan_jump_from", 1);
        ServiceLocator.INSTANCE.getDeviceSettingService().startDeviceSettingModify(this, getViewModel().getDeviceIDLong(getSelectedWindowIndex()), getViewModel().getCurrentListType(), getDeviceInfo().isIPC() ? 26 : 46, getViewModel().getChannelId(getSelectedWindowIndex()), extras);
    }

    @Override
    public void onForegroundCheck() {
        // The base foreground check runs only while this activity's own class is the top activity.
        if (!TPAppsUtils.isTopActivity(this, getClass().getName()))
            return;
        super.onForegroundCheck();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With itself as both listeners, clicks and statuses reach its own overrides; a subclass
        // can replace either after super.onCreate.
        setControlListener(this);
        setStatusListener(this);
    }

    /**
     * The containers are shown or hidden first and the speed icon updated. Fish-eye views come
     * next, then the device mode, then refreshLayoutViews redraws the controls. Each step reads
     * the selected window's device.
     */
    @Override
    public void updateDeviceViews() {
        DeviceInfo2 deviceInfo = getDeviceInfo();

        boolean isFishEye = deviceInfo.isSupportFishEye();
        boolean isDualStitching = deviceInfo.isDualStitching();

        TPViewUtils.setVisibility(isFishEye ? View.VISIBLE : View.GONE, this.fishEyeContainer);
        TPViewUtils.setVisibility(isDualStitching ? View.VISIBLE : View.GONE, this.dualStitchingContainer);

        if (this.speedController != null)
            TPViewUtils.setImageSource(this.speedImage, this.speedController
                    .getSelectedIconId(getViewModel().getVideoConfig().isSupportSpeed(), isLandscapeMode()));
        if (isFishEye)
            initFishEyeViews();
        applyDeviceMode(deviceInfo.getDeviceMode());
        refreshLayoutViews();
    }

    @Override
    public void onFocusChange(VideoCellView videoCell, boolean isFocused) {
        // In portrait, focus changes of a cell are ignored; only landscape passes them to the base
        // class.
        if (isLandscape())
            super.onFocusChange(videoCell, isFocused);
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        // Each value pairs a window index with that window's full player status.
        getViewModel().getPlayerStatusLive().observe(this, new Observer<Pair<Integer, IPCAppBaseConstants.PlayerAllStatus>>() {
            @Override
            public void onChanged(Pair<Integer, IPCAppBaseConstants.PlayerAllStatus> stringVideoPlayerStatusPair) {
                IPCAppBaseConstants.PlayerAllStatus videoPlayerStatus = stringVideoPlayerStatusPair.getSecond();
                TPLog.d(TAG, "#### handleVideoPlayerChangeModule # videoPlayerStatus.statusChangeModule = " + videoPlayerStatus.statusChangeModule);
                // Every window's status drives the screen's controls (playing, paused, stopped),
                // as a replay after a configuration change does.
                int window = stringVideoPlayerStatusPair.getFirst().intValue();
                onPlayerStatusChanged(window, getViewModel().isDefaultEnabled(window), videoPlayerStatus);
                // Only when bit 0x20 of statusChangeModule is set, and only if a status listener
                // is registered, is onStatusModuleChanged called as well.
                if ((videoPlayerStatus.statusChangeModule & 0x20) > 0 &&
                        statusListener != null)
                    statusListener.onStatusModuleChanged(stringVideoPlayerStatusPair.getFirst().intValue(), videoPlayerStatus);
            }
        });
    }

    @Override
    public void toggleOrientation() {
        // Asks for portrait (Android's 1) when in landscape, otherwise landscape (0).
        setRequestedOrientation(isLandscape() ? 1 : 0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Moves made in code are ignored. A user drag sets the seek position from the bar's
        // fraction. Example: progress 50 of max 100 with getProgressMax 600 gives 300 × 1000 =
        // 300000.
        if (fromUser) {
            float ratio = (float) progress / seekBar.getMax();
            getViewModel().setSeekPosition((int)(ratio * getProgressMax()) * 1000);
            refreshProgressViews();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.isSeeking = false;
        // On release, the seek goes through controlListener, with the selected window and the view
        // model's playback time.
        if (this.controlListener != null)
            this.controlListener.onSeekTime(getSelectedWindowIndex(), getViewModel().getPlaybackTime());
    }

    /**
     * The selected window's index, passed as the channel, goes with multiple 2; no null check on
     * controlListener.
     */
    public void onForwardModeTwoClicked() {
        int channelID = getSelectedWindowIndex();
        this.controlListener.onForwardModeSelected(channelID, 2);
    }

    public void onForwardModeFourClicked() {
        int channelID = getSelectedWindowIndex();
        this.controlListener.onForwardModeSelected(channelID, 4);
    }

    public void onForwardModeThreeClicked() {
        int channelID = getSelectedWindowIndex();
        this.controlListener.onForwardModeSelected(channelID, 3);
    }

    /**
     * A long-press fast play ends first. The album service gets the playback time before the
     * snapshot is asked for, so the picture can carry that time.
     */
    @Override
    public void onSnapshotClicked(int channelID) {
        prepareSnapshot();
        ServiceLocator.INSTANCE.getAlbumService().setSnapshotPlayTime(getViewModel().getPlaybackTime());
        getViewModel().snapshot(channelID);
    }

    @Override
    public void onPlayPauseClicked(int channelID) {
        IPCAppBaseConstants.PlayerAllStatus playerStatus = getViewModel().getPlayerStatus(channelID, false, false);
        // Only a default-enabled window reacts. Status 2, which onPlayerStatusChanged reports as
        // playing, pauses it, and status 3, reported as paused, resumes it. Any other status does
        // nothing.
        if (getViewModel().isDefaultEnabled(channelID)) {
            int channelStatus = playerStatus.channelStatus;
            if (2 == channelStatus) {
                getViewModel().pause(new int[] { channelID });
            } else if (3 == channelStatus) {
                getViewModel().resume(new int[] { channelID });
            }
        }
    }

    @Override
    public void onRecordClicked(int channelID) {
        IPCAppBaseConstants.PlayerAllStatus playerStatus = getViewModel().getPlayerStatus(channelID, false, false);
        // Record status 1 stops recording; any other value starts it.
        if (playerStatus.recordStatus == 1) {
            getViewModel().stopRecord(channelID);
        } else {
            getViewModel().startRecord(channelID);
        }
    }

    /**
     * Whatever branch runs, the last line stores the state, possibly changed. In portrait, states
     * 1, 2, 5, 8 and 9 all end as 9. Example: portrait, current 10, request 1: the state becomes
     * 9, the top bar flips back and the controls redraw; then 9 is set again and
     * onControlsVisibilityChanged(true) runs. In landscape with current 0, request 5 changes
     * nothing in the branch and 5 is stored.
     */
    @Override
    public void switchControlState(int state) {
        switch (state) {
            case 3:
                getViewModel().setControlState(3);
                // toggleTopBar flips, so each entry into 3 or 10 is paired with a flip on leaving:
                // through 0 from 3, or through the 9 path from 10.
                toggleTopBar();
                refreshControlViews();
                break;
            case 5:
            case 8:
                if (getViewModel().getControlState() == 10) {
                    getViewModel().setControlState(9);
                    toggleTopBar();
                    refreshControlViews();
                }
                if (!isLandscape()) {
                    getViewModel().setControlState(9);
                    state = 9;
                    onControlsVisibilityChanged(true);
                }
                break;
            case 0:
                if (getViewModel().getControlState() == 3) {
                    getViewModel().setControlState(0);
                    toggleTopBar();
                    refreshControlViews();
                    break;
                }
                // Leaving state 6 in landscape redraws only if the control bar was hidden. In
                // portrait the three portrait views come back. exitFullOverlay then shows the
                // landscape bar again.
                if (getViewModel().getControlState() == 6) {
                    if (isLandscape()) {
                        if (this.landscapeControlBar.getVisibility() == View.GONE) {
                            getViewModel().setControlState(0);
                            refreshControlViews();
                        }
                    } else {
                        TPViewUtils.setVisibility(View.VISIBLE, new View[] { findViewById(R.id.portrait_top_view), findViewById(R.id.portrait_middle_view), findViewById(R.id.portrait_bottom_view) });
                    }
                    exitFullOverlay();
                    break;
                }
                // Portrait only: leaving 9 hides the controls through
                // onControlsVisibilityChanged(false).
                if (getViewModel().getControlState() == 9 && !
                        isLandscape()) {
                    getViewModel().setControlState(0);
                    onControlsVisibilityChanged(false);
                }
                break;
            case 6:
                if (isLandscape()) {
                    if (this.landscapeControlBar.getVisibility() != View.GONE) {
                        getViewModel().setControlState(0);
                        refreshControlViews();
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the portrait views' space, so the layout
                    // does not move under the overlay.
                    TPViewUtils.setVisibility(View.INVISIBLE, new View[] { findViewById(R.id.portrait_top_view), findViewById(R.id.portrait_middle_view), findViewById(R.id.portrait_bottom_view) });
                }
                enterFullOverlay();
                break;
            case 1:
            case 2:
            case 9:
                if (getViewModel().getControlState() == 10) {
                    getViewModel().setControlState(9);
                    toggleTopBar();
                    refreshControlViews();
                }
                if (!isLandscape()) {
                    getViewModel().setControlState(9);
                    state = 9;
                    onControlsVisibilityChanged(true);
                }
                break;
            case 10:
                getViewModel().setControlState(10);
                toggleTopBar();
                refreshControlViews();
                // In landscape the top bar flip and redraw are enough; portrait also reports the
                // controls as shown.
                if (!isLandscape())
                    onControlsVisibilityChanged(true);
                break;
        }
        // This store overrides the temporary setControlState calls above; for the portrait cases
        // it stores 9 instead of the requested state.
        getViewModel().setControlState(state);
    }

    @Override
    public void onVolumeClicked(int channelID) {
        IPCAppBaseConstants.PlayerAllStatus playerStatus = getViewModel().getPlayerStatus(channelID, false, false);
        float volume = playerStatus.playVolume;
        // Works as a mute toggle: a volume equal to 0 within float tolerance becomes 1.0, and a
        // positive one becomes 0. A negative volume is left alone.
        if (TPTransformUtils.equalsFloat(volume, 0F)) {
            getViewModel().setVolume(channelID, 1.0F);
        } else if (volume > 0F) {
            getViewModel().setVolume(channelID, 0.0F);
        }
    }

    @Override
    public void onForwardModeSelected(int channelID, int forwardMode) {
        setForwardMode(channelID, forwardMode);
    }

    @Override
    public void onSeekTime(int channelID, long timestamp) {
        // The view model decides between starting the channel at that time and seeking within it.
        getViewModel().playOrSeekChannel(channelID, timestamp);
    }

    @Override
    public void onPlayerStatusChanged(int channelID, boolean channelStatusChanged, IPCAppBaseConstants.PlayerAllStatus playerStatus) {
        // The base class handles every window; only the selected window goes on to the status
        // listener and the channel hint.
        super.onPlayerStatusChanged(channelID, channelStatusChanged, playerStatus);
        if (getViewModel().getSelectedWindow() == channelID) {
            int recordStatus = playerStatus.recordStatus;
            int playVolume = playerStatus.playVolume;
            switch (playerStatus.channelStatus) {
                case 1:
                    if (this.statusListener != null)
                        this.statusListener.onChannelLoading(playVolume);
                    break;
                case 2:
                    getViewModel().onChannelPlaying(channelID);
                    if (this.statusListener != null)
                        this.statusListener.onChannelPlaying(recordStatus, playVolume);
                    break;
                case 3:
                    if (this.statusListener != null)
                        this.statusListener.onChannelPaused(playVolume);
                    break;
                case 0:
                case 4:
                case 5:
                    if (this.statusListener != null) {
                        this.statusListener.onChannelStopped(playVolume);
                        // Finish reason 42 also calls onPlaybackFinished, after onChannelStopped.
                        if (playerStatus.channelFinishReason == 42) {
                            this.statusListener.onPlaybackFinished();
                        }
                    }
                    break;
            }
            updateChannelHint(channelID);
        }
    }

    /**
     * A change of panel calls onPanelChanged first, while currentPanel still holds the old type.
     * The new panel is added if absent. If present, it is replaced by a fresh fragment when
     * animate is set, then shown. The old panel is removed when animate is set, else hidden. The
     * same panel is added if absent, or replaced when animate is set. commitAllowingStateLoss lets
     * this run after the state is saved, at the cost of losing the change if the activity is
     * restored.
     */
    public void switchPanel(final PlaybackPanelType panelType, boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (this.currentPanel != panelType) {
            onPanelChanged(panelType);
            final PlaybackPanelType prevPanel = this.currentPanel;
            this.currentPanel = panelType;
            String tag = getPanelFragmentTag(panelType);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment == null) {
                transaction.add(getPanelContainerId(), createPanelFragment(panelType), tag);
            } else {
                if (animate) {
                    fragment = createPanelFragment(panelType);
                    transaction.replace(getPanelContainerId(), fragment, tag);
                }
                transaction.show(fragment);
            }
            // On the first switch prevPanel is null, so the lookup passes null to
            // getPanelFragmentTag.
            fragment = findPanelFragment(prevPanel);
            if (fragment != null)
                if (animate) {
                    transaction.remove(fragment);
                } else {
                    transaction.hide(fragment);
                }
        } else {
            String tag = getPanelFragmentTag(panelType);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment == null) {
                transaction.add(getPanelContainerId(), createPanelFragment(panelType), tag);
            } else if (animate) {
                transaction.replace(getPanelContainerId(), createPanelFragment(panelType), tag);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /** The device of the selected window. */
    public DeviceInfo2 getDeviceInfo() {
        return getViewModel().getSelectedDevice();
    }

    public int getSelectedWindowIndex() {
        return getViewModel().getSelectedWindow();
    }

    /** The cell showing the selected window (a cell a window). */
    public int getCurrentCellIndex() {
        return getViewModel().getSelectedWindow();
    }

    /** The cells of the windows played, in window order. */
    public int[] getCellIndexes() {
        int[] cellIndexes = new int[getViewModel().getChannelIDs().length];
        for (int i = 0; i < cellIndexes.length; i++) {
            cellIndexes[i] = i;
        }
        return cellIndexes;
    }

    /** Now, in the app's time zone (the devices' recordings are kept by their local day). */
    public Calendar newCalendar() {
        return TPTimeUtils.getCalendarInGMTByTimeZone();
    }

    /**
     * Midnight of that day; the month is Calendar's zero-based month.
     */
    public Calendar newCalendarOn(int year, int month, int day) {
        return newCalendarAt(year, month, day, 0, 0, 0);
    }

    /**
     * Milliseconds are cleared so times compare in whole seconds. The default lenient Calendar
     * rolls fields that are out of range, so a month of -2 falls in the year before.
     */
    public Calendar newCalendarAt(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = newCalendar();
        calendar.set(year, month, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public void applyViewVisibility(boolean visible, View... views) {
        TPViewUtils.setVisibility(visible ? View.VISIBLE : View.GONE, views);
    }

    /** How the device is mounted (a fish-eye's install style); its display modes follow it. */
    public int deviceMode;

    /**
     * Only stores the mode; a subclass that lays views out by mode does it on top of this.
     */
    public void applyDeviceMode(int mode) {
        this.deviceMode = mode;
    }

    /** A fish-eye device shows its fish-eye layout over the cells. */
    public void initFishEyeViews() {
        TPViewUtils.setVisibility(View.VISIBLE, fishEyeLayout);
    }

    /** The controls are laid out again for the device (after its views changed). */
    public void refreshLayoutViews() {
        refreshControlViews();
    }

    /** A screen with a progress bar redraws it at the view model's seek position. */
    public void refreshProgressViews() {
    }

    /** A snapshot takes the frame shown: a long-press fast play ends first so the frame holds still. */
    public void prepareSnapshot() {
        if (isLongPressing) {
            isLongPressing = false;
            getViewModel().setLongPressPlaying(false);
            setPlaybackSpeed(currentSpeedIndex, false);
        }
    }

    /** The speed panel shows while the control state is the speed choice (3, or 10 over the time picker). */
    public void refreshControlViews() {
        int state = getViewModel().getControlState();
        applyViewVisibility(state == 3 || state == 10, findViewById(R.id.speed_list), findViewById(R.id.speed_panel_mask));
    }

    /** The display-mode overlay covers the video: the landscape controls give way to it. */
    public void enterFullOverlay() {
        TPViewUtils.setVisibility(View.GONE, landscapeControlBar);
    }

    public void exitFullOverlay() {
        if (isLandscape()) {
            TPViewUtils.setVisibility(View.VISIBLE, landscapeControlBar);
        }
    }

    /** Fast forward at the chosen multiple of normal speed. */
    public void setForwardMode(int windowIndex, int forwardMode) {
        getViewModel().setPlaySpeed(forwardMode, 1);
    }

    /** A touch on a cell drives the playback (a drag seeks) unless a long press holds it. */
    public boolean shouldInterceptVideoTouch(VideoCellView videoCellView) {
        return !isLongPressing;
    }

    /** The keyboard never resizes the video. */
    public void adjustSoftInputMode() {
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    public void hideTimePicker() {
        // Only the time picker's layout is hidden; the control state is left as it is.
        TPViewUtils.setVisibility(View.GONE, timePickerLayout);
    }

    /** The panel under the video (time axis or event list) shows again. */
    public void showPlaybackPanel() {
        TPViewUtils.setVisibility(View.VISIBLE, fragmentContainer);
        switchPanel(currentPanel != null ? currentPanel : PlaybackPanelType.TimeAxis, false);
    }

    /** A seek the screen was waiting for is dropped. */
    public void cancelPendingSeek() {
        seekTargetSeconds = -1;
    }

    /** A long press plays at the fastest speed until it is let go (onLongClickUp). */
    public void startLongPressPlay() {
        if (speedController == null) {
            return;
        }
        isLongPressing = true;
        currentSpeedIndex = speedController.getSelectedIndex();
        getViewModel().setLongPressPlaying(true);
        setPlaybackSpeed(speedController.indexOfQuadSpeed(), false);
    }

    /** A first-use guide shows once: the anchor and its text. */
    public void showGuide(String key, View anchor, View guide) {
        // A key never written reads true, so the guide shows until dismissGuide stores false under
        // it.
        if (SPUtils.getBoolean(this, key, true)) {
            TPViewUtils.setVisibility(View.VISIBLE, anchor, guide);
        }
    }

    /**
     * Without record the guide is hidden for now and shows again on the next showGuide.
     */
    public void dismissGuide(String key, boolean record, View anchor, View guide) {
        TPViewUtils.setVisibility(View.GONE, anchor, guide);
        if (record) {
            SPUtils.putBoolean(this, key, false);
        }
    }

    /** The cells' pager: its adapter makes a cell a window. */
    public void setPagerConfig(int pageCount, int columns, int rows) {
        if (cellManager == null) {
            cellManager = new BasePreviewActivity.VideoCellPagerAdapter(this, this, Math.max(1, columns * rows));
        }
        if (videoPager != null) {
            videoPager.setAdapter(cellManager);
        }
    }

    /** A window's cell, made by the pager's adapter. */
    public VideoCellView getCellViewAt(int position) {
        // Null until setPagerConfig has made the adapter.
        return cellManager == null ? null : cellManager.getVideoCellView(position);
    }

    /** Height over width of the picture: the device's own ratio, else 9:16. */
    @Override
    public float onGetVideoDisplayRatio(VideoCellView view) {
        float ratio = getDeviceInfo().getPlayerHeightWidthRatio();
        return ratio > 0 ? ratio : 0.5625F;
    }

    @Override
    public void onSingleTouch(VideoCellView view, int x, int y, int state) {
        // The cell index is passed as the window index; the last argument is always 0.
        getViewModel().handleSingleTouch(view.getCellIndex(), state, x, y, 0);
    }

    @Override
    public void onDoubleTouch(VideoCellView view, int px1, int py1, int px2, int py2, int state) {
        getViewModel().handleDoubleTouch(view.getCellIndex(), state, px1, py1, px2, py2);
    }

    /** Retry: the window plays again from where playback is. */
    @Override
    public void onRetryClicked(VideoCellView view) {
        getViewModel().forcePlay(view.getCellIndex());
    }

    /**
     * Tapping play and choosing to play over cellular both force the window to play, as a retry
     * does.
     */
    @Override
    public void onClickPlay(VideoCellView view) {
        getViewModel().forcePlay(view.getCellIndex());
    }

    @Override
    public void onPlayByCellular(VideoCellView view) {
        getViewModel().forcePlay(view.getCellIndex());
    }

    /** Playback has no motor or preset panel. */
    @Override
    public void showFunctionPanel(int tab, boolean show) {
    }

    @Override
    public void setFisheyeCruiseType(int cruiseType) {
    }

    @Override
    public void setFisheyeCruiseEnabled(boolean enabled) {
    }

    @Override
    public void gotoFisheyePreset(PresetBean preset) {
    }

    /**
     * The windows the intent names (extra_device_id, extra_channel_id, extra_group_id by window,
     * extra_list_type, extra_video_config, extra_playback_time, extra_play_entrance_type) go to the
     * view model.
     */
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String[] deviceIds = intent.getStringArrayExtra("extra_device_id");
        int[] channelIds = intent.getIntArrayExtra("extra_channel_id");
        String[] groupIds = intent.getStringArrayExtra("extra_group_id");
        VideoConfigureBean config = intent.getParcelableExtra("extra_video_config");
        HomeTab entrance = (HomeTab) intent.getSerializableExtra("extra_play_entrance_type");
        getViewModel().initData(
                deviceIds != null ? deviceIds : new String[]{""},
                channelIds != null ? channelIds : new int[]{-1},
                groupIds != null ? groupIds : new String[]{"0"},
                intent.getIntExtra("extra_list_type", 0),
                config != null ? config : new VideoConfigureBean(),
                deviceIds == null || deviceIds.length <= 1,
                intent.getLongExtra("extra_playback_time", 0L),
                entrance != null ? entrance : HomeTab.Home);
    }

    @Override
    public void initData2(Bundle savedInstanceState) {
        initData(savedInstanceState);
    }

    /**
     * Runs inside switchPanel before currentPanel changes, so a subclass still sees the old panel
     * there.
     */
    public void onPanelChanged(PlaybackPanelType panelType) {}

    public Fragment findPanelFragment(PlaybackPanelType panelType) {
        String tag = getPanelFragmentTag(panelType);
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * initView5(null) rebinds the view fields for the new configuration. That is why the date
     * panel, the selected window's status and the device views are applied after it, to the new
     * views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initView5(null);
        if (this.datePanelVisible)
            setDatePanelVisible(true);
        int channelID = getViewModel().getSelectedWindow();
        IPCAppBaseConstants.PlayerAllStatus playerStatus = getViewModel().getPlayerStatus(channelID, false, false);
        onPlayerStatusChanged(channelID, getViewModel().isDefaultEnabled(channelID), playerStatus);
        updateDeviceViews();
    }

    @Override
    public abstract void initView5(Bundle savedInstanceState);

    /**
     * Called with the numerator and denominator that setPlaybackSpeed has just applied.
     */
    public void onPlaybackSpeedApplied(int paramInt1, int paramInt2) {}

    /**
     * The speed state closes first: 10 goes to 9 and anything else to 0. The index is then looked
     * up in the controller, so an item of 1/2 calls setPlaySpeed(1, 2). b shows or hides the speed
     * tip layout.
     */
    public void setPlaybackSpeed(int speed, boolean b) {
        if (this.speedController == null)
            return;

        if (getViewModel().getControlState() == 10) {
            switchControlState(9);
        } else {
            switchControlState(0);
        }

        TPViewUtils.setVisibility(b ? View.VISIBLE : View.GONE, this.speedLayout);

        PlaybackScaleBean speedBean = this.speedController.getSpeedItem(speed);
        int num = speedBean.getNumerator(), den = speedBean.getDenominator();
        TPLog.i(TAG, "change playback speed to:" + num + "/" + den);

        getViewModel().setPlaySpeed(num, den);
        onPlaybackSpeedApplied(num, den);
    }

    public void updateSpeedIcon(int selectedIndex, boolean b) {
        if (this.speedController == null)
            return;
        this.speedController.setSelectedIndex(selectedIndex);
        // The landscape icon is used in landscape, or whenever b asks for it.
        boolean isLand = TPScreenUtils.isLandscape(this) || b;
        TPViewUtils.setImageSource(this.speedImage, this.speedController.getSpeedIconResId(selectedIndex, true, isLand));
    }

    public void updateVerticalStreamButtons(boolean paramBoolean) {
        boolean bool2;
        // The active drawable is used while the control state is 9.
        if (getViewModel().getControlState() == 9) {
            bool2 = true;
        } else {
            bool2 = false;
        }
        // Only a vertical-stream device in portrait swaps the volume icon for the stream icon.
        // INVISIBLE keeps the volume icon's space.
        if (getDeviceInfo().isStreamVertical() && !isLandscape()) {
            TPViewUtils.setVisibility(View.VISIBLE, this.verticalStreamIcon);
            TPViewUtils.setVisibility(View.INVISIBLE, this.volumeIcon);
            CommonHelper.updateViewStates(paramBoolean, bool2, new int[] {bool2 ?
                    R.drawable.vertical_stream_active_icon : R.drawable.vertical_stream_normal_icon }, new int[] { R.drawable.vertical_stream_pressed_icon }, new int[] { R.drawable.vertical_stream_disabled_icon }, this.verticalStreamIcon);
        } else {
            TPViewUtils.setVisibility(View.GONE, this.verticalStreamIcon);
            TPViewUtils.setVisibility(View.VISIBLE, this.volumeIcon);
        }
    }

    // Looks for recordings from the first day of the month two months back until now.
    public void checkCloudStorage() {
        // Example: now in March (2) gives month 0, day 1, midnight. In January (0) it gives month
        // -2, which the lenient Calendar rolls to November of the year before.
        Calendar calendar = newCalendarAt(this.nowCalendar.get(Calendar.YEAR), this.nowCalendar.get(Calendar.MONTH) - 2, 1, 0, 0, 0);
        long start = calendar.getTimeInMillis();
        long end = this.nowCalendar.getTimeInMillis();
        // The tip shows only when the view model finds no events in that span and also says the
        // tip may show.
        if (!getViewModel().hasEventsBetweenDates(start, end) && getViewModel().shouldShowCloudTip(this))
            showCloudStorageTips(PlaybackErrorType.NO_STREAM);
    }

    public void showCloudStorageTips(PlaybackErrorType errorType) {
        String content, eventName;
        switch (errorType) {
            case OFFLINE:
                content = getString(R.string.offline_tips_content);
                eventName = getString(R.string.offline_tips_event);
                break;
            case NO_STORAGE:
                content = getString(R.string.no_storage_tips_content);
                eventName = getString(R.string.no_storage_tips_event);
                break;
            case NO_STREAM:
                content = getString(R.string.no_stream_tips_content);
                eventName = getString(R.string.no_stream_tips_event);
                break;
            default:
                return;
        }
        
        // The data event is recorded before the dialog is built, once for each tip shown.
        getViewModel().recordDataEvent(eventName, this, null);

        DeviceInfo2 deviceInfo = getDeviceInfo();
        // Final so the click listener can use them after the method returns.
        final String deviceId = deviceInfo.getCloudDeviceID();
        final int channelId = deviceInfo.getChannelID();
        // The time from ignoreTimeInADay for now; it is stored below under the device's key.
        long currentTime = TPTimeUtils.ignoreTimeInADay(TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis())
                .getTimeInMillis();
        
        TipsDialog dialog = TipsDialog.newInstance(getString(R.string.cloud_storage_tips_title), content, false, false)
                .addButton(2, getString(R.string.cloud_storage_tips_positive_button))
                .addButton(1, getString(R.string.cloud_storage_tips_negative_button));
        dialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int buttonIndex, TipsDialog tipsDialog) {
                tipsDialog.dismiss();
                // Button 2 opens the cloud storage service only when service info exists for the
                // device and channel. Button 1 only closes the dialog.
                if (buttonIndex == 2) {
                    com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo serviceInfo =
                            ServiceLocator.INSTANCE.getServiceService().getCloudStorageInfo(deviceId, channelId);
                    if (serviceInfo != null) {
                        ServiceLocator.INSTANCE.getServiceService().openCloudStorageService(BasePlaybackActivity.this, deviceId, channelId, serviceInfo);
                    }
                }
            }
        });
        dialog.show(getSupportFragmentManager(), TAG);
        
        // An NVR keeps one stored time for each device and channel; any other device keeps one for
        // each device.
        if (deviceInfo.isNVR()) {
            SPUtils.putLong(this, String.format("deviceID%s_channelID%d_cloud_storage_open_tips_in_nvr_channels", 
                    deviceId, channelId), currentTime);
        } else {
            SPUtils.putLong(this, String.format("deviceID%s_cloud_storage_open_tips", deviceId), currentTime);
        }
    }

    /**
     * Only window 0's item list sets the range.
     */
    public void updateTimeRange() {
        List<PlaybackSearchVideoItemInfo> events = getViewModel().getChannelVideoList(0);
        if (events.isEmpty()) {
            this.startOffset = -1;
            this.endOffset = -1;
        } else {
            updateTimeBounds(events);
        }
    }

    /**
     * The first item gives the start and the last item gives the end, so the list is taken in time
     * order. Offsets are set only when both items give values.
     */
    public void updateTimeBounds(List<PlaybackSearchVideoItemInfo> events) {
        if (events.isEmpty())
            return;
        PlaybackSearchVideoItemInfo firstEvent = events.get(0);
        PlaybackSearchVideoItemInfo lastEvent = events.get(events.size() - 1);
        int[] startOffsets = getTimeOffsets(firstEvent);
        int[] endOffsets = getTimeOffsets(lastEvent);
        if (startOffsets.length > 0 && endOffsets.length > 0) {
            this.startOffset = startOffsets[0];
            this.endOffset = endOffsets[endOffsets.length - 1];
        }
    }

    // Start and end of an item in seconds of the day; items starting before the selected day start at 0.
    public final int[] getTimeOffsets(PlaybackSearchVideoItemInfo paramPlaybackSearchVideoItemInfo) {
        Calendar cal = newCalendar();
        // Item times are in seconds, hence the × 1000.
        cal.setTimeInMillis(paramPlaybackSearchVideoItemInfo.getStartTime() * 1000L);
        int offset = cal.get(11) * 3600 + cal.get(12) * 60 + 
                cal.get(13);
        // An item that starts before the day held in nowCalendar is clamped to the start of
        // the time axis, offset 0.
        Calendar dayStart = (Calendar) this.nowCalendar.clone();
        clearTimeFields(dayStart);
        if (cal.getTimeInMillis() < dayStart.getTimeInMillis())
            offset = 0;
        // The end is the start offset plus the item's length. Example: an item from 01:00:00
        // lasting 3600 s gives {3600, 7200}.
        return new int[] { offset, (int)(paramPlaybackSearchVideoItemInfo.getEndTime() - paramPlaybackSearchVideoItemInfo.getStartTime() + offset) };
    }

    public boolean isLandscapeMode() {
        return TPScreenUtils.isLandscape(this);
    }

    public void updateChannelHint(int paramInt) {
        // Nothing is reset while the view model disables the hint.
        if (!getViewModel().isChannelHintDisabled())
            CommonHelper.resetImageViews(isLandscape() ? new int[] { R.drawable.channel_hint_landscape_icon }: new int[] { R.drawable.channel_hint_portrait_icon }, this.channelHintView);
    }

    public void setControlListener(PlaybackControlListener paramPlaybackControlListener) {
        this.controlListener = paramPlaybackControlListener;
    }

    public void setStatusListener(PlaybackStatusListener paramPlaybackStatusListener) {
        this.statusListener = paramPlaybackStatusListener;
    }

    public void onControlsVisibilityChanged(boolean paramBoolean) {}

    /**
     * State 0 is set only so refreshControlViews hides the speed panel; the earlier state is put
     * back afterwards. Example: with state 3 the speed panel closes, yet the state reads 3 again
     * at the end.
     */
    public void setBottomBarVisible(boolean paramBoolean) {
        int state = getViewModel().getControlState();
        if (paramBoolean) {
            getViewModel().setControlState(0);
            refreshControlViews();
            this.bottomBarLayout.startAnimation(TPAnimationUtils.getInFromBottomAnimation(this));
            TPViewUtils.setVisibility(View.VISIBLE, new View[] { this.bottomBarLayout, this.bottomBar });
        } else {
            getViewModel().setControlState(0);
            refreshControlViews();
            this.bottomBarLayout.startAnimation(TPAnimationUtils.getOutFromBottomAnimation(this));
            TPViewUtils.setVisibility(View.GONE, new View[] { this.bottomBarLayout, this.bottomBar });
        }
        getViewModel().setControlState(state);
        this.bottomBarVisible = paramBoolean;
    }

    public void toggleBottomBar() {
        setBottomBarVisible(!this.bottomBarVisible);
    }

    public void toggleTopBar() {
        // A flip on each call, so calls must come in pairs to leave the bar as it was.
        TPViewUtils.setVisibility(
                (this.topBar.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE, new View[] { this.topBar });
    }

    public void refreshIfTimeRangeChanged() {
        // The range is recomputed only when the view model's search key differs from the one last
        // seen, so repeated calls with the same key cost nothing.
        if (getViewModel().getSearchTimeKey() != this.lastTimeRangeKey) {
            updateTimeRange();
            this.lastTimeRangeKey = getViewModel().getSearchTimeKey();
        }
    }

    public void updateCurrentTimeOffset() {
        long currentTime = getViewModel().getPlaybackTime();
        // Example: a playback time of 10:30:15, past the start time, gives 10 × 3600 + 30 × 60 +
        // 15 = 37815. Any other case gives -1. The start time goes to the view model in both
        // cases.
        if (this.playbackStartTime < currentTime) {
            Calendar cal = newCalendar();
            cal.setTimeInMillis(currentTime);
            this.currentTimeOffset = cal.get(11) * 3600 + cal.get(12) * 60 + cal.get(13);
        } else {
            this.currentTimeOffset = -1;
        }
        getViewModel().updatePlaybackStartTime(this.playbackStartTime);
    }

    public void setDatePanelVisible(boolean paramBoolean) {
        int state = getViewModel().getControlState();
        // State 9 is kept during the redraw; any other state is set to 0 for it and put back at
        // the end.
        if (state != 9)
            getViewModel().setControlState(0);
        refreshControlViews();
        // Opening animates the landscape or the portrait panel, loads nowCalendar into the picker
        // and makes both panels visible. Closing in landscape hides only the landscape panel; in
        // portrait it hides both.
        if (paramBoolean) {
            if (isLandscape()) {
                this.landscapeDatePanel.startAnimation(TPAnimationUtils.getViewInAnimation(this, false));
            } else {
                this.timePanel.startAnimation(TPAnimationUtils.getInFromBottomAnimation(this));
            }
            if (this.datePickerDialog != null)
                this.datePickerDialog.setCalendar(this.nowCalendar);
            TPViewUtils.setVisibility(View.VISIBLE, new View[] { this.landscapeDatePanel, this.timePanel });
        } else if (isLandscape()) {
            this.landscapeDatePanel.startAnimation(TPAnimationUtils.getViewOutAnimation(this, true));
            TPViewUtils.setVisibility(View.GONE, new View[] { this.landscapeDatePanel });
        } else {
            this.timePanel.startAnimation(TPAnimationUtils.getOutFromBottomAnimation(this));
            TPViewUtils.setVisibility(View.GONE, new View[] { this.landscapeDatePanel, this.timePanel });
        }
        getViewModel().setControlState(state);
        this.datePanelVisible = paramBoolean;
    }

    /** The screen's name is its title; in landscape the video takes the whole screen. */
    public void applyStatusBarText(String text, boolean landscape) {
        setTitle(text);
        if (landscape) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Calendar fields 11 to 14 are hour of day, minute, second and millisecond, so the calendar
     * keeps only its day.
     */
    public void clearTimeFields(Calendar paramCalendar) {
        paramCalendar.set(11, 0);
        paramCalendar.set(12, 0);
        paramCalendar.set(13, 0);
        paramCalendar.set(14, 0);
    }

    /**
     * The selected index is saved as the default first. The switch happens only with a pending
     * speed and an index other than -1; it records the data event, marks an inquiry pending and
     * shows the speed layout.
     */
    public void restorePlaybackSpeed() {
        if (this.speedController == null)
            return;

        this.defaultSpeedIndex = this.speedController.getSelectedIndex();
        if (this.hasPendingSpeed) {
            int quadSpeedIndex = this.speedController.indexOfQuadSpeed();
            if (quadSpeedIndex != -1) {
                this.isRestoringSpeed = true;
                getViewModel().recordDataEvent(getString(R.string.restore_speed_event), this, null);
                getViewModel().setInquiryPending(true);
                setPlaybackSpeed(quadSpeedIndex, true);
            }
        }
    }

    /**
     * Clears the remembered channel and time offset to -1, as they were at construction.
     */
    public void resetPlaybackState() {
        this.lastChannelIndex = -1;
        this.currentTimeOffset = -1;
    }
}
