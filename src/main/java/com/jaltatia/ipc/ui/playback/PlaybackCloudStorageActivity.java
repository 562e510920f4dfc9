/*
 * Runs the cloud-storage playback page: it shows one day's cloud records for a device channel,
 * plays a chosen event in a single video window and moves on to the next event of the same day
 * when the current one ends. Intent extras set the business type (normal, face album or followed
 * person), the day and whether playback starts at once. Record lists, date marks, face lists and
 * face photos are loaded through request ids kept in fields, and PlaybackEventSubscriber sends
 * each result by matching its id. The list lives in a portrait fragment or a landscape dialog, and
 * most helpers first check which one is present before they touch it.
 */
package com.jaltatia.ipc.ui.playback;

import com.jaltatia.tpalbumimplmodule.ui.AlbumActivity;
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity;
import com.jaltatia.filelistplaybackimpl.facemanage.FaceListActivity;
import android.animation.Animator;
import android.app.Activity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melsaro.ipc.R;
import com.jaltatia.datepicker.AbstractDayMessageHandler;
import com.jaltatia.datepicker.TPDatePickerDialog;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.FollowedPersonBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.tplibcomm.bean.PlaybackScaleBean;
import com.jaltatia.ipc.bean.VideoConfigureBean;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.viewpager.VideoPager;
import com.jaltatia.ipc.ui.cloudStorage.CloudStorageDownloadedListFragment;
import com.jaltatia.ipc.ui.cloudStorage.CloudStorageManager;
import com.jaltatia.ipc.ui.cloudStorage.CloudStorageRecordFilesOperationActivity;
import com.jaltatia.ipc.ui.cloudStorage.CloudStorageRecordsListLandscapeDialog;
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceActivity;
import com.jaltatia.ipc.ui.preview.FaceAlbumAdapter;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.ipc.util.DateUtils;
import app.utils.CommonHelper;
import app.playback.PlaybackSpeedAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The activity is also the touch listener for the list container, the date picker's date-set and
 * month-scroll listener, and the speed list's click listener. Shared playback fields such as
 * playbackStartSeconds, playbackController and playbackPresenter come from BasePlaybackActivity.
 */
