package com.jaltatia.ipc.ui.playback;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.jaltatia.datepicker.TPDatePickerDialog;
import com.jaltatia.ipc.bean.VideoConfigureBean;
import app.playback.PlaybackSpeedAdapter;
import com.jaltatia.ipc.common.AppEventRegistry;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tpplayimplement.WindowController;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.viewpager.VideoPager;
import com.melsaro.ipc.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The base of the older playback
 * screens (PlaybackCloudStorageActivity, PlaybackQuickActivity). It reads the devices, channels,
 * list type, playback time and video configuration from the intent, holds the app context as
 * appDataManager and the context's playback WindowController as playbackController, whose player
 * status it hands to the screen (progress, state, the control buttons' state), and the screen's
 * play, sound, record, snapshot, seek, stop and orientation commands go through playbackPresenter.
 * It keeps the seek bar (0 .. the screen's progress offset, in seconds from playbackStartSeconds)
 * and the time labels, the one-window video pager whose cell takes the player's render view, the
 * control bars (hidden in landscape) and the sensor orientation listener.
 */
public abstract class BasePlaybackActivity extends AppEventRegistry implements
        WindowController.WindowControllerListener, SeekBar.OnSeekBarChangeListener {

    public static final String TAG = BasePlaybackActivity.class.getSimpleName();

    protected IPCAppContext appDataManager;
    protected WindowController playbackController;
    protected PlaybackPresenter playbackPresenter;

    protected long[] deviceIds;
    protected int[] channelIds;
    protected int listType;
    protected boolean isPlayback;
    protected VideoConfigureBean videoConfig;
    /** The intent's playback time (extra_playback_time). */
    protected long playbackTime;

    /** The range being played and the position, in seconds. */
    protected long playbackStartSeconds;
    protected long playbackEndSeconds;
    protected long playbackCurrentSeconds;
    protected boolean isSeekingProgress;

    /** The app request whose reply carries the video thumbnail, and the thumbnail's cache key. */
    protected int thumbRequestId;
    protected String thumbCacheKey;

    protected TitleBar titleBar;
    protected View flowLayout;
    protected TextView flowSizeTv;
    protected TextView startTimeTv;
    protected TextView endTimeTv;
    protected SeekBar seekBar;
    protected ImageView orientationIv;
    protected TPSettingCheckBox playCheckBox;
    protected TPSettingCheckBox recordCheckBox;
    protected TPSettingCheckBox soundCheckBox;
    protected TPSettingCheckBox seekBackCheckBox;
    protected ImageView snapshotIv;
    protected ImageView snapshotPictureIv;
    protected VideoPager videoPager;
    protected OrientationEventListener orientationListener;
    /** The landscape feature bar. */
    protected View featureBarLand;
    /** The fish-eye mode button, its icon and its text. */
    protected ViewGroup fishEyeButton;
    protected ImageView fishEyeIv;
    protected TextView fishEyeTv;
    /** Cleared by a screen that must not start playing through the base (isAutoPlayOnEnter). */
    protected boolean autoPlayEnabled = true;

    /** The shown day, and the first and last day of a month asked of the cloud. */
    protected Calendar currentCalendar = Calendar.getInstance();
    protected Calendar startCalendar = Calendar.getInstance();
    protected Calendar endCalendar = Calendar.getInstance();
    protected int inquireDateRequestId;
    protected TPDatePickerDialog datePickerDialog;
    protected View datePickerContainer;
    /** The dimmed cover behind the date picker. */
    protected View datePickerShader;
    protected boolean datePickerShown;
    protected final String datePickerTag = "playback_date_picker";

    /** The speed panel: shown in state 3, hidden in 0. */
    protected int speedPanelState;
    protected ImageView speedIv;
    protected View speedLayout;
    protected androidx.recyclerview.widget.RecyclerView speedRecycler;
    /** The speed list of the speed panel (the live filelist adapter). */
    protected PlaybackSpeedAdapter speedAdapter;

    private View[] controlBars = new View[0];
    private boolean controlBarsShown = true;
    private FrameLayout[] windowCells = new FrameLayout[0];
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    public abstract int getLayoutResId();

    public abstract void initPlaybackPage(Bundle savedInstanceState);

    public abstract void bindViews();

    @ColorRes
    protected int getBackgroundColorRes() {
        return R.color.black;
    }

    /** Whether the screen starts playing from playbackStartSeconds once its views are bound. */
    protected boolean isAutoPlayOnEnter() {
        return false;
    }

    /** Whether the control bars show in portrait (landscape hides them). */
    protected boolean isControlBarVisible() {
        return true;
    }

    /** The seek bar's range in seconds from playbackStartSeconds. */
    protected int getProgressOffset() {
        return (int) (playbackEndSeconds - playbackStartSeconds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appDataManager = appContext;
        deviceIds = getIntent().getLongArrayExtra("extra_device_id");
        channelIds = getIntent().getIntArrayExtra("extra_channel_id");
        listType = getIntent().getIntExtra("extra_list_type", 0);
        isPlayback = getIntent().getBooleanExtra("extra_is_playback", false);
        videoConfig = getIntent().getParcelableExtra("extra_video_config");
        playbackTime = getIntent().getLongExtra("extra_playback_time", -1);
        if (deviceIds == null) {
            deviceIds = new long[0];
        }
        if (channelIds == null) {
            channelIds = new int[0];
        }

        playbackController = appDataManager.getPlaybackWindowController();
        playbackController.setWindowControllerListener(this);
        playbackPresenter = new PlaybackPresenter();
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int degrees) {
                onSensorOrientationChanged(degrees);
            }
        };

        setContentView(getLayoutResId());
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, getBackgroundColorRes()));
        initPlaybackPage(savedInstanceState);
        bindViews();
        adjustVideoPagerRatio();
        if (autoPlayEnabled && isAutoPlayOnEnter()) {
            playFromStart();
        }
    }

    @Override
    protected void onDestroy() {
        orientationListener.disable();
        playbackController.clearWindowControllerListener(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLandscapeLayout(isLandscape());
        adjustVideoPagerRatio();
    }

    /** The video pager's height in portrait: 16:9 of its width (landscape fills the screen). */
    protected void adjustVideoPagerRatio() {
        if (videoPager != null) {
            videoPager.setMeasureType(2);
        }
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public int getCurrentWindowId() {
        return playbackController.getSelectedWindow();
    }

    /** The windows the screen shows: the selected one. */
    public int[] getForegroundWindowIds() {
        return new int[]{getCurrentWindowId()};
    }

    /**
     * The bars that the screen shows around the video: always in portrait; in landscape (where
     * the video takes the screen) until a tap on the video hides them, the next tap shows them.
     * None shows when the screen's control bars are not visible.
     */
    protected void adaptViewsToOrientation(boolean landscape, View... views) {
        java.util.List<View> bars = new java.util.ArrayList<>(java.util.Arrays.asList(controlBars));
        for (View view : views) {
            if (view != null && !bars.contains(view)) {
                bars.add(view);
            }
        }
        controlBars = bars.toArray(new View[0]);
        controlBarsShown = true;
        setLandscapeLayout(landscape);
    }

    protected void setLandscapeLayout(boolean landscape) {
        if (!landscape) {
            controlBarsShown = true;
        }
        int visibility = controlBarsShown && isControlBarVisible() ? View.VISIBLE : View.GONE;
        for (View bar : controlBars) {
            bar.setVisibility(visibility);
        }
        if (orientationIv != null) {
            orientationIv.setVisibility(landscape ? View.GONE : View.VISIBLE);
        }
    }

    /** A tap on the video in landscape shows or hides the control bars. */
    protected void toggleControlBars() {
        if (isLandscape()) {
            controlBarsShown = !controlBarsShown;
            setLandscapeLayout(true);
        }
    }

    public void setDatePickerVisible(boolean visible) {
        datePickerShown = visible;
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (datePickerContainer != null) {
            datePickerContainer.setVisibility(visibility);
        }
        if (datePickerShader != null) {
            datePickerShader.setVisibility(visibility);
        }
    }

    public void setSpeedPanelState(int state) {
        speedPanelState = state;
        if (speedLayout != null) {
            speedLayout.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        }
    }

    /** Midnight of the day, in the default time zone. */
    protected Calendar createCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    /** Shows the cached thumbnail (a file path) of the video over the snapshot view, or hides it. */
    public void updateSnapshotThumb(boolean show, String path) {
        if (snapshotPictureIv == null) {
            return;
        }
        if (show && path != null && !path.isEmpty()) {
            snapshotPictureIv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), snapshotPictureIv);
        } else {
            snapshotPictureIv.setVisibility(View.GONE);
        }
    }

    /**
     * Lays the video pager out as pages of rows x columns windows (the older screens show one);
     * each window's cell takes the player's render view (onProgramAdd2).
     */
    protected void setupWindowLayout(int rows, int columns, int pages) {
        windowCells = new FrameLayout[rows * columns * pages];
        for (int i = 0; i < windowCells.length; i++) {
            windowCells[i] = new FrameLayout(this);
            windowCells[i].setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            windowCells[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleControlBars();
                }
            });
        }
        if (videoPager == null) {
            return;
        }
        final int perPage = rows * columns;
        videoPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = windowCells[position * perPage];
                if (page.getParent() != null) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /** Plays the range from its start. */
    protected void playFromStart() {
        playbackCurrentSeconds = playbackStartSeconds;
        playbackPresenter.seek(getCurrentWindowId(), playbackStartSeconds);
        playbackController.play(getForegroundWindowIds());
        updateCurrentTime(playbackStartSeconds * 1000);
        seekTo(playbackStartSeconds * 1000);
    }

    /** Shows the time (ms) in the start label and the range's end in the end label. */
    public void updateCurrentTime(long timeMillis) {
        if (startTimeTv != null) {
            startTimeTv.setText(timeFormat.format(new Date(timeMillis)));
        }
        if (endTimeTv != null) {
            endTimeTv.setText(timeFormat.format(new Date(playbackEndSeconds * 1000)));
        }
    }

    /** Moves the seek bar to the time (ms) within the range. */
    public void seekTo(long timeMillis) {
        if (seekBar == null) {
            return;
        }
        seekBar.setMax(Math.max(getProgressOffset(), 0));
        seekBar.setProgress((int) (timeMillis / 1000 - playbackStartSeconds));
    }

    /** The range has been played to its end. */
    public void seekToEnd() {
        seekTo(playbackEndSeconds * 1000);
        updateCurrentTime(playbackEndSeconds * 1000);
    }

    /** Stops the window's playback and shows the controls stopped. */
    protected void stopWindow(int windowId) {
        playbackPresenter.stop(windowId);
        refreshPlaybackControls();
    }

    /** After a new window config: the one window is laid out again and selected. */
    protected void applyWindowConfig() {
        setupWindowLayout(1, 1, 1);
        playbackController.setSelectedWindow(0);
    }

    /** Clears the video and the range; the controls show stopped. */
    protected void resetPlaybackView() {
        for (FrameLayout cell : windowCells) {
            cell.removeAllViews();
        }
        playbackStartSeconds = 0;
        playbackEndSeconds = 0;
        playbackCurrentSeconds = 0;
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        if (startTimeTv != null) {
            startTimeTv.setText("");
        }
        if (endTimeTv != null) {
            endTimeTv.setText("");
        }
        onPlaybackStopped(playbackPresenter.isMuted(getCurrentWindowId()) ? 0 : 1);
    }

    /** Shows the selected window's page and its controls' state. */
    protected void refreshPlaybackState() {
        if (videoPager != null && windowCells.length > 0) {
            videoPager.setCurrentItem(0, false);
        }
        refreshPlaybackControls();
    }

    /**
     * Hands the current window's state to the screen: playing (2) as its record and sound state,
     * paused (3), stopped or failed (5, 6), or else preparing. The sound state is 0 when muted.
     */
    public void refreshPlaybackControls() {
        IPCAppBaseConstants.PlayerAllStatus status = playbackController.getPlayerStatus(getCurrentWindowId(), false, true);
        if (status == null) {
            status = IPCAppBaseConstants.PlayerAllStatus.buildDefault();
        }
        int muteState = playbackPresenter.isMuted(getCurrentWindowId()) ? 0 : 1;
        switch (status.channelStatus) {
            case 2:
                onPlaybackControlsUpdate(status.recordStatus, muteState);
                break;
            case 3:
                onPlaybackPaused(muteState);
                break;
            case 5:
            case 6:
                onPlaybackStopped(muteState);
                break;
            default:
                onPlaybackPrepared(muteState);
                break;
        }
    }

    public void onPlaybackControlsUpdate(int recordState, int muteState) {
    }

    public void onPlaybackPrepared(int muteState) {
    }

    public void onPlaybackPaused(int muteState) {
    }

    public void onPlaybackStopped(int muteState) {
    }

    /** Each status report of the current window; its play time is in seconds. */
    public void onPlayerProgress(int windowId, IPCAppBaseConstants.PlayerAllStatus playerStatus) {
    }

    /** Each status report of any window, after onPlayerProgress. */
    public void onPlayerStateChanged(int windowId, IPCAppBaseConstants.PlayerAllStatus playerStatus) {
    }

    @Override
    public int onPlayerStatusChanged(final int windowIndex, boolean hidePlayTipView, final IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (windowIndex == getCurrentWindowId()) {
                    if (playerAllStatus.channelStatus == 6) {
                        seekToEnd();
                    } else if (playerAllStatus.channelStatus == 2) {
                        onPlayerProgress(windowIndex, playerAllStatus);
                    }
                    refreshPlaybackControls();
                }
                onPlayerStateChanged(windowIndex, playerAllStatus);
            }
        });
        return 0;
    }

    @Override
    public int onProgramAdd2(int windowIndex, TPTextureGLRenderView mainTextureView, TPTextureGLRenderView subTextureView) {
        if (windowIndex < 0 || windowIndex >= windowCells.length || mainTextureView == null) {
            return -1;
        }
        if (mainTextureView.getParent() != null) {
            ((ViewGroup) mainTextureView.getParent()).removeView(mainTextureView);
        }
        windowCells[windowIndex].removeAllViews();
        windowCells[windowIndex].addView(mainTextureView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return 0;
    }

    @Override
    public void onConfirmNetwork2(int windowIndex, long s) {
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            updateCurrentTime((playbackStartSeconds + progress) * 1000);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        isSeekingProgress = true;
    }

    /** A drag of the seek bar plays from the second it ends on. */
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        isSeekingProgress = false;
        playbackCurrentSeconds = playbackStartSeconds + bar.getProgress();
        playbackPresenter.seek(getCurrentWindowId(), playbackCurrentSeconds);
        updateCurrentTime(playbackCurrentSeconds * 1000);
    }

    /**
     * Follows the device's rotation while the listener is enabled: landscape when it is held
     * sideways (60-120 or 240-300 degrees), portrait when upright.
     */
    protected void onSensorOrientationChanged(int degrees) {
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        boolean sideways = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300);
        boolean upright = degrees < 30 || degrees > 330;
        if (sideways && !isLandscape()) {
            setRequestedOrientation(degrees < 180 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (upright && isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** The enabled and checked state of one control button. */
    protected static class PlayToggleState {
        public final boolean enabled;
        public final boolean checked;

        public PlayToggleState(boolean enabled) {
            this(enabled, false);
        }

        public PlayToggleState(boolean enabled, boolean checked) {
            this.enabled = enabled;
            this.checked = checked;
        }
    }

    /**
     * The screen's playback commands on a window of playbackController. Seconds are the stream's
     * UTC seconds, as the player reports its play time.
     */
    protected class PlaybackPresenter {
        private final java.util.Set<Integer> mutedWindows = new java.util.HashSet<>();

        public void seek(int windowId, long seconds) {
            playbackController.setSelectedWindow(windowId);
            playbackController.seek(seconds);
        }

        /** Pauses a playing window; resumes a paused one; plays a stopped one again. */
        public void togglePlay(int windowId) {
            IPCAppBaseConstants.PlayerAllStatus status = playbackController.getPlayerStatus(windowId, false, false);
            int channelStatus = status == null ? 0 : status.channelStatus;
            int[] windows = new int[]{windowId};
            if (channelStatus == 2) {
                playbackController.pause(windows);
            } else if (channelStatus == 3) {
                playbackController.resume(windows);
            } else {
                playbackController.play(windows);
            }
        }

        public boolean isMuted(int windowId) {
            return mutedWindows.contains(windowId);
        }

        public void toggleSound(int windowId) {
            if (!mutedWindows.remove(windowId)) {
                mutedWindows.add(windowId);
            }
            playbackController.setVolume(windowId, isMuted(windowId) ? 0f : 1f);
        }

        public void toggleRecord(int windowId) {
            IPCAppBaseConstants.PlayerAllStatus status = playbackController.getPlayerStatus(windowId, false, true);
            if (status != null && status.recordStatus == 1) {
                playbackController.stopRecord(new int[]{windowId});
            } else {
                playbackController.startRecord(new int[]{windowId});
            }
        }

        public void snapshot(int windowId) {
            playbackController.snapshotNormal(new int[]{windowId});
        }

        public void stop(int windowId) {
            playbackController.stop(new int[]{windowId});
        }

        /** Turns the screen to landscape from portrait and back. */
        public void switchOrientation() {
            setRequestedOrientation(isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    // Fish-eye display modes (the older base's members, in the form of the live preview base's:
    // a mode per window, 0 to 3, set on the window's render view).

    protected final SparseIntArray fishEyeModes = new SparseIntArray();

    public int getFishEyeMode(int windowId) {
        return fishEyeModes.get(windowId, 0);
    }

    /** The next of the four modes on the current window's render view; then onFishEyeModeChanged. */
    protected void toggleFishEyeMode() {
        int windowId = getCurrentWindowId();
        int mode = (getFishEyeMode(windowId) + 1) % 4;
        fishEyeModes.put(windowId, mode);
        if (windowId >= 0 && windowId < windowCells.length && windowCells[windowId].getChildCount() > 0
                && windowCells[windowId].getChildAt(0) instanceof TPTextureGLRenderView) {
            ((TPTextureGLRenderView) windowCells[windowId].getChildAt(0)).setDisplayMode(mode);
        }
        onFishEyeModeChanged(windowId);
    }

    protected void onFishEyeModeChanged(int windowId) {
    }

    public int getFishEyeIcon(int mode, boolean enabled) {
        return enabled ? R.drawable.fish_eye_mode_on : R.drawable.fish_eye_mode_off;
    }

    public String getFishEyeText(int mode) {
        return getString(R.string.doorbell_call_fish_eye);
    }
}
