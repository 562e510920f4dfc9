/*
 * Runs synchronized playback of one device's two video channels side by side, sharing a single
 * selected day, a two-row time axis, a date picker and one tab bar. Setup runs through
 * onCreateData, which registers the album listener, queries which days have recordings, builds the
 * speed list and configures two playback windows, and through initViews, which binds the views.
 * Player callbacks (onPlayTimeUpdated, onSearchVideoStatusChanged, updateControls) come back per
 * channel and are merged here: search results of both channels fill the axis, and the status of
 * either channel decides which feature buttons are enabled. User actions on the tab bar, axis,
 * picker and event-type toggles are sent to the window controller as one operation on both channel
 * indices, so the two streams stay together.
 */
package com.jaltatia.ipc.ui.playback;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.constraint.Guideline;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.base.image.loader.ImageLoader;
import common.base.util.AppUtils;
import common.base.util.Logger;
import common.base.util.ViewUtils;

import com.melsaro.ipc.R;
import com.jaltatia.datepickerlibrary.date.AbstractDayMessageHandler;
import com.jaltatia.datepickerlibrary.date.TPDatePickerDialog;
import com.jaltatia.ipc.app.IPCAppBaseConstants;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.FeatureSpec;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.PlaybackScaleBean;
import com.jaltatia.ipc.bean.PlaybackSearchVideoItemInfo;
import com.jaltatia.ipc.bean.VideoConfigureBean;
import com.jaltatia.ipc.common.ChannelEntry;
import com.jaltatia.ipc.common.EventHandlerFactory;
import com.jaltatia.ipc.common.PanoramaVideoHelper;
import com.jaltatia.ipc.common.PlaybackWindowInfo;
import com.jaltatia.ipc.common.TimeAxisLayout;
import com.jaltatia.ipc.common.ZoomDualVideoHelper;
import com.jaltatia.ipc.common.image.ImageOptions;
import com.jaltatia.ipc.ui.album.AlbumActivity;
import com.jaltatia.ipc.util.AppEventUtil;
import com.jaltatia.media.common.TPVideoView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Most user commands are sent to both channelIndex0 and channelIndex1 in one doOperation call,
 * while tab-bar requests and device lookups go through getCurrentChannelIndex, which is
 * channelIndex1.
 */
public class PlaybackSyncActivity extends PlaybackBaseActivity implements TimeAxisLayout.OnTimeChangedListener, TPDatePickerDialog.OnDateSetListener, TPDatePickerDialog.DayMessageProvider, View.OnClickListener, PlaybackSpeedAdapter.SpeedSelectListener {

    private static final String TAG = PlaybackSyncActivity.class.getSimpleName();

    /**
     * Window index of the first stream; it stays 0 until setupPlaybackWindows assigns it, and it
     * is the only channel whose search-status events drive the time axis.
     */
    private int channelIndex0;

    /**
     * Window index of the second stream; it is set to 1 in setupPlaybackWindows and is returned by
     * getCurrentChannelIndex.
     */
    private int channelIndex1;
    /**
     * Set in updateControls from isChannelPlaybackStopped, so it is true whenever either channel
     * is outside statuses 2 and 3; while true, updateFeatureStates and
     * updateFeatureStatesWithSpeed pass false for the snapshot and record buttons.
     */
    private boolean isLandscape;

    private TextView timestampTv;
    private TextView datePickTv;
    private TimeAxisLayout timeAxisLayout;

    private View typeMoveLayout;
    private View typeTimingLayout;
    private ConstraintLayout snapshotPictureLayout;

    /**
     * Second of the day of the last seek or manual axis move; onPlayTimeUpdated only moves the
     * axis to times at or after it, so -1 lets every reported time through until the first seek.
     */
    private int playbackStartSecond = -1;

    /**
     * 日历面板日期背景处理
     */
    private AbstractDayMessageHandler dayMessageHandler = new AbstractDayMessageHandler() {
        @Override
        public int getDayMessageType(int year, int month, int day) {
            // Runs for every day cell the picker draws; the result comes from the device manager's
            // album data, which inquireAlbumDate fills for the queried month range.
            Calendar date = createDate(year, month, day);
            // 查询当天是否有数据
            boolean hasItemInfoOnDate = deviceManager.albumHasItemInfoOnDate(windowController.getDeviceId(getCurrentChannelIndex()), date.getTimeInMillis(), listType, 0, channelIds[0]);
            // A day with recordings returns 2 and any other day returns 1; the picker uses the
            // type to choose the day's background.
            if (hasItemInfoOnDate) {
                return 2;
            }
            return 1;
        }

        @Override
        protected int getNormalColor() {
            // Fully transparent, because the alpha byte is zero, so days without recordings get no
            // background colour.
            return 0x00000000;
        }

        @Override
        protected int getHighlightColor() {
            return getResources().getColor(R.color.theme_highlight_on_bright_bg);
        }
    };

    /**
     * Posted by scheduleHideSnapshotIcon 2000 ms after the preview appears; the visibility check
     * makes a late run harmless when the preview is already hidden.
     */
    protected Runnable hideSnapshotIconRunnable = new Runnable() {
        @Override
        public void run() {
            if (snapshotPictureLayout.getVisibility() == View.VISIBLE) {
                ViewUtils.setVisibility(View.GONE, snapshotPictureLayout, findViewById(R.id.snapshot_record_icon_iv));
            }
        }
    };

