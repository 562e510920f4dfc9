/*
 * Plays a short stretch of a device's video around a requested moment, confined to a window from 5
 * seconds before it to 15 seconds after it. initPlaybackPage reads the time from the launch intent
 * or saved state, sets up the app-wide playback window controller and, on a fresh start,
 * configures window 0 for the given devices. bindViews then wires the title bar, the play, record
 * and snapshot buttons, the seek bar and the video pager for the current orientation. Player
 * callbacks keep the seek bar inside the window and switch the buttons on or off through
 * updateControlButtons. App events deliver the snapshot thumbnail or an error toast.
 */
package com.jaltatia.ipc.ui.playback;

import com.jaltatia.tpalbumimplmodule.ui.AlbumActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.annotation.ColorRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.VideoConfigureBean;
import com.jaltatia.ipc.common.AppEventRegistry;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.viewpager.VideoPager;
import com.jaltatia.ipc.ui.message.MessageDetailController;
import com.jaltatia.uifoundation.imageview.MatrixImageView;
import app.utils.CommonHelper;

/**
 * Also serves as MessageDetailController, so a single tap on the matrix image reaches
 * toggleControls.
 */
public class PlaybackQuickActivity extends BasePlaybackActivity implements View.OnClickListener, MessageDetailController {
    public static final String TAG = PlaybackQuickActivity.class.getSimpleName();
    /**
     * Returned by getMaxPlaybackWindows as this screen's cap on playback windows.
     */
    private static final int MAX_PLAYBACK_WINDOWS = 20;

    /**
     * The requested time in milliseconds; it goes to the window config only when isPlayback is
     * true.
     */
    private long playbackTimeMillis;

    private MatrixImageView matrixImageView;

    private View playerBar;

    private View bottomBar;

    private View featureBar;

    @Override
    @ColorRes
    protected int getBackgroundColorRes() {
        return R.color.black;
    }

    protected boolean isFullScreenByDefault() {
        return false;
    }

