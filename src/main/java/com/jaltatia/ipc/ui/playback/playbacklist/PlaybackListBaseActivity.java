/*
 * Shows one day of cloud recordings as a list with an embedded player, plus a month date picker,
 * speed panel, download status bar and service-expiry bar. initData reads the intent extras, sets
 * up the window controller and builds the speed list. initViews then wires the controls and date
 * picker and mounts the list, as a fragment in portrait or a dialog in landscape.
 * requestCloudRecords loads the day's groups from PlaybackManager, and refreshCloudRecords then
 * resets list padding, tab state and highlight. Picking a record goes through playCloudRecord and
 * playRecordAt, and onPlayerStatusChanged moves the seek bar and chains to the next record. Fields
 * such as currentCalendar, selectedTime, isAutoPlay and the record start and end seconds tie these
 * steps together, and subclasses supply initPlaybackData and refreshPlaybackDevice.
 */
package com.jaltatia.ipc.ui.playback.playbacklist;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.transition.ChangeBounds;
import android.support.transition.Transition;
import android.support.transition.u;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.common.app.manager.account.AccountManager;
import base.common.app.manager.cloud.CloudServiceManager;
import base.common.app.manager.device.DeviceManager;
import base.common.app.manager.playback.PlaybackManager;
import base.common.util.AppUtils;
import base.common.util.Logger;
import base.common.util.ViewUtils;

import com.melsaro.ipc.R;
import com.jaltatia.datepickerlibrary.date.AbstractDayMessageHandler;
import com.jaltatia.datepickerlibrary.date.TPDatePickerDialog;
import com.jaltatia.ipc.app.IPCAppBaseConstants;
import com.jaltatia.ipc.bean.BaseEvent;
import com.jaltatia.ipc.bean.CloudStorageDownloadItem;
import com.jaltatia.ipc.bean.CloudStorageEvent;
import com.jaltatia.ipc.bean.CloudStorageRecordGroupInfo;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.FeatureSpec;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.PlaybackScaleBean;
import com.jaltatia.ipc.common.ChannelEntry;
import com.jaltatia.ipc.common.EmptyViewCreator;
import com.jaltatia.ipc.common.EventHandlerFactory;
import com.jaltatia.ipc.common.PlaybackWindowInfo;
import com.jaltatia.ipc.common.request.CloudRequestCallback;
import com.jaltatia.ipc.common.request.CloudServiceRequest;
import com.jaltatia.ipc.ui.album.AlbumActivity;
import com.jaltatia.ipc.ui.cloudstorage.order.CloudServiceActivity;
import com.jaltatia.ipc.ui.playback.PlaybackBaseActivity;
import com.jaltatia.ipc.ui.playback.PlaybackSpeedAdapter;
import com.jaltatia.ipc.ui.preview.VideoFishEyeLayout;
import com.jaltatia.ipc.util.AppEventUtil;
import com.jaltatia.ipc.util.DataRecordUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Touch events on the list container are used only to log horizontal swipes. Date-set and
 * scroll-stop events come from the month picker, and speed selection comes from the speed adapter.
 */
