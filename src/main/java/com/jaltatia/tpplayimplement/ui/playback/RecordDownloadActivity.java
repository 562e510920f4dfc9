/*
 * Lets the user mark a span of one day's recordings on a time axis and then save that span to the
 * phone or upload it to cloud space, with progress and result views. initData reads the launch
 * extras, applies the event filters to RecordDownloadViewModel and starts a search of the day.
 * observeViewModel connects the view model's LiveData to handlers that draw record ranges and
 * react to download results, space checks, upload status and tag lists. playState is the shared
 * mode: after initData it changes through switchPlayState, which swaps layouts, and the back,
 * cancel and done handlers read it. calcSelectedDuration turns the axis boundaries into
 * selectedStartOffset and selectedEndOffset, so it has to run before exportSelectedRecords or the
 * upload start read them.
 */
package com.jaltatia.tpplayimplement.ui.playback;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.tpplayexport.router.PlayService;
import com.jaltatia.gson.TPGson;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.media.common.TPGLTouchHandler;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.media.jni.TPDisplayInfoFishEye;
import com.jaltatia.media.jni.TPMediaPlayerV2;
import com.jaltatia.media.rendercomponent.TPRenderManager;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tplibcomm.bean.DalraNiaEvent;
import com.jaltatia.tplibcomm.bean.DalraNiaTagInfo;
import com.jaltatia.tplibcomm.bean.VideoConfigureBean;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.tpplayexport.bean.FeatureSpec;
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo;
import com.jaltatia.tpplayimplement.ui.bean.DownloadBean;
import com.jaltatia.tpplayimplement.ui.common.RecordDelayTimeAxisLayout;
import com.jaltatia.uifoundation.button.ProgressButton;
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.uifoundation.dialog.DialogManagerKt;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.DragableLocator;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.playback.CloudTagAdapter;
import databinding.RecordDownloadBinding;
import me.DeviceInfo2;
import app.common.HomeTab;
import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;
import app.motor.ServiceLocator;
import app.track.TrackProxy;

/**
 * This activity is for select record, download/upload record
 */
