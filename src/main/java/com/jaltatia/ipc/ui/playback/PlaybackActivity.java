/*
 * Plays back one device channel's recordings for a chosen day and keeps the on-screen controls in
 * step with the shared playback window controller. Date changes come from the arrow buttons, the
 * embedded date picker or onDateSelected, and each one calls requestPlaybackStream. Search
 * callbacks then fill the time axis, and playback-time callbacks move it forward. Scrolling the
 * axis seeks through doOperation. selectedDate, playbackTime, lastPlaybackTime and
 * updateTimeAxisThreshold are the shared state: date actions write them, and the axis, the
 * timestamp text and the download launch read them. Album calendar inquiries run in the
 * background, and their completion events refresh which picker days are shown as having data.
 */
package com.jaltatia.ipc.ui.playback;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.datepickerlibrary.date.AbstractDayMessageHandler;
import com.jaltatia.datepickerlibrary.date.TPDatePickerDialog;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.app.AppSettings;
import com.jaltatia.ipc.app.IPCAppBaseConstants;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.PlaybackScaleBean;
import com.jaltatia.ipc.bean.PlaybackSearchVideoItemInfo;
import com.jaltatia.ipc.bean.VideoConfigureBean;
import com.jaltatia.ipc.common.AppEventRegistry;
import com.jaltatia.ipc.common.ClickGuard;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.ipc.common.TimeAxisLayout;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.common.VideoPager;
import com.jaltatia.ipc.ui.album.AlbumActivity;
import com.jaltatia.ipc.ui.fish.FishTopMountedFragment;
import com.jaltatia.ipc.ui.fish.FishWallMountedFragment;
import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity;
import com.jaltatia.ipc.util.DataRecordUtils;
import com.jaltatia.ipc.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Listens to the date picker for day picks and month scrolls, to the time axis for scroll and
 * scale gestures, and to the speed list for speed picks. All of them feed the same selectedDate
 * and playback time.
 */
public class PlaybackActivity extends BasePlaybackActivity implements TPDatePickerDialog.OnDateSetListener, TPDatePickerDialog.OnMonthScrollListener, TimeAxisLayout.IOnTimeChangedListener, PlaybackSpeedAdapter.SpeedChangeListener {

    private static final String TAG = PlaybackActivity.class.getSimpleName();

    private View typeTimingLayout;
    private View typeMoveLayout;
    private TimeAxisLayout timeAxisLayout;
    private TextView timestampText;
    private ImageView saveImage;
    /**
     * Last known playback position in epoch seconds. Playback callbacks, axis scrolls and search
     * results update it, and the download screen is launched at this time.
     */
    private long lastPlaybackTime;
    /**
     * Holds the value returned by devReqGetCondenseVideoInterval. A positive value is later
     * matched against event ids in PlaybackEventHandler, and any other value is passed to
     * getErrorMessage as an error code.
     */
    private int condenseVideoInterval;
    private DeviceBean deviceBean;

    // update timestamp & time axis threshold
    private int updateTimeAxisThreshold = -1;
    /**
     * Set once a search finishes with results handled, so initView can rebuild the axis from the
     * controller's cached result, for example after the views are rebuilt.
     */
    private boolean hasSearchedVideo = false;

    /**
     * Limits the time-line scroll analytics event to one per gesture. It is set on the first user
     * scroll and cleared in onScrollEndTime.
     */
    private boolean hasRecordedScroll = false;

    private ViewGroup gotoPreviewLayout;