    /**
     * Handles the reply to the calendar query sent by inquireAlbumDate, matched by its request id.
     */
    private IPCAppEvent.AlbumEventHandler albumEventHandler = new IPCAppEvent.AlbumEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AlbumEvent event) {
            if (event.id == inquireRequestId) {
                // Clearing the id means a repeated event with the same id is ignored; a new query
                // sets a fresh id.
                inquireRequestId = 0;
                if (event.param0 == 0) {
                    // Makes the picker ask dayMessageHandler again, so the days that now have
                    // album data get their highlight.
                    datePickerDialog.refreshDayMessages();
                    Logger.d(TAG, "### mInquireDateRequestID: ok");
                } else {
                    Logger.d(TAG, "### mInquireDateRequestID: failure: " + event.param1);
                }
            }
        }
    };

    /**
     * Rebuilds both axis rows from the controller's current search results; isFirstSearch is
     * passed on as the flag that moves the axis to the earliest clip.
     */
    private void refreshSearchResults(boolean isFirstSearch) {
        // get the channel search result at the different time
        List<PlaybackSearchVideoItemInfo> videoItemList1 = windowController.getSearchVideoResult(channelIndex0);
        List<PlaybackSearchVideoItemInfo> videoItemList2 = windowController.getSearchVideoResult(channelIndex1);

        SparseArray<List<PlaybackSearchVideoItemInfo>> searchResults = new SparseArray<>();
        // Keys 0 and 1 become the row keys of the two-row axis that initTimeAxis sets up with
        // setMultiAxis(2, ...).
        searchResults.append(0, videoItemList1);
        searchResults.append(1, videoItemList2);

        updateTimeAxis(searchResults, isFirstSearch);
        updateEventTypeViews();
    }

    /**
     * 获取通道音量，非播放或暂停状态时为0.0
     *
     * @param channelIndex 通道号
     * @return 通道音量
     */
    private float getPlayerVolume(int channelIndex) {
        // Only channel statuses 2 and 3 count as having a volume; for any other status the volume
        // is reported as 0 even when the player holds a nonzero value.
        IPCAppBaseConstants.PlayerAllStatus status = windowController.getPlayerStatus(channelIndex, false, false);
        int channelStatus = status.channelStatus;
        boolean volumeOpen = channelStatus == 2 || channelStatus == 3;
        return volumeOpen ? status.playVolume : 0f;
    }

    /**
     * 更新当前时间戳
     *
     * @param seconds 当前时间对应的具体秒数
     */
    private void updateTimestamp(int seconds) {
        // Negative values, such as an axis time that was never set, show as 00:00:00.
        setTimestampText(seconds < 0 ? 0 : seconds);
    }

    private void setTimestampText(int seconds) {
        // For example 3725 seconds gives hours 3725 / 3600 = 1, minutes 62 % 60 = 2 and seconds 5,
        // shown as 01:02:05.
        ViewUtils.setText(timestampTv, String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 60 / 60, seconds / 60 % 60, seconds % 60 % 60));
    }

    /**
     * 文件播放进度条位置更新回调
     *
     * @param channelIndex 播放通道
     * @param status       播放状态
     */
    @Override
    public void onPlayTimeUpdated(int channelIndex, IPCAppBaseConstants.PlayerAllStatus status) {
        // playTime is in seconds; it is multiplied by 1000 before it is compared with Calendar
        // milliseconds.
        long currentPlayTime = status.playTime;
        Logger.d(TAG, "PlayTime: " + currentPlayTime);
        // 根据设置时间重新设置进度时间范围，在此范围内的才能认定为更新进度的有效操作
        Calendar dayCurrentCalendar = this.createDateTime(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        Calendar dayLastCalendar = this.createDateTime(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

        // Times outside 00:00:00 to 23:59:59 of selectedDate are dropped, so a stream running past
        // midnight does not move the axis of the shown day.
        if (currentPlayTime * 1000L < dayCurrentCalendar.getTimeInMillis()) {
            return;
        }
        if (currentPlayTime * 1000L > dayLastCalendar.getTimeInMillis()) {
            return;
        }
        // 转换获取时间
        Calendar todayCalendar = this.getTodayCalendar();
        // The converted calendar gives the time of day in its own zone, so the hour, minute and
        // second below form the axis position.
        todayCalendar.setTimeInMillis(currentPlayTime * 1000L);
        int hourNumber = todayCalendar.get(Calendar.HOUR_OF_DAY);
        int minuteNumber = todayCalendar.get(Calendar.MINUTE);
        int secondNumber = todayCalendar.get(Calendar.SECOND);

        // The raw play time is kept in seconds even when the axis is not moved below.
        playTimeSeconds = currentPlayTime;
        int currentSeconds = hourNumber * 60 * 60 + minuteNumber * 60 + secondNumber;
        // Reports older than the last seek are ignored. For example, after a seek to 3600 a stale
        // report at 3590 changes playTimeSeconds but leaves the axis where the seek put it.
        if (currentSeconds >= playbackStartSecond) {
            timeAxisLayout.setCurrentTime(currentSeconds);
        }
    }

    /**
     * Returns 2 when either channel has status 2 and 3 in every other case, so onPlayPause sees
     * only these two values.
     */
    private int getPlaybackStatus() {
        IPCAppBaseConstants.PlayerAllStatus status1 = windowController.getPlayerStatus(channelIndex0, false, false);
        IPCAppBaseConstants.PlayerAllStatus status2 = windowController.getPlayerStatus(channelIndex1, false, false);
        if (status1.channelStatus == 2
                || status2.channelStatus == 2) {
            return 2;
        }
        return 3;
    }

    /**
     * Returns 1 when either channel's recordStatus is 1, so one recording channel is enough for
     * onRecordRequested to send the stop operation to both.
     */
    private int getRecordStatus() {
        IPCAppBaseConstants.PlayerAllStatus status1 = windowController.getPlayerStatus(channelIndex0, false, false);
        IPCAppBaseConstants.PlayerAllStatus status2 = windowController.getPlayerStatus(channelIndex1, false, false);
        if (status1.recordStatus == 1
                || status2.recordStatus == 1) {
            return 1;
        }
        return 0;
    }

    /**
     * 获取通道音量，优先取通道0的非零音量
     *
     * @return 播放通道的音量
     */
    private float getMaxVolume() {
        // Each volume is already 0 unless its channel has status 2 or 3, by getPlayerVolume.
        float volume1 = this.getPlayerVolume(channelIndex0);
        float volume2 = this.getPlayerVolume(channelIndex1);
        if (volume1 == 0 && volume2 == 0) {
            return 0f;
        }
        // For example volumes 0 and 0.5 give 0.5, while 0.3 and 0.5 give 0.3, because channel 0
        // wins whenever it is nonzero.
        return volume1 == 0 ? volume2 : volume1;
    }

    @Override
    public int getNoRecordMessageRes(PlaybackWindowInfo windowInfo) {
        List<PlaybackSearchVideoItemInfo> videoItemList1 = windowController.getSearchVideoResult(channelIndex0);
        List<PlaybackSearchVideoItemInfo> videoItemList2 = windowController.getSearchVideoResult(channelIndex1);
        // The "no record on this day" text is used only when both channels' search lists are
        // empty; if either has clips, the general no-record text is used.
        return videoItemList1.size() <= 0 && videoItemList2.size() <= 0 ? R.string.playback_no_record_current_day : R.string.playback_no_record;
    }

    @Override
    public boolean canPlayWindow(PlaybackWindowInfo windowInfo) {
        // The window that the multi-sensor helper maps to index 0 is never allowed to play; every
        // other window is.
        return multiSensorHelper.getWindowIndex(windowInfo) != 0;
    }

    /**
     * 初始化日期选择
     */
    private void initDatePicker() {
        datePickTv = (TextView) findViewById(R.id.playback_date_pick_tv);
        // The previous-day and next-day arrows and the date text share onClick.
        ViewUtils.setOnClickListener(this,
                findViewById(R.id.playback_date_pick_last_day_iv),
                findViewById(R.id.playback_date_pick_next_day_iv),
                datePickTv);

        // 设置日期文本内容
        updateDateText(selectedDate.getTimeInMillis());
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Removing a picker left under the same tag in the same transaction keeps a single picker
        // in the container when this method runs again.
        if (fragmentManager.findFragmentByTag(DATE_PICKER_TAG) != null) {
            transaction.remove(fragmentManager.findFragmentByTag(DATE_PICKER_TAG));
        }
        datePickerDialog = new TPDatePickerDialog.Builder()
                .setOnDateSetListener((TPDatePickerDialog.OnDateSetListener) this)
                .setDayMessageProvider((TPDatePickerDialog.DayMessageProvider) this)
                .setDayMessageHandler(dayMessageHandler)
                .build();
        // Builds the lowest selectable day with createDate; Calendar months are zero-based, so 0
        // is the first month.
        datePickerDialog.setMinDate(createDate(2000, 0, 1));
        // Days after today cannot be picked, which matches the next-day arrow stopping at today in
        // onClick.
        datePickerDialog.setMaxDate(getTodayCalendar());
        // The picker's calendar uses the fixed zone GMT+8, not the device default.
        datePickerDialog.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        datePickerDialog.setSelectedDate(selectedDate);
        transaction.add(R.id.playback_date_pick_container, datePickerDialog, DATE_PICKER_TAG);
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state, where a plain commit would throw.
        transaction.commitAllowingStateLoss();
        datePickShader = findViewById(R.id.playback_date_pick_shader);
        datePickContainer = findViewById(R.id.playback_date_pick_container);
        // Tapping the shade hides the picker through onClick.
        ViewUtils.setOnClickListener(this, datePickShader);
    }

    /**
     * 鱼眼球TV和鱼眼球面板
     */
    private void initFishEyeViews() {
        fishIv = findViewById(R.id.playback_sync_fish_iv);
        fishTv = findViewById(R.id.playback_sync_fish_tv);
        // Shadow radius 2 with the theme's text-shadow offsets keeps the status text readable over
        // video; initFlowViews uses the same shadow.
        fishTv.setShadowLayer(2, getResources().getDimension(R.dimen.text_shadow_x_offset), getResources().getDimension(R.dimen.text_shadow_y_offset), getResources().getColor(R.color.black_54));
        fishButton = findViewById(R.id.playback_sync_fish_button);
        ViewUtils.setOnClickListener(this, fishButton);
    }

    /**
     * 流量统计
     */
    private void initFlowViews() {
        flowLayout = findViewById(R.id.sync_playback_flow_layout);
        flowSizeTv = findViewById(R.id.sync_playback_flow_size_tv);
        flowSizeTv.setShadowLayer(2, getResources().getDimension(R.dimen.text_shadow_x_offset), getResources().getDimension(R.dimen.text_shadow_y_offset), getResources().getColor(R.color.black_54));
        // Shows the controller's current receive speed and total at once, before any later update.
        AppEventUtil.showDataFlow(flowSizeTv, this, windowController.getDataReceivedSpeed(), windowController.getDataReceived());
    }

    private void initTypeViews() {
        typeMoveLayout = findViewById(R.id.playback_type_move_layout);
        typeTimingLayout = findViewById(R.id.playback_type_timing_layout);
        ViewUtils.setOnClickListener(this, typeMoveLayout, typeTimingLayout);
        // Draws the toggles from the controller's stored event-type flags as soon as the views
        // exist.
        updateEventTypeViews();
    }

    private void initSnapshotLayout() {
        snapshotPictureLayout = findViewById(R.id.sync_snapshot_picture_layout);
        snapshotPictureLayout.setBackground(getResources().getDrawable(R.drawable.background_video_snapshot));
        // Tapping the snapshot preview opens the album, where the saved picture or recording can
        // be found.
        snapshotPictureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumActivity.launch(PlaybackSyncActivity.this);
            }
        });
    }


    private void initTabBar() {
        // init tab bar views and panels
        LinearLayout tabBar = findViewById(R.id.sync_playback_tab_bar);
        // The tab bar here is shown over the video on a transparent background.
        LinearLayout tabBarLayout = tabBar.findViewById(R.id.tab_bar_layout);
        tabBarLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        snapshotIv = tabBar.findViewById(R.id.tab_bar_snapshot_iv);
        recordCb = tabBar.findViewById(R.id.tab_bar_record_iv);
        playCb = tabBar.findViewById(R.id.tab_bar_play_iv);
        speedIv = tabBar.findViewById(R.id.tab_bar_speed_iv);
        soundCb = tabBar.findViewById(R.id.tab_bar_sound_iv);
        // Play, speed, record and snapshot start disabled; the feature-state methods enable them
        // once a channel reports a playing status. Sound stays enabled.
        ViewUtils.setEnabled(false, playCb, speedIv, recordCb, snapshotIv);
        ViewUtils.setOnClickListener(this, snapshotIv, recordCb, playCb, speedIv, soundCb);
        speedLayout = findViewById(R.id.playback_sync_speed_layout);
        ViewUtils.setOnClickListener(this, speedLayout);
        // The speed list scrolls horizontally and uses the adapter built in onCreateData, so
        // onCreateData has to run before this.
        speedRecycler = findViewById(R.id.playback_sync_speed_recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        speedRecycler.setLayoutManager(layoutManager);
        speedRecycler.setAdapter(speedAdapter);
        // Runs after speedRecycler is bound, because the posted runnable changes its layout
        // params.
        adjustSpeedListMargin();
    }


    private void initTimeAxis() {
        timestampTv = findViewById(R.id.playback_timestamp_tv);

        // When an axis already exists from an earlier call, its zoom carries over to the newly
        // found view; the first call starts at 4.0.
        float ratio = timeAxisLayout == null ? 4.0f : timeAxisLayout.getZoomRation();
        // 初始化时间轴及相关控制组件
        timeAxisLayout = findViewById(R.id.playback_time_axis_layout);
        timeAxisLayout.setIOnTimeChangedListener(this);
        timeAxisLayout.setZoomRatio(ratio);
        // Two rows, one per channel, separated by 2 dp converted to pixels.
        timeAxisLayout.setMultiAxis(2, AppUtils.dp2px(2, this));
        // The timestamp text starts from whatever time the axis holds.
        updateTimestamp(timeAxisLayout.getCurrentTime());
    }

    @Override
    protected IPCAppEvent.AppEventHandler createEventHandler() {
        // Kept in appEventHandler so the base class can route app events to SyncEventHandler.
        appEventHandler = new SyncEventHandler();
        return appEventHandler;
    }

    private void initTitleBar() {
        // init title bar
        titleBar = findViewById(R.id.sync_playback_title_bar);
        titleBar.setDividerVisibility(View.GONE);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_dark, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setBackgroundRes(R.drawable.background_title_bar_light);
        setupTitleBarButtons();
        // The centre text is the device alias, in white.
        titleBar.setCenterText(getDevice().getAlias(), getResources().getColor(R.color.white));
    }

    private void initVideoPager() {
        // init video pager
        videoPager = findViewById(R.id.sync_playback_video_pager);
        // 初始化multi sensor helper
        DeviceBean deviceBean = getDevice();
        // Only multi-sensor devices get a helper; panorama-closeup devices use PanoramaVideoHelper
        // and every other multi-sensor device uses ZoomDualVideoHelper. canPlayWindow and
        // onProgramAddWithProgramId call this helper.
        if (deviceBean.isSupportMultiSensor()) {
            if (deviceBean.isPanoramaCloseupDevice()) {
                multiSensorHelper = new PanoramaVideoHelper(this, this, this);
            } else if (deviceBean.isZoomDualDevice()) {
                multiSensorHelper = new ZoomDualVideoHelper(this, true, this, this);
            } else {
                multiSensorHelper = new ZoomDualVideoHelper(this, true, this, this);
            }
        }
        // The same 2, 2, 1 configuration is used for every device type.
        configureVideoPager(2, 2, 1);
        videoPager.setMeasureType(1);
    }


    /**
     * 查询日期的请求指令ID
     */
    private void inquireAlbumDate() {
        // Asks the device for which days between startDate and endDate have recordings of
        // listType; the reply arrives in albumEventHandler under the returned id.
        inquireRequestId = deviceManager.albumReqInquireCalendar(deviceIds[0], channelIds, startDate.getTimeInMillis(), endDate.getTimeInMillis(), listType, 0);
        Logger.d(TAG, "### mInquireDateRequestID: startTime = " + startDate.getTimeInMillis() + "; endTime = "
                + endDate.getTimeInMillis() + "; mListType: " + listType);
        // A negative id means the request was not sent; it is only logged, and albumEventHandler
        // will not match it.
        if (inquireRequestId < 0) {
            Logger.d(TAG, "### mInquireDateRequestID: fail: " + inquireRequestId);
        }
    }

    private void adjustSpeedListMargin() {
        // In landscape the speed list keeps its layout-defined position.
        if (!isScreenLandscape()) {
            // Posting waits for a layout pass, so videoPager.getHeight() is measured instead of 0.
            findViewById(R.id.sync_playback_tab_bar).post(new Runnable() {
                @Override
                public void run() {
                    // Orientation is checked again because it may have changed before the runnable
                    // runs.
                    if (!isScreenLandscape()) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Places the list 60 dp above the bottom of the video; for example a 900
                        // px pager with 60 dp at density 3 (180 px) gives a top margin of 720 px.
                        params.topMargin = videoPager.getHeight() - AppUtils.dp2px(60, getApplicationContext());
                        speedRecycler.setLayoutParams(params);
                    }
                }
            });
        }
    }

    private void updateEventTypeViews() {
        View timingLayout = findViewById(R.id.playback_type_timing_layout);
        View moveLayout = findViewById(R.id.playback_type_move_layout);
        // Returns early when the layout has no type toggles or the controller has no flags yet, so
        // it is safe to call before initTypeViews.
        if (moveLayout == null || timingLayout == null) {
            return;
        }
        boolean[] playbackEventType = windowController.getPlaybackEventType();
        if (playbackEventType == null) {
            return;
        }
        // 设置移动指示器的选定情况
        boolean isMotionEnable = playbackEventType[1];
        setTypeIcon(1, playbackEventType[0]);
        setTypeIcon(2, isMotionEnable);
    }

    private void adjustLayoutForZoomDual() {
        // Only zoom-dual devices change the layout defined in XML.
        if (getDevice().isZoomDualDevice()) {
            // 调整属性 layout_constrain****
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone((ConstraintLayout) findViewById(R.id.sync_playback_layout));
            int[] screenSize = AppUtils.getScreenSize(this);
            // The pager height is the first screen dimension divided by 16 and multiplied by 18;
            // for example 1080 gives 1215 px.
            constraintSet.constrainHeight(R.id.sync_playback_video_pager, (int) ((double) screenSize[0] / 16.0 * 18.0));
            // Height 0 in a ConstraintSet means match constraints, so with its top tied to the
            // pager bottom the time layout fills the space left below the pager.
            constraintSet.constrainHeight(R.id.time_layout, 0);
            constraintSet.connect(R.id.time_layout, ConstraintSet.TOP, R.id.sync_playback_video_pager, ConstraintSet.BOTTOM);
            constraintSet.applyTo((ConstraintLayout) findViewById(R.id.sync_playback_layout));
        }
    }

    @Override
    public void onFeatureStateChanged(int channelIndex) {
        // Used by updateControls when a channel has status 1; every button gets false as its first
        // FeatureSpec argument, and the sound button's second argument is true only when the
        // passed value is 0.
        applyFeatureSpecs(new FeatureSpec(false, true), new FeatureSpec(false),
                new FeatureSpec(false), new FeatureSpec(false),
                new FeatureSpec(false, channelIndex == 0), new FeatureSpec(false));
    }

    @Override
    public void onRecordFeatureStateChanged(int channelIndex) {
        // Used by updateControls when no channel has status 1, 2 or 3; this is the same as
        // onFeatureStateChanged except that the play button's FeatureSpec has no second argument.
        applyFeatureSpecs(new FeatureSpec(false), new FeatureSpec(false),
                new FeatureSpec(false), new FeatureSpec(false),
                new FeatureSpec(false, channelIndex == 0), new FeatureSpec(false));
    }

    @Override
    public void onPlaybackStop() {
        // Only the second channel's status is updated through playbackController; commands sent to
        // both windows go through windowController instead.
        playbackController.updateChannelStatus(channelIndex1, 2);
    }

    @Override
    public void onPlaybackPause() {
        playbackController.updateChannelStatus(channelIndex1, 4);
    }

    @Override
    public void onPlaybackResume() {
        playbackController.updateChannelStatus(channelIndex1, 3);
    }

    @Override
    public void onPlayPause(int channelIndex) {
        // Status 2 (either channel at status 2) sends operations 1 then 139 to both channels in
        // that order; status 3 sends operation 2.
        int status = this.getPlaybackStatus();
        if (2 == status) {
            windowController.doOperation(new int[]{channelIndex0, channelIndex1}, 1);
            windowController.doOperation(new int[]{channelIndex0, channelIndex1}, 139);
        } else if (3 == status) {
            windowController.doOperation(new int[]{channelIndex0, channelIndex1}, 2);
        }
    }

    /**
     * 切换事件类型的选择状态
     *
     * @param type 1 定时录像，其他为移动侦测录像
     */
    private void toggleEventType(int type) {
        // 设置回放的事件类型
        boolean[] playbackEventType = windowController.getPlaybackEventType();
        // Unlike updateEventTypeViews, this does not check for a null flag array, so it must only
        // run after the controller has the flags, as it does from the toggle clicks.
        if (type == 1) {
            playbackEventType[0] = !playbackEventType[0];//定时录像
        } else {
            playbackEventType[1] = !playbackEventType[1];//移动录像
        }
        windowController.setPlaybackEventType(playbackEventType[0], playbackEventType[1]);
        refreshSearchResults(false);
    }

    /**
     * 设置事件类型选择控件的背景
     *
     * @param eventType 事件类型:  1 定时录像
     *                  2 移动侦测录像
     * @param isEnable  是否选择该录像类型
     */
    private void setTypeIcon(int eventType, boolean isEnable) {
        ImageView timingView = findViewById(R.id.playback_type_timing_iv);
        ImageView motionView = findViewById(R.id.playback_type_move_iv);
        if (eventType == 1) {
            if (isEnable) {
                typeTimingLayout.setBackgroundResource(R.drawable.shape_playback_sync_type_timeing_enable_bg);
                timingView.setImageResource(R.drawable.playback_type_timing_checked);
            } else {
                typeTimingLayout.setBackgroundResource(R.drawable.shape_playback_sync_type_timing_bg);
                timingView.setImageResource(R.drawable.timing_off);
            }
        } else {
            if (isEnable) {
                typeMoveLayout.setBackgroundResource(R.drawable.shape_playback_sync_type_motion_enable_bg);
                motionView.setImageResource(R.drawable.message_type_motion_quick);
            } else {
                typeMoveLayout.setBackgroundResource(R.drawable.shape_playback_sync_type_motion_bg);
                motionView.setImageResource(R.drawable.move_off);
            }
        }
    }

    /**
     * 更新当前日期文本
     *
     * @param dateMillis 日期毫秒数
     */
    private void updateDateText(long dateMillis) {
        String pattern;
        // Landscape and portrait read different format strings, which AppEventUtil converts before
        // AppUtils formats the millis.
        if (isScreenLandscape()) {
            pattern = AppEventUtil.convertDatePattern(getString(R.string.playback_date_formatter_land));
        } else {
            pattern = AppEventUtil.convertDatePattern(getString(R.string.playback_date_formatter));
        }
        String text = AppUtils.formatTime(pattern, dateMillis);
        ViewUtils.setText(datePickTv, text);
    }

    @Override
    public void onSearchVideoStatusChanged(int channelIndex, IPCAppBaseConstants.PlayerAllStatus status) {
        // Only the first channel's search progress drives the axis and the toggles; results for
        // both channels are still read from the controller in refreshSearchResults.
        if (channelIndex != channelIndex0) {
            return;
        }
        switch (status.searchVideoStatus) {
            case 0:
                timeAxisLayout.setDataState(TimeAxisLayout.DataState.INIT);
                break;
            // While a search runs the type toggles are disabled, so the flags cannot change while
            // results are incomplete.
            case 1:
                ViewUtils.setEnabled(false, typeMoveLayout);
                ViewUtils.setEnabled(false, typeTimingLayout);
                break;
            case 2:
                Logger.d(TAG, "#### SearchVideoFinishReason: " + status.searchVideoFinishReason);
                ViewUtils.setEnabled(true, typeMoveLayout);
                ViewUtils.setEnabled(true, typeTimingLayout);
                // A nonzero finish reason puts the axis back to INIT and skips the refresh; the
                // toggles are re-enabled either way.
                if (status.searchVideoFinishReason != 0) {
                    timeAxisLayout.setDataState(TimeAxisLayout.DataState.INIT);
                    break;
                }
                refreshSearchResults(true);
                break;
            case 3:
                // Status 3 redraws from the current results and, with true, also moves the axis to
                // the earliest clip.
                refreshSearchResults(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onChannelStatusChanged(int channelIndex, IPCAppBaseConstants.PlayerAllStatus status) {
        super.onChannelStatusChanged(channelIndex, status);
        // The base class handles the status change first; then the timestamp is redrawn from the
        // axis time.
        updateTimestamp(timeAxisLayout.getCurrentTime());
    }

    @Override
    public void onTimeSeekRequested(int seconds) {
        // Recorded so that stale play-time reports before this second do not pull the axis back in
        // onPlayTimeUpdated.
        this.playbackStartSecond = seconds;
        // 设置进度，整数
        updateTimestamp(seconds);
        syncDate(selectedDate);
        //发布进度给视频显示
        windowController.doOperation(new int[]{channelIndex0, channelIndex1}, 4, -1, -1, selectedDate.getTimeInMillis() / 1000L + seconds);
    }

    @Override
    protected int getCurrentChannelIndex() {
        // The tab bar, the date-picker device lookup and the authentication flag all act through
        // the second window.
        return channelIndex1;
    }

    /**
     * 通道视频播放状态改变时更新控制界面
     *
     * @param channelIndex 通道
     */
    @Override
    protected void updateControls(int channelIndex, boolean playbackStatusChanged, IPCAppBaseConstants.PlayerAllStatus status) {
        // 音频开关、录像、快照、倍速的状态更新
        IPCAppBaseConstants.PlayerAllStatus playbackStatus1 = windowController.getPlayerStatus(channelIndex0, false, false);
        IPCAppBaseConstants.PlayerAllStatus playbackStatus2 = windowController.getPlayerStatus(channelIndex1, false, false);

        int playbackDetailedStatus1 = playbackStatus1.channelStatus;
        int playbackDetailedStatus = playbackDetailedStatus1;
        int playbackDetailedStatus2 = playbackStatus2.channelStatus;
        // The branches are tried in order: any channel at status 2, then any at 3, then any at 1,
        // then the rest. The first match chooses the feature-state method.
        if (playbackDetailedStatus != 2 && playbackDetailedStatus2 != 2) {
            if (playbackDetailedStatus != 3 && playbackDetailedStatus2 != 3) {
                if (playbackDetailedStatus == 1 || playbackDetailedStatus2 == 1) {
                    if (playbackListener != null) {
                        playbackListener.onFeatureStateChanged((int) getMaxVolume());
                    }
                } else if (playbackListener != null) {
                    playbackListener.onRecordFeatureStateChanged((int) getMaxVolume());
                    // Only in the last branch, and only when the triggering channel's finish
                    // reason is 42, is the listener also told that playback was released.
                    if (status.channelFinishReason == 42) {
                        playbackListener.onPlaybackReleased();
                    }
                }
            } else {
                // isChannelPlaybackStopped is true unless both channels are at 2 or 3, so one
                // channel outside those statuses disables snapshot and record in the feature-state
                // call.
                isLandscape = isChannelPlaybackStopped(playbackDetailedStatus2, playbackDetailedStatus1);
                if (playbackListener != null) {
                    playbackListener.updateFeatureStates((int) getMaxVolume());
                }
            }
        } else {
            isLandscape = isChannelPlaybackStopped(playbackDetailedStatus2, playbackDetailedStatus1);
            if (playbackListener != null) {
                // The record status goes in the first argument, so the record button's FeatureSpec
                // gets true as its second argument while either channel records. The volume cast
                // to int goes in the second argument.
                playbackListener.updateFeatureStatesWithSpeed(getRecordStatus(), (int) getMaxVolume());
            }
        }

        // The fisheye status text and button follow only the second channel: white and enabled at
        // status 2 or 3, grey and disabled otherwise.
        if (playbackStatus2.channelStatus == 3
                || playbackStatus2.channelStatus == 2) {
            int fishViewStatus1 = getChannelState(channelIndex1);
            fishTv.setText(getStatusText(fishViewStatus1));
            fishTv.setTextColor(getResources().getColor(R.color.white));
            fishButton.setEnabled(true);
        } else {
            int fishViewStatus = getChannelState(channelIndex1);
            fishTv.setText(getStatusText(fishViewStatus));
            fishTv.setTextColor(getResources().getColor(R.color.light_gray_1_60));
            fishButton.setEnabled(false);

        }

        // 更新视频布局
        updateVideoLayout(channelIndex);
    }

    /**
     * 更新时间轴上的录像时间段
     *
     * @param timeAxisDatas 各通道的录像搜索结果
     * @param refresh       是否定位到最早的录像时间
     */
    private void updateTimeAxis(SparseArray<List<PlaybackSearchVideoItemInfo>> timeAxisDatas, boolean refresh) {
        // Two maps from axis row key to lists of {startSecond, endSecond} pairs: one for motion
        // clips and one for timed recording clips.
        SparseArray<ArrayList<int[]>> motionDetectTimes = new SparseArray<>();
        SparseArray<ArrayList<int[]>> normalTimes = new SparseArray<>();
        // 拿到所有的事件并生成对应的列表
        for (int curChannelIndex = 0; curChannelIndex < timeAxisDatas.size(); ++curChannelIndex) {
            List<PlaybackSearchVideoItemInfo> timeAxisData = timeAxisDatas.valueAt(curChannelIndex);
            // One calendar per channel is reused to turn each clip's epoch seconds into a second
            // of the day.
            Calendar tempCalendar = getTodayCalendar();
            ArrayList<int[]> yellow = new ArrayList<>();
            ArrayList<int[]> red = new ArrayList<>();

            for (PlaybackSearchVideoItemInfo playItem : timeAxisData) {
                // 计算开始时间在当天的秒数
                tempCalendar.setTimeInMillis(playItem.getStartTime() * 1000L);
                // The start's hour, minute and second in the calendar's zone give its offset from
                // midnight; for example 08:00:00 gives 28800.
                int secondsFromTodayStart = tempCalendar.get(Calendar.HOUR_OF_DAY) * 60 * 60
                        + tempCalendar.get(Calendar.MINUTE) * 60
                        + tempCalendar.get(Calendar.SECOND);

                // If the clip started before the selected date, its start is clamped to 0
                // (midnight) and only the part after that midnight is added to that 0.
                this.syncDate(tempCalendar);
                long clipStart = playItem.getStartTime();
                // 录像开始于所选日期之前时从0点算起
                if (tempCalendar.getTimeInMillis() < selectedDate.getTimeInMillis()) {
                    secondsFromTodayStart = 0;
                    clipStart = selectedDate.getTimeInMillis() / 1000L;
                }
                // The end second is the start offset plus the time from clipStart to the clip end;
                // a clip from 08:00:00 to 08:30:00 on the selected day gives the pair {28800,
                // 30600}.
                int seconds = (int) (secondsFromTodayStart + playItem.getEndTime() - clipStart);
                // Type 1 clips go to the record-times list and every other type to the motion
                // list.
                if (playItem.getType() == 1) {
                    yellow.add(new int[]{secondsFromTodayStart, seconds});
                } else {
                    red.add(new int[]{secondsFromTodayStart, seconds});
                }
            }
            Logger.d(TAG, "!!! updateTimeAxis # motionList.size() = " + red.size() + "; normalList.size() = " + yellow.size());
            // The original row keys are kept, so channel key 0 stays in row 0 and key 1 in row 1.
            normalTimes.append(timeAxisDatas.keyAt(curChannelIndex), yellow);
            motionDetectTimes.append(timeAxisDatas.keyAt(curChannelIndex), red);
        }
        // 更新时间轴
        timeAxisLayout.setDataState(TimeAxisLayout.DataState.DATA);
        timeAxisLayout.clearTimes();
        timeAxisLayout.setMultiMotionDetectTimes(motionDetectTimes);
        timeAxisLayout.setMultiRecordTimes(normalTimes);


        // Only first searches and search status 3 move the current time; toggling an event type
        // keeps the user's position.
        if (refresh) {
            // 获取两者最小的开始时间
            int secondsInDay = Integer.MAX_VALUE;
            // The first pair of each list is used as that list's start, and the lowest over all
            // lists and channels wins.
            for (int curChannelIndex = 0; curChannelIndex < timeAxisDatas.size(); ++curChannelIndex) {
                // 当前时间距离0时的时间
                int startSecond1 = Integer.MAX_VALUE, startSecond2 = Integer.MAX_VALUE;
                // 拿到两个列表中最小的开始时间
                if (motionDetectTimes.valueAt(curChannelIndex).size() > 0) {
                    // If a list is empty, its start stays at Integer.MAX_VALUE, so it never lowers
                    // the minimum; when every list on every channel is empty the axis lands at noon.
                    int[] value = motionDetectTimes.valueAt(curChannelIndex).get(0);
                    startSecond1 = value[0];
                }
                if (normalTimes.valueAt(curChannelIndex).size() > 0) {
                    int[] value = normalTimes.valueAt(curChannelIndex).get(0);
                    startSecond2 = value[0];
                }
                // 取出两个结果中最小的那一个
                secondsInDay = Math.min(secondsInDay, Math.min(startSecond1, startSecond2));
            }
            if (secondsInDay == Integer.MAX_VALUE)
                secondsInDay = 43200;
            Logger.d(TAG, "!!! updateTimeAxis # secondsInDay = " + secondsInDay);

            // 设置当前的播放时间（精确到s，而不是ms）
            playTimeSeconds = selectedDate.getTimeInMillis() / 1000L + secondsInDay;
            timeAxisLayout.setCurrentTime(secondsInDay);
        }
    }

    /**
     * 显示截图或录像缩略图
     */
    @Override
    protected void showSnapshot(boolean isThumb, String filePath) {
        // Plain devices show the two pictures split at 0.5 in 16:9; fisheye devices split at 0.36
        // and show the second picture square.
        if (!getDevice().isSupportFishEye()) {
            ConstraintSet set = new ConstraintSet();
            set.clone(snapshotPictureLayout);
            set.setGuidelinePercent(R.id.guideline, 0.5f);
            set.setDimensionRatio(R.id.snapshot_picture_fish_iv, "16:9");
            set.applyTo(snapshotPictureLayout);
        } else {
            ((Guideline) findViewById(R.id.guideline)).setGuidelinePercent(0.36f);
            ConstraintSet set = new ConstraintSet();
            set.clone(snapshotPictureLayout);
            set.setGuidelinePercent(R.id.guideline, 0.36f);
            set.setDimensionRatio(R.id.snapshot_picture_fish_iv, "1:1");
            set.applyTo(snapshotPictureLayout);
        }
        // 显示正在截图or录像的提示图
        final boolean showThumb = isThumb;
        int delayTime = 0;
        // Thumbnails are loaded from each channel's recordUrl and shown after 300 ms; snapshots
        // are loaded from snapshotUrl and shown at once.
        if (showThumb) { // 展示录像截图
            String recordPicURL1 = windowController.getPlayerStatus(channelIndex0, false, false).recordUrl;
            String recordPicURL2 = windowController.getPlayerStatus(channelIndex1, false, false).recordUrl;
            // The first channel's picture goes into the normal image view and the second channel's
            // into the fish image view, in both branches.
            ImageLoader.getInstance()
                    .loadImageWithOptions(this, ImageLoader.Source.FILE
                                    .toVideoUri(recordPicURL1),
                            (ImageView) findViewById(R.id.snapshot_picture_normal_iv),
                            new ImageOptions(),
                            null);
            ImageLoader.getInstance()
                    .loadImageWithOptions(this,
                            ImageLoader.Source.FILE
                                    .toVideoUri(recordPicURL2),
                            (ImageView) findViewById(R.id.snapshot_picture_fish_iv),
                            new ImageOptions(),
                            null);
            delayTime = 300; // 延迟300ms显示录像截图
        } else { // 展示本地截图
            String currentScreenShot1 = windowController.getPlayerStatus(channelIndex0, false, false).snapshotUrl;
            String currentScreenShot2 = windowController.getPlayerStatus(channelIndex1, false, false).snapshotUrl;
            ImageLoader.getInstance()
                    .loadImage(this,
                            ImageLoader.Source.FILE
                                    .toImageUri(currentScreenShot1),
                            (ImageView) findViewById(R.id.snapshot_picture_normal_iv),
                            null);
            ImageLoader.getInstance()
                    .loadImage(this,
                            ImageLoader.Source.FILE
                                    .toImageUri(currentScreenShot2),
                            (ImageView) findViewById(R.id.snapshot_picture_fish_iv),
                            null);
        }
        // The preview appears after the delay; the record icon shows only for thumbnails, and the
        // hide timer starts only once the preview is visible.
        snapshotPictureLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                snapshotPictureLayout.setVisibility(View.VISIBLE);
                ViewUtils.setVisibility(showThumb ? View.VISIBLE : View.GONE, findViewById(R.id.snapshot_record_icon_iv));
                scheduleHideSnapshotIcon();
            }
        }, delayTime);
    }

    @Override
    public void onTimeAxisTimeSet(int seconds, boolean isFromManual) {
        // Only a manual move sets the gate used by onPlayTimeUpdated; moves made by the code only
        // change the timestamp text.
        if (isFromManual) {
            this.playbackStartSecond = seconds;
        }

        // 更新时间戳
        updateTimestamp(seconds);
    }

    @Override
    public void onDateSet(TPDatePickerDialog dialog, int year, int month, int day) {
        // 日期变化时才重新加载
        if (selectedDate.get(Calendar.YEAR) != year
                || selectedDate.get(Calendar.MONTH) != month
                || selectedDate.get(Calendar.DAY_OF_MONTH) != day) {
            // 修改时间，并且重新播放当天的录像
            selectedDate.set(year, month, day);
            updateDateText(selectedDate.getTimeInMillis());
            refreshPlayback();
        }

        // togglePanel(0) closes any open panel; the same call is used before opening a new panel
        // in onClick.
        togglePanel(0);
        setDatePickerVisible(false);
    }

    @Override
    public void onMonthChanged(int year, int month) {
        // 更新月份，重新查询
        startDate.set(year, month, 1);
        endDate.set(year, month, startDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        //查询日期的录像状况
        inquireAlbumDate();
    }

    @Override
    public void onVolumeToggled(int channelIndex) {
        float maxVolume = getMaxVolume();
        if (maxVolume == 0) {
            // With both volumes at 0 both channels get operation 18 with 10; with any positive
            // volume both get 18 with 0. The second channel is always sent first.
            windowController.doOperation(new int[]{channelIndex1}, 18, 10, -1, -1L);
            windowController.doOperation(new int[]{channelIndex0}, 18, 10, -1, -1L);
        } else if (maxVolume > 0) {
            windowController.doOperation(new int[]{channelIndex1}, 18, 0, -1, -1L);
            windowController.doOperation(new int[]{channelIndex0}, 18, 0, -1, -1L);
        }
    }

    @Override
    public void onRecordRequested(int channelIndex) {
        int status = getRecordStatus();
        // When either channel records, operation 8 goes to both; otherwise recording starts on
        // both, with the fisheye variant for panorama-closeup devices.
        if (status == 1) {
            windowController.doOperation(new int[]{channelIndex0, channelIndex1}, 8);

        } else {
            if (getDevice().isPanoramaCloseupDevice()) {
                windowController.recordDoubleSensorWithFisheye(new int[]{channelIndex0, channelIndex1});
            } else {
                windowController.recordDoubleSensorAsc(new int[]{channelIndex0, channelIndex1});
            }
        }
    }

    @Override
    public void onSnapshotRequested(int channelIndex) {
        // Plays the loaded sound 1 at full left and right volume, priority 0, no loop and rate 1
        // before both channels are captured.
        soundPlayer.play(1, 1f, 1f, 0, 0, 1f);
        if (getDevice().isPanoramaCloseupDevice()) {
            // Panorama-closeup devices use the fisheye capture call; all others use the ascending
            // one.
            windowController.snapshotDoubleSensorWithFishEye(new int[]{channelIndex0, channelIndex1});
        } else {
            windowController.snapshotDoubleSensorAsc(new int[]{channelIndex0, channelIndex1});
        }
    }

    @Override
    protected void scheduleHideSnapshotIcon() {
        // Removing the pending callback first means each new preview restarts the 2000 ms timer,
        // so one preview never hides the next early.
        handler.removeCallbacks(hideSnapshotIconRunnable);
        handler.postDelayed(hideSnapshotIconRunnable, 2000L);
    }

    @Override
    public void onSpeedSelected(int position) {
        // The adapter's selection is updated first, so the icon read next is the new speed's.
        speedAdapter.setSelectedPosition(position);
        ViewUtils.setImageResource(speedIv, speedAdapter.getSpeedIconRes(position, true, true));
        togglePanel(0);
        PlaybackScaleBean selectedScale = speedAdapter.getScaleBean(position);
        Logger.i(TAG, "change playback speed to:" + selectedScale.getNumerator() + "/" + selectedScale.getDenominator());
        // Operation 34 takes the ratio as two ints, for example 1 and 2 for half speed, and 1L
        // here where onCreateData sends 0L.
        windowController.doOperation(new int[]{channelIndex0, channelIndex1}, 34, selectedScale.getNumerator(), selectedScale.getDenominator(), 1L);
    }

    @Override
    public void onPlayPauseRequested(PlaybackWindowInfo windowInfo) {
        // The window passed in is not used; play and pause always act on the pair through
        // onPlayPause.
        int mCurrentIndex = getCurrentChannelIndex();
        onPlayPause(mCurrentIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_bar_speed_iv:
                // Pressing the speed button opens panel 3 after closing others, or just closes it
                // when it is already the open panel; the fisheye button does the same with panel
                // 6.
                if (panelMode != 3) {
                    togglePanel(0);
                    togglePanel(3);
                } else {
                    togglePanel(0);
                }
                break;
            case R.id.tab_bar_snapshot_iv:
                // Tab-bar requests go through playbackController with the second channel's index;
                // the on...Requested callbacks then act on both channels.
                playbackController.requestSnapshot(getCurrentChannelIndex());
                break;
            case R.id.tab_bar_record_iv:
                playbackController.requestRecord(getCurrentChannelIndex());
                break;
            case R.id.tab_bar_sound_iv:
                playbackController.requestSoundToggle(getCurrentChannelIndex());
                break;
            case R.id.tab_bar_play_iv:
                playbackController.requestPlayPause(getCurrentChannelIndex());
                break;
            case R.id.playback_sync_fish_button:
                if (panelMode != 6) {
                    togglePanel(0);
                    togglePanel(6);
                } else {
                    togglePanel(0);
                }
                break;
            case R.id.playback_sync_speed_layout:
                togglePanel(0);
                break;
            case R.id.playback_type_move_layout:
                toggleEventType(2);
                break;
            case R.id.playback_type_timing_layout:
                toggleEventType(1);
                break;
            case R.id.playback_date_pick_tv: // 唤起时间面板
                if (!datePickerShown) {
                    setDatePickerVisible(true);
                }
                break;
            case R.id.playback_date_pick_shader:
                if (datePickerShown) {
                    setDatePickerVisible(false);
                }
                break;
            case R.id.playback_date_pick_next_day_iv:
                // The next-day arrow does nothing once selectedDate is today, in the same way that
                // the picker's maximum date is today.
                Calendar todayCalendar = getTodayCalendar();
                int maxMonth = todayCalendar.get(Calendar.DAY_OF_MONTH);
                if (selectedDate.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
                        && selectedDate.get(Calendar.MONTH) == todayCalendar.get(Calendar.MONTH)
                        && selectedDate.get(Calendar.DAY_OF_MONTH) == maxMonth) {
                    break;
                }
                // Calendar.add rolls the month and year over, so the last day of a month moves to
                // the first of the next.
                selectedDate.add(Calendar.DAY_OF_MONTH, 1);
                updateDateText(selectedDate.getTimeInMillis());
                refreshPlayback();
                // The picker is told about the new day so its selection matches the arrows.
                datePickerDialog.setSelectedDate(selectedDate);
                break;
            case R.id.playback_date_pick_last_day_iv:
                selectedDate.add(Calendar.DAY_OF_MONTH, -1);
                updateDateText(selectedDate.getTimeInMillis());
                refreshPlayback();
                datePickerDialog.setSelectedDate(selectedDate);
                break;
            default:
                break;
        }
    }

    private void applyFeatureSpecs(FeatureSpec playSpec, FeatureSpec snapshotSpec,
                                   FeatureSpec recordSpec, FeatureSpec speedSpec, FeatureSpec soundSpec,
                                   FeatureSpec fishSpec) {
        // The sound button's disabled image depends on checked: the mute image when checked, the
        // sound image otherwise.
        AppEventUtil.updateCheckableButton(soundSpec.enable,
                soundSpec.checked,
                new int[]{!soundSpec.checked ? R.drawable.tabbar_sound_dark_dis : R.drawable.tabbar_mute_dark_dis},
                new int[]{R.drawable.selector_tabbar_sound_dark},
                new int[]{R.drawable.selector_tabbar_mute_dark},
                soundCb);
        AppEventUtil.updateCheckableButton(playSpec.enable,
                playSpec.checked,
                new int[]{playSpec.checked ? R.drawable.tabbar_pause_dark_dis : R.drawable.tabbar_play_dark_dis},
                new int[]{R.drawable.selector_tabbar_play_dark},
                new int[]{R.drawable.selector_tabbar_pause_dark},
                playCb);
        AppEventUtil.updateButton(snapshotSpec.enable,
                new int[]{R.drawable.feature_controller_snapshot_dark_dis},
                new int[]{R.drawable.selector_feature_controller_snapshot_dark},
                snapshotIv);
        AppEventUtil.updateCheckableButton(recordSpec.enable,
                recordSpec.checked,
                new int[]{R.drawable.feature_controller_record_dark_dis},
                new int[]{R.drawable.selector_feature_controller_record_dark},
                new int[]{R.drawable.feature_controller_recording_dark},
                recordCb);
        // The fisheye icon images are chosen from the second channel's state each time the buttons
        // are updated.
        AppEventUtil.updateButton(fishSpec.enable,
                new int[]{getFishIconRes(getChannelState(channelIndex1), false)},
                new int[]{getFishIconRes(getChannelState(channelIndex1), true)},
                fishIv);

        // The speed button is skipped when there is no adapter yet, before onCreateData has built
        // it.
        if (speedAdapter != null) {
            AppEventUtil.updateButton(speedSpec.enable,
                    new int[]{speedAdapter.getSelectedSpeedIconRes(false, true)},
                    new int[]{speedAdapter.getSelectedSpeedIconRes(true, true)},
                    speedIv);
        }
        // The fisheye text, its colour and the button state follow fishSpec.enable here;
        // updateControls sets the same views afterwards from the second channel's status.
        int fishViewStatus = getChannelState(channelIndex1);
        fishTv.setText(getStatusText(fishViewStatus));
        fishTv.setTextColor(getResources().getColor(fishSpec.enable ? R.color.white : R.color.light_gray_1_60));
        fishButton.setEnabled(fishSpec.enable);
    }

    @Override
    public void initViews() {
        fishEyeLayout = findViewById(R.id.playback_fish_layout);
        // Runs before the other views are bound so that the pager height is set in the layout
        // first.
        adjustLayoutForZoomDual();
        initTitleBar();
        // The pager has to exist before initTabBar, whose posted runnable reads its height, and it
        // also creates the multi-sensor helper.
        initVideoPager();
        initTabBar();
        initDatePicker();
        initTimeAxis();
        // Binds snapshotPictureLayout, which hideSnapshotIconRunnable and showSnapshot use.
        initSnapshotLayout();
        initFishEyeViews();
        initTypeViews();
        initFlowViews();

        initPlayerViews();
        initScreenMode();
        // Title centre, data-flow display and tab bar are passed as concealable views with false
        // as the first argument.
        setConcealableViews(false,
                findViewById(R.id.title_bar_center_layout),
                flowLayout, findViewById(R.id.concealable_tab_bar_layout));
    }

    /**
     * The parameter names differ from the extra keys they fill, for example needAddEncryptKey goes
     * to extra_is_playback and isActiveDevice to extra_is_landscape; the receiving activity reads
     * them by key.
     */
    public static void launch(Context context,
                              long[] deviceIds,
                              int[] parentChannelIds,
                              long playTime,
                              int listType,
                              boolean needAddEncryptKey,
                              VideoConfigureBean clickedTcBean,
                              VideoConfigureBean firstTcBean,
                              boolean isActiveDevice,
                              boolean isMainRecord) {
        Intent intent = new Intent(context, PlaybackSyncActivity.class);
        intent.putExtra("extra_device_id", deviceIds);
        intent.putExtra("extra_channel_id", parentChannelIds);
        intent.putExtra("extra_playback_time", playTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_is_playback", needAddEncryptKey);
        intent.putExtra("extra_is_landscape", isActiveDevice);
        intent.putExtra("extra_is_fish_eye", isMainRecord);
        intent.putExtra("extra_video_config", clickedTcBean);
        intent.putExtra("extra_preview_config", firstTcBean);
        // This launcher always marks the playback as synchronized.
        intent.putExtra("extra_is_sycn_play", true);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_playback_sync;
    }

    @Override
    public void onCreateData(Bundle savedInstanceState) {
        // Registered before inquireAlbumDate below, so the reply to that query can be handled.
        deviceManager.registerEventListener(albumEventHandler);
        this.windowController = IPCApplication.INSTANCE.getAppContext().getPlaybackWindowController();

        syncDate(selectedDate);

        // With no requested play time, playback starts at the selected day's value in seconds.
        if (playTimeSeconds == -1) { // 未指定播放时间时从所选日期开始
            playTimeSeconds = selectedDate.getTimeInMillis() / 1000;
        }

        // 设置initDate时默认的起始时间(两个月前的1号)和结束时间
        startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH) - 2, 1);
        // endDate becomes the last day of the selected month, using that month's actual length.
        endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH),
                selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH));

        // 查询录像日期
        inquireAlbumDate();

        // Six empty channel-entry slots, with -1 meaning none is selected.
        channelEntries = new ChannelEntry[6];
        selectedEntryIndex = -1;

        ArrayList<PlaybackScaleBean> scaleList = new ArrayList<>();
        // Devices without speed support get one 1/1 entry, so the adapter always has at least one
        // item.
        if (channelInfo.isSupportSpeed()) {
            List<PlaybackScaleBean> list = deviceManager.devGetPlaybackScaleCapability(deviceIds[0], listType);
            scaleList.addAll(list);
            Logger.i(TAG, "get the scale Capability list, the size is " + scaleList.size());
        } else {
            scaleList.add(new PlaybackScaleBean(1, 1));
        }

        speedAdapter = new PlaybackSpeedAdapter(this, scaleList);
        speedAdapter.setSpeedSelectListener(this);

        // Has to run before the operation-34 call below, because it assigns channelIndex0 and
        // channelIndex1.
        setupPlaybackWindows();
        if (channelInfo.isSupportSpeed()) {
            // Playback starts at 1/1 with 0L as the last argument, while onSpeedSelected sends 1L.
            windowController.doOperation(new int[]{channelIndex0, channelIndex1}, 34,
                    1, 1, 0L);
        }

        refreshPlayback();
        // The orientation listener is turned off, so device rotation does not switch the screen
        // mode here.
        orientationListener.disable();
    }

    @Override
    public void updateFeatureStates(int channelIndex) {
        // Play, snapshot, speed and fisheye get their enable values from the playing state,
        // isLandscape and speed support; the record button gets false as its first FeatureSpec
        // argument.
        applyFeatureSpecs(new FeatureSpec(true), new FeatureSpec(!isLandscape),
                new FeatureSpec(false), new FeatureSpec(channelInfo.isSupportSpeed()),
                new FeatureSpec(false, channelIndex == 0), new FeatureSpec(true));
    }

    @Override
    public void updateFeatureStatesWithSpeed(int channelIndex, int speed) {
        // Here record follows isLandscape, and sound depends on the adapter being absent or
        // available, with its second argument true when the passed volume is 0.
        applyFeatureSpecs(new FeatureSpec(true, true), new FeatureSpec(!isLandscape),
                new FeatureSpec(!isLandscape, !isLandscape && channelIndex == 1),
                new FeatureSpec(channelInfo.isSupportSpeed()),
                new FeatureSpec(speedAdapter == null || speedAdapter.isAvailable(), speed == 0),
                new FeatureSpec(true));
    }

    @Override
    public boolean onGetIfMultiProgram() {
        return true;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }


    @Override
    protected boolean shouldShowTitleBar() {
        return true;
    }

    @Override
    protected void setupPlaybackWindows() {
        // Sets playback type 16 on the controller; onDestroy sets it back to 0.
        this.windowController.setPlaybackType(16);
        // Both windows use the first device id, the same channelIds array, playTimeSeconds as the
        // start and 1 as each window's value in the int array.
        this.windowController.updateMultiWindowConfig(2, listType, new long[]{deviceIds[0], deviceIds[0]},
                channelIds, new int[]{1, 1}, playTimeSeconds, 0, playbackFlags, false);
        channelIndex0 = 0;
        channelIndex1 = 1;
        this.windowController.setWindowControllerListener(this);
    }

    @Override
    public void onPlaybackLoaded() {

    }

    @Override
    public int getInitialState(PlaybackWindowInfo windowInfo) {
        return 0;
    }

    @Override
    public void onWindowChanged(int layoutId, int screenMode) {

    }

    @Override
    public boolean canSwitchWindow(int oldScreenMode, int newScreenMode, int windowIndex) {
        return true;
    }

    @Override
    public void onPlaybackReleased() {

    }

    @Override
    public void onPlaybackStart() {

    }

    @Override
    protected void onDestroy() {
        this.windowController.setPlaybackType(0);
        playbackController.release(new int[]{channelIndex0, channelIndex1});
        deviceManager.unregisterEventListener(albumEventHandler);
        super.onDestroy();
    }

    /**
     * @param programId  通道号
     * @param targetView 用于渲染的view
     * @return 输入给sdk编号
     */
    @Override
    public int onProgramAddWithProgramId(int programId, TPVideoView targetView) {
        // The device bean is looked up twice by the same id and list type: once for its channels
        // and once for the panorama check.
        ArrayList<ChannelBean> channels = deviceManager.devGetDeviceBeanById(deviceIds[0], listType).getChannelList();
        // Program ids start at 1, so for most devices program 2 goes to view slot 1.
        int programIndex = programId - 1;
        // On panorama-closeup devices the slot comes from the channel whose id equals programId -
        // 1: 1 when it supports fisheye, otherwise 0, and also 0 when no channel matches.
        if (deviceManager.devGetDeviceBeanById(deviceIds[0], listType).isPanoramaCloseupDevice()) {
            programIndex = 0;
            for (ChannelBean c : channels) {
                if (c.getChannelID() == programId - 1) {
                    if (c.isSupportFishEye()) {
                        programIndex = 1;
                    }
                    break;
                }
            }
        }
        videoViews[programIndex] = targetView;
        // The view is also handed to the helper's window for that slot when one exists; either way
        // 0 is returned.
        PlaybackWindowInfo windowInfo = multiSensorHelper.getWindowInfo(toWindowIndex(programIndex));
        if (windowInfo != null) {
            windowInfo.setVideoView(targetView);
        }
        return 0;
    }

    /**
     * Returns false only when both states are 2 or 3; for example states 2 and 3 give false and
     * states 2 and 1 give true.
     */
    private boolean isChannelPlaybackStopped(int channelState1, int channelState2) {
        if ((channelState2 == 2 || channelState2 == 3)
                && (channelState1 == 3 || channelState1 == 2)) {
            return false;
        }
        return true;
    }

    class SyncEventHandler extends EventHandlerFactory.BaseEventHandler {

        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // On successful authentication the device is marked authenticated and operation 0
            // starts both channels; any other result goes to onRequestFailed.
            if (authRequestId == event.id) {
                dismissProgress();
                if (event.param0 == 0) {
                    deviceManager.AppConfigUpdateIsAuthenticationCompleted(true, windowController.getDeviceId(getCurrentChannelIndex()));
                    windowController.doOperation(new int[]{channelIndex0, channelIndex1}, 0);
                } else {
                    onRequestFailed();
                    //请求失败
                }
            }
            if (event.id == thumbRequestId) {
                // Result 5 shows the cached thumbnail through the thumbnail path of showSnapshot;
                // result 6 shows the error message for param1. Other results are ignored.
                if (event.param0 == 5) {
                    showSnapshot(true, deviceManager.downloaderGetCachedVideoThumb(thumbUrl));
                } else if (event.param0 == 6) {
                    showMessage(deviceManager.getErrorMessage(event.param1));
                }
            }
        }
    }
}
