/*
 * Lets the user pick a time range of recorded video on a one-day time axis, previews it through
 * the base playback controller, exports that range to a file through the app context, and then
 * plays the exported file. initData derives the reference day and the near-midnight window from
 * the intent's frame time, and initViews draws the day's search results. Search-status callbacks
 * feed refreshSearchResult, which moves the reference day by one day after a left or right load.
 * The export button measures the selection against mTimes and calls startExport. Export events for
 * exportTaskId then move mState between the normal, exporting and done layouts.
 */
package com.jaltatia.ipc.ui.playback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCAppBaseConstants;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.ParamBean;
import com.jaltatia.ipc.bean.PlaybackSearchVideoItemInfo;
import com.jaltatia.ipc.bean.VideoConfigureBean;
import com.jaltatia.ipc.common.AppEventRegistry;
import com.jaltatia.uifoundation.button.ProgressButton;
import com.jaltatia.ipc.common.RecordDelayTimeAxisLayout;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.ui.album.AlbumActivity;
import com.jaltatia.ipc.util.DateUtils;
import com.jaltatia.media.VideoRenderView;
import com.jaltatia.media.common.TPGLTouchHandler;
import com.jaltatia.media.common.TPVideoView;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.media.jni.TPDisplayInfoFishEye;
import com.jaltatia.media.jni.TPMediaPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the time axis's boundary, scroll and load-more listener, and as the listener of the
 * player that replays the exported file.
 */