public class PlaybackCloudStorageActivity extends BasePlaybackActivity implements
        View.OnTouchListener, TPDatePickerDialog.OnDateSetListener, TPDatePickerDialog.OnMonthRecycleViewScrollListener,
        PlaybackSpeedAdapter.OnSpeedClickListener {

    public static final String TAG = PlaybackCloudStorageActivity.class.getSimpleName();

    /**
     * Corner radius in dp for the renew button and the download check-out button; 7 * 2 evaluates
     * to 14.
     */
    private static final int CORNER_RADIUS_DP = 7 * 2;
    private static final int STROKE_WIDTH_DP = 1;
    /**
     * Minimum horizontal travel between touch down and up, in dp, before a swipe on the list is
     * recorded as a day-switch action.
     */
    private static final int SWIPE_THRESHOLD_DP = 25;
    /**
     * Delay before hideDownloadBarTask hides the download status bar; showDownloadStatus restarts
     * this delay each time it runs.
     */
    private static final int DOWNLOAD_BAR_HIDE_DELAY_MS = 5000;
    private static final int REMIND_BAR_HEIGHT_DP = 44;
    /**
     * Step used by the seek-back button; the result is clamped so it never goes before the event
     * start.
     */
    private static final int SEEK_STEP_SECONDS = 10;

    /**
     * 24 * 60 * 60 * 1000 is 86,400,000, which fits in an int, so the product does not overflow
     * before it is widened to long. It is used both to step the calendar by one day and to build
     * inclusive day ranges as start + ONE_DAY_MILLIS - 1.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    public static final int BUSINESS_TYPE_NORMAL = 0;
    public static final int BUSINESS_TYPE_FACE_ALBUM = 1;
    public static final int BUSINESS_TYPE_FOLLOWED_PERSON = 2;
    /**
     * Source-only marker for the business-type constants; getBusinessType carries it so callers
     * can see which int values are expected.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlaybackBusinessType {}

    public static final int LIST_TYPE_ALL = 0;
    public static final int LIST_TYPE_FACE = 1;
    public static final int LIST_TYPE_PERSON = 2;
    /**
     * Source-only marker for the list-type constants, used on getListType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlaybackListType {}


    /**
     * Key under which each face-grid item view stores its photo download request id. Its top byte
     * is 3, and View.setTag(int, Object) only accepts keys whose top byte is at least 2.
     */
    public static final int FACE_TAG_KEY = 0x03FFFFFF;
    /**
     * Column count of the appeared-face grid; it is used both for its GridLayoutManager and in
     * FaceAlbumAdapter.setGridParams.
     */
    private static final int FACE_GRID_SPAN_COUNT = 5;
    private static final int FACE_HEADER_SPAN_COUNT = 2;
    private static final int FACE_ALBUM_ROW_COUNT = 4;

    /**
     * Read once from the intent in initPlaybackPage and then used to choose between rebinding the
     * stream per event (normal) and seeking inside one stream (face types).
     */
    private int businessType;
    /**
     * Person whose events are shown in followed-person mode. It arrives through the intent, is
     * replaced on a grid tap or a result with code 90001, and is reloaded from appDataManager each
     * time the person header binds.
     */
    private FollowedPersonBean selectedFollowedPerson;

    private int channelId;

    private String cloudDeviceId;
    /**
     * Record groups for the current day as returned by cloudStorageManager. The code reads them
     * again after each load, day change or activity result, and whether the list is empty decides
     * if the download and delete tabs are enabled.
     */
    private ArrayList<CloudStorageRecordGroupInfo> recordGroups = new ArrayList<>();
    private ArrayList<FollowedPersonBean> followedPersons = new ArrayList<>();
    private View personalFaceHeaderView;

    private long currentEventTime; // there should be a event at this time, 0 if there's no event.
    /**
     * Upper bound for the date picker and for the next-day button, taken from the intent and
     * defaulting to the current time.
     */
    private long latestEventTime;

    /**
     * Reused as the "playback mode is open" flag: enterPlaybackMode sets it to true and
     * exitPlaybackMode sets it to false. Layout margins, the orientation listener and auto-play on
     * new records all read it.
     */
    private boolean autoPlayOnEnter;

    /**
     * Set when the user closes the service remind bar, so updateRemindBar keeps it hidden for the
     * rest of this activity's life.
     */
    private boolean remindBarClosed = false;
    private boolean isDownloading = false;
    private int downloadedCount;
    /**
     * Lets updateDownloadStatusBar redraw the bar after the views are rebound, using isDownloading
     * and downloadedCount.
     */
    private boolean downloadBarShown = false;

    /**
     * Limits the list-scroll analytics event to one per hide/show cycle of the record-list bars.
     */
    private boolean listScrollTracked = false;
    /**
     * True until the first playRecord call; while it is true the current window is not stopped
     * before playing, and exitPlaybackMode sets it back to true.
     */
    private boolean firstPlay = true;
    /**
     * Set in onConfigurationChanged before the layout is rebuilt, so that bindViews does not post
     * the auto-play runnable again.
     */
    private boolean configurationChanging = false;
    /**
     * Set in initPlaybackPage when the page opens on a day other than today without auto-play;
     * onResume shows the hint toast once and clears the flag.
     */
    private boolean pendingDateHint = false;
    /**
     * Copied from muteState == 0 in onPlaybackControlsUpdate; playEvent reads it and calls
     * toggleSound after it restarts a stream.
     */
    private boolean audioMuted = false;
    /**
     * Asks the next face-type playEvent to reconfigure the window at the new position instead of
     * seeking. It is set when entering playback mode and when a newly loaded day starts playback.
     */
    private boolean pendingSeekOnPlay = false;

    // 0: loaded, 1: loading, 2: failed
    private int playbackState;
    /**
     * touchDownX and lastTouchX hold the x positions used by onTouch to measure the horizontal
     * travel of one gesture.
     */
    private float touchDownX;
    private float lastTouchX;
    /**
     * Speed that playEvent and onSpeedClick pass to the speed operation as numerator and
     * denominator; it starts at 1/1.
     */
    private PlaybackScaleBean currentSpeedScale;

    CloudStorageManager cloudStorageManager;

    private ImageView downloadLandIv, deleteLandIv;

    /**
     * Built with the looper of the thread that constructs the activity. It is only used to post
     * and cancel hideDownloadBarTask.
     */
    private Handler handler = new Handler();
    private Runnable hideDownloadBarTask = new Runnable() {
        // Hides the download bar only if it is still visible, then moves the portrait list back to
        // the 88 dp top offset (74 + 14) it uses when the bar is absent.
        @Override
        public void run() {
            if (findViewById(R.id.download_status_bar).getVisibility() == View.VISIBLE) {
                findViewById(R.id.download_status_bar).setVisibility(View.GONE);
                downloadBarShown = false;

                if (!isLandscape() && getDownloadedListFragment() != null) {
                    getDownloadedListFragment().setTopOffset(ScreenUtils.dp2px(74 + 14, PlaybackCloudStorageActivity.this));
                }
            }
        }
    };

    private AbstractDayMessageHandler dayMessageHandler = new AbstractDayMessageHandler() {
        // Date-picker callbacks: the read-message color is 0, the unread color is the theme
        // highlight, and each day's state comes from cloudStorageManager.
        @Override
        public int msgDefineColorWithReadMessage() {
            return 0;
        }

        @Override
        public int msgGetMessageDateState(int year, int month, int day) {
            Calendar calendar = createCalendar(year, month, day);

            return cloudStorageManager.hasRecordOnDate(formatDay(calendar.getTime())) ? 2 : 1;
        }

        @Override
        public int msgDefineColorWithUnreadMessage() {
            return getResources().getColor(R.color.theme_highlight_on_bright_bg);
        }
    };


    // id of various app requests
    private int facePhotoRequestId;
    private int setCommentRequestId;
    private int familyFaceRequestId;
    private int faceEventRequestId;
    private int allFaceRequestId;
    private int recordRequestId;
    private FaceAlbumAdapter faceAlbumAdapter;
    private RecyclerView appearedFaceRecycler;
    /**
     * Builds the face-grid header shown above the record list in face-album mode. getFaceCallback
     * returns it only in portrait and only when followedPersons is not empty.
     */
    private ViewProducer faceAlbumCallback = new ViewProducer() {
        @Override
        public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_face_grid_list, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewProducer.DefaultHeaderViewHolder(view);
        }

        @Override
        public void onBindMyViewHolder(RecyclerView.ViewHolder viewHolder) {
            appearedFaceRecycler = (RecyclerView) viewHolder.itemView.findViewById(R.id.face_album_appeared_face_list);
            appearedFaceRecycler.setLayoutManager(new GridLayoutManager(PlaybackCloudStorageActivity.this, FACE_GRID_SPAN_COUNT));
            appearedFaceRecycler.setAdapter(faceAlbumAdapter);
        }
    };

    /**
     * Builds the single-person header shown in followed-person mode. getFaceCallback returns it
     * only in portrait while a person is selected.
     */
    private ViewProducer followedPersonCallback = new ViewProducer() {

        @Override
        public RecyclerView.ViewHolder onCreateMyViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_personal_face_header_view, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewProducer.DefaultHeaderViewHolder(view);
        }

        @Override
        public void onBindMyViewHolder(RecyclerView.ViewHolder viewHolder) {
            personalFaceHeaderView = viewHolder.itemView;
            View singleView = viewHolder.itemView.findViewById(R.id.personal_face_item_layout);
            ImageView faceIv = (ImageView) singleView.findViewById(R.id.face_album_item_followed_person_iv);
            ImageView defaultIv = (ImageView) singleView.findViewById(R.id.single_face_default_face_iv);
            TextView nameTv = (TextView) singleView.findViewById(R.id.face_album_item_followed_person_name_tv);

            // Reloads the person by id and follow flag so the header shows the latest name and
            // cached image path, not the copy passed in the intent.
            selectedFollowedPerson = appDataManager.devGetFaceInfoById(deviceIds[0], listType, selectedFollowedPerson.getID(), selectedFollowedPerson.isFollow());

            if (selectedFollowedPerson != null) {
                String comment = selectedFollowedPerson.getName();
                // An empty or null name shows the "no comment" placeholder in a normal, lighter
                // style; a real name is shown bold and darker.
                if (comment == null || comment.isEmpty()) {
                    nameTv.setText(getString(R.string.face_album_has_no_comment));
                    nameTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    nameTv.setTextColor(getResources().getColor(R.color.black_60));
                } else {
                    nameTv.setText(comment);
                    nameTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    nameTv.setTextColor(getResources().getColor(R.color.black_80));
                }

                String imagePath = selectedFollowedPerson.getCachedImagePath();
                // With no cached image the default face stays visible and a download is requested;
                // the facePhotoRequestId branch of the subscriber later hides the default and
                // shows the file.
                if (imagePath == null || imagePath.isEmpty()) {
                    defaultIv.setVisibility(View.VISIBLE);
                    facePhotoRequestId = appDataManager.downloaderReqFacePhoto(deviceIds[0], channelId, selectedFollowedPerson.getPath(), listType);
                } else {
                    defaultIv.setVisibility(View.GONE);
                    // Loads the cached file with memory and disk caching turned off, so an image
                    // replaced at the same path is read again.
                    ImageLoader.getInstance().displayImage(
                            com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.FILE.wrap(selectedFollowedPerson.getCachedImagePath()),
                            faceIv,
                            new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).build());
                }

            } else {
                ViewUtils.setVisibility(View.GONE, viewHolder.itemView);
            }

            // Opens the face settings screen for result with request code 28, passing id, follow
            // flag, name, image path and cached path in the bundle.
            singleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("setting_face_info_id", selectedFollowedPerson.getID());
                    bundle.putBoolean("setting_face_info_follow_status", selectedFollowedPerson.isFollow());
                    bundle.putString("setting_face_info_comment", selectedFollowedPerson.getName());
                    bundle.putString("setting_face_info_image_path", selectedFollowedPerson.getPath());
                    bundle.putString("setting_face_info_cached_path", selectedFollowedPerson.getCachedImagePath());
                    DeviceSettingModifyActivity.startWithBundleForResult(PlaybackCloudStorageActivity.this, deviceIds[0], listType, 28, channelId, bundle);
                }
            });
        }
    };


    /**
     * Opens the page without a business type, so initPlaybackPage falls back to
     * BUSINESS_TYPE_NORMAL, and without latest or current time, so both fall back to the current
     * time.
     */
    public static void start(Context context,
                             long[] deviceIds,
                             int[] channelIds, long playbackTime, int listType, boolean initIsPlayback, VideoConfigureBean videoConfigureBean, VideoConfigureBean previewConfigureBean, boolean isLandSpace, boolean isFishEye) {
        Intent intent = new Intent(context, PlaybackCloudStorageActivity.class);
        intent.putExtra("extra_device_id", deviceIds);
        intent.putExtra("extra_channel_id", channelIds);
        intent.putExtra("extra_playback_time", playbackTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_is_playback", initIsPlayback);
        intent.putExtra("extra_is_landscape", isLandSpace);
        intent.putExtra("extra_is_fish_eye", isFishEye);
        intent.putExtra("extra_video_config", videoConfigureBean);
        intent.putExtra("extra_preview_config", previewConfigureBean);
        context.startActivity(intent);
    }

    /**
     * Opens the page for a result with request code 1601. It passes latest and current times,
     * auto-play and the business type.
     */
    public static void startForResult(Activity context, long[] deviceIds, int[] channelIds, long latestTime, long currentTime, long playbackTime, int listType, boolean autoPlay, boolean initIsPlayback, int businessType, VideoConfigureBean videoConfigureBean) {
        Intent intent = new Intent(context, PlaybackCloudStorageActivity.class);
        intent.putExtra("extra_device_id", deviceIds);
        intent.putExtra("extra_channel_id", channelIds);
        intent.putExtra("extra_latest_time", latestTime);
        intent.putExtra("extra_current_time", currentTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_playback_time", playbackTime);
        intent.putExtra("extra_is_auto_play", autoPlay);
        intent.putExtra("extra_is_playback", initIsPlayback);
        intent.putExtra("extra_business_type", businessType);
        intent.putExtra("extra_video_config", videoConfigureBean);
        context.startActivityForResult(intent, 1601);
    }

    /**
     * Opens the page for one face, with request code 1601. The FollowedPersonBean goes in as a
     * parcelable extra that initPlaybackPage reads into selectedFollowedPerson.
     */
    public static void startWithFace(Activity context, long[] deviceIds,
                             int[] channelIds, long currentTime, long playbackTime, int listType, boolean autoPlay, boolean initIsPlayback, int businessType, FollowedPersonBean faceInfoBean, VideoConfigureBean videoConfigureBean) {
        Intent intent = new Intent(context, PlaybackCloudStorageActivity.class);
        intent.putExtra("extra_device_id", deviceIds);
        intent.putExtra("extra_channel_id", channelIds);
        intent.putExtra("extra_current_time", currentTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_playback_time", playbackTime);
        intent.putExtra("extra_is_auto_play", autoPlay);
        intent.putExtra("extra_is_playback", initIsPlayback);
        intent.putExtra("extra_business_type", businessType);
        intent.putExtra("extra_face_album_face_info", faceInfoBean);
        intent.putExtra("extra_video_config", videoConfigureBean);
        context.startActivityForResult(intent, 1601);
    }

    /**
     * Installs PlaybackEventSubscriber as this page's app-event handler and also stores it in
     * appEventHandler.
     */
    @Override
    protected IPCAppEvent.AppEventHandler createAppEventHandler() {
        return appEventHandler = new PlaybackEventSubscriber();
    }

    @Override
    protected void onBroadcastEvent(IPCAppEvent.AppBroadcastEvent broadcastEvent) {
        super.onBroadcastEvent(broadcastEvent);

        if (broadcastEvent.param0 == 15) {
            if (broadcastEvent.param1 == 1 && broadcastEvent.lparam > 0L) {
                Logger.debug(TAG, "###### download success broadcast end = " + broadcastEvent.param1);
                showDownloadStatus(false, (int) broadcastEvent.lparam);
            }

        }
    }

    /**
     * Entry point for playing an event chosen from a list or found by a load. Before the first
     * play nothing is stopped; after it, only normal mode stops the window, because face modes
     * keep one stream and seek inside it.
     */
    public void playRecord(CloudStorageEvent event) {
        Logger.debug(TAG, "playRecord:" + event.getStartTimeStamp() + ", firstPlay:" + firstPlay);
        if (!firstPlay) {
            if (businessType == BUSINESS_TYPE_NORMAL) { // stop current window play
                stopPlaybackWindow();
            }
        } else {
            firstPlay = false;
        }

        currentEventTime = event.getStartTimeStamp();

        // In portrait, opens the video pager with its animation the first time an event is played.
        if (!isLandscape() && videoPager.getVisibility() == View.GONE) { // when not in landscape and the videoPager isn't visible
            enterPlaybackMode();
        }

        playEvent(event, false);

        refreshPlaybackState();
        // Passes the fish-eye button to the orientation layout only for devices that support
        // fish-eye.
        adaptViewsToOrientation(isLandscape(), appDataManager.devGetDeviceBeanById(deviceIds[0], listType).isSupportFishEye() ? fishEyeButton : null);
    }

    /**
     * Sets the playback range to the event and starts playing it.
     *
     * @param pendingStop true to only update the time display without reconfiguring the window.
     */
    public void playEvent(CloudStorageEvent event, boolean pendingStop) {
        // Playback bounds are kept in whole seconds. For example, an event starting at 90,000 ms
        // that lasts 30,000 ms gives start 90, end 120 and current 90.
        playbackStartSeconds = event.getStartTimeStamp() / 1000;
        playbackEndSeconds = event.getStartTimeStamp() / 1000 + event.getDuration() / 1000;
        playbackCurrentSeconds = playbackStartSeconds;

        // With pendingStop true only the range and the progress display change; onPlayerProgress
        // uses this when the stream itself already moves on to the next event.
        if (!pendingStop) {
            if (businessType == BUSINESS_TYPE_NORMAL) { // stop current window play, rebind to new stream
                // Normal mode clears the foreground position, rebinds the window to the event's
                // start timestamp, then applies the current speed with a final argument of 1.
                playbackController.setForeground(getForegroundWindowIds(), -1);
                playbackController.updateSingleWindowConfig(
                        1, listType,
                        deviceIds,
                        channelIds,
                        new int[] { 0 },
                        event.getStartTimeStamp(), 0, 0, false);
                playbackController.doOperation(new int[]{ getCurrentWindowId() }, 34, currentSpeedScale.getNumerator(), currentSpeedScale.getDenominator(), 1);
            } else {
                // The first face-mode play after entering playback or loading a new day rebuilds
                // the window config at the new position, because a plain seek needs an existing
                // stream.
                if (pendingSeekOnPlay) {
                    playbackController.updateSingleWindowConfig(1, listType,
                            deviceIds, channelIds, new int[]{ 0 }, playbackCurrentSeconds, 0, 0, false);
                    applyWindowConfig();
                    playbackController.setForeground(getForegroundWindowIds(), playbackCurrentSeconds);
                    pendingSeekOnPlay = false;
                } else {
                    playbackPresenter.seek(getCurrentWindowId(), playbackCurrentSeconds);
                }
                // Face modes apply the current speed with a final argument of 0, where normal mode
                // passes 1.
                playbackController.doOperation(new int[]{ getCurrentWindowId() }, 34, currentSpeedScale.getNumerator(), currentSpeedScale.getDenominator(), 0);
            }

            // The restarted stream's sound is toggled to match the state last reported as
            // muteState == 0.
            if (audioMuted) {
                playbackPresenter.toggleSound(getCurrentWindowId());
            }
        }

        // The time text and the seek bar are both moved to the event start, whether or not the
        // window was reconfigured.
        updateCurrentTime(playbackCurrentSeconds * 1000);
        seekTo(playbackCurrentSeconds * 1000);
    }

    public void stopPlaybackWindow() {
        // Clears the foreground window set before stopping the current window.
        playbackController.setForeground(new int[0], -1);
        playbackPresenter.stop(getCurrentWindowId());
    }

    /**
     * Searches only the day containing timestamp, sorted by start time. With after false it
     * returns the event starting exactly at timestamp; with after true it returns the first event
     * starting later. For example, starts 100, 200 and 300 with timestamp 200 give 200 or 300. It
     * returns null when nothing matches, including after the day's last event.
     */
    public CloudStorageEvent findEventAt(long timestamp, boolean after) {
        Calendar dayStartCalendar = ScreenUtils.getDayStartCalendar(timestamp);
        ArrayList<CloudStorageEvent> events = cloudStorageManager.getEvents(dayStartCalendar.getTimeInMillis(), ScreenUtils.getDayEndTime(
                dayStartCalendar.get(Calendar.YEAR),
                dayStartCalendar.get(Calendar.MONTH),
                dayStartCalendar.get(Calendar.DAY_OF_MONTH)));
        // Sorts the list returned by getEvents in place, so the scan with after true finds the
        // earliest later start.
        Collections.sort(events, Comparator.comparingLong(CloudStorageEvent::getStartTimeStamp));
        for (CloudStorageEvent event : events) {
            if (after ? event.getStartTimeStamp() > timestamp : event.getStartTimeStamp() == timestamp) {
                return event;
            }
        }
        return null;
    }

    public void hideRecordListBars() {
        // Records the scroll action only for logged-in users and only once until
        // showRecordListBars clears the flag.
        if (!listScrollTracked && appDataManager != null && appDataManager.appIsLogin()) {
            DataRecordUtils.instance.trackActivityAction(getString(R.string.operands_scroll_list), getString(R.string.action_scroll_vertical), this, new HashMap<String, String>());
            listScrollTracked = true;
        }
        // The bars above and below the record list exist only in portrait, so landscape skips the
        // fade.
        if (!isLandscape()) {
            animateViewsAlpha(0.0F, 300, View.GONE,
                    findViewById(R.id.tab_bar_above_record_list_container),
                    findViewById(R.id.tab_bar_below_record_list_container));
        }
    }

    public void showRecordListBars() {
        listScrollTracked = false;
        if (!isLandscape()) {
            animateViewsAlpha(1.0F, 300, View.VISIBLE,
                    findViewById(R.id.tab_bar_above_record_list_container),
                    findViewById(R.id.tab_bar_below_record_list_container));
        }
    }

    /**
     * Fades each non-null view to alpha over duration milliseconds. For endVisibility VISIBLE the
     * view is shown at the start so the fade-in can be seen; for GONE it is removed only at the
     * end, after the fade-out. Any other endVisibility leaves visibility alone.
     */
    public void animateViewsAlpha(float alpha, int duration, final int endVisibility, View... views) {
        for (final View view: views) {
            if (view == null) {
                continue;
            }

            // Clears any view animation before starting the property animation on the same view.
            view.clearAnimation();
            ViewPropertyAnimator aboveAnimator = view
                    .animate()
                    .alpha(alpha)
                    .setDuration(duration);

            aboveAnimator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (endVisibility == View.VISIBLE) {
                        ViewUtils.setVisibility(View.VISIBLE, view);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (endVisibility == View.GONE) {
                        ViewUtils.setVisibility(View.GONE, view);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            aboveAnimator.start();
        }
    }

    /**
     * Only moves the shared calendar; nothing here reloads records or redraws the date.
     */
    public void setCurrentTime(long currentTime) {
        currentCalendar.setTimeInMillis(currentTime);
    }

    public long getCurrentEventTime() {
        return currentEventTime;
    }

    public long getLatestEventTime() {
        return latestEventTime;
    }

    public boolean isSelectedFollowed() {
        if(selectedFollowedPerson != null) {
            return selectedFollowedPerson.isFollow();
        }
        return false;
    }

    public int getSelectedPersonId() {
        if(selectedFollowedPerson != null) {
            return selectedFollowedPerson.getID();
        }
        return 0;
    }

    /**
     * Sets the list state to loading (1) and shows a loading indicator on whichever list is
     * present. restorePlayState plays this state back after the list is rebuilt.
     */
    public void resumeListPlayback() {
        playbackState = 1;
        if (isLandscape()) {
            if (getRecordsListDialog() != null) {
                getRecordsListDialog().showDialogLoadingState();
            }
        } else {
            if (getDownloadedListFragment() != null) {
                getDownloadedListFragment().showLoading();
            }
        }
    }

    /**
     * Sets the state to failed (2) and shows the failure view on the active list.
     */
    public void suspendListPlayback() {
        playbackState = 2;
        if (isLandscape()) {
            if (getRecordsListDialog() != null && getRecordsListDialog().getRecordsFragment() != null) {
                getRecordsListDialog().getRecordsFragment().showLoadFailed();
            }
        } else {
            if (getDownloadedListFragment() != null) {
                getDownloadedListFragment().showLoadFailed();
            }
        }
    }

    /**
     * Sets the state to loaded (0) and hides the loading indicator on the active list.
     */
    public void haltListPlayback() {
        playbackState = 0;
        if (isLandscape()) {
            if (getRecordsListDialog() != null && getRecordsListDialog().getRecordsFragment() != null) {
                getRecordsListDialog().getRecordsFragment().hideLoading();
            }
        } else {
            if (getDownloadedListFragment() != null) {
                getDownloadedListFragment().hideLoading();
            }
        }
    }

    /**
     * Sends the highlight to the landscape dialog's fragment or the portrait fragment; a null
     * event clears the highlight.
     */
    public void highlightEvent(CloudStorageEvent event, boolean scroll) {
        if (isLandscape()) {
            if (getRecordsListDialog() != null
                    && getRecordsListDialog().getRecordsFragment() != null) {
                getRecordsListDialog().getRecordsFragment().highlightEvent(event, scroll);
            }
        } else {
            if (getDownloadedListFragment() != null) {
                getDownloadedListFragment().highlightEvent(event, scroll);
            }
        }
    }

    /**
     * Enables next-day while the current day's start is earlier than the last day of the month
     * holding the latest event, at that day's start time. For example, in a 30-day month with the
     * latest event on the 10th, day 29 enables the button and day 30 disables it, since equal
     * values do not pass.
     */
    public void updateNextDayButton() {
        boolean available = ScreenUtils.getDayStartCalendar(currentCalendar.getTimeInMillis()).getTimeInMillis() < getEndOfMonth(ScreenUtils.getDayStartCalendar(getLatestEventTime()).getTimeInMillis()).getTimeInMillis();
        if (isLandscape()) {
            if (getRecordsListDialog() != null) {
                getRecordsListDialog().setNextDayVisible(available);
            }
        } else {
            ViewUtils.setEnabled(available, findViewById(R.id.next_day_iv));
        }
    }

    public void setBottomTabsVisible(boolean visible) {
        // Download depends only on visible. Delete also needs a device that isOthers does not
        // flag, and face modes hide the portrait delete icon while keeping its space.
        ViewUtils.setEnabled(visible,
                findViewById(R.id.bottom_tab_download_iv),
                downloadLandIv);
        ViewUtils.setEnabled(!isOthersDevice() && visible,
                findViewById(R.id.bottom_tab_delete_iv),
                deleteLandIv);

        if (businessType == BUSINESS_TYPE_FACE_ALBUM || businessType == BUSINESS_TYPE_FOLLOWED_PERSON) {
            ViewUtils.setVisibility(View.INVISIBLE, findViewById(R.id.bottom_tab_delete_iv));
        }
    }

    public boolean isOthersDevice() {
        return appDataManager.devGetDeviceBeanById(deviceIds[0], listType).isOthers();
    }

    /**
     * Picks the header shown above the portrait record list. Face-album mode needs at least one
     * face and followed-person mode needs a selected person; landscape and normal mode return
     * null.
     */
    public ViewProducer getFaceCallback() {
        ViewProducer callback = null;
        if (!isLandscape()) {
            if (businessType == BUSINESS_TYPE_FACE_ALBUM) {
                if (followedPersons != null && !followedPersons.isEmpty()) {
                    callback = faceAlbumCallback;
                }
            } else if (businessType == BUSINESS_TYPE_FOLLOWED_PERSON) {
                if (selectedFollowedPerson != null) {
                    callback = followedPersonCallback;
                }
            }
        }
        return callback;
    }

    public @PlaybackBusinessType int getBusinessType() {
        return businessType;
    }

    public long getPlaybackDeviceId() {
        return deviceIds[0];
    }

    public @PlaybackListType int getListType() {
        return listType;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_playback_cloud_storage;
    }

    @Override
    public void initPlaybackPage(Bundle savedInstanceState) {
        playbackController = appDataManager.getPlaybackWindowController();
        playbackController.setWindowControllerListener(this);
        cloudDeviceId = appDataManager.devGetDeviceBeanById(deviceIds[0], listType).getCloudDeviceID();
        channelId = channelIds[0];
        businessType = getIntent().getIntExtra("extra_business_type", BUSINESS_TYPE_NORMAL);
        // Only normal mode sets the controller's playback type to 1; onDestroy sets it back to 0.
        if (businessType == BUSINESS_TYPE_NORMAL) {
            playbackController.setPlaybackType(1);
        }
        cloudStorageManager = CloudStorageManager.getInstance(businessType, appDataManager, channelId, deviceIds[0], listType);
        autoPlayOnEnter = getIntent().getBooleanExtra("extra_is_auto_play", false);


        // Missing current or latest times fall back to now, so the page opens on today.
        long currentPlaybackTime = getIntent().getLongExtra("extra_current_time", DateUtils.getCalendar().getTimeInMillis());
        currentCalendar.setTimeInMillis(currentPlaybackTime);
        latestEventTime = getIntent().getLongExtra("extra_latest_time", DateUtils.getCalendar().getTimeInMillis());
        selectedFollowedPerson = getIntent().getParcelableExtra("extra_face_album_face_info");
        pendingDateHint = false;
        recordGroups = cloudStorageManager.getRecordGroups(currentCalendar.getTimeInMillis());

        // Face modes turn off the base class's auto-play; playback there starts only from list
        // taps or loaded records.
        if (cloudStorageManager.isFaceType()) {
            autoPlayEnabled = false;
        }

        // With auto-play, the event to play is the one at the exact current time. Without it, no
        // event is current, and a hint is queued when the opening day is not today.
        if (autoPlayOnEnter) {
            currentEventTime = currentCalendar.getTimeInMillis();
        } else {
            currentEventTime = 0;
            if (ScreenUtils.getDayStartCalendar(currentPlaybackTime).getTimeInMillis() != ScreenUtils.getDayStartCalendar(DateUtils.getCalendar().getTimeInMillis()).getTimeInMillis()) {
                pendingDateHint = true;
            }
        }

        playbackState = 0;

        // Eight speeds from 1/4 to 32/1; index 2 is 1/1, which matches currentSpeedScale and the
        // adapter's starting selection.
        ArrayList<PlaybackScaleBean> speeds = new ArrayList<>();
        speeds.add(new PlaybackScaleBean(1, 4));
        speeds.add(new PlaybackScaleBean(1, 2));
        speeds.add(new PlaybackScaleBean(1, 1));
        speeds.add(new PlaybackScaleBean(2, 1));
        speeds.add(new PlaybackScaleBean(4, 1));
        speeds.add(new PlaybackScaleBean(8, 1));
        speeds.add(new PlaybackScaleBean(16, 1));
        speeds.add(new PlaybackScaleBean(32, 1));
        currentSpeedScale = new PlaybackScaleBean(1, 1);
        speedAdapter = new PlaybackSpeedAdapter(PlaybackCloudStorageActivity.this, speeds);
        speedAdapter.setSelectedIndex(2);
        speedAdapter.setSpeedClickListener(this);


        // The list type is saved to app config only on a fresh start, not when the activity is
        // restored.
        if (savedInstanceState == null) {
            appDataManager.AppConfigSetListType(listType);
        }
    }

    @Override
    public void bindViews() {
        playCheckBox = (TPSettingCheckBox) findViewById(R.id.tab_bar_play_iv);
        titleBar = (TitleBar) findViewById(R.id.playback_cloud_storage_title_bar);

        flowLayout = findViewById(R.id.playback_cloud_storage_flow_layout);
        flowSizeTv = (TextView) findViewById(R.id.playback_cloud_storage_flow_size_tv);
        flowSizeTv.setShadowLayer(2,
                getResources().getDimension(R.dimen.text_shadow_x_offset), getResources().getDimension(R.dimen.text_shadow_y_offset),
                getResources().getColor(R.color.black_54));
        CommonHelper.setStorageUsageText(flowSizeTv, this, playbackController.getDataReceivedSpeed(), playbackController.getDataReceived());

        startTimeTv = (TextView) findViewById(R.id.playback_cloud_storage_start_time_tv);

        endTimeTv = (TextView) findViewById(R.id.playback_cloud_storage_end_time_tv);

        seekBar = (SeekBar) findViewById(R.id.playback_cloud_storage_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        // The seek bar has a fixed range of 0 to 100, and seekTo maps playback milliseconds onto
        // it.
        seekBar.setMax(100);
        updateCurrentTime(playbackCurrentSeconds * 1000);
        seekTo(playbackCurrentSeconds * 1000);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A restored date picker with the same tag is removed in the same transaction before the
        // new one is added, so only one stays attached.
        if (fm.findFragmentByTag(datePickerTag) != null) {
            ft.remove(fm.findFragmentByTag(datePickerTag));
        }

        datePickerDialog = new TPDatePickerDialog.DatePickerAttrsBuilder()
                .setOnDateSetListener((TPDatePickerDialog.OnDateSetListener)this)
                .setMonthRecycleViewScrollListener((TPDatePickerDialog.OnMonthRecycleViewScrollListener)this)
                .setDayMessageHandler(dayMessageHandler)
                .build();
        datePickerDialog.setMinDate(createCalendar(2000, Calendar.JANUARY, 1));
        Calendar latestEventDate = Calendar.getInstance();
        latestEventDate.setTimeInMillis(latestEventTime);
        // The picker's range runs from a fixed earliest date to the latest event's day, and its
        // calendar starts on the page's current day.
        datePickerDialog.setMaxDate(latestEventDate);
        datePickerDialog.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        datePickerDialog.setCalendar(currentCalendar);

        ft.add(R.id.playback_cloud_date_pick_container, datePickerDialog, datePickerTag);
        // Committing with state loss allowed avoids a crash when views are rebound after the state
        // has been saved.
        ft.commitAllowingStateLoss();

        datePickerShader = findViewById(R.id.playback_cloud_date_pick_shader);
        datePickerContainer = findViewById(R.id.playback_cloud_date_pick_container);
        ViewUtils.setOnClickListener(this, datePickerShader);

        snapshotPictureIv = (ImageView) findViewById(R.id.snapshot_picture_iv);
        snapshotPictureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAlbum(0);
            }
        });

        speedIv = (ImageView) findViewById(R.id.tab_bar_speed_iv);
        seekBackCheckBox = (TPSettingCheckBox) findViewById(R.id.tab_bar_seek_back_iv);
        soundCheckBox = (TPSettingCheckBox) findViewById(R.id.tab_bar_sound_iv);
        fishEyeIv = (ImageView) findViewById(R.id.playback_cloud_storage_fish_iv);
        fishEyeTv = (TextView) findViewById(R.id.playback_cloud_storage_fish_tv);
        fishEyeButton = (ViewGroup) findViewById(R.id.playback_cloud_storage_fish_button);

        // Record and snapshot controls use different view ids in the landscape and portrait
        // layouts, so the same fields point to whichever set this layout has.
        if (isLandscape()) {
            recordCheckBox = (TPSettingCheckBox) findViewById(R.id.feature_controller_record_iv_land);
            snapshotIv = (ImageView) findViewById(R.id.feature_controller_snapshot_iv_land);
            featureBarLand = findViewById(R.id.playback_cloud_storage_feature_bar_land);
        } else {
            recordCheckBox = (TPSettingCheckBox) findViewById(R.id.tab_bar_record_iv);
            snapshotIv = (ImageView) findViewById(R.id.tab_bar_snapshot_iv);

            orientationIv = (ImageView) findViewById(R.id.playback_cloud_storage_orientation_iv);
            fishEyeTv.setShadowLayer(2,
                    getResources().getDimension(R.dimen.text_shadow_x_offset), getResources().getDimension(R.dimen.text_shadow_y_offset),
                    getResources().getColor(R.color.black_54));

        }
        speedLayout = findViewById(R.id.playback_cloud_storage_speed_layout);
        ViewUtils.setOnClickListener(this, speedLayout);
        speedRecycler = (RecyclerView) findViewById(R.id.playback_cloud_storage_speed_recycle_view);
        LinearLayoutManager speedLayoutManager = new LinearLayoutManager(this);
        if (!isLandscape()) {
            speedLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        speedRecycler.setLayoutManager(speedLayoutManager);
        speedRecycler.setAdapter(speedAdapter);
        videoPager = (VideoPager) findViewById(R.id.playback_cloud_storage_video_pager);
        setupWindowLayout(1, 1, 1);

        if (isLandscape()) {
            downloadLandIv = (ImageView) findViewById(R.id.feature_controller_download_iv_land);
            deleteLandIv = (ImageView) findViewById(R.id.feature_controller_delete_iv_land);
            // Landscape download and delete icons get state lists so disabled buttons show the
            // "_dis" drawables.
            downloadLandIv.setImageDrawable(ScreenUtils.createStateListDrawable(
                    getResources().getDrawable(R.drawable.message_save_nor),
                    getResources().getDrawable(R.drawable.message_save_dis),
                    getResources().getDrawable(R.drawable.message_save_nor),
                    getResources().getDrawable(R.drawable.message_save_dis)));
            deleteLandIv.setImageDrawable(ScreenUtils.createStateListDrawable(
                    getResources().getDrawable(R.drawable.album_delete_dark_nor),
                    getResources().getDrawable(R.drawable.album_delete_dark_dis),
                    getResources().getDrawable(R.drawable.album_delete_dark_nor),
                    getResources().getDrawable(R.drawable.album_delete_dark_dis)));

            if (cloudStorageManager.isFaceType()) {
                ViewUtils.setVisibility(View.GONE, deleteLandIv);
            }
        }

        // Playback controls start disabled; onPlaybackPrepared, onPlaybackControlsUpdate and the
        // other callbacks enable them once a stream reports its state.
        ViewUtils.setEnabled(false, playCheckBox, seekBackCheckBox, soundCheckBox, recordCheckBox, snapshotIv, fishEyeButton);
        ViewUtils.setOnClickListener(this, recordCheckBox, speedIv, snapshotIv, seekBackCheckBox,
                soundCheckBox, orientationIv, playCheckBox, fishEyeButton);
        ViewUtils.setOnClickListener(this, downloadLandIv, deleteLandIv);


        // The face grid adapter is built only in portrait, where the list fragment shows it.
        if (!isLandscape()) {
            setupRecordList();
        }
        setupFaceAlbum();
        showCurrentEvent();

        if (!configurationChanging) {
            // Auto-play is posted so it runs after the layout and fragment transactions above are
            // done. If no record starts exactly at currentEventTime, an event built from that time
            // is played instead.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (autoPlayOnEnter) {
                        CloudStorageEvent event = findEventAt(currentEventTime, false);
                        if (event == null) {
                            event = new CloudStorageEvent(currentEventTime, 0, 0, 0L);
                        }
                        playRecord(event);
                    }
                }
            });

            configurationChanging = false;

        }

        // Fits the bottom bar, landscape feature bar and flow label to the current orientation,
        // then restores the speed panel and control states.
        adaptViewsToOrientation(isLandscape(), findViewById(R.id.playback_cloud_storage_bottom_bar), featureBarLand, flowLayout);

        setSpeedPanelState(speedPanelState);
        refreshPlaybackControls();
    }

    @Override
    protected void onResume() {
        // Registers this activity as the controller's listener again on every resume, since the
        // controller is shared.
        playbackController.setWindowControllerListener(this);
        super.onResume();

        if (pendingDateHint) {
            pendingDateHint = false;
            showToast(getString(R.string.cloud_storage_position_to_date_with_events_hint));
        }
    }

    @Override
    protected void onDestroy() {
        // Resets the playback type, stops the window, then cancels the pending hide task and any
        // outstanding record load.
        playbackController.setPlaybackType(0);
        playbackPresenter.stop(getCurrentWindowId());
        super.onDestroy();

        handler.removeCallbacks(hideDownloadBarTask);
        hideDownloadBarTask = null;
        handler = null;

        appDataManager.appCancelTask(recordRequestId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // The flag is set before super so that bindViews, if it runs while the layout is rebuilt,
        // skips the auto-play post.
        configurationChanging = true;
        super.onConfigurationChanged(newConfig);
        setLandscapeLayout(isLandscape());
        adaptViewsToOrientation(isLandscape(), appDataManager.devGetDeviceBeanById(deviceIds[0], listType).isSupportFishEye() ? fishEyeButton : null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Back in landscape, the layout is reapplied and any open records dialog is dismissed.
        if (isLandscape()) {
            setLandscapeLayout(true);
            if (getRecordsListDialog() != null) {
                dismissRecordsDialog();
            }
        }

        // On result code 70301, every download item whose status is not 3 is counted, and the bar
        // shows as downloading with that count.
        if (resultCode == 70301) {
            ArrayList<CloudStorageDownloadItem> downloadItems = cloudStorageManager.getDownloadItems();
            int downloadingCount = 0;
            for (int i = 0; i < downloadItems.size(); i++) {
                CloudStorageDownloadItem downloadRecordsItem = downloadItems.get(i);
                if (downloadRecordsItem.getStatus() != 3) {
                    downloadingCount ++;
                }
            }

            showDownloadStatus(true, downloadingCount);
        }

        // Any returning screen may have changed the records, so the day's groups, lists and tabs
        // are refreshed from the manager's cache.
        recordGroups = cloudStorageManager.getRecordGroups(currentCalendar.getTimeInMillis());
        updateDateOnLists(currentCalendar.getTimeInMillis());
        setBottomTabsVisible(!recordGroups.isEmpty());

        if (cloudStorageManager != null && cloudStorageManager.isFaceType()) {
            // Result code 90001 may bring back a changed face; the previous selection is kept if
            // the extra is missing, and the manager is pointed at the resulting id and follow flag
            // before the list reloads.
            if (resultCode == 90001) {
                if(data != null) {
                    FollowedPersonBean followedPersonBean = data.getParcelableExtra("extra_face_album_face_info");
                    selectedFollowedPerson = followedPersonBean == null ? selectedFollowedPerson : followedPersonBean;
                    cloudStorageManager.setFaceId(selectedFollowedPerson.getID());
                    cloudStorageManager.setFollowed(selectedFollowedPerson.isFollow());
                }
            }
            refreshRecordList();
        }
    }

    protected boolean isRecordListVisible() {
        return false;
    }

    @Override
    protected boolean isAutoPlayOnEnter() {
        return autoPlayOnEnter;
    }

    @Override
    protected boolean isControlBarVisible() {
        return true;
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.white;
    }

    protected boolean isBottomBarVisible() {
        return isControlBarVisible();
    }

    @Override
    protected void adjustVideoPagerRatio() {
        super.adjustVideoPagerRatio();

        if (!isLandscape()) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone((ConstraintLayout)findViewById(R.id.playback_cloud_storage_layout));
            constraintSet.setDimensionRatio(R.id.playback_cloud_storage_video_pager, "1:1");
            constraintSet.applyTo((ConstraintLayout)findViewById(R.id.playback_cloud_storage_layout));
            videoPager.setMeasureType(3);
        }
    }

    public int getCellMarginTop(VideoCellView dragItemState) {
        return 0;
    }

    public int getCellMarginBottom(VideoCellView dragItemState) {
        return 0;
    }

    public float getCellAspectRatio(VideoCellView dragItemState) {
        return 0;
    }

    public int getCellMarginLeft(VideoCellView dragItemState) {
        return 0;
    }

    public boolean isAudioInfoVisible() {
        return false;
    }

    /**
     * Bottom margin for the record and audio info in the video cell, read from a
     * cloud-storage-specific dimension.
     */
    public int getRecordAndAudioInfoMarginBottom() {
        return (int) getResources().getDimension(R.dimen.video_cell_view_record_and_audio_info_margin_bottom_cloud_storage);
    }

    // Records a day-switch action when the list is swiped horizontally far enough.
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only measures the gesture and returns false, so the list still scrolls and swipes as
        // usual. At a density of 2, for example, the 25 dp threshold means more than 50 px between
        // down and up.
        switch (motionEvent.getAction()) {
             case MotionEvent.ACTION_DOWN: {
                 touchDownX = motionEvent.getX();
                 lastTouchX = motionEvent.getX();
                 break;
             }
             case MotionEvent.ACTION_UP: {
                 lastTouchX = motionEvent.getX();
                 if (Math.abs(lastTouchX - touchDownX) > ScreenUtils.dp2px(SWIPE_THRESHOLD_DP, this)) {
                     if (appDataManager.appIsLogin()) {
                         DataRecordUtils.instance.trackActivityAction(getString(R.string.operands_switch_day), getString(R.string.action_scroll_horizontal), this, new HashMap<String, String>());
                     }
                 }
                 break;
             }
             case MotionEvent.ACTION_MOVE: {
                 lastTouchX = motionEvent.getX();
                 break;
             }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // The window id is read once at the start, so every action in this click targets the same
        // window.
        int windowId = getCurrentWindowId();
        switch (view.getId()) {
            case R.id.title_bar_left_back_iv:
                // In landscape, back first returns to portrait; only in portrait does it close the
                // page.
                if (isLandscape()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }
                break;
            case R.id.title_bar_right_iv:
                // The right title image is the close-player button in playback mode, so closing
                // also clears the highlight and the current event.
                exitPlaybackMode();
                highlightEvent(null, false);
                currentEventTime = 0;
                break;
            case R.id.bottom_tab_download_iv:
            case R.id.feature_controller_download_iv_land:
                dismissRecordsDialog();
                // Mode 1 is used for the download buttons and mode 2 for the delete buttons. Any
                // records dialog is dismissed first.
                CloudStorageRecordFilesOperationActivity.start(PlaybackCloudStorageActivity.this, 1, cloudDeviceId, deviceIds[0], channelId, currentCalendar.getTimeInMillis(), currentEventTime, businessType, listType);
                break;
            case R.id.bottom_tab_delete_iv:
            case R.id.feature_controller_delete_iv_land:
                dismissRecordsDialog();
                CloudStorageRecordFilesOperationActivity.start(PlaybackCloudStorageActivity.this, 2, cloudDeviceId, deviceIds[0], channelId, currentCalendar.getTimeInMillis(), currentEventTime, businessType, listType);
                break;
            case R.id.current_date_tv:
                toggleDatePicker();
                break;
            case R.id.next_day_iv:
                // The calendar moves by exactly 86,400,000 ms. Tabs stay disabled until the new
                // day's records load and re-enable them.
                currentCalendar.setTimeInMillis(currentCalendar.getTimeInMillis() + ONE_DAY_MILLIS);
                updateDateText();
                setBottomTabsVisible(false);
                updateNextDayButton();
                refreshRecordList();
                break;
            case R.id.former_day_iv:
                currentCalendar.setTimeInMillis(currentCalendar.getTimeInMillis() - ONE_DAY_MILLIS);
                updateDateText();
                setBottomTabsVisible(false);
                updateNextDayButton();
                refreshRecordList();
                break;
            case R.id.download_status_check_out_btn:
                if (isDownloading) {
                    startAlbum(1);
                } else {
                    startAlbum(0);
                }
                break;
            case R.id.download_status_bar:
                if (isLandscape()) {
                    if (isDownloading) {
                        startAlbum(1);
                    } else {
                        startAlbum(0);
                    }
                }

                break;
            case R.id.playback_cloud_date_pick_shader:
                toggleDatePicker();
                break;
            case R.id.remind_bar_close_iv:
                findViewById(R.id.cloud_storage_service_remind_bar).setVisibility(View.GONE);
                remindBarClosed = true;
                if (getDownloadedListFragment() != null) {
                    // Once the remind bar is gone, the list needs space only for the playback
                    // header: 44 dp in playback mode, otherwise none.
                    if (autoPlayOnEnter) {
                        getDownloadedListFragment().setListMarginTop(ScreenUtils.dp2px(REMIND_BAR_HEIGHT_DP, this));
                    } else {
                        getDownloadedListFragment().setListMarginTop(ScreenUtils.dp2px(0, this));
                    }
                }
                break;
            case R.id.remind_bar_renew_btn:
                CloudServiceActivity.Companion.launch(PlaybackCloudStorageActivity.this, cloudDeviceId, channelId);
                break;
            case R.id.playback_cloud_storage_orientation_iv:
                playbackPresenter.switchOrientation();
                break;
            case R.id.tab_bar_speed_iv:
                // Selecting the speed button resets the panel to state 0 before opening state 3;
                // pressing it again while in state 3 closes it.
                if (speedPanelState != 3) {
                    setSpeedPanelState(0);
                    setSpeedPanelState(3);
                } else {
                    setSpeedPanelState(0);
                }
                break;
            case R.id.playback_cloud_storage_speed_layout:
                setSpeedPanelState(0);
                break;
            case R.id.tab_bar_play_iv:
                playbackPresenter.togglePlay(windowId);
                break;
            case R.id.tab_bar_seek_back_iv:
                // Seeks back 10 s but not before the event start; for example, current 95 with
                // start 90 gives 90, not 85.
                playbackCurrentSeconds -= SEEK_STEP_SECONDS;
                playbackCurrentSeconds = Math.max(playbackCurrentSeconds, playbackStartSeconds);
                playbackPresenter.seek(windowId, playbackCurrentSeconds);
                updateCurrentTime(playbackCurrentSeconds * 1000);
                seekTo(playbackCurrentSeconds * 1000);
                break;
            case R.id.tab_bar_sound_iv:
                playbackPresenter.toggleSound(windowId);
                break;
            case R.id.tab_bar_snapshot_iv:
            case R.id.feature_controller_snapshot_iv_land:
                playbackPresenter.snapshot(windowId);
                break;
            case R.id.tab_bar_record_iv:
            case R.id.feature_controller_record_iv_land:
                playbackPresenter.toggleRecord(windowId);
                break;
            case R.id.playback_cloud_storage_fish_button:
                toggleFishEyeMode();
                break;
            case R.id.record_list_entrance_tv:

                // Opens the landscape record list for the current day, then reloads that day's
                // records.
                CloudStorageRecordsListLandscapeDialog.newInstance(cloudDeviceId, channelId, currentCalendar.getTimeInMillis())
                        .show(getSupportFragmentManager(), CloudStorageRecordsListLandscapeDialog.TAG);
                setBottomTabsVisible(false);
                refreshRecordList();
                break;
        }

        // After play, snapshot or record clicks the control icons are redrawn at once instead of
        // waiting for a player callback.
        switch (view.getId()) {
            case R.id.tab_bar_play_iv:
            case R.id.tab_bar_snapshot_iv:
            case R.id.tab_bar_record_iv:
            case R.id.feature_controller_snapshot_iv_land:
            case R.id.feature_controller_record_iv_land:
                refreshPlaybackControls();
                break;
        }
    }

    public void toggleDatePicker() {
        // Before the picker opens, the current month's record days are requested so the day marks
        // can be filled in.
        if (!datePickerShown) {
            inquireDateRange(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH));
        }

        setDatePickerVisible(!datePickerShown);
    }


    @Override
    public void onDateSet(TPDatePickerDialog picker, int year, int month, int day) {
        // The calendar changes only when the chosen day differs, so its time of day is kept.
        if (currentCalendar.get(Calendar.YEAR) != year
                || currentCalendar.get(Calendar.MONTH) != month
                || currentCalendar.get(Calendar.DAY_OF_MONTH) != day) {
            currentCalendar.set(year, month, day);
        }

        setDatePickerVisible(false);

        // In landscape the records dialog is opened if it isn't showing, so there is a list to
        // move to the new day.
        if (isLandscape() && getRecordsListDialog() == null) {
            CloudStorageRecordsListLandscapeDialog.newInstance(cloudDeviceId, channelId, currentCalendar.getTimeInMillis())
                    .show(getSupportFragmentManager(), CloudStorageRecordsListLandscapeDialog.TAG);
        }

        if (isLandscape()) {
            if (getRecordsListDialog() != null) {
                getRecordsListDialog().setCurrentTime(currentCalendar.getTimeInMillis());
            }
        } else {
            updateDateText();
        }

        setBottomTabsVisible(false);
        refreshRecordList();

    }

    @Override
    public boolean isAllowDateSet(int year, int month, int day) {
        return true;
    }

    @Override
    public void onScrollStop(int year, int month) {
        Log.v(TAG, "onScrollStop # year = " + year + "; month = " + month);
        // Requests record days for each month the picker scrolls to, since day marks come from
        // those replies.
        inquireDateRange(year, month);
    }

    @Override
    public void onScrolling(int year, int month) {

    }

    @Override
    public void onSpeedClick(int position) {
        // Updates the selection and icon, closes the panel, and applies the new speed to the
        // current window at once with a final argument of 1.
        speedAdapter.setSelectedIndex(position);
        ViewUtils.setImageResource(speedIv, speedAdapter.getSpeedIconResId(position, true, isLandscape()));
        setSpeedPanelState(0);
        currentSpeedScale = speedAdapter.getSpeedItem(position);
        Logger.info(TAG, "change playback speed to:" + currentSpeedScale.getNumerator() + "/" + currentSpeedScale.getDenominator());
        playbackController.doOperation(new int[] { getCurrentWindowId() }, 34, currentSpeedScale.getNumerator(), currentSpeedScale.getDenominator(), 1);
    }

    @Override
    public void onPlaybackControlsUpdate(int recordState, int muteState) {
        // Arguments follow updateControlStates' order: play, snapshot, record, rewind, mute,
        // fish-eye and speed. Record is checked when recordState is 1; mute is enabled only at
        // normal speed, or while no speed adapter exists.
        updateControlStates(
                new PlayToggleState(true, true),
                new PlayToggleState(true),
                new PlayToggleState(true, recordState == 1),
                new PlayToggleState(true),
                new PlayToggleState(speedAdapter == null || speedAdapter.isNormalSpeedSelected(), muteState == 0),
                new PlayToggleState(true),
                new PlayToggleState(true));
        // Kept so playEvent can carry the sound state over to a restarted stream.
        audioMuted = muteState == 0;
    }

    @Override
    public void onPlaybackPrepared(int muteState) {
        // While preparing, record and mute are disabled and the rest stay enabled.
        updateControlStates(
                new PlayToggleState(true),
                new PlayToggleState(true),
                new PlayToggleState(false),
                new PlayToggleState(true),
                new PlayToggleState(false, muteState == 0),
                new PlayToggleState(true),
                new PlayToggleState(true));
    }

    @Override
    public void onPlaybackPaused(int muteState) {
        // A paused stream disables every control but keeps the play toggle checked and the mute
        // state shown.
        updateControlStates(
                new PlayToggleState(false, true),
                new PlayToggleState(false),
                new PlayToggleState(false),
                new PlayToggleState(false),
                new PlayToggleState(false, muteState == 0),
                new PlayToggleState(false),
                new PlayToggleState(false));
    }

    @Override
    public void onPlaybackStopped(int muteState) {
        updateControlStates(
                new PlayToggleState(false),
                new PlayToggleState(false),
                new PlayToggleState(false),
                new PlayToggleState(false),
                new PlayToggleState(false, muteState == 0),
                new PlayToggleState(false),
                new PlayToggleState(false));
    }

    @Override
    protected void onFishEyeModeChanged(int windowId) {

    }

    @Override
    public void onPlayerProgress(int windowId, IPCAppBaseConstants.PlayerAllStatus playerStatus) {
        // playTime is in seconds, the same unit as the playback bounds.
        long newPlaybackCurrentSeconds = playerStatus.playTime;
        if (newPlaybackCurrentSeconds > playbackEndSeconds) {
            // Find next event
            CloudStorageEvent event = findEventAt(currentEventTime, true);

            if (event != null) {
                currentEventTime = event.getStartTimeStamp();

                if (businessType != BUSINESS_TYPE_NORMAL) {
                    playbackPresenter.seek(getCurrentWindowId(), currentEventTime / 1000);
                }
                playEvent(event, true);
                showCurrentEvent();
                return;
            }
            stopWindow(getCurrentWindowId());
        }
        // Progress only moves forward and is clamped to the event's bounds. For example, start 90,
        // end 120 and playTime 125 with no next event shows 120. The display is left alone while
        // the user drags the seek bar.
        if (newPlaybackCurrentSeconds >= playbackCurrentSeconds) {
            playbackCurrentSeconds = newPlaybackCurrentSeconds;
            long targetProgressSeconds = playbackCurrentSeconds < playbackStartSeconds ? playbackStartSeconds : playbackCurrentSeconds;
            targetProgressSeconds = targetProgressSeconds > playbackEndSeconds ? playbackEndSeconds : targetProgressSeconds;
            if (!isSeekingProgress) {
                seekTo(targetProgressSeconds * 1000);
                updateCurrentTime(targetProgressSeconds * 1000);
            }
        }
    }

    @Override
    public void seekToEnd() {
        seekTo(playbackEndSeconds * 1000);
        updateCurrentTime(playbackEndSeconds * 1000);
    }

    @Override
    protected int getProgressOffset() {
        // Event length in seconds, such as 120 - 90 = 30; a negative end is returned unchanged.
        return playbackEndSeconds < 0 ? (int)playbackEndSeconds : (int)(playbackEndSeconds - playbackStartSeconds);
    }

    @Override
    public void onPlayerStateChanged(int windowId, IPCAppBaseConstants.PlayerAllStatus playerStatus) {
    }

    public String getDeviceTypeName() {
        // Type 0 of the device found by cloud id maps to "ipc" and any other type to "nvr".
        return appDataManager.devGetDeviceBeanByCloudId(cloudDeviceId, 0).getType() == 0 ? "ipc" : "nvr";
    }

    /**
     * Draws the seven control states. Landscape uses the dark icon set and portrait the light one
     * for play, sound, snapshot and record. Disabled toggles pick their grey icon from the checked
     * state, so a disabled play shows pause-grey while checked.
     */
    private void updateControlStates(PlayToggleState playCheck, PlayToggleState snapshot,
                                     PlayToggleState record, PlayToggleState rewind, PlayToggleState mute, PlayToggleState fisheye, PlayToggleState speed) {
        int fishEyeMode = getFishEyeMode(getCurrentWindowId());
        if (isLandscape()) {
            CommonHelper.updateImageViews(rewind.enabled,
                    new int[]{ R.drawable.selector_tabbar_seek_dark },
                    new int[]{ R.drawable.tabbar_back10second_dark_dis },
                    seekBackCheckBox);
            CommonHelper.updateViewStates(mute.enabled,
                    mute.checked,
                    new int[]{ mute.checked ? R.drawable.tabbar_mute_dark_dis : R.drawable.tabbar_sound_dark_dis },
                    new int[]{ R.drawable.selector_tabbar_sound_dark },
                    new int[]{ R.drawable.selector_tabbar_mute_dark },
                    soundCheckBox);
            CommonHelper.updateViewStates(playCheck.enabled,
                    playCheck.checked,
                    new int[]{ playCheck.checked ? R.drawable.tabbar_pause_dark_dis : R.drawable.tabbar_play_dark_dis },
                    new int[]{ R.drawable.selector_tabbar_play_dark },
                    new int[]{ R.drawable.selector_tabbar_pause_dark },
                    playCheckBox);
            CommonHelper.updateImageViews(snapshot.enabled,
                    new int[]{ R.drawable.selector_feature_controller_snapshot_dark },
                    new int[]{ R.drawable.feature_controller_snapshot_dark_dis },
                    snapshotIv);
            CommonHelper.updateViewStates(record.enabled,
                    record.checked,
                    new int[]{ R.drawable.feature_controller_record_dark_dis },
                    new int[]{ R.drawable.selector_feature_controller_record_dark },
                    new int[]{ R.drawable.feature_controller_recording_dark },
                    recordCheckBox);
            CommonHelper.updateImageViews(fisheye.enabled,
                    new int[]{ getFishEyeIcon(fishEyeMode, true) },
                    new int[]{ getFishEyeIcon(fishEyeMode, false) },
                    fishEyeIv);

        } else {
            CommonHelper.updateImageViews(rewind.enabled,
                    new int[]{ R.drawable.selector_tabbar_seek_dark },
                    new int[]{ R.drawable.tabbar_back10second_dark_dis },
                    seekBackCheckBox);
            CommonHelper.updateViewStates(playCheck.enabled,
                    playCheck.checked,
                    new int[]{ playCheck.checked ? R.drawable.tabbar_pause_light_dis : R.drawable.tabbar_play_light_dis },
                    new int[]{ R.drawable.selector_tabbar_play_light },
                    new int[]{ R.drawable.selector_tabbar_pause_light },
                    playCheckBox);
            CommonHelper.updateViewStates(mute.enabled,
                    mute.checked,
                    new int[]{ mute.checked ? R.drawable.tabbar_mute_light_dis : R.drawable.tabbar_sound_light_dis },
                    new int[]{ R.drawable.selector_tabbar_sound_light },
                    new int[]{ R.drawable.selector_tabbar_mute_light },
                    soundCheckBox);
            CommonHelper.updateImageViews(snapshot.enabled,
                    new int[]{ R.drawable.selector_playback_snapshot_light },
                    new int[]{ R.drawable.tabbar_snapshot_light_dis },
                    snapshotIv);
            CommonHelper.updateViewStates(record.enabled,
                    record.checked,
                    new int[]{ R.drawable.tabbar_record_light_dis },
                    new int[]{ R.drawable.selector_playback_record_light },
                    new int[]{ R.drawable.feature_controller_recording_dark },
                    recordCheckBox);
            CommonHelper.updateImageViews(fisheye.enabled,
                    new int[]{ getFishEyeIcon(fishEyeMode, true) },
                    new int[]{ getFishEyeIcon(fishEyeMode, false) },
                    fishEyeIv);
        }
        // The speed icon uses the adapter's selected speed, with separate ids for enabled and
        // disabled.
        if (speedAdapter != null) {
            CommonHelper.updateImageViews(speed.enabled,
                    new int[]{ speedAdapter.getSelectedIconId(false, isLandscape()) },
                    new int[]{ speedAdapter.getSelectedIconId(true, isLandscape()) },
                    speedIv);
        }
        // The fish-eye label follows the current window's mode and turns grey when disabled.
        fishEyeTv.setText(getFishEyeText(fishEyeMode));
        fishEyeTv.setTextColor(getResources().getColor(fisheye.enabled ? R.color.white : R.color.light_gray_1_60));
        fishEyeButton.setEnabled(fisheye.enabled);
    }

    /**
     * Sends the typed comment for the face at position. A positive request id shows loading until
     * the setCommentRequestId branch of the subscriber dismisses it; otherwise the error is shown
     * at once. The dialog closes either way.
     */
    private void showSetCommentDialog(final int position) {
        final CommonWithPicEditTextDialog editDialog = CommonWithPicEditTextDialog.newTitleOnly(
                getString(R.string.face_album_set_comment), false, false, 0);
        editDialog.setOnConfirmClickListener(new PicEditTextDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(PicEditTextDialog dialog) {
                setCommentRequestId = appDataManager.devReqSetFaceComment(deviceIds[0], listType, editDialog.getEditText().getText(), followedPersons.get(position).getID(), followedPersons.get(position).isFollow());
                if (setCommentRequestId > 0) {
                    showLoading("");
                } else {
                    showToast(appDataManager.getErrorMessage(setCommentRequestId));
                }
                dialog.dismiss();
            }
        }).show(getSupportFragmentManager(), TAG);
    }

    /**
     * @param removeFromFamily true - remove from the family face list, false - add from the strange faces
     */
    private void setFaceFamilyMembership(boolean removeFromFamily, int position) {
        // Works on one face id. removeFromFamily picks the delete request, otherwise the
        // add-from-strangers request, and the same positive-id check decides between showing
        // loading and a toast.
        int[] ids = new int[] { followedPersons.get(position).getID() };
        if (removeFromFamily) {
            familyFaceRequestId = appDataManager.devReqDeleteFamilyFaceList(deviceIds[0], listType, ids);
        } else {
            familyFaceRequestId = appDataManager.devReqAddFamilyFacesFromStrangeFaces(deviceIds[0], listType, ids, true);
        }

        if (familyFaceRequestId > 0) {
            showLoading("");
        } else {
            showToast(appDataManager.getErrorMessage(familyFaceRequestId));
        }
    }

    public void refreshRecordList() {
        // Cancels the previous load before starting a new one, and the new id replaces it, so the
        // subscriber treats only the latest reply as the record list.
        appDataManager.appCancelTask(recordRequestId);
        long dayStartTimestamp = ScreenUtils.getDayStartCalendar(currentCalendar.getTimeInMillis()).getTimeInMillis();
        // Loads from the start of the current day, whatever the calendar's time of day.
        recordRequestId = cloudStorageManager.reqLoadRecords(dayStartTimestamp);

        // A positive id means the load started, so the list shows loading. Otherwise the list
        // shows failure with the manager's error.
        if (recordRequestId > 0) {
            resumeListPlayback();
        } else {
            suspendListPlayback();
            showToast(appDataManager.getErrorMessage(recordRequestId));
        }
    }

    public void loadAllFaceList() {
        // On success the subscriber opens the face list screen.
        allFaceRequestId = appDataManager.devReqGetAllFaceList(deviceIds[0], listType);
        if (allFaceRequestId > 0) {
            showLoading("");
        } else {
            showToast(appDataManager.getErrorMessage(allFaceRequestId));
        }
    }

    public void inquireDateRange(int year, int month) {
        // Covers the whole month from day 1 to its last day, using getActualMaximum on the start
        // calendar, so February gives 28 or 29.
        startCalendar.set(year, month, 1);
        endCalendar.set(year, month, startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        inquireDateRequestId = cloudStorageManager.reqInquireDates(formatDay(startCalendar.getTime()), formatDay(endCalendar.getTime()));
        Logger.debug(TAG, "### mInquireDateRequestID: startTime = " + startCalendar.getTimeInMillis() + "; endTime = " + endCalendar.getTimeInMillis() + "; mListType: " + listType);
        if (inquireDateRequestId < 0) {
            Logger.debug(TAG, "### mInquireDateRequestID: fail: " + inquireDateRequestId);
        }
    }

    /**
     * Moves to the last day of the same month and keeps the time of day of the given time.
     */
    private Calendar getEndOfMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar;
    }

    private void showCurrentEvent() {
        // Posted so the highlight happens after the list fragment has been attached and laid out.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                highlightEvent(findEventAt(currentEventTime, false), false);
            }
        });
    }

    /**
     * Scrolls the active list to the current event; nothing happens when no event starts exactly
     * at currentEventTime.
     */
    private void selectCurrentEventItem() {
        CloudStorageEvent event = findEventAt(currentEventTime, false);
        if (event != null) {
            if (isLandscape()) {
                if (getRecordsListDialog() != null
                        && getRecordsListDialog().getRecordsFragment() != null) {
                    getRecordsListDialog().getRecordsFragment().scrollToPosition(getRecordsListDialog().getRecordsFragment().findEventPosition(event));
                }
            } else {
                if (getDownloadedListFragment() != null) {
                    getDownloadedListFragment().scrollToPosition(getDownloadedListFragment().findEventPosition(event));
                }
            }
        }
    }

    private void enterPlaybackMode() {

        // Marks playback mode as open and asks the next face-mode play to rebuild the window.
        autoPlayOnEnter = true;
        pendingSeekOnPlay = true;
        if (getDownloadedListFragment() != null) {
            // The list's top margin is 88 dp when the remind bar is showing and 44 dp when it
            // isn't, matching the sums in setupFaceAlbum.
            int marginTop = findViewById(R.id.cloud_storage_service_remind_bar).getVisibility() == View.VISIBLE
                    ? ScreenUtils.dp2px(88, this)
                    : ScreenUtils.dp2px(REMIND_BAR_HEIGHT_DP, this);
            getDownloadedListFragment().setListMarginTop(marginTop);
        }
        // Rotation is followed only in playback mode; exitPlaybackMode turns it off again.
        orientationListener.enable();

        // Grows the pager vertically from 0 to full height over 300 ms. The start step shows the
        // pager and moves the list below it with a matching ChangeBounds transition; the end step
        // shows the controls and scrolls to the event.
        ScaleAnimation animation = new ScaleAnimation(1f, 1f, 0f, 1f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                findViewById(R.id.playback_cloud_storage_video_pager).setVisibility(View.VISIBLE);
                setControlBarsVisible(false);
                titleBar.setVisibility(View.GONE);

                ChangeBounds changeBounds = new ChangeBounds();
                changeBounds.setDuration(300);
                TransitionManager.beginDelayedTransition((ViewGroup) getWindow().getDecorView(), changeBounds);
                setListContainerConstraint(true); // list below the video pager
                setupTitleBar(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setControlBarsVisible(true);
                titleBar.setVisibility(View.VISIBLE);
                selectCurrentEventItem();
            }

            @Override
            public void onAnimationRepeat( Animation animation) { }
        });
        videoPager.startAnimation(animation);
    }

    private void exitPlaybackMode() {
        // Stops playback, and with firstPlay true again the next playRecord will not stop a window
        // first.
        resetPlaybackView();
        stopPlaybackWindow();
        firstPlay = true;
        autoPlayOnEnter = false;

        if (getDownloadedListFragment() != null) {
            // Once the player is gone, the list needs only the remind bar's 44 dp, or no margin.
            int marginTop = findViewById(R.id.cloud_storage_service_remind_bar).getVisibility() == View.VISIBLE
                    ? ScreenUtils.dp2px(REMIND_BAR_HEIGHT_DP, this)
                    : ScreenUtils.dp2px(0, this);
            getDownloadedListFragment().setListMarginTop(marginTop);
        }
        orientationListener.disable();

        // Shrinks the pager from full height to 0. The pager stays visible during the animation
        // and is set to GONE only when it ends, so the list can move up while it shrinks.
        ScaleAnimation animation = new ScaleAnimation(1f, 1f, 1f, 0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                findViewById(R.id.playback_cloud_storage_video_pager).setVisibility(View.VISIBLE);
                setControlBarsVisible(false);
                titleBar.setVisibility(View.INVISIBLE);

                ChangeBounds changeBounds = new ChangeBounds();
                changeBounds.setDuration(300);
                TransitionManager.beginDelayedTransition((ViewGroup) getWindow().getDecorView(), changeBounds);
                setListContainerConstraint(false); // list below the title bar
                setupTitleBar(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                titleBar.setVisibility(View.VISIBLE);
                findViewById(R.id.playback_cloud_storage_video_pager).setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat( Animation animation) { }
        });
        videoPager.startAnimation(animation);
    }

    /**
     * Anchors the list container's top below the video pager in playback mode, or below the title
     * bar otherwise.
     */
    private void setListContainerConstraint(boolean playback) {
        ConstraintLayout listContainer = (ConstraintLayout) findViewById(R.id.playback_cloud_storage_list_container);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) listContainer.getLayoutParams();
        if (playback) {
            params.topToBottom = R.id.playback_cloud_storage_video_pager;
        } else {
            params.topToBottom = R.id.playback_cloud_storage_title_bar;
        }
        listContainer.setLayoutParams(params);
        listContainer.requestLayout();
    }

    /**
     * Shows or hides the tab bar, flow label, gradient, hidden tab bar and bottom bar together.
     */
    private void setControlBarsVisible(boolean visible) {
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

    private void setupTitleBar(boolean playback) {
        // Landscape always shows a dark back button on a gradient with no right text.
        if (isLandscape()) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar
                    .updateLeftImage(R.drawable.selector_titlebar_back_dark, this)
                    .updateRightText(null)
                    .updateBackgroundResource(R.drawable.shape_gradient_title_bar);
        } else {
            titleBar
                    .updateLeftText("");
            // In portrait playback the title bar shows only back and a close-player image, and the
            // image's clicks go to onClick as title_bar_right_iv.
            if (playback) {
                titleBar
                    .updateLeftImage(R.drawable.selector_titlebar_back_dark, this)
                    .updateCenterText(null)
                    .updateRightText(null)
                    .updateBackgroundResource(R.drawable.background_title_bar_light);
                titleBar.getRightImage().setTag(getString(R.string.operands_close_player));
                titleBar.getRightImage().setOnClickListener(this);
                titleBar.getRightImage().setVisibility(View.VISIBLE);
                ((ImageView) titleBar.getRightImage())
                        .setImageDrawable(ScreenUtils.createStateListDrawable(
                                getResources().getDrawable(R.drawable.close_player_dark_nor),
                                getResources().getDrawable(R.drawable.close_player_dark_prs),
                                null, null));
            } else {
                // In portrait list mode the title and right text come from cloudStorageManager.
                // The title's top margin is reset to 0, and the right text opens the face list
                // only when the manager allows it.
                String defaultTitle = getString(cloudStorageManager.getTitleRes());
                ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) titleBar.getLayoutParams();
                titleParams.topMargin = 0;
                titleBar
                        .setLayoutParams(titleParams);
                titleBar
                    .updateLeftImage(R.drawable.selector_titlebar_back_light, PlaybackCloudStorageActivity.this)
                    .updateCenterText(defaultTitle, getResources().getColor(R.color.black_80))
                    .updateRightText(cloudStorageManager.getRightText(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cloudStorageManager.canOpenFaceList()) {
                                loadAllFaceList();
                            }
                        }
                    })
                    .updateBackground(getResources().getColor(R.color.white));
            }
        }
        titleBar.findViewById(R.id.title_bar_left_back_iv).setTag(getString(R.string.operands_back));
    }

    private void setupFaceAlbum() {
        // Rebuilds the whole page for the current orientation and mode. It runs from bindViews, so
        // it also rebuilds after a layout change.
        recordGroups = cloudStorageManager.getRecordGroups(currentCalendar.getTimeInMillis());

        setupTitleBar(autoPlayOnEnter);
        updateDownloadStatusBar();

        if (!isLandscape()) {
            findViewById(R.id.list_fragment_container).setOnTouchListener(this);

            // In portrait, playback mode decides together whether rotation is followed, whether
            // the control bars and pager show, and where the list is anchored.
            if (autoPlayOnEnter) {
                orientationListener.enable();
            } else {
                orientationListener.disable();
            }
            setControlBarsVisible(autoPlayOnEnter);
            findViewById(R.id.playback_cloud_storage_video_pager).setVisibility(autoPlayOnEnter ? View.VISIBLE : View.GONE);
            setListContainerConstraint(autoPlayOnEnter);

            dismissRecordsDialog();
            // A new list fragment replaces the old one with the current groups. Executing the
            // transaction at once lets the getDownloadedListFragment calls below find it.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.list_fragment_container, CloudStorageDownloadedListFragment.newInstance(
                            false,
                            0,
                            deviceIds[0],
                            cloudDeviceId,
                            channelId,
                            currentCalendar.getTimeInMillis(), recordGroups, listType, businessType), CloudStorageDownloadedListFragment.TAG)
                    .commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();

            updateRemindBar();
            updateDateText();
            // Posted so the remind bar's visibility is final. The top offset is 88 dp, and the
            // list margin adds 44 dp for a visible remind bar and 44 dp for playback mode, so both
            // give 88 dp.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (getDownloadedListFragment() != null && !isLandscape()) {

                        int marginTop = ScreenUtils.dp2px(74 + 14, PlaybackCloudStorageActivity.this);
                        getDownloadedListFragment().setTopOffset(marginTop);
                        marginTop = 0;
                        if (findViewById(R.id.cloud_storage_service_remind_bar).getVisibility() == View.VISIBLE) {
                            marginTop += ScreenUtils.dp2px(REMIND_BAR_HEIGHT_DP, PlaybackCloudStorageActivity.this);
                        }

                        if (autoPlayOnEnter) {
                            marginTop += ScreenUtils.dp2px(REMIND_BAR_HEIGHT_DP, PlaybackCloudStorageActivity.this);
                        }
                        getDownloadedListFragment().setListMarginTop(marginTop);
                    }
                }
            });

            ViewUtils.setOnClickListener(this,
                    findViewById(R.id.bottom_tab_download_iv),
                    findViewById(R.id.bottom_tab_delete_iv));

            ViewUtils.setOnClickListener(this,
                    findViewById(R.id.former_day_iv),
                    findViewById(R.id.current_date_tv));
        } else {
            // Landscape has no list fragment; the tabs follow the cached groups, and the entrance
            // text opens the records dialog.
            setBottomTabsVisible(!recordGroups.isEmpty());

            ViewUtils.setOnClickListener(this,
                    findViewById(R.id.record_list_entrance_tv));
        }

        // Reapplies the last loading, loaded or failed state to the list that was just built.
        getWindow().getDecorView().post(new Runnable() {
            @Override public void run() {
                 restorePlayState();
            }
        });

    }

    private void setupRecordList() {

        // Only face modes need the face list and grid adapter; normal mode skips this.
        if (cloudStorageManager.isFaceType()) {
            // for face and person album setup

            followedPersons = cloudStorageManager.getFaces(
                    ScreenUtils.getDayStartCalendar(currentCalendar.getTimeInMillis()).getTimeInMillis(),
                    ScreenUtils.getDayStartCalendar(currentCalendar.getTimeInMillis()).getTimeInMillis() + ONE_DAY_MILLIS - 1);
            if (cloudStorageManager != null && selectedFollowedPerson != null) {
                cloudStorageManager.setFollowed(selectedFollowedPerson.isFollow());
                cloudStorageManager.setFaceId(selectedFollowedPerson.getID());
            }
            // Each bound face cell requests its photo and stores the request id on the view,
            // clearing the old id first, so onAppEvent can match the reply to the cell.
            faceAlbumAdapter = new FaceAlbumAdapter(PlaybackCloudStorageActivity.this, R.layout.listitem_face_album_5_raw, new FaceAlbumAdapter.FaceItemBinder() {
                @Override
                public void onBindItem(RecyclerView.ViewHolder viewHolder, int position) {
                    viewHolder.itemView.setTag(FACE_TAG_KEY, null);
                    int requestId = appDataManager.downloaderReqFacePhoto(deviceIds[0], channelId, followedPersons.get(position).getPath(), listType);
                    viewHolder.itemView.setTag(FACE_TAG_KEY, requestId);
                }
            });
            faceAlbumAdapter.setGridParams(FACE_GRID_SPAN_COUNT, FACE_HEADER_SPAN_COUNT);
            faceAlbumAdapter.setData(followedPersons);
            faceAlbumAdapter.setOnItemClickListener(new FaceAlbumAdapter.FaceItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Tapping a face requests its events for the current day in whole seconds,
                    // from day start to day start + 86,399. On success the subscriber opens this
                    // page again in followed-person mode.
                    selectedFollowedPerson = followedPersons.get(position);
                    long startTimeStamp = ScreenUtils.getDayStartCalendar(currentCalendar.getTimeInMillis()).getTimeInMillis();
                    faceEventRequestId = appDataManager.devReqGetFaceEvent(deviceIds[0], listType, selectedFollowedPerson.getID(), selectedFollowedPerson.isFollow(), (int) (startTimeStamp / 1000), (int) ((startTimeStamp + ONE_DAY_MILLIS - 1) / 1000));
                    if (faceEventRequestId > 0) {
                        showLoading("");
                    } else {
                        showToast(appDataManager.getErrorMessage(faceEventRequestId));
                    }
                }
            });
        }
    }

    /**
     * Handles face-grid photo replies that matched no known request id. It walks the visible grid
     * cells and puts the downloaded path into the cell whose tag holds the reply's id.
     */
    private void onAppEvent(IPCAppEvent.AppEvent event) {

        if (cloudStorageManager.isFaceType()) {
            GridLayoutManager layoutManager = appearedFaceRecycler == null ? null : ((GridLayoutManager) appearedFaceRecycler.getLayoutManager());
            if (layoutManager == null) {
                return;
            }
            // Counts the visible positions; for example, first 3 and last 7 give 5 cells, read as
            // children 0 to 4.
            int count = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
            for (int i = 0; i < count; i ++) {

                View itemView = appearedFaceRecycler.getChildAt(i);
                if (itemView == null) {
                    return;
                }
                BaseRecyclerViewHolder viewHolder = (BaseRecyclerViewHolder) appearedFaceRecycler.getChildViewHolder(itemView);
                // Cells without a stored id count as 0.
                int requestId = viewHolder.itemView.getTag(FACE_TAG_KEY) != null ? (int) viewHolder.itemView.getTag(FACE_TAG_KEY) : 0;

                if (event.id == requestId) {
                    switch (event.param0) {
                        case 5: {
                            // The reply's buffer is turned into the file path with the platform's
                            // default charset.
                            String path = new String(event.buffer);
                            faceAlbumAdapter.setFacePhoto(viewHolder, path);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps playbackState to its handler: 1 loading, 2 failed, anything else loaded.
     */
    private void restorePlayState() {
        switch (playbackState) {
            case 1:
                resumeListPlayback();
                break;
            case 2:
                suspendListPlayback();
                break;
            default:
                haltListPlayback();
                break;

        }
    }

    /**
     * Sets the tabs from the cached groups, shows "today" or the formatted date, then updates
     * next-day and its listener.
     */
    private void updateDateText() {
        setBottomTabsVisible(!recordGroups.isEmpty());

        // Days are compared by their start times, so any time on the same day counts as today.
        if (ScreenUtils.getDayStartCalendar(currentCalendar.getTimeInMillis()).getTimeInMillis() == ScreenUtils.getDayStartCalendar(DateUtils.getCalendar().getTimeInMillis()).getTimeInMillis()) {
            ViewUtils.setText((TextView) findViewById(R.id.current_date_tv), getString(R.string.chart_date_text_today));
        } else {
            ViewUtils.setText((TextView) findViewById(R.id.current_date_tv), ScreenUtils.formatDate(currentCalendar.getTimeInMillis()));
        }

        updateNextDayButton();
        ViewUtils.setOnClickListener(this, findViewById(R.id.next_day_iv));
    }

    /**
     * Redraws the download bar from the stored fields without restarting its hide timer.
     */
    private void updateDownloadStatusBar() {
        findViewById(R.id.download_status_bar).setVisibility(downloadBarShown ? View.VISIBLE : View.GONE);
        if (downloadBarShown) {
            ImageView downloadIcon = ((ImageView) findViewById(R.id.download_status_iv));
            TextView downloadText = ((TextView) findViewById(R.id.download_status_tv));

            if (isDownloading) {
                downloadIcon.setImageDrawable(getResources().getDrawable(R.drawable.message_save_nor));
                downloadText.setText(String.format(getString(R.string.cloud_storage_download_status_bar_downloading_format), downloadedCount));
            } else {
                downloadIcon.setImageDrawable(getResources().getDrawable(R.drawable.cloud_storage_download_status_success));
                downloadText.setText(String.format(getString(R.string.cloud_storage_download_status_bar_downloaded_format), downloadedCount));
            }
        }

        // In landscape the whole bar opens the album; in portrait only the outlined check-out
        // button does.
        if (isLandscape()) {
            ViewUtils.setOnClickListener(this, findViewById(R.id.download_status_bar));
        } else {
            int cornerRadius = ScreenUtils.dp2px(CORNER_RADIUS_DP, this);
            int strokeWidth = ScreenUtils.dp2px(STROKE_WIDTH_DP, this);
            findViewById(R.id.download_status_check_out_btn).setBackground(ScreenUtils.createStateListDrawable(
                    ScreenUtils.createStrokeDrawable(cornerRadius, strokeWidth, getResources().getColor(R.color.white)),
                    null, null, null));
            ViewUtils.setOnClickListener(this, findViewById(R.id.download_status_check_out_btn));
        }
    }

    /**
     * Stores the state, restarts the 5 s hide timer, shows the bar with the right icon and count,
     * and in portrait moves the list down to 132 dp (74 + 14 + 44) to make room.
     */
    private void showDownloadStatus(boolean isDownloading, int downloadedCount) {

        this.isDownloading = isDownloading;
        this.downloadedCount = downloadedCount;

        // Only a visible bar can have a pending hide, so only then is the old task removed before
        // the new one is posted.
        if (findViewById(R.id.download_status_bar).getVisibility() == View.VISIBLE) {
            handler.removeCallbacks(hideDownloadBarTask);
        }

        handler.postDelayed(hideDownloadBarTask, DOWNLOAD_BAR_HIDE_DELAY_MS);
        downloadBarShown = true;
        findViewById(R.id.download_status_bar).setVisibility(View.VISIBLE);
        ImageView downloadIcon = ((ImageView) findViewById(R.id.download_status_iv));
        TextView downloadText = ((TextView) findViewById(R.id.download_status_tv));

        if (isDownloading) {
            downloadIcon.setImageDrawable(getResources().getDrawable(R.drawable.message_save_nor));
            downloadText.setText(String.format(getString(R.string.cloud_storage_download_status_bar_downloading_format), downloadedCount));
        } else {
            downloadIcon.setImageDrawable(getResources().getDrawable(R.drawable.cloud_storage_download_status_success));
            downloadText.setText(String.format(getString(R.string.cloud_storage_download_status_bar_downloaded_format), downloadedCount));
        }

        if (!isLandscape() && getDownloadedListFragment() != null) {
            int marginTop = ScreenUtils.dp2px(74 + 14 + 44, PlaybackCloudStorageActivity.this);
            getDownloadedListFragment().setTopOffset(marginTop);
        }
    }

    private void updateRemindBar() {
        // Skipped entirely when the manager needs no service reminder. A negative channel id is
        // queried as channel 0.
        if (cloudStorageManager.needServiceRemind()) {
            CloudStorageServiceInfo serviceInfo = appDataManager.cloudStorageGetCurServiceInfo(cloudDeviceId, channelId < 0 ? 0 : channelId);
            TextView remindHintTv = (TextView) findViewById(R.id.remind_bar_hint_tv);
            TextView renewBtn = (TextView) findViewById(R.id.remind_bar_renew_btn);
            RelativeLayout remindBarLayout = (RelativeLayout) findViewById(R.id.cloud_storage_service_remind_bar);

            // Hidden for devices that isOthers flags and after the user has closed it.
            if (!appDataManager.devGetDeviceBeanById(deviceIds[0], listType).isOthers() && !remindBarClosed) {

                renewBtn.setBackground(ScreenUtils.createStateListDrawable(
                        ScreenUtils.createRoundRectDrawable(
                                ScreenUtils.dp2px(CORNER_RADIUS_DP, this),
                                getResources().getColor(R.color.red)),
                        null, null, null));
                // States 1 and 2 show a countdown once 7 or fewer days remain, so 5 days shows the
                // format with 5 and 8 days hides the bar. State 3 shows the expired text.
                if ((serviceInfo.getState() == 1 || serviceInfo.getState() == 2) && serviceInfo.getRemainDay() <= 7) {
                    remindHintTv.setText(String.format(getString(R.string.cloud_storage_state_remain_n_days_format), serviceInfo.getRemainDay()));
                    remindBarLayout.setVisibility(View.VISIBLE);
                } else if (serviceInfo.getState() == 3) {
                    remindHintTv.setText(getString(R.string.cloud_storage_service_has_expired));
                    remindBarLayout.setVisibility(View.VISIBLE);
                } else {
                    remindBarLayout.setVisibility(View.GONE);
                }
                ViewUtils.setOnClickListener(this, renewBtn, findViewById(R.id.remind_bar_close_iv));

            } else {
                remindBarLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Moves the landscape dialog to the timestamp, or asks the portrait fragment to reload its
     * data for it.
     */
    private void updateDateOnLists(long currentTimestamp) {
        if (isLandscape()) {
            if (getRecordsListDialog() != null) {
                getRecordsListDialog().setCurrentTime(currentTimestamp);
            }
        } else {
            if (getDownloadedListFragment() != null) {
                getDownloadedListFragment().refreshData(currentTimestamp);
            }
        }
    }

    private CloudStorageDownloadedListFragment getDownloadedListFragment() {
        return (CloudStorageDownloadedListFragment) getSupportFragmentManager().findFragmentByTag(CloudStorageDownloadedListFragment.TAG);
    }

    /**
     * Dismisses with state loss allowed, so it can be called from onActivityResult and click
     * handlers at any time.
     */
    private void dismissRecordsDialog() {
        if (getRecordsListDialog() != null) {
            getRecordsListDialog().dismissAllowingStateLoss();
        }
    }

    private CloudStorageRecordsListLandscapeDialog getRecordsListDialog() {
        return (CloudStorageRecordsListLandscapeDialog) getSupportFragmentManager()
                .findFragmentByTag(CloudStorageRecordsListLandscapeDialog.TAG);
    }

    /** The album on the tab. */
    private void startAlbum(int tab) {
        AlbumActivity.start(this, tab);
    }

    private String formatDay(Date date) {
        // Turns a date into the eight-digit yyyyMMdd key used for day lookups and date requests.
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date);
    }


    /**
     * Sends each app event to the branch whose stored request id matches. The first match wins,
     * and events matching none go to onAppEvent for the face-grid photos.
     */
    class PlaybackEventSubscriber extends AppEventSubscriber {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            super.onEventMainThread(event);
            if (event.id == thumbRequestId) {
                // For the thumbnail request, param0 5 shows the cached thumb and 6 shows the error
                // from param1.
                if (event.param0 == 5) {
                    updateSnapshotThumb(true, appDataManager.downloaderGetCachedVideoThumb(thumbCacheKey));
                } else if (event.param0 == 6) {
                    showToast(appDataManager.getErrorMessage(event.param1));
                }
            } else if (recordRequestId == event.id) {
                // param0 0 means the day loaded; anything else shows failure and the error. The
                // cached groups are read again in both cases.
                if (event.param0 == 0) {
                    haltListPlayback();
                } else {
                    suspendListPlayback();
                    showToast(appDataManager.getErrorMessage(event.param1));
                }
                recordGroups = cloudStorageManager.getRecordGroups(currentCalendar.getTimeInMillis());

                // Face modes also reload the day's faces and update the grid and the list header.
                if (cloudStorageManager.isFaceType()) {
                    followedPersons = cloudStorageManager.getFaces(
                            ScreenUtils.getDayStartCalendar(currentCalendar.getTimeInMillis()).getTimeInMillis(),
                            ScreenUtils.getDayStartCalendar(currentCalendar.getTimeInMillis()).getTimeInMillis() + ONE_DAY_MILLIS - 1);
                    faceAlbumAdapter.setData(followedPersons);

                    if (getDownloadedListFragment() != null) {
                        getDownloadedListFragment().setEmptyStateAdapter(getFaceCallback());
                    }
                }

                updateDateOnLists(currentCalendar.getTimeInMillis());
                setBottomTabsVisible(!recordGroups.isEmpty());

                // An empty day clears the current event, closes portrait playback, resets the list
                // offsets and clears the highlight.
                if (recordGroups.isEmpty()) {
                    currentEventTime = 0;

                    if (!isLandscape() && autoPlayOnEnter) {
                        exitPlaybackMode();
                    }

                    if (isLandscape()) {
                        if (getRecordsListDialog() != null
                                && getRecordsListDialog().getRecordsFragment() != null) {
                            getRecordsListDialog().getRecordsFragment().setTopOffset(0);
                        }
                    } else {
                        if (getDownloadedListFragment() != null) {
                            getDownloadedListFragment().setTopOffset(0);
                        }
                    }
                    highlightEvent(null, false);
                } else {
                    // The first event of the first group is played when playback mode is open and
                    // the current event is on another day. With currentEventTime 0, for example,
                    // the days differ, so the new day starts playing with a rebuilt window.
                    CloudStorageEvent event1 = recordGroups.get(0).getItemInfos().get(0);
                    if (autoPlayOnEnter && ScreenUtils.getDayStartCalendar(currentEventTime).getTimeInMillis() != ScreenUtils.getDayStartCalendar(event1.getStartTimeStamp()).getTimeInMillis()) {
                        pendingSeekOnPlay = true;
                        playRecord(event1);
                    }

                    if (isLandscape()) {
                        if (getRecordsListDialog() != null
                                && getRecordsListDialog().getRecordsFragment() != null) {
                            // Once records exist, the offset is 44 dp for the landscape list and
                            // 88 dp for the portrait one, and the highlight scrolls into view.
                            getRecordsListDialog().getRecordsFragment().setTopOffset(ScreenUtils.dp2px(REMIND_BAR_HEIGHT_DP, PlaybackCloudStorageActivity.this));
                            highlightEvent(findEventAt(currentEventTime, false), true);
                        }
                    } else {
                        if (getDownloadedListFragment() != null) {
                            getDownloadedListFragment().setTopOffset(ScreenUtils.dp2px(88, PlaybackCloudStorageActivity.this));
                            // Portrait highlights the current event only in playback mode;
                            // otherwise the highlight is cleared.
                            highlightEvent(autoPlayOnEnter ? findEventAt(currentEventTime, false) : null, true);
                        }
                    }
                }
            } else if (event.id == inquireDateRequestId) {
                // The id is cleared so later events can't match it; on success the picker redraws
                // its day marks.
                inquireDateRequestId = 0;
                if (event.param0 == 0) {
                    datePickerDialog.onDataMessageReqComplete();
                    Logger.debug(TAG, "### mInquireDateRequestID: ok");
                } else {
                    Logger.debug(TAG, "### mInquireDateRequestID: failure: " + event.param1);
                }
            } else if (allFaceRequestId == event.id) {
                dismissLoading();
                if (event.param0 == 0) {
                    // The cloud album (2).
                    FaceListActivity.startFaceList(PlaybackCloudStorageActivity.this, cloudDeviceId, channelId, listType, 2);
                } else {
                    showToast(appDataManager.getErrorMessage(event.param1));
                }
            } else if (event.id == faceEventRequestId) {
                dismissLoading();
                if (event.param0 == 0) {
                    // Before opening the person's page, an open player here is closed and the
                    // selection cleared.
                    if (autoPlayOnEnter) {
                        exitPlaybackMode();
                        highlightEvent(null, false);
                        currentEventTime = 0;
                    }

                    // The person page is locked to a single page without window switching,
                    // settings or sharing, and opens on the current day without auto-play.
                    VideoConfigureBean videoConfigureBean = new VideoConfigureBean();
                    videoConfigureBean.setSupportSwitchWindowNum(false);
                    videoConfigureBean.setSupportSetting(false);
                    videoConfigureBean.setSupportShare(false);
                    videoConfigureBean.setLockInSinglePage(true);
                    startWithFace(PlaybackCloudStorageActivity.this, deviceIds, channelIds, currentCalendar.getTimeInMillis(), 0, listType, false, true, BUSINESS_TYPE_FOLLOWED_PERSON, selectedFollowedPerson, videoConfigureBean);
                } else {
                    showToast(appDataManager.getErrorMessage(event.param1));
                }
            } else if (setCommentRequestId == event.id) {
                dismissLoading();
                if (event.param0 != 0) {
                    showToast(appDataManager.getErrorMessage(event.param1));
                }
            } else if (familyFaceRequestId == event.id) {
                dismissLoading();
                if (event.param0 != 0) {
                    showToast(appDataManager.getErrorMessage(event.param1));
                }
            } else if (event.id == facePhotoRequestId) {
                // For the header photo, param0 5 stores and shows the downloaded path and 6 brings
                // back the default face.
                switch (event.param0) {
                    case 5: {
                        String path = new String(event.buffer);
                        selectedFollowedPerson.setCachedImagePath(path);
                        personalFaceHeaderView.findViewById(R.id.single_face_default_face_iv).setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage(
                                com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.FILE.wrap(path),
                                (ImageView) personalFaceHeaderView.findViewById(R.id.face_album_item_followed_person_iv),
                                new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).build());
                        break;
                    }
                    case 6: {
                        personalFaceHeaderView.findViewById(R.id.single_face_default_face_iv).setVisibility(View.VISIBLE);
                        break;
                    }
                    default:
                        break;
                }
            } else {
                onAppEvent(event);
            }
        }
    }
}