    protected boolean isLandscapeAllowed() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_playback_quick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on the orientation listener once the base onCreate has run, so rotations are
        // picked up while this screen is open.
        orientationListener.enable();
    }

    @Override
    protected void onDestroy() {
        // Puts the shared controller back to playback type 0, the value initPlaybackPage uses
        // outside playback mode, then stops the current window; the handler unregistered here is
        // the instance stored by createAppEventHandler.
        playbackController.setPlaybackType(0);
        playbackPresenter.stop(getCurrentWindowId());
        appDataManager.unregisterEventListener(appEventHandler);
        super.onDestroy();
    }

    @Override
    public void initPlaybackPage(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            // Saved state is read as seconds and scaled up to milliseconds, while the intent extra
            // below is read as milliseconds and scaled down; both default to -1 when the key is
            // absent.
            playbackCurrentSeconds = savedInstanceState.getLong("extra_playback_time", -1);
            playbackTimeMillis = savedInstanceState.getLong("extra_playback_time", -1) * 1000;
        } else {
            // With no extra, -1 / 1000 truncates to 0 seconds under Java integer division, while
            // the millisecond value stays -1.
            playbackCurrentSeconds = getIntent().getLongExtra("extra_playback_time", -1) / 1000;
            playbackTimeMillis = getIntent().getLongExtra("extra_playback_time", -1);
        }

        // The controller is obtained from the application context rather than created here, so
        // this activity registers itself as its listener and sets the playback type on it.
        playbackController = IPCApplication.instance.getAppContext().getPlaybackWindowController();
        playbackController.setWindowControllerListener(this);
        if (isPlayback) {
            playbackController.setPlaybackType(2);
        } else {
            playbackController.setPlaybackType(0);
        }

        // Builds a 20-second window and starts at its beginning: for an intent time of 1,000,000
        // ms, current is 1000 s, start 995, end 1015, and current becomes 995.
        playbackStartSeconds = playbackCurrentSeconds - 5;
        playbackEndSeconds = playbackCurrentSeconds + 15;
        playbackCurrentSeconds = playbackStartSeconds;

        // Only a fresh start configures window 0 and, outside playback mode, starts playback; a
        // restored activity skips both.
        if (null == savedInstanceState) {
            // One entry per device, each set to 0.
            int[] windowList = new int[deviceIds.length];
            for (int i = 0; i < deviceIds.length; i++) {
                windowList[i] = 0;
            }
            // Reads index 0, so deviceIds and channelIds must each hold at least one entry.
            Logger.log(TAG, "### deviceID = " + deviceIds[0] + "; channelIds = " + channelIds[0] + "; listType = " + listType + "; playbackCurrentSeconds = " + playbackCurrentSeconds);

            // Passes the millisecond time in playback mode but the window start in seconds
            // otherwise.
            playbackController.updateSingleWindowConfig(deviceIds.length, listType, deviceIds, channelIds, windowList,
                    isPlayback ? playbackTimeMillis : playbackCurrentSeconds, 0, 0, false);

            playbackController.setSelectedWindow(0);

            if (!isPlayback) {
                playFromStart();
            }
        }
    }

    @Override
    public void bindViews() {
        flowLayout = findViewById(R.id.playback_quick_flow_layout);
        flowSizeTv = (TextView) findViewById(R.id.playback_quick_flow_size_tv);

        flowSizeTv.setShadowLayer(2f, getResources().getDimension(R.dimen.text_shadow_x_offset), getResources().getDimension(R.dimen.text_shadow_y_offset), getResources().getColor(R.color.black_54));
        // Uses playbackController, which initPlaybackPage assigns, so that method must have run
        // before bindViews reaches this line.
        CommonHelper.setStorageUsageText(flowSizeTv, this,
                playbackController.getDataReceivedSpeed(), playbackController.getDataReceived());

        titleBar = (TitleBar) findViewById(R.id.playback_quick_title_bar);

        titleBar.updateLeftImage(R.drawable.selector_titlebar_back_dark, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape, back first rotates the screen to portrait instead of closing it.
                if (isLandscape()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }
            }
        }).updateBackgroundResource(R.drawable.shape_gradient_title_bar)
                .updateDividerVisibility(View.GONE);

        // The title sits on the left in landscape and in the centre in portrait.
        if (isLandscape()) {
            titleBar.updateLeftText(getResources().getString(R.string.playback_quick_title), getResources().getColor(R.color.white));
        } else {
            titleBar.updateCenterText(getResources().getString(R.string.playback_quick_title), getResources().getColor(R.color.white));
        }

        // Hide the motor and audio controls.
        ViewUtils.setVisibility(View.GONE,
                findViewById(R.id.feature_controller_motor_iv_land),
                findViewById(R.id.feature_controller_audio_iv_land));
        // Both orientation variants of record and snapshot get the listener, so onClick handles
        // the portrait and landscape ids alike.
        ViewUtils.setOnClickListener(this, findViewById(R.id.playback_quick_record_iv),
                findViewById(R.id.playback_quick_snapshot_iv),
                findViewById(R.id.feature_controller_snapshot_iv_land),
                findViewById(R.id.feature_controller_record_iv_land));

        orientationIv = (ImageView) findViewById(R.id.playback_quick_orientation_iv);
        playCheckBox = (TPSettingCheckBox) findViewById(R.id.playback_quick_play_iv);
        playCheckBox.setImageResIds(R.drawable.selector_tabbar_play_dark, R.drawable.selector_tabbar_pause_dark, 0);

        ViewUtils.setOnClickListener(this, orientationIv, playCheckBox);

        // recordCheckBox and snapshotIv point at whichever variant matches the current orientation, so
        // their state updates only reach the visible set.
        if (isLandscape()) {
            recordCheckBox = (TPSettingCheckBox) findViewById(R.id.feature_controller_record_iv_land);
            snapshotIv = (ImageView) findViewById(R.id.feature_controller_snapshot_iv_land);
        } else {
            recordCheckBox = (TPSettingCheckBox) findViewById(R.id.playback_quick_record_iv);
            snapshotIv = (ImageView) findViewById(R.id.playback_quick_snapshot_iv);
        }

        ViewUtils.setOnClickListener(this, recordCheckBox, snapshotIv);

        titleBar = (TitleBar) findViewById(R.id.playback_quick_title_bar);
        playerBar = findViewById(R.id.playback_quick_player_bar);
        bottomBar = findViewById(R.id.playback_quick_bottom_bar);
        featureBar = findViewById(R.id.playback_quick_feature_bar);
        // Lays out the title, player, bottom and feature bars and the flow label for the current
        // orientation.
        adaptViewsToOrientation(isLandscape(), titleBar, playerBar, bottomBar, featureBar, flowLayout);

        refreshPlaybackControls();

        matrixImageView = (MatrixImageView) findViewById(R.id.playback_quick_matrix_iv);
        matrixImageView.setMatrixSingleTapListener(this);

        startTimeTv = (TextView) findViewById(R.id.playback_quick_start_time_tv);
        endTimeTv = (TextView) findViewById(R.id.playback_quick_end_time_tv);
        seekBar = (SeekBar) findViewById(R.id.playback_quick_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setMax(100);

        // playbackCurrentSeconds is in seconds and the time label takes milliseconds.
        updateCurrentTime(playbackCurrentSeconds * 1000L);

        // Places the seek bar at the window start before any progress callback arrives.
        seekTo(playbackCurrentSeconds * 1000L);

        snapshotPictureIv = (ImageView) findViewById(R.id.snapshot_picture_iv);
        snapshotPictureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumActivity.start(PlaybackQuickActivity.this, 0);
            }
        });
        videoPager = (VideoPager) findViewById(R.id.playback_quick_video_pager);
        // The measure type is set only in portrait: 3 for fisheye devices, 1 otherwise;
        // getWindowDevice never returns null, so no guard is needed.
        if (!isLandscape()) {
            if (getWindowDevice(getCurrentWindowId()).isSupportFishEye()) {
                videoPager.setMeasureType(3);
            } else {
                videoPager.setMeasureType(1);
            }
        }

        setupWindowLayout(1, 1, 1);
    }

    protected boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every action targets the current window.
        int windowIndex = getCurrentWindowId();

        switch (v.getId()) {
            case R.id.playback_quick_play_iv:
                playbackPresenter.togglePlay(windowIndex);
                break;
            case R.id.playback_quick_orientation_iv:
                playbackPresenter.switchOrientation();
                break;
            case R.id.playback_quick_snapshot_iv:
            case R.id.feature_controller_snapshot_iv_land:
                playbackPresenter.snapshot(windowIndex);
                break;
            case R.id.playback_quick_record_iv:
            case R.id.feature_controller_record_iv_land:
                playbackPresenter.toggleRecord(windowIndex);
                break;
        }

        // Refreshes the controls after any of the same six buttons, so a click on any other view
        // passed here does nothing at all.
        switch (v.getId()) {
            case R.id.playback_quick_play_iv:
            case R.id.playback_quick_orientation_iv:
            case R.id.playback_quick_snapshot_iv:
            case R.id.playback_quick_record_iv:
            case R.id.feature_controller_snapshot_iv_land:
            case R.id.feature_controller_record_iv_land:
                refreshPlaybackControls();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the layout for the orientation in force after the change.
        setLandscapeLayout(isLandscape());
    }

    protected int getFishEyeInstallStyle() {
        // Looks the install style up by the current window's device id; when no DeviceBean is
        // found, the id comes from an empty DeviceBean.
        return appDataManager.AppConfigGetFishEyeIPCInstallStyle(getWindowDevice(getCurrentWindowId()).getDeviceID());
    }

    /**
     * The window's device: the live controller keeps the device's cloud id, and its capabilities
     * are the app's DeviceBean (an empty one when the app holds none).
     */
    private DeviceBean getWindowDevice(int window) {
        // listType is passed with the cloud id, and a null result is replaced so callers such as
        // bindViews and getFishEyeInstallStyle can call methods on it directly.
        DeviceBean device = appDataManager.devGetDeviceBeanByCloudId(playbackController.getDeviceID(window), listType);
        return device != null ? device : new DeviceBean();
    }

    public void onPlayTimeAdjust(VideoCellView state) {
        // Once the current second reaches the window end (>=), operation 4 is sent with
        // playbackStartSeconds as its last argument; otherwise operation 2 with no extra
        // arguments. With end 1015, a current value of 1015 takes the first branch.
        if (playbackCurrentSeconds >= playbackEndSeconds) {
            playbackController.doOperation(new int[]{getCurrentWindowId()}, 4, -1, -1, playbackStartSeconds);
        } else {
            playbackController.doOperation(new int[]{getCurrentWindowId()}, 2);
        }
    }

    protected int getMaxPlaybackWindows() {
        return MAX_PLAYBACK_WINDOWS;
    }

    public void reloadPlayback() {
        playFromStart();
    }

    @Override
    public void onPlayerProgress(int windowIndex, IPCAppBaseConstants.PlayerAllStatus status) {
        // playTime is compared with the second-based window bounds and multiplied by 1000 for the
        // bar and label, so it is treated as seconds.
        long timestamp = status.playTime;

        // Only a value strictly past the end sends the two operations and skips the update; with
        // start 995 and end 1015, 1016 triggers this, 990 is ignored by the next branch, and 1015
        // still updates the bar.
        if (timestamp > playbackEndSeconds) {
            playbackController.doOperation(new int[]{getCurrentWindowId()}, 1);
            playbackController.doOperation(new int[]{getCurrentWindowId()}, 139);
            return;
        } else if (timestamp < playbackStartSeconds) {
            return;
        }

        // While isSeekingProgress is set, progress leaves the current time, seek bar and label
        // untouched.
        if (!isSeekingProgress) {
            playbackCurrentSeconds = timestamp;
            seekTo(timestamp * 1000L);
            updateCurrentTime(timestamp * 1000L);
        }
    }

    @Override
    public void onPlaybackPaused(int muteState) {
        // Do nothing.
    }

    @Override
    public void onPlayerStateChanged(int windowIndex, IPCAppBaseConstants.PlayerAllStatus status) {
        // Do nothing.
    }

    @Override
    public void onPlaybackControlsUpdate(int recordState, int muteState) {
        // Record shows as checked only while recording (record state 1).
        updateControlButtons(new PlayToggleState(true, true),
                new PlayToggleState(true),
                new PlayToggleState(true, recordState == 1));
    }

    @Override
    public void onPlaybackPrepared(int muteState) {
        // Once prepared, play and snapshot are enabled and record is disabled.
        updateControlButtons(new PlayToggleState(true),
                new PlayToggleState(true),
                new PlayToggleState(false));
    }

    @Override
    public void onPlaybackStopped(int muteState) {
        // After a stop, play is disabled but checked, so updateControlButtons shows the disabled
        // pause image rather than the disabled play image.
        updateControlButtons(new PlayToggleState(false, true),
                new PlayToggleState(false),
                new PlayToggleState(false));
    }

    public void onPlaybackStateError(int windowIndex) {
        // An error disables all three controls.
        updateControlButtons(new PlayToggleState(false),
                new PlayToggleState(false),
                new PlayToggleState(false));
    }

    private void updateControlButtons(PlayToggleState play, PlayToggleState snapshot, PlayToggleState record) {
        // Only the play checkbox's disabled image depends on its checked state: the pause image
        // when checked, the play image otherwise.
        CommonHelper.updateViewStates(play.enabled, play.checked,
                // Disabled
                new int[]{play.checked ? R.drawable.tabbar_pause_dark_dis : R.drawable.tabbar_play_dark_dis},
                new int[]{R.drawable.selector_tabbar_play_dark},
                new int[]{R.drawable.selector_tabbar_pause_dark},
                playCheckBox);

        // Landscape uses the feature-controller images and portrait the playback and tab-bar
        // images, matching the views bindViews stored in snapshotIv and recordCheckBox for that
        // orientation.
        if (isLandscape()) {
            CommonHelper.updateImageViews(snapshot.enabled,
                    new int[]{R.drawable.selector_feature_controller_snapshot_dark},
                    new int[]{R.drawable.feature_controller_snapshot_dark_dis},
                    snapshotIv);
            CommonHelper.updateViewStates(record.enabled, record.checked,
                    // Disabled
                    new int[]{R.drawable.feature_controller_record_dark_dis},
                    new int[]{R.drawable.selector_feature_controller_record_dark},
                    new int[]{R.drawable.feature_controller_recording_dark},
                    recordCheckBox);
        } else {
            CommonHelper.updateImageViews(snapshot.enabled,
                    new int[]{R.drawable.selector_playback_snapshot_dark},
                    new int[]{R.drawable.feature_controller_snapshot_dark_dis},
                    snapshotIv);
            CommonHelper.updateViewStates(record.enabled, record.checked,
                    // Disabled
                    new int[]{R.drawable.tabbar_record_dark_dis},
                    new int[]{R.drawable.selector_playback_record_dark},
                    new int[]{R.drawable.tabbar_recording_dark},
                    recordCheckBox);
        }
    }

    /** A single tap on the message image (MessageDetailController) shows or hides the control bars. */
    @Override
    public void toggleControls() {
        toggleControlBars();
    }

    /**
     * time is stored under extra_playback_time, which initPlaybackPage reads as milliseconds;
     * deviceIds and channelIds need at least one entry.
     */
    public static void start(Context context, long[] deviceIds, int[] channelIds, long time, int listType, boolean isPlayback, boolean supportCloudStorage, VideoConfigureBean videoConfig) {
        Intent intent = new Intent(context, PlaybackQuickActivity.class);
        intent.putExtra("extra_device_id", deviceIds);
        intent.putExtra("extra_channel_id", channelIds);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_playback_time", time);
        intent.putExtra("extra_is_playback", isPlayback);
        intent.putExtra("extra_video_config", videoConfig);
        intent.putExtra("extra_support_cloud_storage", supportCloudStorage);
        context.startActivity(intent);
    }

    @Override
    protected IPCAppEvent.AppEventHandler createAppEventHandler() {
        // Kept in appEventHandler so onDestroy unregisters this same instance.
        appEventHandler = new PlaybackEventHandler();
        return appEventHandler;
    }

    class PlaybackEventHandler extends AppEventRegistry.AppEventSubscriber {

        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent msg) {
            // The base subscriber handles every event before the thumbnail check.
            super.onEventMainThread(msg);

            // Only events answering the current thumbnail request are acted on: param0 5 loads the
            // cached video thumb under thumbCacheKey, 6 shows the error message for param1, and
            // any other value is ignored.
            if (msg.id == thumbRequestId) {
                if (msg.param0 == 5) {
                    updateSnapshotThumb(true, appDataManager.downloaderGetCachedVideoThumb(thumbCacheKey));
                } else if (msg.param0 == 6) {
                    showToast(appDataManager.getErrorMessage(msg.param1));
                }
            }
        }
    }

}