    /**
     * Used both as an intent extra and as the saved-state key, so a recreate request survives a
     * process restore.
     */
    public final static String EXTRA_IS_RECREATE = "IS_RECREATE";
    /**
     * True only when the current intent or the saved state asked for a recreate. initData uses it
     * to decide whether a restored instance sets playback up again.
     */
    private boolean isRecreate = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_playback;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return false;
    }

    /**
     * The first switch performs the action for the tapped view. The second switch runs afterwards
     * so that play, snapshot and record taps refresh the control icons once the controller has
     * changed state.
     */
    @Override
    public void onClick(View v) {
        int windowIndex = getWindowIndex();
        switch (v.getId()) {
            case R.id.playback_date_pick_last_day_iv:
                // The order matters: the date moves first, then the label, then the stream request
                // for the new day, and only then is the picker told, so both views show the same
                // day.
                selectedDate.add(Calendar.DAY_OF_MONTH, -1);
                updateDateText(selectedDate.getTimeInMillis());
                requestPlaybackStream();
                datePickerDialog.setSelectedDate(selectedDate);
                break;

            case R.id.playback_date_pick_next_day_iv:
                Calendar now = getTimeZoneCalendar();
                int maxDay = now.getActualMaximum(Calendar.DAY_OF_MONTH);
                // Stepping forward is blocked when selectedDate is today or later in the
                // time-zone calendar.
                boolean isMaxDay = selectedDate.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                        && selectedDate.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                        && selectedDate.get(Calendar.DAY_OF_MONTH) >= Math.min(now.get(Calendar.DAY_OF_MONTH), maxDay);
                // Example: if the zone calendar's today is the 15th and selectedDate is the 14th
                // of the same month and year, the step moves to the 15th. A second tap is then
                // ignored. A selectedDate in an earlier month never counts as the maximum, so
                // stepping forward is always allowed there.
                if (!isMaxDay) {
                    selectedDate.add(Calendar.DATE, 1);
                    updateDateText(selectedDate.getTimeInMillis());
                    requestPlaybackStream();
                    datePickerDialog.setSelectedDate(selectedDate);
                }
                break;

            case R.id.playback_date_pick_shader:
                // The shader covers the screen behind an open picker, and tapping it closes the
                // picker. The date text only opens it, and does so only when it is closed.
                if (datePickerShowing)
                    setDatePickerVisible(false);
                break;

            case R.id.playback_date_pick_tv:
                if (!datePickerShowing)
                    setDatePickerVisible(true);
                break;

            case R.id.playback_type_timing_layout:
                // Event type 1 is the timing filter and 2 is the filter for every other event
                // type. switchEventType toggles one of them.
                switchEventType(1);
                break;

            case R.id.playback_type_move_layout:
                switchEventType(2);
                break;

            case R.id.playback_speed_iv:
                // Panel mode 3 is the speed panel. Any other open panel is closed with mode 0
                // first, and a second tap while the speed panel is open just closes it.
                if (fishPanelMode != 3) {
                    switchFishPanel(0);
                    switchFishPanel(3);
                } else {
                    switchFishPanel(0);
                }
                break;

            case R.id.playback_speed_layout:
                switchFishPanel(0);
                break;
            case R.id.playback_fish_button:
            case R.id.title_bar_fish_layout:
                // Panel mode 6 is the fish-eye panel. It is reached from the portrait button or
                // the landscape title bar item, and it toggles the same way as the speed panel.
                if (fishPanelMode != 6) {
                    switchFishPanel(0);
                    switchFishPanel(6);
                } else {
                    switchFishPanel(0);
                }
                break;

            case R.id.tab_bar_sound_iv:
            case R.id.playback_sound_iv:
                playbackController.toggleSound(windowIndex);
                break;

            case R.id.tab_bar_snapshot_iv:
            case R.id.feature_controller_snapshot_iv_land:
                playbackController.takeSnapshot(windowIndex);
                break;

            case R.id.tab_bar_switch_orientation_iv:
                playbackController.switchOrientation();
                break;

            case R.id.tab_bar_record_iv:
            case R.id.feature_controller_record_iv_land:
                playbackController.toggleRecord(windowIndex);
                break;

            case R.id.tab_bar_play_iv:
                playbackController.togglePlay(windowIndex);
                break;
            case R.id.playback_goto_preview_layout:
                // Reuses the preview configuration passed in at launch, with history play turned
                // off, and opens preview for the current window's device and channel in the
                // current orientation.
                VideoConfigureBean videoConfig = getIntent().getParcelableExtra("extra_preview_config");
                videoConfig.setPlayHistory(false);
                long deviceId = playbackWindowController.getDeviceId(getWindowIndex());
                int channelId = playbackWindowController.getChannelId(getWindowIndex());
                PreviewActivity.startLandscape(this, new long[]{deviceId}, new int[]{channelId}, listType, videoQuality, videoConfig, isLandscape());
                break;
            case R.id.playback_fish_pack_up_iv:
                switchFishPanel(0);
                break;

            case R.id.playback_fish_tab_wall_tv:
                // Fish scene ids are 3 for wall, 2 for top and 4 for desk. These same ids index
                // fishTabs in initView.
                playbackController.switchFishScene(windowIndex, 3);
                break;

            case R.id.playback_fish_tab_top_tv:
                playbackController.switchFishScene(windowIndex, 2);
                break;

            case R.id.playback_fish_tab_desk_tv:
                playbackController.switchFishScene(windowIndex, 4);
                break;

            case R.id.playback_guide_enlarge_time_interval_shadow_layout:
                // Tapping the enlarge guide's shadow passes that guide to showGuide with the extra
                // true argument and then moves on to the reduce guide.
                showGuide("spk_playback_enlarge_time_interval_guide", true, new View[]{guideEnlargeShadow, findViewById(R.id.playback_guide_enlarge_time_interval_iv)});
                // 显示第2个引导后设置为false,以后不再显示
                showGuide("spk_playback_reduce_time_interval_guide", new View[]{guideReduceShadow, findViewById(R.id.playback_guide_reduce_time_interval_iv)});
                AppSettings.setFlag(this, "spk_playback_reduce_time_interval_guide", false);
                break;

            case R.id.playback_guide_reduce_time_interval_shadow_layout:
                showGuide("spk_playback_reduce_time_interval_guide", true, new View[]{guideReduceShadow, findViewById(R.id.playback_guide_reduce_time_interval_iv)});
                break;
            case R.id.title_bar_right_tv:
                // Requests a condensed video interval for the device. A positive result stands for
                // a pending request that PlaybackEventHandler completes, and anything else is
                // shown as an error at once.
                condenseVideoInterval = appDataManager.devReqGetCondenseVideoInterval(deviceBean.getDeviceID(), listType);
                if (condenseVideoInterval > 0) {
                    showCondenseTip("");
                } else {
                    showErrorMessage(appDataManager.getErrorMessage(condenseVideoInterval));
                }

                break;
            case R.id.playback_save_iv:
                // With list type 0 the save button opens the download screen at lastPlaybackTime,
                // using the current event filter and fish-eye state. Any other list type opens a
                // video list instead.
                if (listType == 0) {
                    VideoConfigureBean videoConfigureBean = getIntent().getParcelableExtra("extra_preview_config");
                    RecordDownloadActivity.launch(this, playbackWindowController.getDeviceId(getWindowIndex()),
                            playbackWindowController.getChannelId(getWindowIndex()), listType, lastPlaybackTime,
                            playbackWindowController.getPlaybackEventType(), getFishEyeStyle(),
                            playbackWindowController.getPlayerStatus(getWindowIndex(), false, false).fishEyeMode,
                            playbackCapability, videoConfigureBean);
                } else {
                    // The list covers the selected day as a millisecond range: 86400000 ms is 24
                    // hours after the selected day's start.
                    LANVideoListActivity.start(this, deviceBean.getDeviceID(),
                            playbackWindowController.getChannelId(getWindowIndex()),
                            selectedDate.getTimeInMillis(), selectedDate.getTimeInMillis() + 86400000L, listType);
                }
                break;

        }

        // Snapshot and record are matched here only by their landscape ids. The portrait tab-bar
        // snapshot and record ids are not listed.
        switch (v.getId()) {
            case R.id.tab_bar_play_iv:
            case R.id.feature_controller_snapshot_iv_land:
            case R.id.feature_controller_record_iv_land:
                refreshControls();
                break;
        }
    }

    @Override
    protected void onWindowStatusChanged(int windowIndex, boolean changed, IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
        super.onWindowStatusChanged(windowIndex, changed, playerAllStatus);
        // Only the selected window drives the title and the axis threshold. Status changes from
        // other windows go only to the base class.
        if (playbackWindowController.getSelectedWindow() == windowIndex) {
            // In landscape the device name is the left title text. In portrait it is the centre
            // subtitle, matching the layout initView sets up.
            if (isLandscape()) {
                titleBar.setLeftText(playbackWindowController.getDeviceName(playbackWindowController.getSelectedWindow()));
            } else {
                titleBar.setCenterSubText(playbackWindowController.getDeviceName(playbackWindowController.getSelectedWindow()));
            }
            // For channel status 0, 5 or 6 the threshold is cleared, so the next playback time
            // moves the axis again even if it is earlier than the last scroll position.
            switch (playerAllStatus.channelStatus) {
                case 0:
                case 5:
                case 6:
                    resetUpdateTimeAxisThreshold();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onControlStateChanged(int eventType, int audioMode) {
        // The argument order is play, snapshot, record, speed, fish, audio. Record is active only
        // for event type 1. Audio is enabled only at normal speed, or when no speed adapter exists
        // yet, and shows active when audioMode is 0.
        applyFeatureStates(new PlayToggleState(true, true),
                new PlayToggleState(true),
                new PlayToggleState(true, eventType == 1),
                new PlayToggleState(playbackCapability.isSupportSpeed()),
                new PlayToggleState(true),
                new PlayToggleState((speedAdapter == null || speedAdapter.isNormalSpeed()), audioMode == 0));
    }

    @Override
    public void onSpeedStateChanged(int audioMode) {
        // While a non-normal speed is set, record and audio are disabled. Speed stays enabled
        // whenever the capability supports it, so the user can return to normal speed.
        applyFeatureStates(new PlayToggleState(true),
                new PlayToggleState(true),
                new PlayToggleState(false),
                new PlayToggleState(playbackCapability.isSupportSpeed()),
                new PlayToggleState(true),
                new PlayToggleState(false, audioMode == 0));
    }

    @Override
    public void onPlaybackLoading(int audioMode) {
        // Loading and stopped both close an open fish-eye panel and disable every control. Loading
        // alone keeps play marked active, so its disabled icon is the pause variant.
        if (fishPanelMode == 6) {
            switchFishPanel(0);
        }
        applyFeatureStates(new PlayToggleState(false, true),
                new PlayToggleState(false),
                new PlayToggleState(false),
                new PlayToggleState(false),
                new PlayToggleState(false),
                new PlayToggleState(false, audioMode == 0));
    }

    @Override
    public void onPlaybackStopped(int audioMode) {
        if (fishPanelMode == 6) {
            switchFishPanel(0);
        }
        applyFeatureStates(new PlayToggleState(false),
                new PlayToggleState(false),
                new PlayToggleState(false),
                new PlayToggleState(false),
                new PlayToggleState(false),
                new PlayToggleState(false, audioMode == 0));
    }

    /**
     * Portrait and landscape get the same logic with light or dark drawables. The disabled icon
     * for play and audio depends on the active flag, so a disabled control still shows whether it
     * was playing or muted.
     */
    private void applyFeatureStates(PlayToggleState play, PlayToggleState snapShot, PlayToggleState record, PlayToggleState speed, PlayToggleState fish, PlayToggleState audio) {
        // The fish icon and label come from the fish mode of the current window, so they follow
        // that window's lens mode rather than the panel state.
        int fishMode = getFishModeIndex(getWindowIndex());
        if (isLandscape()) {
            DateUtils.applyToggleIcons(play.enable, play.isActived,
                    new int[]{play.isActived ? R.drawable.tabbar_pause_dark_dis : R.drawable.tabbar_play_dark_dis},
                    new int[]{R.drawable.selector_tabbar_play_dark},
                    new int[]{R.drawable.selector_tabbar_pause_dark},
                    playToggle);

            DateUtils.applyImageIcons(snapShot.enable,
                    new int[]{R.drawable.feature_controller_snapshot_dark_dis},
                    new int[]{R.drawable.selector_feature_controller_snapshot_dark},
                    snapshotIcon);

            DateUtils.applyToggleIcons(record.enable, record.isActived,
                    new int[]{R.drawable.feature_controller_record_dark_dis},
                    new int[]{R.drawable.selector_feature_controller_record_dark},
                    new int[]{R.drawable.feature_controller_recording_dark},
                    recordToggle);

            DateUtils.applyImageIcons(fish.enable,
                    new int[]{getFishModeIcon(fishMode, false)},
                    new int[]{getFishModeIcon(fishMode, true)},
                    fishIcon);

            DateUtils.applyToggleIcons(audio.enable, audio.isActived,
                    new int[]{!audio.isActived ? R.drawable.tabbar_sound_dark_dis : R.drawable.tabbar_mute_dark_dis},
                    new int[]{R.drawable.tabbar_sound_dark},
                    new int[]{R.drawable.tabbar_mute_dark},
                    soundToggle);

        } else {
            DateUtils.applyToggleIcons(play.enable, play.isActived,
                    new int[]{play.isActived ? R.drawable.tabbar_pause_light_dis : R.drawable.tabbar_play_light_dis},
                    new int[]{R.drawable.selector_tabbar_play_light},
                    new int[]{R.drawable.selector_tabbar_pause_light},
                    playToggle);

            DateUtils.applyImageIcons(
                    snapShot.enable,
                    new int[]{R.drawable.tabbar_snapshot_light_dis},
                    new int[]{R.drawable.selector_playback_snapshot_light},
                    snapshotIcon);
            DateUtils.applyToggleIcons(record.enable, record.isActived,
                    new int[]{R.drawable.tabbar_record_light_dis},
                    new int[]{R.drawable.selector_playback_record_light},
                    new int[]{R.drawable.tabbar_recording_dark_dis},
                    recordToggle);

            DateUtils.applyImageIcons(fish.enable,
                    new int[]{getFishModeIcon(fishMode, false)},
                    new int[]{getFishModeIcon(fishMode, true)},
                    fishIcon);
            DateUtils.applyToggleIcons(audio.enable, audio.isActived,
                    new int[]{!audio.isActived ? R.drawable.tabbar_sound_light_dis : R.drawable.tabbar_mute_light_dis},
                    new int[]{R.drawable.tabbar_sound_light},
                    new int[]{R.drawable.tabbar_mute_light},
                    soundToggle);
        }
        // The speed icon is updated only once initData has created the adapter. Before that it is
        // left untouched.
        if (speedAdapter != null) {
            DateUtils.applyImageIcons(speed.enable,
                    new int[]{speedAdapter.getCurrentIcon(false)},
                    new int[]{speedAdapter.getCurrentIcon(true)},
                    speedIcon);
        }

        // The label colour and the layout's enabled flag follow the fish state, because the label
        // is a plain TextView outside the icon helpers.
        fishText.setText(getFishModeName(fishMode));
        fishText.setTextColor(getResources().getColor(fish.enable ? R.color.white : R.color.light_gray_1_60));
        fishLayout.setEnabled(fish.enable);
    }

    @Override
    public void onPlaybackTimeChanged(int channelIndex, IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
        // playTime is in epoch seconds. The two calendars bound the selected day from 00:00:00 to
        // 23:59:59.
        long sec = playerAllStatus.playTime;
        Calendar minStart = createCalendarForTime(
                selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DATE),
                0,
                0,
                0);
        Calendar maxStart = createCalendarForTime(
                selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DATE),
                23,
                59,
                59);

        long realTime = sec * 1000;
        // A time outside the selected day is dropped entirely, so playbackTime and the axis keep
        // their last in-day values.
        if (realTime < minStart.getTimeInMillis()
                || realTime > maxStart.getTimeInMillis())
            return;

        Calendar timeCalendar = getTimeZoneCalendar();
        timeCalendar.setTimeInMillis(realTime);

        int hour = timeCalendar.get(Calendar.HOUR_OF_DAY);
        int minuit = timeCalendar.get(Calendar.MINUTE);
        int sencod = timeCalendar.get(Calendar.SECOND);

        // playbackTime is updated before the threshold check, so the stored position follows the
        // stream even when the axis does not move.
        playbackTime = sec;
        lastPlaybackTime = playbackTime;
        int secondsInDay = hour * 60 * 60 + minuit * 60 + sencod;
        // Example: after the user scrolls to 10:00:00 the threshold is 36000. A late update at
        // 09:59:58 (35998) leaves the axis where the user put it, and 10:00:02 (36002) moves it.
        // With the reset value -1, every update moves the axis.
        if (secondsInDay >= updateTimeAxisThreshold) {
            timeAxisLayout.setCurrentTime(secondsInDay);
        }
    }

    @Override
    public void onPlaybackReady() {
    }

    @Override
    public void onSearchVideoStatusChanged(int channelIndex, IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
        Logger.info(TAG, "#### SearchVideoStatusChange, status:" + playerAllStatus.searchVideoStatus);
        // Status 0 puts the axis back to INIT. Status 1 hides the type buttons. Status 2 shows
        // them again and branches on the finish reason. Status 3 redraws the axis from the current
        // result without moving the time.
        switch (playerAllStatus.searchVideoStatus) {
            case 0:
                timeAxisLayout.setState(TimeAxisLayout.State.INIT);
                hasSearchedVideo = false;
                break;

            case 1:
                hasSearchedVideo = false;
                ViewUtils.setVisible(false, new View[]{typeMoveLayout});
                ViewUtils.setVisible(false, new View[]{typeTimingLayout});
                break;

            case 2:
                ViewUtils.setVisible(true, new View[]{typeMoveLayout});
                ViewUtils.setVisible(true, new View[]{typeTimingLayout});

                Logger.info(TAG, "#### SearchVideoFinishReason: " + playerAllStatus.searchVideoFinishReason);
                switch (playerAllStatus.searchVideoFinishReason) {
                    case 2:
                        timeAxisLayout.setState(TimeAxisLayout.State.INIT);
                        hasSearchedVideo = false;
                        break;

                    // Finish reason 0 is the only success case. The axis jumps to the first
                    // recording, the event filter is reset to every album type (or to none when
                    // the album has no types), and save is enabled only if something was found.
                    case 0:
                        hasSearchedVideo = true;
                        List<PlaybackSearchVideoItemInfo> searchedResult = playbackWindowController.getSearchVideoResult();
                        Logger.info(TAG, "handleVideoPlayerChangeModule: searchVideo: " + searchedResult.size());
                        updateTimeAxis(searchedResult, true);
                        int[] eventType = appDataManager.albumGetEventType(playbackWindowController.getDeviceId(getWindowIndex()), listType);
                        if (eventType != null) {
                            playbackWindowController.setPlaybackEventType(eventType, eventType.length);
                        } else {
                            playbackWindowController.setPlaybackEventType(new int[0], 0);
                        }
                        updateEventTypeButtons();
                        saveImage.setEnabled(searchedResult.size() > 0);
                        break;

                    // Finish reasons 2 and any other non-zero reason leave the axis in INIT and
                    // clear hasSearchedVideo.
                    default:
                        timeAxisLayout.setState(TimeAxisLayout.State.INIT);
                        hasSearchedVideo = false;
                        break;
                }
                break;
            case 3:
                hasSearchedVideo = true;
                List<PlaybackSearchVideoItemInfo> searchedResult = playbackWindowController.getSearchVideoResult();
                Logger.info(TAG, "handleVideoPlayerChangeModule: searchVideo: " + searchedResult.size());
                // Passing false keeps the current playback position while new search items are
                // drawn.
                updateTimeAxis(searchedResult, false);

                updateEventTypeButtons();

                ViewUtils.setVisible(true, new View[]{typeMoveLayout});
                ViewUtils.setVisible(true, new View[]{typeTimingLayout});

            default:
                break;
        }
    }

    @Override
    protected void onPlayerStatusChanged(int windowIndex, IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
        super.onPlayerStatusChanged(windowIndex, playerAllStatus);
        // The timestamp is taken from the axis rather than the stream, so it shows what the axis
        // displays after a scroll.
        updateTimestamp(timeAxisLayout.getCurrentTime());
        // the fish eye mode has changed
        if ((playerAllStatus.statusChangeModule & 0x80000) > 0) {
            // Install mode 2 uses the top-mounted fragment, and modes 3 and 4 use the wall-mounted
            // one. Both are looked up by tag, so nothing happens if the fragment is not attached.
            switch (fishInstallMode) {
                case 2: {
                    FishTopMountedFragment fragment = (FishTopMountedFragment) getFragmentManager()
                            .findFragmentByTag(FishTopMountedFragment.TAG);
                    if (fragment != null) {
                        fragment.setFishEyeMode(convertFishEyeMode(playerAllStatus.fishEyeMode));
                    }
                    break;
                }
                case 3:
                case 4: {
                    FishWallMountedFragment fragment = (FishWallMountedFragment) getFragmentManager()
                            .findFragmentByTag(FishWallMountedFragment.TAG);
                    if (fragment != null) {
                        fragment.setFishEyeMode(convertFishEyeMode(playerAllStatus.fishEyeMode));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Gives each picker day a style: 2 when the album has items on that day for the current device
     * and the first channel, 1 otherwise. The picker calls it again after refresh().
     */
    private AbstractDayMessageHandler dayMessageHandler = new AbstractDayMessageHandler() {
        @Override
        public int getDayStyle(int year, int month, int dayOfMonth) {
            Calendar dateCalendar = createDateCalendar(year, month, dayOfMonth);
            boolean hasData = appDataManager.albumHasItemInfoOnDate(playbackWindowController.getDeviceId(getWindowIndex()),
                    dateCalendar.getTimeInMillis(), listType, 0, channelIds[0]);

            return hasData ? 2 : 1;
        }

        @Override
        protected int getDefaultColor() {
            return 0;
        }

        @Override
        protected int getHighlightColor() {
            return getResources().getColor(R.color.theme_highlight_on_bright_bg);
        }
    };

    private IPCAppEvent.AlbumEventHandler albumEventHandler = new IPCAppEvent.AlbumEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AlbumEvent event) {
            // Only the pending calendar inquiry is handled, and its id is cleared so a repeated
            // event is ignored. On success, param0 is 0 and the picker refreshes so getDayStyle
            // reads the new data.
            if (event.id == inquireDateRequestId) {
                inquireDateRequestId = 0;
                if (event.param0 == 0) {
                    datePickerDialog.refresh();
                    Logger.info(TAG, "### mInquireDateRequestID: ok");
                } else {
                    Logger.info(TAG, "### mInquireDateRequestID: failure: " + event.param1);
                }
            }
        }
    };

    @Override
    public void initData(Bundle savedInstanceState) {
        // Six slots indexed directly by fish scene id. initView fills slots 2, 3 and 4.
        fishTabs = new ClickGuard[6];
        fishInstallMode = -1;
        // Registered here and unregistered in onDestroy, so calendar results arrive for as long as
        // the activity lives.
        appDataManager.registerEventListener(albumEventHandler);

        playbackWindowController = IPCApplication.instance.getAppContext().getPlaybackWindowController();
        playbackWindowController.setWindowControllerListener(this);

        resetCalendar(selectedDate);
        // A playbackTime of -1 means no start time, so playback starts at the selected day's
        // start, converted from milliseconds to seconds.
        if (playbackTime == -1) {
            playbackTime = selectedDate.getTimeInMillis() / 1000;
            lastPlaybackTime = playbackTime;
        }
        if (savedInstanceState != null) {
            isRecreate = savedInstanceState.getBoolean(EXTRA_IS_RECREATE, false);
            // A restore that was not a recreate returns here. It skips the calendar inquiry, the
            // speed setup, the window configuration and the stream request.
            if (!isRecreate) {
                return;
            }
        }
        // The first inquiry covers day 1 of the month two before the selected one up to the last
        // day of the selected month. Calendar is lenient by default, so a month index of -2 rolls
        // back into the previous year.
        monthStart.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH) - 2, 1);
        monthEnd.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        requestInquireCalendar();

        // One window index of -1 per device is handed to updateSingleWindowConfig.
        int[] windowIndexes = new int[deviceIds.length];
        for (int i = 0; i < deviceIds.length; i++) {
            windowIndexes[i] = -1;
        }
        ArrayList<PlaybackScaleBean> speedList = new ArrayList<>();
        if (playbackCapability.isSupportSpeed()) {
            // Operation 34 with 1 and 1 sets the speed to 1/1 before the capability list is read.
            // onSpeedSelected uses the same code with the chosen ratio.
            playbackWindowController.doOperation(new int[]{getWindowIndex()},
                    34, 1, 1, 0L);
            speedList.addAll(appDataManager.devGetPlaybackScaleCapability(deviceIds[0], listType));
            Logger.debug(TAG, "get the scale Capability list, the size is " + speedList.size());
        } else {
            // Without speed support, the adapter holds a single 1/1 entry so the speed icon and
            // the normal-speed check still have data.
            speedList.add(new PlaybackScaleBean(1, 1));
        }
        speedAdapter = new PlaybackSpeedAdapter(this, speedList);
        speedAdapter.setSpeedChangeListener(this);

        Logger.info(TAG, "initData: deviceID = " + deviceIds[0] + "; channelIds = " + channelIds[0] + "; listType = " + listType + "; playbackTime = " + playbackTime);
        // The window is set up for every device in deviceIds, starting at playbackTime, before the
        // stream is requested.
        playbackWindowController.updateSingleWindowConfig(
                deviceIds.length,
                listType,
                deviceIds,
                channelIds,
                windowIndexes,
                playbackTime
                , 0
                , videoQuality
                , false);

        // A launch that asks for landscape rotates here. Any other request is never forced back to
        // portrait.
        if (getIntent().getBooleanExtra("extra_is_landscape", false) && !isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        requestPlaybackStream();
        // deviceBean is read only after the window is configured, because it is found through the
        // window's device id.
        deviceBean = appDataManager.devGetDeviceBeanById(playbackWindowController.getDeviceId(getWindowIndex()), listType);
    }

    @Override
    public void initView() {
        // The landscape title bar gets an extra right-hand item inflated from a stub. Portrait
        // does not inflate it.
        if (isLandscape()) {
            ((ViewStub) findViewById(R.id.title_bar_right_stub)).setLayoutResource(R.layout.view_playback_title_bar_right_item);
            ((ViewStub) findViewById(R.id.title_bar_right_stub)).inflate();
        }
        gotoPreviewLayout = (ViewGroup) findViewById(R.id.playback_goto_preview_layout);
        ViewUtils.setVisibility(View.VISIBLE, new View[]{gotoPreviewLayout});
        ViewUtils.setOnClick(this, new View[]{gotoPreviewLayout});
        titleBar = (TitleBar) findViewById(R.id.playback_title_bar);
        titleBar.setDividerVisible(View.GONE);

        int textColor = getResources().getColor(R.color.white);
        // The initial title is a placeholder alias in landscape and the playback title in
        // portrait. onWindowStatusChanged later puts in the device name.
        if (isLandscape()) {
            titleBar.setLeftTextColor(getResources().getString(R.string.playback_device_alias_default), textColor);
        } else {
            titleBar.setCenterTextColor(getResources().getString(R.string.playback_title_playback), textColor);
        }
        DataRecordUtils.setViewTag(this,
                R.string.operands_back,
                findViewById(R.id.title_bar_left_back_iv));

        titleBar.setLeftImage(R.drawable.selector_titlebar_back_dark, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back in landscape rotates to portrait instead of leaving, so one press leaves
                // full screen and a second press finishes.
                if (isLandscape()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }
            }
        }).setCenterSubTextColor(getString(R.string.playback_device_alias_default), textColor);

        if (isLandscape()) {
            titleBar.setTitleBarBackground(R.drawable.shape_gradient_title_bar);
        } else {
            titleBar.setTitleBarBackground(R.drawable.background_title_bar_light);
        }

        speedIcon = (ImageView) findViewById(R.id.playback_speed_iv);
        orientationIcon = (ImageView) findViewById(R.id.tab_bar_switch_orientation_iv);
        playToggle = (TPSettingCheckBox) findViewById(R.id.tab_bar_play_iv);
        // Each orientation binds the shared control fields to its own view ids, and onClick
        // handles both sets of ids.
        if (isLandscape()) {
            soundToggle = (TPSettingCheckBox) findViewById(R.id.playback_sound_iv);
            recordToggle = (TPSettingCheckBox) findViewById(R.id.feature_controller_record_iv_land);
            snapshotIcon = (ImageView) findViewById(R.id.feature_controller_snapshot_iv_land);
            fishIcon = (ImageView) findViewById(R.id.title_bar_fish_iv);
            fishText = (TextView) findViewById(R.id.title_bar_fish_tv);
            fishLayout = (ViewGroup) findViewById(R.id.title_bar_fish_layout);
        } else {
            soundToggle = (TPSettingCheckBox) findViewById(R.id.tab_bar_sound_iv);
            recordToggle = (TPSettingCheckBox) findViewById(R.id.tab_bar_record_iv);
            snapshotIcon = (ImageView) findViewById(R.id.tab_bar_snapshot_iv);
            fishIcon = (ImageView) findViewById(R.id.playback_fish_iv);
            fishText = (TextView) findViewById(R.id.playback_fish_tv);
            fishText.setShadowLayer(2, getResources().getDimension(R.dimen.text_shadow_x_offset), getResources().getDimension(R.dimen.text_shadow_y_offset), getResources().getColor(R.color.black_54));
            fishLayout = (ViewGroup) findViewById(R.id.playback_fish_button);
        }

        saveImage = (ImageView) findViewById(R.id.playback_save_iv);
        ViewUtils.setVisibility(View.GONE, new View[]{findViewById(R.id.feature_controller_motor_iv_land), findViewById(R.id.feature_controller_audio_iv_land)});

        ViewUtils.setVisibility(View.GONE, new View[]{findViewById(R.id.tab_bar_switch_window_iv), findViewById(R.id.tab_bar_switch_quality_layout)});
        ViewUtils.setVisibility(View.VISIBLE, new View[]{recordToggle, snapshotIcon, findViewById(R.id.playback_speed_iv)});

        // Save is hidden when there is no device bean, when the device is shared, or when it does
        // not support video download.
        if (deviceBean == null) {
            saveImage.setVisibility(View.GONE);
        } else {
            if (playbackWindowController.isSharedDevice(getWindowIndex()) || !playbackWindowController.isDeviceSupportDownloadVideo(getWindowIndex())) {
                saveImage.setVisibility(View.GONE);
            } else {
                saveImage.setVisibility(View.VISIBLE);
            }
        }

        ViewUtils.setVisible(false, new View[]{playToggle, speedIcon, recordToggle, snapshotIcon, fishLayout, saveImage});
        ViewUtils.setOnClick(this, new View[]{recordToggle, snapshotIcon, speedIcon, orientationIcon, playToggle, fishLayout, soundToggle, saveImage});
        // The tabs are stored at their scene ids (4 desk, 2 top, 3 wall) so a scene id from the
        // controller can index them directly.
        fishTabs[4] = new ClickGuard(
                (TextView) findViewById(R.id.playback_fish_tab_desk_tv),
                (ImageView) findViewById(R.id.playback_fish_tab_desk_underline_iv));
        fishTabs[2] = new ClickGuard(
                (TextView) findViewById(R.id.playback_fish_tab_top_tv),
                (ImageView) findViewById(R.id.playback_fish_tab_top_underline_iv)
        );
        fishTabs[3] = new ClickGuard(
                (TextView) findViewById(R.id.playback_fish_tab_wall_tv),
                (ImageView) findViewById(R.id.playback_fish_tab_wall_underline_iv)
        );

        ViewUtils.setOnClick(this, new View[]{findViewById(R.id.playback_fish_pack_up_iv),
                findViewById(R.id.playback_fish_tab_top_tv),
                findViewById(R.id.playback_fish_tab_wall_tv),
                findViewById(R.id.playback_fish_tab_desk_tv)});

        nextDayIcon = (ImageView) findViewById(R.id.playback_date_pick_next_day_iv);
        lastDayIcon = (ImageView) findViewById(R.id.playback_date_pick_last_day_iv);
        dateText = (TextView) findViewById(R.id.playback_date_pick_tv);
        ViewUtils.setOnClick(this, new View[]{nextDayIcon, lastDayIcon, datePickArea, dateText, findViewById(R.id.playback_date_pick_tv)});
        updateDateText(selectedDate.getTimeInMillis());

        // An old picker fragment with the same tag is removed in the same transaction that adds
        // the new one, so a rebuilt view never ends up with two pickers in the container.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment preDialog = fm.findFragmentByTag(datePickerTag);
        if (preDialog != null) {
            ft.remove(preDialog);
        }

        datePickerDialog = new TPDatePickerDialog.Builder()
                .setOnDateSetListener((TPDatePickerDialog.OnDateSetListener) this)
                .setOnMonthScrollListener((TPDatePickerDialog.OnMonthScrollListener) this)
                .setDayMessageHandler(dayMessageHandler)
                .build();

        datePickerDialog.setMinDate(createDateCalendar(2000, 0, 1));
        // The picker allows no day later than today in the zone calendar. Its time zone is fixed
        // to GMT+8.
        datePickerDialog.setMaxDate(getTimeZoneCalendar());
        datePickerDialog.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        datePickerDialog.setSelectedDate(selectedDate);

        ft.add(R.id.playback_date_pick_container, datePickerDialog, datePickerTag);
        // commitAllowingStateLoss lets the transaction run even if state has already been saved,
        // at the cost of not being restored.
        ft.commitAllowingStateLoss();

        datePickerShader = findViewById(R.id.playback_date_pick_shader);
        datePickerContainer = findViewById(R.id.playback_date_pick_container);
        ViewUtils.setOnClick(this, new View[]{datePickerShader});

        timestampText = (TextView) findViewById(R.id.playback_timestamp_tv);
        // This reads the field before it is reassigned below, so an existing axis passes its zoom
        // on to the new one. The first time through it falls back to 4.0.
        float ration = timeAxisLayout == null ? 4.0F : timeAxisLayout.getZoomRation();
        timeAxisLayout = (TimeAxisLayout) findViewById(R.id.playback_time_axis_layout);
        timeAxisLayout.setIOnTimeChangedListener(this);
        timeAxisLayout.setZoomRatio(ration);

        updateTimestamp(timeAxisLayout.getCurrentTime());

        // Redraws the last finished search without moving the time, so the axis is not empty after
        // the views are rebuilt.
        if (hasSearchedVideo) {
            List<PlaybackSearchVideoItemInfo> searchedResult = playbackWindowController.getSearchVideoResult();
            Logger.info(TAG, "#### initView # searchVideo # searchedResult = " + searchedResult.size());
            updateTimeAxis(searchedResult, false);
            saveImage.setEnabled(searchedResult.size() > 0);
        }

        typeMoveLayout = findViewById(R.id.playback_type_move_layout);
        typeTimingLayout = findViewById(R.id.playback_type_timing_layout);
        ViewUtils.setOnClick(this, new View[]{typeMoveLayout, typeTimingLayout});
        updateEventTypeButtons();

        speedLayout = findViewById(R.id.playback_speed_layout);
        ViewUtils.setOnClick(this, new View[]{speedLayout});
        speedRecycler = (RecyclerView) findViewById(R.id.playback_speed_recycle_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The speed list is vertical in landscape and horizontal in portrait, where it sits along
        // the bottom of the video.
        if (!isLandscape()) {
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        speedRecycler.setLayoutManager(layoutManager);

        speedRecycler.setAdapter(speedAdapter);
        adjustSpeedListLayout();

        tabBarLand = findViewById(R.id.playback_tab_bar_land);
        featureBarLand = findViewById(R.id.playback_feature_bar_land);
        timestampView = findViewById(R.id.playback_timestamp_tv);
        flowLayout = findViewById(R.id.playback_flow_layout);
        flowSizeText = (TextView) findViewById(R.id.playback_flow_size_tv);
        flowSizeText.setShadowLayer(2, getResources().getDimension(R.dimen.text_shadow_x_offset), getResources().getDimension(R.dimen.text_shadow_y_offset), getResources().getColor(R.color.black_54));

        snapshotPicture = (ImageView) findViewById(R.id.snapshot_picture_iv);
        snapshotPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumActivity.start(PlaybackActivity.this);
            }
        });

        videoPager = (VideoPager) findViewById(R.id.playback_video_pager);
        // The pager shows a single playback window.
        setWindowLayout(1, 1, 1);
        videoPager.setMeasureType(1);

        if (!isLandscape()) {
            setupPortraitLayout();
        }

        setupWindowLayout();
        setViewsVisible(false, new View[]{findViewById(R.id.title_bar_center_layout), flowLayout, findViewById(R.id.concealable_tab_bar_layout)});
        // Reapplies the stored panel mode so a panel that was open before the views were rebuilt
        // opens again.
        switchFishPanel(fishPanelMode);
        refreshControls();

        DateUtils.updateFlowSize(flowSizeText, this, playbackWindowController.getDataReceivedSpeed(), playbackWindowController.getDataReceived());

        guideEnlargeShadow = findViewById(R.id.playback_guide_enlarge_time_interval_shadow_layout);
        guideReduceShadow = findViewById(R.id.playback_guide_reduce_time_interval_shadow_layout);
        ViewUtils.setOnClick(this, new View[]{guideEnlargeShadow, guideReduceShadow});
        // The enlarge guide's flag is cleared right after it is shown. The reduce guide is reached
        // only through onClick on this guide's shadow.
        showGuide("spk_playback_enlarge_time_interval_guide", new View[]{guideEnlargeShadow, findViewById(R.id.playback_guide_enlarge_time_interval_iv)});
        AppSettings.setFlag(this, "spk_playback_enlarge_time_interval_guide", false);
    }

    /**
     * The returned id is kept so albumEventHandler can match the finishing event. A negative id
     * means the request was not started, and it is only logged.
     */
    private void requestInquireCalendar() {
        inquireDateRequestId = appDataManager.albumReqInquireCalendar(
                deviceIds[0],
                channelIds,
                monthStart.getTimeInMillis(),
                monthEnd.getTimeInMillis(),
                listType,
                0);
        Logger.info(TAG, "### mInquireDateRequestID: startTime = " + monthStart.getTimeInMillis()
                + "; endTime = " + monthEnd.getTimeInMillis() + "; mListType: " + listType);
        if (inquireDateRequestId < 0) {
            Logger.info(TAG, "### mInquireDateRequestID: fail: " + inquireDateRequestId);
        }
    }

    /**
     * The margin needs the video pager's measured height, so the work is posted to run after
     * layout. Orientation is checked again because it may change before the runnable runs.
     */
    private void adjustSpeedListLayout() {
        if (!isLandscape()) {
            findViewById(R.id.tab_bar_layout).post(new Runnable() {
                @Override
                public void run() {
                    if (!isLandscape()) {
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Example: with a 600 px pager and a density of 2, 60 dp is 120 px, so the
                        // list starts 480 px down, near the pager's bottom edge.
                        llp.topMargin = videoPager.getHeight() - ScreenUtils.dpToPx(60, getApplicationContext());
                        speedRecycler.setLayoutParams(llp);
                    }
                }
            });
        }
    }

    /**
     * The current filter is folded into two bits. Bit 0 is set when type 1 is present, and bit 1
     * when any other type is. The tapped button's bit is flipped, and the result picks all types,
     * timing only, or every type except timing.
     */
    private void switchEventType(int eventType) {
        long deviceId = playbackWindowController.getDeviceId(getWindowIndex());
        int[] currentMode = playbackWindowController.getPlaybackEventType();
        int[] allMode = appDataManager.albumGetEventType(deviceId, listType);
        int[] manualMode = appDataManager.albumGetEventTypeExceptTypes(deviceId, listType, new int[]{
                1
        });
        // When the album has no type list for the device, the tap does nothing.
        if (allMode != null) {
            // bit 0: timing type selected, bit 1: other event types selected
            int mask = 0;
            if (currentMode != null) {
                for (int aCurrentMode : currentMode) {
                    mask |= (1 << ((aCurrentMode == 1) ? 0 : 1));
                }
            }

            int newMask;
            if (eventType == 1) {
                newMask = mask ^ 1;
            } else {
                newMask = mask ^ 2;
            }

            // a toggle that would deselect every type is ignored
            if (newMask != 0) mask = newMask;

            // Example: the current filter {1, 2, 3} gives mask 3. Tapping timing gives 2, so
            // manualMode is applied. Tapping the other button from mask 2 would give 0, so the
            // filter stays as it is.
            if ((mask & (1 << 0)) == (1 << 0) && ((mask & (1 << 1)) >> 1) == 1) {
                playbackWindowController.setPlaybackEventType(allMode, allMode.length);
            } else if ((mask & (1 << 0)) == (1 << 0)) {
                playbackWindowController.setPlaybackEventType(new int[]{1}, 1);
            } else {
                playbackWindowController.setPlaybackEventType(manualMode, manualMode.length);
            }
            updateEventTypeButtons();

            List<PlaybackSearchVideoItemInfo> searchedResult = playbackWindowController.getSearchVideoResult();
            // Save follows whatever result the controller now holds after the filter change.
            saveImage.setEnabled(searchedResult.size() > 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen clears the threshold so playback can move the axis again.
        resetUpdateTimeAxisThreshold();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_IS_RECREATE, isRecreate);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes before recreate so getIntent() returns the new extras. Only an intent
        // carrying EXTRA_IS_RECREATE rebuilds the activity. Otherwise the existing instance and
        // its intent stay as they are.
        isRecreate = intent.getBooleanExtra(EXTRA_IS_RECREATE, false);
        if (isRecreate) {
            setIntent(intent);
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, "#### onDestroy");
        // Face-gallery devices get the event filter set back to every album type before release,
        // so the shared controller is not left filtered by this screen.
        if (deviceBean != null && deviceBean.isSupportFaceGallery()) {
            long deviceId = playbackWindowController.getDeviceId(getWindowIndex());
            int[] eventType = appDataManager.albumGetEventType(deviceId, listType);
            if (eventType != null) {
                playbackWindowController.setPlaybackEventType(eventType, eventType.length);
            }
        }
        // The window is released and the album listener removed before super.onDestroy.
        playbackController.release(getWindowIndex());
        appDataManager.unregisterEventListener(albumEventHandler);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // After the orientation change is applied, the axis is moved back to the stored playback
        // position.
        ClickGuard.enable();
        refreshOrientation();

        // add for time axis reloaded
        Calendar calendar = getTimeZoneCalendar();
        calendar.setTimeInMillis(playbackTime * 1000);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minuit = calendar.get(Calendar.MINUTE);
        int sencod = calendar.get(Calendar.SECOND);
        // Example: a playbackTime at 14:30:15 in the zone calendar gives 14*3600 + 30*60 + 15 =
        // 52215.
        int secondsInDay = hour * 60 * 60 + minuit * 60 + sencod;
        Logger.info(TAG, "#### onConfigurationChanged # mPlaybackTime = " + playbackTime + "; secondsInDay = " + secondsInDay);
        timeAxisLayout.setCurrentTime(secondsInDay);
    }

    private void updateTimestamp(int secondsInDay) {
        // Negative values, such as the -1 an unset axis may report, are shown as 00:00:00.
        int timestamp = secondsInDay < 0 ? 0 : secondsInDay;
        setTimestampText(timestamp);
    }

    private void updateDateText(long timestamp) {
        // Every date change clears the threshold, so the first playback time of the new day can
        // move the axis.
        resetUpdateTimeAxisThreshold();
        SimpleDateFormat sdf = DateUtils.getDateFormat(isLandscape() ? getString(R.string.playback_date_formatter_land) : getString(R.string.playback_date_formatter));
        String dateStr = ScreenUtils.formatDate(sdf, timestamp);
        ViewUtils.setText(dateText, dateStr);
    }

    /**
     * Example: 52215 gives 52215/3600 = 14, (52215/60)%60 = 30 and 52215%60 = 15, which is shown
     * as 14:30:15.
     */
    private void setTimestampText(int timestamp) {
        ViewUtils.setText(timestampText, String.format(Locale.getDefault(), "%02d:%02d:%02d",
                timestamp / 60 / 60, timestamp / 60 % 60, timestamp % 60 % 60));
        if (isLandscape()) {
            // In landscape a sun icon is shown from 08:00:00 to 20:00:00 inclusive (28800 to 72000
            // seconds), and a moon at all other times.
            int timestampIconId = timestamp >= 8 * 60 * 60 && timestamp <= 20 * 60 * 60 ? R.drawable.playback_sun : R.drawable.playback_moon;
            Drawable timestampIconDrawable = getResources().getDrawable(timestampIconId);
            // setCompoundDrawables uses the drawable's existing bounds, so they are set to the
            // intrinsic size first or the icon would not be drawn.
            timestampIconDrawable.setBounds(0, 0, timestampIconDrawable.getIntrinsicWidth(), timestampIconDrawable.getIntrinsicHeight());
            timestampText.setCompoundDrawables(timestampIconDrawable, null, null, null);
        }
    }

    private void resetUpdateTimeAxisThreshold() {
        updateTimeAxisThreshold = -1;
    }

    /**
     * Turns search items given in epoch seconds into seconds-in-day ranges for the axis. Type 1
     * items go to the record list and all other types go to the motion list.
     */
    private void updateTimeAxis(List<PlaybackSearchVideoItemInfo> searchResultList, boolean notifyChangeTime) {
        ArrayList<int[]> motionList = new ArrayList<>();
        ArrayList<int[]> normalList = new ArrayList<>();
        Calendar calendar = getTimeZoneCalendar();
        for (PlaybackSearchVideoItemInfo itemInfo : searchResultList) {
            calendar.setTimeInMillis(itemInfo.getStartTime() * 1000L);
            int start = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60
                    + calendar.get(Calendar.MINUTE) * 60
                    + calendar.get(Calendar.SECOND);

            // After resetCalendar, the item's day is compared with selectedDate. An item that
            // began on an earlier day starts at 0 on this day's axis.
            resetCalendar(calendar);
            if (calendar.getTimeInMillis() < selectedDate.getTimeInMillis()) {
                start = 0;
            }
            // The end is the start plus the item's duration. Example: an item starting at 10:00:00
            // that lasts 300 s becomes the range [36000, 36300].
            int end = (int) (start + (itemInfo.getEndTime() - itemInfo.getStartTime()));

            if (itemInfo.getType() == 1) {
                normalList.add(new int[]{start, end});
            } else {
                motionList.add(new int[]{start, end});
            }
        }
        Logger.info(TAG, "!!! updateTimeAxis # motionList.size() = " + motionList.size() + "; normalList.size() = " + normalList.size());
        // The axis leaves INIT and is cleared even when nothing was found, so an empty search
        // shows an empty day.
        timeAxisLayout.setState(TimeAxisLayout.State.DATA);
        timeAxisLayout.clearTimes();

        if ((motionList.size() + normalList.size()) != 0) {
            timeAxisLayout.setMotionDetectTimes(motionList);
            timeAxisLayout.setRecordTimes(normalList);
        }

        if (notifyChangeTime) {
            // The jump target is the smaller of the first motion entry and the first record entry.
            // With no entries at all it is 43200, which is 12:00:00.
            int time = Math.min(motionList.size() > 0 ? motionList.get(0)[0] : Integer.MAX_VALUE,
                    normalList.size() > 0 ? normalList.get(0)[0] : Integer.MAX_VALUE);
            if (time == Integer.MAX_VALUE)
                time = 43200;
            Logger.info(TAG, "!!! updateTimeAxis # secondsInDay = " + time);

            // The jump is stored as an absolute time from the selected day's start, so playback
            // and downloads use the same position the axis shows.
            playbackTime = selectedDate.getTimeInMillis() / 1000 + time;
            lastPlaybackTime = playbackTime;
            timeAxisLayout.setCurrentTime(time);
        }
    }

    private void updateEventTypeButtons() {
        View typeAllLayout = findViewById(R.id.playback_type_timing_layout);
        View typeManualLayout = findViewById(R.id.playback_type_move_layout);

        // Before initView has inflated the type buttons this does nothing.
        if (typeManualLayout == null || typeAllLayout == null)
            return;

        // reset state
        setEventTypeState(1, false);
        setEventTypeState(2, false);

        int[] playbackEventType = playbackWindowController.getPlaybackEventType();
        if (playbackEventType != null) {
            for (int aPlaybackEventType : playbackEventType) {
                if (aPlaybackEventType == 1) {
                    setEventTypeState(1, true);
                } else {
                    setEventTypeState(2, true);
                }
            }
        }
    }

    private void setEventTypeState(int eventType, boolean isChecked) {
        View typeAllLayout = findViewById(R.id.playback_type_timing_layout);
        View typeManualLayout = findViewById(R.id.playback_type_move_layout);
        ImageView typeAllImage = (ImageView) findViewById(R.id.playback_type_timing_iv);
        ImageView typeManualImage = (ImageView) findViewById(R.id.playback_type_move_iv);
        TextView typeAllText = (TextView) findViewById(R.id.playback_type_timing_tv);
        TextView typeManualText = (TextView) findViewById(R.id.playback_type_move_tv);

        // The checked and unchecked looks swap background, icon and text colour together for each
        // button.
        if (eventType == 1) {
            if (isChecked) {
                typeAllLayout.setBackgroundResource(R.drawable.shape_playback_type_timing_checked_bg);
                typeAllImage.setImageResource(R.drawable.playback_type_timing_checked);
                typeAllText.setTextColor(getResources().getColor(R.color.playback_type_timing_unchecked_bg));
            } else {
                typeAllLayout.setBackgroundResource(R.drawable.shape_playback_type_timing_bg);
                typeAllImage.setImageResource(R.drawable.playback_type_timing_unchecked);
                typeAllText.setTextColor(getResources().getColor(R.color.playback_type_timing_checked_bg));
            }
        } else {
            if (isChecked) {
                typeManualLayout.setBackgroundResource(R.drawable.shape_playback_type_move_checked_bg);
                typeManualImage.setImageResource(R.drawable.playback_type_move_checked);
                typeManualText.setTextColor(getResources().getColor(R.color.playback_type_move_unchecked_bg));
            } else {
                typeManualLayout.setBackgroundResource(R.drawable.shape_playback_type_move_bg);
                typeManualImage.setImageResource(R.drawable.playback_type_move_unchecked);
                typeManualText.setTextColor(getResources().getColor(R.color.playback_type_move_checked_bg));
            }
        }
    }

    @Override
    public void onTimeAxisScrolling(int value, boolean fromUser) {
        // A user drag sets the threshold to the dragged position, so playback updates from before
        // that point do not pull the axis back while the seek is pending.
        if (fromUser) {
            updateTimeAxisThreshold = value;
            refreshControls();
            // The scroll is tracked once per gesture and only for a logged-in user.
            if (!hasRecordedScroll && appDataManager.appIsLogin()) {
                DataRecordUtils.trackPageEvent(getString(R.string.operands_time_line),
                        getString(R.string.action_scroll_horizontal),
                        appDataManager.getUsername(),
                        this,
                        new HashMap<String, String>());
                hasRecordedScroll = true;
            }
        }

        updateTimestamp(value);
        // Scrolling only records the position. The seek itself is sent in onScrollEndTime.
        lastPlaybackTime = selectedDate.getTimeInMillis() / 1000 + value;
    }

    @Override
    public void onScrollEndTime(int value) {
        // The end of a gesture clears the analytics flag, so the next gesture is tracked again.
        hasRecordedScroll = false;

        updateTimeAxisThreshold = value;
        Logger.info(TAG, "#### onScrollEndTime: mUpdateTimeAxisThreshold = " + updateTimeAxisThreshold);
        refreshControls();
        updateTimestamp(value);
        resetCalendar(selectedDate);
        Logger.info(TAG, "onScrollEndTime: calender = " + (selectedDate.getTimeInMillis() / 1000 + value));
        // Operation 4 seeks to the absolute epoch second: the selected day's start plus the axis
        // value. The -1 arguments are passed unchanged.
        playbackWindowController.doOperation(new int[]{getWindowIndex()},
                4,
                -1,
                -1,
                selectedDate.getTimeInMillis() / 1000 + value);
        lastPlaybackTime = selectedDate.getTimeInMillis() / 1000 + value;
    }

    @Override
    public void onScrollBegin() {
        refreshControls();
    }

    @Override
    public void onScaleStart() {
        if (appDataManager.appIsLogin()) {
            DataRecordUtils.trackPageEvent(getString(R.string.operands_time_line),
                    getString(R.string.action_scale),
                    appDataManager.getUsername(),
                    this,
                    new HashMap<String, String>());
        }
    }

    @Override
    public void onSpeedSelected(int position) {
        // The list selection and the icon change before the panel closes, and the controller then
        // gets operation 34 with the chosen ratio. Example: an entry of 2/1 sends 2 and 1.
        speedAdapter.setSelectedPosition(position);
        ViewUtils.setImage(speedIcon, speedAdapter.getIcon(position, true));
        switchFishPanel(0);

        PlaybackScaleBean bean = speedAdapter.getScale(position);
        Logger.debug(TAG, "change playback speed to:" + bean.getNumerator() + "/" + bean.getDenominator());
        playbackWindowController.doOperation(new int[]{getWindowIndex()}, 34, bean.getNumerator(), bean.getDenominator(), 1L);
    }

    /***********************************
     * date picker bracnh
     **********************************/
    @Override
    public void onDateSelected(TPDatePickerDialog dialog, int year, int month, int dayOfMonth) {
        // A new stream is requested only when the picked day differs from selectedDate. The panel
        // and the picker close in either case.
        if (selectedDate.get(Calendar.YEAR) != year || selectedDate.get(Calendar.MONTH) != month
                || selectedDate.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
            selectedDate.set(year, month, dayOfMonth);
            updateDateText(selectedDate.getTimeInMillis());
            requestPlaybackStream();
        }
        switchFishPanel(0);
        setDatePickerVisible(false);
    }

    @Override
    public boolean isDateSelectable(int year, int month, int dayOfMonth) {
        // Every day reports as selectable here. The range limits come from setMinDate and
        // setMaxDate in initView.
        return true;
    }

    @Override
    public void onMonthChanged(int year, int month) {
        Log.v(TAG, "onScrollStop # year = " + year + "; month = " + month);
        // Scrolling the picker narrows the inquiry to exactly the shown month. Example: month
        // index 1 in a non-leap year covers days 1 to 28.
        monthStart.set(year, month, 1);
        monthEnd.set(year, month, monthStart.getActualMaximum(Calendar.DAY_OF_MONTH));
        requestInquireCalendar();
    }

    @Override
    public void onPickerPageChanged(int year, int month) {

    }

    /**
     * Starts a normal playback session. Device and channel ids are arrays, the time is in seconds,
     * and the preview config is what the preview button later reopens with.
     */
    public static void start(Context context, long[] deviceIds, int[] channelId, long time,
                             int listType, boolean isFromHome, VideoConfigureBean videoConfig,
                             VideoConfigureBean previewConfig,
                             boolean isLandscape, boolean isFishEye) {
        Intent intent = new Intent(context, PlaybackActivity.class);
        intent.putExtra("extra_device_id", deviceIds);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_playback_time", time);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_is_playback", isFromHome);
        intent.putExtra("extra_is_landscape", isLandscape);
        intent.putExtra("extra_is_fish_eye", isFishEye);
        intent.putExtra("extra_video_config", videoConfig);
        intent.putExtra("extra_preview_config", previewConfig);
        context.startActivity(intent);
    }

    /**
     * Carries no extras. SINGLE_TOP with CLEAR_TOP brings an existing instance to the front, and
     * onNewIntent then keeps it because no recreate extra is set.
     */
    public static void startNewTask(Context context) {
        Intent intent = new Intent(context, PlaybackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Same extras as start plus the recreate flag. An existing instance receives them in
     * onNewIntent, swaps in this intent and recreates itself with the new device and time.
     */
    public static void startRecreate(Context context, long[] deviceIds, int[] channelId, long time,
                                     int listType, boolean isFromHome, VideoConfigureBean videoConfig,
                                     VideoConfigureBean previewConfig,
                                     boolean isLandscape, boolean isFishEye) {
        Intent intent = new Intent(context, PlaybackActivity.class);
        intent.putExtra("extra_device_id", deviceIds);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_playback_time", time);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_is_playback", isFromHome);
        intent.putExtra("extra_is_landscape", isLandscape);
        intent.putExtra("extra_is_fish_eye", isFishEye);
        intent.putExtra("extra_video_config", videoConfig);
        intent.putExtra("extra_preview_config", previewConfig);
        intent.putExtra(EXTRA_IS_RECREATE, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected IPCAppEvent.AppEventHandler createAppEventHandler() {
        // The handler is also kept in appEventHandler.
        appEventHandler = new PlaybackEventHandler();
        return appEventHandler;
    }


    /***************************************************************************************
     ****************************** playback handler branch  **********************************
     **************************************************************************************/

    class PlaybackEventHandler extends AppEventRegistry.AppEventSubscriber {

        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            super.onEventMainThread(event);
            // Thumbnail events use param0 5 to show the cached thumbnail for thumbCacheKey and 6
            // to show an error from param1. Other values are ignored.
            if (event.id == thumbRequestId) {
                if (event.param0 == 5) {
                    showCachedThumb(true, appDataManager.downloaderGetCachedVideoThumb(thumbCacheKey));
                } else if (event.param0 == 6) {
                    showErrorMessage(appDataManager.getErrorMessage(event.param1));
                }
            } else if (event.id == condenseVideoInterval) {
                dismissLoading();
                if (event.param0 == 0) {
                    VideoConfigureBean videoConfig = getIntent().getParcelableExtra("extra_preview_config");
                    // On success the window controller's foreground is set with an empty window
                    // list before the download screen opens at lastPlaybackTime.
                    playbackWindowController.setForeground(new int[0], false, -1L);
                    RecordDownloadActivity.launch(PlaybackActivity.this, playbackWindowController.getDeviceId(getWindowIndex()),
                            playbackWindowController.getChannelId(getWindowIndex()), listType, lastPlaybackTime,
                            playbackWindowController.getPlaybackEventType(), getFishEyeStyle(),
                            playbackWindowController.getPlayerStatus(getWindowIndex(), false, false).fishEyeMode,
                            playbackCapability, videoConfig);
                } else {
                    showErrorMessage(appDataManager.getErrorMessage(event.param1));
                }

            }
        }
    }

}
