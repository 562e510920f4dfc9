/*
 * Shows a device's cloud-stored recordings for playback, with four event-filter tabs, download and
 * selection modes, a colored event bar on the seek bar and analytics on loading and orientation
 * time. The static start helpers pack extras into an Intent; initData2 reads some of them back,
 * and refreshListState applies the one-shot filter. View-model LiveData drives the UI:
 * observeViewModel routes each stream to a handler that mirrors state onto tabs, the landscape
 * dialog, the range button and the hint layout. The timing fields and the bulletin flags carry
 * state between lifecycle callbacks and player status callbacks, so their order of arrival
 * matters.
 */
package com.jaltatia.filelistplaybackimpl.filelist.cloudstorage;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaltatia.filelistplaybackimpl.base.BasePlaybackListActivity;
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo;
import com.jaltatia.filelistplaybackimpl.bean.VideoBitmap;
import com.jaltatia.filelistplaybackimpl.filelist.FileListLandscapeDialog;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tpdatastatistics.annotation.PageRecord;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.ui.dialog.FirmwareUpgradeTipsDialog;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.uifoundation.drawable.ColorfulProgressBarDrawable;
import com.jaltatia.uifoundation.wheelpicker.TPSingleWheelDialog;
import com.jaltatia.util.TPViewUtils;

import app.res.BaseThumbDownloadViewModel;
import app.res.CloudThumbDownloadViewModel;
import app.utils.AppRecoveryUtils;
import app.display.ScaleModeProvider;
import app.track.TrackProxy;
import cloudstorage.viewmodel2.CloudStorageViewModel;
import device2.DeviceCapabilities;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@PageRecord(name = "CloudVideo")
@Route(path = "/CloudStorage/CloudStoragePlayback")
public class CloudStoragePlaybackActivity extends BasePlaybackListActivity<CloudStorageViewModel> {

    /**
     * Thumbnail view model built in createViewModel and handed to the base class through
     * getThumbDownloadViewModel; it is null before createViewModel runs.
     */
    public BaseThumbDownloadViewModel sharedViewModel;
    /**
     * True when the recovery helper took over in onCreate; onDestroy passes it back so both
     * callbacks can skip the super call together.
     */
    public boolean createIntercepted;
    /**
     * Start of the current orientation span in milliseconds, set on each resume; -1 means no
     * resume yet, and reportOrientationDuration then reports nothing.
     */
    public long lastResumeTime = -1L;
    /**
     * Time the player entered channel status 2; -1 means no loading span is being timed.
     */
    public long loadingStartTime = -1L;
    /**
     * Set when the firmware tip was due while in landscape; onConfigurationChanged shows it once
     * the screen turns portrait.
     */
    public boolean firmwareTipPending = false;
    /**
     * One-shot filter from the launching Intent (-1 when absent); refreshListState toggles the
     * matching filter once and then resets it.
     */
    public int filterType;
    /**
     * True while a playback opened from the security bulletin has not yet paused on its first
     * frame; onPlayerStatusChanged clears it after that pause.
     */
    public boolean fromSecurityBulletin = false;
    /**
     * Set by onSwapFrameDone once the first frame has been drawn; onPlayerStatusChanged waits for
     * it before pausing the bulletin playback.
     */
    public boolean swapFramePending = false;
    /**
     * The portrait filter tabs, one per event filter (one to four).
     */
    public CheckedTextView mTabVOneTv;
    public CheckedTextView mTabVTwoTv;
    public CheckedTextView mTabVThreeTv;
    public CheckedTextView mTabVFourTv;
    /**
     * Holds the download and selection modes' hint.
     */
    public View cloudSyncLayout;

    /**
     * Click ids whose tracking parameters carry the device id; getClickParams checks membership
     * before falling back to the base parameters.
     */
    public static final Set<Integer> devIdPageIds = new HashSet<>(Arrays.asList(
            R.id.titleBackButton, R.id.landscapeSnapshotButton, R.id.titleSettingButton, R.id.landscapeRecordButton,
            R.id.titleCalendarButton, R.id.titleShareButton, R.id.titleMoreButton, R.id.downloadButton,
            R.id.landscapeDownloadButton, R.id.deleteButton, R.id.landscapeDeleteButton, R.id.rangeText,
            R.id.rangeSelectButton, R.id.rangeIcon, R.id.snapshotButton, R.id.recordButton,
            R.id.muteButton, R.id.speedButton, R.id.tabDownload, R.id.tabAll
    ));

    /**
     * Opens this screen with its result delivered to the fragment rather than the activity; auto
     * play follows the caller's flag. Every start helper uses request code 1601, which
     * onActivityResult matches to pick up deleted file ids.
     */
    public static void startFromFragment(Activity activity, Fragment fragment, String devId, int channelId, long playbackTime, int listType, boolean fromMsg, int highlightType, boolean autoPlay) {
        Intent intent = new Intent(activity, CloudStoragePlaybackActivity.class);
        intent.putExtra("extra_cloud_device_id", devId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_current_time", playbackTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_is_from_msg", fromMsg);
        intent.putExtra("extra_highlight_type", highlightType);
        intent.putExtra("extra_is_auto_play", autoPlay);
        fragment.startActivityForResult(intent, 1601);
    }

    /**
     * Like startFromFragment, but the activity receives the result and auto play is forced on.
     */
    public static void startAutoPlay(Activity activity, String devId, int channelId, long playbackTime, int listType, boolean fromMsg, int highlightType) {
        Intent intent = new Intent(activity, CloudStoragePlaybackActivity.class);
        intent.putExtra("extra_cloud_device_id", devId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_current_time", playbackTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_is_from_msg", fromMsg);
        intent.putExtra("extra_highlight_type", highlightType);
        intent.putExtra("extra_is_auto_play", true);
        activity.startActivityForResult(intent, 1601);
    }

