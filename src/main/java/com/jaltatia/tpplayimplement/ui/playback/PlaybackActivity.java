package com.jaltatia.tpplayimplement.ui.playback;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.datepicker.AbstractDayMessageHandler;
import com.jaltatia.datepicker.TPDatePickerDialog;
import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tpdatastatistics.annotation.PageRecord;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.FileListItemBean;
import com.jaltatia.tplibcomm.bean.PlaybackScaleBean;
import com.jaltatia.tplibcomm.bean.VideoConfigureBean;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.ui.dialog.FormatSDCardProgressDialog;
import com.jaltatia.tplibcomm.ui.fish.VideoFishEyeLayout;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.tplibcomm.ui.view.VideoScaleModeButton;
import com.jaltatia.tpplayexport.bean.FeatureSpec;
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo;
import com.jaltatia.tpplayimplement.ui.common.RecordTypeSelectView;
import com.jaltatia.tpplayimplement.ui.common.TimeAxisLayout;
import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity;
import com.jaltatia.uifoundation.dialog.DialogManagerKt;
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.drawable.ColorfulProgressBarDrawable;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.view.sectionaxisbar.SectionAxisAmplifyBar;
import com.jaltatia.uifoundation.viewpager.VideoPager;
import com.jaltatia.uifoundation.wheelpicker.TPWheelPickerView;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.Triple;

import app.ui.binding2.VideoPreviewBinding;
import me.DeviceInfo2;
import app.common.HomeTab;
import app.motor.ServiceLocator;
import app.playback.PlaybackSpeedAdapter;
import tab.TabHolder;
import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;
import app.track.TrackProxy;

/**
 * Registers the page under the name "Playback" for page statistics; trackPage adds the entrance
 * event id and device id to that record.
 */