public class RecordDownloadActivity extends BasePlaybackActivity implements View.OnClickListener, RecordDelayTimeAxisLayout.OnTimeChangedListener,
        RecordDelayTimeAxisLayout.OnLoadingListener,
        TPMediaPlayer.OnVideoChangeListener {
    /**
     * mState holds one of these three values, and switchExportState picks the layout that goes
     * with each.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_EXPORTING = 1;
    private static final int STATE_EXPORT_DONE = 2;

    /**
     * Multiplied by the selected seconds to give the size value passed to downloaderReqVideo; at
     * the 600-second limit this is 262144 * 600 = 157286400, which still fits in an int.
     */
    private static final int exportBitrate = 1024 * 256;

    /**
     * Fixed day length used to step mReferenceDay and mDayAfterReferenceDay back or forward by one
     * day.
     */
    public static final int secondsPerDay = 24 * 3600;
    /**
     * Selections longer than this many seconds get a warning dialog in startExport and are not
     * exported.
     */
    public static final int maxExportSeconds = 600;

    public static final String TAG = RecordDownloadActivity.class.getSimpleName();
    /**
     * Fragment tag for the over-limit dialog shown by startExport.
     */
    public static final String tenMinuteWarningTag = "ten_minute_waring";

    private IPCAppContext mAppContext;
    /**
     * Handed out through getAppEventHandler and unregistered in onDestroy; every event it receives
     * goes to handleExportEvent.
     */
    private IPCAppEvent.AppEventHandler mAppEventHandler = new AppEventRegistry.AppEventSubscriber() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            handleExportEvent(event);
        }
    };

    @Override
    protected IPCAppEvent.AppEventHandler getAppEventHandler() {
        return mAppEventHandler;
    }

    /**
     * Task id returned by downloaderReqVideo; handleExportEvent ignores events with any other id,
     * and the cancel dialog passes it to downloaderReqCancel.
     */
    private int exportTaskId;
    private int mState;
    private long mDeviceId;
    private int mChannelId;
    private int mListType;
    //当前回放帧的时间(s)
    private long mCurrentFrameShowTime;
    //今天23:56和23:58对应的时间(s)
    private long mToday0Time;
    /**
     * A frame time in [mToday0Time, mTodayNearly24Time) makes initViews select from mToday0Time up
     * to the frame; later frame times get the default range.
     */
    private long mTodayNearly24Time;
    //当前选择的那一天的0:00时间(s)
    private long mReferenceDay;
    //当前选择的那一天之后第一天的0:00时间
    private long mDayAfterReferenceDay;
    /**
     * One {start, stop} pair per search result, in seconds from mReferenceDay and in the same
     * order as mSearchResult; showSearchResults rebuilds it and the selection math walks it.
     */
    private ArrayList<int[]> mTimes = new ArrayList<>();
    private List<PlaybackSearchVideoItemInfo> mSearchResult;
    /**
     * Holds the selected duration in seconds, as computed by getSelectedDurationSeconds.
     */
    private long mExportSize;
    /**
     * Set from the export request; a non-empty value is what lets setOnTopForeground play or pause
     * mPlayer, and it is the file mPlayer opens.
     */
    private String mExportFilePath;
    private int zoomResult = 0;

    private VideoConfigureBean mPreviewConfig;
    private int mFishEyeMode;
    private int mFishInstallMode;

    private RecordDelayTimeAxisLayout mTimeAxisWidget;
    private ImageView mRetryLoadFileIv;
    /**
     * Records which direction a day-load was requested in, so the next search result can move the
     * reference day the right way.
     */
    private static final int STATE_LOADING_NORMAL = 0;
    private static final int STATE_LOADING_LEFT = 1;
    private static final int STATE_LOADING_RIGHT = 2;
    private int mLoadingState = STATE_LOADING_NORMAL;

    private LinearLayout mRetryLoadFileLayout;

    private TextView mCancelBtn;
    private TextView mExportBtn;
    private LinearLayout mExportingProgressLayout;
    private LinearLayout mExportingFinishLayout;
    private TextView mCheckAlbumTv;
    private FrameLayout mPlayerContainer;
    private ProgressButton mExportingProgressBar;
    private TextView mCancelExportingBtn;
    private ConstraintLayout mShareIconContainer;
    private ConstraintLayout mExportPictureContainer;
    private ConstraintLayout mBottomBar;

    private TPAVFrame mAvFrame;
    private TPMediaPlayer mPlayer;
    private TPDisplayInfoFishEye mDisplayInfo;
    private VideoRenderView mVideoView;

    /**
     * Output slots for findFirstSegmentAfter and findCursorSegment; reset to -1 before each
     * search, and -1 means no matching segment.
     */
    private int leftIndex = -1;
    private int rightIndex = -1;

    /**
     * While true, showSearchResults recenters the axis on the frame time; the runnable posted in
     * initViews clears it once mTimes covers that time.
     */
    private boolean mNeedRefreshList = true;

    @Override
    protected boolean isBottomBarEnabled() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        setOnTopForeground(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        setOnTopForeground(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAppContext.unregisterEventListener(mAppEventHandler);
        mPlaybackController.release(getSelectedWindowIndex());

        releasePlayer();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_record_download;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mDeviceId = getIntent().getLongExtra("extra_device_id", -1);
        mChannelId = getIntent().getIntExtra("extra_channel_id", -1);
        mListType = getIntent().getIntExtra("extra_list_type", -1);
        mCurrentFrameShowTime = getIntent().getLongExtra("extra_current_frame_time", -1);
        mFishEyeMode = getIntent().getIntExtra("extra_fish_eye_mode", 4);
        mFishInstallMode = getIntent().getIntExtra("extra_fish_install_mode", 0);
        mPreviewConfig = getIntent().getParcelableExtra("extra_preview_config");

        // Today's midnight in seconds plus 86400 - 240, which gives the 23:56 value named in the
        // field comment; the next line adds 120 seconds for 23:58.
        mToday0Time = startOfDay(DateUtils.getCalendar().getTimeInMillis()).getTimeInMillis() / 1000 + secondsPerDay - 4 * 60;
        mTodayNearly24Time = mToday0Time + 60 * 2;
        mAppContext = IPCApplication.sInstance.getAppContext();
        // startOfDay works in milliseconds, so the frame time is multiplied by 1000 and the result
        // divided back to seconds. For example, a frame at 10:00 gives that day's 0:00 here and
        // the following 0:00 in mDayAfterReferenceDay.
        mReferenceDay = startOfDay(mCurrentFrameShowTime * 1000).getTimeInMillis() / 1000;
        mDayAfterReferenceDay = mReferenceDay + secondsPerDay;
        //设置播放渲染相关
        mAvFrame = new TPAVFrame();
        mAvFrame.format = 10;
        mAvFrame.syncToNative();
        mVideoView = new VideoRenderView(this);
        DeviceBean deviceBean = mAppContext.devGetDeviceBeanById(mDeviceId, mListType);
        // mDisplayInfo stays null for non-fisheye devices, and that null later selects scale mode
        // 0 in onVideoViewAdd and skips setDisplayInfo on mPlayer.
        if (deviceBean.isSupportFishEye()) {
            mDisplayInfo = new TPDisplayInfoFishEye(deviceBean.isFishEyeCircle(), deviceBean.isFishEyeCenterCalibration(), deviceBean.getFishEyeInvalidPixelRatio(),
                    deviceBean.getFishEyeCirlceCenterX(), deviceBean.getFishEyeCircleCenterY(), deviceBean.getFishEyeRadius());
            mVideoView.setDisplayInfo(mDisplayInfo);
        }
        mVideoView.setScaleMode(0);
        mVideoView.setDisplayMode(mFishEyeMode);
        TouchHandler touchHandler = new TouchHandler(this);
        mVideoView.setOnTouchListener(touchHandler);
        mExportSize = 0;
        //设置标志 显示是否正在导出或者刚刚导出完成
        mState = STATE_NORMAL;
        // Orientation changes reported by the base class's listener are turned off on this screen.
        mOrientationListener.disable();
        //设置mCurrentPlayTime为currentframeTime,使之一开始就能定位到当前回放帧时间
        mCurrentPlayTime = mCurrentFrameShowTime;
        // Registers this activity so that search-status and player-state callbacks from the window
        // controller arrive here.
        mPlaybackWindowController = IPCApplication.sInstance.getAppContext().getPlaybackWindowController();
        mPlaybackWindowController.setWindowControllerListener(this);
    }

    @Override
    public void initViews() {
        mTitleBar = findViewById(R.id.record_download_title_bar);
        mTitleBar.setDividerVisible(View.GONE);
        setupTitleBar();

        mVideoPager = findViewById(R.id.record_download_video_pager);
        setVideoPagerLayout(1, 1, 1);
        mVideoPager.setMeasureType(1);

        mTimeAxisWidget = findViewById(R.id.record_download_time_axis);
        mTimeAxisWidget.setIOnTimeChangedListener(this);
        mTimeAxisWidget.setOnLoadingListener(this);
        mTimeAxisWidget.setZoomRatio(144.0f);
        mTimeAxisWidget.positionLoadingViews();

        // 设置初始时间轴状态
        if (mCurrentFrameShowTime < mToday0Time) {
            mTimeAxisWidget.centerSelection();
        } else if (mCurrentFrameShowTime >= mToday0Time && mCurrentFrameShowTime < mTodayNearly24Time) {
            mTimeAxisWidget.selectTimeRange(mToday0Time, mCurrentFrameShowTime);
        } else {
            mTimeAxisWidget.selectDefaultRange();
        }
        //初始化只选择当前一天
        mTimeAxisWidget.setRecordDays(1);
        //根据当前一天决定左侧和右侧是否可加载
        updateLeftLoadable();
        updateRightLoadable();
        mTimeAxisWidget.setReferenceDayInSeconds(mReferenceDay);

        mRetryLoadFileLayout = findViewById(R.id.record_download_reload_frame_layout);
        mRetryLoadFileIv = findViewById(R.id.record_download_reload_iv);
        ViewUtils.setVisibility(View.GONE, mRetryLoadFileLayout);
        ViewUtils.setOnClickListener(this, mRetryLoadFileIv);

        mBottomBar = findViewById(R.id.record_download_bottom_bar);
        mCancelBtn = findViewById(R.id.record_download_cancel_btn);
        mExportBtn = findViewById(R.id.record_download_export_btn);
        mPlayButton = findViewById(R.id.record_download_play_iv);

        ViewUtils.setOnClickListener(this, mCancelBtn, mPlayButton, mExportBtn);

        //初始化导出时的状态提示布局
        mCancelExportingBtn = findViewById(R.id.record_download_cancel_export_button);
        mExportingProgressBar = findViewById(R.id.record_download_exporting_progress_bar);
        mExportPictureContainer = findViewById(R.id.record_download_export_picture_container);
        mExportingProgressLayout = findViewById(R.id.record_download_exporting_progress_layout_inner);
        mExportingFinishLayout = findViewById(R.id.record_download_exporting_finish_layout_inner);
        mShareIconContainer = findViewById(R.id.record_download_share_icon_container);
        mCheckAlbumTv = findViewById(R.id.record_download_check_album_tv);
        mCheckAlbumTv.setBackground(ScreenUtils.createStrokeBackground(ScreenUtils.dp2px(2, this), ScreenUtils.dp2px(1, this), getResources().getColor(R.color.record_delay)));
        mPlayerContainer = findViewById(R.id.record_download_exporting_player_container);
        ViewUtils.setOnClickListener(this, mCancelExportingBtn, mCheckAlbumTv);

        // In the normal loading state refreshSearchResult only caches the controller's result; the
        // posted runnable below draws it.
        mLoadingState = STATE_LOADING_NORMAL;
        refreshSearchResult();
        showPlaybackLayout();

        // Queued on the axis view so it runs after the pending layout, when the axis can report
        // its half-screen width for centering.
        mTimeAxisWidget.post(new Runnable() {
            @Override
            public void run() {
                showSearchResults(mSearchResult, false);
                // The frame time is turned into an offset from mReferenceDay; once it lies inside
                // a drawn segment, later redraws stop recentering.
                if(mNeedRefreshList && containsTime(mTimes, mCurrentFrameShowTime - mReferenceDay)) {
                    mNeedRefreshList = false;
                }
                updateLeftLoadable();
                updateRightLoadable();
            }
        });
    }

    @Override
    protected boolean isActionBarEnabled() {
        return false;
    }

    /**
     * Per the log lines, param0 5 means success, 6 failure and 2 progress, with param1 carrying
     * the percentage. A failure with param1 -17 gets the insufficient-space message.
     */
    private void handleExportEvent(IPCAppEvent event) {
        if (event.id == exportTaskId) {
            if (event.param0 == 5) {
                Logger.e(TAG, "exporting video successful");
                mExportingProgressBar.updateProgress(100.0f, true);
                switchExportState(STATE_EXPORT_DONE);
            } else if (event.param0 == 6) {
                Logger.e(TAG, "exporting video failed");
                if (event.param1 == -17) {
                    showExportFailedDialog(
                            getString(R.string.record_download_export_insufficient_space),
                            "");
                } else {
                    showExportFailedDialog(
                            getString(R.string.record_download_export_failed),
                            getString(R.string.record_download_export_failed_other_reason));
                }
            } else if (event.param0 == 2) {
                Logger.e(TAG, String.format("exporting progress %d", event.param1));
                mExportingProgressBar.updateProgress(event.param1, true);
            }
        }
    }

    /**
     * Has a single button, and pressing it always returns the screen to STATE_NORMAL before
     * dismissing.
     */
    private void showExportFailedDialog(String title, String content) {
        TipsDialog.newInstance(title,
                content,
                false, false)
                .addButton(2, getString(R.string.common_known), R.color.theme_highlight_on_bright_bg)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog dialog) {
                        switchExportState(STATE_NORMAL); // 切换回普通状态
                        dialog.dismiss();
                    }
                }).show(getFragmentManager(), TAG);
    }


    /**
     * Takes milliseconds and compares local day starts with <=, so today itself counts. If the
     * reference day is yesterday, the following midnight is today and right loading stays allowed;
     * if it is today, the next day is tomorrow and right loading is refused.
     */
    private boolean isBeforeToday(long time) {
        return startOfDay(time).getTimeInMillis()
                <= startOfDay(DateUtils.getCalendar().getTimeInMillis()).getTimeInMillis();
    }

    /**
     * Compares milliseconds against 0:00 on 1 January 2000 in the DateUtils calendar's time zone.
     */
    private boolean isBeforeYear2000(long time) {
        Calendar calendar2000 = DateUtils.getCalendar();
        calendar2000.set(Calendar.YEAR, 2000);
        calendar2000.set(Calendar.MONTH, Calendar.JANUARY);
        calendar2000.set(Calendar.DAY_OF_MONTH, 1);
        return time < startOfDay(calendar2000.getTimeInMillis()).getTimeInMillis();
    }

    /**
     * Truncates a millisecond time to 0:00 of its day in the DateUtils calendar and returns that
     * calendar.
     */
    private Calendar startOfDay(long time) {
        Calendar calendar = DateUtils.getCalendar();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Hides only the spinner for the pending direction; it leaves mLoadingState unchanged.
     */
    private void applyPendingLoad() {
        if(mLoadingState == STATE_LOADING_LEFT) {
            mTimeAxisWidget.hideLeftLoading();
        } else if(mLoadingState == STATE_LOADING_RIGHT) {
            mTimeAxisWidget.hideRightLoading();
        }
    }

    /**
     * After a left load from day D, the reference day becomes D - 86400 and the next-day bound
     * moves with it. The axis is then reset to one day and redrawn. With no load pending, the
     * result is only stored.
     */
    private void refreshSearchResult(){
        mSearchResult = mPlaybackWindowController.getSearchVideoResult();
        if(mLoadingState != STATE_LOADING_NORMAL) {
            applyPendingLoad();
            if (mLoadingState == STATE_LOADING_LEFT) {
                mReferenceDay -= secondsPerDay;
                mDayAfterReferenceDay -= secondsPerDay;
            } else if(mLoadingState == STATE_LOADING_RIGHT){
                mReferenceDay += secondsPerDay;
                mDayAfterReferenceDay += secondsPerDay;
            }
            //设置左右两个方向继续加载的可能性
            updateLeftLoadable();
            updateRightLoadable();
            mTimeAxisWidget.setRecordDays(1);
            mTimeAxisWidget.setReferenceDayInSeconds(mReferenceDay);
            showSearchResults(mSearchResult, false);
        }
    }

    /**
     * Reissues the same day-search operation used for left/right loading, but for the current
     * reference day, so the axis keeps showing that day. The state is then reset so a later result
     * is not treated as a shifted day.
     */
    private void onSearchFailed() {
        //重新搜索当前这一天的录像
        mPlaybackWindowController.doOperation(new int[]{0}, 36, -1, -1, mReferenceDay);
        //向左或向右加载时loading隐藏
        applyPendingLoad();
        showToast(getString(R.string.record_download_loading_records_failed));
        updateLeftLoadable();
        updateRightLoadable();
        mLoadingState = STATE_LOADING_NORMAL;
    }

    /**
     * Left loading is allowed while the previous day starts on or after 1 January 2000; with the
     * reference day at 2000-01-01, the previous day fails the check.
     */
    private void updateLeftLoadable() {
        if (isBeforeYear2000((mReferenceDay - secondsPerDay) * 1000)) {
            mTimeAxisWidget.setCanLoadLeftMore(false);
        } else {
            mTimeAxisWidget.setCanLoadLeftMore(true);
        }
    }

    /**
     * Right loading is allowed only while the following day is today or earlier.
     */
    private void updateRightLoadable() {
        if (isBeforeToday(mDayAfterReferenceDay * 1000)) {
            mTimeAxisWidget.setCanLoadRightMore(true);
        } else {
            mTimeAxisWidget.setCanLoadRightMore(false);
        }
    }


    /**
     * Picks the first segment whose stop is past the boundary, which relies on segments being in
     * ascending time order; if none qualifies, leftIndex keeps its -1.
     */
    private void findFirstSegmentAfter(ArrayList<int[]> segments, long leftBoundary) {
        for (int i = 0; i < segments.size(); i++) {
            if (segments.get(i)[1] > leftBoundary) {
                leftIndex = i;
                break;
            }
        }
    }

    //找到包含该时间的片段，或该时间之前最近的片段
    private void findCursorSegment(ArrayList<int[]> segments, long cursorTime) {
        for (int i = 0; i < segments.size(); i++) {
            if (cursorTime >= segments.get(i)[0] && cursorTime <= segments.get(i)[1]) {
                rightIndex = i;
                break;
            } else {
                if (i < segments.size() - 1) {
                    if (cursorTime > segments.get(i)[1] && cursorTime < segments.get(i + 1)[0]) {
                        rightIndex = i;//cursor在两个segment中间的空隙
                        break;
                    }
                }
                if (i == segments.size() - 1) {
                    if (cursorTime > segments.get(i)[1]) {
                        rightIndex = segments.size() - 1;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sums the overlap of [left boundary, right boundary] with each segment from leftIndex to
     * rightIndex. With segments {100,200} and {300,400}, left 150 and right 350 give 50 + 50 =
     * 100. A selection wholly inside a gap, such as 210 to 250, gives leftIndex 1 and rightIndex
     * 0, so the result is 0.
     */
    private long getSelectedDurationSeconds() {
        long size = 0;
        leftIndex = -1;
        rightIndex = -1;
        findFirstSegmentAfter(mTimes, mTimeAxisWidget.getLeftBoundaryTime());
        findCursorSegment(mTimes, mTimeAxisWidget.getRightBoundaryTime());
        if (leftIndex <= rightIndex && leftIndex != -1 && rightIndex != -1) {
            for (int i = leftIndex; i <= rightIndex; i++) {
                if (mTimes.get(i)[0] < mTimeAxisWidget.getLeftBoundaryTime()) {
                    if (mTimes.get(i)[1] <= mTimeAxisWidget.getRightBoundaryTime()) {
                        size += mTimes.get(i)[1] - mTimeAxisWidget.getLeftBoundaryTime();
                    } else {
                        size += mTimeAxisWidget.getRightBoundaryTime() - mTimeAxisWidget.getLeftBoundaryTime();
                    }
                } else {
                    if (mTimes.get(i)[1] <= mTimeAxisWidget.getRightBoundaryTime()) {
                        size += mTimes.get(i)[1] - mTimes.get(i)[0];
                    } else {
                        size += mTimeAxisWidget.getRightBoundaryTime() - mTimes.get(i)[0];
                    }
                }
            }
        }
        return size;
    }

    /**
     * Walks the same segments as getSelectedDurationSeconds but scales each overlap by the
     * matching result's getSize over the segment length. For example, a 100-second segment of size
     * 1000 cut at 50 seconds contributes 500. It depends on mSearchResult being index-aligned with
     * mTimes.
     */
    private int getSelectedSizeBytes() {
        int size = 0;
        leftIndex = -1;
        rightIndex = -1;
        findFirstSegmentAfter(mTimes, mTimeAxisWidget.getLeftBoundaryTime());
        findCursorSegment(mTimes, mTimeAxisWidget.getRightBoundaryTime());
        if (leftIndex <= rightIndex && leftIndex != -1 && rightIndex != -1) {
            for (int i = leftIndex; i <= rightIndex; i++) {
                long length;
                long middleSize;
                length = mTimes.get(i)[1] - mTimes.get(i)[0];//每个片段的时长
                if (mTimes.get(i)[0] < mTimeAxisWidget.getLeftBoundaryTime()) {//第一个时长部分 百分比求得视频内存
                    if (mTimes.get(i)[1] <= mTimeAxisWidget.getRightBoundaryTime()) {
                        middleSize = (mTimes.get(i)[1] - mTimeAxisWidget.getLeftBoundaryTime()) * mSearchResult.get(i).getSize() / length;
                        size += middleSize;
                    } else {
                        middleSize = (mTimeAxisWidget.getRightBoundaryTime() - mTimeAxisWidget.getLeftBoundaryTime()) * mSearchResult.get(i).getSize() / length;
                        size += middleSize;
                    }
                } else {//其他片段
                    if (mTimes.get(i)[1] <= mTimeAxisWidget.getRightBoundaryTime()) {
                        middleSize = length * mSearchResult.get(i).getSize() / length;
                        size += middleSize;
                    } else {
                        middleSize = (mTimeAxisWidget.getRightBoundaryTime() - mTimes.get(i)[0]) * mSearchResult.get(i).getSize() / length;
                        size += middleSize;
                    }
                }
            }
        }
        return size;
    }

    /**
     * Bounds are inclusive at both ends, so a time equal to a segment's start or stop counts as
     * contained.
     */
    private boolean containsTime(ArrayList<int[]> mTimes, long time) {
        boolean containsTime = false;
        for (int i = 0; i < mTimes.size(); i++) {
            if (mTimes.get(i)[1] >= time &&
                    mTimes.get(i)[0] <= time) {
                containsTime = true;
                break;
            }
        }
        return containsTime;
    }

    /**
     * Rebuilds mTimes from the results and splits them by type. Type 1 goes to setRecordTimes and
     * every other type goes to setMotionDetectTimes. With no results, the axis is just cleared.
     */
    private void showSearchResults(List<PlaybackSearchVideoItemInfo> mSearchVideoInfos, boolean jumpToStart) {

        mTimes.clear();

        ArrayList<int[]> motionVcr = new ArrayList<>();
        ArrayList<int[]> alarmVcr = new ArrayList<>();
        Calendar c = DateUtils.getCalendar();
        for (PlaybackSearchVideoItemInfo tmp : mSearchVideoInfos) {
            // The calendar round trip leaves the time unchanged; the second value is the start in
            // seconds, which is then made relative to the reference day.
            c.setTimeInMillis((long) tmp.getStartTime() * 1000);
            // Offsets are seconds from mReferenceDay. A recording that started before that
            // midnight is pinned to 0. Its stop is still the recording's actual end.
            int startTime = (int) (c.getTimeInMillis() / 1000 - mReferenceDay);
            //第一段录像开始于当天0点之前时，为了显示效果，算作从0点开始
            if(c.getTimeInMillis() < mReferenceDay * 1000) {
                startTime = 0;
            }
            long stopTime = tmp.getEndTime() - mReferenceDay;

            if (tmp.getType() == 1) {
                alarmVcr.add(new int[]{startTime, (int) stopTime});
            } else {
                motionVcr.add(new int[]{startTime, (int) stopTime});
            }
            mTimes.add(new int[]{startTime, (int) stopTime});
        }
        // The axis is switched to the data state and cleared even for an empty result, so stale
        // lines from a previous day never remain.
        mTimeAxisWidget.setState(RecordDelayTimeAxisLayout.LayoutState.DATA);
        mTimeAxisWidget.clearTimeLines();

        //没有搜索结果不任何处理
        if (motionVcr.size() + alarmVcr.size() != 0) {
            mTimeAxisWidget.setMotionDetectTimes(motionVcr);
            mTimeAxisWidget.setRecordTimes(alarmVcr);
        }

        // For a frame at 10:00 on the reference day and a half-screen width of 1800 seconds, the
        // current time becomes 36000 + 60 - 1800 = 34260.
        if (mNeedRefreshList){
            if (mCurrentFrameShowTime >= mToday0Time){
                //滑动到mToday0Time加一分钟，尽量在时间轴中央
                mTimeAxisWidget.setCurrentTime((int)(mToday0Time + 60 - mReferenceDay - mTimeAxisWidget.getSecondsOfHalfScreenWidth()));

            } else {
                //滑动到回放帧的时间加一分钟，尽量在时间轴中央
                mTimeAxisWidget.setCurrentTime((int)(mCurrentFrameShowTime + 60 - mReferenceDay - mTimeAxisWidget.getSecondsOfHalfScreenWidth()));
            }
            mTimeAxisWidget.onBoundaryChanged();
        }

        // Every call in this activity passes false. When true, it uses the earlier of the first
        // motion and first alarm start, with 43200 standing in for an empty list. For example, a
        // first motion at 3600 and no alarms give 3600 plus mReferenceDay.
        if (jumpToStart) {
            long jumpTime = Math.min(motionVcr.size() > 0 ? motionVcr.get(0)[0] : secondsPerDay / 2,
                    alarmVcr.size() > 0 ? alarmVcr.get(0)[0] : secondsPerDay / 2) + mReferenceDay;
            mTimeAxisWidget.setCurrentTime((int) jumpTime);
        }
    }

    @Override
    protected boolean isFullScreenEnabled() {
        return false;
    }

    /**
     * The loading state is set even when the previous day is before 2000 and no request is sent.
     */
    @Override
    public void onLeftLoadMore() {
        mLoadingState = STATE_LOADING_LEFT;
        if (!isBeforeYear2000((mReferenceDay - secondsPerDay) * 1000)) {
            mPlaybackWindowController.doOperation(new int[]{0}, 36, -1, -1, mReferenceDay - secondsPerDay);
            Logger.d(TAG, "*** updateRecord: the left start time = " + (mReferenceDay - secondsPerDay));
        }
    }

    /**
     * Requests the day starting at mDayAfterReferenceDay only when that day is today or earlier.
     */
    @Override
    public void onRightLoadMore() {
        mLoadingState = STATE_LOADING_RIGHT;
        if (isBeforeToday(mDayAfterReferenceDay * 1000)) {
            mPlaybackWindowController.doOperation(new int[]{0}, 36, -1, -1, mDayAfterReferenceDay);
            Logger.d(TAG, "*** updateRecord: the right start time = " + (mDayAfterReferenceDay));
        }
    }

    /**
     * The axis cursor is an offset, so adding the axis's reference day gives the absolute seconds
     * to seek to; the right-boundary and boundaries-updated handlers do the same.
     */
    @Override
    public void onLeftBoundaryChanged() {
        mPlaybackController.seekTo(getSelectedWindowIndex(), mTimeAxisWidget.getCursorTime() + mTimeAxisWidget.getReferenceDayInSeconds());
    }

    @Override
    public void onRightBoundaryChanged() {
        mPlaybackController.seekTo(getSelectedWindowIndex(), mTimeAxisWidget.getCursorTime() + mTimeAxisWidget.getReferenceDayInSeconds());
    }

    /**
     * While the player reports channel status 2, sends operations 1 then 139 before the cursor
     * snaps to the left boundary; scrolling, zooming and right-boundary moves use the same pair.
     */
    @Override
    public void onLeftBoundaryMoved() {
        int playerId = getSelectedWindowIndex();
        if (mPlaybackWindowController.getPlayerStatus(playerId, false, false).channelStatus == 2) {
            mPlaybackWindowController.doOperation(new int[]{playerId}, 1);
            mPlaybackWindowController.doOperation(new int[]{playerId}, 139);
        }
        //更新左侧时间轴显示
        mTimeAxisWidget.setCursorToLeft(false);
    }

    @Override
    public void onRightBoundaryMoved() {
        int playerId = getSelectedWindowIndex();
        if (mPlaybackWindowController.getPlayerStatus(playerId, false, false).channelStatus == 2) {
            mPlaybackWindowController.doOperation(new int[]{playerId}, 1);
            mPlaybackWindowController.doOperation(new int[]{playerId}, 139);
        }
        //更新右侧时间轴显示
        mTimeAxisWidget.setCursorToRight(false);
    }

    @Override
    public int getEmptyRecordStringRes() {
        return R.string.playback_no_record;
    }

    @Override
    public void onBoundariesUpdated() {
        mPlaybackController.seekTo(getSelectedWindowIndex(), mTimeAxisWidget.getCursorTime() + mTimeAxisWidget.getReferenceDayInSeconds());
    }

    @Override
    public void onTimeScrolling(int seconds, boolean finish) {
        int playerId = getSelectedWindowIndex();
        if (mPlaybackWindowController.getPlayerStatus(playerId, false, false).channelStatus == 2) {
            mPlaybackWindowController.doOperation(new int[]{playerId}, 1);
            mPlaybackWindowController.doOperation(new int[]{playerId}, 139);
        }
    }

    @Override
    public void onTimeSettled(int seconds) {
        //ignore
    }

    @Override
    public void onZoomChanged() {
        int playerId = getSelectedWindowIndex();
        if (mPlaybackWindowController.getPlayerStatus(playerId, false, false).channelStatus == 2) {
            mPlaybackWindowController.doOperation(new int[]{playerId}, 1);
            mPlaybackWindowController.doOperation(new int[]{playerId}, 139);
        }
    }

    @Override
    public void onBackPressed() {
        if (mState == STATE_EXPORTING) {
            showCancelExportDialog();
        } else {
            returnToPlayback();
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the cases below only add this screen's buttons.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.record_download_cancel_btn:
                returnToPlayback();
                break;
            case R.id.record_download_export_btn:
                // button clicked. export the video segment selected.
                int playerId = getSelectedWindowIndex();
                // Operation 3 is sent to the player whether or not the export then starts.
                mPlaybackWindowController.doOperation(new int[]{playerId}, 3);

                if (getSelectedDurationSeconds() <= 0) {
                    showToast(getString(R.string.record_download_select_no_records));
                } else {
                    startExport();
                }
                break;
            case R.id.record_download_play_iv:
                // play / pause button clicked
                mPlaybackController.togglePlay(getSelectedWindowIndex());
                break;
            case R.id.record_download_cancel_export_button:
                if (mState == STATE_EXPORTING) {
                    showCancelExportDialog();
                }
                break;
            case R.id.record_download_check_album_tv:
                AlbumActivity.start(this);
                break;
            // The title bar's right text gets this activity as its listener only in
            // showExportFinishedLayout, and it acts only in the done state.
            case R.id.title_bar_right_tv:
                if (mState == STATE_EXPORT_DONE) {
                    returnToPlayback();
                }
                break;
        }
    }

    /**
     * Consumes every touch on the render view and feeds it to both the GL touch handler and the
     * gesture detector, storing each zoom result returned by the view.
     */
    private class TouchHandler implements View.OnTouchListener {
        private TPGLTouchHandler glTouchHandler;
        private GestureDetector gestureDetector;

        TouchHandler(Context context) {
            this.glTouchHandler = new TPGLTouchHandler(context, new TouchListener());
            // Asks the GL handler to pass along every ACTION_DOWN.
            this.glTouchHandler.setAlwaysSendActionDown(true);
            this.gestureDetector = new GestureDetector(context, new GestureListener());
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // add support for gl touch handler
            this.glTouchHandler.onTouchEvent(event);
            this.gestureDetector.onTouchEvent(event);
            return true;
        }

        /**
         * Forwards one-finger and two-finger touches to mVideoView when it exists.
         */
        private class TouchListener implements TPGLTouchHandler.OnTouchListener {

            @Override
            public void onSingleTouch(int action, int x, int y) {
                if (mVideoView != null)
                    zoomResult = mVideoView.onSingleTouch(action, x, y);
            }

            @Override
            public void onDoubleTouch(int action, int x1, int y1, int x2, int y2) {
                if (mVideoView != null)
                    zoomResult = mVideoView.onDoubleTouch(action, x1, y1, x2, y2);
            }
        }

        /**
         * Leaves single taps unhandled and turns double taps into mVideoView.onDoubleTap at the
         * tap position.
         */
        private class GestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mVideoView != null)
                    zoomResult = mVideoView.onDoubleTap((int) e.getX(),
                            (int) e.getY());
                return true;
            }
        }
    }


    @Override
    public void onVideoViewAdd(TPVideoView videoView, TPMediaPlayer player) {
        if (mPlayer != null && mPlayer == player) {
            if (mDisplayInfo != null) {
                videoView.setScaleMode(1);
            } else {
                videoView.setScaleMode(0);
            }
            videoView.start();
            mPlayerContainer.removeAllViews();
            mPlayerContainer.addView(videoView, -1, -1);
        }
    }

    @Override
    public void onVideoViewRemove() {
        removePlayerView();
    }

    /**
     * Releases the first child only when it is a video view; an ImageView child is left as it is.
     */
    private void removePlayerView() {
        if (mPlayerContainer.getChildAt(0) != null) {
            if (!(mPlayerContainer.getChildAt(0) instanceof ImageView)) {
                TPVideoView preVideoView = (TPVideoView) mPlayerContainer.getChildAt(0);
                preVideoView.release(mPlayerContainer);
            }
        }
    }

    @Override
    public void onVideoProgressUpdate(int progress) {
    }

    @Override
    public void onVideoFinished() {
        if (mPlayer != null) {
            mPlayer.init();
            mPlayer.play();
        }
    }

    @Override
    public void onVideoUTCTimeUpdate(long time) {
    }


    private void releasePlayer() {
        if (null != mPlayer) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Does nothing until an export has produced a file path and mPlayer has been created.
     */
    public void setOnTopForeground(boolean onTopForeground) {
        if (onTopForeground) {
            if (mPlayer != null && !TextUtils.isEmpty(mExportFilePath)) {
                mPlayer.play();
            }
        } else {
            if (mPlayer != null && !TextUtils.isEmpty(mExportFilePath)) {
                mPlayer.pause();
            }
        }
    }

    /**
     * Button 1 only dismisses. Button 2 cancels the download task, takes mVideoView out of the
     * player container and returns to the normal layout.
     */
    private void showCancelExportDialog() {
        TipsDialog.newInstance(getString(R.string.record_download_cancel_exporting_alert_content),
                "",
                false, false)
                .addButton(1, getString(R.string.record_download_cancel_exporting_dlg_cancel), R.color.black_80)
                .addButton(2, getString(R.string.record_download_cancel_exporting_dlg_confirm), R.color.red)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog dialog) {
                        dialog.dismiss();
                        if (id == 2) {
                            mAppContext.downloaderReqCancel(exportTaskId, 3, mDeviceId, mListType);
                            mPlayerContainer.removeView(mVideoView);
                            switchExportState(STATE_NORMAL);
                        }
                    }
                }).show(getFragmentManager(), TAG);
    }

    private void startExport() {
        // get the selected time length; if <= 10 minutes, do the export; else warn the user
        mExportSize = getSelectedDurationSeconds();
        // For example, a 700-second selection exceeds 600 and only shows the warning dialog; no
        // request is sent.
        if (mExportSize > maxExportSeconds) {
            TipsDialog.newInstance(getString(R.string.record_download_select_time_limit),
                    "",
                    false, false)
                    .addButton(2, getString(R.string.common_known))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int id, TipsDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show(getFragmentManager(), tenMinuteWarningTag);
        } else {
            // send the export request
            int[] selectedEventArray = mAppContext
                    .albumGetEventType(mDeviceId, mListType);
            // The axis boundaries are offsets, so the reference day is added to pass absolute
            // start and end seconds.
            ParamBean export = mAppContext.downloaderReqVideo(mDeviceId, mListType, mChannelId,
                    mTimeAxisWidget.getReferenceDayInSeconds() + mTimeAxisWidget.getLeftBoundaryTime(),
                    mTimeAxisWidget.getReferenceDayInSeconds() + mTimeAxisWidget.getRightBoundaryTime(),
                    selectedEventArray, selectedEventArray.length,
                    exportBitrate * (int) mExportSize, "", mFishInstallMode, mFishEyeMode);
            // The file path is stored before the id is checked; a non-positive id shows the
            // failure dialog and the screen stays in the normal state.
            exportTaskId = export.getIParam0();
            mExportFilePath = export.getStrParam0();
            if (exportTaskId > 0) {
                switchExportState(STATE_EXPORTING);
            } else {
                showExportFailedDialog(
                        getString(R.string.record_download_export_failed),
                        getString(R.string.record_download_export_failed_other_reason));
            }
        }
    }

    /**
     * Returns early when already in the requested state, so repeated success events do not rebuild
     * the layout or restart the player. mState changes only after the new layout is shown.
     */
    private void switchExportState(int switchToState) {
        if (mState == switchToState) return;
        switch (switchToState) {
            case STATE_NORMAL:
                showPlaybackLayout();
                break;
            case STATE_EXPORTING:
                showExportingLayout();
                break;
            case STATE_EXPORT_DONE:
                showExportFinishedLayout();
                break;
        }
        mState = switchToState;
    }

    /**
     * Hides the export views and the title bar, clears the player container and restarts the
     * preview render view.
     */
    private void showPlaybackLayout() {
        ViewUtils.setVisibility(View.GONE, mExportPictureContainer, mShareIconContainer, mCancelExportingBtn, mTitleBar);
        ViewUtils.setVisibility(View.VISIBLE, mTimeAxisWidget, mVideoPager, mBottomBar);

        mPlayerContainer.removeAllViews();

        mVideoView.reset();
        mVideoView.start();
    }

    /**
     * Resets the progress to 0 and adds mVideoView to mPlayerContainer; that container is the view
     * hidden by id a few lines below.
     */
    private void showExportingLayout() {
        mTitleBar.setLeftText((String) null).setLeftImage(0, null)
                .setRightText(null)
                .setCenterText(getResources().getString(R.string.record_download_title))
                .setCenterImageVisible(false);


        ViewUtils.setVisibility(View.VISIBLE, mExportPictureContainer, mExportingProgressLayout, mCancelExportingBtn, mTitleBar);
        ViewUtils.setVisibility(View.GONE, findViewById(R.id.record_download_exporting_player_container));
        ViewUtils.setVisibility(View.GONE, mExportingFinishLayout, mShareIconContainer, mTimeAxisWidget, mVideoPager, mBottomBar);

        mExportingProgressBar.updateProgress(0.0f, true);

        mPlayerContainer.removeAllViews();
        mVideoView.reset();
        mVideoView.start();
        mPlayerContainer.addView(mVideoView, -1, -1);
    }

    /**
     * Shows the player container and creates mPlayer from mExportFilePath only if none exists yet.
     * Its video view is placed later by onVideoViewAdd, and touch handling is left to this screen.
     */
    private void showExportFinishedLayout() {
        mTitleBar.setLeftText((String) null).setLeftImage(0, null)
                .setRightTextColorAndListener(getString(R.string.common_finish), getResources().getColor(R.color.theme_highlight_on_bright_bg), this)
                .setCenterText(getResources().getString(R.string.record_download_title))
                .setCenterImageVisible(false);

        ViewUtils.setVisibility(View.VISIBLE, mExportPictureContainer, mExportingFinishLayout, mShareIconContainer, mTitleBar);
        ViewUtils.setVisibility(View.VISIBLE, findViewById(R.id.record_download_exporting_player_container));
        ViewUtils.setVisibility(View.INVISIBLE, mExportingProgressLayout, mTimeAxisWidget, mCancelExportingBtn, mVideoPager);

        mPlayerContainer.removeAllViews();
        if (null == mPlayer) {
            mPlayer = new TPMediaPlayer(this, this, mExportFilePath, 1);
        }
        if (mDisplayInfo != null) {
            mPlayer.setDisplayInfo(mDisplayInfo);
        }
        mPlayer.setIfHandleTouchEvent(false);
        mPlayer.play();

    }

    @Override
    public void onPlayerPaused(int playerId, int cameraId) {
        updatePlayButton(new BasePlaybackActivity.PlayToggleState(true, true));
    }

    @Override
    public void onPlayerPlaying(int playerId) {
        updatePlayButton(new BasePlaybackActivity.PlayToggleState(true));
    }

    @Override
    public void onPlayerPausedSilently(int playerId) {
        updatePlayButton(new BasePlaybackActivity.PlayToggleState(false, true));
    }

    @Override
    public void onPlayerStopped(int playerId) {
        updatePlayButton(new BasePlaybackActivity.PlayToggleState(false));

    }

    @Override
    public void onPlayTimeUpdated(int playerId, IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
        long timeMills = playerAllStatus.playTime;
        Calendar calendar = getPlaybackCalendar();
        calendar.setTimeInMillis(timeMills * 1000);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        mCurrentPlayTime = timeMills;
        // 播放超出选择范围时暂停，否则更新时间轴上的播放时间
        if (mCurrentPlayTime > mTimeAxisWidget.getReferenceDayInSeconds() + mTimeAxisWidget.getRightBoundaryTime()) {
            mPlaybackController.togglePlay(getSelectedWindowIndex());
        } else {
            mTimeAxisWidget.setPlayTime((int)(mCurrentPlayTime - mTimeAxisWidget.getReferenceDayInSeconds()), true);
        }
    }

    @Override
    public void onPlaybackReady() {
    }

    @Override
    public void onSearchVideoStatusChanged(int playerId, IPCAppBaseConstants.PlayerAllStatus playerStatus) {
        Logger.d(TAG, "#### SearchVideoStatusChange, status:" + playerStatus.searchVideoStatus);
        switch (playerStatus.searchVideoStatus) {
            case 2:
                // parse finish reason:
                Logger.d(TAG, "#### SearchVideoFinishReason: " + playerStatus.searchVideoFinishReason);
                switch (playerStatus.searchVideoFinishReason) {

                    case 0:
                        refreshSearchResult();
                        break;
                    default:
                    case 2:
                        onSearchFailed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The disabled icon follows checked: the pause image when checked, the play image otherwise.
     */
    private void updatePlayButton(BasePlaybackActivity.PlayToggleState playToggleState) {
        DateUtils.updateToggleButton(playToggleState.enabled,
                playToggleState.checked,
                new int[]{playToggleState.checked ? R.drawable.tabbar_pause_light_dis : R.drawable.tabbar_play_light_dis},
                new int[]{R.drawable.selector_tabbar_play_light},
                new int[]{R.drawable.selector_tabbar_pause_light}, mPlayButton);
    }


    /**
     * Recreates the playback screen at the original frame time, not at the time last reached here.
     */
    private void returnToPlayback() {
        PlaybackActivity.startRecreate(this, new long[]{mDeviceId}, new int[]{mChannelId},
                mCurrentFrameShowTime, mListType, true, mPlaybackType, mPreviewConfig, false, mPlaybackWindowController.isDeviceSupportFisheye(getSelectedWindowIndex()));
    }

    /**
     * The extra keys match those read in initData.
     */
    public static void launch(Activity activity, long deviceId, int channelId, int listType, long currentFrameTime,
                              int[] selectEventArray, int fishInstallMode, int fishEyeMode, VideoConfigureBean videoConfig, VideoConfigureBean previewConfig) {
        Intent intent = new Intent(activity, RecordDownloadActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_current_frame_time", currentFrameTime);
        intent.putExtra("extra_event_type_array", selectEventArray);
        intent.putExtra("extra_fish_install_mode", fishInstallMode);
        intent.putExtra("extra_fish_eye_mode", fishEyeMode);
        intent.putExtra("extra_video_config", videoConfig);
        intent.putExtra("extra_preview_config", previewConfig);
        activity.startActivity(intent);
    }
}