public abstract class PlaybackListBaseActivity extends PlaybackBaseActivity
        implements View.OnTouchListener, TPDatePickerDialog.OnDateSetListener, PlaybackSpeedAdapter.SpeedSelectListener,
        TPDatePickerDialog.OnScrollStopListener {

    public static final String TAG = PlaybackListBaseActivity.class.getSimpleName();

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. onClick adds or subtracts this fixed length to step
     * currentCalendar by one day, keeping the time of day.
     */
    public static final long DAY_IN_MILLIS = 86400000L;

    public static final int ALL_FEATURE_MASK = 0x3ffffff;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetention {
    }

    /**
     * Values of listState. restoreListMode maps STATE_IDLE to content, STATE_FIRST to loading and
     * STATE_SECOND to error, so the same list view comes back after the fragment or dialog is
     * rebuilt.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_FIRST = 1;
    public static final int STATE_SECOND = 2;

    /**
     * Minimum horizontal travel, in dp, between ACTION_DOWN and ACTION_UP before onTouch logs a
     * day-switch swipe.
     */
    private static final int SWIPE_THRESHOLD_DP = 25;

    /**
     * Height in dp of the tab switch bar. It is also the list's bottom padding in the landscape
     * dialog, where the tab bar overlaps the list.
     */
    private static final int TAB_BAR_HEIGHT_DP = 44;

    /**
     * currentPlayTime is held in seconds, so the seek-back button moves playback back by this many
     * seconds.
     */
    private static final int SEEK_STEP_SECONDS = 10;
    /**
     * Corner radius used for the renew button in the remind bar and for the check-out button in
     * the download bar.
     */
    protected static final int SMALL_RADIUS_DP = 14;
    private static final int STROKE_WIDTH_DP = 1;
    /**
     * Once the user closes the remind bar, updateServiceRemindBar keeps it hidden for the life of
     * this activity.
     */
    protected boolean isServiceRemindClosed = false;
    /**
     * Copied from the isDownloading argument of showDownloadStatus. When true, the bar shows the
     * in-progress text and the album opens at tab 1.
     */
    private boolean isDownloadSuccess = false;
    private int downloadCount;
    /**
     * After a status update, hideStatusBarTask hides the download bar once this many milliseconds
     * pass.
     */
    private static final int DOWNLOAD_BAR_HIDE_DELAY_MS = 5000;

    /*
        Main data
     */
    protected long channelId;
    /**
     * Taken from channelIds[0] in initData. It is passed on to the list fragment, the landscape
     * dialog and the operation activities.
     */
    protected int streamIndex;
    protected String cloudDeviceId;
    /**
     * Start timestamp of the selected or playing record. Zero means nothing is selected. It is the
     * anchor for PlaybackManager.findEvent lookups.
     */
    protected long selectedTime; // in milliseconds
    /**
     * Upper bound for the date picker and for updateNextDayButton. It comes from an intent extra
     * and defaults to the current time.
     */
    private long latestTime; // in milliseconds
    /**
     * True while the player and video pager are shown above the list. It also drives swipe
     * control, title bar style and list top padding.
     */
    protected boolean isAutoPlay;
    /**
     * Playback speed as a numerator/denominator pair. It starts at 1/1, matching speed list
     * position 2, and is resent to the window on every new record.
     */
    private PlaybackScaleBean currentScale;
    private ImageView downloadIcon;
    private ImageView deleteIcon;
    /**
     * Record groups for the day in currentCalendar. It is reloaded from PlaybackManager after
     * every request and after returning from another activity.
     */
    private ArrayList<CloudStorageRecordGroupInfo> recordGroups = new ArrayList<>();
    /**
     * The latest day-records request. It is cancelled before a new one starts and in onDestroy, so
     * a stale day's reply cannot refresh the list.
     */
    private CloudServiceRequest pendingRequest;
    /**
     * Makes sure the vertical-scroll action is logged once per show/hide cycle of the record list.
     * hideRecordListContainer clears it.
     */
    private boolean hasTrackedScroll = false;

    private LinearLayout titleBarContainer;
    protected RelativeLayout tabSwitchLayout;
    private View tabSwitchDivider;
    /**
     * One of STATE_IDLE, STATE_FIRST or STATE_SECOND. It is written by the showList* methods and
     * read back by restoreListMode.
     */
    private int listState;
    /**
     * X positions kept by onTouch between ACTION_DOWN and ACTION_UP to measure swipe distance.
     */
    private float touchDownX;
    private float touchLastX;

    /* others */
    private boolean isFirstPlay = true;
    /**
     * Set in onConfigurationChanged. initViews skips posting auto-play while it is set, so a
     * rotation does not restart the current record.
     */
    private boolean isConfigChanging = false;
    /**
     * Set in initData when the list opens on a day other than today without auto-play. onResume
     * then shows a one-time hint toast.
     */
    private boolean needPositionToDate = false;
    /**
     * Copied from the last onPlayerPlaying sound status. playRecordAt toggles sound on the fresh
     * window when it is true, so mute carries over to the next record.
     */
    private boolean isSoundMuted = false;
    /**
     * Set when the day changes or the pager first opens. In the non-cloud path, playRecordAt then
     * fully reconfigures the window instead of only seeking, and clears the flag.
     */
    private boolean needInitialSeek = false;

    /**
     * Created while the activity is constructed, so hideStatusBarTask runs on the UI thread.
     * onDestroy removes the task and nulls both fields.
     */
    private Handler hideHandler = new Handler();
    /**
     * Hides the download bar only if it is still visible, and restores the normal list bottom
     * padding.
     */
    private Runnable hideStatusBarTask = new Runnable() {
        @Override
        public void run() {
            // this method runs on the UI thread
            if (findViewById(R.id.download_status_bar).getVisibility() == View.VISIBLE) {
                findViewById(R.id.download_status_bar).setVisibility(View.GONE);
                isDownloadBarVisible = false;
                if (!isLandscape() && getListFragment() != null) {
                    // 88 dp is the portrait bottom padding used when no download bar is shown;
                    // showDownloadStatus raises it to 88 + 44.
                    getListFragment().setBottomPadding(AppUtils.dpToPx(88, PlaybackListBaseActivity.this));
                }
            }
        }
    };
    private boolean isDownloadBarVisible = false;

    /**
     * Shows or hides the bottom bar that holds the download and delete buttons.
     */
    protected void setDownloadBottomBarVisible(boolean visible) {
        ViewUtils.setVisibility(visible ? View.VISIBLE : View.GONE,
                new View[]{findViewById(R.id.download_and_delete_bottom_layout)});
    }

    @Override
    protected void initWindowConfig() {
        // Configures a single player window from the current device, channel, play time and record
        // type, then registers this activity for window callbacks.
        windowController.updateSingleWindowConfig(1, windowIndex, deviceIds, channelIds, new int[]{1},
                currentPlayTime, 0, recordType, false);
        windowController.setWindowControllerListener(this);
    }

    /**
     * Handles a date picked in the month picker. The calendar is changed only if year, month or
     * day differ. The picker is closed and the new day's records are requested.
     */
    @Override
    public void onDateSet(TPDatePickerDialog dialog, int year, int month, int day) {
        if (currentCalendar.get(Calendar.YEAR) != year | currentCalendar.get(Calendar.MONTH) != month
                | currentCalendar.get(Calendar.DAY_OF_MONTH) != day) {
            currentCalendar.set(year, month, day);
        }
        showDatePicker(false);
        // In landscape the list lives in a dialog, so one is opened for the picked date if none is
        // showing. Otherwise the existing dialog is told about the new date.
        if (isLandscape() && getLandscapeDialog() == null) {
            PlaybackListLandscapeDialog.newInstance(cloudDeviceId, streamIndex, currentCalendar.getTimeInMillis())
                    .show(getFragmentManager(), PlaybackListLandscapeDialog.TAG);
        }

        if (isLandscape()) {
            if (getLandscapeDialog() != null) {
                getLandscapeDialog().onDateChanged(currentCalendar.getTimeInMillis());
            }
        } else {
            updateDateLabel();
        }
        // The download and delete tabs stay disabled until refreshCloudRecords knows whether the
        // new day has any records.
        setBottomTabsEnabled(false);
        requestCloudRecords();
    }

    /**
     * Binds all views and their listeners, builds a new date picker fragment, picks the
     * orientation-specific controls and mounts the list. On a fresh start it also posts auto-play
     * of the record at selectedTime.
     */
    @Override
    public void initViews() {
        playButton = findViewById(R.id.tab_bar_play_iv);
        this.titleBar = findViewById(R.id.playback_cloud_storage_title_bar);

        flowLayout = findViewById(R.id.playback_cloud_storage_flow_layout);
        flowSizeText = findViewById(R.id.playback_cloud_storage_flow_size_tv);
        flowSizeText.setShadowLayer(2, getResources().getDimension(R.dimen.text_shadow_x_offset),
                          getResources().getDimension(R.dimen.text_shadow_y_offset),
                          getResources().getColor(R.color.black_54));

        AppEventUtil.updateFlowText(flowSizeText, this, windowController.getDataReceivedSpeed(),
                windowController.getDataReceived());

        startTimeText = findViewById(R.id.playback_cloud_storage_start_time_tv);
        endTimeText = findViewById(R.id.playback_cloud_storage_end_time_tv);
        seekBar = findViewById(R.id.playback_cloud_storage_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        // The seek bar works in percent (0–100). updateSeekBar and updateTimeText take
        // milliseconds, so the seconds value is multiplied by 1000.
        seekBar.setMax(100);
        updateSeekBar(currentPlayTime * 1000);
        updateTimeText(currentPlayTime * 1000);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Any picker left from an earlier creation is removed in the same transaction that adds
        // the new one, so only one fragment holds DATE_PICKER_TAG.
        if (getFragmentManager().findFragmentByTag(DATE_PICKER_TAG) != null) {
            transaction.remove(getFragmentManager().findFragmentByTag(DATE_PICKER_TAG));
        }

        TPDatePickerDialog.Builder builder = new TPDatePickerDialog.Builder();
        builder = builder.setOnDateSetListener((TPDatePickerDialog.OnDateSetListener) this);
        builder = builder.setOnScrollStopListener((TPDatePickerDialog.OnScrollStopListener) this);
        datePicker = builder.setDayMessageHandler(dayMessageHandler).build();
        // Calendar months are zero-based, so month 0 here is January.
        datePicker.setMinDate(createCalendar(2000, 0, 1));    // 设置可选择的开始日期
        Calendar instance = Calendar.getInstance();
        // The picker's last selectable day is the day containing latestTime.
        instance.setTimeInMillis(latestTime);
        datePicker.setMaxDate(instance);        // 设置可选择的结束日期
        // The picker uses the fixed GMT+8 zone, not the device zone.
        datePicker.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        datePicker.setSelectedDate(currentCalendar);

        transaction.add(R.id.playback_cloud_date_pick_container, datePicker, DATE_PICKER_TAG);
        // Allows the commit even if instance state is already saved; otherwise it would throw in
        // that case.
        transaction.commitAllowingStateLoss();

        datePickerShader = findViewById(R.id.playback_cloud_date_pick_shader);
        datePickerContainer = findViewById(R.id.playback_cloud_date_pick_container);
        ViewUtils.setOnClickListener(this, new View[]{datePickerShader});

        this.snapshotThumbnail = findViewById(R.id.snapshot_picture_iv);
        ViewUtils.setOnClickListener(this, new View[]{this.snapshotThumbnail});

        speedButton = findViewById(R.id.tab_bar_speed_iv);

        seekBackButton = findViewById(R.id.tab_bar_seek_back_iv);
        soundButton = findViewById(R.id.tab_bar_sound_iv);

        fishEyeIcon = findViewById(R.id.playback_cloud_storage_fish_iv);
        fishEyeText = (TextView) findViewById(R.id.playback_cloud_storage_fish_tv);

        fishEyeButton = findViewById(R.id.playback_cloud_storage_fish_button);

        if (isLandscape()) {
            recordButton = findViewById(R.id.feature_controller_record_iv_land);
            snapshotButton = findViewById(R.id.feature_controller_snapshot_iv_land);
            landscapeFeatureBar = findViewById(R.id.playback_cloud_storage_feature_bar_land);
        } else {
            recordButton = findViewById(R.id.tab_bar_record_iv);
            snapshotButton = findViewById(R.id.tab_bar_snapshot_iv);
            orientationButton = findViewById(R.id.playback_cloud_storage_orientation_iv);
            fishEyeText.setShadowLayer(2, getResources().getDimension(R.dimen.text_shadow_x_offset),
                              getResources().getDimension(R.dimen.text_shadow_y_offset),
                              getResources().getColor(R.color.black_54));
        }
        speedLayout = findViewById(R.id.playback_cloud_storage_speed_layout);
        ViewUtils.setOnClickListener(this, new View[]{speedLayout});

        speedRecyclerView = (RecyclerView) findViewById(R.id.playback_cloud_storage_speed_recycle_view);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        if (!isLandscape()) {
            layout.l(LinearLayoutManager.HORIZONTAL);
        }
        speedRecyclerView.setLayoutManager(layout);
        speedRecyclerView.setAdapter(speedAdapter);

        videoPager = findViewById(R.id.playback_cloud_storage_video_pager);
        setVideoPagerLayout(1, 1, 1);

        if (isLandscape()) {
            downloadIcon = findViewById(R.id.feature_controller_download_iv_land);
            deleteIcon = findViewById(R.id.feature_controller_delete_iv_land);

            // The download and delete icons get selectors built from normal and disabled images,
            // so setBottomTabsEnabled changes how they look.
            downloadIcon.setImageDrawable(AppUtils.createSelector(
                    getResources().getDrawable(R.drawable.message_save_nor),
                    getResources().getDrawable(R.drawable.message_save_dis),
                    getResources().getDrawable(R.drawable.message_save_nor),
                    getResources().getDrawable(R.drawable.message_save_dis)));
            deleteIcon.setImageDrawable(AppUtils.createSelector(
                    getResources().getDrawable(R.drawable.album_delete_dark_nor),
                    getResources().getDrawable(R.drawable.album_delete_dark_dis),
                    getResources().getDrawable(R.drawable.album_delete_dark_nor),
                    getResources().getDrawable(R.drawable.album_delete_dark_dis)));

            // The landscape delete icon is removed entirely when the subclass reports no delete
            // support.
            ViewUtils.setVisibility(isDeleteSupported() ? View.VISIBLE : View.GONE, new View[]{deleteIcon});

        } else {
            titleBarContainer = (LinearLayout) findViewById(R.id.playback_cloud_storage_title_bar_container);
            tabSwitchLayout = (RelativeLayout) findViewById(R.id.cloud_storage_tab_switch_layout);
            tabSwitchDivider = findViewById(R.id.cloud_storage_tab_switch_layout_bottom_divider);
            ViewUtils.setVisibility(isAutoPlay ? View.GONE : View.VISIBLE, new View[]{tabSwitchLayout});
            // This second call overrides the first. The tab switch bar shows only when not
            // auto-playing and the subclass supports tabs, which the base class does not.
            ViewUtils.setVisibility(!isAutoPlay && isTabSwitchSupported() ? View.VISIBLE : View.GONE, new View[]{tabSwitchLayout});
        }

        // Player controls start disabled. The onPlayerLoading, onPlayerPlaying, onPlayerPaused and
        // onPlayerIdle callbacks later enable them through applyFeatureStates.
        ViewUtils.setEnabled(false,
                new View[]{playButton, seekBackButton, soundButton, recordButton, snapshotButton, fishEyeButton});
        ViewUtils.setOnClickListener(this, new View[]{recordButton, speedButton, snapshotButton, seekBackButton,
                soundButton, orientationButton, playButton, fishEyeButton});
        ViewUtils.setOnClickListener(this, new View[]{downloadIcon, deleteIcon});

        // Builds the list first, so the posted highlight below has a fragment or dialog to act on.
        initListFragment();

        postRefreshRecords();
        // On a fresh start, auto-play is posted to the decor view so it runs after layout. If no
        // event covers selectedTime, a zero-length event starting at selectedTime is played.
        if (!isConfigChanging) {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (isAutoPlay) {
                        CloudStorageEvent event = PlaybackManager.getInstance().findEvent(selectedTime, false);
                        if (event == null) {
                            // selected some empty part, create empty event
                            event = new CloudStorageEvent(selectedTime, 0, 0, 0L);
                        }

                        playCloudRecord(event);
                    }
                }
            });
            isConfigChanging = false;
        }

        // Updates the bottom bar, landscape feature bar and flow layout for the current
        // orientation.
        updateViewsForOrientation(isLandscape(), new View[]{findViewById(R.id.playback_cloud_storage_bottom_bar),
                landscapeFeatureBar, flowLayout});

        // Re-applies the feature panel that was open before, such as the speed panel.
        setFeatureChoice(featureChoice);

        refreshFeatureStates();
        fishEyeLayout = (VideoFishEyeLayout) findViewById(R.id.playback_list_fish_eye_layout);
        // The fish-eye layout is clickable only in portrait.
        if (!isLandscape()) {
            ViewUtils.setOnClickListener(this, new View[]{fishEyeLayout});
        }
        onViewsInitialized();
    }

    /**
     * Posted so it runs after the current layout pass, once the list exists. If findEvent finds
     * nothing for selectedTime, the highlight is cleared.
     */
    private void postRefreshRecords() {
        // execute after layout done
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                highlightRecord(PlaybackManager.getInstance().findEvent(selectedTime, false), false);
            }
        });
    }

    private void dismissLandscapeDialog() {
        if (getLandscapeDialog() != null) {
            getLandscapeDialog().dismissAllowingStateLoss();
        }
    }

    /**
     * Hook run when a day's records load. The base class only shows the list content; subclasses
     * may override it.
     */
    protected void onPlaybackListReset() {
        showListContent();
    }

    /**
     * Reloads the day's groups from PlaybackManager and pushes the date to the list. It then
     * handles the empty and non-empty cases, setting padding and highlight for each orientation.
     */
    private void refreshCloudRecords() {
        recordGroups = PlaybackManager.getInstance().getRecordGroups(currentCalendar.getTimeInMillis());
        setListDate(currentCalendar.getTimeInMillis());
        setBottomTabsEnabled(!recordGroups.isEmpty());
        if (recordGroups.isEmpty()) {
            // An empty day drops the selection. In portrait with the player open, exitSytaTo
            // closes the player, and the list bottom padding is cleared.
            selectedTime = 0;

            if (!isLandscape() && isAutoPlay) {
                exitSytaTo();
            }

            if (isLandscape()) {
                if (getLandscapeDialog() != null && getLandscapeDialog().getRecordListFragment() != null) {
                    getLandscapeDialog().getRecordListFragment().setBottomPadding(0);
                }
            } else {
                if (getListFragment() != null) {
                    getListFragment().setBottomPadding(0);
                }
            }
            highlightRecord(null, false);
        } else {
            // The first item of the first group is taken as the day's first record. The cast
            // assumes group items are CloudStorageEvent.
            CloudStorageEvent firsRecord = (CloudStorageEvent) recordGroups.get(0).getItemInfos().get(0);
            // If the player is open but selectedTime falls on another day than this first record,
            // the user has moved to a new day. For example, a record playing on day N and the
            // calendar moved to day N+1 makes the first record of day N+1 start with a full reset.
            if (isAutoPlay &&
                    AppUtils.getDayStart(selectedTime).getTimeInMillis()
                            != AppUtils.getDayStart(firsRecord.getStartTimeStamp()).getTimeInMillis()) { // changing day

                needInitialSeek = true;

                playCloudRecord(firsRecord);
            }
            // In landscape, the dialog's list gets 44 dp bottom padding for the tab bar, and the
            // playing record is highlighted.
            if (isLandscape() && getLandscapeDialog() != null && getLandscapeDialog().getRecordListFragment() != null) {
                getLandscapeDialog().getRecordListFragment()
                        .setBottomPadding(AppUtils.dpToPx(TAB_BAR_HEIGHT_DP, PlaybackListBaseActivity.this));
                highlightRecord(PlaybackManager.getInstance().findEvent(selectedTime, false), true);
            }

            // In portrait, the list gets 88 dp bottom padding. A record is highlighted only while
            // the player is open; otherwise the highlight is cleared.
            if (!isLandscape()) {
                if (getListFragment() != null) {
                    getListFragment().setBottomPadding(AppUtils.dpToPx(88, PlaybackListBaseActivity.this));
                    highlightRecord(isAutoPlay ? PlaybackManager.getInstance().findEvent(selectedTime, false) : null, true);
                }
            }
        }
    }

    @Override
    protected boolean isMultiWindowSupported() {
        return false;
    }

    /**
     * Portrait only. With show true, the tab switch bar's topMargin animates from 0 to minus its
     * height, sliding it up out of its slot; false reverses this. The title center text fades the
     * opposite way. At density 2, the 44 dp height gives a margin running from 0 to −88 px.
     */
    private void animateTabSwitchLayout(boolean show) {
        if (isLandscape()) {
            return;
        }

        int height = AppUtils.dpToPx(TAB_BAR_HEIGHT_DP, PlaybackListBaseActivity.this);
        final int startMargin = show ? 0 : -height;
        final int endMargin = show ? -height : 0;

        ValueAnimator animator = ValueAnimator.ofInt(startMargin, endMargin);
        animator.setDuration(300);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The cast requires the tab switch layout's parent to be a LinearLayout. Each
                // frame writes the animated margin and reassigns the params so layout runs again.
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) PlaybackListBaseActivity.this.tabSwitchLayout.getLayoutParams();
                params.topMargin = (Integer) animation.getAnimatedValue();
                PlaybackListBaseActivity.this.tabSwitchLayout.setLayoutParams(params);
            }
        });
        animator.start();

        animateTitleCenterAlpha(!show);
    }

    /**
     * Returns null when no landscape dialog is attached.
     */
    private PlaybackListLandscapeDialog getLandscapeDialog() {
        return (PlaybackListLandscapeDialog) getFragmentManager()
                .findFragmentByTag(PlaybackListLandscapeDialog.TAG);
    }

    /**
     * Fades the title bar's center text in or out over 300 ms by animating alpha between 0 and 1.
     */
    private void animateTitleCenterAlpha(boolean show) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(titleBar.findViewById(R.id.title_bar_center_tv),
                "alpha", show ? 0 : 1, show ? 1 : 0);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Rebuilds the download bar from isDownloadBarVisible, isDownloadSuccess and downloadCount
     * after the views are re-created. It then sets up the orientation's click target.
     */
    private void updateDownloadStatusBar() {
        findViewById(R.id.download_status_bar).setVisibility(isDownloadBarVisible ? View.VISIBLE : View.GONE);
        if (isDownloadBarVisible) {
            ImageView statusIv = (ImageView) findViewById(R.id.download_status_iv);
            TextView statusTv = (TextView) findViewById(R.id.download_status_tv);

            if (isDownloadSuccess) {
                statusIv.setImageDrawable(getResources().getDrawable(R.drawable.message_save_nor));
                statusTv.setText(String.format(getString(R.string.cloud_storage_download_status_bar_downloading_format), downloadCount));
            } else {
                statusIv.setImageDrawable(getResources().getDrawable(R.drawable.cloud_storage_download_status_success));
                statusTv.setText(String.format(getString(R.string.cloud_storage_download_status_bar_downloaded_format), downloadCount));
            }
        }
        // In landscape the whole bar opens the album. In portrait only the check-out button does,
        // given a white stroked rounded background.
        if (isLandscape()) {
            ViewUtils.setOnClickListener(this, new View[]{findViewById(R.id.download_status_bar)});
        } else {
            int r = AppUtils.dpToPx(SMALL_RADIUS_DP, PlaybackListBaseActivity.this);
            int strokeWidth = AppUtils.dpToPx(STROKE_WIDTH_DP, PlaybackListBaseActivity.this);
            int white = getResources().getColor(R.color.white);

            findViewById(R.id.download_status_check_out_btn).setBackground(
                    AppUtils.createSelector(AppUtils.createStrokeRoundRect(r, strokeWidth, white), null, null, null));

            ViewUtils.setOnClickListener(this, new View[]{findViewById(R.id.download_status_check_out_btn)});
        }
    }

    /**
     * Shows or hides the tab bar, flow layout, gradient bar, concealable tab bar and bottom bar
     * together.
     */
    private void setBottomTabsVisible(boolean visible) {
        if (visible) {
            findViewById(R.id.tab_bar_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.playback_cloud_storage_flow_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.playback_cloud_storage_gradient_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.concealable_tab_bar_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.playback_cloud_storage_bottom_bar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tab_bar_layout).setVisibility(View.GONE);
            findViewById(R.id.playback_cloud_storage_flow_layout).setVisibility(View.GONE);
            findViewById(R.id.playback_cloud_storage_gradient_bar).setVisibility(View.GONE);
            findViewById(R.id.concealable_tab_bar_layout).setVisibility(View.GONE);
            findViewById(R.id.playback_cloud_storage_bottom_bar).setVisibility(View.GONE);
        }
    }

    /**
     * Loads the day's groups, applies title and download bar state, then builds the orientation's
     * list. The saved list state is restored after layout.
     */
    private void initListFragment() {
        recordGroups = PlaybackManager.getInstance().getRecordGroups(currentCalendar.getTimeInMillis());

        updateTitleBar(isAutoPlay);
        updateDownloadStatusBar();

        if (!isLandscape()) {
            // The touch listener only records swipe actions and returns false, so the list still
            // gets its touches.
            findViewById(R.id.list_fragment_container).setOnTouchListener(this);

            // Swiping is enabled only while the player is shown, and so are the bottom tabs and
            // video pager.
            if (isAutoPlay) {
                swipeController.enable();
            } else {
                swipeController.disable();
            }
            setBottomTabsVisible(isAutoPlay);
            findViewById(R.id.playback_cloud_storage_video_pager).setVisibility(isAutoPlay ? View.VISIBLE : View.GONE);

            setListBelowVideoPager(isAutoPlay);

            dismissLandscapeDialog();

            // Replaces any old list fragment with one for the current date and groups.
            // executePendingTransactions makes getListFragment return it at once for the
            // remind-bar and date-label updates that follow.
            getFragmentManager().beginTransaction()
                    .replace(R.id.list_fragment_container,
                            PlaybackListFragment.newInstance(
                                    false, 0, channelId,
                                    cloudDeviceId, streamIndex, currentCalendar.getTimeInMillis(),
                                    recordGroups, windowIndex),
                            PlaybackListFragment.TAG)
                    .commitAllowingStateLoss();
            getFragmentManager().executePendingTransactions();
            updateServiceRemindBar();

            updateDateLabel();

            // Padding is set after layout because it depends on the remind bar's visibility.
            // Bottom is 88 dp. Top adds 44 dp for a visible remind bar and 44 dp more while
            // auto-playing, so both together give 88 dp.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (getListFragment() != null && !isLandscape()) {
                        getListFragment().setBottomPadding(AppUtils.dpToPx(88, PlaybackListBaseActivity.this));
                        int topPadding = 0;
                        if (findViewById(R.id.cloud_storage_service_remind_bar).getVisibility() == View.VISIBLE) {
                            topPadding += AppUtils.dpToPx(44, PlaybackListBaseActivity.this);
                        }
                        if (isAutoPlay) {
                            topPadding += AppUtils.dpToPx(44, PlaybackListBaseActivity.this);
                        }
                        getListFragment().setTopPadding(topPadding);
                    }
                }
            });

            ViewUtils.setOnClickListener(this,
                    new View[]{findViewById(R.id.bottom_tab_download_iv), findViewById(R.id.bottom_tab_delete_iv)});
            ViewUtils.setOnClickListener(this,
                    new View[]{findViewById(R.id.former_day_iv), findViewById(R.id.current_date_tv)});

        } else {
            // In landscape only the tabs' enabled state and the list-entrance button are set here;
            // the list itself opens in a dialog.
            setBottomTabsEnabled(!recordGroups.isEmpty());
            ViewUtils.setOnClickListener(this, new View[]{findViewById(R.id.record_list_entrance_tv)});
        }

        // Posted so the fragment or dialog exists when the loading, error or content view is
        // re-applied.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                restoreListMode();
            }
        });
    }

    /**
     * Re-anchors the list container in the ConstraintLayout to the video pager's id when show is
     * true, otherwise to the title bar container's id, then requests layout.
     */
    private void setListBelowVideoPager(boolean show) {
        ConstraintLayout listContainer =
                (ConstraintLayout) findViewById(R.id.playback_cloud_storage_list_container);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) listContainer.getLayoutParams();
        if (show) {
            params.i = R.id.playback_cloud_storage_video_pager;
        } else {
            params.i = R.id.playback_cloud_storage_title_bar_container;
        }
        listContainer.setLayoutParams(params);
        listContainer.requestLayout();
    }

    /**
     * Re-applies the view that matches listState. Any value other than STATE_FIRST or STATE_SECOND
     * shows content.
     */
    private void restoreListMode() {
        int state = this.listState;
        if (state != STATE_FIRST) {
            if (state != STATE_SECOND) {
                showListContent();
            } else {
                showListError();
            }
        } else {
            showListLoading();
        }
    }

    /**
     * Shows or hides the cloud-service bar. It is hidden when cloud is unsupported, for another
     * user's device, or after the user closes it. Otherwise state 1 or 2 with at most 7 days left
     * shows the days-left text, state 3 shows the expired text, and anything else hides it. For
     * example, state 1 with 5 days left shows "5", while 8 days left hides the bar.
     */
    protected void updateServiceRemindBar() {
        RelativeLayout reminderBar = (RelativeLayout) findViewById(R.id.cloud_storage_service_remind_bar);
        if (!isCloudSupported()) {
            ViewUtils.setVisibility(View.GONE, new View[]{reminderBar});
            return;
        }
        CloudStorageServiceInfo cloudInfo = CloudServiceManager.getInstance()
                .getServiceInfo(cloudDeviceId, streamIndex);

        TextView hintTv = (TextView) findViewById(R.id.remind_bar_hint_tv);
        TextView renewBtn = (TextView) findViewById(R.id.remind_bar_renew_btn);
        if (isOthersDevice() || isServiceRemindClosed) {
            reminderBar.setVisibility(View.GONE);

        } else {
            renewBtn.setBackground(AppUtils.createSelector(AppUtils.createRoundRect(
                    AppUtils.dpToPx(SMALL_RADIUS_DP, PlaybackListBaseActivity.this), getResources()
                    .getColor(R.color.red)), null, null, null));
            if ((cloudInfo.getState() == 1
                    || cloudInfo.getState() == 2)
                    && cloudInfo.getRemainDay() <= 7) {
                hintTv.setText(String.format(getString(R.string.cloud_storage_state_remain_n_days_format),
                        cloudInfo.getRemainDay()));
                reminderBar.setVisibility(View.VISIBLE);
            } else if (cloudInfo.getState() == 3) {
                hintTv.setText(getString(R.string.cloud_storage_service_has_expired));
                reminderBar.setVisibility(View.VISIBLE);
            } else {
                reminderBar.setVisibility(View.GONE);
            }

            // The renew and close listeners are set only when the bar can be shown.
            ViewUtils.setOnClickListener(this, new View[]{renewBtn, findViewById(R.id.remind_bar_close_iv)});
        }
    }

    /**
     * Opens the player above the list. It marks auto-play, forces a full window reset for the next
     * play and sets list top padding. It then grows the pager vertically over 300 ms.
     */
    private void animateShowVideoPager() {
        isAutoPlay = true;
        needInitialSeek = true;

        if (getListFragment() != null) {
            // Top padding is 88 dp when the remind bar is visible and 44 dp otherwise, making room
            // for the sticky title bar.
            int margin = findViewById(R.id.cloud_storage_service_remind_bar)
                    .getVisibility() == View.VISIBLE
                    ? AppUtils.dpToPx(88, PlaybackListBaseActivity.this)
                    : AppUtils.dpToPx(44, PlaybackListBaseActivity.this);
            getListFragment().setTopPadding(margin);
        }
        swipeController.enable();

        // Scales Y from 0 to 1 with X fixed, so the pager appears to unfold downward.
        Animation animation = new ScaleAnimation(1, 1, 0, 1);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // At the start, the pager is made visible. The tabs and title container are
                // hidden, a ChangeBounds transition is set up on the decor view, the list is
                // anchored under the pager and the title bar switches to its sticky form.
                findViewById(R.id.playback_cloud_storage_video_pager).setVisibility(View.VISIBLE);
                setBottomTabsVisible(false);

                titleBarContainer.setVisibility(View.GONE);

                // animate list transition
                Transition transition = new ChangeBounds();
                transition.a(300);
                u.a((ViewGroup) getWindow().getDecorView(), transition);

                setListBelowVideoPager(true);
                updateTitleBar(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end, the tabs and title container come back, the tab switch bar and its
                // divider are hidden, and the list scrolls to the playing record.
                setBottomTabsVisible(true);

                ViewUtils.setVisibility(View.VISIBLE, new View[]{titleBarContainer});
                ViewUtils.setVisibility(View.GONE, new View[]{tabSwitchDivider});
                ViewUtils.setVisibility(View.GONE, new View[]{tabSwitchLayout});
                highlightSelectedRecord();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        videoPager.startAnimation(animation);
    }

    /**
     * Stops the player window and resets the playback type before the superclass tears down. The
     * pending hide task is removed and the handler nulled so nothing posts after destroy. Any
     * in-flight records request is cancelled.
     */
    @Override
    protected void onDestroy() {
        playbackController.stopWindows(new int[]{getPlayerWindowId()});
        windowController.setPlaybackType(0);
        super.onDestroy();
        hideHandler.removeCallbacks(hideStatusBarTask);
        hideStatusBarTask = null;
        hideHandler = null;
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        PlaybackManager.getInstance().release();
    }

    /**
     * In landscape the title bar gets a gradient background and a dark back icon. In portrait the
     * sticky form has a close button, and the plain form shows the list title on white.
     */
    private void updateTitleBar(boolean stickyTitleBar) {
        if (isLandscape()) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setLeftIcon(R.drawable.selector_titlebar_back_dark, this)
                    .setDividerVisibility(View.GONE)
                    .setBackgroundRes(R.drawable.shape_gradient_title_bar);
        } else {
            titleBar.setRightText("");

            if (stickyTitleBar) {
                titleBar.setLeftIcon(R.drawable.selector_titlebar_back_dark, this)
                        .setCenterText(null)
                        .setDividerVisibility(View.GONE)
                        .setBackgroundRes(R.drawable.background_title_bar_light);

                // The close button carries a tag string and sends clicks to onClick, where
                // title_bar_right_iv runs exitSytaTo.
                titleBar.getRightImage().setTag(getString(R.string.operands_close_player));
                titleBar.getRightImage().setOnClickListener(this);
                titleBar.getRightImage().setVisibility(View.VISIBLE);
                ((ImageView) titleBar.getRightImage())
                        .setImageDrawable(AppUtils.createSelector(
                                getResources().getDrawable(R.drawable.close_player_dark_nor),
                                getResources().getDrawable(R.drawable.close_player_dark_prs),
                                null,
                                null));
            } else {
                // The plain title reads getTitleRes, so subclasses can change it. The container's
                // top margin is reset to 0 and the right icon is cleared.
                String title = getString(getTitleRes());
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) titleBarContainer.getLayoutParams();
                params.topMargin = 0;
                titleBarContainer.setLayoutParams(params);
                titleBar.setLeftIcon(R.drawable.selector_titlebar_back_light, this)
                        .setCenterTitle(title, getResources().getColor(R.color.black_80))
                        .setDividerVisibility(View.GONE)
                        .setBackgroundColor(getResources().getColor(R.color.white));
                resetTitleBarColor();
            }
        }
        // The back icon is tagged on every call, in both orientations.
        titleBar.findViewById(R.id.title_bar_left_back_iv).setTag(getString(R.string.operands_back));
    }

    public boolean isOthersDevice() {
        return getDevice().isOthers();
    }

    /**
     * Fades each non-null view to alpha over the given duration, cancelling any earlier view
     * animation first. VISIBLE is applied at the start so a fade-in can be seen, and GONE only at
     * the end so a fade-out completes. Any other visibility value changes nothing.
     */
    public void animateViewsAlpha(float alpha, int duration,
                                  final int visibility, final View... views) {
        for (final View view : views) {
            if (view != null) {
                view.clearAnimation();
                ViewPropertyAnimator animator = view.animate();
                animator.alpha(alpha)
                        .setDuration(duration)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                if (visibility == View.VISIBLE) {
                                    ViewUtils.setVisibility(View.VISIBLE, new View[]{view});
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (visibility == View.GONE) {
                                    ViewUtils.setVisibility(View.GONE, new View[]{view});
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .start();
            }
        }
    }

    /**
     * Logs the list-scroll action once per cycle for logged-in users. In portrait it then fades
     * out the tab bars around the list and slides the tab switch bar away.
     */
    public void showRecordListContainer() {

        if (!hasTrackedScroll && AccountManager.getInstance().isLoggedIn()) {
            DataRecordUtils.recordAction(getString(R.string.operands_scroll_list),
                    getString(R.string.action_scroll_vertical), AccountManager.getInstance().getAccountId(), this,
                    new HashMap<String, String>());
            hasTrackedScroll = true;
        }

        if (isLandscape()) {
            return;
        }
        animateViewsAlpha(0, 300, View.GONE, findViewById(R.id.tab_bar_above_record_list_container),
         findViewById(R.id.tab_bar_below_record_list_container));
        animateTabSwitchLayout(true);
    }

    /**
     * Clears the scroll-log flag, then in portrait reverses showRecordListContainer's fades and
     * slide.
     */
    public void hideRecordListContainer() {
        hasTrackedScroll = false;

        if (isLandscape()) {
            return;
        }

        animateViewsAlpha(1, 300, View.VISIBLE, findViewById(R.id.tab_bar_above_record_list_container),
         findViewById(R.id.tab_bar_below_record_list_container));
        animateTabSwitchLayout(false);
    }

    /**
     * Sends the date to whichever list is present: the landscape dialog or the portrait fragment.
     */
    private void setListDate(long time) {
        if (isLandscape()) {
            if (getLandscapeDialog() != null) {
                getLandscapeDialog().setListDate(time);
            }
        } else {
            if (getListFragment() != null) {
                getListFragment().setListDate(time);
            }
        }
    }

    public void setCalendarTime(long time) {
        currentCalendar.setTimeInMillis(time);
    }

    /**
     * Download follows enabled. Delete also requires that the device is not someone else's. The
     * portrait delete tab goes INVISIBLE rather than GONE when delete is unsupported, so the other
     * tabs keep their places.
     */
    public void setBottomTabsEnabled(boolean enabled) {
        ViewUtils.setEnabled(enabled, new View[]{findViewById(R.id.bottom_tab_download_iv), downloadIcon});
        ViewUtils.setEnabled(!isOthersDevice() && enabled, new View[]{findViewById(R.id.bottom_tab_delete_iv), deleteIcon});
        ViewUtils.setVisibility(isDeleteSupported() ? View.VISIBLE : View.INVISIBLE,
                new View[]{findViewById(R.id.bottom_tab_delete_iv)});
    }

    /**
     * Shows "today" when currentCalendar's day start equals the current day start, otherwise a
     * formatted date. It then refreshes the next-day button.
     */
    private void updateDateLabel() {
        setBottomTabsEnabled(!recordGroups.isEmpty());

        if (AppUtils.getDayStart(currentCalendar.getTimeInMillis()).getTimeInMillis()
                == AppUtils.getDayStart(AppEventUtil.getCurrentCalendar().getTimeInMillis()).getTimeInMillis()) {
            ViewUtils.setText((TextView) findViewById(R.id.current_date_tv), getString(R.string.chart_date_text_today));
        } else {
            ViewUtils.setText((TextView) findViewById(R.id.current_date_tv),
                    AppUtils.formatDayText(currentCalendar.getTimeInMillis()));
        }
        updateNextDayButton();
        ViewUtils.setOnClickListener(this, new View[]{findViewById(R.id.next_day_iv)});
    }

    /**
     * Moves the given time to the last day of its month, keeping the time of day. In a 30-day
     * month, day 10 becomes day 30.
     */
    private Calendar getMonthEnd(long currentTimeMillis) {
        Calendar currentMonth = Calendar.getInstance();
        currentMonth.setTimeInMillis(currentTimeMillis);
        currentMonth.set(Calendar.DAY_OF_MONTH, currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
        return currentMonth;
    }


    /**
     * Next day is enabled while the shown day starts before the last day of latestTime's month.
     * For example, with latestTime on day 10 of a 31-day month, viewing day 30 allows next but
     * viewing day 31 does not, since day 31 equals the month end.
     */
    public void updateNextDayButton() {
        boolean enableNext = AppUtils.getDayStart(currentCalendar.getTimeInMillis()).getTimeInMillis()
                < getMonthEnd(AppUtils.getDayStart(getLatestTime()).getTimeInMillis()).getTimeInMillis();

        if (isLandscape()) {
            if (getLandscapeDialog() != null) {
                getLandscapeDialog().setNextDayEnabled(enableNext);
            }
        } else {
            ViewUtils.setEnabled(enableNext, new View[]{findViewById(R.id.next_day_iv)});
        }
    }

    /**
     * Specs are passed in the order play, snapshot, record, seekBack, sound, fish, speed. Here the
     * sound spec carries soundStatus == 0, the same test onPlayerPlaying stores as isSoundMuted.
     */
    @Override
    public void onPlayerLoading(int soundStatus) {
        applyFeatureStates(
                new FeatureSpec(false, true),
                new FeatureSpec(false),
                new FeatureSpec(false),
                new FeatureSpec(false),
                new FeatureSpec(false, soundStatus == 0),
                new FeatureSpec(false),
                new FeatureSpec(false)
        );
    }

    /**
     * The device is refreshed before the superclass handles the result. Landscape returns to full
     * screen and closes the list dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        refreshPlaybackDevice();
        super.onActivityResult(requestCode, resultCode, data);
        if (isLandscape()) {
            setFullScreenMode(true);
            if (getLandscapeDialog() != null) {
                dismissLandscapeDialog();
            }
        }
        // For this result code, downloads whose status is not 3 are counted and shown as in
        // progress. For example, 4 items with one at status 3 show 3.
        if (resultCode == 70301) {
            ArrayList<CloudStorageDownloadItem> downloadItems = PlaybackManager.getInstance().getDownloadItems();
            int unfinishedCount = 0;
            for (int index = 0; index < downloadItems.size(); index++) {
                if (downloadItems.get(index).getStatus() != 3) {
                    unfinishedCount++;
                }
            }
            showDownloadStatus(true, unfinishedCount);
        }
        // The day's groups are reloaded, since the operation activity may have changed them.
        recordGroups = PlaybackManager.getInstance().getRecordGroups(currentCalendar.getTimeInMillis());
        setListDate(currentCalendar.getTimeInMillis());
        setBottomTabsEnabled(!recordGroups.isEmpty());
    }

    @Override
    public void onClick(View v) {
        final int windowId = getPlayerWindowId();
        switch (v.getId()) {
            // Closing the player also clears the highlight and the selection.
            case R.id.title_bar_right_iv:
                exitSytaTo();
                highlightRecord(null, false);
                selectedTime = 0;
                break;
            case R.id.title_bar_left_back_iv:
                // In landscape, back rotates to portrait instead of leaving the activity.
                if (isLandscape()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    onBackPressed();
                }
                break;
            case R.id.current_date_tv:
                toggleDatePicker();
                break;
            case R.id.former_day_iv:
                // Moves one fixed 24-hour step back, updates the label and buttons, disables the
                // tabs until the reply arrives, and requests the new day.
                currentCalendar.setTimeInMillis(currentCalendar.getTimeInMillis() - DAY_IN_MILLIS);
                updateDateLabel();
                setBottomTabsEnabled(false);
                updateNextDayButton();
                requestCloudRecords();
                break;
            case R.id.next_day_iv:
                currentCalendar.setTimeInMillis(currentCalendar.getTimeInMillis() + DAY_IN_MILLIS);
                updateDateLabel();
                setBottomTabsEnabled(false);
                updateNextDayButton();
                requestCloudRecords();
                break;
            // Delete and download both close the landscape dialog, then open the operation
            // activity with a different mode value plus the current day and selection.
            case R.id.bottom_tab_delete_iv:
            case R.id.feature_controller_delete_iv_land:
                dismissLandscapeDialog();
                PlaybackListFilesOperationActivity.start(PlaybackListBaseActivity.this, 2,
                        cloudDeviceId, channelId, streamIndex, currentCalendar.getTimeInMillis(), selectedTime, windowIndex);
                break;
            case R.id.bottom_tab_download_iv:
            case R.id.feature_controller_download_iv_land:
                dismissLandscapeDialog();
                PlaybackListFilesOperationActivity.start(PlaybackListBaseActivity.this, 1,
                        cloudDeviceId, channelId, streamIndex, currentCalendar.getTimeInMillis(), selectedTime, windowIndex);
                break;
            case R.id.snapshot_picture_iv:
                AlbumActivity.start(this);
                break;
            case R.id.playback_cloud_storage_orientation_iv:
                playbackController.toggleOrientation();
                break;
            case R.id.playback_cloud_storage_fish_button:
                setFeatureChoice(6);
                break;
            case R.id.remind_bar_renew_btn:
                CloudServiceActivity.start(PlaybackListBaseActivity.this, channelId, streamIndex);
                break;
            case R.id.playback_cloud_date_pick_shader:
                toggleDatePicker();
                break;
            case R.id.tab_bar_play_iv:
                playbackController.togglePlay(windowId);
                break;
            case R.id.tab_bar_seek_back_iv:
                // Steps back 10 s but not before the record start. For example, at 1005 s with the
                // record starting at 1000 s, the result is clamped to 1000 s.
                currentPlayTime -= SEEK_STEP_SECONDS;
                currentPlayTime = Math.max(currentPlayTime, recordStartTime);
                playbackController.seekTo(windowId, currentPlayTime);
                updateSeekBar(currentPlayTime * 1000);
                updateTimeText(currentPlayTime * 1000);
                break;
            case R.id.tab_bar_speed_iv:
                // Opening the speed panel first resets the choice to 0, then selects 3. When 3 is
                // already chosen, only the reset happens, so the button toggles.
                if (featureChoice != 3) {
                    setFeatureChoice(0);
                    setFeatureChoice(3);
                } else {
                    setFeatureChoice(0);
                }
                break;
            case R.id.tab_bar_sound_iv:
                playbackController.toggleSound(windowId);
                break;
            case R.id.tab_bar_record_iv:
            case R.id.feature_controller_record_iv_land:
                playbackController.toggleRecord(windowId);

                break;
            case R.id.tab_bar_snapshot_iv:
            case R.id.feature_controller_snapshot_iv_land:
                playbackController.takeSnapshot(windowId);
                break;
            case R.id.playback_cloud_storage_speed_layout:
                setFeatureChoice(0);
                break;

            // Opens the landscape list dialog for the current day and requests its records.
            case R.id.record_list_entrance_tv:
                PlaybackListLandscapeDialog.newInstance(cloudDeviceId, streamIndex, currentCalendar.getTimeInMillis())
                        .show(getFragmentManager(), PlaybackListLandscapeDialog.TAG);
                setBottomTabsEnabled(false);
                requestCloudRecords();
                break;
            // Closing the remind bar sets top padding to 44 dp while the player is open, otherwise
            // to 0.
            case R.id.remind_bar_close_iv:
                findViewById(R.id.cloud_storage_service_remind_bar).setVisibility(View.GONE);
                isServiceRemindClosed = true;
                if (getListFragment() != null) {
                    if (isAutoPlay) {
                        getListFragment().setTopPadding(AppUtils.dpToPx(44, PlaybackListBaseActivity.this));
                    } else {
                        getListFragment().setTopPadding(AppUtils.dpToPx(0, PlaybackListBaseActivity.this));
                    }
                }
                break;
            case R.id.download_status_check_out_btn:
                // Tab 1 when the last status was in progress, otherwise tab 0.
                AlbumActivity.startAtTab(this, isDownloadSuccess ? 1 : 0);
                break;
            case R.id.download_status_bar:
                if (isLandscape()) {
                    AlbumActivity.startAtTab(this, isDownloadSuccess ? 1 : 0);
                }
                break;
            default:
                break;

        }

        // After play, record or snapshot actions, the control states are recomputed.
        switch (v.getId()) {
            case R.id.feature_controller_record_iv_land:
            case R.id.feature_controller_snapshot_iv_land:
            case R.id.tab_bar_play_iv:
            case R.id.tab_bar_record_iv:
            case R.id.tab_bar_snapshot_iv:
                refreshFeatureStates();
                break;
            default:
                break;
        }
    }

    /**
     * For each control, applies either the disabled drawable or the normal/checked selectors.
     * Landscape uses dark assets; portrait uses light assets for play, sound, snapshot and record.
     * The fish-eye icon and text follow the window's current fish-eye mode.
     */
    private void applyFeatureStates(FeatureSpec play, FeatureSpec snapshot,
                                    FeatureSpec record, FeatureSpec seekBack,
                                    FeatureSpec sound, FeatureSpec fish,
                                    FeatureSpec speed) {

        int fisheyeType = getFishEyeMode(getPlayerWindowId());
        if (isLandscape()) {
            AppEventUtil.updateImageState(seekBack.enable, new int[]{R.drawable.tabbar_back10second_dark_dis},
              new int[]{R.drawable.selector_tabbar_seek_dark}, seekBackButton);
            AppEventUtil.updateCheckState(sound.enable, sound.checked,
             new int[]{sound.checked ? R.drawable.tabbar_mute_dark_dis
              : R.drawable.tabbar_sound_dark_dis},
             new int[]{R.drawable.selector_tabbar_sound_dark},
             new int[]{R.drawable.selector_tabbar_mute_dark}, soundButton);
            AppEventUtil.updateCheckState(play.enable, play.checked,
             new int[]{play.checked ? R.drawable.tabbar_pause_dark_dis
              : R.drawable.tabbar_play_dark_dis},
             new int[]{R.drawable.selector_tabbar_play_dark},
             new int[]{R.drawable.selector_tabbar_pause_dark}, playButton);
            AppEventUtil.updateImageState(snapshot.enable, new int[]{R.drawable.feature_controller_snapshot_dark_dis},
              new int[]{R.drawable.selector_feature_controller_snapshot_dark}, snapshotButton);
            AppEventUtil.updateCheckState(record.enable, record.checked,
             new int[]{R.drawable.feature_controller_record_dark_dis},
             new int[]{R.drawable.selector_feature_controller_record_dark},
             new int[]{R.drawable.feature_controller_recording_dark}, recordButton);
            AppEventUtil.updateImageState(fish.enable, new int[]{getFishEyeIconRes(fisheyeType, false)},
              new int[]{getFishEyeIconRes(fisheyeType, true)}, fishEyeIcon);

        } else {
            AppEventUtil.updateImageState(seekBack.enable, new int[]{R.drawable.tabbar_back10second_dark_dis},
              new int[]{R.drawable.selector_tabbar_seek_dark}, seekBackButton);
            AppEventUtil.updateCheckState(play.enable, play.checked,
             new int[]{play.checked ? R.drawable.tabbar_pause_light_dis
              : R.drawable.tabbar_play_light_dis},
             new int[]{R.drawable.selector_tabbar_play_light},
             new int[]{R.drawable.selector_tabbar_pause_light}, playButton);
            AppEventUtil.updateCheckState(sound.enable, sound.checked,
             new int[]{sound.checked ? R.drawable.tabbar_mute_light_dis
              : R.drawable.tabbar_sound_light_dis},
             new int[]{R.drawable.selector_tabbar_sound_light},
             new int[]{R.drawable.selector_tabbar_mute_light}, soundButton);
            AppEventUtil.updateImageState(snapshot.enable, new int[]{R.drawable.tabbar_snapshot_light_dis},
              new int[]{R.drawable.selector_playback_snapshot_light}, snapshotButton);
            AppEventUtil.updateCheckState(record.enable, record.checked,
             new int[]{R.drawable.tabbar_record_light_dis},
             new int[]{R.drawable.selector_playback_record_light},
             new int[]{R.drawable.feature_controller_recording_dark}, recordButton);
            AppEventUtil.updateImageState(fish.enable, new int[]{getFishEyeIconRes(fisheyeType, false)},
              new int[]{getFishEyeIconRes(fisheyeType, true)}, fishEyeIcon);
        }
        if (speedAdapter != null) {
            // The speed icon comes from the adapter's current speed, in enabled and disabled
            // forms, for the current orientation.
            AppEventUtil
                    .updateImageState(speed.enable,
                            new int[]{speedAdapter.getCurrentSpeedIconRes(false, AppUtils.isLandscape(this))},
                            new int[]{speedAdapter.getCurrentSpeedIconRes(true, AppUtils.isLandscape(this))},
                            speedButton);
        }
        fishEyeText.setText(getFishEyeModeText(fisheyeType));
        // The fish-eye text turns white when enabled and a faded gray otherwise, and the button's
        // enabled state follows the spec.
        fishEyeText.setTextColor(getResources().getColor(fish.enable ? R.color.white : R.color.light_gray_1_60));
        fishEyeButton.setEnabled(fish.enable);
    }

    /**
     * Ordering matters here. The window controller and ids come first, because the device lookup
     * and initPlaybackData use them. Then the intent extras set the calendar, the day's groups,
     * the selection and the speed list. The device list is loaded only on a fresh start.
     */
    @Override
    public void initData(Bundle in) {
        channelEntries = new ChannelEntry[6];
        currentChannelIndex = -1;
        windowController = PlaybackManager.getInstance().getWindowController();
        windowController.setWindowControllerListener(this);
        channelId = deviceIds[0];
        streamIndex = channelIds[0];
        // The cloud device id comes from DeviceManager using the first channel and the window
        // index.
        cloudDeviceId = DeviceManager.getInstance().getDevice(channelId, windowIndex).getCloudDeviceID();
        initPlaybackData();

        // Missing date extras default to the current time.
        isAutoPlay = getIntent().getBooleanExtra("extra_is_auto_play", false);
        long targetDate = getIntent()
                .getLongExtra("extra_current_time", AppEventUtil.getCurrentCalendar().getTimeInMillis());
        currentCalendar.setTimeInMillis(targetDate);
        latestTime = getIntent().getLongExtra("extra_latest_time", AppEventUtil.getCurrentCalendar().getTimeInMillis());
        needPositionToDate = false;
        recordGroups = PlaybackManager.getInstance().getRecordGroups(currentCalendar.getTimeInMillis());
        // Runs before selectedTime is taken from currentCalendar, so a subclass that moves the
        // calendar here also moves the auto-play target.
        onExtraInit();
        // Auto-play selects the target time. Otherwise nothing is selected, and a target day other
        // than today flags the hint toast for onResume.
        if (isAutoPlay) {
            selectedTime = currentCalendar.getTimeInMillis();
        } else {
            selectedTime = 0;

            if (AppUtils.getDayStart(targetDate).getTimeInMillis()
                    != AppUtils.getDayStart(AppEventUtil.getCurrentCalendar().getTimeInMillis()).getTimeInMillis()) { // changing day
                needPositionToDate = true;
            }
        }
        listState = STATE_IDLE;

        // Eight speeds from 1/4 to 32/1. Default position 2 is 1/1, matching currentScale.
        ArrayList<PlaybackScaleBean> speedList = new ArrayList<>();
        speedList.add(new PlaybackScaleBean(1, 4));
        speedList.add(new PlaybackScaleBean(1, 2));
        speedList.add(new PlaybackScaleBean(1, 1));
        speedList.add(new PlaybackScaleBean(2, 1));
        speedList.add(new PlaybackScaleBean(4, 1));
        speedList.add(new PlaybackScaleBean(8, 1));
        speedList.add(new PlaybackScaleBean(16, 1));
        speedList.add(new PlaybackScaleBean(32, 1));
        currentScale = new PlaybackScaleBean(1, 1);
        speedAdapter = new PlaybackSpeedAdapter(this, speedList);
        speedAdapter.setDefaultPosition(2);
        speedAdapter.setSpeedSelectListener(this);

        // A non-null bundle means the activity was restored, so the device list is not reloaded.
        if (in != null) {
            return;
        }
        DeviceManager.getInstance().loadDeviceList(windowIndex);
    }

    protected void onExtraInit() {

    }

    protected void onExtraUpdate() {
    }

    /**
     * Month records are queried only when opening the picker, so its day marks are up to date when
     * shown.
     */
    private void toggleDatePicker() {
        if (!isDatePickerShown) {
            queryMonthRecords(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH));
        }
        showDatePicker(!isDatePickerShown);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_playback_cloud_storage;
    }

    /**
     * Closes the player and returns to the plain list. It stops the window, resets isFirstPlay so
     * the next play skips clearing, disables swiping and shrinks the pager over 300 ms.
     */
    protected void exitSytaTo() {
        stopOngoingOperations();
        clearWindowForeground();
        isFirstPlay = true;
        isAutoPlay = false;
        if (getListFragment() != null) {
            // Top padding drops to 44 dp for a visible remind bar, otherwise 0, since the sticky
            // title bar is going away.
            int topPadding = findViewById(R.id.cloud_storage_service_remind_bar)
                            .getVisibility() == View.VISIBLE
                    ? AppUtils.dpToPx(44, PlaybackListBaseActivity.this)
                    : AppUtils.dpToPx(0, PlaybackListBaseActivity.this);
            getListFragment().setTopPadding(topPadding);
        }

        swipeController.disable();
        // Scales Y from 1 to 0, folding the pager up. The pager stays visible until the animation
        // ends.
        Animation animation = new ScaleAnimation(1, 1, 1, 0);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                findViewById(R.id.playback_cloud_storage_video_pager).setVisibility(View.VISIBLE);
                setBottomTabsVisible(false);

                // INVISIBLE keeps the title container's space during the transition, so the
                // re-anchored list does not jump.
                titleBarContainer.setVisibility(View.INVISIBLE);

                // animate list transition
                Transition transition = new ChangeBounds();
                transition.a(300);
                u.a((ViewGroup) getWindow().getDecorView(), transition);

                setListBelowVideoPager(false);
                updateTitleBar(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end, the pager is removed. The title container and divider come back, and
                // the tab switch bar shows only if the subclass supports it.
                ViewUtils.setVisibility(View.VISIBLE, new View[]{titleBarContainer, tabSwitchDivider});
                findViewById(R.id.playback_cloud_storage_video_pager).setVisibility(View.GONE);
                if (isTabSwitchSupported()) {
                    ViewUtils.setVisibility(View.VISIBLE, new View[]{tabSwitchLayout});
                } else {
                    ViewUtils.setVisibility(View.GONE, new View[]{tabSwitchLayout});
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        videoPager.startAnimation(animation);
    }

    /**
     * Logs a day-switch swipe when a logged-in user's finger travels more than 25 dp horizontally
     * between down and up. At density 3 that is 75 px. Returning false leaves the touch to the
     * list.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                touchLastX = motionEvent.getX();
                if (Math.abs(touchLastX - touchDownX) > AppUtils.dpToPx(SWIPE_THRESHOLD_DP,
                        PlaybackListBaseActivity.this) && AccountManager.getInstance().isLoggedIn()) {
                    DataRecordUtils.recordAction(getString(R.string.operands_switch_day),
                            getString(R.string.action_scroll_horizontal),
                            AccountManager.getInstance().getAccountId(), this, new HashMap<String, String>());
                }
                break;
            case MotionEvent.ACTION_DOWN:
                touchDownX = motionEvent.getX();
                touchLastX = motionEvent.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                touchLastX = motionEvent.getX();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Same argument order as in applyFeatureStates. Only the sound spec gets a second value,
     * soundStatus == 0.
     */
    @Override
    public void onPlayerIdle(int soundStatus) {
        applyFeatureStates(new FeatureSpec(false), new FeatureSpec(false),
         new FeatureSpec(false), new FeatureSpec(false), new FeatureSpec(false, soundStatus == 0),
         new FeatureSpec(false), new FeatureSpec(false));
    }

    /**
     * On the first play the window is not cleared. After that, the old foreground is stopped
     * before the new record starts. exitSytaTo sets isFirstPlay back to true.
     */
    public void playCloudRecord(CloudStorageEvent event) {
        Logger.debug(TAG, "playRecord:" + event.getStartTimeStamp() + ", firstPlay:" + isFirstPlay);

        if (!isFirstPlay) {
            if (isCloudSupported()) {
                clearWindowForeground();
            }
        } else { // first time, not reset player
            isFirstPlay = false;
        }

        // The record's start becomes the selection, which later findEvent lookups and highlighting
        // use.
        selectedTime = event.getStartTimeStamp();

        // In portrait the pager opens first if it is hidden.
        if (!isLandscape() && videoPager.getVisibility() == View.GONE) {
            animateShowVideoPager();
        }
        playRecordAt(event, false);

        updatePlayerInfo();
        // The fish-eye button is included in the orientation update only when the window's device
        // supports fish-eye.
        updateViewsForOrientation(isLandscape(),
                new View[]{windowController.isDeviceSupportFisheye(getPlayerWindowId()) ? fishEyeButton : null});
    }

    /**
     * Converts the event's millisecond timestamps to seconds and resets play time to the start.
     * For example, start 3,600,500 ms and duration 60,000 ms give start 3600 s and end 3660 s.
     * With seekOnly, only the seek bar and time text change.
     */
    public void playRecordAt(CloudStorageEvent event, boolean seekOnly) {
        recordStartTime = event.getStartTimeStamp() / 1000;
        recordEndTime = event.getStartTimeStamp() / 1000 + event.getDuration() / 1000;
        currentPlayTime = recordStartTime;

        if (!seekOnly) {
            if (isCloudSupported()) {
                // Cloud path: the foreground windows are set, the window is configured at the
                // event start and the current speed is applied. The mute state is then re-applied
                // to the new stream.
                windowController.setForeground(getForegroundWindows(), false, -1);
                windowController.updateSingleWindowConfig(1, windowIndex, deviceIds, channelIds, new int[]{0},
                        event.getStartTimeStamp(), 0,
                        recordType, false);
                windowController.doOperation(new int[]{getPlayerWindowId()}, 34,
                        currentScale.getNumerator(),
                        currentScale.getDenominator(),
                        1L);
                if (isSoundMuted) {
                    playbackController.toggleSound(getPlayerWindowId());
                }
            } else {
                // Non-cloud path: after a day change or a newly opened pager, the window is
                // reconfigured and reset at the start second. Otherwise a seek within the open
                // stream is enough. The speed is reapplied in both cases.
                if (needInitialSeek) {
                    windowController.updateSingleWindowConfig(1, windowIndex, deviceIds, channelIds, new int[]{0},
                            currentPlayTime, 0, recordType, false);
                    resetPlayerWindow();
                    windowController.setForeground(getForegroundWindows(), false, currentPlayTime);
                    windowController.doOperation(new int[]{getPlayerWindowId()}, 4, -1, -1, currentPlayTime);
                    if (isSoundMuted) {
                        playbackController.toggleSound(getPlayerWindowId());
                    }
                    needInitialSeek = false;
                } else {
                    playbackController.seekTo(getPlayerWindowId(), currentPlayTime);
                }

                windowController.doOperation(new int[]{getPlayerWindowId()}, 34,
                        currentScale.getNumerator(),
                        currentScale.getDenominator(),
                        0L);
            }
        }

        updateSeekBar(currentPlayTime * 1000);
        updateTimeText(currentPlayTime * 1000);
    }

    /**
     * For this broadcast with a positive count in lparam, the bar shows that many completed
     * downloads.
     */
    @Override
    protected void onAppBroadcastEvent(IPCAppEvent.AppBroadcastEvent event) {
        super.onAppBroadcastEvent(event);
        if (event.param0 == 15
         && event.param1 == 1) {
            if (event.lparam > 0) {
                Logger.debug(TAG, "###### download success broadcast end = " + event.param1);
                showDownloadStatus(false, (int) event.lparam);
            }
        }

    }

    /**
     * Shows the download bar with the in-progress or completed text and count. It schedules the
     * bar to hide 5 s later and raises the portrait list bottom padding to 132 dp so the bar does
     * not cover it.
     */
    private void showDownloadStatus(boolean isDownloading, int count) {
        isDownloadSuccess = isDownloading;
        downloadCount = count;

        // When the bar is already showing, the earlier hide task is removed so the 5 s delay
        // restarts from this update.
        if (findViewById(R.id.download_status_bar).getVisibility() == View.VISIBLE) {
            hideHandler.removeCallbacks(hideStatusBarTask);
        }
        hideHandler.postDelayed(hideStatusBarTask, DOWNLOAD_BAR_HIDE_DELAY_MS);

        isDownloadBarVisible = true;
        findViewById(R.id.download_status_bar).setVisibility(View.VISIBLE);
        ImageView statusIv = (ImageView) findViewById(R.id.download_status_iv);
        TextView statusTv = (TextView) findViewById(R.id.download_status_tv);

        if (isDownloading) {
            statusIv.setImageDrawable(getResources().getDrawable(R.drawable.message_save_nor));
            statusTv.setText(String.format(getString(R.string.cloud_storage_download_status_bar_downloading_format),
                    count));
        } else {
            statusIv.setImageDrawable(getResources().getDrawable(R.drawable.cloud_storage_download_status_success));
            statusTv.setText(String.format(getString(R.string.cloud_storage_download_status_bar_downloaded_format),
                    count));
        }

        if (!isLandscape() && getListFragment() != null) {
            getListFragment().setBottomPadding(AppUtils.dpToPx(88 + 44, PlaybackListBaseActivity.this));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Set before the superclass runs so that initViews skips re-posting auto-play during the
        // rotation.
        isConfigChanging = true;
        super.onConfigurationChanged(newConfig);

        setFullScreenMode(isLandscape());
        updateViewsForOrientation(isLandscape(),
                new View[]{windowController.isDeviceSupportFisheye(getPlayerWindowId()) ? fishEyeButton : null});

    }

    @Override
    protected void onResume() {
        // The device is refreshed before super.onResume. The position-to-date hint is shown once,
        // and playback data is rebuilt on each resume.
        refreshPlaybackDevice();
        super.onResume();
        if (needPositionToDate) {
            needPositionToDate = false;
            showToast(getString(R.string.cloud_storage_position_to_date_with_events_hint));
        }
        initPlaybackData();
    }

    @Override
    protected IPCAppEvent.AppEventHandler createEventHandler() {
        return new EventHandlerFactory.DefaultEventHandler();
    }

    @Override
    public String getDeviceTypeName() {
        // Device type 0 is reported as "ipc"; any other type is reported as "nvr".
        return DeviceManager.getInstance().getDeviceByCloudId(cloudDeviceId, 0).getType() == 0 ? "ipc" : "nvr";
    }

    @Override
    protected DeviceBean getDevice() {
        return PlaybackManager.getInstance().getDevice();
    }

    /**
     * Moves the seek bar and time text to the record's end when playback finishes.
     */
    @Override
    public void onPlaybackComplete() {
        updateTimeText(recordEndTime * 1000L);
        updateSeekBar(recordEndTime * 1000L);
    }

    @Override
    public int getRecordInfoMarginBottom() {
        return (int) getResources().getDimension(R.dimen.video_cell_view_record_and_audio_info_margin_bottom_cloud_storage);
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.white;
    }

    public int getTitleRes() {
        return R.string.cloud_records;
    }

    public EmptyViewCreator getEmptyViewCreator() {
        return null;
    }

    public int getEmptyViewIconRes() {
        return R.drawable.cloud_video_empty_icon;
    }

    public int getEmptyViewTextRes() {
        return R.string.current_day_has_no_records;
    }

    @Override
    protected void onInitLayout() {
        super.onInitLayout();
        // Portrait only. The root ConstraintLayout is rebuilt with the ratio "1:1" given for the
        // video pager, and the pager's measure type is set. Landscape keeps the layout as
        // inflated.
        if (!isLandscape()) {
            android.support.constraint.a_2 aspectHelper = new android.support.constraint.a_2();
            aspectHelper.c((ConstraintLayout)
             findViewById(R.id.playback_cloud_storage_layout));
            aspectHelper.a(R.id.playback_cloud_storage_video_pager, "1:1");
            aspectHelper.a((ConstraintLayout)
             findViewById(R.id.playback_cloud_storage_layout));
            videoPager.setMeasureType(3);
        }
    }

    /**
     * Everything is enabled while playing except sound, which needs normal speed (or no adapter).
     * The mute state is saved so the next record keeps it.
     */
    @Override
    public void onPlayerPlaying(int recordStatus, int soundStatus) {
        applyFeatureStates(new FeatureSpec(true, true), new FeatureSpec(true),
         new FeatureSpec(true, recordStatus == 1), new FeatureSpec(true),
         new FeatureSpec(speedAdapter == null || speedAdapter.isNormalSpeed(), soundStatus == 0),
         new FeatureSpec(true), new FeatureSpec(true));
        isSoundMuted = soundStatus == 0;
    }

    @Override
    public void onPlayerPaused(int soundStatus) {
        // While paused, record and sound are disabled and the rest stay enabled.
        applyFeatureStates(new FeatureSpec(true), new FeatureSpec(true),
         new FeatureSpec(false), new FeatureSpec(true), new FeatureSpec(false, soundStatus == 0),
         new FeatureSpec(true), new FeatureSpec(true));
    }


    /**
     * Clears all foreground windows, then stops the player window.
     */
    public void clearWindowForeground() {
        windowController.setForeground(new int[]{}, false, -1);
        playbackController.stopWindows(new int[]{getPlayerWindowId()});
    }

    /**
     * Selects the speed in the adapter, updates the button icon, closes the panel, stores the
     * scale and sends it to the player window at once.
     */
    @Override
    public void onSpeedSelected(int position) {
        speedAdapter.setSelectedPosition(position);
        ViewUtils.setImage(speedButton, speedAdapter.getSpeedIconRes(position, true, AppUtils.isLandscape(this)));
        setFeatureChoice(0);
        currentScale = speedAdapter.getScale(position);
        Logger.info(TAG, "change playback speed to:" + currentScale.getNumerator() + "/" + currentScale
                .getDenominator());
        windowController.doOperation(new int[]{getPlayerWindowId()}, 34,
                currentScale.getNumerator(),
                currentScale.getDenominator(),
                1);

    }

    /**
     * Subclasses that return true show the tab switch bar in list mode.
     */
    protected boolean isTabSwitchSupported() {
        return false;
    }

    /**
     * Window controller callbacks. This base class consumes messages and uses zero for cell
     * border, background, padding and ratio.
     */
    @Override
    public boolean onWindowMessage(int msg, int param1, int param2) {
        return true;
    }

    @Override
    public int getCellBorderColor(PlaybackWindowInfo info) {
        return 0;
    }

    @Override
    public int getCellBackgroundColor(PlaybackWindowInfo info) {
        return 0;
    }

    @Override
    public int getCellPadding(PlaybackWindowInfo info) {
        return 0;
    }

    @Override
    public void onPlayerStatusReported(int playerIndex, IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {

    }

    @Override
    public float getCellRatio(PlaybackWindowInfo info) {
        return .0f;
    }

    /**
     * playTime is in seconds. A report past the record end jumps to the next record after
     * selectedTime, seeking first in the non-cloud case, then re-highlights and returns. With no
     * next record, the window is stopped. Reports earlier than currentPlayTime are ignored. The
     * displayed time is clamped to the record, and the bar updates only when the user is not
     * dragging it. For example, with a record from 1000 s to 1060 s, a report of 1030 s shows
     * 1,030,000 ms.
     */
    @Override
    public void onPlayerStatusChanged(int playerIndex, IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
        long curTime = playerAllStatus.playTime;
        if (curTime > recordEndTime) { // playback completes
            CloudStorageEvent nextEvent = PlaybackManager.getInstance().findEvent(selectedTime, true);
            if (nextEvent != null) {
                selectedTime = nextEvent.getStartTimeStamp();
                if (!isCloudSupported()) {
                    playbackController.seekTo(getPlayerWindowId(), selectedTime / 1000);
                }
                playRecordAt(nextEvent, true);
                postRefreshRecords();
                return;
            } else {
                stopWindow(getPlayerWindowId());
            }
        }
        if (curTime < currentPlayTime) {
            return;
        }
        currentPlayTime = curTime;

        if (curTime < recordStartTime) {
            curTime = recordStartTime;
        }
        if (curTime > recordEndTime) {
            curTime = recordEndTime;
        }
        if (!isSeekBarTracking) {
            long timeInMillis = curTime * 1000;
            updateTimeText(timeInMillis);
            updateSeekBar(timeInMillis);
        }
    }

    /**
     * Records the loading state so restoreListMode can re-apply it, then shows loading in
     * whichever list is present.
     */
    public void showListLoading() {
        listState = STATE_FIRST;
        if (isLandscape()) {
            if (getLandscapeDialog() != null) {
                getLandscapeDialog().showLoading();
            }
        } else {
            if (getListFragment() != null) {
                getListFragment().showLoading();
            }
        }
    }

    public void showListError() {
        listState = STATE_SECOND;

        if (isLandscape()) {
            if (getLandscapeDialog() != null) {
                getLandscapeDialog().showError();
            }
        } else {
            if (getListFragment() != null) {
                getListFragment().showError();
            }
        }
    }

    public void showListContent() {
        listState = STATE_IDLE;
        if (isLandscape()) {
            if (getLandscapeDialog() != null) {
                getLandscapeDialog().showContent();
            }
        } else {
            if (getListFragment() != null) {
                getListFragment().showContent();
            }
        }
    }

    /**
     * Cancels any earlier request, then asks PlaybackManager for the records of the day start in
     * currentCalendar. On start the list shows loading. On success it resets and refreshes. On
     * failure it shows the error and a toast, then still refreshes from whatever PlaybackManager
     * holds.
     */
    public void requestCloudRecords() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }

        final long currentTS = AppUtils.getDayStart(currentCalendar.getTimeInMillis()).getTimeInMillis();

        pendingRequest = new CloudServiceRequest().withPlaybackManager()
                .setCallback(new CloudRequestCallback() {
                    @Override
                    public void onRequestFailed(BaseEvent event) {
                        showListError();
                        showToast(event.errorMsg);
                        refreshCloudRecords();
                    }

                    @Override
                    public void onRequestSucceeded(BaseEvent event) {

                        onPlaybackListReset();
                        refreshCloudRecords();
                    }

                    @Override
                    public void onRequestStarted(int requestId) {
                        showListLoading();
                    }
                }).bind(PlaybackManager.getInstance().requestRecords(currentTS));
    }

    /**
     * Requests which days of the month have records, from the first day to the month's last day,
     * as yyyyMMdd strings. For example, month 1 of a leap year gives days 01 to 29. On success the
     * picker redraws, so dayMessageHandler is asked again.
     */
    private void queryMonthRecords(int year, int month) {
        monthStartCalendar.set(year, month, 1);
        monthEndCalendar.set(year, month, monthStartCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        new CloudServiceRequest()
                .withPlaybackManager()
                .setCallback(new CloudRequestCallback() {
                    @Override
                    public void onRequestFailed(BaseEvent event) {
                        Logger.debug(TAG, "### mInquireDateRequestID, fail: " + event.param1);
                    }

                    @Override
                    public void onRequestSucceeded(BaseEvent event) {
                        datePicker.notifyDataChanged();
                        Logger.debug(TAG, "### mInquireDateRequestID: ok");
                    }

                    @Override
                    public void onRequestStarted(int requestId) {

                    }
                }).bind(
                PlaybackManager.getInstance().requestRecordDates(formatDate(monthStartCalendar.getTime()),
                        formatDate(monthEndCalendar.getTime())));
    }

    /**
     * The picker reports a zero-based month, the same convention queryMonthRecords passes to
     * Calendar.set.
     */
    @Override
    public void onScrollStop(int year, int monthOfYear) {
        Log.v(TAG, "onScrollStop # year = " + year + "; month = " + monthOfYear);
        queryMonthRecords(year, monthOfYear);
    }

    /**
     * A new formatter is built on each call. It uses the default locale and the default time zone.
     */
    private String formatDate(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return dateFormat.format(date);
    }

    @Override
    public boolean isPreview() {
        return false;
    }

    /**
     * Tells the picker each day's state: 2 when PlaybackManager has records for that day's
     * yyyyMMdd string, otherwise 1. The mark color is 0.
     */
    private AbstractDayMessageHandler dayMessageHandler = new AbstractDayMessageHandler() {
        @Override
        public int getDayState(int year, int month, int day) {
            Calendar temp = PlaybackListBaseActivity.this.createCalendar(year, month, day);
            if (PlaybackManager.getInstance().hasRecords(PlaybackListBaseActivity.this.formatDate(temp.getTime()))) {
                return 2;
            }
            return 1;
        }

        @Override
        protected int getHighlightColor() {
            return getResources().getColor(R.color.theme_highlight_on_bright_bg);
        }

        @Override
        protected int getMarkColor() {
            return 0;
        }

    };

    @Override
    protected void onDisplayModeChanged(int mode) {
    }

    @Override
    protected boolean isPlaybackMode() {
        // Follows isSytaTo, which this class returns as true.
        return isSytaTo();
    }

    @Override
    public void onSoundStatusChanged(int playerIndex, int soundStat) {

    }

    /**
     * Default capabilities that subclasses can override: not editable, cloud supported, delete
     * supported.
     */
    public boolean isEditable() {
        return false;
    }

    public boolean isCloudSupported() {
        return true;
    }

    public boolean isDeleteSupported() {
        return true;
    }

    public long getChannelId() {
        return channelId;
    }

    /**
     * Called from initData after ids and device are known, and again on each onResume.
     */
    protected abstract void initPlaybackData();


    @Override
    protected boolean isSytaTo() {
        return true;
    }

    @Override
    protected boolean isPlayerShown() {
        // The player counts as shown exactly while isAutoPlay is true.
        return isAutoPlay;
    }

    /**
     * Returns null in landscape or before the fragment transaction has run.
     */
    protected PlaybackListFragment getListFragment() {
        return (PlaybackListFragment) getFragmentManager()
                .findFragmentByTag(PlaybackListFragment.TAG);
    }

    @Override
    protected int getPlaybackDuration() {
        // Length of the current record in seconds. For example, a record from 1000 s to 1060 s
        // gives 60. A negative end time is returned unchanged.
        return (int) (recordEndTime >= 0 ? recordEndTime - recordStartTime : recordEndTime);
    }

    @Override
    protected void prepareCloudUrl(String url) {
        // The key is stored so the success callback reads the cached URL for this same key. A
        // non-empty cached URL is used at once; otherwise DeviceManager fetches it and the reply
        // is read back from the cache.
        cloudUrlKey = url;
        String cloudUrl = DeviceManager.getInstance().getCloudUrl(url);

        if (!cloudUrl.equals("")) {
            onCloudUrlReady(true, cloudUrl);
        } else {
            new CloudServiceRequest()
                    .withDeviceManager()
                    .setCallback(new CloudRequestCallback() {
                        @Override
                        public void onRequestFailed(BaseEvent event) {
                            showToast(event.errorMsg);
                        }

                        @Override
                        public void onRequestSucceeded(BaseEvent event) {
                            String cloudUrl = DeviceManager.getInstance().getCloudUrl(cloudUrlKey);
                            onCloudUrlReady(true, cloudUrl);
                        }

                        @Override
                        public void onRequestStarted(int requestId) {

                        }
                    }).bind(DeviceManager.getInstance().requestCloudUrl(url));
        }
    }

    /**
     * Called before super in onResume and onActivityResult, so the device is current before the
     * base class uses it.
     */
    public abstract void refreshPlaybackDevice();

    public int getWindowIndex() {
        return windowIndex;
    }

    public long getSelectedTime() {
        return selectedTime;
    }

    public long getLatestTime() {
        return latestTime;
    }

    /**
     * Marks or clears the given event in the landscape dialog's list or the portrait fragment,
     * whichever exists. A null event clears the selection.
     */
    public void highlightRecord(CloudStorageEvent event, boolean highlighted) {
        if (isLandscape()) {
            if (getLandscapeDialog() != null && getLandscapeDialog().getRecordListFragment() != null) {
                getLandscapeDialog().getRecordListFragment().setSelectedEvent(event, highlighted);
            }
        } else {
            if (getListFragment() != null) {
                getListFragment().setSelectedEvent(event, highlighted);
            }
        }
    }

    public void resetTitleBarColor() {
        // Clears the title bar's right icon by passing −1 with no listener.
        titleBar.setRightIcon(-1, null);
    }

    /**
     * Scrolls the present list to the record at selectedTime. Nothing happens when no event
     * matches.
     */
    private void highlightSelectedRecord() {
        CloudStorageEvent selectedRecord = PlaybackManager.getInstance().findEvent(selectedTime, false);
        if (selectedRecord != null) {
            if (isLandscape()) {
                if (getLandscapeDialog() != null && getLandscapeDialog().getRecordListFragment() != null) {
                    getLandscapeDialog().getRecordListFragment().scrollToPosition(
                            getLandscapeDialog().getRecordListFragment().getEventPosition(selectedRecord)
                    );
                }
            } else {
                if (getListFragment() != null) {
                    getListFragment().scrollToPosition(
                            getListFragment().getEventPosition(selectedRecord)
                    );
                }
            }
        }
    }
}