public class RecordDownloadActivity extends
        BasePlaybackActivity<RecordDownloadViewModel, RecordDownloadBinding> implements
        TPMediaPlayerV2.OnVideoChangeListener, RecordDelayTimeAxisLayout.OnTimeChangedListener,
        RecordDelayTimeAxisLayout.OnLoadingListener {
    /**
     * Holds the result of AppRecoveryUtils.tryRecoverActivity from onCreate. When true, onCreate
     * returns before super.onCreate, and onDestroy hands the same flag to restoreActivityState as
     * its first step.
     */
    public boolean isJumpedToLogin;

    public static final String TAG118 = "RecordDownloadActivity";

    /**
     * Read from the launch extras in initData and kept to be handed back to the playback screen in
     * goToPlayback.
     */
    public VideoConfigureBean previewConfig;
    public FrameLayout playerContainer;

    /**
     * Local player for the exported file, created lazily in showExportFinishedState. It stays null
     * until an export finishes, which is why onPause, onResume, setPlayerPlaying and releasePlayer
     * check it first.
     */
    public TPMediaPlayerV2 mediaPlayer;
    /**
     * Created in initData with the fish-eye display info, scale mode and touch listener.
     * showSelectRecordState and showExportingState cancel its zoom and start it again, and
     * showStopExportDialog detaches it from the container.
     */
    public TPTextureGLRenderView playbackRenderView;

    public TPAVFrame avFrame;

    /**
     * Gates updateTimeAxisPosition: the axis is placed around currentFrameTime only while this is
     * true. The runnable posted in initView5 clears it once the start frame lies inside a record
     * range, after which later searches leave the axis where it is.
     */
    public boolean isFirstLoad = true;
    public RecordDelayTimeAxisLayout timeAxisLayout;

    /**
     * Screen modes. Both in-progress states share showExportingState, and both finished states
     * share showExportFinishedState. They differ in title and hint strings, and the finished views
     * also differ in behavior: local playback after export, a cloud refresh after upload.
     */
    public enum PlayState {
        STATE_SELECT_RECORD,
        STATE_EXPORTING,
        STATE_EXPORT_FINISH,
        STATE_UPLOADING,
        STATE_UPLOAD_FINISH
    }

    /**
     * Set to STATE_SELECT_RECORD in initData and afterwards changed through switchPlayState.
     * onBackPressed, onClick, onResume and the show methods branch on it.
     */
    public PlayState playState;

    public ImageView backImageView;

    public LinearLayout hintLayout;
    public ConstraintLayout selectRecordLayout;
    public TextView backText, downloadButton, serviceButton;
    public TextView exportingHintText, finishedHintText, cancelTextView;

    public ProgressButton exportProgressButton;

    /**
     * Start point in epoch milliseconds from the launch extra, or -1 when the extra is absent.
     * onSearchFinished raises it to the selected start time when it is earlier, and goToPlayback
     * passes it back to the playback screen.
     */
    public long currentFrameTime;
    /**
     * Despite its name, holds the selected duration in seconds computed on the last download tap.
     * It is 0 until then.
     */
    public long lastClickTime;
    public ConstraintLayout exportStatusLayout;
    public ConstraintLayout exportDoneLayout;
    public LinearLayout exportProgressLayout, exportFinishLayout;

    public VideoCellView videoCellView;

    /**
     * Last value returned by the render view's singleTouch, doubleTouch or doubleClick in
     * VideoTouchListener.
     */
    public int zoomState = 0;

    public List<PlaybackSearchVideoItemInfo> searchVideoItems;
    public View dragGuideView;

    public CustomLayoutDialog tagSelectDialog;// 标签选择弹窗
    public CloudTagAdapter tagAdapter;

    public TextView dateText2; // 条状视图上方显示的时间

    public String exportedFilePath;  // 导出完成后视频文件的路径

    /**
     * Indexes into the merged range list, written by findLeftRangeIndex and findRightRangeIndex.
     * calcSelectedDuration resets both to -1 first, so -1 means the boundary matched no range.
     */
    public int leftRangeIndex = -1;
    public int rightRangeIndex = -1;
    public boolean isDualStitching;

    // 切换日期的方向，0为不切换，1为前一天，2为后一天
    public int recordNavDirection = 0;

    public int fishEyeMode;
    public int fishEyeInstallMode;
    public TPDisplayInfoFishEye fishEyeDisplayInfo;

    /**
     * Absolute seconds that updateTimeAxisPosition derives from the day bounds and half the axis
     * width. Only that method reads them.
     */
    public long leftLimitTime;
    public long rightLimitTime;
    public long halfScreenStartTime;
    /**
     * Midnight of the shown day in epoch seconds, and the midnight after it. onSearchFinished
     * moves both by 86400 together when recordNavDirection is 1 or 2, so they stay exactly one day
     * apart.
     */
    public long dayStartSeconds;
    public long dayEndSeconds;
    /**
     * Entries are [start, end] offsets in seconds from dayStartSeconds, refilled by
     * updateRecordTimes. mergeRecordRanges works on a copy and builds new arrays, so these entries
     * are not changed by it.
     */
    public final ArrayList<int[]> recordRanges = new ArrayList<>();  // 24小时内所有的录像时间段

    /**
     * Built by createVideoCellCallback at the end of initData. showExportingState passes it to
     * each VideoCellView it creates, so it must exist before an export or upload starts.
     */
    public VideoCellView.CellCallback videoCellCallback;

    /**
     * Last render view received from the view model's getVideoView. showStopUploadDialog removes
     * it from the player container when an upload is stopped.
     */
    public TPTextureGLRenderView videoCellRenderView;

    /**
     * exportProgress is the progress bar value saved when an upload is interrupted and is used as
     * the resume point. lastProgressValue is the last non-zero value from getUploadTaskIdData and
     * sets the animation pace.
     */
    public float exportProgress;
    public int lastProgressValue;

    /**
     * Only the most recently created progress task is held here, so cancelProgressTask removes
     * that one from mainHandler.
     */
    public Runnable progressRunnable;

    /**
     * Seconds from the axis reference day where the chosen span starts and ends, written by
     * calcSelectedDuration. Export and upload add getReferenceDayInSeconds to them to get absolute
     * epoch seconds.
     */
    public long selectedStartOffset;
    public long selectedEndOffset;

    /**
     * Feeds each touch on playbackRenderView to both a TPGLTouchHandler and a GestureDetector.
     * Single and two-finger moves go through TouchHandlerListener, double taps through
     * DoubleTapListener, and each stores the render view's return value in zoomState.
     */
    public class VideoTouchListener implements View.OnTouchListener {
        public final TPGLTouchHandler touchHandler;
        public final GestureDetector gestureDetector;

        public VideoTouchListener(Context context) {
            touchHandler = new TPGLTouchHandler(context, new TouchHandlerListener());
            touchHandler.setAlwaysSendActionDown(true);
            gestureDetector = new GestureDetector(context, new DoubleTapListener());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touchHandler.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            // Returning true consumes ACTION_DOWN. Android then keeps delivering the rest of the
            // gesture to this listener, which the detectors need to see the moves and the second
            // tap.
            return true;
        }

        public class TouchHandlerListener implements TPGLTouchHandler.OnTouchListener {
            @Override
            public void onDoubleTouch(int left_x_1, int left_y_1, int right_x_1, int right_y_1,
                                      int timeOffset) {
                if (playbackRenderView != null) {
                    zoomState = playbackRenderView
                            .doubleTouch(left_x_1, left_y_1, right_x_1, right_y_1, timeOffset);
                }
            }

            @Override
            public void onSingleTouch(int x, int y, int timeOffset) {
                if (playbackRenderView != null) {
                    zoomState = playbackRenderView.singleTouch(x, y, timeOffset);
                }
            }
        }

        public class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                if (playbackRenderView != null) {
                    zoomState = playbackRenderView
                            .doubleClick((int) event.getX(), (int) event.getY(), 0);
                }
                return true;
            }
        }
    }

    /**
     * Starts this screen. Device, channel and group IDs are wrapped in one-element arrays,
     * matching how initData reads the view model's ID arrays at index 0. The event-type keys,
     * spelled "playbck", have to stay identical to the ones initData reads back.
     */
    public static void launch(Activity activity, String deviceId, int channelId, String groupId,
                              int listType, long currentFrameTime, int fishInstallMode,
                              int fishEyeMode, boolean isDualStitching,
                              VideoConfigureBean videoConfig, VideoConfigureBean previewConfig,
                              boolean checkedTiming, boolean checkedMotion, boolean checkedHuman,
                              boolean checkedCar, boolean checkedAOV, boolean checkedLowFps,
                              HomeTab entranceType) {
        Intent intent = new Intent(activity, RecordDownloadActivity.class);
        intent.putExtra("extra_device_id", new String[]{deviceId});
        intent.putExtra("extra_channel_id", new int[]{channelId});
        intent.putExtra("extra_group_id", new String[]{groupId});
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_current_frame_time", currentFrameTime);
        intent.putExtra("extra_fish_install_mode", fishInstallMode);
        intent.putExtra("extra_fish_eye_mode", fishEyeMode);
        intent.putExtra("extra_is_dual_stitching", isDualStitching);
        intent.putExtra("extra_video_config", videoConfig);
        intent.putExtra("extra_preview_config", previewConfig);
        intent.putExtra("extra_playbck_event_type_timing", checkedTiming);
        intent.putExtra("extra_playbck_event_type_motion", checkedMotion);
        intent.putExtra("extra_playbck_event_type_human", checkedHuman);
        intent.putExtra("extra_playbck_event_type_car", checkedCar);
        intent.putExtra("extra_playbck_event_type_aov", checkedAOV);
        intent.putExtra("extra_playbck_event_type_low_fps", checkedLowFps);
        intent.putExtra("extra_play_entrance_type", entranceType);
        activity.startActivity(intent);
    }


    /**
     * Binds the views and prepares the axis from dayStartSeconds and currentFrameTime, which
     * initData has set. initTimeAxis has to run before any line that touches timeAxisLayout.
     */
    @Override
    public void initView5(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.updateDividerVisibility(View.GONE);

        videoPager = findViewById(R.id.video_pager);
        setPagerConfig(1, 1, 1);
        videoPager.setMeasureType(1);
        initTimeAxis();

        dateText2 = findViewById(R.id.date_tv);

        // Loading the neighbouring day is switched off on both sides here, again in the posted
        // runnable, and after each search, so the axis stays on one day.
        disableLeftLoadMore();
        disableRightLoadMore();
        timeAxisLayout.setReferenceDayInSeconds(dayStartSeconds);

        //返回按钮
        hintLayout = findViewById(R.id.hint_layout);
        backImageView = findViewById(R.id.hint_back_iv);
        TPViewUtils.setVisibility(View.GONE, hintLayout);
        TPViewUtils.setOnClickListenerTo(this, backImageView);

        selectRecordLayout = findViewById(R.id.select_record_layout);
        backText = findViewById(R.id.back_tv);
        downloadButton = findViewById(R.id.download_tv);
        recordCheckBox = findViewById(R.id.play_check_box);
        TPViewUtils.setOnClickListenerTo(this, backText, recordCheckBox, downloadButton);

        cancelTextView = findViewById(R.id.export_cancel_tv);

        exportProgressButton = findViewById(R.id.export_progress_button);
        exportStatusLayout = findViewById(R.id.export_status_layout);
        exportProgressLayout = findViewById(R.id.export_progress_layout);
        exportFinishLayout = findViewById(R.id.export_finish_layout);
        exportingHintText = findViewById(R.id.exporting_hint_tv);
        finishedHintText = findViewById(R.id.finished_hint_tv);

        exportDoneLayout = findViewById(R.id.export_done_layout);
        serviceButton = findViewById(R.id.service_tv);
        serviceButton.setBackground(TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(2, this),
                TPScreenUtils.dp2px(1, this),
                ContextCompat.getColor(this, R.color.record_download_service_button_border)));


        playerContainer = findViewById(R.id.player_container_layout);

        TPViewUtils.setOnClickListenerTo(this, cancelTextView, serviceButton);
        TPViewUtils.setOnClickListenerTo(this, findViewById(R.id.space_tips_btn));
        recordNavDirection = 0;

        searchVideoItems = new ArrayList<>();
        // Besides the visibility change, this starts playbackRenderView and cancels its zoom, so
        // the render view created in initData must already exist.
        showSelectRecordState();

        // View.post queues the runnable until the axis is attached, instead of running it inside
        // initView5. When channelStatus equals 2 it redraws ranges from the current search items;
        // otherwise it only positions the axis.
        timeAxisLayout.post(new Runnable() {
            @Override
            public void run() {
                if (getViewModel().getPlayerStatus(getCurrentCellIndex(), false, false).channelStatus == 2) {
                    updateRecordTimes(searchVideoItems, false);
                } else {
                    updateTimeAxisPosition();
                }

                // Example: a frame at 08:00 gives an offset of 28800 seconds. With a range [28000,
                // 30000] the frame is inside it, so isFirstLoad turns false and later
                // updateTimeAxisPosition calls leave the axis alone.
                if (isFirstLoad && RecordDownloadActivity.this.isTimeInRanges(recordRanges,
                        currentFrameTime / 1000 - dayStartSeconds)) {
                    isFirstLoad = false;
                }

                disableLeftLoadMore();
                disableRightLoadMore();
            }
        });

        dragGuideView = findViewById(R.id.drag_guide_layout);
        TPViewUtils.setOnClickListenerTo(this, dragGuideView);
        // The guide key is set to false right after showGuide receives it, so the stored flag is
        // false from this visit on.
        showGuide("spk_record_download_drag_marquee_guide", dragGuideView,
                findViewById(R.id.drag_guide_content_layout));
        SPUtils.putBoolean(this, "spk_record_download_drag_marquee_guide", false);
        // The label above the axis shows the day start of currentFrameTime, formatted with the
        // pattern from the string resource in the time zone that TPTimeUtils supplies.
        SimpleDateFormat simpleDateFormat = TPTimeUtils
                .getSimpleDateFormatInGMTByTimeZone(getString(R.string.record_download_date_format));
        String yearMonthDay = TPTimeUtils
                .getTimeStringFromUTCLong(simpleDateFormat,
                        getDayStartCalendar(currentFrameTime).getTimeInMillis());
        TPViewUtils.setText(dateText2, yearMonthDay);
    }

    public final void disableLeftLoadMore() {
        timeAxisLayout.setCanLoadLeftMore(false);
    }

    public final void disableRightLoadMore() {
        timeAxisLayout.setCanLoadRightMore(false);
    }

    public boolean isSupportWindowSwitch() {
        return false;
    }

    /**
     * Each observe call registers one view model stream with this activity as lifecycle owner.
     * Under LiveData rules the handlers run only while the activity is at least started.
     */
    @Override
    public void observeViewModel() {
        super.observeViewModel();
        observeSearchStatus();
        observeExportResult();
        observeVideoCellChange();
        observeRecordTimeChange();
        observeUploadState();
        observeExportProgress();
        observeExportStatus();
        observeVideoCellView();
        observeVideoStatus();
        observeTagList();
        observeSelectTagState();
    }

    /**
     * Reads the launch extras, builds the day window and render view, resets selection and
     * progress, applies event filters, then starts the day search. The video cell callback is
     * created last.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        currentFrameTime = getIntent()
                .getLongExtra("extra_current_frame_time", -1L);
        isDualStitching = getIntent().getBooleanExtra("extra_is_dual_stitching", false);
        // Defaults when the extras are absent: fish-eye mode 4 and install mode 0. fishEyeMode
        // goes to setDisplayMode.
        fishEyeMode = getIntent().getIntExtra("extra_fish_eye_mode", 4);
        fishEyeInstallMode = getIntent()
                .getIntExtra("extra_fish_install_mode", 0);
        previewConfig = getIntent().getParcelableExtra("extra_preview_config");
        // Example: a frame at 14:30 gives dayStartSeconds at 00:00 of that day and dayEndSeconds
        // 86400 seconds later.
        dayStartSeconds = getDayStartCalendar(currentFrameTime).getTimeInMillis() / 1000;
        dayEndSeconds = dayStartSeconds + 24 * 60 * 60;

        avFrame = new TPAVFrame();
        avFrame.format = 10;
        avFrame.syncToNative();
        playbackRenderView = new TPTextureGLRenderView(this);
        DeviceInfo2 deviceInfo = getViewModel()
                .getDevice(getViewModel().getDeviceIDs()[0], getViewModel().getChannelIDs()[0]);
        // The device's fish-eye geometry is kept in fishEyeDisplayInfo as well as set on the
        // render view. showExportFinishedState applies it to the local player, and onVideoViewAdd
        // picks scale mode 1 when it is non-null.
        if (deviceInfo.isSupportFishEye()) {
            fishEyeDisplayInfo = new TPDisplayInfoFishEye(deviceInfo.isFishEyeCircle(),
                    deviceInfo.isFishEyeCenterCalibration(),
                    deviceInfo.getFishEyeInvalidPixelRatio(),
                    (int) deviceInfo.getFishEyeCirlceCenterX(),
                    (int) deviceInfo.getFishEyeCircleCenterY(),
                    (int) deviceInfo.getFishEyeRadius());
            playbackRenderView.setDisplayInfo(fishEyeDisplayInfo);
        }
        playbackRenderView.setScaleMode(0);
        playbackRenderView.setDisplayMode(fishEyeMode);
        playbackRenderView.setOnTouchListener(new VideoTouchListener(this));


        lastClickTime = 0;
        playState = PlayState.STATE_SELECT_RECORD;
        getViewModel().setPlaybackTime(currentFrameTime);

        selectedStartOffset = 0;
        selectedEndOffset = 0;

        exportProgress = 0;
        lastProgressValue = 0;

        // Each filter defaults to true, so a launch without these extras enables every event type.
        boolean checkedTiming = getIntent().getBooleanExtra("extra_playbck_event_type_timing", true);
        boolean checkedMotion = getIntent().getBooleanExtra("extra_playbck_event_type_motion", true);
        boolean checkedHuman = getIntent().getBooleanExtra("extra_playbck_event_type_human", true);
        boolean checkedCar = getIntent().getBooleanExtra("extra_playbck_event_type_car", true);
        boolean checkedAOV = getIntent().getBooleanExtra("extra_playbck_event_type_aov", true);
        boolean checkedLowFps = getIntent().getBooleanExtra("extra_playbck_event_type_low_fps", true);
        // Example: human checked with human events present, timing unchecked, advanced playback
        // unsupported. Timing, motion, human and car are then all forced on, while AOV and low-fps
        // keep their extra values.
        boolean isHumanOrVehicleSelected = (checkedHuman && getViewModel().hasHumanEvents())
                || (checkedCar && getViewModel().hasCarEvents());
        if (isHumanOrVehicleSelected && !getViewModel().isAdvancedPlaybackSupported()) {
            checkedTiming = true;
            checkedMotion = true;
            checkedHuman = true;
            checkedCar = true;
        }

        getViewModel().setTimingEnabled(checkedTiming);
        getViewModel().setMotionEnabled(checkedMotion);
        getViewModel().setHumanEnabled(checkedHuman);
        getViewModel().setCarEnabled(checkedCar);
        getViewModel().setAovEnabled(checkedAOV);
        getViewModel().setLowFpsEnabled(checkedLowFps);
        // The search runs after all filters are set, so the first result already uses them. It
        // searches the frame's day; the frame time itself is where playback starts.
        getViewModel().searchVideoByDate(dayStartSeconds * 1000L);
        createVideoCellCallback();
    }

    /**
     * Zooming and scrolling both pause the current channel. Playback restarts from the cursor only
     * through onTimeSettled or a boundary change.
     */
    @Override
    public void onZoomChanged() {
        int cloudDeviceIndex = getCurrentCellIndex();
        getViewModel().pauseChannel(cloudDeviceIndex);
    }

    @Override
    public void onTimeScrolling(int newTime, boolean isBeingScrolled) {
        int cloudDeviceIndex = getCurrentCellIndex();
        getViewModel().pauseChannel(cloudDeviceIndex);
    }

    @Override
    public void onBoundariesUpdated() {

    }

    @Override
    public void onChannelStopped(int channelIndex) {
        applyFeatureSpec(new FeatureSpec(false));
    }

    /**
     * Restarts playback at the cursor. The cursor offset in seconds plus the reference day in
     * seconds, times 1000, gives epoch milliseconds; a cursor of 3600 means one hour after the
     * reference midnight.
     */
    @Override
    public void onRightBoundaryChanged() {
        getViewModel().playWithTime(getCurrentCellIndex(),
                (timeAxisLayout.getCursorTime() + timeAxisLayout.getReferenceDayInSeconds()) * 1000L);
    }

    @Override
    public void onLeftBoundaryChanged() {
        getViewModel().playWithTime(getCurrentCellIndex(),
                (timeAxisLayout.getCursorTime() + timeAxisLayout.getReferenceDayInSeconds()) * 1000L);
    }

    @Override
    public void onTimeSettled(int newTime) {
        // The axis may report a settled time after the activity is destroyed; this returns instead
        // of starting playback then.
        if (isDestroyed()) {
            return;
        }
        getViewModel().playWithTime(getCurrentCellIndex(),
                (timeAxisLayout.getCursorTime() + timeAxisLayout.getReferenceDayInSeconds()) * 1000L);
    }

    @Override
    public void onChannelLoading(int channelIndex) {
        applyFeatureSpec(new FeatureSpec(false, true));
    }

    @Override
    public void onChannelPaused(int channelIndex) {
        applyFeatureSpec(new FeatureSpec(true));
    }

    @Override
    public void onChannelPlaying(int days, int lastDayRecordCount) {
        applyFeatureSpec(new FeatureSpec(true, true));
    }

    /**
     * Maps a FeatureSpec onto recordCheckBox: enable sets whether it responds, and checked picks
     * the checked or unchecked play icon. The four channel callbacks above pass false for stopped,
     * (false, true) for loading, true for paused and (true, true) for playing.
     */
    public final void applyFeatureSpec(FeatureSpec spec) {
        boolean checked = spec.checked;
        CommonHelper.updateViewStates(
                spec.enable, checked,
                new int[]{checked ? R.drawable.play_small_checked : R.drawable.play_small_unchecked},
                new int[]{R.drawable.play_small_disabled},
                new int[]{R.drawable.play_small_pressed},
                recordCheckBox);
    }

    public int getPanelLayoutType() {
        return 0;
    }

    @Override
    public void onRightLoadMore() {
        // The direction is stored even when the method returns early; onSearchFinished and
        // resetRecordNavigation read it later.
        recordNavDirection = 2;
        // dayEndSeconds is the next midnight, so this asks whether the following day lies after
        // today. While today is shown, the next day is tomorrow and the method returns.
        boolean isNextDay = !isNotAfterToday(dayEndSeconds * 1000);
        if (isNextDay) {
            return;
        }
        TPLog.d(TAG118, "*** updateRecord: the right start time = " + dayEndSeconds);
    }

    @Override
    public void onRightBoundaryMoved() {
        int cloudDeviceIndex = getCurrentCellIndex();
        getViewModel().pauseChannel(cloudDeviceIndex);
        timeAxisLayout.setCursorToRight(false);
    }

    /**
     * 时间轴倒退一天
     */
    @Override
    public void onLeftLoadMore() {
        // The direction is stored before the check. The day before dayStartSeconds is compared
        // with the earliest allowed date, and the method returns when it falls before it.
        recordNavDirection = 1;
        boolean isBeforeMinTime = isBeforeMinDate((dayStartSeconds - 24 * 60 * 60) * 1000);
        if (isBeforeMinTime) {
            return;
        }
        TPLog.d(TAG118, "*** updateRecord: the left start time = " + (dayStartSeconds - 24 * 60 * 60));
    }

    public void onLeftCursorReset(int screenStatus) {
        timeAxisLayout.setCursorToLeft(true);
    }

    /**
     * Takes the player's time, stores it in the view model and reads it back. If channelStatus
     * equals 2 and the time is past the reference day plus the right boundary, the play/pause
     * toggle fires. Otherwise the play marker moves to the time as an offset in seconds; for
     * example, 5400 seconds after the reference midnight puts it at 5400.
     */
    @Override
    public void onStatusModuleChanged(int index, IPCAppBaseConstants.PlayerAllStatus status) {
        long playerTime = status.playTime;
        getViewModel().setPlaybackTime(playerTime);
        long time = getViewModel().getPlaybackTime();
        boolean isOverOneDay = time / 1000 > timeAxisLayout.getReferenceDayInSeconds()
                + timeAxisLayout.getRightBoundaryTime();
        if (getViewModel().getPlayerStatus(getCurrentCellIndex(), false, false).channelStatus == 2 && isOverOneDay) {
            onPlayPauseClicked(getViewModel().getChannelId(getCurrentCellIndex()));
        } else {
            timeAxisLayout.setPlayTime((int) (time / 1000 - timeAxisLayout.getReferenceDayInSeconds()),
                    true);
        }
    }

    @Override
    public CommonBaseFragment createPanelFragment(BasePlaybackActivity.PlaybackPanelType baseType) {
        return new CommonBaseFragment<>();
    }

    @Override
    public String getPanelFragmentTag(BasePlaybackActivity.PlaybackPanelType baseType) {
        return "";
    }

    /** The screen has no panel beside its time axis. */
    @Override
    public int getPanelContainerId() {
        return 0;
    }

    /** The end of the day's recordings leaves the chosen span as it is. */
    @Override
    public void onPlaybackFinished() {
    }

    private void onDownloadBeanChanged(DownloadBean a1) {
        // Branches on the download status from the view model. Status 6 shows an error dialog, 2
        // shows the exporting view with the reported progress, 5 completes the export, and other
        // values are ignored.
        switch (a1.getStatus()) {
            case 6:
                // A fail reason of -17 gets its own path message with an empty description; any
                // other reason gets the generic title and content.
                if (a1.getFailReason() == -17) {
                    showErrorDialog(getString(R.string.record_download_export_path_error), "");
                } else {
                    showErrorDialog(getString(R.string.record_download_export_failed_title), getString(R.string.record_download_export_failed_content));
                }
                break;

            case 2:
                // switchPlayState ignores repeats, so later status-2 reports only move the
                // progress bar.
                switchPlayState(PlayState.STATE_EXPORTING);
                exportProgressButton.setProgress(a1.getProcess(), true);
                break;

            case 5:
                exportProgressButton.setProgress(100f, true);
                // The path is stored before the state switch because showExportFinishedState reads
                // exportedFilePath to create the local player. openFile then asks the album
                // service to scan the file.
                exportedFilePath = a1.getTargetPath();
                switchPlayState(PlayState.STATE_EXPORT_FINISH);
                openFile(exportedFilePath);
                break;

            default:
                break;
        }
    }

    /**
     * A null or empty path skips the media-scan request.
     */
    public void openFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ServiceLocator.INSTANCE.getAlbumService().notifyMediaScan(path, 1);
    }

    /**
     * Opens the playback screen through the ARouter PlayService with this screen's device, channel
     * and group IDs, list type, video configs and currentFrameTime.
     */
    public void goToPlayback() {
        DeviceInfo2 deviceInfo = getDeviceInfo();
        ARouter.getInstance().navigation(PlayService.class).startPlaybackActivity(this, getViewModel().getDeviceIDs(),
                getViewModel().getChannelIDs(),
                getViewModel().getGroupIDs(),
                currentFrameTime,
                getViewModel().getCurrentListType(),
                true,
                getViewModel().getVideoConfig(),
                previewConfig,
                false,
                deviceInfo.isSupportFishEye(), getViewModel().getEntranceType()
        );
    }

    /**
     * super.onBackPressed is not called here. During export, back asks before stopping; during
     * upload, it freezes the progress animation and asks; in any other state it opens the playback
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (playState == PlayState.STATE_EXPORTING) {
            showStopExportDialog();
        } else if (playState == PlayState.STATE_UPLOADING) {
            cancelExportOrUpload();
        } else {
            goToPlayback();
        }
    }


    @Override
    public int onGetNoStreamResource(VideoCellView view) {
        return R.string.record_download_no_stream;
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        if (v.getId() == R.id.export_cancel_tv) {
            if (playState == PlayState.STATE_EXPORTING) {
                showStopExportDialog();
            } else if (playState == PlayState.STATE_UPLOADING) {
                cancelExportOrUpload();
            }
        } else if (v.getId() == R.id.service_tv) {
            if (playState == PlayState.STATE_UPLOAD_FINISH) {
                HashMap<String, String> exitFrom = new HashMap<>();
                DataRecordUtils.INSTANCE
                        .trackEntranceClick(getString(R.string.record_download_track_upload_finish_service), this, exitFrom);
                ServiceLocator.INSTANCE.getServiceService().openCloudHelp(this);
            } else {
                ServiceLocator.INSTANCE.getAlbumService().startAlbumActivity(this, 0);
            }

        } else if (v.getId() == R.id.back_tv) {
            goToPlayback();
        } else if (v.getId() == R.id.title_bar_right_tv) {
            if (playState == PlayState.STATE_EXPORT_FINISH
                    || playState == PlayState.STATE_UPLOAD_FINISH) {
                goToPlayback();
            }
        } else if (v.getId() == R.id.download_tv) {
            int cloudDeviceIndex = getCurrentCellIndex();
            // The current channel is stopped before the span is measured, whichever dialog or path
            // follows.
            getViewModel().stop(new int[]{cloudDeviceIndex});

            // Durations are in seconds. 0 or less shows a no-selection toast, more than 600 shows
            // the ten-minute warning (601 warns, 600 passes), and anything else goes on to upload
            // or export.
            lastClickTime = calcSelectedDuration();
            if (lastClickTime <= 0) {
                showToast(getString(R.string.record_download_no_record_selected));
            } else if (lastClickTime > 10 * 60) {
                showTenMinuteWarning();
            } else {
                // When upload is allowed the user chooses between cloud and phone in a dialog;
                // otherwise the span is exported to the phone at once.
                if (getViewModel().isUploadAllowed()) {
                    showSelectTagDialog();
                } else {
                    exportSelectedRecords();
                }
            }
        } else if (v.getId() == R.id.play_check_box) {
            onPlayPauseClicked(getViewModel().getChannelId(getCurrentCellIndex()));
        } else if (v.getId() == R.id.drag_guide_layout) {
            dismissGuide("spk_record_download_drag_marquee_guide", true, dragGuideView,
                    findViewById(R.id.drag_guide_content_layout));
        } else if (v.getId() == R.id.space_tips_btn) {
            // The tag request's completion arrives through getTagsLoadedLiveData, whose observer
            // opens the tag dialog.
            getViewModel().loadDalraNiaTags(false, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery redirects, onCreate returns before super.onCreate, and onDestroy checks
        // the same flag.
        isJumpedToLogin = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isJumpedToLogin) return;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Returns early when restoreActivityState reports true for the recorded flag; otherwise
        // the base teardown runs before the local player is released.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isJumpedToLogin)) return;
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        // Auto-play is enabled only while the user is selecting, so returning during export,
        // upload or a finished view does not restart channel playback.
        getViewModel().setAutoPlay(playState == PlayState.STATE_SELECT_RECORD);
        super.onResume();
        if (mediaPlayer != null) {
            mediaPlayer.resume();
        }
    }

    @Override
    public void onStart() {
        // onStart and onStop drive setPlayerPlaying, which touches the local player only once an
        // exported file exists.
        super.onStart();
        setPlayerPlaying(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        setPlayerPlaying(false);
    }


    /**
     * Dialog for missing cloud space. Both the message and the secondary button label come from
     * the caller's resource IDs, so one method serves the space-full, space-low and upload-space
     * cases.
     */
    public final void showNoCloudStorageDialog(int contentId, int buttonId) {
        TipsDialog.newInstance(
                getString(contentId),
                "",
                false, false
        ).addButton(
                2, getString(R.string.record_download_expand_dalra_nia), R.color.theme_color
        ).addButton(
                1, getString(buttonId)
        ).setOnClickListener(
                new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int type, TipsDialog dialog) {
                        dialog.dismiss();
                        // Any button returns the screen to selecting. Type 2 is the first button
                        // added, the highlighted one, which also records the entry click and opens
                        // cloud help.
                        switchPlayState(PlayState.STATE_SELECT_RECORD);
                        if (type == 2) {
                            HashMap<String, String> exitFrom = new HashMap<>();
                            String deviceType = getString(getViewModel().getSelectedDevice().isNVR()
                                    ? R.string.record_download_track_nvr_cloud_help : R.string.record_download_track_ipc_cloud_help);
                            DataRecordUtils.INSTANCE
                                    .trackEntranceClick(deviceType, RecordDownloadActivity.this,
                                            exitFrom);
                            ServiceLocator.INSTANCE.getServiceService()
                                    .openCloudHelp(RecordDownloadActivity.this);
                        }
                    }
                }
        ).show(getSupportFragmentManager(), "no_cloud_storage_space");
    }

    /**
     * 提示开通云存储，确认后跳转到购买或开通页面
     */
    public final void showEnableCloudStorageDialog() {

        // The second button's label and its action both depend on isNightVisionEnabled: the
        // purchase page for the device and channel when true, otherwise the cloud plan list, each
        // with its own tracking event. Cancel only dismisses.
        TipsDialog.newInstance(
                        getString(R.string.record_download_enable_cloud_storage_title),
                        buildCloudStorageLinkText(getString(R.string.record_download_cloud_storage_tip)),
                        false, false
                ).addButton(
                        2, getString(getDeviceInfo().isNightVisionEnabled()
                                ? R.string.record_download_purchase_dalra_nia : R.string.record_download_enable_cloud_storage),
                        R.color.theme_color
                ).addButton(
                        1, getString(R.string.common_cancel)
                )
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int type, TipsDialog dialog) {
                        dialog.dismiss();
                        if (type == 2) {
                            if (getDeviceInfo().isNightVisionEnabled()) {
                                String currentTab = getString(R.string.record_download_track_purchase_dalra_nia_button);
                                getViewModel().recordDataEvent(currentTab, RecordDownloadActivity.this,
                                        null);
                                ServiceLocator.INSTANCE.getServiceService()
                                        .gotoCloudStorageBuy(RecordDownloadActivity.this,
                                                getDeviceInfo().getCloudDeviceID(),
                                                getDeviceInfo().getChannelID(), 0, false);
                            } else {
                                HashMap<String, String> exitFrom = new HashMap<>();
                                String deviceType = getString(getViewModel().getSelectedDevice().isNVR()
                                        ? R.string.record_download_track_nvr_cloud_enable : R.string.record_download_track_ipc_cloud_enable);
                                DataRecordUtils.INSTANCE
                                        .trackEntranceClick(deviceType, RecordDownloadActivity.this,
                                                exitFrom);
                                ServiceLocator.INSTANCE.getServiceService()
                                        .openCloudPlanList(RecordDownloadActivity.this);
                            }
                        }
                    }
                }).show(getSupportFragmentManager(), "enable_cloud_storage");
    }

    /**
     * Finds the first occurrence of the link string in the tip text; when it is missing, the text
     * comes back without a span. The span covers exactly the link characters, and its click
     * follows the same isNightVisionEnabled split as the dialog button but opens cloud help on the
     * false side.
     */
    public SpannableString buildCloudStorageLinkText(String tipText) {
        SpannableString cloudStorageLinkText;
        String link = getString(R.string.record_download_cloud_storage_link);
        int linkIndex = tipText.indexOf(link);
        int linkColor = ContextCompat.getColor(getBaseContext(), R.color.theme_color);
        cloudStorageLinkText = new SpannableString(tipText);
        if (linkIndex != -1) {
            ClickableSpan tipClickSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (getDeviceInfo().isNightVisionEnabled()) {
                        String currentTab = getString(R.string.record_download_track_purchase_dalra_nia_link);
                        getViewModel().recordDataEvent(currentTab,
                                RecordDownloadActivity.this, null);
                        ServiceLocator.INSTANCE.getServiceService()
                                .gotoCloudStorageBuy(RecordDownloadActivity.this,
                                        getDeviceInfo().getCloudDeviceID(),
                                        getDeviceInfo().getChannelID(),
                                        0, false
                                );
                    } else {
                        HashMap<String, String> exitFrom = new HashMap<>();
                        String deviceType = getString(getViewModel().getSelectedDevice().isNVR()
                                ? R.string.record_download_track_nvr_cloud_help : R.string.record_download_track_ipc_cloud_help);
                        DataRecordUtils.INSTANCE
                                .trackEntranceClick(deviceType, RecordDownloadActivity.this,
                                        exitFrom);
                        ServiceLocator.INSTANCE.getServiceService()
                                .openCloudHelp(RecordDownloadActivity.this);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(linkColor);
                }
            };
            cloudStorageLinkText
                    .setSpan(tipClickSpan, linkIndex, linkIndex + link.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return cloudStorageLinkText;
    }

    @Override
    public void onVideoUTCTimeUpdate(long timestamp) {
    }

    @Override
    public void onVideoProgressUpdate(long progress, long total) {

    }

    @Override
    public void onVideoFinished(int cellIndex) {

    }

    /**
     * Reacts only to views from the local export player, and ignores all views while that player
     * is null. The scale mode is 1 for fish-eye, multi-sensor, corridor or sensor-channel devices
     * and 0 otherwise. The view replaces the container's children and fills it, since -1 is
     * MATCH_PARENT.
     */
    @Override
    public void onVideoViewAdd(TPTextureGLRenderView textureView, TPMediaPlayerV2 player,
                               int videoSource) {
        if (mediaPlayer == null || mediaPlayer != player) {
            return;
        }

        DeviceInfo2 deviceInfo = getDeviceInfo();
        if (fishEyeDisplayInfo != null
                || deviceInfo.isSupportMultiSensor()
                || deviceInfo.isSupportCorridor()
                || deviceInfo.getContainSensorChannel(deviceInfo.getChannelID())) {
            textureView.setScaleMode(1);
        } else {
            textureView.setScaleMode(0);
        }

        textureView.start();
        playerContainer.removeAllViews();
        playerContainer.addView(textureView, -1, -1);
    }

    @Override
    public void onVideoViewRemove() {
        releaseVideoView();
    }

    /**
     * The local player is touched only when it exists and an exported path is set. The view model
     * call runs in both directions whether or not that player exists.
     */
    public void setPlayerPlaying(boolean isPlaying) {
        boolean isPrepared = mediaPlayer != null && !TextUtils.isEmpty(exportedFilePath);
        if (isPlaying) {
            if (isPrepared) {
                mediaPlayer.play(false);
            }
            getViewModel().startSytaTo();
        } else {
            if (isPrepared) {
                mediaPlayer.pause();
            }
            getViewModel().togglePlayPause();
        }
    }

    /**
     * Setting the field back to null lets showExportFinishedState build a new player if an export
     * finishes again.
     */
    public final void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Returns when the container is empty or its first child is an ImageView. Otherwise the first
     * child is treated as a TPTextureGLRenderView and released from the container.
     */
    public final void releaseVideoView() {
        if (playerContainer.getChildAt(0) == null) {
            return;
        }
        if (playerContainer.getChildAt(0) instanceof ImageView) {
            return;
        }
        TPTextureGLRenderView renderView = (TPTextureGLRenderView) playerContainer.getChildAt(0);
        renderView.release(playerContainer);
    }

    /**
     * Truncates a millisecond timestamp to midnight in the calendar's time zone. Example:
     * 14:30:15.250 on a day becomes 00:00:00.000 of that same day.
     */
    public Calendar getDayStartCalendar(long timestamp) {
        Calendar calendar = TPTimeUtils.getCalendarInGMTByTimeZone();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * The earliest date is 1 January 2000. set keeps the current time of day, so the result is
     * passed through getDayStartCalendar to bring it to midnight before the comparison.
     */
    public final boolean isBeforeMinDate(long timestamp) {
        Calendar calendar = TPTimeUtils.getCalendarInGMTByTimeZone();
        calendar.set(Calendar.YEAR, 2000);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        long minDate = calendar.getTimeInMillis();
        minDate = getDayStartCalendar(minDate).getTimeInMillis();
        return timestamp < minDate;
    }

    /**
     * Both sides are cut to midnight first, so any time today counts as not after today, while any
     * time tomorrow does not.
     */
    public final boolean isNotAfterToday(long timestamp) {
        long currentTimestamp = TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis();
        currentTimestamp = getDayStartCalendar(currentTimestamp).getTimeInMillis();
        timestamp = getDayStartCalendar(timestamp).getTimeInMillis();
        return timestamp <= currentTimestamp;
    }

    /**
     * Removing the callback stops the self-reposting progress task. If nothing was ever posted,
     * nothing is removed.
     */
    public final void cancelProgressTask() {
        if (progressRunnable != null) {
            mainHandler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Absolute start and end in epoch seconds: reference day plus the offsets from
     * calcSelectedDuration. Example: offsets 3600 and 3900 on reference day D give D+3600 to
     * D+3900.
     */
    public final void exportSelectedRecords() {
        getViewModel().startDownload(timeAxisLayout.getReferenceDayInSeconds() + selectedStartOffset,
                timeAxisLayout.getReferenceDayInSeconds() + selectedEndOffset);
    }

    /**
     * The current bar value is saved before the animation stops, so choosing to continue in the
     * dialog resumes from the same point.
     */
    public final void cancelExportOrUpload() {
        exportProgress = exportProgressButton.getProgress();
        cancelProgressTask();
        showStopUploadDialog();
    }

    //根据视图切换调整影响控件的显隐反馈，并进行按钮的状态切换
    public final void showSelectRecordState() {
        // The title bar is hidden in this state and shown again by the export and upload views.
        TPViewUtils.setVisibility(View.GONE, exportStatusLayout,
                exportDoneLayout,
                cancelTextView,
                titleBar
        );
        TPViewUtils.setVisibility(View.VISIBLE, timeAxisLayout,
                videoPager,
                selectRecordLayout,
                dateText2
        );
        playerContainer.removeAllViews();
        playbackRenderView.cancelZoom();
        playbackRenderView.start();
    }


    /**
     * Replaces the title bar content with a centered title, shows the progress layout and the
     * cancel text, hides the axis and selection controls, and resets the bar to 0.
     */
    public final void showExportingState(int titleId, int hintId) {
        titleBar
                .updateLeftText(null)
                .updateLeftImage(0, null)
                .updateRightText(null)
                .updateCenterText(getResources().getString(titleId))
                .updateCenterImageVisible(false);

        TPViewUtils.setText(exportingHintText, hintId);
        TPViewUtils.setVisibility(View.VISIBLE, exportStatusLayout, exportProgressLayout,
                cancelTextView,
                titleBar
        );
        TPViewUtils.setVisibility(View.GONE, findViewById(R.id.player_container_layout));
        TPViewUtils
                .setVisibility(View.GONE, exportFinishLayout, exportDoneLayout, timeAxisLayout,
                        videoPager,
                        selectRecordLayout, dateText2
                );
        exportProgressButton.setProgress(0f, true);
        playerContainer.removeAllViews();
        playbackRenderView.cancelZoom();
        playbackRenderView.start();
        // switchPlayState calls this only for the two in-progress states, so the else branch runs
        // on those paths. It creates a fresh VideoCellView with videoCellCallback at index 0 of
        // the container; setCellRenderView attaches the view model's render view when it arrives.
        if (playState == PlayState.STATE_EXPORT_FINISH) {
            playerContainer.addView(playbackRenderView, -1, -1);
        } else {
            videoCellView = new VideoCellView(this, true, 0,
                    videoCellCallback);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            videoCellView.setLayoutParams(params);
            playerContainer.addView(videoCellView, 0);
        }
    }

    /**
     * Shows the finished layout with a Done button that onClick handles. The axis, pager and date
     * are made INVISIBLE rather than GONE.
     */
    public final void showExportFinishedState(int titleId, int hintId) {
        titleBar
                .updateLeftText(null)
                .updateLeftImage(0, null)
                .updateRightText(getString(R.string.common_done),
                        ContextCompat.getColor(this, R.color.theme_color),
                        this)
                .updateCenterText(getResources().getString(titleId))
                .updateCenterImageVisible(false);
        TPViewUtils.setText(finishedHintText, hintId);

        TPViewUtils.setVisibility(View.VISIBLE, exportStatusLayout, exportFinishLayout,
                exportDoneLayout,
                titleBar);
        TPViewUtils.setVisibility(View.VISIBLE, findViewById(R.id.player_container_layout));
        TPViewUtils
                .setVisibility(View.INVISIBLE, timeAxisLayout,
                        cancelTextView, videoPager,
                        dateText2);
        TPViewUtils.setVisibility(View.GONE, exportProgressLayout);
        // After an export with a known path, the container is cleared and the file is played
        // locally; the player is created only when the field is null. The fish-eye info is applied
        // to it, and its own touch handling is turned off.
        if (playState == PlayState.STATE_EXPORT_FINISH
                && !TextUtils.isEmpty(exportedFilePath)) {
            playerContainer.removeAllViews();
            if (mediaPlayer == null) {
                mediaPlayer = new TPMediaPlayerV2(this, this, true);
                mediaPlayer.setDataSourceUri(exportedFilePath, 1, true, -1);
                mediaPlayer
                        .setRenderHandle(-1, new int[]{-1},
                                new long[]{TPRenderManager.createRenderHandle()});
                mediaPlayer.setRepeatMode(true, 1000);
            }
            if (fishEyeDisplayInfo != null) {
                mediaPlayer.setDisplayInfo(fishEyeDisplayInfo);
            }
            mediaPlayer.setIfHandleTouchEvent(false);

            mediaPlayer.play(false);
        } else if (playState == PlayState.STATE_UPLOAD_FINISH) {
            TPViewUtils.setVisibility(View.VISIBLE, findViewById(R.id.space_tips_layout));
            getViewModel().clearCloudCache();
            getViewModel().queryCloudEvent();
        }
    }

    /**
     * Setting the same state again does nothing. playState is assigned before the show method runs
     * because showExportingState and showExportFinishedState branch on it; without that, an export
     * finish would not build the local player.
     */
    public final void switchPlayState(PlayState newState) {
        if (playState == newState) {
            return;
        }

        playState = newState;
        switch (playState) {
            case STATE_SELECT_RECORD:
                showSelectRecordState();
                break;

            case STATE_EXPORTING:
                showExportingState(R.string.record_download_export_title, R.string.record_download_exporting_hint);
                break;

            case STATE_EXPORT_FINISH:
                showExportFinishedState(R.string.record_download_export_title, R.string.record_download_export_finished_hint);
                break;

            case STATE_UPLOADING:
                showExportingState(R.string.record_download_upload_title, R.string.record_download_uploading_hint);
                break;

            case STATE_UPLOAD_FINISH:
                showExportFinishedState(R.string.record_download_upload_title, R.string.record_download_upload_finished_hint);
                break;

            default:
                break;
        }
    }

    /**
     * Runs when the day's events are ready. Channel 0's list is taken, currentFrameTime is raised
     * to the selected start, loading indicators are hidden, and the day window is shifted by the
     * stored direction. The axis is then set to that one day before the ranges are redrawn, since
     * updateRecordTimes positions against dayStartSeconds.
     */
    public final void onSearchFinished() {
        searchVideoItems = getViewModel().getChannelVideoList(0);

        long videoStart = getViewModel().getSelectedStartTime() * 1000L;
        if (currentFrameTime < videoStart) {
            currentFrameTime = videoStart;
        }
        resetRecordNavigation();
        if (recordNavDirection == 1) {
            dayStartSeconds = dayStartSeconds - 24 * 60 * 60;
            dayEndSeconds = dayEndSeconds - 24 * 60 * 60;
        } else if (recordNavDirection == 2) {
            dayStartSeconds = dayStartSeconds + 24 * 60 * 60;
            dayEndSeconds = dayEndSeconds + 24 * 60 * 60;
        }
        disableLeftLoadMore();
        disableRightLoadMore();

        timeAxisLayout.setRecordDays(1);
        timeAxisLayout.setReferenceDayInSeconds(dayStartSeconds);
        updateRecordTimes(searchVideoItems, false);
    }

    // 搜索录像失败时重置方向标识，并禁止时间轴加载前后一天
    public final void onSearchFailed() {
        // resetRecordNavigation reads recordNavDirection, so the direction is cleared only after
        // it has run.
        resetRecordNavigation();
        showToast(getString(R.string.record_download_search_record_failed));
        disableLeftLoadMore();
        disableRightLoadMore();
        recordNavDirection = 0;
    }

    // 结束时间轴向左或向右的加载状态
    public final void resetRecordNavigation() {
        // Direction 1 hides the left loading view and 2 hides the right one; 0 leaves both as they
        // are.
        if (recordNavDirection == 1) {
            timeAxisLayout.hideLeftLoading();
        } else if (recordNavDirection == 2) {
            timeAxisLayout.hideRightLoading();
        }
    }

    /**
     * Failure is reported through the event-info stream and success through searchingLive, so the
     * two handlers cover both outcomes.
     */
    private void observeSearchStatus() {
        getViewModel().getEventInfoLive().observe(this, status -> onSearchVideoStatusChanged(status));
        // The day's events are analyzed after the search ends; searchingLive turns true once they
        // are in the view model's cache.
        getViewModel().getSearchingLive().observe(this, analyzed -> {
            if (analyzed) {
                onSearchFinished();
            }
        });
    }

    /**
     * Forwards each download result to onDownloadBeanChanged.
     */
    public final void observeExportResult() {
        getViewModel().getDownloadResult().observe(this, bean -> onDownloadBeanChanged(bean));
    }

    /**
     * Despite the name, this follows getUploadLoading; a true value opens the enable-cloud-storage
     * dialog.
     */
    public final void observeVideoCellChange() {
        getViewModel().getUploadLoading().observe(this, ready -> onCloudReadyChanged(ready));
    }

    /**
     * Despite the name, this follows getRemainingSpaceData, whose value decides in
     * onReferenceTimeChanged whether the upload starts.
     */
    public final void observeRecordTimeChange() {
        getViewModel().getRemainingSpaceData().observe(this, time -> onReferenceTimeChanged(time));
    }

    /**
     * A true value from getUploadSucceeded switches the screen into the uploading view.
     */
    public final void observeUploadState() {
        getViewModel().getUploadSucceeded().observe(this, uploading -> onUploadingChanged(uploading));
    }

    /**
     * Values from getUploadTaskIdData drive the progress animation, and a zero value shows the
     * space-full dialog.
     */
    public final void observeExportProgress() {
        getViewModel().getUploadTaskIdData().observe(this, value -> onExportProgressChanged(value));
    }

    /**
     * Final upload outcomes arrive here and map to the finished view or to one of the dialogs.
     */
    public final void observeExportStatus() {
        getViewModel().getUploadStatusData().observe(this, status -> onUploadStatusChanged(status));
    }

    /**
     * Render views from the view model are stored and attached to the current VideoCellView.
     */
    public final void observeVideoCellView() {
        getViewModel().getVideoView().observe(this, renderView -> setCellRenderView(renderView));
    }

    /**
     * Player status updates refresh the VideoCellView's status overlay while one exists.
     */
    public final void observeVideoStatus() {
        getViewModel().getPlayerStatusData().observe(this, status -> onPlayerStatusChanged(status));
    }

    /**
     * Tag list updates refresh the tag adapter and may preselect the tag the view model holds.
     */
    public final void observeTagList() {
        getViewModel().getDalraNiaTagsLiveData().observe(this, value -> onTagListChanged(value));
    }

    /**
     * Any value on this stream opens the tag dialog; the value itself is not checked.
     */
    public final void observeSelectTagState() {
        getViewModel().getTagsLoadedLiveData().observe(this, value -> onTagDialogStateChanged(value));
    }

    @Override
    public RecordDownloadBinding createBinding() {
        return RecordDownloadBinding.inflate(getLayoutInflater());
    }

    /**
     * ViewModelProvider returns the same view model for this owner across configuration changes;
     * setDataSource is called on it each time with the app's UUID.
     */
    @Override
    public RecordDownloadViewModel createViewModel() {
        RecordDownloadViewModel vm = new ViewModelProvider(this,
                new RecordDownloadViewModel.Factory()).get(RecordDownloadViewModel.class);
        vm.setDataSource(CommonHelper.getOrCreateUuid(getApplication()));
        return vm;
    }

    /**
     * Acts only while isFirstLoad is true. With H as half the axis width in seconds, a frame
     * within H after midnight selects from midnight+H and puts the view at 0. A frame at or after
     * the last H of the day scrolls to the end and selects up to it, or uses the default range
     * within the last 120 seconds. Otherwise the selection is centred and the view starts 60
     * seconds past the frame minus H.
     */
    public void updateTimeAxisPosition() {
        if (isFirstLoad) {
            halfScreenStartTime = dayStartSeconds + timeAxisLayout.getSecondsOfHalfScreenWidth();
            leftLimitTime = dayEndSeconds - timeAxisLayout.getSecondsOfHalfScreenWidth();
            rightLimitTime = dayEndSeconds - 2 * 60;
            // Example with H = 1800: a frame at 00:10 (600 s) selects from 1800 s. A frame at
            // 23:50 (85800 s) lies past 84600, so the view starts at 82800 and, being before
            // 86280, selects 84600 to 85800. A noon frame (43200 s) starts the view at 41460.
            if ((currentFrameTime / 1000) <= halfScreenStartTime) {
                timeAxisLayout.selectTimeRange(halfScreenStartTime, currentFrameTime / 1000);
                timeAxisLayout.setCurrentTime(0);
            } else if ((currentFrameTime / 1000) >= leftLimitTime) {
                timeAxisLayout.setCurrentTime((int) (leftLimitTime - dayStartSeconds
                        - timeAxisLayout.getSecondsOfHalfScreenWidth()));
                if ((currentFrameTime / 1000) < rightLimitTime) {
                    timeAxisLayout.selectTimeRange(leftLimitTime, currentFrameTime / 1000);
                } else {
                    timeAxisLayout.selectDefaultRange();
                }
            } else {
                timeAxisLayout.centerSelection();
                timeAxisLayout.setCurrentTime((int) (currentFrameTime / 1000 + 60 - dayStartSeconds
                        - timeAxisLayout.getSecondsOfHalfScreenWidth()));
            }
            // Reports the new boundaries to the axis, and its listener callbacks may then restart
            // playback at the cursor.
            timeAxisLayout.onBoundaryChanged();
        }
    }


    /**
     * Confirming returns to selecting and restarts all channels at the stored playback time before
     * the dialog closes.
     */
    public final void showErrorDialog(String content, String desc) {
        TipsDialog.newInstance(
                        content,
                        desc,
                        false, false
                ).addButton(
                        2, getString(R.string.record_download_i_know), R.color.theme_color
                )
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int type, TipsDialog dialog) {
                        switchPlayState(PlayState.STATE_SELECT_RECORD);
                        getViewModel().playAllChannels(
                                getViewModel().getPlaybackTime()
                        );
                        dialog.dismiss();
                    }
                })
                .show(getSupportFragmentManager(), TAG118);
    }

    /**
     * Unlike showErrorDialog, confirming here only returns to selecting and does not restart the
     * channels.
     */
    public final void showExportFailedDialog() {
        TipsDialog.newInstance(
                        getString(R.string.record_download_upload_error),
                        null,
                        false, false
                ).addButton(
                        2, getString(R.string.record_download_i_know)
                )
                .setOnClickListener((type, dialog) -> {
                    onErrorDialogConfirm(type, dialog);
                })
                .show(getSupportFragmentManager(), TAG118);
    }

    private void onErrorDialogConfirm(int type, TipsDialog dialog) {
        dialog.dismiss();
        switchPlayState(PlayState.STATE_SELECT_RECORD);
    }

    /**
     * 用当天的事件数据刷新时间轴上的录像时间段。
     *
     * @param list         搜索到的录像列表
     * @param isClickRight 为true时把时间轴定位到最早的录像处
     */
    public void updateRecordTimes(List<PlaybackSearchVideoItemInfo> list,
                                  boolean isClickRight) {
        // The ranges are rebuilt from the cached analysis for channel 0, not from the list
        // argument.
        recordRanges.clear();
        PlaybackBaseViewModel.AnalyzedEventsResult eventsResult = getViewModel().getEventsCache().getEventInfo();
        ArrayList<int[]> motionDetectTimes = eventsResult.getLists(0, IPCAppBaseConstants.DetectionType.MOTION);
        ArrayList<int[]> recordTimes = eventsResult.getLists(0, IPCAppBaseConstants.DetectionType.TIMING);
        ArrayList<int[]> humanDetectTimes = eventsResult.getLists(0, IPCAppBaseConstants.DetectionType.HUMAN);
        ArrayList<int[]> carDetectTimes = eventsResult.getLists(0, IPCAppBaseConstants.DetectionType.CAR);
        ArrayList<int[]> aovDetectTimes = eventsResult.getLists(0, IPCAppBaseConstants.DetectionType.AOV);
        ArrayList<int[]> lowFpsDetectTimes = eventsResult.getLists(0, IPCAppBaseConstants.DetectionType.LOW_FPS);

        recordRanges.addAll(eventsResult.getAllRecordList(0));

        // Old lines are cleared first; when all six lists are empty the axis stays bare, with no
        // time lines.
        timeAxisLayout.setState(RecordDelayTimeAxisLayout.LayoutState.DATA);
        timeAxisLayout.clearTimeLines();

        if (motionDetectTimes.size() + recordTimes.size() + humanDetectTimes.size() + carDetectTimes.size() + aovDetectTimes.size() + lowFpsDetectTimes.size() != 0) {
            timeAxisLayout.setMotionDetectTimes(motionDetectTimes);
            timeAxisLayout.setRecordTimes(recordTimes);
            timeAxisLayout.setHumanDetectTimes(humanDetectTimes);
            timeAxisLayout.setCarDetectTimes(carDetectTimes);
            timeAxisLayout.setAOVDetectTimes(aovDetectTimes);
            timeAxisLayout.setLowFPSDetectTimes(lowFpsDetectTimes);
        }
        // Positioning runs after drawing, and it does something only while isFirstLoad is true.
        updateTimeAxisPosition();

        if (isClickRight) {
            int maxMotionRecordDuration = getViewModel().getMaxRecordDuration(motionDetectTimes);
            int maxRecordTimesDuration = getViewModel().getMaxRecordDuration(recordTimes);
            int maxHumanRecordDuration = getViewModel().getMaxRecordDuration(humanDetectTimes);
            int maxCarRecordDuration = getViewModel().getMaxRecordDuration(carDetectTimes);
            int maxAovRecordDuration = getViewModel().getMaxRecordDuration(aovDetectTimes);
            int maxLowFpsDetectTimes = getViewModel().getMaxRecordDuration(lowFpsDetectTimes);
            // Takes the smallest of the six getMaxRecordDuration results, adds dayStartSeconds,
            // and passes that to setCurrentTime.
            int maxRecordDuration = Math
                    .min(maxMotionRecordDuration,
                            Math.min(maxRecordTimesDuration,
                                    Math.min(maxHumanRecordDuration,
                                            Math.min(maxCarRecordDuration, Math.min(maxAovRecordDuration, maxLowFpsDetectTimes)))));
            {
                long currentTime = maxRecordDuration + dayStartSeconds;
                timeAxisLayout.setCurrentTime((int) currentTime);
            }
        }
    }

    /**
     * Only status 2 is handled here, and only a non-zero finish reason leads to onSearchFailed;
     * other statuses are just logged.
     */
    private void onSearchVideoStatusChanged(PlaybackBaseViewModel.SearchVideoUIModel status) {
        TPLog.d(TAG118, "#### SearchVideoStatusChange, status:" + status.getStatus());
        if (status.getStatus() == 2) {
            TPLog.d(TAG118,
                    "#### SearchVideoFinishReason: " + status.getFinishReason());
            // A finish reason of 0 counts as success (the events then come through
            // searchingLive). Any other reason reports failure.
            if (status.getFinishReason() != 0) {
                onSearchFailed();
            }
        }
    }

    /**
     * Type 1, continue, only dismisses, so the export keeps running. Type 2 cancels the download,
     * restarts the channels at the stored time, detaches playbackRenderView, and then returns to
     * selecting.
     */
    public final void showStopExportDialog() {
        TipsDialog.newInstance(
                        getString(R.string.record_download_stop_export_title),
                        "",
                        false,
                        false
                ).addButton(
                        1,
                        getString(R.string.record_download_continue_export),
                        R.color.record_download_text_color_primary
                ).addButton(
                        2,
                        getString(R.string.record_download_stop_export),
                        R.color.record_download_text_color_warning
                ).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int type, TipsDialog dialog) {
                        dialog.dismiss();
                        if (type == 2) {
                            getViewModel().cancelDownload();
                            getViewModel().playAllChannels(
                                    getViewModel().getPlaybackTime()
                            );
                            playerContainer.removeView(playbackRenderView);
                            switchPlayState(PlayState.STATE_SELECT_RECORD);
                        }
                    }
                }).show(getSupportFragmentManager(), TAG118);
    }

    /**
     * Type 2 calls getUploadedFiles, restarts the channels, removes the cell render view and
     * returns to selecting. Type 1 resumes the animation from the saved exportProgress at the last
     * pace, unless no non-zero pace has arrived yet, in which case the bar stays frozen.
     */
    public final void showStopUploadDialog() {
        TipsDialog.newInstance(
                        getString(R.string.record_download_stop_upload_title),
                        "",
                        false,
                        false
                ).addButton(
                        1,
                        getString(R.string.record_download_continue_upload),
                        R.color.record_download_text_color_primary
                ).addButton(
                        2,
                        getString(R.string.record_download_stop_upload),
                        R.color.record_download_text_color_warning
                ).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int type, TipsDialog dialog) {
                        dialog.dismiss();
                        if (type == 2) {
                            getViewModel().getUploadedFiles();
                            getViewModel().playAllChannels(
                                    getViewModel().getPlaybackTime()
                            );
                            playerContainer.removeView(videoCellRenderView);
                            switchPlayState(PlayState.STATE_SELECT_RECORD);
                        } else if (type == 1) {
                            // 继续上传进度动画
                            if (lastProgressValue == 0) {
                                return;
                            }
                            animateExportProgress(lastProgressValue, exportProgress);
                        }
                    }
                }).show(getSupportFragmentManager(), TAG118);
    }

    /**
     * The dialog is built once and cached in tagSelectDialog, with a storage key per account for
     * the last chosen tag IDs. Reopening it clears the adapter's selection instead of rebuilding
     * the layout.
     */
    private void showDalraNiaTagDialog() {
        if (tagSelectDialog == null) {
            String accountId = ServiceLocator.INSTANCE.getAccountService().getAccountId();
            String dalraNiaTagKey = String.format("account%s_cloud_space_tag_last_selected",
                    accountId);

            tagSelectDialog = CustomLayoutDialog.init()
                    .setLayoutId(R.layout.record_download_dalra_nia_tag_dialog)
                    .setConvertViewHolder((holder, dialog) -> {
                        bindTagSelectView(dalraNiaTagKey, holder, dialog);
                    });
        } else {
            if (tagAdapter != null) {
                tagAdapter.setSelectedTagIds(new ArrayList<Long>());
            }
        }
        tagSelectDialog.setShowBottom(true)
                .setDimAmount(0.3f);

        DialogManagerKt.showByManager(tagSelectDialog, this,
                getSupportFragmentManager(), "select_cloud_space_tag_dialog_tag", false);
    }

    /**
     * Wires the close, confirm and add buttons, then creates a fresh CloudTagAdapter. The adapter
     * gets the current tag list and the stored selection, filtered to IDs still present.
     */
    private void bindTagSelectView(String dalraNiaTagKey, CustomLayoutDialogViewHolder holder,
                                   BaseCustomLayoutDialog dialog) {
        holder.setOnClickListener(R.id.tag_dialog_close_iv, this::dismissTagDialog);
        holder.setOnClickListener(R.id.tag_dialog_confirm_tv, v -> saveSelectedTags(dalraNiaTagKey, v));
        holder.setOnClickListener(R.id.tag_dialog_add_tv, this::onAddTagClicked);
        tagAdapter = new CloudTagAdapter(this, R.layout.record_download_tag_list_item);
        tagAdapter.setCallback(new CloudTagAdapter.SelectionListener() {
            @Override
            public void onDataChanged() {
                ConstraintLayout parent = holder.getView(R.id.tag_dialog_list_layout);
                if (parent.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent.getLayoutParams();
                    // The list area is 80 dp tall when there are no tags and 36 dp otherwise; the
                    // change applies only when the parent uses LinearLayout params.
                    params.height = TPScreenUtils.dp2px(tagAdapter.getItemCount() == 0 ? 80 : 36);
                    parent.setLayoutParams(params);
                }
                // Add is hidden once the count plus 2 reaches the service's maximum. With a
                // maximum of 10, 8 tags hide it and 7 show it.
                TPViewUtils.setVisibility(
                        tagAdapter.getItemCount() + 2 >= ServiceLocator.INSTANCE.getFileListService().getMaxTagCount() ?
                                View.GONE : View.VISIBLE,
                        holder.getView(R.id.tag_dialog_add_tv));
            }

            @Override
            public void onSelectionChanged() {
                // Confirm is enabled only while at least one tag is selected.
                TPViewUtils.setEnabled(!tagAdapter.getSelectedTagIds().isEmpty(),
                        holder.getView(R.id.tag_dialog_confirm_tv));
            }
        });

        ArrayList<DalraNiaTagInfo> data =
                getViewModel().getDalraNiaTagsLiveData()
                        .getValue();
        tagAdapter.setData(data);
        String selectTags = SPUtils
                .getString(this, dalraNiaTagKey, "");
        // The stored JSON list of IDs is parsed with Gson. When either the stored list or the tag
        // data is null, the selection starts empty.
        ArrayList<Long> tagIds = TPGson.fromJson(selectTags, new TypeToken<ArrayList<Long>>() {
        }.getType());
        if (data != null && tagIds != null) {//检查ID的可用性
            ArrayList<Long> newTagIds = new ArrayList<>();
            for (DalraNiaTagInfo info : data) {
                newTagIds.add(info.getTagId());
            }
            // Example: stored [1, 2, 5] with current tags [1, 2, 3] leaves [1, 2] selected.
            tagIds.retainAll(newTagIds);
            tagAdapter.setSelectedTagIds(tagIds);
        } else {
            tagAdapter.setSelectedTagIds(new ArrayList<>());
        }

        RecyclerView recyclerView = holder.getView(R.id.tag_dialog_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(tagAdapter);
    }

    private void dismissTagDialog(View v) {
        // 关闭弹窗
        tagSelectDialog.dismiss();
    }

    /**
     * The selection goes to the view model for the file, and the same list is stored as JSON under
     * the account key so the next dialog starts with it.
     */
    private void saveSelectedTags(String dalraNiaTagKey, View v) {
        tagSelectDialog.dismiss();
        if (tagAdapter != null) {
            ArrayList<Long> tagIds = tagAdapter.getSelectedTagIds();
            getViewModel().updateFileTags(tagIds);
            String tagIdJson = TPGson.toJson(tagIds);

            SPUtils.putString(this, dalraNiaTagKey, tagIdJson);
        }
    }

    private void onAddTagClicked(View v) {
        showAddTagDialog();
    }

    /**
     * Non-null names of the existing tags are handed to the add-tag dialog with the title and the
     * other fixed arguments.
     */
    private void showAddTagDialog() {
        ArrayList<DalraNiaTagInfo> spaceTags = getViewModel().getDalraNiaTagsLiveData()
                .getValue();
        ArrayList<String> tagNames = new ArrayList<>();
        if (spaceTags != null) {
            for (int i = 0; i < spaceTags.size(); i++) {
                String tagName = spaceTags.get(i).getTagName();
                if (tagName != null) {
                    tagNames.add(tagName);
                }
            }
        }
        CommonWithPicEditTextDialog.newWithTagList(getString(R.string.record_download_add_tag_title), false, false,
                        18, null, "", tagNames)
                .setOnConfirmClickListener(dialog -> onTagAdded(dialog))
                .show(getSupportFragmentManager(), "add_tag_dialog_tag");
    }

    /**
     * The entered text goes to the view model's createTag; the resulting list update arrives
     * through onTagListChanged.
     */
    private void onTagAdded(PicEditTextDialog dialog) {
        dialog.dismiss();
        getViewModel().createTag(dialog.getEditText().getText());
    }

    private void onTagDialogStateChanged(Boolean ready) {
        showDalraNiaTagDialog();
    }

    /**
     * When an adapter exists it gets the new list and preselects the view model's tag ID if one is
     * set. The tag ID is cleared in every case so it is applied at most once.
     */
    private void onTagListChanged(ArrayList<DalraNiaTagInfo> tags) {
        if (tagAdapter != null) {
            tagAdapter.setData(tags);
            if (getViewModel().getTagId() != null) {
                tagAdapter.addSelectedTag(getViewModel().getTagId());
            }
        }
        getViewModel().setTagId(null);
    }

    /**
     * A new bottom dialog is built on each call. Its three buttons lead to the cloud path, to a
     * phone export, or to a plain dismiss.
     */
    public final void showSelectTagDialog() {
        CustomLayoutDialog
                dialog = CustomLayoutDialog
                .init();
        dialog.setLayoutId(R.layout.record_download_save_record_dialog)
                .setConvertViewHolder(
                        (holder, customLayoutDialog) -> bindSelectTagDialogButtons(dialog, holder,
                                customLayoutDialog))
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .show(getSupportFragmentManager());
    }

    private void bindSelectTagDialogButtons(CustomLayoutDialog dialog,
                                            CustomLayoutDialogViewHolder holder,
                                            BaseCustomLayoutDialog customLayoutDialog) {
        holder.setOnClickListener(R.id.upload_to_cloud_tv, (v) -> {
            onClearSelectionConfirm(dialog, v);
        });
        holder.setOnClickListener(R.id.save_to_phone_tv, v -> {
            onExportConfirm(dialog, v);
        });
        holder.setOnClickListener(R.id.dialog_cancel_tv, (v) -> {
            dismissDialog(dialog, v);
        });
    }

    public static void dismissDialog(CustomLayoutDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Despite the name, this dismisses and asks the view model to check upload permission; the
     * result comes back through the upload observers.
     */
    private void onClearSelectionConfirm(CustomLayoutDialog dialog, View v) {
        dialog.dismiss();
        getViewModel().checkUploadPermission();
    }

    private void onExportConfirm(CustomLayoutDialog dialog, View v) {
        dialog.dismiss();
        exportSelectedRecords();
    }

    /**
     * Returns the recorded seconds inside the axis selection and stores the clamped span in the
     * offset fields. Example with merged ranges [100,200], [300,400], [500,600] and boundaries 150
     * and 550: indexes 0 and 2, offsets 150 and 550, and a duration of 50 + 50 + 100 = 200.
     */
    public final long calcSelectedDuration() {
        ArrayList<int[]> recordedTimeRanges = new ArrayList<>(mergeRecordRanges());
        long leftBoundaryTime = timeAxisLayout.getLeftBoundaryTime();
        long rightBoundaryTime = timeAxisLayout.getRightBoundaryTime();
        leftRangeIndex = -1;
        rightRangeIndex = -1;
        findLeftRangeIndex(recordedTimeRanges, leftBoundaryTime);
        findRightRangeIndex(recordedTimeRanges, rightBoundaryTime);
        // Returns 0 with the offsets unchanged when the left boundary is past every range, the
        // right boundary is before every range, or both fall in the same gap. Example: boundaries
        // 250 and 280 between [100,200] and [300,400] give left 1 and right 0.
        if (leftRangeIndex > rightRangeIndex || leftRangeIndex < 0
                || recordedTimeRanges.size() - 1 < rightRangeIndex) {
            return 0;
        }
        long duration = 0;
        int[] leftRangeTime = recordedTimeRanges.get(leftRangeIndex);
        int[] rightRangeTime = recordedTimeRanges.get(rightRangeIndex);

        // A boundary inside a range clips it; a boundary in a gap snaps to the range edge. With a
        // left boundary of 250 and the next range starting at 300, the start offset is 300.
        selectedStartOffset =
                leftRangeTime[0] < leftBoundaryTime ? leftBoundaryTime : leftRangeTime[0];
        selectedEndOffset =
                rightRangeTime[1] > rightBoundaryTime ? rightBoundaryTime : rightRangeTime[1];

        // Same-range case: range [100,200] with boundaries 120 and 180 gives min(min(100, 80),
        // min(80, 60)) = 60.
        if (leftRangeIndex == rightRangeIndex) {
            // 左右游标连同左右边界线在同一录像上的时长计算
            duration +=
                    Math.min(Math.min(leftRangeTime[1] - leftRangeTime[0],
                                    leftRangeTime[1] - leftBoundaryTime),
                            Math.min(rightBoundaryTime - rightRangeTime[0],
                                    rightBoundaryTime - leftBoundaryTime));
        } else {
            // The first range contributes its part from the left boundary, or all of it when the
            // boundary lies before it, and the last range contributes up to the right boundary in
            // the same way. The loop below adds every range strictly between them.
            duration += Math.min(leftRangeTime[1] - leftRangeTime[0],
                    leftRangeTime[1] - leftBoundaryTime);
            duration += Math.min(rightRangeTime[1] - rightRangeTime[0],
                    rightBoundaryTime - rightRangeTime[0]);
        }
        // 遍历左右游标中间的录像段时长和
        for (int i = leftRangeIndex + 1; i <= rightRangeIndex - 1; i++) {
            duration += (recordedTimeRanges.get(i)[1] - recordedTimeRanges.get(i)[0]);
        }
        return duration;
    }

    /**
     * The view is always stored, but it is attached only when a VideoCellView exists at that
     * moment.
     */
    private void setCellRenderView(TPTextureGLRenderView renderView) {
        videoCellRenderView = renderView;
        if (videoCellView != null) {
            videoCellView.setIsCellViewHasMargin(false);
            videoCellView.setVideoView(renderView);
        }
    }

    private void onCloudReadyChanged(Boolean ready) {
        if (ready) {
            showEnableCloudStorageDialog();
        }
    }

    /**
     * Values under the threshold show the space-low dialog. Otherwise the absolute start and end
     * (reference day plus the offsets) go to the view model, which then starts the upload.
     */
    private void onReferenceTimeChanged(Long timestamp) {
        // 剩余空间不足150MB
        boolean insufficient = timestamp < 157286400L;
        if (insufficient) {
            showNoCloudStorageDialog(R.string.record_download_dalra_nia_not_enough, R.string.record_download_not_now);
        } else {
            getViewModel().setStartTime(
                    timeAxisLayout.getReferenceDayInSeconds() + selectedStartOffset);
            getViewModel().setEndTime(
                    timeAxisLayout.getReferenceDayInSeconds() + selectedEndOffset);
            getViewModel().startUpload();
        }
    }

    /**
     * Only true switches to uploading; false is ignored.
     */
    private void onUploadingChanged(Boolean successful) {
        if (successful) {
            switchPlayState(PlayState.STATE_UPLOADING);
        }
    }

    /**
     * A non-zero value becomes the animation pace and starts the bar from 0, while zero shows the
     * space-full dialog instead.
     */
    private void onExportProgressChanged(Integer value) {
        if (value != 0) {
            lastProgressValue = value;
            animateExportProgress(value, 0);
        } else {
            showNoCloudStorageDialog(R.string.record_download_dalra_nia_full, R.string.record_download_not_now);
        }
    }

    /**
     * Advances the bar by 1 per tick with a delay of value / 100 milliseconds, or 10 ms when that
     * is 0. Example: 5000 gives 50 ms steps, about 5 s from 0 to 99. At 99 the task stops and asks
     * the view model for the upload status; the bar reaches 100 only through progressComplete.
     */
    public final void animateExportProgress(int value, float initialProgress) {
        exportProgressButton.setProgress(initialProgress, true);
        long interval = value / 100;
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                exportProgressButton.increaseProgressBy(1);

                if (exportProgressButton.getProgress() >= 99.f) {
                    getViewModel().requestUploadStatus();
                    cancelProgressTask();
                    return;
                }

                mainHandler.postDelayed(this, interval > 0 ? interval : 10);
            }
        };
        mainHandler.post(progressRunnable);
    }

    /**
     * Completion fills the bar and shows the upload-finished view. Insufficient space and the two
     * failure kinds open their dialogs, and other values are ignored.
     */
    private void onUploadStatusChanged(RecordDownloadViewModel.UploadStatus status) {
        switch (status) {
            case UPLOAD_STATUS_COMPLETED:
                exportProgressButton.progressComplete();
                switchPlayState(PlayState.STATE_UPLOAD_FINISH);
                break;

            case UPLOAD_STATUS_INSUFFICIENT:
                showNoCloudStorageDialog(R.string.record_download_upload_space_not_enough, R.string.record_download_not_now);
                break;

            case UPLOAD_STATUS_FAILED:
                showErrorDialog(getString(R.string.record_download_upload_failed_title), getString(R.string.record_download_upload_failed_content));
                break;

            case UPLOAD_STATUS_ERROR:
                showExportFailedDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Updates are dropped until showExportingState has created a VideoCellView.
     */
    private void onPlayerStatusChanged(IPCAppBaseConstants.PlayerAllStatus status) {
        if (videoCellView == null) {
            return;
        }
        videoCellView.updateStatusView(false, true, status);
    }

    /**
     * Connects the axis to this activity for time and loading callbacks, sets its zoom, places the
     * loading views and limits it to one day.
     */
    public void initTimeAxis() {
        timeAxisLayout = (RecordDelayTimeAxisLayout) findViewById(R.id.time_axis_layout);
        timeAxisLayout.setIOnTimeChangedListener(this);
        timeAxisLayout.setOnLoadingListener(this);
        timeAxisLayout.setZoomRatio(144.0F);
        timeAxisLayout.positionLoadingViews();
        timeAxisLayout.setRecordDays(1);
    }

    /**
     * Only dismisses, so the user stays in selection and can shorten the span.
     */
    public final void showTenMinuteWarning() {
        TipsDialog.newInstance(
                        getString(R.string.record_download_record_too_long),
                        "",
                        false, false
                ).addButton(
                        2, getString(R.string.record_download_i_know)
                )
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int type, TipsDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show(getSupportFragmentManager(), "ten_minute_waring");
    }

    /**
     * Most callbacks do nothing; the rest return fixed answers, apart from the display ratio,
     * which depends on the view model's event data.
     */
    public final void createVideoCellCallback() {
        videoCellCallback = new VideoCellView.CellCallback() {
            @Override
            public void goSdcardStatus() {

            }

            @Override
            public void onClickAddVideo(VideoCellView view) {

            }

            @Override
            public void onLongClick(VideoCellView view) {

            }

            @Override
            public void onLongClickUp(VideoCellView view) {

            }

            @Override
            public String getCustomProgressText(int progress) {
                return null;
            }

            @Override
            public void onSingleTouch(VideoCellView view, int x, int y, int timeOffset) {

            }

            @Override
            public void onDoubleClick(VideoCellView view, int x, int y) {

            }

            @Override
            public void onDoubleTouch(VideoCellView view, int left_x_1, int left_y_1, int right_x_1,
                                      int right_y_1, int timeOffset) {

            }

            @Override
            public boolean shouldShowMute() {
                return false;
            }

            @Override
            public boolean shouldShowRecordTime(VideoCellView view) {
                return false;
            }

            @Override
            public boolean onGetIfShowAddWhenNotOccupy() {
                return false;
            }

            @Override
            public void onShowOsd(VideoCellView view) {

            }

            @Override
            public void onShowLocator(VideoCellView view, float x, float y, float imageWidth,
                                      float imageHeight) {
            }

            @Override
            public void onDown(VideoCellView view) {

            }

            @Override
            public void onClickPlay(VideoCellView view) {

            }

            @Override
            public void onWakeUpFail() {

            }

            @Override
            public void onPlayByCellular(VideoCellView view) {

            }

            @Override
            public void onRetryClicked(VideoCellView view) {

            }

            @Override
            public void onWakeUpClick(VideoCellView view) {

            }

            @Override
            public void onAuth(VideoCellView view, int err) {

            }

            @Override
            public void buySdcard() {

            }

            @Override
            public void gotoSetPassword() {

            }

            @Override
            public void onLocatorTouchUp(VideoCellView view, DragableLocator locator, float offsetX,
                                         float offsetY) {

            }

            @Override
            public boolean onDrag(VideoCellView view, DragEvent event) {
                return false;
            }

            @Override
            public void onShowWakeUpHelp() {

            }

            @Override
            public void onFocusChange(VideoCellView view, boolean isFocused) {

            }

            @Override
            public void onClick(VideoCellView view, MotionEvent e) {

            }

            @Override
            public void onShowBlueTooth(VideoCellView view) {

            }

            @Override
            public void updateLensMaskInfo(VideoCellView view) {

            }

            @Override
            public void onLocatorTouchDown(VideoCellView view, DragableLocator locator, float x,
                                           float y) {

            }

            @Override
            public void onDeviceOffline(VideoCellView view, int errorCode) {

            }

            @Override
            public void gotoBuyFlow() {

            }

            @Override
            public void onShowNoSdcardLayout(VideoCellView view) {

            }

            @Override
            public void gotoOfflineHelp() {

            }

            // Ratios are checked in order: dual stitching gives 9/32, a 4:3-only stream gives 3/4,
            // and a 9:16 stream gives 16/9. No event, or none of these flags, returns 0.
            @Override
            public float onGetVideoDisplayRatio(VideoCellView view) {
                DalraNiaEvent event = getViewModel().getDalraNiaEvent();
                if (event != null) {
                    if (event.isSupportDualStitch()) {
                        return (float) 9 / 32;
                    }
                    if (event.isOnlySupport4To3Ratio()) {
                        return 3 / 4f;
                    }
                    if (event.isStream9To16Ratio()) {
                        return 16 / 9f;
                    }
                }
                return 0;
            }

            @Override
            public void gotoEnableCloudStorage() {

            }

            @Override
            public void gotoFlowCardRecharge(String titleCurrentString) {
            }

            @Override
            public void gotoDoorbellHostOfflineHelp() {

            }

            @Override
            public int onGetCoverMarginTop(VideoCellView view) {
                return 0;
            }


            @Override
            public int getInfoPosition() {
                return 0;
            }

            @Override
            public boolean onGetIfAlwaysSendActionDown(VideoCellView view) {
                return false;
            }

            @Override
            public boolean onGetIsForeground(VideoCellView view) {
                return true;
            }

            @Override
            public void gotoLensMaskSchedule() {

            }

            @Override
            public int onGetScaleMode(VideoCellView view) {
                return 1;
            }

            @Override
            public int onGetVideoVerticalOffset(VideoCellView view) {
                return 0;
            }

            @Override
            public Bitmap onAttachCoverBitmap(VideoCellView view) {
                return null;
            }

            @Override
            public String onGetCoverRatio(VideoCellView view) {
                return null;
            }

            @Override
            public int onGetNoStreamResource(VideoCellView view) {
                return 0;
            }

        };
    }

    /**
     * Moving the left boundary pauses the channel and sends the cursor to the left edge, as
     * onRightBoundaryMoved does for the right one.
     */
    @Override
    public void onLeftBoundaryMoved() {
        int cloudDeviceIndex = getCurrentCellIndex();
        getViewModel().pauseChannel(cloudDeviceIndex);
        timeAxisLayout.setCursorToLeft(false);
    }


    /**
     * Finds the first range that contains the time, or failing that the first range starting after
     * it. Example with [100,200], [300,400]: 150 gives 0 and 250 gives 1; 450 matches nothing, so
     * the index stays -1.
     */
    public final void findLeftRangeIndex(ArrayList<int[]> mRecordRanges, long leftLimitTime) {
        for (int i = 0; i < mRecordRanges.size(); i++) {
            if (leftLimitTime >= mRecordRanges.get(i)[0]
                    && leftLimitTime <= mRecordRanges.get(i)[1]) {
                leftRangeIndex = i;
                break;
            } else if (leftLimitTime < mRecordRanges.get(i)[0]) {
                leftRangeIndex = i;
                break;
            }
        }
    }

    /**
     * Finds the range that contains the time, the range just before a gap that holds it, or the
     * last range when the time is past all of them. Example with [100,200], [300,400]: 250 gives 0
     * and 450 gives 1; 50 matches nothing, so the index stays -1.
     */
    public final void findRightRangeIndex(ArrayList<int[]> mRecordRanges, long rightLimitTime) {
        for (int i = 0; i < mRecordRanges.size(); i++) {
            if (rightLimitTime >= mRecordRanges.get(i)[0]
                    && rightLimitTime <= mRecordRanges.get(i)[1]) {
                rightRangeIndex = i;
                break;
            } else if (i < mRecordRanges.size() - 1
                    && rightLimitTime > mRecordRanges.get(i)[1]
                    && rightLimitTime < mRecordRanges.get(i + 1)[0]) {
                rightRangeIndex = i;
                break;
            } else if (i == mRecordRanges.size() - 1
                    && rightLimitTime > mRecordRanges.get(i)[1]) {
                rightRangeIndex = mRecordRanges.size() - 1;
                break;
            }
        }
    }

    /**
     * Both ends count as inside, so a time equal to a range start or end returns true; an empty
     * list returns false.
     */
    public final boolean isTimeInRanges(ArrayList<int[]> list, long currentTime) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i)[1] >= currentTime && list.get(i)[0] <= currentTime) {
                return true;
            }
        }
        return false;
    }
    /**
     * 将eventsResult中获取的recordList筛选，得到不重复的，且能计算出实际时长的recordList
     *
     */
    public final ArrayList<int[]> mergeRecordRanges() {
        // Ranges are sorted by start on a copy of recordRanges; an empty copy is returned as it
        // is.
        final ArrayList<int[]> newRange = new ArrayList<>(recordRanges);
        Collections.sort(newRange, new Comparator<int[]>() {
            @Override
            public int compare(int[] lhs, int[] rhs) {
                return lhs[0] - rhs[0];
            }
        });

        if (newRange.isEmpty()) {
            return newRange;
        }

        // Example: sorted [100,200], [150,250], [160,180], [300,400] merge into [100,250],
        // [300,400]. The overlapping range extends the end, a range lying inside the last one is
        // skipped, and a range starting exactly at the last end is joined to it. The first entry
        // is a new array, so extending it does not alter recordRanges.
        final ArrayList<int[]> mRecordRanges = new ArrayList<>();
        mRecordRanges.add(new int[]{newRange.get(0)[0], newRange.get(0)[1]});
        for (int i = 1; i < newRange.size(); i++) {
            if (newRange.get(i)[0] <= mRecordRanges.get(mRecordRanges.size() - 1)[1]
                    && newRange.get(i)[1] >= mRecordRanges.get(mRecordRanges.size() - 1)[1]) {
                mRecordRanges.get(mRecordRanges.size() - 1)[1] = newRange.get(i)[1];
            } else if (newRange.get(i)[0] > mRecordRanges.get(mRecordRanges.size() - 1)[1]) {
                mRecordRanges
                        .add(new int[]{newRange.get(i)[0], newRange.get(i)[1]});
            }
        }
        return mRecordRanges;
    }
}