@PageRecord(name = "Playback")
public class PlaybackActivity extends
        BasePlaybackActivity<PlaybackViewModel, VideoPreviewBinding>
        implements TimeAxisLayout.TimeAxisListener, TPDatePickerDialog.OnDateSetListener,
        PlaybackSpeedAdapter.OnSpeedClickListener, TPDatePickerDialog.OnMonthRecycleViewScrollListener,
        PlaybackThumbDownloadManager.ThumbDownloadListener,
        PlaybackTimeAxisFragment.PlaybackControlListener,
        PlaybackEventListFragment.PlaybackEventListener {

    public static final String TAG = "PlaybackActivity";
    /**
     * Thumbnail width as a share of the screen width in portrait, or of the screen height in
     * landscape; the height is then width * 10 / 16. Example: 1080 px gives 702 px wide and 438 px
     * high.
     */
    public static final Double IMAGE_WIDTH_RATIO = 0.65;
    /**
     * Horizontal padding of the portrait time wheel as a share of the screen width. Example: 1080
     * px gives (int) 194.4 = 194 px on each side.
     */
    public static final Double PICKER_PADDING_RATIO = 0.18;
    /**
     * Zoom of the time axis, copied from the axis fragment by onZoomRatioRequested and handed to
     * each new PlaybackTimeAxisFragment in createPanelFragment, so a rebuilt axis keeps the zoom
     * it had.
     */
    public float zoomRatio;
    /**
     * The six record type toggles are looked up only in portrait, through initRecordTypeViews, so
     * they stay null in landscape; the null checks in updateRecordTypeViews and onClick depend on
     * that.
     */
    public RecordTypeSelectView timingTypeView;
    public RecordTypeSelectView motionTypeView;
    public RecordTypeSelectView humanTypeView;
    public RecordTypeSelectView carTypeView;
    public RecordTypeSelectView aovTypeView;
    public RecordTypeSelectView lowFpsTypeView;
    /**
     * Tab bar views of the portrait panel; initView5 fills them only when not in landscape, and
     * updateMarginForTab checks tabIndicatorView for null.
     */
    public ConstraintLayout pageSwitchLayout;
    public ImageView timeAxisTabIcon;
    public ImageView eventTabIcon;
    public ImageView tabIndicatorView;
    /**
     * Reassigned in onSectionIndexesUpdated as well as in initView5, because that callback looks
     * the bar up again each time it runs.
     */
    public SectionAxisAmplifyBar sectionAxisBar;
    /**
     * Views of the event progress row shown under the event list; updateLayoutForTab switches
     * eventListContainer on only for the event list panel.
     */
    public LinearLayout eventListContainer;
    public TextView elapsedText;
    public TextView durationText;
    /**
     * Progress is a percentage: initView5 sets the maximum to 100 and updateProgressText,
     * dragProgress and onProgressChanged all work on that 0 to 100 range.
     */
    public SeekBar progressSeekBar;
    public TPSettingCheckBox eventPlayCheckBox;
    public ImageView eventReplayIcon;
    /**
     * True when the recovery helper took over in onCreate; onDestroy passes it back to
     * restoreActivityState, which then decides whether the normal teardown runs.
     */
    public boolean crashGuardHandled;
    public ViewGroup backToPreviewContainer;
    public TextView downloadButton;
    public ImageView thumbnailImage;
    /**
     * seekToSeconds(-1) reads hours, minutes and seconds from indexes 0, 1 and 2 of this wheel's
     * current time, in the order the columns are added in initView5.
     */
    public TPWheelPickerView timeWheelPicker;
    public TextView pickerCancelView;
    public TextView pickerNowView;
    public TextView sdCardSettingsText;
    public View pageSwitchAnchor;
    public View fastReviewAnchor;
    public View saveVideoAnchor;
    /**
     * Set by the search status observer once results exist; initView5 uses it to put
     * already-loaded results back on a rebuilt time axis without moving the cursor.
     */
    public boolean searchResultLoaded = false;
    public boolean isTimeAxisScrolling = false;
    /**
     * Taken from the IS_RECREATE extra in onNewIntent or from the saved bundle in initData, and
     * written back into the bundle by onSaveInstanceState.
     */
    public boolean isRecreating = false;
    /**
     * Captured in initData before a missing playback time is replaced by the day's start, so it
     * records whether the launcher passed a real time; initView5 then places the cursor at that
     * time.
     */
    public boolean hasInitialPlaybackTime = false;
    /**
     * thumbShowPending and thumbnailSeeking together gate hideThumbnailIfReady: the thumbnail is
     * hidden only after onLayoutLoaded set the pending flag and no axis drag is still running.
     */
    public boolean thumbShowPending = false;
    public boolean thumbnailSeeking = false;
    /**
     * True between onScrollStart and onScrollEnd; while it holds, onPlayTimeUpdated stores the
     * reported time in the view model but leaves playbackStartTime and the axis cursor alone.
     */
    public boolean isScrollingTimeAxis = false;
    /**
     * True once showThumbnail found a real file for the current second; onThumbDownloaded retries
     * the thumbnail only while this is false and the image is showing.
     */
    public boolean isThumbnailFileLoaded = false;
    /**
     * Marks a search started by onChannelsChanged; the finished branch of the search observer
     * clears it, and while set the axis is not marked initialized and the cursor is not moved to
     * the first record.
     */
    public boolean searchInProgress = false;
    /**
     * Makes the format-success handling in onFormatProgressChanged run once per format;
     * onFormatWarningResult resets it when a new format starts.
     */
    public boolean isFormatInProgress = false;
    /**
     * Which portrait panel the user picked; initData restores it per account from preferences and
     * onDestroy writes it back when thumbnails can be shown.
     */
    public BasePlaybackActivity.PlaybackPanelType selectedTab = BasePlaybackActivity.PlaybackPanelType.TimeAxis;

    /**
     * Tells the date picker how to mark each day: 2 when the view model has events on that date
     * and 1 otherwise, with the colors given by the two color methods.
     */
    public final AbstractDayMessageHandler dayMessageHandler = new AbstractDayMessageHandler() {
        @Override
        public int msgDefineColorWithReadMessage() {
            return 0;
        }

        @Override
        public int msgDefineColorWithUnreadMessage() {
            return ContextCompat.getColor(PlaybackActivity.this, R.color.unread_message);
        }

        @Override
        public int msgGetMessageDateState(int year, int month, int day) {
            // The picker's year, month and day are turned into a calendar so the view model can be
            // asked by millis whether events fall on that date.
            Calendar calendar = newCalendarOn(year, month, day);
            return getViewModel().hasEventsOnDate2(calendar.getTimeInMillis()) ? 2 : 1;
        }
    };

    /**
     * Launches for result with request code 2801; the extras named here are the ones the view
     * model and initData read back, and finishWithResult sets result code 1 when leaving.
     */
    public static void startForResult(Activity activity, String[] deviceIds, int[] channelIds, String[] groupIds,
            long playbackTime, int listType, boolean isPlayback, VideoConfigureBean videoConfig,
            VideoConfigureBean previewConfig, boolean isLandscape, boolean isFishEye, HomeTab entranceType) {
        Intent intent = new Intent(activity, PlaybackActivity.class);
        intent.putExtra("extra_device_id", deviceIds);
        intent.putExtra("extra_channel_id", channelIds);
        intent.putExtra("extra_group_id", groupIds);
        intent.putExtra("extra_playback_time", playbackTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_is_playback", isPlayback);
        intent.putExtra("extra_is_landscape", isLandscape);
        intent.putExtra("extra_is_fish_eye", isFishEye);
        intent.putExtra("extra_video_config", videoConfig);
        intent.putExtra("extra_preview_config", previewConfig);
        intent.putExtra("extra_play_entrance_type", entranceType);
        // With FLAG_ACTIVITY_CLEAR_TOP alone, an instance already in the task is finished and
        // started again with these extras, rather than given them through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 2801);
    }

    /**
     * Brings an existing instance forward; FLAG_ACTIVITY_SINGLE_TOP with CLEAR_TOP delivers the
     * intent to onNewIntent, and since it carries no IS_RECREATE extra the current extras stay in
     * place.
     */
    public static void bringToFront(Context context) {
        Intent intent = new Intent(context, PlaybackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Same extras as startForResult plus IS_RECREATE; with SINGLE_TOP a running instance receives
     * this intent in onNewIntent, which replaces its intent and asks the view model to rebuild
     * from it.
     */
    public static void startForRecreate(Context context, String[] deviceIds, int[] channelIds, String[] groupIds,
            long playbackTime, int listType, boolean isPlayback, VideoConfigureBean videoConfig,
            VideoConfigureBean previewConfig, boolean isLandscape, boolean isFishEye, HomeTab entranceType) {
        Intent intent = new Intent(context, PlaybackActivity.class);
        intent.putExtra("extra_device_id", deviceIds);
        intent.putExtra("extra_channel_id", channelIds);
        intent.putExtra("extra_group_id", groupIds);
        intent.putExtra("extra_playback_time", playbackTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_is_playback", isPlayback);
        intent.putExtra("extra_is_landscape", isLandscape);
        intent.putExtra("extra_is_fish_eye", isFishEye);
        intent.putExtra("extra_video_config", videoConfig);
        intent.putExtra("extra_preview_config", previewConfig);
        intent.putExtra("extra_play_entrance_type", entranceType);
        intent.putExtra("IS_RECREATE", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Sizes the video pager for the given panel in portrait only. The work is posted so the pager
     * has its measured width when applyLayoutForPanel reads it, and it runs only for
     * ConstraintLayout parameters because applyLayoutForPanel casts to them.
     */
    public final void updateContainerPosition(final BasePlaybackActivity.PlaybackPanelType type) {
        if (isLandscape()) return;
        if (videoPager != null && videoPager.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            videoPager.post(() -> applyLayoutForPanel(type));
        }
    }

    private void applyLayoutForPanel(final BasePlaybackActivity.PlaybackPanelType type) {
        // Checked again when the posted task runs, since the orientation or the pager can change
        // between the post and the run.
        if (isLandscape() || videoPager == null) return;

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) videoPager.getLayoutParams();
        VideoCellView cellView = getCellViewAt(getCurrentCellIndex());

        float aspectRatio;
        // For the event list the height is the aspect ratio times the pager width plus twice the
        // negated vertical offset of the cell. Example: ratio 0.5625, width 1080 and offset -20
        // give 607.5 + 40, stored as 647.
        if (type == BasePlaybackActivity.PlaybackPanelType.EventList) {
            int extraHeight = 0;
            if (cellView != null) {
                extraHeight = -onGetVideoVerticalOffset(cellView) * 2;
            }
            // An empty ratio clears the constraint ratio so the explicit height below takes
            // effect.
            lp.dimensionRatio = "";
            DeviceInfo2 device = getDeviceInfo();
            // Corridor devices use their own height-to-width ratio; others use the ratio the
            // current cell reports for its video.
            if (device.isSupportCorridor()) {
                aspectRatio = device.getPlayerHeightWidthRatio();
            } else {
                aspectRatio = onGetVideoDisplayRatio(cellView);
            }
            lp.height = (int) (aspectRatio * videoPager.getWidth() + extraHeight);
        } else {
            // For the time axis the height follows the width through "H, 1:r", that is height =
            // width * r. r stays 1 (square) unless the screen leaves less than 272 dp under a
            // square video. Example at 3 px per dp: 1080 x 1800 leaves 720 px, less than 816, so r
            // = (1800 - 816) / 1080 = 0.911 and the video is about 984 px high.
            float fullHeightRatio = 1.0f;
            int[] screenSize = TPScreenUtils.getScreenSize(this);
            // getScreenSize is read only when it returned both sizes; otherwise the square default
            // stays.
            if (screenSize.length > 1) {
                int screenWidth = screenSize[0];
                int requiredHeight = TPScreenUtils.dp2px(272, this);
                int screenHeight = screenSize[1];
                if (screenHeight - screenWidth < requiredHeight) {
                    fullHeightRatio = (float) (screenHeight - requiredHeight) / screenSize[0];
                }
            }
            lp.dimensionRatio = "H, 1:" + fullHeightRatio;
            // A height of 0 lets the ratio set above decide the height.
            lp.height = 0;
        }

        videoPager.setLayoutParams(lp);
        // The speed list's margin is derived from the pager height, so it is updated after every
        // resize.
        updateChannelListMargin();
    }

    /**
     * Each new searching value from the view model goes to onSearchStateChanged while the activity
     * is at least started.
     */
    public final void observeSearching() {
        getViewModel().getSearchingLive().observe(this, this::onSearchStateChanged);
    }

    private void onSearchStateChanged(Boolean searching) {
        // Only a true value acts: the current results are put back on the axis without moving the
        // cursor, and in portrait the playback panel is shown.
        if (searching) {
            refreshSearchState(false);
            if (!isLandscape()) {
                showPlaybackPanel();
            }
        }
    }

    /**
     * Binds the six record type toggles; called from initView5 in portrait only.
     */
    public final void initRecordTypeViews() {
        timingTypeView = (RecordTypeSelectView) findViewById(R.id.record_type_timing);
        motionTypeView = (RecordTypeSelectView) findViewById(R.id.record_type_motion);
        humanTypeView = (RecordTypeSelectView) findViewById(R.id.record_type_human);
        carTypeView = (RecordTypeSelectView) findViewById(R.id.record_type_car);
        aovTypeView = (RecordTypeSelectView) findViewById(R.id.record_type_aov);
        lowFpsTypeView = (RecordTypeSelectView) findViewById(R.id.record_type_low_fps);

        // Doorbell Mate devices don't show the record type options
        boolean isDoorbellMate = getDeviceInfo().isDoorbellMate();
        TPViewUtils.setVisibility(isDoorbellMate ? View.GONE : View.VISIBLE,
                (RelativeLayout) findViewById(R.id.record_type_layout));
        // The return comes before the click listeners are set, so hidden toggles get no listeners
        // and no initial state.
        if (isDoorbellMate) return;

        TPViewUtils.setOnClickListenerTo(this, timingTypeView, motionTypeView, humanTypeView,
                carTypeView, aovTypeView, lowFpsTypeView);
        // Fills the toggles' visibility and selected state once, right after they are bound.
        updateRecordTypeViews();
    }

    /**
     * Shows the human, car, AOV and low-fps toggles only when the view model reports such events,
     * leaves timing and motion visibility as laid out, and marks each toggle selected from the
     * view model's enabled flag. Called on focus changes and from refreshCellControls so the
     * toggles follow the focused cell.
     */
    public final void updateRecordTypeViews() {
        int humanVisibility = getViewModel().hasHumanEvents() ? View.VISIBLE : View.GONE;
        int carVisibility = getViewModel().hasCarEvents() ? View.VISIBLE : View.GONE;
        int aovVisibility = getViewModel().hasAovEvents() ? View.VISIBLE : View.GONE;
        int lowFpsVisibility = getViewModel().hasLowFpsEvents() ? View.VISIBLE : View.GONE;

        TPViewUtils.setVisibility(humanVisibility, humanTypeView);
        TPViewUtils.setVisibility(carVisibility, carTypeView);
        TPViewUtils.setVisibility(aovVisibility, aovTypeView);
        TPViewUtils.setVisibility(lowFpsVisibility, lowFpsTypeView);

        if (timingTypeView != null) {
            timingTypeView.setSelectedState(getViewModel().getTimingEnabled());
        }
        if (motionTypeView != null) {
            motionTypeView.setSelectedState(getViewModel().getMotionEnabled());
        }
        if (humanTypeView != null) {
            humanTypeView.setSelectedState(getViewModel().getHumanEnabled());
        }
        if (carTypeView != null) {
            carTypeView.setSelectedState(getViewModel().getCarEnabled());
        }
        if (aovTypeView != null) {
            aovTypeView.setSelectedState(getViewModel().getAovEnabled());
        }
        if (lowFpsTypeView != null) {
            lowFpsTypeView.setSelectedState(getViewModel().getLowFpsEnabled());
        }
    }

    /**
     * Builds the start of the shown day from nowCalendar and asks the event list to show a tip at
     * that start plus the given seconds. Example: 3600 gives the day start plus 3,600,000 ms.
     */
    private void showEventTipAt(int seconds, PlaybackEventListFragment fragment) {
        Calendar calendarNew = TPTimeUtils.getCalendarInGMTByTimeZone();
        calendarNew.setTimeInMillis(nowCalendar.getTimeInMillis());
        TPTimeUtils.setStartTimeInDay(calendarNew);
        fragment.showTimeTip(calendarNew.getTimeInMillis() + seconds * 1000L);
    }

    /**
     * Does nothing before the seek bar exists or while the event list is not ready.
     */
    public final void refreshProgressColors() {
        if (progressSeekBar == null) return;
        withEventListFragment(fragment -> updateProgressColors(fragment));
    }

    /**
     * Colors layer 0 of the seek bar's layered progress drawable with the event segments measured
     * from playbackStartTime. An existing colorful layer is given the new ranges; otherwise a new
     * one with the background and foreground colors replaces the layer.
     */
    private void updateProgressColors(PlaybackEventListFragment fragment) {
        LayerDrawable drawable = (LayerDrawable) progressSeekBar.getProgressDrawable();
        ArrayList colorRanges = new ArrayList<>(fragment.getEventSegments(playbackStartTime));

        if (drawable.getDrawable(0) instanceof ColorfulProgressBarDrawable) {
            ColorfulProgressBarDrawable colorfulDrawable =
                    (ColorfulProgressBarDrawable) drawable.getDrawable(0);
            colorfulDrawable.setColorRangeList(colorRanges);
            drawable.setDrawableByLayerId(drawable.getId(0), colorfulDrawable);
        } else {
            drawable.setDrawableByLayerId(drawable.getId(0), new ColorfulProgressBarDrawable(
                    colorRanges,
                    ContextCompat.getColor(this, R.color.progress_background),
                    ContextCompat.getColor(this, R.color.progress_foreground)));
        }
        // The drawable is redrawn after its layer changed.
        drawable.invalidateSelf();
    }

    /**
     * Seeks to a second of the shown day; -1 means the time set on the wheel. Example: 01:30:15 on
     * the wheel gives 3600 + 1800 + 15 = 5415.
     */
    public final void seekToSeconds(int seconds) {
        if (seconds == -1) {
            seconds = Integer.parseInt(timeWheelPicker.getCurrentTime()[0]) * 3600
                    + Integer.parseInt(timeWheelPicker.getCurrentTime()[1]) * 60
                    + Integer.parseInt(timeWheelPicker.getCurrentTime()[2]);
        }
        resetPlaybackState();
        setSecondsDisplay(seconds);
        updateTimeAxisSeconds(seconds);
        // The calendar is cleared first so that adding the seconds gives a time inside the shown
        // day instead of an offset from nowCalendar's own time of day.
        clearTimeFields(nowCalendar);
        playbackStartTime = nowCalendar.getTimeInMillis() + seconds * 1000L;
        updateCurrentTimeOffset();
        // true is passed here, as by onTimeSelected and finishVideoDrag; onTimeChanged passes
        // false for seeks made while the axis is still being dragged.
        getViewModel().seekToPosition(seconds, true);
    }

    /**
     * Both steps need a ready event list fragment; with none they do nothing.
     */
    public final void refreshTimeAxisAndEvents() {
        withEventListFragment(fragment -> updateProgressText(fragment));
        refreshProgressColors();
    }

    /**
     * Runs the action only when the panel fragment for the time axis exists and has the expected
     * type; otherwise the call is dropped, not queued.
     */
    public final void withTimeAxisFragment(FragmentAction<PlaybackTimeAxisFragment> action) {
        Fragment fragment = findPanelFragment(BasePlaybackActivity.PlaybackPanelType.TimeAxis);
        if (fragment instanceof PlaybackTimeAxisFragment) {
            action.apply((PlaybackTimeAxisFragment) fragment);
        }
    }

    /**
     * Finds the event list by the tag from getPanelFragmentTag and runs the action only once the
     * fragment reports its content ready, so calls made earlier are lost.
     */
    public final void withEventListFragment(FragmentAction<PlaybackEventListFragment> action) {
        String tag = getPanelFragmentTag(BasePlaybackActivity.PlaybackPanelType.EventList);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof PlaybackEventListFragment) {
            PlaybackEventListFragment eventFragment = (PlaybackEventListFragment) fragment;
            if (eventFragment.isContentReady()) {
                action.apply(eventFragment);
            }
        }
    }

    /**
     * Hands the search result's time sections for all six detection types to the time axis, sends
     * the event list to the list panel, and, when asked, moves playback to the earliest recording
     * of the day. Each section is an int array whose element 0 is its start in seconds of the day.
     */
    public final void updateTimeAxisFromSearch(List<PlaybackSearchVideoItemInfo> searchResult, boolean moveToFirstRecord) {
        PlaybackBaseViewModel.SearchVideoResult result = getViewModel().getSearchVideoState().getResult();

        ArrayList<int[]> motionList = result.getTimeSections(0, IPCAppBaseConstants.DetectionType.MOTION);
        ArrayList<int[]> timingList = result.getTimeSections(0, IPCAppBaseConstants.DetectionType.TIMING);
        ArrayList<int[]> humanList = result.getTimeSections(0, IPCAppBaseConstants.DetectionType.HUMAN);
        ArrayList<int[]> carList = result.getTimeSections(0, IPCAppBaseConstants.DetectionType.CAR);
        ArrayList<int[]> aovList = result.getTimeSections(0, IPCAppBaseConstants.DetectionType.AOV);
        ArrayList<int[]> lowFpsList = result.getTimeSections(0, IPCAppBaseConstants.DetectionType.LOW_FPS);

        // The map keys are the detection types, so the axis fragment gets each type's sections by
        // type rather than by position.
        HashMap<IPCAppBaseConstants.DetectionType, ArrayList<int[]>> resultMap = new HashMap<>();
        resultMap.put(IPCAppBaseConstants.DetectionType.MOTION, motionList);
        resultMap.put(IPCAppBaseConstants.DetectionType.TIMING, timingList);
        resultMap.put(IPCAppBaseConstants.DetectionType.HUMAN, humanList);
        resultMap.put(IPCAppBaseConstants.DetectionType.CAR, carList);
        resultMap.put(IPCAppBaseConstants.DetectionType.AOV, aovList);
        resultMap.put(IPCAppBaseConstants.DetectionType.LOW_FPS, lowFpsList);
        updateTimeAxisData(resultMap, searchResult);

        if (moveToFirstRecord) {
            int timeMotion = Integer.MAX_VALUE;
            if (!motionList.isEmpty() && motionList.get(0).length > 0) {
                timeMotion = motionList.get(0)[0];
            }
            int timeTiming = Integer.MAX_VALUE;
            if (!timingList.isEmpty() && timingList.get(0).length > 0) {
                timeTiming = timingList.get(0)[0];
            }
            int timeHuman = Integer.MAX_VALUE;
            if (!humanList.isEmpty() && humanList.get(0).length > 0) {
                timeHuman = humanList.get(0)[0];
            }
            int timeCar = Integer.MAX_VALUE;
            if (!carList.isEmpty() && carList.get(0).length > 0) {
                timeCar = carList.get(0)[0];
            }
            int timeAov = Integer.MAX_VALUE;
            if (!aovList.isEmpty() && aovList.get(0).length > 0) {
                timeAov = aovList.get(0)[0];
            }
            int timeLowFps = Integer.MAX_VALUE;
            if (!lowFpsList.isEmpty() && lowFpsList.get(0).length > 0) {
                timeLowFps = lowFpsList.get(0)[0];
            }
            // This is the earliest first-section start over all six types. An empty type counts as
            // Integer.MAX_VALUE, so it never lowers the result. Example: motion starting at
            // 30600 (08:30:00) with every other type empty gives 30600. With no records at all the
            // result is 43200 (12:00:00).
            int secondsInDay = Math.min(Math.min(Math.min(Math.min(Math.min(timeMotion, timeTiming), timeHuman), timeCar), timeAov), timeLowFps);
            if (secondsInDay == Integer.MAX_VALUE)
                secondsInDay = 43200;
            TPLog.d(TAG, "!!! updateTimeAxis # secondsInDay = "
                    + secondsInDay);

            // The playback time moves to the earliest recording when no time was given at launch
            // and none is set, or when the current playback lies before that recording. Example:
            // playing from 06:00 (21600) with a first record at 30600 jumps to 08:30; playing from
            // 09:00 (32400) stays.
            if ((!hasInitialPlaybackTime && getViewModel().getPlaybackTime() <= 0L) ||
                    getSecondsOfPlayback() < secondsInDay) {
                getViewModel().setPlaybackTime(
                        nowCalendar.getTimeInMillis() + secondsInDay * 1000L
                );
                // playbackStartTime follows the new view model time so replay and the event list
                // use the same point.
                playbackStartTime = getViewModel().getPlaybackTime();

                // The cursor moves only if the new start is not behind the threshold, and the
                // threshold then rises to it, matching the forward-only rule in onPlayTimeUpdated.
                if (secondsInDay >= updateTimeAxisThreshold) {
                    updateTimeAxisSeconds(secondsInDay);
                    updateTimeAxisThreshold = secondsInDay;
                }
            }
        }
    }

    /**
     * The axis always gets the sections; the event list is filled only in portrait and only when a
     * list was passed.
     */
    public final void updateTimeAxisData(HashMap<IPCAppBaseConstants.DetectionType, ArrayList<int[]>> searchResult,
                                         List<PlaybackSearchVideoItemInfo> eventList) {
        withTimeAxisFragment(fragment -> fragment.updateEventTimes(searchResult));
        if (!isLandscape() && eventList != null) {
            withEventListFragment(fragment -> setEventListData(eventList, fragment));
        }
    }

    /**
     * Passes the flag to the time axis fragment's play button state together with the orientation;
     * applyFeatureSpecs calls it with the time axis spec.
     */
    public final void updatePanelVisibility(boolean enable) {
        withTimeAxisFragment(fragment -> fragment.setPlaybackButtonState(enable, isLandscape()));
    }

    /**
     * Moves the axis cursor to a second of the day; in portrait it also selects the event at that
     * time and refreshes the progress texts and colors.
     */
    public final void updateTimeAxisSeconds(int seconds) {
        withTimeAxisFragment(fragment -> fragment.setCurrentTime(seconds));
        if (!isLandscape()) {
            withEventListFragment(fragment -> updateEventTime(seconds, fragment));
            refreshTimeAxisAndEvents();
        }
    }

    /**
     * The fragment gets the shown day before the events, then the events themselves with false as
     * the second argument.
     */
    private void setEventListData(List<PlaybackSearchVideoItemInfo> eventList,
                                  PlaybackEventListFragment fragment) {
        fragment.setCalendar(nowCalendar);
        fragment.loadEvents(eventList, false);
    }

    /**
     * Records a click statistic tagged prefix.TYPE.suffix, for example "<prefix>.HUMAN.<suffix>",
     * then flips the type's enabled flag and lets the view model recompute event data. Human, car,
     * AOV and low-fps flip only when such events exist; motion and timing always flip. The caller
     * updates the toggle's selected look afterwards.
     */
    public void toggleRecordType(IPCAppBaseConstants.DetectionType detectionType) {
        String trackEventTag = getString(R.string.track_record_type_prefix) + "." + detectionType.name() + "." +
                getString(R.string.track_click_suffix);
        getViewModel().recordDataEvent(trackEventTag, this, null);
        switch (detectionType) {
            case HUMAN:
                if (getViewModel().hasHumanEvents()) {
                    getViewModel().setHumanEnabled(!getViewModel().getHumanEnabled());
                }
                break;
            case CAR:
                if (getViewModel().hasCarEvents()) {
                    getViewModel().setCarEnabled(!getViewModel().getCarEnabled());
                }
                break;
            case AOV:
                if (getViewModel().hasAovEvents()) {
                    getViewModel().setAovEnabled(!getViewModel().getAovEnabled());
                }
                break;
            case LOW_FPS:
                if (getViewModel().hasLowFpsEvents()) {
                    getViewModel().setLowFpsEnabled(!getViewModel().getLowFpsEnabled());
                }
                break;
            case MOTION:
                getViewModel().setMotionEnabled(!getViewModel().getMotionEnabled());
                break;
            case TIMING:
                getViewModel().setTimingEnabled(!getViewModel().getTimingEnabled());
                break;
            default:
                break;
        }
        getViewModel().updateEventInfoAfterTypeChange();
    }

    /**
     * Passes no position to the section bar; onBarProgress passes the list's scroll share instead.
     */
    public void hideSectionBar() {
        if (sectionAxisBar != null) {
            sectionAxisBar.updateVisibility(true, null);
        }
    }

    public void onBarProgress(float position) {
        if (sectionAxisBar != null) {
            sectionAxisBar.updateVisibility(true, position);
        }
    }

    /**
     * On a real change of window the sound box is redrawn for the new cell, checked when its play
     * volume is 0, since the checked drawables are the sound-off ones.
     */
    public void onWindowSwitched(int previousIndex, int currentIndex) {
        if (previousIndex != currentIndex) {
            boolean isMuted = getViewModel().getPlayerStatus(getCurrentCellIndex(), false, false).playVolume == 0;
            if (isLandscape()) {
                CommonHelper.updateViewStates(false, isMuted,
                        new int[]{isMuted ? R.drawable.sound_off_land : R.drawable.sound_on_land},
                        new int[]{R.drawable.sound_land_pressed},
                        new int[]{R.drawable.sound_land_disabled}, soundCheckBox);
            } else {
                CommonHelper.updateViewStates(false, isMuted,
                        new int[]{isMuted ? R.drawable.sound_off : R.drawable.sound_on},
                        new int[]{R.drawable.sound_pressed},
                        new int[]{R.drawable.sound_disabled}, soundCheckBox);
            }
        }
    }

    @Override
    public boolean shouldInterceptVideoTouch(VideoCellView videoCellView) {
        // The view model can switch interception off; otherwise the base class decides.
        if (!getViewModel().isTouchInterceptEnabled()) return false;
        return super.shouldInterceptVideoTouch(videoCellView);
    }

    @Override
    public HashMap<String, String> getClickParams(int cellIndex) {
        // When the view model says the cell needs it, the click statistics carry only the device
        // id; otherwise the base parameters are used.
        if (getViewModel().needsDeviceTrackParam(cellIndex)) {
            HashMap<String, String> clickParams = new HashMap<>(1);
            clickParams.put("devId", getViewModel().getDevIdForStatistics());
            return clickParams;
        }
        return super.getClickParams(cellIndex);
    }

    @Override
    public void onScrollStart() {
        isScrollingTimeAxis = true;
    }

    /**
     * Enables the controls for a playing channel. Speed stays off when the adapter has no speeds,
     * the view model restricts speed, or only AOV or low-fps records are shown and the channel has
     * records of those types; with no adapter yet, speed follows the video config alone.
     */
    @Override
    public void onChannelPlaying(int recordState, int volume) {
        boolean captureUnsupported = getDeviceInfo().isCaptureUnsupported();
        boolean onlySlowRecords = ((getViewModel().hasAovEvents() && getViewModel().getAovEnabled())
                || (getViewModel().hasLowFpsEvents() && getViewModel().getLowFpsEnabled()))
                && getViewModel().hasRecordsOfTypes(
                Arrays.asList(IPCAppBaseConstants.DetectionType.AOV, IPCAppBaseConstants.DetectionType.LOW_FPS),
                getViewModel().getChannelVideoList(0));
        boolean speedEnabled = speedController == null
                || ((speedController.getSpeedCount() > 0) && !getViewModel().isSpeedRestricted() && !onlySlowRecords);
        // The nine specs are, in order, play, snapshot, record, speed, display mode, sound, cell
        // mode, time axis and an extra one. Play is enabled and checked, record is checked when
        // recordState is 1, and sound is checked, drawn as muted, when the volume is 0.
        applyFeatureSpecs(new FeatureSpec(true, true),
                new FeatureSpec(!captureUnsupported),
                new FeatureSpec(!captureUnsupported, recordState == 1),
                new FeatureSpec(getViewModel().getVideoConfig().isSupportSpeed() && speedEnabled),
                new FeatureSpec(true),
                new FeatureSpec(true, volume == 0),
                new FeatureSpec(true),
                new FeatureSpec(true),
                new FeatureSpec(true));
    }

    @Override
    public void onChannelPaused(int volume) {
        // While paused, play stays enabled but unchecked, record is off, speed follows the video
        // config only, and sound is disabled but still shows mute when the volume is 0.
        applyFeatureSpecs(new FeatureSpec(true),
                new FeatureSpec(!getDeviceInfo().isCaptureUnsupported()),
                new FeatureSpec(false),
                new FeatureSpec(getViewModel().getVideoConfig().isSupportSpeed()),
                new FeatureSpec(true),
                new FeatureSpec(false, volume == 0),
                new FeatureSpec(true),
                new FeatureSpec(true),
                new FeatureSpec(true));
    }

    @Override
    public void onChannelStopped(int volume) {
        // Control state 6 is the one the display mode button opens; it is closed before every
        // control is disabled.
        if (getViewModel().getControlState() == 6) {
            switchControlState(0);
        }
        applyFeatureSpecs(new FeatureSpec(false),
                new FeatureSpec(false),
                new FeatureSpec(false),
                new FeatureSpec(false),
                new FeatureSpec(false),
                new FeatureSpec(false, volume == 0),
                new FeatureSpec(false),
                new FeatureSpec(false),
                new FeatureSpec(false));
    }

    /**
     * Looks the bar up again each time and keeps the field in step, then hands it the section
     * points (start, end, kind); a missing bar is skipped.
     */
    public void onSectionIndexesUpdated(ArrayList<Triple<Float, Float, Integer>> points) {
        SectionAxisAmplifyBar bar = (SectionAxisAmplifyBar) findViewById(R.id.section_axis_bar);
        sectionAxisBar = bar;
        if (bar != null) {
            bar.updateIndexList(points);
        }
    }

    @Override
    public void onChannelLoading(int volume) {
        // Same closing of state 6 as onChannelStopped; while loading, play is disabled but shown
        // checked.
        if (getViewModel().getControlState() == 6) {
            switchControlState(0);
        }
        applyFeatureSpecs(new FeatureSpec(false, true),
                new FeatureSpec(false),
                new FeatureSpec(false),
                new FeatureSpec(false),
                new FeatureSpec(false),
                new FeatureSpec(false, volume == 0),
                new FeatureSpec(false),
                new FeatureSpec(false),
                new FeatureSpec(false));
    }

    /**
     * Portrait only, and only when the time panel, date bar and fragment container all exist. The
     * layout change is posted so the time panel has been measured when computeVideoAreaHeight
     * reads its height.
     */
    @Override
    public void onControlsVisibilityChanged(boolean visible) {
        View timePanel = findViewById(R.id.time_axis_control_layout);
        View dateBar = findViewById(R.id.date_bar);
        View containerView = findViewById(R.id.fragment_container);
        if (isLandscape() || timePanel == null ||
                dateBar == null || containerView == null) return;

        TPViewUtils.setVisibility(View.VISIBLE, timePanel);
        timePanel.post(() -> applyTimePanelLayout(visible, containerView));
        setDatePanelVisible(true);
        updateChannelListMargin();
    }

    /**
     * With controls visible the panel container is hidden and the video gets all height left above
     * the time panel and date bar; otherwise the container returns and the video becomes a square
     * of the screen width.
     */
    private void applyTimePanelLayout(boolean visible, View containerView) {
        int targetHeight;
        if (visible) {
            TPViewUtils.setVisibility(View.GONE, containerView);
            targetHeight = computeVideoAreaHeight();
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, containerView);
            targetHeight = (int) (TPScreenUtils.getScreenSize(this)[0] * 1.0f);
        }

        // The video's height is set only where it lies in a ConstraintLayout, as for the panels.
        if (videoPager == null || !(videoPager.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) return;
        ConstraintLayout.LayoutParams lp =
                (ConstraintLayout.LayoutParams) videoPager.getLayoutParams();
        lp.height = targetHeight;
        // Clearing the ratio makes the explicit height apply instead of the ratio set by
        // applyLayoutForPanel.
        lp.dimensionRatio = null;
        videoPager.setLayoutParams(lp);
        // After the layout pass the current cell's render view draws again at its new size.
        videoPager.post(() -> refreshRenderView());
    }

    private void refreshRenderView() {
        TPTextureGLRenderView renderView = getRenderViewAt(getCurrentCellIndex());
        if (renderView != null) {
            renderView.requestRenderSync();
        }
    }

    /**
     * Real screen height minus the status bar, the navigation bar when present, and the measured
     * heights of the time panel and date bar. Example: 2400 - 80 - 130 - 600 - 150 = 1440 px.
     * Before those two views are measured their heights count as 0.
     */
    public final int computeVideoAreaHeight() {
        int availableHeight = TPScreenUtils.getRealScreenSize(this)[1] - TPScreenUtils.getStatusBarHeight(this)
                - (TPScreenUtils.isNavigationBarExist(this) ? TPScreenUtils.getNavigationBarHeight(this) : 0);
        View timePanel = findViewById(R.id.time_axis_control_layout);
        View dateBar = findViewById(R.id.date_bar);
        return availableHeight - timePanel.getMeasuredHeight() - dateBar.getMeasuredHeight();
    }

    /**
     * Places the speed list just above the bottom edge of the video pager.
     */
    public final void updateChannelListMargin() {
        // The orientation is checked both when the task is posted and when it runs, since a
        // rotation can come in between.
        if (!isLandscape()) {
            findViewById(R.id.time_axis_control_layout).post(new Runnable() {
                @Override
                public void run() {
                    if (!isLandscape()) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        // The speed list's top margin is the pager height minus 60 dp. Example at
                        // 3 px per dp: a 1080 px pager gives 1080 - 180 = 900 px.
                        layoutParams.topMargin = videoPager.getHeight()
                                - TPScreenUtils.dp2px(60, getApplicationContext());
                        channelList.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    @Override
    public boolean isAllowDateSet(int year, int month, int day) {
        // Every date is accepted here; the picker's minimum and maximum dates set in initView5
        // bound the range.
        return true;
    }

    @Override
    public void onEventClicked(FileListItemBean item) {
        // Jumps to the event's start, taken as seconds of its day, then recolors the seek bar for
        // the new position.
        seekToSeconds(TPTimeUtils.getSecondsInDay(item.getStartTime()));
        refreshProgressColors();
    }

    public void onReady() {
        // Runs only when the event list is ready; otherwise the refresh is skipped.
        withEventListFragment(fragment -> fragment.refreshCoverImages());
    }

    @Override
    public String getEventText(long timestamp, List<? extends IPCAppBaseConstants.DetectionType> types) {
        // The timestamp is reduced to seconds of its day before the view model lookup, the same
        // lookup showThumbnail uses to get a thumbnail path.
        int secondsInDay = TPTimeUtils.getSecondsInDay(timestamp);
        return getViewModel().getEventText(secondsInDay, (List<IPCAppBaseConstants.DetectionType>) types);
    }

    @Override
    public void onScrollEnd() {
        isScrollingTimeAxis = false;
    }

    public void onZoomRatioRequested() {
        withTimeAxisFragment(fragment -> rememberZoomRatio(fragment));
    }

    /**
     * The icon is updated before the speed is applied, both with false as the second argument.
     */
    @Override
    public void onSpeedClick(int position) {
        updateSpeedIcon(position, false);
        setPlaybackSpeed(position, false);
    }

    /**
     * Rebuilds the device, channel and group arrays from the cells in their current order, every
     * group id being "0", stores them in the view model and reloads. searchInProgress stays true
     * until the search observer sees the finished status.
     */
    public void onChannelsChanged() {
        searchInProgress = true;
        DataRecordUtils.INSTANCE.trackCustomEvent(getString(R.string.track_switch_channels));
        int[] cellIndexes = getCellIndexes();
        String[] deviceIds = new String[cellIndexes.length];
        int[] channelIds = new int[cellIndexes.length];
        String[] groupIds = new String[cellIndexes.length];
        for (int i = 0; i < cellIndexes.length; i++) {
            deviceIds[i] = getViewModel().getDeviceIdAt(cellIndexes[i]);
            channelIds[i] = getViewModel().getChannelId(cellIndexes[i]);
            groupIds[i] = "0";
        }
        getViewModel().setDeviceIDs(deviceIds);
        getViewModel().setChannelIDs(channelIds);
        getViewModel().setGroupIDs(groupIds);
        resetPlaybackState();
        refreshCellControls();
        // Devices that must wake up get a timer and a wake-up request instead of a search, as in
        // initData.
        if (getDeviceInfo().isNeedWakeUp()) {
            getViewModel().startWakeUpTimer(getCurrentCellIndex());
            getViewModel().requestWakeUp();
        } else {
            getViewModel().searchVideoByDate(getViewModel().getPlaybackTime());
        }
        updateTitleBar();
    }

    @Override
    public void onThumbDownloaded(int seconds, String path) {
        // The thumbnail is retried for the current playback second only while the loading picture
        // is still showing; the event list gets a tip at the downloaded second either way.
        if (!isThumbnailFileLoaded && thumbnailImage.getVisibility() == View.VISIBLE) {
            showThumbnail(TPTimeUtils.getSecondsInDay(playbackStartTime));
        }
        withEventListFragment(fragment -> showEventTipAt(seconds, fragment));
    }

    @Override
    public void onPlayerStatusChanged(int cellIndex, boolean isFocused, IPCAppBaseConstants.PlayerAllStatus status) {
        super.onPlayerStatusChanged(cellIndex, isFocused, status);
        // Only the current cell's status changes the drag and play flags. Status 1 stops playing
        // and dragging; 2 and 3 allow both; values other than 0, 4 and 5 only stop dragging. 0, 4
        // and 5 fall through to the reset below.
        if (getCurrentCellIndex() == cellIndex) {
            int channelStatus = status.channelStatus;
            if (channelStatus != 0) {
                if (channelStatus == 1) {
                    isStreamPlaying = false;
                    canDragVideo = false;
                    return;
                }
                if (channelStatus == 2) {
                    isStreamPlaying = true;
                    canDragVideo = true;
                    return;
                }
                if (channelStatus == 3) {
                    isStreamPlaying = true;
                    canDragVideo = true;
                    return;
                }
                if (channelStatus != 4 && channelStatus != 5) {
                    canDragVideo = false;
                    return;
                }
            }
            resetPlaybackState();
            isStreamPlaying = false;
            // For status 4 with search results, the expression reduces to canDragVideo = the
            // channel list is not empty or the day has events; for 0, 5, or 4 without results,
            // dragging stays off.
            if (status.channelStatus == 4 && getViewModel().getSearchResultGroups().size() > 0) {
                canDragVideo = getViewModel().getChannelVideoList(0).isEmpty()
                        && !getViewModel().hasEventsOnDate2(nowCalendar.getTimeInMillis()) ? false : true;
            } else {
                canDragVideo = false;
            }
        }
    }

    /**
     * Page arrows show only when asked, the view model has more than one page, and windows are in
     * sync mode.
     */
    public void updatePageButtons(boolean visible) {
        TPViewUtils.setVisibility(visible && !getViewModel().isSinglePage() && getViewModel().isSyncWindowMode()
                ? View.VISIBLE : View.GONE, prevPageIcon, nextPageIcon);
    }

    public final void observeDayLoaded() {
        getViewModel().getInquiryDoneLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuccess) {
                // After a successful day inquiry, thumbnails are downloaded only when the axis
                // reports a positive interval, which also requires the axis fragment to exist.
                if (isSuccess && getTimeAxisInterval() > 0) {
                    getViewModel().downloadThumbsIfNeeded(nowCalendar, false);
                }
            }
        });
    }

    @Override
    public CommonBaseFragment createPanelFragment(final BasePlaybackActivity.PlaybackPanelType type) {
        // The time axis fragment learns whether the device is an IPC or NVR and starts with the
        // remembered zoom.
        if (type == BasePlaybackActivity.PlaybackPanelType.TimeAxis) {
            DeviceInfo2 device = getDeviceInfo();
            boolean isIpcOrNvr = device.isIPC() || device.isNVR();
            return new PlaybackTimeAxisFragment(this, this, isIpcOrNvr, zoomRatio);
        }

        // Any other type gets the event list, built with the shown day, channel 0's recordings and
        // the second under the axis cursor.
        List<PlaybackSearchVideoItemInfo> items = getViewModel().getChannelVideoList(0);
        return PlaybackEventListFragment.create(
                this, nowCalendar, items, getSecondsFromTimeAxis());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Six tab holders, with no tab active yet (index -1).
        tabHolders = new TabHolder[6];
        activeTabIndex = -1;
        hasInitialPlaybackTime = getViewModel().getPlaybackTime() > 0L;
        // Without a given time the playback time becomes the start of nowCalendar's day. With one,
        // nowCalendar moves to that day and is cleared, while playbackStartTime keeps the full
        // time; a time of 14:05 stays 14:05 and the day start comes from nowCalendar.
        if (getViewModel().getPlaybackTime() <= 0L) {
            clearTimeFields(nowCalendar);
            getViewModel().setPlaybackTime(nowCalendar.getTimeInMillis());
            playbackStartTime = getViewModel().getPlaybackTime();
        } else {
            nowCalendar.setTimeInMillis(getViewModel().getPlaybackTime());
            clearTimeFields(nowCalendar);
            playbackStartTime = getViewModel().getPlaybackTime();
        }
        isStrictNvr = getDeviceInfo().isStrictNVRDevice() && getViewModel().isSupportMultiWindow();
        getViewModel().setStrictNvr(isStrictNvr);
        // On a restore whose saved IS_RECREATE flag is false, setup stops here, so the calendar
        // range, speed list, search and thumbnail download are not started again. The assignment
        // inside the condition stores the saved flag.
        if (savedInstanceState != null
                && !(isRecreating = savedInstanceState.getBoolean("IS_RECREATE", false))) {
            return;
        }
        // The calendar inquiry covers the first day of two months back through the last day of the
        // current month. Calendar is lenient, so in January MONTH - 2 rolls into November of the
        // year before.
        startCalendar.set(nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH) - 2, 1);
        endCalendar.set(nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH),
                nowCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        List<PlaybackScaleBean> scaleBeans = new ArrayList<>();
        // Devices with speed support get their own speed list; others get a single (1, 1) entry so
        // the adapter is never empty.
        if (getViewModel().getVideoConfig().isSupportSpeed()) {
            scaleBeans.addAll(getViewModel().getPlaybackScales());
            TPLog.i(TAG, "get the scale Capability list, the size is " + scaleBeans.size());
        } else {
            scaleBeans.add(new PlaybackScaleBean(1, 1));
        }
        (speedController = new PlaybackSpeedAdapter(this, scaleBeans)).setSpeedClickListener(this);

        // When the caller asked for landscape and the screen is still portrait, landscape is
        // requested, which then rebuilds the views in the landscape layout.
        if (getIntent().getBooleanExtra("extra_is_landscape", false) && !isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if (getDeviceInfo().isNeedWakeUp()) {
            getViewModel().startWakeUpTimer(getCurrentCellIndex());
            getViewModel().requestWakeUp();
        } else {
            getViewModel().searchVideoByDate(getViewModel().getPlaybackTime());
        }
        getViewModel().attachView(this);
        getViewModel().downloadThumbsIfNeeded(nowCalendar, true);
        BasePlaybackActivity.PlaybackPanelType timeAxis = BasePlaybackActivity.PlaybackPanelType.TimeAxis;
        // The saved tab is read per account only when thumbnails can be shown; any saved ordinal
        // other than the time axis's selects the event list.
        int savedOrdinal = getViewModel().canShowThumb()
                ? SPUtils.getInt(this, "playback_pick_tab"
                        + ServiceLocator.INSTANCE.getAccountService().getAccountId(), timeAxis.ordinal())
                : timeAxis.ordinal();
        selectedTab = savedOrdinal != timeAxis.ordinal()
                ? BasePlaybackActivity.PlaybackPanelType.EventList : timeAxis;
    }

    /**
     * Devices that neither support corridor mode nor keep their ratio are stretched to fill
     * (FIT_XY); otherwise fish-eye devices are cropped to fill and the rest fit whole.
     */
    @Override
    public ImageView.ScaleType getImageScaleType() {
        DeviceInfo2 device = getDeviceInfo();
        if (!device.isSupportCorridor() && !device.isKeepRatio()) {
            return ImageView.ScaleType.FIT_XY;
        }
        return device.isSupportFishEye()
                ? ImageView.ScaleType.CENTER_CROP
                : ImageView.ScaleType.FIT_CENTER;
    }

    @Override
    public void adjustSoftInputMode() {
        super.adjustSoftInputMode();
        if (!isLandscape()) {
            // In portrait the keyboard must not resize or shift the layout.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    public void initView5(Bundle savedInstanceState) {
        // The landscape top bar is inflated from its stub first, so the views inside it can be
        // found below.
        if (isLandscape()) {
            ViewStub stub = (ViewStub) findViewById(R.id.landscape_top_stub);
            stub.setLayoutResource(R.layout.playback_landscape_top);
            stub.inflate();
            backToPreviewContainer = (ViewGroup) findViewById(R.id.back_to_preview_layout);
            // The back-to-preview control is hidden for the same device kind for which
            // initRecordTypeViews hides the record type options.
            if (getViewModel().getSelectedDevice().isDoorbellMate()) {
                TPViewUtils.setVisibility(View.GONE, backToPreviewContainer);
            } else {
                TPViewUtils.setVisibility(View.VISIBLE, backToPreviewContainer);
                TPViewUtils.setOnClickListenerTo(this, backToPreviewContainer);
            }
            TPViewUtils.setOnClickListenerTo(this,
                    scaleModeButton = (VideoScaleModeButton) findViewById(R.id.scale_mode_button));
        }
        // The portrait panel under the video holds the day's time axis; in landscape the date panel
        // is the calendar. The landscape controls run along the bottom.
        timePanel = findViewById(R.id.time_axis_control_layout);
        landscapeDatePanel = isLandscape() ? findViewById(R.id.date_picker_container) : null;
        landscapeControlBar = findViewById(R.id.landscape_bottom_layout);
        fishEyeLayout = (VideoFishEyeLayout) findViewById(R.id.fish_eye_layout);

        (titleBar = (TitleBar) findViewById(R.id.title_bar)).updateDividerVisibility(View.GONE);
        int backIcon = R.drawable.title_back;
        int titleColor = ContextCompat.getColor(this, R.color.text_normal);
        // Landscape shows the title on the left, portrait in the center; updateTitleBar then puts
        // the device name into the matching slot.
        if (isLandscape()) {
            titleBar.updateLeftText(getResources().getString(R.string.playback_title), titleColor);
        } else {
            titleBar.updateCenterText(getResources().getString(R.string.playback_center_title), titleColor);
        }
        titleBar.updateLeftImage(backIcon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                onBackPressed();
            }
        }).updateCenterSubText(getString(R.string.playback_title), titleColor);
        updateTitleBar();

        if (isLandscape()) {
            titleBar.updateBackgroundResource(R.drawable.title_bar_background_land);
        } else {
            titleBar.updateBackgroundResource(R.drawable.title_bar_background);
        }

        speedIcon = (ImageView) findViewById(R.id.speed_icon);
        replayIcon = (ImageView) findViewById(R.id.replay_icon);
        timePickIcon = (ImageView) findViewById(R.id.time_pick_icon);
        playCheckBox = (TPSettingCheckBox) findViewById(R.id.play_check_box);
        // The two orientations use separate view ids for the same controls; portrait texts get a
        // shadow so they stay readable over the video.
        if (isLandscape()) {
            soundCheckBox = (TPSettingCheckBox) findViewById(R.id.sound_check_box_land);
            recordCheckBox = (TPSettingCheckBox) findViewById(R.id.record_check_box_land);
            snapshotIcon = (ImageView) findViewById(R.id.snapshot_icon_land);
            displayModeIcon = (ImageView) findViewById(R.id.display_mode_icon_land);
            displayModeText = (TextView) findViewById(R.id.display_mode_text_land);
            displayModeLayout = (ViewGroup) findViewById(R.id.display_mode_layout_land);
            cellModeLayout = (ViewGroup) findViewById(R.id.cell_mode_layout_land);
            cellModeIcon = (ImageView) findViewById(R.id.cell_mode_icon);
            cellModeText = (TextView) findViewById(R.id.cell_mode_text);
        } else {
            soundCheckBox = (TPSettingCheckBox) findViewById(R.id.sound_check_box);
            recordCheckBox = (TPSettingCheckBox) findViewById(R.id.record_check_box);
            snapshotIcon = (ImageView) findViewById(R.id.snapshot_icon);
            displayModeIcon = (ImageView) findViewById(R.id.display_mode_icon);
            displayModeText = (TextView) findViewById(R.id.display_mode_text);
            displayModeText.setShadowLayer(2.0F,
                    getResources().getDimension(R.dimen.shadow_dx),
                    getResources().getDimension(R.dimen.shadow_dy),
                    ContextCompat.getColor(this, R.color.text_shadow));
            displayModeLayout = (ViewGroup) findViewById(R.id.display_mode_layout);
            cellModeLayout = (ViewGroup) findViewById(R.id.cell_mode_layout);
            cellModeIcon = (ImageView) findViewById(R.id.cell_mode_icon);
            cellModeText = (TextView) findViewById(R.id.cell_mode_text);
            cellModeText.setShadowLayer(2.0F,
                    getResources().getDimension(R.dimen.shadow_dx),
                    getResources().getDimension(R.dimen.shadow_dy),
                    ContextCompat.getColor(this, R.color.text_shadow));
        }
        downloadButton = (TextView) findViewById(R.id.download_button);
        TPViewUtils.setVisibility(View.GONE,
                findViewById(R.id.landscape_extra_icon),
                findViewById(R.id.landscape_extra_layout));
        TPViewUtils.setVisibility(View.GONE,
                findViewById(R.id.portrait_extra_icon),
                findViewById(R.id.portrait_extra_layout));
        TPViewUtils.setVisibility(View.VISIBLE,
                recordCheckBox,
                snapshotIcon, speedIcon
        );
        // The download button depends on the first device and channel: shown only for devices that
        // are not shared and only when the view model supports download.
        DeviceInfo2 device = getViewModel().getDevice(getViewModel().getDeviceIDs()[0],
                getViewModel().getChannelIDs()[0]);
        TPViewUtils.setVisibility((!device.isSharedDevice() && getViewModel().isSupportDownload()) ? View.VISIBLE : View.GONE,
                downloadButton);

        // The controls start disabled; the player callbacks enable them through applyFeatureSpecs
        // once a channel reports its state.
        TPViewUtils.setEnabled(false,
                playCheckBox,
                speedIcon,
                recordCheckBox,
                snapshotIcon,
                displayModeLayout,
                cellModeLayout,
                downloadButton
        );
        TPViewUtils.setOnClickListenerTo(
                this,
                recordCheckBox, snapshotIcon,
                speedIcon,
                replayIcon,
                timePickIcon,
                playCheckBox,
                displayModeLayout,
                cellModeLayout,
                soundCheckBox,
                downloadButton);

        setDatePanelVisible(true);
        refreshLayoutDefaults();
        nextDayIcon = (ImageView) findViewById(R.id.next_day_icon);
        prevDayIcon = (ImageView) findViewById(R.id.prev_day_icon);
        dateText = (TextView) findViewById(R.id.date_text);
        TPViewUtils.setOnClickListenerTo(
                this,
                nextDayIcon, prevDayIcon,
                dateArrowIcon, dateText,
                findViewById(R.id.date_text)
        );

        updateDateText(nowCalendar.getTimeInMillis());

        // A date picker left over from an earlier instance is removed before a fresh one is added,
        // so only one fragment sits under DATE_PICKER_TAG.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment pickerFragment = fragmentManager.findFragmentByTag(DATE_PICKER_TAG);
        if (pickerFragment != null) {
            ft.remove(pickerFragment);
        }
        (datePickerDialog =
                new TPDatePickerDialog.DatePickerAttrsBuilder()
                        .setOnDateSetListener(this)
                        .setMonthRecycleViewScrollListener(this)
                        .setDayMessageHandler(dayMessageHandler)
                        .build()).setMinDate(newCalendarOn(2000, 0, 1));
        datePickerDialog.setMaxDate(newCalendar());
        datePickerDialog.setCalendar(nowCalendar);
        ft.add(R.id.date_picker_container, datePickerDialog, DATE_PICKER_TAG);
        ft.commit();
        datePickerMask = findViewById(R.id.date_picker_mask);
        datePickerContainer = findViewById(R.id.date_picker_container);
        TPViewUtils.setOnClickListenerTo(this, datePickerMask);
        videoPager = (VideoPager) findViewById(R.id.video_pager);
        // One page when locked to a single page or without multi-window support; otherwise one
        // page per device in the current list.
        setPagerConfig(getViewModel().getVideoConfig().isLockInSinglePage() || !getViewModel().isSupportMultiWindow() ? 1 :
                ServiceLocator.INSTANCE.getDeviceListService().getDeviceList(getViewModel().getCurrentListType()).size(), 1, 1);
        videoPager.setMeasureType(1);
        timePickerConfirmView = findViewById(R.id.time_picker_confirm);
        timePickerLayout = (ConstraintLayout) findViewById(R.id.time_picker_layout);

        timeWheelPicker = (TPWheelPickerView) findViewById(R.id.time_wheel_picker);
        // Hour, minute and second columns are added in this order; seekToSeconds relies on it when
        // it reads the wheel's indexes 0, 1 and 2.
        timeWheelPicker.add(TPWheelPickerView.HOUR_LABELS_24, 0, true, true);
        timeWheelPicker.add(TPWheelPickerView.MINUTE_LABELS, 0, true, true);
        timeWheelPicker.add(TPWheelPickerView.SECOND_LABELS, 0, true, true);
        timeWheelPicker.setShowSelectedTimeLayout(false);
        timeWheelPicker.setJudgeNextDay(false);
        timeWheelPicker.setShowDialogDivider(false);
        // Landscape uses the dark wheel and a confirm button that seeks to the wheel's time;
        // portrait pads the wheel by PICKER_PADDING_RATIO instead.
        if (isLandscape()) {
            timeWheelPicker.setDarkStyle(getBaseContext());
            timePickerConfirmView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TrackProxy.INSTANCE.trackClick(view);
                            seekToSeconds(-1);
                            hideTimePicker();
                        }
                    });
        } else {
            int horizontalPadding =
                    (int) (TPScreenUtils.getScreenSize(this)[0] * PICKER_PADDING_RATIO);
            timeWheelPicker.setWheelPickerDialogHorizontalPadding(getBaseContext(), horizontalPadding);
        }
        (pickerCancelView = (TextView) findViewById(R.id.time_picker_cancel)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        hideTimePicker();
                    }
                });
        (pickerNowView = (TextView) findViewById(R.id.time_picker_now)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackProxy.INSTANCE.trackClick(v);
                        seekToSeconds(-1);
                        hideTimePicker();
                    }
                });
        timeWheelPicker.updateView();

        if (!isLandscape()) {
            pageSwitchLayout = (ConstraintLayout) findViewById(R.id.page_switch_layout);
            timeAxisTabIcon = (ImageView) findViewById(R.id.time_axis_tab);
            eventTabIcon = (ImageView) findViewById(R.id.event_list_tab);
            tabIndicatorView = (ImageView) findViewById(R.id.tab_indicator);
            // The tab bar appears only when thumbnails can be shown, which is also the condition
            // for restoring the saved tab.
            if (getViewModel().canShowThumb()) {
                TPViewUtils.setVisibility(View.VISIBLE, pageSwitchLayout);
                TPViewUtils.setOnClickListenerTo(this, timeAxisTabIcon, eventTabIcon);
            } else {
                TPViewUtils.setVisibility(View.GONE, pageSwitchLayout);
            }
            sdCardSettingsText = (TextView) findViewById(R.id.sdcard_settings);
            if (getViewModel().isSdcardSettingsAvailable() && !getViewModel().isSdcardSettingsHidden()) {
                TPViewUtils.setVisibility(View.VISIBLE, sdCardSettingsText);
                TPViewUtils.setOnClickListenerTo(this, sdCardSettingsText);
            } else {
                TPViewUtils.setVisibility(View.GONE, sdCardSettingsText);
            }
            initRecordTypeViews();
        }

        SectionAxisAmplifyBar axisBar = (SectionAxisAmplifyBar) findViewById(R.id.section_axis_bar);
        sectionAxisBar = axisBar;
        if (axisBar != null) {
            // Touching the bar scrolls the event list to the shown day's start plus the touched
            // offset in milliseconds; dismissing it tells the list so; lifting the finger does
            // nothing.
            axisBar.setOnSectionAxisBarListener(new SectionAxisAmplifyBar.OnSectionAxisBarListener() {
                @Override
                public void onTouch(long timestamp) {
                    withEventListFragment(fragment -> scrollToEvent(timestamp, fragment));
                }

                @Override
                public void onDismiss() {
                    withEventListFragment(fragment -> fragment.setSectionBarState(true));
                }

                @Override
                public void onActionUp(long timestamp) {
                }

                private void scrollToEvent(long progressTimeStamp, PlaybackEventListFragment fragment) {
                    fragment.scrollToTime(TPTimeUtils.ignoreTimeInADay(nowCalendar.getTimeInMillis())
                            .getTimeInMillis() + progressTimeStamp, false);
                }
            });
        }
        eventListContainer = (LinearLayout) findViewById(R.id.event_progress_layout);
        progressSeekBar = (SeekBar) findViewById(R.id.event_progress_seek_bar);
        elapsedText = (TextView) findViewById(R.id.event_elapsed_text);
        durationText = (TextView) findViewById(R.id.event_duration_text);
        eventPlayCheckBox = (TPSettingCheckBox) findViewById(R.id.event_play_check_box);
        TPViewUtils.setOnClickListenerTo(this,
                eventReplayIcon = (ImageView) findViewById(R.id.event_replay_icon), eventPlayCheckBox);
        // The activity itself handles seek bar changes (onProgressChanged, onStopTrackingTouch).
        if (progressSeekBar != null) {
            progressSeekBar.setOnSeekBarChangeListener(this);
            progressSeekBar.setMax(100);
        }
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        // The time axis panel is switched in first; the event list follows only in portrait, with
        // thumbnails available, and when it was the saved tab.
        switchPanel(BasePlaybackActivity.PlaybackPanelType.TimeAxis, true);
        if (!isLandscape() && getViewModel().canShowThumb()) {
            BasePlaybackActivity.PlaybackPanelType tab = selectedTab;
            if (tab == BasePlaybackActivity.PlaybackPanelType.EventList) {
                switchPanel(tab, false);
            }
        }

        // A time given at launch puts the cursor there right away instead of waiting for search
        // results.
        if (hasInitialPlaybackTime) {
            resetPlaybackState();
            updateTimeAxisSeconds(getSecondsOfPlayback());
        }

        // Results that arrived before the views were built, as after a rotation, are put back on
        // the axis without moving the cursor.
        if (searchResultLoaded) {
            List<PlaybackSearchVideoItemInfo> results = getViewModel().getChannelVideoList(0);
            TPLog.d(TAG, "#### initView # searchVideo # searchedResult = " + results.size());
            updateTimeAxisFromSearch(results, false);
            TPViewUtils.setEnabled(!results.isEmpty(), downloadButton);
        }
        TPViewUtils.setOnClickListenerTo(this, topBar = findViewById(R.id.speed_panel_mask));
        // channelList holds the speed choices; portrait lays them out in a row, landscape in a
        // column.
        channelList = (RecyclerView) findViewById(R.id.speed_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        if (!isLandscape()) {
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        }
        channelList.setLayoutManager(linearLayoutManager);
        channelList.setAdapter(speedController);
        updateChannelListMargin();
        viewPortraitLayout = findViewById(R.id.toolbar_layout);
        landscapeLayout = findViewById(R.id.bottom_tool_layout);
        cloudPanelView = findViewById(R.id.storage_info_layout);
        (storageUsageText = (TextView) findViewById(R.id.storage_info_text)).setShadowLayer(2.0F,
                getResources().getDimension(R.dimen.shadow_dx),
                getResources().getDimension(R.dimen.shadow_dy),
                ContextCompat.getColor(this, R.color.text_shadow));
        (settingsIcon = (ImageView) findViewById(R.id.album_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                ServiceLocator.INSTANCE.getAlbumService().startAlbumActivity(PlaybackActivity.this, 0);
            }
        });
        prevPageIcon = (ImageView) findViewById(R.id.prev_page_icon);
        nextPageIcon = (ImageView) findViewById(R.id.next_page_icon);
        TPViewUtils.setOnClickListenerTo(this, prevPageIcon, nextPageIcon);
        if (getViewModel().getVideoConfig().isLockInSinglePage()) {
            TPViewUtils.setVisibility(View.GONE, prevPageIcon, nextPageIcon);
        }

        thumbnailImage = (ImageView) findViewById(R.id.thumbnail_image);
        thumbnailImage.getLayoutParams().width =
                (int) (TPScreenUtils.getScreenSize(this)[isLandscape() ? 1 : 0] *
                        IMAGE_WIDTH_RATIO);
        // Example: a 702 px wide thumbnail is 702 * 10 / 16 = 438 px high in integer division.
        thumbnailImage.getLayoutParams().height =
                thumbnailImage.getLayoutParams().width * 10 / 16;
        thumbnailImage.setScaleType(ImageView.ScaleType.FIT_XY);
        thumbnailImage.setClickable(false);
        // Until a real thumbnail is found the image shows an animated loading picture, cached in
        // memory only.
        TPImageLoaderUtil.getInstance().loadImg(
                BaseApplication.instance,
                R.drawable.loading_gif,
                thumbnailImage,
                new TPImageLoaderOptions()
                        .setMemoryCache(true).setDiskCache(false).setGif(true));

        if (!isLandscape()) {
            initSpeedUi();
        }
        initPlaybackSettings();
        if (isLandscape()) {
            applyViewVisibility(true, fragmentContainer);
        }
        applyViewVisibility(false,
                findViewById(R.id.landscape_bottom_layout),
                cloudPanelView,
                findViewById(R.id.landscape_side_layout),
                prevPageIcon,
                nextPageIcon);
        switchControlState(getViewModel().getControlState());
        refreshControlViews();
        CommonHelper.setStorageUsageText(storageUsageText, this,
                getViewModel().getStorageState(),
                getViewModel().getStorageDetail());
        enlargeAnchor = findViewById(R.id.enlarge_guide_anchor);
        reduceAnchor = findViewById(R.id.reduce_guide_anchor);
        pageSwitchAnchor = findViewById(R.id.page_switch_guide_anchor);
        fastReviewAnchor = findViewById(R.id.fast_review_guide_anchor);
        saveVideoAnchor = findViewById(R.id.save_video_guide_anchor);
        TPViewUtils.setOnClickListenerTo(
                this,
                enlargeAnchor,
                reduceAnchor,
                pageSwitchAnchor,
                fastReviewAnchor,
                saveVideoAnchor
        );

        // The first guide is the page-switch guide when several cells exist in multi-window mode,
        // else the enlarge guide; the flag written after showing keeps it from coming back. Clicks
        // on the anchors in onClick then walk the remaining guides in turn.
        if (getViewModel().isSupportMultiWindow() && cellManager.getCount() > 1) {
            showGuide("spk_playback_video_page_switch_guide", pageSwitchAnchor,
                    findViewById(R.id.page_switch_guide));
            SPUtils.putBoolean(this, "spk_playback_video_page_switch_guide", false);
        } else {
            showGuide("spk_playback_enlarge_time_interval_guide",
                    enlargeAnchor, findViewById(R.id.enlarge_guide));
            SPUtils.putBoolean(this, "spk_playback_enlarge_time_interval_guide", false);
        }

        dragTimeLayout = (LinearLayout) findViewById(R.id.drag_time_layout);
        dragTimeText = (TextView) findViewById(R.id.drag_time_text);
        // Drag-to-seek on the video starts enabled except for strict NVRs and fish-eye devices;
        // onSingleTouch re-decides on each touch.
        if (!isStrictNvr && !getDeviceInfo().isSupportFishEye()) {
            videoPager.setPlaybackTouchEnable(true);
        }
        // Offline devices that are not NVRs show a cloud storage tip when the view model allows
        // it.
        if (!getDeviceInfo().isOnline() &&
                !getDeviceInfo().isNVR() &&
                getViewModel().shouldShowCloudTip(this)) {
            showCloudStorageTips(BasePlaybackActivity.PlaybackErrorType.OFFLINE);
        }
    }

    @Override
    public void onPanelChanged(BasePlaybackActivity.PlaybackPanelType type) {
        // Portrait only, and only for ConstraintLayout parameters, which the cast below needs.
        if (isLandscape()) return;
        if (!(fragmentContainer.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) return;

        ConstraintLayout.LayoutParams lp =
                (ConstraintLayout.LayoutParams) fragmentContainer.getLayoutParams();
        // The event list takes all height the constraints allow (0) from the top; the time axis
        // wraps its content and is centered.
        if (type == BasePlaybackActivity.PlaybackPanelType.EventList) {
            lp.height = 0;
            lp.verticalBias = 0f;
        } else {
            lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            lp.verticalBias = 0.5f;
        }
        fragmentContainer.setLayoutParams(lp);
    }

    public void onPanelReady() {

    }

    @Override
    public void observeViewModel() {
        // The base observers are registered first, then those of this page.
        super.observeViewModel();
        observeCalendarInquiry();
        observeSearchVideoStatus();
        observeDayLoaded();
        observeToast();
        observeSearching();
        observeFormatProgress();
    }

    public final void observeCalendarInquiry() {
        getViewModel().getInquireCalendarLive().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                // State 0 means the calendar inquiry succeeded, so the picker redraws its day
                // marks through dayMessageHandler; other states are only logged.
                if (state.intValue() == 0) {
                    datePickerDialog.onDataMessageReqComplete();
                    TPLog.d(TAG, "InquireCalenda: ok");
                } else {
                    TPLog.d(TAG, "InquireCalenda: failure: " + state);
                }
            }
        });
    }

    public final void observeSearchVideoStatus() {
        getViewModel().getEventInfoLive()
                .observe(this, new Observer<PlaybackBaseViewModel.SearchVideoUIModel>() {
                    @Override
                    public void onChanged(PlaybackBaseViewModel.SearchVideoUIModel uiModel) {
                        TPLog.d(TAG, "#### SearchVideoStatusChange, status:" + uiModel.getStatus());
                        int currentPosition = getCurrentCellIndex();
                        // Status 0 starts a search, 1 delivers results, 2 ends it; each branch
                        // sets searchResultLoaded and the toggles' enabled state to match.
                        int status = uiModel.getStatus();
                        if (status == 0) {
                            VideoCellView startView = getCellViewAt(currentPosition);
                            if (startView != null) {
                                startView.updateStatusView(false,
                                        getViewModel().isWindowOccupied(currentPosition),
                                        getViewModel().getPlayerStatus(currentPosition, false));
                            }
                            searchResultLoaded = false;
                            // The axis counts as initialized unless this is a search started by a
                            // channel switch.
                            withTimeAxisFragment(fragment -> fragment.setInitialized(!searchInProgress));
                            TPViewUtils.setEnabled(false, timingTypeView, motionTypeView, humanTypeView,
                                    carTypeView, aovTypeView, lowFpsTypeView);
                        } else if (status == 1) {
                            searchResultLoaded = true;
                            refreshSearchState(false);
                            TPViewUtils.setEnabled(true, timingTypeView, motionTypeView, humanTypeView,
                                    carTypeView, aovTypeView, lowFpsTypeView);
                        } else if (status == 2) {
                            TPLog.d(TAG, "#### SearchVideoFinishReason: " + uiModel.getFinishReason());
                            TPViewUtils.setEnabled(true, timingTypeView, motionTypeView, humanTypeView,
                                    carTypeView, aovTypeView, lowFpsTypeView);
                            VideoCellView endView = getCellViewAt(currentPosition);
                            // A non-zero finish reason takes the same path as a started search:
                            // status view, axis flag and no results; zero means the search
                            // completed, so results are applied.
                            if (uiModel.getFinishReason() != 0) {
                                if (endView != null) {
                                    endView.updateStatusView(false,
                                            getViewModel().isWindowOccupied(currentPosition),
                                            getViewModel().getPlayerStatus(currentPosition, false));
                                }
                                withTimeAxisFragment(fragment -> fragment.setInitialized(!searchInProgress));
                                searchResultLoaded = false;
                            } else {
                                searchResultLoaded = true;
                                // After a channel switch searchInProgress is still true here, so
                                // the results are applied without moving to the first record;
                                // otherwise playback jumps to it.
                                refreshSearchState(!searchInProgress);
                                if (endView != null) {
                                    endView.showNoStreamText();
                                }
                            }
                            if (searchInProgress) {
                                searchInProgress = false;
                            }
                            // Playback is refreshed after every finished search, whether it failed
                            // or not.
                            getViewModel().refreshPlayback();
                        }
                    }
                });
    }

    public final void observeToast() {
        getViewModel().getShouldShowTipLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean shouldShowTips) {
                if (shouldShowTips) {
                    String toastText = getString(R.string.playback_tip);
                    showToast(toastText);
                }
            }
        });
    }

    public final void observeFormatProgress() {
        // Each pair carries a result code first and a percentage second.
        getViewModel().getResults().observe(this, progress -> onFormatProgressChanged(progress));
    }

    private void onFormatProgressChanged(Pair<Integer, Integer> progress) {
        // A percentage means the format is running; the progress dialog shows it, for example 45
        // as "45%".
        if (progress.getSecond() != null) {
            SafeStateDialogFragment dialog = DialogManagerKt.findDialog(this, getSupportFragmentManager(),
                    "sdcard_format_progress_dialog_tag");
            if (dialog instanceof FormatSDCardProgressDialog) {
                ((FormatSDCardProgressDialog) dialog)
                        .updateProgressWithTitle(getString(R.string.format_progress_title),
                                progress.getSecond() + "%",
                                progress.getSecond());
            }
        } else if (progress.getFirst() == 0 || progress.getFirst() == 162) {
            if (isFormatInProgress) return;
            isFormatInProgress = true;
            SafeStateDialogFragment dialog = DialogManagerKt.findDialog(this, getSupportFragmentManager(),
                    "sdcard_format_progress_dialog_tag");
            if (dialog instanceof FormatSDCardProgressDialog) {
                ((FormatSDCardProgressDialog) dialog)
                        .updateProgressWithTitle(getString(R.string.format_success), null, 100);
            }
            resetPlaybackState();
            getViewModel().searchVideoByDate(getViewModel().getPlaybackTime());
            getViewModel().reattachView(this);
            getViewModel().downloadThumbsIfNeeded(nowCalendar, false);
            // dialog may be null when no progress dialog was found; dismissFragment checks for
            // that.
            mainHandler.postDelayed(() -> dismissFragment(dialog), 1000L);
        } else {
            // Any other code closes the progress dialog and shows the failure dialog with that
            // code.
            DialogManagerKt.dismissDialog(this, getSupportFragmentManager(), "sdcard_format_progress_dialog_tag");
            showFormatFailedDialog(progress.getFirst());
        }
    }

    private static void dismissFragment(SafeStateDialogFragment dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final void showFormatFailedDialog(int errorCode) {
        String title;
        String message;
        // Code -40209 gets its own title and an empty message; every other code gets the general
        // title and message.
        if (errorCode == -40209) {
            title = getString(R.string.format_failed_special_title);
            message = "";
        } else {
            title = getString(R.string.format_failed_title);
            message = getString(R.string.format_failed_message);
        }
        DialogManagerKt.showByManager(
                TipsDialog.newInstance(title, message, false, false)
                        .addButton(2, getString(R.string.confirm))
                        .setOnClickListener((which, dialog) -> dialog.dismiss()),
                this,
                getSupportFragmentManager(),
                "sdcard_format_failed_dialog_tag", false
        );
    }

    @Override
    public PlaybackViewModel createViewModel() {
        // ViewModelProvider keeps one view model per activity across configuration changes, so
        // rotation reuses the same instance.
        PlaybackViewModel viewModel =
                new ViewModelProvider(this, new PlaybackViewModel.Factory())
                        .get(PlaybackViewModel.class);
        viewModel.setDataSource(CommonHelper.getOrCreateUuid(getApplication()));
        return viewModel;
    }

    @Override
    public VideoPreviewBinding createBinding() {
        return VideoPreviewBinding.inflate(getLayoutInflater());
    }

    public boolean shouldShowDeviceView(DeviceInfo2 device) {
        // Only in landscape, for multi-sensor devices whose channel in the selected window is
        // offline.
        return isLandscape() && device.isSupportMultiSensor() &&
                !device.isChannelOnline(getViewModel().getChannelId(getViewModel().getSelectedWindow()));
    }

    @Override
    public void onLayoutLoaded() {
        // The flag marks that the layout is ready; the thumbnail hides now unless an axis drag is
        // still running.
        thumbShowPending = true;
        hideThumbnailIfReady();
    }

    @Override
    public void onTimeChanged(int seconds, boolean fromUser) {
        // During a user drag, or while the video itself is dragged, the thumbnail stays and the
        // threshold follows the cursor.
        if (fromUser || isVideoDragging) {
            thumbnailSeeking = true;
            updateTimeAxisThreshold = seconds;
            refreshControlViews();
        }
        setSecondsDisplay(seconds);
        playbackStartTime = nowCalendar.getTimeInMillis() + seconds * 1000L;
        // Seeks made while dragging pass false, and the view model is told a drag seek happened;
        // the final seek with true comes from onTimeSelected.
        if (fromUser) {
            getViewModel().seekToPosition(seconds, false);
            getViewModel().onTimeAxisDragSeek();
        }
    }

    public void onPlayTimeUpdated(int cellIndex, IPCAppBaseConstants.PlayerAllStatus status) {
        // While the video is dragged, player times are ignored so they do not fight the drag.
        if (isVideoDragging) {
            return;
        }
        long playTime = status.playTime;
        Calendar dayStart = newCalendarAt(nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH),
                nowCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        Calendar dayEnd = newCalendarAt(nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH),
                nowCalendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        // Times before the shown day's start are raised to it; times after 23:59:59 of that day
        // are ignored completely.
        if (playTime < dayStart.getTimeInMillis()) {
            playTime = dayStart.getTimeInMillis();
        }
        if (playTime > dayEnd.getTimeInMillis()) {
            return;
        }
        Calendar calendar = newCalendar();
        calendar.setTimeInMillis(playTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // The reported time is stored even while the axis scrolls; only the cursor waits.
        getViewModel().setPlaybackTime(playTime);
        if (!isScrollingTimeAxis) {
            playbackStartTime = getViewModel().getPlaybackTime();
            int seconds = hour * 3600 + minute * 60 + second;
            int target = seekTargetSeconds;
            // waitingForTarget holds only when a positive seekTargetSeconds lies above the
            // threshold and at or below the reported second. Example: target 3600, threshold 3000:
            // a report of 3500 moves the cursor to 3500, a report of 3700 does not.
            boolean waitingForTarget = !(target <= 0 || updateTimeAxisThreshold >= target || target > seconds);
            // The cursor only moves forward past the threshold, which then rises to the new
            // second.
            if (seconds > updateTimeAxisThreshold && !waitingForTarget) {
                updateTimeAxisThreshold = seconds;
                updateTimeAxisSeconds(seconds);
            }
        }
    }

    @Override
    public void switchPanel(BasePlaybackActivity.PlaybackPanelType type, boolean initial) {
        // After the base switch, the tab indicator, the pager size, the visible controls and the
        // thumbnail cursor mode all follow the new panel.
        super.switchPanel(type, initial);
        updateMarginForTab(type);
        updateContainerPosition(type);
        updateLayoutForTab(type);
        getViewModel().changeCursorMode(
                type == BasePlaybackActivity.PlaybackPanelType.EventList ?
                        PlaybackThumbDownloadManager.CursorMode.CURSOR_EVENT :
                        PlaybackThumbDownloadManager.CursorMode.CURSOR_TIME
        );
    }

    public final void updateMarginForTab(BasePlaybackActivity.PlaybackPanelType type) {
        View indicator = tabIndicatorView;
        if (indicator != null && indicator.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            // The indicator sits 2 dp from the start under the time axis tab and 41 dp under the
            // event tab.
            int startMargin = type == BasePlaybackActivity.PlaybackPanelType.TimeAxis ?
                    TPScreenUtils.dp2px(2, this) : TPScreenUtils.dp2px(41, this);
            ViewGroup.MarginLayoutParams lp =
                    (ConstraintLayout.LayoutParams) tabIndicatorView.getLayoutParams();
            lp.setMarginStart(startMargin);
            tabIndicatorView.setLayoutParams(lp);
        }
    }

    public final void updateLayoutForTab(BasePlaybackActivity.PlaybackPanelType type) {
        if (isLandscape()) return;
        // The event list hides the play, replay and time-pick controls and shows its own progress
        // row; the time axis shows play again and keeps the date panel visible.
        if (type == BasePlaybackActivity.PlaybackPanelType.EventList) {
            TPViewUtils.setVisibility(View.GONE, playCheckBox, replayIcon, timePickIcon);
            TPViewUtils.setVisibility(View.VISIBLE, eventListContainer);
        } else {
            TPViewUtils.setVisibility(View.GONE, eventListContainer);
            TPViewUtils.setVisibility(View.VISIBLE, playCheckBox);
            setDatePanelVisible(true);
        }
    }

    @Override
    public void trackPage(HashMap<String, String> extraMap) {
        // The entrance event is read from preferences; onDestroy clears it.
        extraMap.put("enid", SPUtils.getString(this, "playback_entrance_event", ""));
        extraMap.put("devId", getViewModel().getDevIdForStatistics());
        super.trackPage(extraMap);
    }

    @Override
    public String getPanelFragmentTag(BasePlaybackActivity.PlaybackPanelType type) {
        // Tags are the fragment class names; withEventListFragment finds the list by this tag.
        return type == BasePlaybackActivity.PlaybackPanelType.TimeAxis ?
                PlaybackTimeAxisFragment.class.getSimpleName() :
                PlaybackEventListFragment.class.getSimpleName();
    }

    @Override
    public int getPanelContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public void onScrollStop(int year, int month) {
        Log.v(TAG, "onScrollStop # year = " + year + "; month = "
                + month);
        // The inquiry range becomes the whole month the picker scrolled to, from day 1 to that
        // month's last day, so its days get marks.
        startCalendar.set(year, month, 1);
        endCalendar.set(year, month, startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        inquireCalendar();
    }

    @Override
    public void onScrolling(int year, int month) {

    }

    @Override
    public void onShowNoSdcardLayout(VideoCellView view) {
        super.onShowNoSdcardLayout(view);
        // A missing SD card shows the cloud storage tip when the view model allows it.
        if (getViewModel().shouldShowCloudTip(this)) {
            showCloudStorageTips(BasePlaybackActivity.PlaybackErrorType.NO_STORAGE);
        }
    }

    @Override
    public void onSingleTouch(VideoCellView view, int touchX, int touchY, int action) {
        // A long press takes the touch for fast play, so single touches are ignored meanwhile.
        if (isLongPressing) {
            return;
        }
        super.onSingleTouch(view, touchX, touchY, action);
        // Drag-to-seek needs a device that is neither a strict NVR nor fish-eye, a cell that is
        // not zoomed, and canDragVideo from the last player status; otherwise pager touch handling
        // for playback is turned off.
        if (!isStrictNvr && !getDeviceInfo().isSupportFishEye()
                && getCellZoomState(getCurrentCellIndex()) == 0 && canDragVideo) {
            videoPager.setPlaybackTouchEnable(true);
            // Horizontal drags on the video move the playback time
            if (action == 0) {
                lastTouchPosition = touchX;
            } else if (action == 1) {
                isVideoDragging = true;
                TPViewUtils.setVisibility(View.VISIBLE, dragTimeText);
                // Each move drags by the distance from the last x, which is then updated, so the
                // drag adds up step by step.
                onTimeAxisDrag(lastTouchPosition, touchX);
                lastTouchPosition = touchX;
            } else if (action == 2) {
                finishVideoDrag();
            }
        } else {
            videoPager.setPlaybackTouchEnable(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The status bar text is set for the current orientation when the page stops.
        applyStatusBarText(getString(R.string.page_name), isLandscape());
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // On release the player seeks to the view model's playback time, which onEventSeek set
        // while the thumb moved.
        isSeekBarTracking = false;
        if (controlListener != null) {
            resetPlaybackState();
            controlListener.onSeekTime(getCurrentCellIndex(), getViewModel().getPlaybackTime());
        }
    }

    @Override
    public void onTouchUp() {
        finishVideoDrag();
    }

    public void onTimePickerDismiss() {
        hideTimePicker();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation listener is enabled again and the cursor is put back at the playback
        // second after the new layout.
        applyStatusBarText(getString(R.string.page_name), !isLandscape());
        orientationListener.enable();
        adjustSoftInputMode();
        resetPlaybackState();
        updateTimeAxisSeconds(getSecondsOfPlayback());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the recovery helper takes over, super.onCreate is skipped and the page does nothing
        // else; onDestroy then hands the same flag back.
        if (crashGuardHandled = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The calendar is inquired after setup so it uses the range initData set.
        inquireCalendar();
    }

    @Override
    public void onDateSet(TPDatePickerDialog dialog, int year, int month, int day) {
        // A new day is loaded only when the picked date differs from the shown one; picking the
        // same day just closes the picker.
        if (nowCalendar.get(Calendar.YEAR) != year || nowCalendar.get(Calendar.MONTH) != month
                || nowCalendar.get(Calendar.DAY_OF_MONTH) != day) {
            nowCalendar.set(year, month, day);
            updateDateText(nowCalendar.getTimeInMillis());
            getViewModel().changePlaybackDate(nowCalendar.getTimeInMillis());
            getViewModel().reattachView(this);
            if (getTimeAxisInterval() > 0) {
                getViewModel().downloadThumbsIfNeeded(nowCalendar, false);
            }
        }
        // Any open control state other than 9, the time picker's, is closed.
        if (getViewModel().getControlState() != 9) {
            getViewModel().setControlState(0);
        }
        setDatePanelVisible(false);
    }

    @Override
    public void onDestroy() {
        // Under recovery the normal teardown is skipped.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, crashGuardHandled)) {
            return;
        }
        super.onDestroy();
        getViewModel().releasePresenter();
        // The entrance event is cleared so the next page record does not reuse it.
        SPUtils.putString(this, "playback_entrance_event", "");
        if (getViewModel().canShowThumb()) {
            SPUtils.putInt(this, "playback_pick_tab"
                    + ServiceLocator.INSTANCE.getAccountService().getAccountId(), selectedTab.ordinal());
        }
    }

    @Override
    public void onDoubleTouch(VideoCellView view, int x, int y, int distanceX, int distanceY, int action) {
        // Double touches are ignored during a long press or a video drag.
        if (!isLongPressing && !isVideoDragging) {
            super.onDoubleTouch(view, x, y, distanceX, distanceY, action);
        }
    }

    @Override
    public void onFocusChange(VideoCellView view, boolean focused) {
        TPLog.d(TAG, "### onFocusChange: " + focused + "; cellindex: " + view.getCellIndex());
        // Only gaining focus changes the selected window; losing focus leaves it.
        if (view.getCellIndex() != getViewModel().getSelectedWindow() && focused) {
            int cellIndex = view.getCellIndex();
            getViewModel().setSelectedWindow(cellIndex);
        }
        // Controls follow the focused cell in landscape or sync-window mode.
        if (isLandscape() || getViewModel().isSyncWindowMode()) {
            refreshCellControls();
            onCellFocusChanged(view, focused, true);
        }
        if (focused) {
            updateRecordTypeViews();
        }
    }

    @Override
    public int onGetNoStreamResource(VideoCellView view) {
        List<PlaybackSearchVideoItemInfo> list = getViewModel().getChannelVideoList(0);
        // The help link is set only when the day has no recordings and the device is not an NVR;
        // battery doorbells open their own help page.
        if (list.isEmpty() && !getDeviceInfo().isNVR()) {
            view.setNoStreamHelpListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    if (getDeviceInfo().isBatteryDoorbell()) {
                        PlaybackNoStreamDoorbellHelpActivity.start(PlaybackActivity.this,
                                getDeviceInfo().getCloudDeviceID(),
                                getDeviceInfo().getChannelID(),
                                getDeviceInfo().getListType());
                    } else {
                        PlaybackNoStreamHelpActivity.start(PlaybackActivity.this);
                    }
                }
            });
        }
        // The no-stream hint is used when the day has events, recordings or cloud results;
        // otherwise the no-record hint.
        int resId = getViewModel().hasEventsOnDate2(nowCalendar.getTimeInMillis()) || !list.isEmpty()
                || getViewModel().hasCloudResults(0) ? R.string.no_stream_hint : R.string.no_record_hint;
        updateNoStreamLayout();
        return resId;
    }

    @Override
    public void onLongClick(VideoCellView view) {
        startLongPressPlay();
    }

    @Override
    public void onLongClickUp(VideoCellView view) {
        // The speed chosen before the long press is applied again.
        isLongPressing = false;
        getViewModel().setLongPressPlaying(false);
        setPlaybackSpeed(currentSpeedIndex, false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a recreate intent replaces the extras (bringToFront carries none), before
        // onRecreate so later getIntent calls see them. The assignment stores the recreate flag,
        // which onSaveInstanceState saves and initData reads back.
        if (isRecreating = intent.getBooleanExtra("IS_RECREATE", false)) {
            setIntent(intent);
            getViewModel().onRecreate();
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only user changes act; the ratio is the share of the maximum, for example 25 of 100
        // gives 0.25.
        if (fromUser && bar.getMax() > 0) {
            float ratio = (float) progress / bar.getMax();
            withEventListFragment(fragment -> onEventSeek(ratio, fragment));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback state is reset on every resume.
        resetPlaybackState();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stores the recreate flag so initData sees it after a restore.
        bundle.putBoolean("IS_RECREATE", isRecreating);
    }

    public final void inquireCalendar() {
        TPLog.d(TAG, "inquireCalender: startTime = " + startCalendar.getTimeInMillis()
                + "; endTime = " + endCalendar.getTimeInMillis());
        // The range comes from startCalendar and endCalendar, set by initData and onScrollStop.
        getViewModel().inquireCalendar(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
    }

    @Override
    public void onNextClicked() {
        // Both step callbacks move one minute, with the snapping rules of stepForward and
        // stepBackward.
        stepForward();
    }

    @Override
    public void onPrevClicked() {
        stepBackward();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TPLog.d(TAG, "### onActivityResult");
        // Result 1 for request 407 closes the dialog that was waiting for it, if any.
        if (resultCode == 1 && requestCode == 407) {
            SafeStateDialogFragment dialog = pendingDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back turns the screen to portrait first; in portrait it leaves with result
        // 1.
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finishWithResult();
        }
    }

    @Override
    public void onClick(View buttonView) {
        // Every click is tracked before it is handled.
        TrackProxy.INSTANCE.trackClick(buttonView);
        int currentPosition = getCurrentCellIndex();
        int id = buttonView.getId();
        if (id == R.id.back_to_preview_layout) {
            HomeTab entranceType = getViewModel().getEntranceType();
            // When playback was opened from the multi-preview tab, back-to-preview just returns
            // there; otherwise the current device becomes the selected one and preview opens with
            // its config marked as not coming from play history.
            if (entranceType == HomeTab.MultiPreview) {
                finishWithResult();
                return;
            }
            ServiceLocator.INSTANCE.getDeviceListService().setCurrentDevice(getViewModel().getDeviceIdAt(currentPosition), getViewModel().getCurrentListType());
            VideoConfigureBean videoConfigure = (VideoConfigureBean) getIntent()
                    .getParcelableExtra("extra_preview_config");
            if (videoConfigure != null) {
                videoConfigure.setPlayHistory(false);
            }
            String deviceId = getViewModel().getDeviceIdAt(currentPosition);
            int channelId = getViewModel().getChannelId(currentPosition);
            String groupId = getViewModel().getGroupId(currentPosition);
            PreviewActivity.launchPreview(this, new String[]{deviceId}, new int[]{channelId},
                    new String[]{groupId}, getViewModel().getCurrentListType(), videoConfigure, isLandscape(),
                    entranceType, true);
        } else if (id == R.id.play_check_box || id == R.id.event_play_check_box) {
            controlListener.onPlayPauseClicked(currentPosition);
        } else if (id == R.id.snapshot_icon_land || id == R.id.snapshot_icon) {
            controlListener.onSnapshotClicked(currentPosition);
        } else if (id == R.id.record_check_box_land || id == R.id.record_check_box) {
            controlListener.onRecordClicked(currentPosition);
        } else if (id == R.id.sound_check_box_land || id == R.id.sound_check_box) {
            controlListener.onVolumeClicked(currentPosition);
        } else if (id == R.id.cell_mode_layout_land || id == R.id.cell_mode_layout) {
            // Cell mode flips between 10 and 0 for the current cell.
            setCellMode(currentPosition, !isCellModeOn(currentPosition) ? 10 : 0);
        } else if (id == R.id.display_mode_layout_land || id == R.id.display_mode_layout) {
            // The display mode button first closes any open state, then opens state 6; pressed
            // again while 6 is open, it closes.
            if (getViewModel().getControlState() != 6) {
                switchControlState(0);
                switchControlState(6);
            } else {
                switchControlState(0);
            }
        } else if (id == R.id.speed_icon) {
            // The speed button switches between 9 and 10, else opens state 3 after closing
            // whatever is open, and closes 3 when pressed again.
            if (getViewModel().getControlState() == 9) {
                switchControlState(10);
            } else if (getViewModel().getControlState() == 10) {
                switchControlState(9);
            } else if (getViewModel().getControlState() != 3) {
                switchControlState(0);
                switchControlState(3);
            } else {
                switchControlState(0);
            }
        } else if (id == R.id.speed_panel_mask) {
            // The mask behind the speed panel goes back from 10 to 9, and otherwise closes the
            // open state.
            if (getViewModel().getControlState() == 10) {
                switchControlState(9);
            } else {
                switchControlState(0);
            }
        } else if (id == R.id.replay_icon || id == R.id.event_replay_icon) {
            playController.replay();
        } else if (id == R.id.time_pick_icon) {
            // The time pick icon toggles state 9, as onTimeClicked does.
            if (getViewModel().getControlState() != 9) {
                switchControlState(9);
            } else {
                switchControlState(0);
            }
        } else if (id == R.id.date_text) {
            togglePanel();
        } else if (id == R.id.prev_day_icon) {
            // The previous day has no lower stop here; the picker's minimum date applies only to
            // the picker.
            nowCalendar.add(Calendar.DAY_OF_MONTH, -1);
            updateDateText(nowCalendar.getTimeInMillis());
            getViewModel().changePlaybackDate(nowCalendar.getTimeInMillis());
            datePickerDialog.setCalendar(nowCalendar);
            getViewModel().reattachView(this);
            if (getTimeAxisInterval() > 0) {
                getViewModel().downloadThumbsIfNeeded(nowCalendar, false);
            }
        } else if (id == R.id.next_day_icon) {
            Calendar calendar = newCalendar();
            int endDay = calendar.get(Calendar.DAY_OF_MONTH);
            // The next-day arrow stops on today, the picker's maximum date.
            if (nowCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                    && nowCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                    && nowCalendar.get(Calendar.DAY_OF_MONTH) == endDay) {
                return;
            }
            nowCalendar.add(Calendar.DAY_OF_MONTH, 1);
            updateDateText(nowCalendar.getTimeInMillis());
            getViewModel().changePlaybackDate(nowCalendar.getTimeInMillis());
            datePickerDialog.setCalendar(nowCalendar);
            getViewModel().reattachView(this);
            if (getTimeAxisInterval() > 0) {
                getViewModel().downloadThumbsIfNeeded(nowCalendar, false);
            }
        } else if (id == R.id.date_picker_mask) {
            togglePanel();
        } else if (id == R.id.page_switch_guide_anchor) {
            dismissGuide("spk_playback_video_page_switch_guide", true, pageSwitchAnchor,
                    findViewById(R.id.page_switch_guide));
            showGuide("spk_playback_enlarge_time_interval_guide", enlargeAnchor,
                    findViewById(R.id.enlarge_guide));
            SPUtils.putBoolean(this, "spk_playback_enlarge_time_interval_guide", false);
        } else if (id == R.id.enlarge_guide_anchor) {
            dismissGuide("spk_playback_enlarge_time_interval_guide", true, enlargeAnchor,
                    findViewById(R.id.enlarge_guide));
            showGuide("spk_playback_reduce_time_interval_guide", reduceAnchor,
                    findViewById(R.id.reduce_guide));
            SPUtils.putBoolean(this, "spk_playback_reduce_time_interval_guide", false);
        } else if (id == R.id.reduce_guide_anchor) {
            dismissGuide("spk_playback_reduce_time_interval_guide", true, reduceAnchor,
                    findViewById(R.id.reduce_guide));
            DeviceInfo2 device = getDeviceInfo();
            if (device.isIPC() || device.isStrictNVRDevice()) {
                showGuide("spk_playback_video_fast_review_guide", fastReviewAnchor,
                        findViewById(R.id.fast_review_guide));
                SPUtils.putBoolean(this, "spk_playback_video_fast_review_guide", false);
            }
        } else if (id == R.id.fast_review_guide_anchor) {
            dismissGuide("spk_playback_video_fast_review_guide", true, fastReviewAnchor,
                    findViewById(R.id.fast_review_guide));
            showGuide("spk_playback_save_video_guide", saveVideoAnchor, findViewById(R.id.save_video_guide));
            SPUtils.putBoolean(this, "spk_playback_save_video_guide", false);
        } else if (id == R.id.save_video_guide_anchor) {
            dismissGuide("spk_playback_save_video_guide", true, saveVideoAnchor,
                    findViewById(R.id.save_video_guide));
        } else if (id == R.id.download_button) {
            // List type 0 opens record download with a single-page copy of the video config and
            // the current type filters; other list types open the local network video list for the
            // shown day, from nowCalendar to 86,400,000 ms (24 hours) later.
            if (getViewModel().getCurrentListType() == 0) {
                VideoConfigureBean videoConfigure = (VideoConfigureBean) getIntent()
                        .getParcelableExtra("extra_preview_config");
                VideoConfigureBean newConfig;
                (newConfig = new VideoConfigureBean(getViewModel().getVideoConfig())).setLockInSinglePage(true);
                RecordDownloadActivity.launch(this,
                        getViewModel().getDeviceIdAt(currentPosition),
                        getViewModel().getChannelId(currentPosition),
                        getViewModel().getGroupId(currentPosition),
                        getViewModel().getCurrentListType(),
                        getViewModel().getDownloadFilter(),
                        getSearchModeAt(getCurrentCellIndex()),
                        getViewModel().getDisplayMode(getCurrentCellIndex()),
                        getViewModel().getSelectedDevice().isDualStitching(),
                        newConfig,
                        videoConfigure,
                        getViewModel().getTimingEnabled(),
                        getViewModel().getMotionEnabled(),
                        getViewModel().getHumanEnabled(),
                        getViewModel().getCarEnabled(),
                        getViewModel().getAovEnabled(),
                        getViewModel().getLowFpsEnabled(),
                        getViewModel().getEntranceType());
            } else {
                LANVideoListActivity.launch(this,
                        getViewModel().getDeviceIdAt(currentPosition),
                        new int[]{getViewModel().getChannelId(currentPosition)},
                        nowCalendar.getTimeInMillis(),
                        nowCalendar.getTimeInMillis() + 86400000L,
                        getViewModel().getCurrentListType(),
                        getSearchModeAt(getCurrentCellIndex()),
                        getViewModel().getDisplayMode(getCurrentCellIndex()),
                        getDeviceInfo().getLanDeviceType());
            }
        } else if (id == R.id.prev_page_icon) {
            // Previous page steps back; strict NVRs wrap from the first page to the last.
            if (getViewModel().getSelectedWindow() > 0) {
                videoPager.setCurrentItem(getViewModel().getSelectedWindow() - 1);
            } else if (isStrictNvr && getViewModel().getSelectedWindow() == 0) {
                videoPager.setCurrentItem(cellManager.getCount() - 1);
            }
        } else if (id == R.id.next_page_icon) {
            // Next page steps forward; strict NVRs wrap from the last page to the first.
            if (getViewModel().getSelectedWindow() < cellManager.getCount() - 1) {
                videoPager.setCurrentItem(getViewModel().getSelectedWindow() + 1);
            } else if (isStrictNvr && getViewModel().getSelectedWindow() == cellManager.getCount() - 1) {
                videoPager.setCurrentItem(0);
            }
        } else if (id == R.id.step_forward_icon) {
            stepForward();
        } else if (id == R.id.step_backward_icon) {
            stepBackward();
        } else if (id == R.id.record_type_timing) {
            toggleRecordType(IPCAppBaseConstants.DetectionType.TIMING);
            if (timingTypeView != null) {
                timingTypeView.setSelectedState(getViewModel().getTimingEnabled());
            }
        } else if (id == R.id.record_type_motion) {
            toggleRecordType(IPCAppBaseConstants.DetectionType.MOTION);
            if (motionTypeView != null) {
                motionTypeView.setSelectedState(getViewModel().getMotionEnabled());
            }
        } else if (id == R.id.record_type_human) {
            toggleRecordType(IPCAppBaseConstants.DetectionType.HUMAN);
            if (humanTypeView != null) {
                humanTypeView.setSelectedState(getViewModel().getHumanEnabled());
            }
        } else if (id == R.id.record_type_car) {
            toggleRecordType(IPCAppBaseConstants.DetectionType.CAR);
            if (carTypeView != null) {
                carTypeView.setSelectedState(getViewModel().getCarEnabled());
            }
        } else if (id == R.id.record_type_aov) {
            toggleRecordType(IPCAppBaseConstants.DetectionType.AOV);
            if (aovTypeView != null) {
                aovTypeView.setSelectedState(getViewModel().getAovEnabled());
            }
        } else if (id == R.id.record_type_low_fps) {
            toggleRecordType(IPCAppBaseConstants.DetectionType.LOW_FPS);
            if (lowFpsTypeView != null) {
                lowFpsTypeView.setSelectedState(getViewModel().getLowFpsEnabled());
            }
        } else if (id == R.id.time_axis_tab) {
            // The chosen tab is stored so onDestroy can save it.
            switchPanel(selectedTab = BasePlaybackActivity.PlaybackPanelType.TimeAxis, false);
        } else if (id == R.id.event_list_tab) {
            // The SD card tip is shown when the view model asks for it, and the event list opens
            // anyway.
            if (getViewModel().needsFormatTip()) {
                showSdCardTipDialog();
            }
            switchPanel(selectedTab = BasePlaybackActivity.PlaybackPanelType.EventList, false);
        } else if (id == R.id.sdcard_settings) {
            openSdCardSettings();
        } else if (id == R.id.scale_mode_button) {
            scaleModeController.onScaleModeClick(scaleModeButton, getScaleModeAt(getCurrentCellIndex()));
        }
        int clickedId = buttonView.getId();
        // These clicks change what the controls show, so the control views are refreshed
        // afterwards.
        if (clickedId == R.id.record_check_box_land || clickedId == R.id.snapshot_icon_land
                || clickedId == R.id.play_check_box || clickedId == R.id.event_play_check_box
                || clickedId == R.id.cell_mode_layout_land || clickedId == R.id.cell_mode_layout
                || clickedId == R.id.scale_mode_button) {
            refreshControlViews();
        }
    }

    /**
     * Button 0 (format) leads to the warning dialog; button 2 (confirm) just closes the tip.
     */
    public final void showSdCardTipDialog() {
        DialogManagerKt.showByManager(
                TipsDialog.newInstance(getString(R.string.format_tip_title), null, false, false)
                        .addButton(0, getString(R.string.format))
                        .addButton(2, getString(R.string.confirm), R.color.tips_confirm)
                        .setOnClickListener((which, dialog) -> onFormatTipResult(which, dialog)),
                this,
                getSupportFragmentManager(),
                "sdcard_format_tip_dialog_tag", false
        );
    }

    private void onFormatTipResult(int which, TipsDialog dialog) {
        dialog.dismiss();
        if (which == 0) {
            showFormatWarningDialog();
        }
    }

    /**
     * Button 2 starts the format, button 1 cancels; both close the dialog first.
     */
    public final void showFormatWarningDialog() {
        DialogManagerKt.showByManager(
                TipsDialog.newInstance(getString(R.string.format_warning_title), null, false, false)
                        .addButton(2, getString(R.string.format), R.color.tips_warning)
                        .addButton(1, getString(R.string.cancel))
                        .setOnClickListener((which, dialog) -> onFormatWarningResult(which, dialog)),
                this,
                getSupportFragmentManager(),
                "sdcard_format_warning__dialog_tag", false
        );
    }

    private void onFormatWarningResult(int which, TipsDialog dialog) {
        dialog.dismiss();
        // A confirmed format shows the progress dialog, clears isFormatInProgress so the next
        // success is handled, and calls the view model's startThumbDownload.
        if (which == 2) {
            DialogManagerKt.showByManager(
                    FormatSDCardProgressDialog.newInstance(),
                    this,
                    getSupportFragmentManager(),
                    "sdcard_format_progress_dialog_tag", false
            );
            isFormatInProgress = false;
            getViewModel().startThumbDownload();
        }
    }

    /**
     * Result 1 tells the caller that started it with startForResult that playback ended normally.
     */
    public final void finishWithResult() {
        setResult(1);
        finish();
    }

    /**
     * Moves one minute forward; within the last minute before endOffset it lands on endOffset
     * instead. Example: 3580 with end 3600 goes to 3600; 3000 goes to 3060. With endOffset -1
     * nothing moves.
     */
    public final void stepForward() {
        cancelPendingSeek();
        int position = getSecondsFromTimeAxis() + 60;
        int endOffset = this.endOffset;
        if (endOffset != -1) {
            int diffInSeconds = endOffset - getSecondsFromTimeAxis();
            seekToSeconds(diffInSeconds > 0 && diffInSeconds < 60 ? endOffset : position);
        }
    }

    /**
     * Moves one minute back; within the first minute after startOffset it lands on startOffset.
     * Example: 3620 with start 3600 goes to 3600, and 3600 itself stays. With startOffset -1
     * nothing moves.
     */
    public final void stepBackward() {
        cancelPendingSeek();
        int position = getSecondsFromTimeAxis() - 60;
        if (startOffset != -1) {
            int current = getSecondsFromTimeAxis();
            int startOffset = this.startOffset;
            int diffInSeconds = current - startOffset;
            seekToSeconds(diffInSeconds >= 0 && diffInSeconds < 60 ? startOffset : position);
        }
    }

    public final void hideThumbnailIfReady() {
        // Hides only after the layout is loaded and no axis drag is running; both flags are then
        // cleared.
        if (!thumbnailSeeking && thumbShowPending) {
            thumbnailImage.setVisibility(View.GONE);
            thumbShowPending = false;
            thumbnailSeeking = false;
        }
    }

    @Override
    public VideoCellView getCellViewAt(int position) {
        // In sync-window mode the cell position is first mapped to its window index.
        if (getViewModel().isSyncWindowMode()) {
            int windowIndex = getViewModel().getWindowIndex(position);
            return cellManager.getVideoCellView(windowIndex);
        }
        return super.getCellViewAt(position);
    }

    /**
     * The axis fragment's current second, or the playback time's second of day when the axis is
     * missing.
     */
    public final int getSecondsFromTimeAxis() {
        Fragment fragment = findPanelFragment(BasePlaybackActivity.PlaybackPanelType.TimeAxis);
        if (fragment instanceof PlaybackTimeAxisFragment) {
            return ((PlaybackTimeAxisFragment) fragment).getCurrentTime();
        }
        return getSecondsOfPlayback();
    }

    /**
     * Hours, minutes and seconds of the view model's playback time. Example: 14:05:30 gives 50400
     * + 300 + 30 = 50730.
     */
    public final int getSecondsOfPlayback() {
        Calendar calendar = newCalendar();
        calendar.setTimeInMillis(getViewModel().getPlaybackTime());
        int seconds = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
        TPLog.d(TAG,
                "#### onConfigurationChanged # getViewModel().getPlaybackTime() = " + getViewModel().getPlaybackTime()
                        + "; secondsInDay = " + seconds);
        return seconds;
    }

    /**
     * 0 when the axis fragment is missing, which makes callers skip thumbnail downloads.
     */
    public final int getTimeAxisInterval() {
        Fragment fragment = findPanelFragment(BasePlaybackActivity.PlaybackPanelType.TimeAxis);
        if (fragment instanceof PlaybackTimeAxisFragment) {
            return ((PlaybackTimeAxisFragment) fragment).getTimeInterval();
        }
        return 0;
    }

    public final void setSecondsDisplay(int seconds) {
        // Negative seconds show as 0.
        updateSecondsLabel(seconds < 0 ? 0 : seconds);
    }

    /**
     * Shown only while the video is dragged. Over the time axis the text is HH:MM:SS, for example
     * 3725 as 01:02:05; over the event list it shows the selected event's progress.
     */
    public final void updateSecondsLabel(int totalSeconds) {
        if (isVideoDragging) {
            if (currentPanel == BasePlaybackActivity.PlaybackPanelType.TimeAxis) {
                TPViewUtils.setText(dragTimeText,
                        String.format(Locale.getDefault(), "%02d:%02d:%02d", Integer.valueOf(totalSeconds / 3600),
                                Integer.valueOf(totalSeconds / 60 % 60), Integer.valueOf(totalSeconds % 60 % 60)));
            } else {
                withEventListFragment(fragment -> updateEventDuration(totalSeconds, fragment));
            }
        }
    }

    public final void togglePanel() {
        // The calendar is inquired just before the date panel opens so its marks are current.
        if (!datePanelVisible) {
            inquireCalendar();
        }
        setDatePanelVisible(!datePanelVisible);
    }

    /**
     * Ends a video drag: records the drag, hides the time text, and seeks with true to the second
     * under the axis cursor, which also becomes the threshold.
     */
    public final void finishVideoDrag() {
        if (isVideoDragging) {
            String event = getString(R.string.track_drag_playback);
            getViewModel().recordDataEvent(event, this, null);
            isVideoDragging = false;
            TPViewUtils.setVisibility(View.GONE, dragTimeText);
            playbackStartTime = nowCalendar.getTimeInMillis() + getSecondsFromTimeAxis() * 1000L;
            updateCurrentTimeOffset();
            getViewModel().seekToPosition(getSecondsFromTimeAxis(), true);
            updateTimeAxisThreshold = getSecondsFromTimeAxis();
        }
    }

    public final void onTimeAxisDrag(int previousX, int currentX) {
        // Over the time axis the pixel move scrolls the axis; over the event list it moves the
        // progress bar.
        if (currentPanel == BasePlaybackActivity.PlaybackPanelType.TimeAxis) {
            withTimeAxisFragment(fragment -> fragment.onTimeAxisScrolled(previousX, currentX));
        } else {
            withEventListFragment(fragment -> dragProgress(currentX, previousX, fragment));
        }
    }

    /**
     * Formats the day with the orientation's date format and passes the shown day to the event
     * list.
     */
    public final void updateDateText(long timeMillis) {
        resetPlaybackState();
        String formattedDate = TPTimeUtils.getTimeStringFromUTCLong(
                TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(
                        getString(isLandscape() ? R.string.date_format_landscape : R.string.date_format)), timeMillis);
        TPViewUtils.setText(dateText, formattedDate);
        withEventListFragment(fragment -> updateEventDate(fragment));
    }

    private void updateEventDate(PlaybackEventListFragment fragment) {
        fragment.updateCalendar(nowCalendar);
    }

    private void updateEventTime(int seconds, PlaybackEventListFragment fragment) {
        // Selects the event at the shown day's start plus the given seconds.
        fragment.selectItemByTime(TPTimeUtils.ignoreTimeInADay(nowCalendar.getTimeInMillis()).getTimeInMillis()
                + seconds * 1000L);
    }

    /**
     * Shows how far into the selected event the drag is, capped at the event's end, next to its
     * full length. Example: an event over seconds 3600 to 3660 and a drag at 3630 gives 30 of 60
     * seconds.
     */
    private void updateEventDuration(int seconds, PlaybackEventListFragment fragment) {
        if (seconds > 0) {
            FileListItemBean selectedItem = fragment.getCurrentEvent();
            if (selectedItem != null) {
                long elapsedTimeStamp = nowCalendar.getTimeInMillis() / 1000L + seconds;
                long eventStart = selectedItem.getStartTime() / 1000L;
                String elapsedStr = TPTimeUtils.getDurationString(
                        (int) (Math.min(elapsedTimeStamp, selectedItem.getEndTime() / 1000L) - eventStart));
                String durationStr = TPTimeUtils.getDurationString(selectedItem.getDurationInSec());
                TPViewUtils.setText(dragTimeText,
                        String.format(Locale.getDefault(), getString(R.string.duration_progress_format),
                                elapsedStr, durationStr));
            }
        }
    }

    /**
     * Shows elapsed time, event length and percent for the event under the cursor; with no cursor
     * second or no event the empty texts and 0 are shown. Example: 30 s into a 120 s event gives
     * 25.
     */
    private void updateProgressText(PlaybackEventListFragment fragment) {
        int defaultTextId = R.string.empty_duration;
        String currPlayTime = getString(defaultTextId);
        String fullDuration = getString(defaultTextId);
        long seconds = getSecondsFromTimeAxis();
        int progress = 0;
        if (seconds > 0L) {
            long timestamp = nowCalendar.getTimeInMillis() + seconds * 1000L;
            FileListItemBean selectedItem = fragment.findEventByTime(timestamp);
            if (selectedItem != null) {
                long elapsed = timestamp - selectedItem.getStartTime();
                long duration = selectedItem.getEndTime() - selectedItem.getStartTime();
                currPlayTime = TPTimeUtils.getDurationString((int) (elapsed / 1000L));
                fullDuration = TPTimeUtils.getDurationString((int) (duration / 1000L));
                if (duration > 0L) {
                    progress = (int) ((float) elapsed / duration * 100.0F);
                }
            }
        }
        TPViewUtils.setText(elapsedText, currPlayTime);
        TPViewUtils.setText(durationText, fullDuration);
        if (progressSeekBar != null) {
            progressSeekBar.setProgress(progress);
        }
    }

    private void dragProgress(int currentX, int previousX, PlaybackEventListFragment fragment) {
        // Horizontal pixels become percent at 200 per screen width. Example: 54 px on a 1080 px
        // screen gives 10; in integer division moves under 5.4 px give 0 and change nothing.
        int delta = (currentX - previousX) * 100 * 2 / TPScreenUtils.getScreenSize(this)[0];
        if (delta != 0 && progressSeekBar != null) {
            // Kept between 0 and 100, the seek bar maximum set in initView.
            int newProgress = Math.max(Math.min(progressSeekBar.getProgress() + delta, 100), 0);
            progressSeekBar.setProgress(newProgress);
            FileListItemBean selectedItem = fragment.getCurrentEvent();
            if (selectedItem != null) {
                // Elapsed milliseconds are the event length times the new percentage, divided by
                // 100.
                long elapsed = selectedItem.getDurationInMills() * newProgress / 100L;
                long currentTimeStamp = selectedItem.getStartTime() + elapsed;
                Calendar calendar = newCalendar();
                calendar.setTimeInMillis(currentTimeStamp);
                int targetSeconds = calendar.get(Calendar.HOUR_OF_DAY) * 3600
                        + calendar.get(Calendar.MINUTE) * 60
                        + calendar.get(Calendar.SECOND);
                TPViewUtils.setText(elapsedText, TPTimeUtils.getDurationString((int) (elapsed / 1000L)));
                // Only the axis cursor moves here; the seek itself happens in finishVideoDrag.
                withTimeAxisFragment(axisFragment -> axisFragment.setCurrentTime(targetSeconds));
            }
        }
    }

    /**
     * Maps a seek bar share onto the event under the cursor and seeks there. Example: an event
     * from 10:00:00 to 10:02:00 at 0.5 gives 10:01:00, second 36060.
     */
    private void onEventSeek(float progress, PlaybackEventListFragment fragment) {
        long seconds = getSecondsFromTimeAxis();
        if (seconds > 0L) {
            FileListItemBean selectedItem = fragment.findEventByTime(nowCalendar.getTimeInMillis() + seconds * 1000L);
            if (selectedItem != null) {
                long timeSpan = selectedItem.getEndTime() - selectedItem.getStartTime();
                int newSeconds = TPTimeUtils.getSecondsInDay(selectedItem.getStartTime() + (int) (timeSpan * progress));
                setSecondsDisplay(newSeconds);
                updateTimeAxisSeconds(newSeconds);
                clearTimeFields(nowCalendar);
                playbackStartTime = nowCalendar.getTimeInMillis() + newSeconds * 1000L;
                getViewModel().setPlaybackTime(playbackStartTime);
                getViewModel().seekToPosition(newSeconds, false);
            }
        }
    }

    private void rememberZoomRatio(PlaybackTimeAxisFragment fragment) {
        // Called through onZoomRatioRequested, so createPanelFragment can start a new axis at this
        // zoom.
        zoomRatio = fragment.getZoomRatio();
    }

    public final void refreshSearchState(boolean moveToFirstRecord) {
        // The download button is enabled only when channel 0 has recordings.
        List<PlaybackSearchVideoItemInfo> searchResult = getViewModel().getChannelVideoList(0);
        updateTimeAxisFromSearch(searchResult, moveToFirstRecord);
        TPViewUtils.setEnabled(!searchResult.isEmpty(), downloadButton);
    }

    @Override
    public void onZoomChanged(int scale) {
        // The axis's zoom scale goes to the view model's seekToMinute.
        getViewModel().seekToMinute(scale);
    }

    @Override
    public void onVisibleEventChanged(long timestamp, int index) {
        getViewModel().seekToTime(timestamp, index);
    }

    public boolean shouldRefreshCell(int cellIndex, int windowIndex) {
        // Only with several pages and multi-window support, and only when the cell's window index
        // differs from the one given.
        return !getViewModel().isSinglePage() && getViewModel().isSupportMultiWindow()
                && getViewModel().getWindowIndex(cellIndex) != windowIndex;
    }

    public void showThumbnail(int seconds) {
        // Collects the enabled detection types; human, car, AOV and low-fps count only when such
        // events exist. With no types the thumbnail is left as it is.
        List<IPCAppBaseConstants.DetectionType> types = new ArrayList<>();
        if (getViewModel().getTimingEnabled()) {
            types.add(IPCAppBaseConstants.DetectionType.TIMING);
        }
        if (getViewModel().getMotionEnabled()) {
            types.add(IPCAppBaseConstants.DetectionType.MOTION);
        }
        if (getViewModel().hasHumanEvents() && getViewModel().getHumanEnabled()) {
            types.add(IPCAppBaseConstants.DetectionType.HUMAN);
        }
        if (getViewModel().hasCarEvents() && getViewModel().getCarEnabled()) {
            types.add(IPCAppBaseConstants.DetectionType.CAR);
        }
        if (getViewModel().hasAovEvents() && getViewModel().getAovEnabled()) {
            types.add(IPCAppBaseConstants.DetectionType.AOV);
        }
        if (getViewModel().hasLowFpsEvents() && getViewModel().getLowFpsEnabled()) {
            types.add(IPCAppBaseConstants.DetectionType.LOW_FPS);
        }
        if (types.isEmpty()) {
            return;
        }
        String path = getViewModel().getEventText(seconds, types);
        if (!TextUtils.isEmpty(path)) {
            // An existing file is shown with the device's scale type; otherwise the loading
            // picture stays until onThumbDownloaded retries.
            if (new File(path).exists()) {
                thumbnailImage.setScaleType(getImageScaleType());
                thumbnailImage.setImageURI(Uri.parse(path));
                isThumbnailFileLoaded = true;
            } else {
                thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                TPImageLoaderUtil.getInstance().loadImg(BaseApplication.instance, R.drawable.loading_gif,
                        thumbnailImage,
                        new TPImageLoaderOptions().setMemoryCache(true).setDiskCache(false).setGif(true));
                isThumbnailFileLoaded = false;
            }
            // The fitted background is used only for a real image drawn with a scale that keeps
            // its ratio.
            boolean keepsRatio = thumbnailImage.getScaleType() == ImageView.ScaleType.FIT_CENTER
                    || thumbnailImage.getScaleType() == ImageView.ScaleType.CENTER_CROP;
            TPViewUtils.setBackgroundResource(thumbnailImage, isThumbnailFileLoaded && keepsRatio
                    ? R.drawable.thumbnail_background_fitted : R.drawable.thumbnail_background);
            thumbnailImage.setVisibility(View.VISIBLE);
        } else {
            thumbnailImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStop() {
        // The axis stopped scrolling, so the control views are refreshed.
        refreshControlViews();
    }

    /**
     * The user let go of the axis: the second becomes the threshold and the playback start, the
     * player seeks with true, and the thumbnail may hide.
     */
    @Override
    public void onTimeSelected(int seconds) {
        isTimeAxisScrolling = false;
        updateTimeAxisThreshold = seconds;
        TPLog.d(TAG, "#### onScrollEndTime: mUpdateTimeAxisThreshold = " + updateTimeAxisThreshold);
        refreshControlViews();
        setSecondsDisplay(seconds);
        clearTimeFields(nowCalendar);
        // dayStartSeconds is used only in the log line below.
        long dayStartSeconds = nowCalendar.getTimeInMillis() / 1000L;
        long offset = seconds;
        TPLog.d(TAG, "onScrollEndTime: calender = " + (dayStartSeconds + offset));
        playbackStartTime = nowCalendar.getTimeInMillis() + offset * 1000L;
        updateCurrentTimeOffset();
        getViewModel().seekToPosition(seconds, true);
        thumbnailSeeking = false;
        hideThumbnailIfReady();
    }

    /**
     * Callback run on a panel fragment by withTimeAxisFragment and withEventListFragment.
     */
    public interface FragmentAction<T extends CommonBaseFragment> {
        void apply(T fragment);
    }

    public final void openSyncPlayback() {
        int cellIndex = getCurrentCellIndex();
        DeviceInfo2 device = getDeviceInfo();
        String deviceId = getViewModel().getDeviceIdAt(cellIndex);
        String groupId = getViewModel().getGroupId(cellIndex);
        // Calibrated devices use their flipped channel ids, others their sensor ids; with none,
        // sync playback does not open.
        int[] channelIds = device.isCalibrationReady() ? device.getFlipChannelIds() : device.getSensorIds();
        if (channelIds == null) {
            return;
        }

        VideoConfigureBean videoConfigure = (VideoConfigureBean) getIntent().getParcelableExtra("extra_preview_config");

        PlaybackSyncActivity.launchPlayback(this,
                deviceId, channelIds, groupId, getViewModel().getPlaybackTime(), getViewModel().getCurrentListType(),
                true, getViewModel().getVideoConfig(), getViewModel().mergeVideoConfig(videoConfigure),
                isLandscape(), device.isSupportFishEye(), getViewModel().getEntranceType());
    }

    /**
     * Portrait shows the linkage playback link only when the view model supports it, the device
     * does not opt out, and it is not an offline multi-sensor IPC.
     */
    public final void updateTitleBar() {
        String deviceName = getDeviceInfo().getDeviceName();
        if (isLandscape()) {
            titleBar.updateLeftText(deviceName);
        } else {
            titleBar.updateCenterSubText(deviceName);
        }
        if (!isLandscape() && getViewModel().isLinkagePlaybackSupported()) {
            if (getDeviceInfo().isUnsupportLinkagePlayback() ||
                    (getDeviceInfo().isMultiSensorStrictIPC() && !getDeviceInfo().isOnline())) {
                titleBar.updateRightText(null);
                return;
            }
            titleBar.updateRightText(getString(R.string.linkage_playback),
                    ContextCompat.getColor(this, R.color.text_normal),
                    view -> onCloudLinkClick(view)
            );
        } else {
            titleBar.updateRightText(null);
        }
    }

    private void onCloudLinkClick(View view) {
        openSyncPlayback();
    }

    /**
     * Landscape and portrait use different drawables; portrait also drives the event list's play
     * box, and landscape also enables the scale button with the play spec.
     */
    public final void applyFeatureSpecs(FeatureSpec playSpec,
                                        FeatureSpec snapshotSpec,
                                        FeatureSpec recordSpec,
                                        FeatureSpec speedSpec,
                                        FeatureSpec displayModeSpec,
                                        FeatureSpec soundSpec,
                                        FeatureSpec cellModeSpec,
                                        FeatureSpec timeAxisSpec,
                                        FeatureSpec extraSpec) {
        int displayMode = getViewModel().getDisplayMode(getCurrentCellIndex());

        if (isLandscape()) {
            CommonHelper.updateViewStates(playSpec.enable, playSpec.checked,
                    new int[]{playSpec.checked ? R.drawable.play_small_checked : R.drawable.play_small_unchecked},
                    new int[]{R.drawable.play_small_pressed},
                    new int[]{R.drawable.play_small_disabled}, playCheckBox);
            CommonHelper.updateImageViews(snapshotSpec.enable,
                    new int[]{R.drawable.snapshot_land},
                    new int[]{R.drawable.snapshot_land_disabled}, snapshotIcon);
            CommonHelper.updateViewStates(recordSpec.enable, recordSpec.checked,
                    new int[]{R.drawable.record_land},
                    new int[]{R.drawable.record_land_pressed},
                    new int[]{R.drawable.record_land_disabled},
                    recordCheckBox);
            CommonHelper.updateImageViews(displayModeSpec.enable,
                    new int[]{getDisplayModeIcon(displayMode, false)},
                    new int[]{getDisplayModeIcon(displayMode, true)},
                    displayModeIcon);
            CommonHelper.updateViewStates(soundSpec.enable, soundSpec.checked,
                    new int[]{soundSpec.checked ? R.drawable.sound_off_land : R.drawable.sound_on_land},
                    new int[]{R.drawable.sound_land_pressed},
                    new int[]{R.drawable.sound_land_disabled}, soundCheckBox);
            CommonHelper.updateImageViews(cellModeSpec.enable,
                    new int[]{isCellModeOn(getCurrentCellIndex()) ? R.drawable.cell_mode_on : R.drawable.cell_mode_off},
                    new int[]{isCellModeOn(getCurrentCellIndex())
                            ? R.drawable.cell_mode_on_disabled : R.drawable.cell_mode_off_disabled},
                    cellModeIcon);
            TPViewUtils.setEnabled(playSpec.enable, scaleModeButton);
        } else {
            CommonHelper.updateViewStates(playSpec.enable, playSpec.checked,
                    new int[]{playSpec.checked ? R.drawable.play_checked : R.drawable.play_unchecked},
                    new int[]{R.drawable.play_pressed},
                    new int[]{R.drawable.play_disabled}, playCheckBox);
            CommonHelper.updateViewStates(playSpec.enable, playSpec.checked,
                    new int[]{playSpec.checked ? R.drawable.play_small_checked : R.drawable.play_small_unchecked},
                    new int[]{R.drawable.play_small_pressed},
                    new int[]{R.drawable.play_small_disabled}, eventPlayCheckBox);
            CommonHelper.updateImageViews(snapshotSpec.enable,
                    new int[]{R.drawable.snapshot},
                    new int[]{R.drawable.snapshot_disabled}, snapshotIcon);
            CommonHelper.updateViewStates(recordSpec.enable, recordSpec.checked,
                    new int[]{R.drawable.record},
                    new int[]{R.drawable.record_pressed},
                    new int[]{R.drawable.record_disabled},
                    recordCheckBox);
            CommonHelper.updateImageViews(displayModeSpec.enable,
                    new int[]{getDisplayModeIcon(displayMode, false)},
                    new int[]{getDisplayModeIcon(displayMode, true)},
                    displayModeIcon);
            CommonHelper.updateViewStates(soundSpec.enable, soundSpec.checked,
                    new int[]{soundSpec.checked ? R.drawable.sound_off : R.drawable.sound_on},
                    new int[]{R.drawable.sound_pressed},
                    new int[]{R.drawable.sound_disabled}, soundCheckBox);
            CommonHelper.updateImageViews(cellModeSpec.enable,
                    new int[]{isCellModeOn(getCurrentCellIndex()) ? R.drawable.cell_mode_on : R.drawable.cell_mode_off},
                    new int[]{isCellModeOn(getCurrentCellIndex())
                            ? R.drawable.cell_mode_on_disabled : R.drawable.cell_mode_off_disabled},
                    cellModeIcon);
        }

        // The time axis spec goes to the axis fragment's play button through
        // updatePanelVisibility.
        updatePanelVisibility(timeAxisSpec.enable);
        if (speedController != null) {
            // The speed icon is redrawn from the adapter's selected speed, enabled and disabled
            // forms, when the adapter exists.
            CommonHelper.updateImageViews(speedSpec.enable,
                    new int[]{speedController.getSelectedIconId(false, TPScreenUtils.isLandscape(this))},
                    new int[]{speedController.getSelectedIconId(true, TPScreenUtils.isLandscape(this))},
                    speedIcon);
        }

        displayModeText.setText(getDisplayModeText(displayMode));
        displayModeText.setTextColor(ContextCompat.getColor(this,
                displayModeSpec.enable ? R.color.text_normal : R.color.text_disabled));
        displayModeLayout.setEnabled(displayModeSpec.enable);

        cellModeText.setText(isCellModeOn(getCurrentCellIndex())
                ? R.string.cell_mode_on_label : R.string.cell_mode_off_label);
        cellModeText.setTextColor(ContextCompat.getColor(this,
                cellModeSpec.enable ? R.color.text_normal : R.color.text_disabled));
        cellModeLayout.setEnabled(cellModeSpec.enable);
    }


    /** Each cell's window mode (10 on, 0 off), by cell index. */
    public final android.util.SparseIntArray cellModes = new android.util.SparseIntArray();

    public void setCellMode(int cellIndex, int mode) {
        cellModes.put(cellIndex, mode);
    }

    public boolean isCellModeOn(int cellIndex) {
        // A cell never set counts as 0, that is off.
        return cellModes.get(cellIndex, 0) != 0;
    }

    /** The cell's video as the player draws it, or null. */
    public TPTextureGLRenderView getRenderViewAt(int cellIndex) {
        VideoCellView cell = getCellViewAt(cellIndex);
        return cell != null && cell.mVideoView instanceof TPTextureGLRenderView ? (TPTextureGLRenderView) cell.mVideoView : null;
    }

    /** 0 while the cell's picture is not zoomed in. */
    public int getCellZoomState(int cellIndex) {
        TPTextureGLRenderView renderView = getRenderViewAt(cellIndex);
        // With no render view the zoom state is 0.
        return renderView == null ? 0 : renderView.getZoomStatus();
    }

    public int getScaleModeAt(int cellIndex) {
        TPTextureGLRenderView renderView = getRenderViewAt(cellIndex);
        // With no render view the scale mode is 0.
        return renderView == null ? 0 : renderView.getScaleMode();
    }

    /** How the cell's fish-eye device is mounted (its install style). */
    public int getSearchModeAt(int cellIndex) {
        return com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext.INSTANCE.getInstallStyle(this,
                getViewModel().getDeviceIDLong(cellIndex), getViewModel().getChannelId(cellIndex),
                ServiceLocator.INSTANCE.getAccountService().getAccountId());
    }

    public int getDisplayModeIcon(int displayMode, boolean disabled) {
        // The util takes an enabled flag, so disabled is inverted.
        return app.utils.DisplayModeUtils.INSTANCE.getModeIconRes(displayMode, !disabled);
    }

    public String getDisplayModeText(int displayMode) {
        return app.utils.DisplayModeUtils.INSTANCE.getModeName(this, displayMode);
    }

    /** The controls follow the focused cell. */
    public void refreshCellControls() {
        refreshControlViews();
        updateRecordTypeViews();
    }

    public void onCellFocusChanged(VideoCellView view, boolean focused, boolean fromUser) {
        // Only gaining focus updates the channel hint.
        if (focused) {
            updateChannelHint(view.getCellIndex());
        }
    }

    /** A cell without video drops the loading picture. */
    public void updateNoStreamLayout() {
        TPViewUtils.setVisibility(View.GONE, thumbnailImage);
    }

    /** The speed list sits just above the video's bottom edge. */
    public void refreshLayoutDefaults() {
        updateChannelListMargin();
    }

    /** The speeds the device plays at, as a row under the video. */
    public void initSpeedUi() {
        channelList = (RecyclerView) findViewById(R.id.speed_list);
        if (channelList != null && speedController != null) {
            // Replaces the layout manager set earlier in initView5 with a horizontal one.
            channelList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            channelList.setAdapter(speedController);
        }
        TPViewUtils.setOnClickListenerTo(this, findViewById(R.id.speed_panel_mask));
    }

    /** The speed icon shows the chosen speed. */
    public void initPlaybackSettings() {
        if (speedController != null) {
            // The speed icon starts at the adapter's selected speed.
            updateSpeedIcon(speedController.getSelectedIndex(), false);
        }
    }

    /** Plays again from the time under the axis's cursor. */
    public final PlayController playController = new PlayController();

    public class PlayController {
        public void replay() {
            // Plays or seeks the current cell from playbackStartTime.
            getViewModel().playOrSeekChannel(getCurrentCellIndex(), playbackStartTime);
        }
    }

    /** The landscape scale button: the picture fills the screen (crop) or shows whole. */
    public final ScaleModeController scaleModeController = new ScaleModeController();

    public class ScaleModeController {
        public void onScaleModeClick(VideoScaleModeButton button, int scaleMode) {
            TPTextureGLRenderView renderView = getRenderViewAt(getCurrentCellIndex());
            // Scale mode flips between 0 and 1; the button shows its on state for 1.
            int newMode = scaleMode == 0 ? 1 : 0;
            if (renderView != null) {
                renderView.setScaleMode(newMode);
            }
            if (button != null) {
                button.updateState(newMode == 1);
            }
        }
    }

    /** The player's play-time module (0x20) moved: the axis follows the window's play time. */
    @Override
    public void onStatusModuleChanged(int windowIndex, IPCAppBaseConstants.PlayerAllStatus status) {
        onPlayTimeUpdated(windowIndex, status);
    }

    /** The recordings played to their end: the replay control plays them again. */
    @Override
    public void onPlaybackFinished() {
        TPViewUtils.setVisibility(View.VISIBLE, replayIcon, eventReplayIcon);
    }

    /** The axis is laid out: its cursor stands at the playing time. */
    @Override
    public void onLayoutReady() {
        updateTimeAxisSeconds(getSecondsOfPlayback());
    }

    /** The time under the axis's cursor while it moves. */
    @Override
    public void onTimeUpdated(int time) {
        setSecondsDisplay(time);
    }

    /** The axis's time opens the time picker (and closes it again). */
    @Override
    public void onTimeClicked() {
        switchControlState(getViewModel().getControlState() != 9 ? 9 : 0);
    }

    /** The event list's scroll position as a share of the list: the section bar beside it follows. */
    @Override
    public void onProgress(float progress) {
        onBarProgress(progress);
    }

    /** The event list's sections (their start, end and kind) mark the section bar. */
    @Override
    public void onDevicesUpdated(ArrayList<Triple<Float, Float, Integer>> progressList) {
        onSectionIndexesUpdated(progressList);
    }

    /** The event list stopped scrolling: the section bar hides. */
    @Override
    public void onFinished() {
        hideSectionBar();
    }
}