    /**
     * Passes the latest recording time as well as the current time, with auto play taken from
     * isVideo; the message and highlight extras are not set, so the reader's defaults apply.
     */
    public static void startWithLatestTimeFromFragment(Activity activity, Fragment fragment, String devId, int channelId, long latestPlaybackTime, long playbackTime, int listType, boolean isVideo) {
        Intent intent = new Intent(activity, CloudStoragePlaybackActivity.class);
        intent.putExtra("extra_cloud_device_id", devId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_latest_time", latestPlaybackTime);
        intent.putExtra("extra_current_time", playbackTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_is_auto_play", isVideo);
        fragment.startActivityForResult(intent, 1601);
    }

    /**
     * Activity-result twin of startWithLatestTimeFromFragment, with the same extras.
     */
    public static void start(Activity activity, String devId, int channelId, long latestPlaybackTime, long playbackTime, int listType, boolean isVideo) {
        Intent intent = new Intent(activity, CloudStoragePlaybackActivity.class);
        intent.putExtra("extra_cloud_device_id", devId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_latest_time", latestPlaybackTime);
        intent.putExtra("extra_current_time", playbackTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_is_auto_play", isVideo);
        activity.startActivityForResult(intent, 1601);
    }

    /**
     * 可切换过滤条件的入口
     */
    public static void startWithFilter(Activity activity, String devId, int channelId, long latestPlaybackTime, long playbackTime, int listType, boolean isVideo, int filterType) {
        // Adds extra_filter_type to the extras of start; initData2 stores it in filterType, and
        // refreshListState turns values 1 to 4 into one toggle of the matching filter.
        Intent intent = new Intent(activity, CloudStoragePlaybackActivity.class);
        intent.putExtra("extra_cloud_device_id", devId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_latest_time", latestPlaybackTime);
        intent.putExtra("extra_current_time", playbackTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_is_auto_play", isVideo);
        intent.putExtra("extra_filter_type", filterType);
        activity.startActivityForResult(intent, 1601);
    }

    /**
     * Entry from the security bulletin: message flag and auto play are forced on, and the bulletin
     * flag makes the player mute, pause on the first frame and forward deletions back to this
     * caller.
     */
    public static void startFromBulletin(Activity activity, String devId, int channelId, int listType, long playbackTime, boolean fromSecurityBulletin) {
        Intent intent = new Intent(activity, CloudStoragePlaybackActivity.class);
        intent.putExtra("extra_cloud_device_id", devId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_current_time", playbackTime);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_is_auto_play", true);
        intent.putExtra("extra_is_from_msg", true);
        intent.putExtra("extra_is_from_securty_bulletin", fromSecurityBulletin);
        activity.startActivityForResult(intent, 1601);
    }

    /**
     * 检测是否需要显示 设备云存储的开关入口
     */
    public void refreshCloudStorageIcon() {
        // The bottom layout holds the cloud storage entry, so its visibility follows the view
        // model's decision.
        TPViewUtils.setVisibility(getViewModel().shouldShowCloudStorageIcon() ? View.VISIBLE : View.GONE, bottomLayout);
    }

    /**
     * 根据所选时间对应的录像bitmap设置进度条的事件色块
     */
    public final void updateProgressColors(long filterTime) {
        // An empty list here, left empty when no bitmap exists for filterTime, makes the drawable
        // show no event blocks.
        ArrayList<float[]> colorRangeList = new ArrayList<>();
        // Layer 0 of the seek bar's progress drawable is the one repainted with event ranges.
        LayerDrawable progressLayerDrawable = (LayerDrawable) progressSeekBar.getProgressDrawable();
        VideoBitmap videoBitmap = getViewModel().getVideoBitmap(filterTime);
        if (videoBitmap != null) {
            colorRangeList.addAll(parseRangeBitmap(videoBitmap.getBitmap()));
        }

        // An existing colorful drawable is updated in place; any other drawable in layer 0 is
        // replaced by a new one built with the event and background colors.
        if (progressLayerDrawable.getDrawable(0) instanceof ColorfulProgressBarDrawable) {
            ColorfulProgressBarDrawable colorfulProgressBarDrawable = (ColorfulProgressBarDrawable) progressLayerDrawable.getDrawable(0);
            colorfulProgressBarDrawable.setColorRangeList(colorRangeList);
            progressLayerDrawable.setDrawableByLayerId(progressLayerDrawable.getId(0), colorfulProgressBarDrawable);
        } else {
            progressLayerDrawable.setDrawableByLayerId(progressLayerDrawable.getId(0),
                    new ColorfulProgressBarDrawable(colorRangeList, ContextCompat.getColor(this, R.color.progressEventColor), ContextCompat.getColor(this, R.color.progressBackgroundColor)));
        }
        // Forces a redraw so the new ranges show without waiting for the next progress change.
        progressLayerDrawable.invalidateSelf();
    }

    @Override
    public HashMap<String, String> getClickParams(int actionId) {
        // Ids in devIdPageIds get a one-entry map with the device id; every other id uses the base
        // parameters.
        if (devIdPageIds.contains(actionId)) {
            HashMap<String, String> map = new HashMap<>(1);
            map.put("devId", cloudDeviceId);
            return map;
        }
        return super.getClickParams(actionId);
    }

    @Override
    public BaseThumbDownloadViewModel getThumbDownloadViewModel() {
        // Exposes the second view model created in createViewModel to the base class.
        return sharedViewModel;
    }

    @Override
    public void initData2(Bundle savedInstanceState) {
        // The base class reads its own extras first; the fields below depend on the view model's
        // device already being available.
        super.initData2(savedInstanceState);
        // The playback time comes from extra_playback_time, with 0 when absent.
        lastPlayTime = getIntent().getLongExtra("extra_playback_time", 0L);
        getViewModel().setFromMessage(getIntent().getBooleanExtra("extra_is_from_msg", false));
        // Multi-channel handling is on unless the device is deposited from another account.
        isMultiChannel = !getViewModel().getDevice().isDepositFromOthers();
        // -1 marks that no filter was requested; refreshListState consumes this value once.
        filterType = getIntent().getIntExtra("extra_filter_type", -1);
        fromSecurityBulletin = getIntent().getBooleanExtra("extra_is_from_securty_bulletin", false);
    }

    @Override
    public void initView5(Bundle savedInstanceState) {
        // Base views must be bound before the tabs and the scale button are looked up.
        super.initView5(savedInstanceState);
        // These four tabs map to filters one to four in order; their clicks reach the
        // CheckedTextView callbacks that toggle each filter.
        mTabVOneTv = findViewById(R.id.playback_rate_item);
        mTabVTwoTv = findViewById(R.id.playback_setting_item);
        mTabVThreeTv = findViewById(R.id.list_item_txt_select);
        mTabVFourTv = findViewById(R.id.list_item_txt);
        TPViewUtils.setOnClickListenerTo(this, mTabVOneTv, mTabVTwoTv, mTabVThreeTv, mTabVFourTv);
        // The event filters answer here only; the other albums over this layout keep them hidden.
        TPViewUtils.setVisibility(View.VISIBLE, findViewById(R.id.event_filter_row));
        cloudSyncLayout = findViewById(R.id.cloud_toast_layout);
        // 初始化回放月历回显过滤条件
        if (mTabVOneTv != null) {
            mTabVOneTv.setChecked(getViewModel().isFilterOneEnabled());
        }
        if (mTabVTwoTv != null) {
            mTabVTwoTv.setChecked(getViewModel().isFilterTwoEnabled());
        }
        if (mTabVThreeTv != null) {
            mTabVThreeTv.setChecked(getViewModel().isFilterThreeEnabled());
        }
        if (mTabVFourTv != null) {
            mTabVFourTv.setChecked(getViewModel().isFilterFourEnabled());
        }
        // Bottom bar icons and the status text are set from current view-model state before any
        // LiveData emits.
        setIconVisibilities(isPlaybackEnabled(), isLoadingMore(), isFilterActive(), isAllDeleteVisible());
        setStatusText(getFirstRecordDate());
        // A screen mode already held by the view model is applied again, so the recreated layout
        // gets the same tab and panel state.
        if (getViewModel().getScreenMode().getValue() != null) {
            getViewModel().applyScreenMode(getViewModel().getScreenMode().getValue());
        }
        // init scaleMode button here
        if (isLandscape()) {
            scaleModeButton = findViewById(R.id.scaleModeButton);
            TPViewUtils.setOnClickListenerTo(this, scaleModeButton);
            updateScaleModeButton();
        }
        // Shows the bottom panel once the views are set up.
        setBottomPanelVisible2(true);
    }

    public final boolean isLoadingMore() {
        return getViewModel().isLoadingMore();
    }

    public final boolean isPlaybackEnabled() {
        return getViewModel().isPlaybackEnabled();
    }

    public final boolean isFilterActive() {
        return getViewModel().isFilterActive();
    }

    public final boolean isAllDeleteVisible() {
        return getViewModel().isAllDeleteVisible();
    }

    /**
     * Observer for the screen mode LiveData: the scale button is refreshed first, then the
     * matching tab is marked selected in both the landscape and portrait info layouts.
     */
    private void updateTabSelection(Integer mode) {
        updateScaleModeButton();
        // Without both info layouts no tabs can be selected, so only the scale button is updated.
        if (landscapeInfoLayout == null || portraitInfoLayout == null) {
            return;
        }
        TextView tabLandscapeX = landscapeInfoLayout.findViewById(R.id.tabAll);
        TextView tabLandscapeY = landscapeInfoLayout.findViewById(R.id.tabDownload);
        TextView tabLandscapeZ = landscapeInfoLayout.findViewById(R.id.tabSelection);
        TextView tabPortraitX = portraitInfoLayout.findViewById(R.id.tabAll);
        TextView tabPortraitY = portraitInfoLayout.findViewById(R.id.tabDownload);
        TextView tabPortraitZ = portraitInfoLayout.findViewById(R.id.tabSelection);
        // Clearing all six tabs first keeps only one pair selected after a mode change.
        TPViewUtils.setSelected(false, tabLandscapeX, tabLandscapeY, tabLandscapeZ, tabPortraitX, tabPortraitY, tabPortraitZ);
        // Mode 0 selects the all tab and hides the hint; 5 selects the selection tab and 3 the
        // download tab, the same values switchPlaybackMode sends for selection and download mode;
        // any other mode leaves all six tabs cleared.
        switch (mode) {
            case 0:
                TPViewUtils.setSelected(true, tabLandscapeX, tabPortraitX);
                TPViewUtils.setVisibility(View.GONE, cloudSyncLayout);
                break;
            case 5:
                TPViewUtils.setSelected(true, tabLandscapeZ, tabPortraitZ);
                // The record panel is shown or hidden from the filter state stored for this mode.
                boolean currentFilterSelection = getViewModel().isFilterEnabled(5);
                setRecordPanelVisible(currentFilterSelection);
                break;
            case 3:
                TPViewUtils.setSelected(true, tabLandscapeY, tabPortraitY);
                boolean currentFilterTimeSelection = getViewModel().isFilterEnabled(3);
                setRecordPanelVisible(currentFilterTimeSelection);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the scale button only when scaling is supported, playback has started and the current
     * record is not a picture; it does nothing in portrait or before the button is bound.
     */
    public final void updateScaleModeButton() {
        if (isLandscape() && scaleModeButton != null) {
            boolean showScaleBtn = isSupportPlaybackScale() && getViewModel().isPlaybackStarted() && !getViewModel().isPictureRecord();
            TPViewUtils.setVisibility(showScaleBtn ? View.VISIBLE : View.GONE, scaleModeButton);
            DeviceCapabilities deviceCapabilities = getViewModel().getDevice();
            // The stored scale mode for this device and channel counts as scaled when it equals 1.
            boolean isScale = ScaleModeProvider.getScaleModeStore().getScaleMode(deviceCapabilities.getDevID(), deviceCapabilities.getChannelId(), true) == 1 ? true : false;
            scaleModeButton.updateState(isScale);
            // primaryViews membership tracks the button's visibility; the contains check keeps it
            // from being added twice or removed when absent.
            boolean isContainScaleBtn = primaryViews.contains(scaleModeButton);
            if (showScaleBtn && !isContainScaleBtn) {
                primaryViews.add(scaleModeButton);
            } else if (!showScaleBtn && isContainScaleBtn) {
                primaryViews.remove(scaleModeButton);
            }
        }
    }

    @Override
    public void trackPage(HashMap<String, String> trackParams) {
        // Adds the stored entrance event, or an empty string when none is stored, and the device
        // id to the page-tracking parameters before the base class sends them.
        trackParams.put("enid", SPUtils.getString(CloudStoragePlaybackActivity.this, "cloud_video_entrance_event", ""));
        trackParams.put("devId", cloudDeviceId);
        super.trackPage(trackParams);
    }

    @Override
    public CloudStorageViewModel createViewModel() {
        // Both view models come from the provider scoped to this activity, so they live as long as
        // it does and survive rotation.
        sharedViewModel = new ViewModelProvider(this).get(CloudThumbDownloadViewModel.class);
        return new ViewModelProvider(this).get(CloudStorageViewModel.class);
    }

    @Override
    public void observeViewModel() {
        // Base observers are registered first; the streams below add this screen's handlers on
        // top.
        super.observeViewModel();
        // Each filter stream mirrors its state onto its tab and the landscape dialog and refreshes
        // the filter indicator.
        getViewModel().getFilterOneLive().observe(this, (checked) -> onTabOneChecked(checked));
        getViewModel().getFilterTwoLive().observe(this, (checked) -> onTabTwoChecked(checked));
        getViewModel().getFilterThreeLive().observe(this, (checked) -> onTabThreeChecked(checked));
        getViewModel().getFilterFourLive().observe(this, (checked) -> onTabFourChecked(checked));

        // These four streams only trigger a bottom-bar icon refresh when they emit true.
        getViewModel().getHumanTagLive().observe(this, (changed) -> refreshBottomBarOnFirst(changed));
        getViewModel().getHasMotionLive().observe(this, (changed) -> refreshBottomBarOnSecond(changed));
        getViewModel().getPetEnabledLive().observe(this, (changed) -> refreshBottomBarOnThird(changed));
        getViewModel().getConsecutiveLive().observe(this, (changed) -> refreshBottomBarOnFourth(changed));

        // Screen mode drives tab selection, and a loaded bitmap carries the time whose event
        // ranges are painted on the seek bar.
        getViewModel().getScreenMode().observe(this, (mode) -> updateTabSelection(mode));
        getViewModel().getBitmapLoadedLive().observe(this, (filterTime) -> updateProgressColors(filterTime));
        getViewModel().getRecordListChanged().observe(this, (isChanged) -> onRecordListChanged(isChanged));
        getViewModel().getFileListChanged().observe(this, (isChanged) -> onFileListChanged(isChanged));

        // Both playback streams lead to the same one-time cloud rule check.
        getViewModel().getPlayStarted().observe(this,(isStarted) -> onPlayStarted(isStarted));
        getViewModel().getPlayRequested().observe(this,(attempted) -> onPlayRequested(attempted));

        // Download and selection panel visibility hides or shows the record panel, but only in the
        // matching mode.
        getViewModel().getDownloadPanelShown().observe(this,(isShown) -> onDownloadVisibilityChanged(isShown));
        getViewModel().getSelectionPanelShown().observe(this,(isShown) -> onSelectionVisibilityChanged(isShown));
    }

    /** The range button shows as selected while any event type is checked. */
    private void setMultiRecordChecked(boolean checked) {
        View rangeButton = findViewById(R.id.rangeSelectButton);
        if (rangeButton != null) {
            rangeButton.setSelected(checked);
        }
    }

    /**
     * Keeps the landscape dialog, the portrait tab, the playing time, the filter indicator and the
     * range button in step after filter one changes; the other three tab handlers repeat this for
     * their own filter.
     */
    private void onTabOneChecked(Boolean checked) {
        if (findLandscapeDialog() != null) {
            findLandscapeDialog().setOptionOneChecked(checked);
        }
        if (mTabVOneTv != null) {
            mTabVOneTv.setChecked(checked);
        }
        // The playing time is refreshed because filtering can change which record the selected
        // time falls in.
        updatePlayingTime(getViewModel().getSelectedTime());
        // The indicator shows while any filter is checked and hides once none is.
        if (getViewModel().hasCheckedFilter()) {
            showFilterIndicator();
        } else {
            hideFilterIndicator();
        }
        setMultiRecordChecked(!getViewModel().getCheckedEventTypes().isEmpty());
    }

    private void onTabTwoChecked(Boolean checked) {
        if (findLandscapeDialog() != null) {
            findLandscapeDialog().setOptionTwoChecked(checked);
        }
        if (mTabVTwoTv != null) {
            mTabVTwoTv.setChecked(checked);
        }
        updatePlayingTime(getViewModel().getSelectedTime());
        if (getViewModel().hasCheckedFilter()) {
            showFilterIndicator();
        } else {
            hideFilterIndicator();
        }
        setMultiRecordChecked(!getViewModel().getCheckedEventTypes().isEmpty());
    }

    private void onTabThreeChecked(Boolean checked) {
        if (findLandscapeDialog() != null) {
            findLandscapeDialog().setOptionThreeChecked(checked);
        }
        if (mTabVThreeTv != null) {
            mTabVThreeTv.setChecked(checked);
        }
        updatePlayingTime(getViewModel().getSelectedTime());
        if (getViewModel().hasCheckedFilter()) {
            showFilterIndicator();
        } else {
            hideFilterIndicator();
        }
        setMultiRecordChecked(!getViewModel().getCheckedEventTypes().isEmpty());
    }

    private void onTabFourChecked(Boolean checked) {
        if (findLandscapeDialog() != null) {
            findLandscapeDialog().setOptionFourChecked(checked);
        }
        if (mTabVFourTv != null) {
            mTabVFourTv.setChecked(checked);
        }
        updatePlayingTime(getViewModel().getSelectedTime());
        if (getViewModel().hasCheckedFilter()) {
            showFilterIndicator();
        } else {
            hideFilterIndicator();
        }
        setMultiRecordChecked(!getViewModel().getCheckedEventTypes().isEmpty());
    }

    /**
     * Only a true value refreshes the icons; null and false leave the bottom bar as it is.
     */
    private void refreshBottomBarOnFirst(Boolean changed) {
        if (changed != null && changed) {
            // The four overrides used here pass the same view-model flags, in the same order, as
            // the direct calls elsewhere.
            setIconVisibilities(isSpecialModeActive(), isSpaceEnabled(), isSytaToOnly(), supportsFullScreenMode());
        }
    }

    private void refreshBottomBarOnSecond(Boolean changed) {
        if (changed != null && changed) {
            setIconVisibilities(isSpecialModeActive(), isSpaceEnabled(), isSytaToOnly(), supportsFullScreenMode());
        }
    }

    private void refreshBottomBarOnThird(Boolean changed) {
        if (changed != null && changed) {
            setIconVisibilities(isSpecialModeActive(), isSpaceEnabled(), isSytaToOnly(), supportsFullScreenMode());
        }
    }

    private void refreshBottomBarOnFourth(Boolean changed) {
        if (changed != null && changed) {
            setIconVisibilities(isSpecialModeActive(), isSpaceEnabled(), isSytaToOnly(), supportsFullScreenMode());
        }
    }

    private void onRecordListChanged(Boolean isChanged) {
        // Playback controls are shown again after the record list changes; showPlaybackControls
        // acts only in range mode.
        showPlaybackControls();
    }

    private void onFileListChanged(Boolean isChanged) {
        showPlaybackControls();
    }

    private void onPlayStarted(Boolean isStarted) {
        // Nothing happens until playback has started and the view model still asks for the cloud
        // rule check.
        if (!isStarted || !getViewModel().needCloudRuleCheck()) {
            return;
        }
        // The check is marked done before the cloud storage entry is refreshed; onPlayRequested
        // follows the same steps for a play request.
        getViewModel().markCloudRuleChecked();
        refreshCloudStorageIcon();
    }

    private void onPlayRequested(Boolean attempted) {
        if (!attempted || !getViewModel().needCloudRuleCheck()) {
            return;
        }
        getViewModel().markCloudRuleChecked();
        refreshCloudStorageIcon();
    }

    private void onDownloadVisibilityChanged(Boolean isShown) {
        // Panel changes outside download mode are ignored; in download mode the record panel takes
        // the opposite visibility of the download panel.
        if (!getViewModel().isDownloadMode()) {
            return;
        }
        setRecordPanelVisible(!isShown);
    }

    private void onSelectionVisibilityChanged(Boolean isShown) {
        // Same as onDownloadVisibilityChanged, for selection mode and its panel.
        if (!getViewModel().isSelectionMode()) {
            return;
        }
        setRecordPanelVisible(!isShown);
    }

    /**
     * Showing defers to updateEmptyHint, which may still hide the hint; hiding removes the hint at
     * once. In both cases the layout offsets are recomputed.
     */
    public final void setRecordPanelVisible(boolean visible) {
        if (visible) {
            updateEmptyHint();
        } else {
            TPViewUtils.setVisibility(View.GONE, cloudSyncLayout);
        }
        updateLayoutOffsets();
    }

    public final void showPlaybackControls() {
        // Controls and date are refreshed only in range mode; other modes leave them untouched.
        if (getViewModel().isRangeMode()) {
            TPViewUtils.setVisibility(View.VISIBLE, playControlLayout);
            refreshDate();
        }
    }

    public final void updateEmptyHint() {
        boolean isEmpty = false;
        // The hint applies only in download or selection mode.
        boolean isCloudSelectedMode = getViewModel().isDownloadMode() || getViewModel().isSelectionMode();
        // It also needs the hint layout, no visible fisheye container, and a device that is not
        // shared from others; failing any condition hides the hint.
        if (cloudSyncLayout != null && isCloudSelectedMode && (fishEyeContainerLayout == null || fishEyeContainerLayout.getVisibility() == View.GONE)
                && !getViewModel().getDevice().isShareFromOthers()) {
            isEmpty = true;
        }
        if (isEmpty) {
            TextView infoTv = cloudSyncLayout.findViewById(R.id.hintText);
            // The text matches the mode: the download hint in download mode, otherwise the
            // selection hint.
            TPViewUtils.setText(infoTv, getString(getViewModel().isDownloadMode() ? R.string.downloadModeHint : R.string.selectionModeHint));
            TPViewUtils.setVisibility(View.VISIBLE, cloudSyncLayout);
        }else {
            TPViewUtils.setVisibility(View.GONE, cloudSyncLayout);
        }
    }

    @Override
    public void playCloudRecord(CloudStorageEvent cloudRecord) {
        // The base class starts the record; the play event is tracked with the device id
        // afterwards.
        super.playCloudRecord(cloudRecord);
        String actionName = getString(R.string.cloudRecordPlayEvent);
        HashMap<String, String> param = new HashMap<>(1);
        param.put("devId", cloudDeviceId);
        DataRecordUtils.INSTANCE.trackEntranceClick(actionName, this, param);
        // Event blocks are cleared when a new record starts. updateProgressColors draws them again
        // when getBitmapLoadedLive emits.
        resetProgressColors();
        // Only records whose event type list contains 21 request a bitmap; others keep the cleared
        // bar.
        if (cloudRecord.getEventTypeList().contains(21)) {
            getViewModel().requestVideoBitmap(cloudRecord.getStartTimeStamp());
        }
    }

    @Override
    public void onDateSwitch(boolean next) {
        // Event mode uses the base date step; range mode flips the year view and ignores the next
        // flag, since switchYear takes no direction.
        if (getViewModel().isCloudEventMode()) {
            super.onDateSwitch(next);
        } else if (getViewModel().isRangeMode()) {
            getViewModel().switchYear();
            refreshDate();
        }
    }

    /**
     * 清除进度条上的事件色块
     */
    public final void resetProgressColors() {
        // Mirrors updateProgressColors with an empty range list, so layer 0 ends up as a colorful
        // drawable with no blocks.
        LayerDrawable progressLayerDrawable = (LayerDrawable) progressSeekBar.getProgressDrawable();
        if (progressLayerDrawable.getDrawable(0) instanceof ColorfulProgressBarDrawable) {
            ColorfulProgressBarDrawable timeFragmentDrawable = (ColorfulProgressBarDrawable) progressLayerDrawable.getDrawable(0);
            timeFragmentDrawable.setColorRangeList(new ArrayList<>());
            progressLayerDrawable.setDrawableByLayerId(progressLayerDrawable.getId(0), timeFragmentDrawable);
        } else {
            ColorfulProgressBarDrawable timeFragmentDrawable = new ColorfulProgressBarDrawable(
                    new ArrayList<>(), ContextCompat.getColor(this, R.color.progressEventColor), ContextCompat.getColor(this, R.color.progressBackgroundColor));
            progressLayerDrawable.setDrawableByLayerId(progressLayerDrawable.getId(0), timeFragmentDrawable);
        }
        progressLayerDrawable.invalidateSelf();
    }

    @Override
    public void switchPlaybackMode(int type) {
        // The mode code sent along: 3 in download mode, 5 in selection mode, 0 otherwise.
        int filterType = 0;
        if (getViewModel().isDownloadMode()) {
            filterType = 3;
        } else if (getViewModel().isSelectionMode()) {
            filterType = 5;
        }
        // Hands the selected type, times, list type and all four filter states to the operation
        // screen so it opens with the same context.
        CloudStorageOperationActivity.launch(this, type, cloudDeviceId, lastPlayTime, channelId,
                getViewModel().getSelectedTime(), currentTime, listType, getViewModel().isFilterOneEnabled(),
                getViewModel().isFilterTwoEnabled(), getViewModel().isFilterThreeEnabled(), getViewModel().isFilterFourEnabled(), filterType);
    }

    @Override
    public void onCheckedItemChanged(CheckedTextView checkedTextView) {
        // The view model owns the filter state; the filter-four LiveData observer then updates the
        // tab and dialog.
        getViewModel().toggleFilterFour();
    }

    @Override
    public void onCheckedItemSelected(CheckedTextView checkedTextView) {
        // Toggles filter three; its LiveData observer updates the tab and dialog.
        getViewModel().toggleFilterThree();
    }

    /**
     * 设置月历的状态
     */
    @Override
    public void refreshDate() {
        // Event mode shows the range icon and button and defers the date display to the base
        // class.
        if (getViewModel().isCloudEventMode()) {
            TPViewUtils.setVisibility(View.VISIBLE, findViewById(R.id.rangeIcon), findViewById(R.id.rangeSelectButton));
            super.refreshDate();
        } else if (getViewModel().isRangeMode()) {
            // Range mode marks the range button from the checked event types and enables it with
            // this activity as its click listener.
            setMultiRecordChecked(!getViewModel().getCheckedEventTypes().isEmpty());
            TPViewUtils.setEnabled(true, findViewById(R.id.rangeSelectButton));
            TPViewUtils.setOnClickListenerTo(this, findViewById(R.id.rangeSelectButton));
            // The text shows the first-record hint while the hour view is computed and the
            // last-record hint otherwise; icon and button then take opposite visibility. INVISIBLE
            // keeps their space in the row.
            TPViewUtils.setText((TextView) findViewById(R.id.rangeText), getViewModel().isDisplayHourViewComputed() ? getViewModel().getFirstRecordHint() : getViewModel().getLastRecordHint());
            TPViewUtils.setVisibility(getViewModel().isDisplayHourViewComputed() ? View.VISIBLE : View.INVISIBLE, findViewById(R.id.rangeIcon));
            TPViewUtils.setVisibility(!getViewModel().isDisplayHourViewComputed() ? View.VISIBLE : View.INVISIBLE, findViewById(R.id.rangeSelectButton));
        }
    }

    @Override
    public void updateTimeRange() {
        // Event mode picks a time range through the base class; range mode offers the two-entry
        // wheel instead.
        if (getViewModel().isCloudEventMode()) {
            super.updateTimeRange();
        } else if (getViewModel().isRangeMode()) {
            showSingleWheel();
        }
    }

    public final void showSingleWheel() {
        // The wheel holds the first-record and last-record hints, with the currently shown one
        // preselected.
        ArrayList<String> dataArray = new ArrayList<>(Arrays.asList(getViewModel().getFirstRecordHint(), getViewModel().getLastRecordHint()));
        new TPSingleWheelDialog.Builder(this)
                .add(dataArray, false, dataArray.indexOf(getViewModel().isDisplayHourViewComputed() ? getViewModel().getFirstRecordHint() : getViewModel().getLastRecordHint()))
                .setOnTitleClickListener(new TPSingleWheelDialog.OnTitleClickListener() {
                    // Cancel leaves the current view unchanged.
                    @Override
                    public void onCancelClicked() {
                    }

                    @Override
                    public void onConfirmClicked(String content) {
                        // The view is switched only when the choice differs from the current
                        // state: with the hour view computed, picking the first hint matches and
                        // does nothing, while picking the last hint calls switchYear.
                        if (getViewModel().isDisplayHourViewComputed() != content.equals(getViewModel().getFirstRecordHint())) {
                            getViewModel().switchYear();
                            refreshDate();
                            // In landscape the file list dialog is opened after the switch, unless
                            // one is already showing.
                            if (isLandscape() && findLandscapeDialog() == null) {
                                FileListLandscapeDialog fileListLandscapeDialog = FileListLandscapeDialog.newInstance();
                                fileListLandscapeDialog.show(getSupportFragmentManager(), FileListLandscapeDialog.TAG);
                            }
                        }
                    }
                }).build().showFromBottom();
    }

    @Override
    public void refreshEventSelection() {
        // After the base refresh, the range button, icons, status text and date are brought in
        // line with the new event selection.
        super.refreshEventSelection();
        setMultiRecordChecked(!getViewModel().getCheckedEventTypes().isEmpty());
        setIconVisibilities(isPlaybackEnabled(), isLoadingMore(), isFilterActive(), isAllDeleteVisible());
        setStatusText(getFirstRecordDate());
        refreshDate();
    }

    @Override
    public void refreshListState() {
        // The base list refresh runs first, so the one-shot filter toggle below acts on the loaded
        // list.
        super.refreshListState();
        setIconVisibilities(isSpecialModeActive(), isSpaceEnabled(), isSytaToOnly(), supportsFullScreenMode());
        setStatusText(getFirstRecordDate());
        // The filter matching filterType is toggled once, then filterType is reset to -1. Values
        // outside 1 to 4, including the default -1, change nothing.
        if (filterType == 2) {
            getViewModel().toggleFilterTwo();
        } else if (filterType == 3) {
            getViewModel().toggleFilterThree();
        } else if (filterType == 1) {
            getViewModel().toggleFilterOne();
        } else if (filterType == 4) {
            getViewModel().toggleFilterFour();
        }
        filterType = -1;
    }

    public final String getFirstRecordDate() {
        ArrayList<CloudStorageRecordGroupInfo> cloudRecordGroupInfoList = getViewModel().getCurrentRecordGroups();
        // The status text shows the first group's date, or an empty string when there are no
        // groups.
        return cloudRecordGroupInfoList.isEmpty() ? "" : cloudRecordGroupInfoList.get(0).getDate();
    }

    /**
     * Scaling is offered only in landscape, for devices that support neither record search nor
     * corridor mode.
     */
    public final boolean isSupportPlaybackScale() {
        DeviceCapabilities deviceCapabilities = getViewModel().getDevice();
        return isLandscape()
                && !deviceCapabilities.isSupportRecordSearch()
                && !deviceCapabilities.isSupportCorridor();
    }

    /**
     * These four overrides hand the view-model flags to the base class, so its icon logic sees the
     * same values as this class.
     */
    @Override
    public boolean isSpecialModeActive() {
        return isPlaybackEnabled();
    }

    @Override
    public boolean isSpaceEnabled() {
        return isLoadingMore();
    }

    @Override
    public boolean supportsFullScreenMode() {
        return isAllDeleteVisible();
    }

    @Override
    public boolean isSytaToOnly() {
        return isFilterActive();
    }

    /**
     * Both delegate directly to the view model.
     */
    public int getRecordIndex() {
        return getViewModel().getRecordIndex();
    }

    public long getPlaybackTimeOffset() {
        return getViewModel().getPlaybackTimeOffset();
    }

    @Override
    public int getEmptyResId() {
        if (getViewModel().isDownloadMode()) {
            return R.string.downloadModeEmpty;
        } else if (getViewModel().isSelectionMode()) {
            return R.string.selectionModeEmpty;
        } else {
            return R.string.recordListEmpty;
        }
    }

    @Override
    public int getLoadingResId() {
        // Event and selection modes use the calendar loading image; every other mode uses the
        // range one.
        if (getViewModel().isCloudEventMode() || getViewModel().isSelectionMode()) {
            return R.drawable.calendarLoading;
        }else {
            return R.drawable.rangeLoading;
        }
    }

    @Override
    public void onPlayerReadyStub() {
        // Only a bulletin playback listens for the first drawn frame; other entries skip the
        // pause-on-first-frame flow.
        if (fromSecurityBulletin && primaryRenderView != null) {
            primaryRenderView.setOnSwapFrameListener(this::onSwapFrameDone);
        }
    }

    private void onSwapFrameDone() {
        // The listener removes itself after the first frame, so the flag is set once per
        // registration.
        swapFramePending = true;
        primaryRenderView.setOnSwapFrameListener(null);
    }

    @Override
    public void onPlayerStatusChanged(IPCAppBaseConstants.PlayerAllStatus status) {
        // The first status 2 starts the timer; later status 2 updates keep the original start
        // time.
        if (status.channelStatus == 2) {
            if (loadingStartTime == -1L) {
                loadingStartTime = System.currentTimeMillis();
            }
        } else if (loadingStartTime != -1L) {
            long loadingDuration = System.currentTimeMillis() - loadingStartTime;
            loadingStartTime = -1L;
            String actionName = getString(R.string.loadingDurationEvent);
            HashMap<String, String> param = new HashMap<>(2);
            param.put("devId", cloudDeviceId);
            param.put("duration", String.valueOf(loadingDuration));
            DataRecordUtils.INSTANCE.trackEntranceClick(actionName, this, param);
        }
        // In the bulletin flow any non-zero volume is set back with setPlayerVolume(false) on each
        // status update until the flow ends.
        if (fromSecurityBulletin) {
            if (status.playVolume != 0) {
                getViewModel().setPlayerVolume(false);
            }
            // After the first frame, the next status 2 pauses playback and calls
            // setPlayerVolume(true); clearing fromSecurityBulletin makes this run only once.
            if (swapFramePending && status.channelStatus == 2) {
                getViewModel().pausePlay();
                getViewModel().setPlayerVolume(true);
                fromSecurityBulletin = false;
                // The one-shot layout listener asks for a render after the next layout pass, then
                // unregisters itself.
                primaryVideoCell.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        primaryRenderView.requestRender();
                        primaryVideoCell.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
        // Bit 8 of the change module flags refreshes the scale button in landscape.
        if (isLandscape() && (status.statusChangeModule & 8) > 0) {
            updateScaleModeButton();
        }

    }

    @Override
    public void onClick(View view) {
        // The click is tracked before the base class handles it; the scale button toggles the
        // stored mode on the render view and restarts the menu hide timer.
        TrackProxy.INSTANCE.trackClick(view);
        super.onClick(view);
        if (view.getId() == R.id.scaleModeButton) {
            ScaleModeProvider.getScaleModeStore().toggleScaleMode(scaleModeButton, primaryRenderView);
            scheduleHideMenus();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The assignment both records and tests the recovery result; when recovery takes over, the
        // normal creation is skipped.
        if (createIntercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            return;
        }
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        // Given the same flag, the recovery helper can skip the normal destroy path that pairs
        // with a skipped creation.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, createIntercepted)) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the orientation span that reportOrientationDuration measures.
        lastResumeTime = System.currentTimeMillis();
        // The firmware reminder is checked on every resume, for this device, list type and
        // channel.
        if (getViewModel().getDeviceSettingService().isNeedFirmwareUpgradeRemind(getViewModel().getDevice().getDeviceID(), listType, channelId)) {
            showFirmwareUpgradeTips();
        }
        // Cloud storage rules are loaded only when the device supports them, the bottom layout
        // exists but is hidden, and no earlier load has failed. Once the entry is visible, resuming does not
        // reload it.
        if (getViewModel().getDevice().isSupportCloudStorageRules()
                && bottomLayout != null
                && bottomLayout.getVisibility() != View.VISIBLE
                && getViewModel().getLastErrorCode() == 0) {
            getViewModel().loadRuleSettings();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 counts for requests 1601 and 1615; a 1601 result carries ids deleted
        // in the opened screen.
        if (resultCode == 1) {
            if (requestCode == 1601) {
                if (data != null) {
                    ArrayList<String> deletedFileIds = data.getStringArrayListExtra("extra_list_deleted_in_cloud_storage");
                    if (deletedFileIds != null && !deletedFileIds.isEmpty()) {
                        // Deleted events are removed from the local groups; when this screen
                        // itself came from the bulletin, the same list is set as its own result so
                        // the caller can remove them too.
                        getViewModel().removeEventsFromGroups(deletedFileIds);
                        if (getIntent().getBooleanExtra("extra_is_from_securty_bulletin", false)) {
                            Intent newIntent = new Intent();
                            newIntent.putExtra("extra_list_deleted_in_cloud_storage", deletedFileIds);
                            setResult(1, newIntent);
                        }
                    }
                }
            } else if (requestCode == 1615) {
                // Returning from request 1615 reloads the cloud rule settings.
                getViewModel().loadRuleSettings();
            }
        }
        // Request 15 is handled whatever the result code: the hint is hidden and an interrupted
        // delete or seek is resumed.
        if (requestCode == 15) {
            TPViewUtils.setVisibility(View.GONE, cloudSyncLayout);
            if (cloudDeleteActive) {
                getViewModel().resumeCloudDelete();
            }
            if (isSeeking) {
                getViewModel().resumeSeek();
            }
        }
        // Filter state and icons are refreshed after every result, whatever its request code.
        getViewModel().refreshFilterState();
        setIconVisibilities(isPlaybackEnabled(), isLoadingMore(), isFilterActive(), isAllDeleteVisible());
    }

    @Override
    public int onGetScaleMode(VideoCellView video) {
        // When scaling is supported the stored per-device, per-channel mode is used; otherwise the
        // base class decides.
        if (isSupportPlaybackScale()) {
            DeviceCapabilities deviceCapabilities = getViewModel().getDevice();
            return ScaleModeProvider.getScaleModeStore().getScaleMode(deviceCapabilities.getDevID(), deviceCapabilities.getChannelId(), true);
        } else {
            return super.onGetScaleMode(video);
        }
    }

    @Override
    public void onVideoModeChanged(int mode) {
        super.onVideoModeChanged(mode);
        // The render view is rescaled only when both views exist and video is on screen.
        if (null == primaryRenderView
                || null == primaryVideoCell
                || !getViewModel().isVideoShowing()) {
            return;
        }
        // Scale mode and display ratio are recomputed for the new video mode and applied together.
        int scaleMode = onGetScaleMode(primaryVideoCell);
        float ratio = onGetVideoDisplayRatio(primaryVideoCell);
        primaryRenderView.setScaleMode(scaleMode, ratio, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The base class applies the new orientation first, so !isLandscape() names the
        // orientation the span just spent.
        super.onConfigurationChanged(newConfig);
        reportOrientationDuration(!isLandscape());
        // A firmware tip deferred in landscape is shown once the screen turns portrait.
        if (firmwareTipPending && !isLandscape()) {
            firmwareTipPending = false;
            showFirmwareUpgradeTips();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports the span spent in the current orientation when the screen stops.
        reportOrientationDuration(isLandscape());
    }

    public void setPlayerMuted(boolean mute) {
        getViewModel().setPlayerVolume(mute);
    }

    public final void reportOrientationDuration(boolean isFromLandscape) {
        // Spans are counted only after a resume has set the start time.
        if (lastResumeTime == -1L) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        long duration = currentTime - lastResumeTime;
        // The start moves forward even when the span is too short to report, so the next span
        // begins now.
        lastResumeTime = currentTime;
        // Spans of 1000 ms or less are dropped; for example, resume at 10000 ms and rotation at
        // 13500 ms reports 3500 ms.
        if (duration > 1000L) {
            String actionName = getString(R.string.orientationDurationEvent);
            String orientation = isFromLandscape ? "landscape" : "portrait";
            HashMap<String, String> param = new HashMap<>(3);
            param.put("devId", cloudDeviceId);
            param.put("duration", String.valueOf(duration));
            param.put("orientation", orientation);
            DataRecordUtils.INSTANCE.trackEntranceClick(actionName, this, param);
        }
    }

    @Override
    public void onCheckedTextClick(CheckedTextView checkedTextView) {
        // Toggles filter one; the next callback does the same for filter two, and their LiveData
        // observers update the tabs.
        getViewModel().toggleFilterOne();
    }

    @Override
    public void onCheckedTextViewClick(CheckedTextView checkedTextView) {
        getViewModel().toggleFilterTwo();
    }

    /**
     * 解析录像bitmap中连续的'1'区段
     *
     * @param bitmap 录像bitmap字符串
     * @return 每个连续的'1'区段对应一个元素，存放该区段的开始和结束百分比
     */
    public final ArrayList<float[]> parseRangeBitmap(String bitmap) {
        // Null or empty input gives an empty list, so no event blocks are drawn.
        if (bitmap == null || bitmap.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<float[]> colorRangeList = new ArrayList<>();
        // 计算一个bit位对应的百分比值
        float unitLength = (float) bitmap.length();
        float unitRange = 1 / unitLength;
        // 计算每组连续的bit在整个bitString中的开始和结束百分比
        int beginIndex = -1;
        int length = 0;
        for (int index = 0; index < bitmap.length(); index++) {
            // Any character other than '1' ends a run, so only '1' counts as recorded.
            if (bitmap.charAt(index) == '1') {
                if (beginIndex < 0) {
                    beginIndex = index;
                    length = 1;
                } else {
                    length += 1;
                }
            } else {
                // A run is closed at its first gap: for "0110" the unit is 0.25, the run starts at
                // index 1 with length 2, giving the range 0.25 to 0.75.
                if (beginIndex >= 0) {
                    float startPercent = beginIndex * 1.0f / unitLength;
                    float endPercent = startPercent + length * unitRange;
                    float[] colorRange = new float[]{
                            startPercent,
                            endPercent
                    };
                    colorRangeList.add(colorRange);
                }
                beginIndex = -1;
                length = 0;
            }
        }
        // A run reaching the string's end is closed here: "1001" gives 0 to 0.25 from the loop and
        // 0.75 to 1.0 from this step.
        if (beginIndex >= 0 && length > 0) {
            float startPercent = beginIndex * 1.0f / unitLength;
            float endPercent = startPercent + unitRange * length;
            float[] colorRange = new float[]{
                    startPercent,
                    endPercent
            };
            colorRangeList.add(colorRange);
        }
        return colorRangeList;
    }

    public final void showFirmwareUpgradeTips() {
        // In landscape the tip is deferred through firmwareTipPending instead of being shown.
        if (isLandscape()) {
            firmwareTipPending = true;
            return;
        }
        // Orientation changes are held off and hasPendingRecord is set while the dialog is open;
        // each button releases both.
        disableOrientationListener();
        hasPendingRecord = true;
        FirmwareUpgradeTipsDialog.newInstance(getString(R.string.firmwareUpgradeTitle),
                getString(R.string.firmwareUpgradeContent),
                getString(R.string.firmwareUpgradeNow),
                getString(R.string.firmwareUpgradeLater))
                .setListener(new FirmwareUpgradeTipsDialog.TipsClickListener() {
                    @Override
                    public void onConfirm(FirmwareUpgradeTipsDialog dialog) {
                        // The confirm callback only dismisses the dialog and restores the
                        // orientation listener.
                        dialog.dismiss();
                        hasPendingRecord = false;
                        enableOrientationListener();
                    }

                    @Override
                    public void onCancel(FirmwareUpgradeTipsDialog dialog) {
                        // Sub type 7 opens device settings with extras. Every other sub type calls
                        // reqFirmwareUpgradeInfo with list type 0 instead.
                        if (getViewModel().getDevice().getSubType() == 7) {
                            // Request code 1402 goes with the settings screen launch; the other
                            // branch reports its result under this activity's TAG.
                            getViewModel().getDeviceSettingService().startDeviceSettingModify(CloudStoragePlaybackActivity.this, getViewModel().getDevice().getDeviceID(), listType, 1402, channelId, null);
                        } else {
                            getViewModel().getDeviceSettingService().reqFirmwareUpgradeInfo(getViewModel().getDevice().getDeviceID(), 0, channelId, TAG);
                        }
                        dialog.dismiss();
                        hasPendingRecord = false;
                        enableOrientationListener();
                    }
                }).show(getSupportFragmentManager(), TAG);
    }
}
