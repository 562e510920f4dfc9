package com.jaltatia.filelistplaybackimpl.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.playback.PlaybackSpeedAdapter;

import com.jaltatia.busevent.BusEvent;
import com.jaltatia.datepicker.TPDatePickerDialog;
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext;
import com.jaltatia.filelistplaybackimpl.bean.DownloadResultBean;
import com.jaltatia.filelistplaybackimpl.filelist.CloudStorageListMaskingLayout;
import com.jaltatia.filelistplaybackimpl.filelist.FileListFragment;
import com.jaltatia.filelistplaybackimpl.filelist.FileListLandscapeDialog;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.tpdownloader.CSDownloadItem;
import com.jaltatia.tpdownloader.TPDownloadManager;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tplibcomm.ui.fish.FishFragment;
import com.jaltatia.tplibcomm.ui.fish.VideoFishEyeLayout;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.tpplayexport.bean.FeatureSpec;
import com.jaltatia.uifoundation.animation.TPAnimationUtils;
import com.jaltatia.uifoundation.dialog.ProgressDialog;
import com.jaltatia.uifoundation.layout.BlurBackgroundMaskingLayout;
import com.jaltatia.uifoundation.view.DragableLocator;
import com.jaltatia.uifoundation.view.sectionaxisbar.SectionAxisAmplifyBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import app.res.DrawableRes;
import app.res.IdRes;
import app.res.StringRes;

import app.playback.callback.PlaybackDataCallback;

import app.utils.DisplayModeUtils;

import device2.DeviceCapabilities;

import app.databinding.VideoPlaybackBinding;

import pridetor.DownloadTaskHolder;
import pridetor.CloudStoragePlaybackViewModel;

import java.util.ArrayList;

public abstract class BasePlaybackListActivity<T extends CloudStoragePlaybackViewModel> extends BaseVMActivity<T,
        VideoPlaybackBinding> implements View.OnTouchListener, TPDatePickerDialog.OnDateSetListener, VideoFishEyeLayout.OnFishEyeActionListener, FishFragment.ModeListener, PlaybackSpeedAdapter.OnSpeedClickListener, TPDatePickerDialog.OnMonthRecycleViewScrollListener, SeekBar.OnSeekBarChangeListener, VideoCellView.CellCallback, DownloadTaskHolder, PlaybackDataCallback, ProgressDialog.OnCancelClickListener, CloudStorageListMaskingLayout.ServiceListener, BlurBackgroundMaskingLayout.MaskingViewListener {
    public static final String TAG;
    public VideoFishEyeLayout fishEyeLayout;
    public float downX;
    public float lastX;
    public ConstraintLayout bottomLayout;
    public boolean controlLayoutShown;
    public int channelId;
    public String deviceId;
    public ConstraintLayout bottomPanel;
    public RelativeLayout bottomBar2;
    public ViewGroup fishEyeContainer;
    public ViewGroup dualStitchingContainer;
    public SeekBar progressSeekBar;
    public PlaybackSpeedAdapter cellSelector;
    public int pressedCellIndex;
    public TextView dateTextView;
    public SectionAxisAmplifyBar sectionAxisBar;
    public ConstraintLayout bottomBar;
    public ConstraintLayout bottomCenterLayout;
    public VideoCellView primaryVideoCell;
    public ConstraintLayout bottomRightLayout;
    public VideoCellView secondaryVideoCell;
    public TPTextureGLRenderView primaryRenderView;
    public TPTextureGLRenderView secondaryRenderView;
    public View downloadBar;
    public boolean favoriteGuidePending = false;
    public boolean cloudDeleteActive = false;
    public boolean isSeeking = false;
    public boolean bottomMaskShown = false;
    public boolean configurationChanging = false;
    public boolean isChannelPlaying;
    public boolean isPlaybackLocked;
    public long lastPlayTime;
    public boolean autoHideEnabled;
    public float lastSeekX;
    public boolean isSytaToActive;
    public boolean isDownloadEnabled;
    public boolean seekTouching;
    public int currentMode;
    public boolean downloadCancelled;
    public Handler handler2;
    public Runnable hideRunnable;
    public final BusEvent<DownloadResultBean> downloadResultEvent;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Playback is marked stopped before super, so result handling starts from a stopped state.
        onPlaybackStopped();
        super.onActivityResult(requestCode, resultCode, intent);
        if (isLandscape()) {
            updateFullScreen(true);
            if (findLandscapeDialog() != null) {
                dismissLandscapeDialog();
            }
        }
        // Download items are only recounted when returning with result 1 from request 906 and
        // auto-hide is off. The bar becomes GONE only when every item reports state 0.
        if (requestCode == 906 && resultCode == 1 && !autoHideEnabled) {
            // Hide the download bar once no download item is left in a pending state
            int pendingCount = 0;
            for (CSDownloadItem item : TPDownloadManager.INSTANCE.getDownloadItems()) {
                if (item.getDownloadState() != 0) {
                    pendingCount++;
                }
            }
            if (pendingCount == 0) {
                TPViewUtils.setVisibility(8, downloadBar);
            }
        }
        if (requestCode == 1603 && resultCode == 1) {
            updateSubscriptionBanner();
        }
        if (requestCode == 1609 && resultCode == 1) {
            getViewModel4().updateDeviceInfo();
            if (getViewModel4().isDataReloadRequired()) {
                refreshData();
            }
        }
        // Result 70301 reloads all playback data. Result 70403 prunes only the entries that were
        // deleted in the cloud space.
        if (resultCode != 70301) {
            if (resultCode == 70403) {
                // Remove the files that were deleted in the cloud space page
                ArrayList<String> deletedList = intent.getStringArrayListExtra("extra_list_deleted_in_cloud_space");
                if (deletedList != null && !deletedList.isEmpty()) {
                    if (getViewModel4().isSyncDisabled()) {
                        CloudStorageEvent event = getViewModel4().getCurrentEventLiveData().getValue();
                        // Deleted entries are start timestamps as strings, which is why the
                        // current event is matched through String.valueOf. It is cleared before
                        // the list removal.
                        if (event != null && deletedList.contains(String.valueOf(event.getStartTimeStamp()))) {
                            getViewModel4().clearCurrentEvent();
                        }
                        getViewModel4().removeDeletedEvents(deletedList);
                    }
                    getViewModel4().removeDeletedFiles(deletedList);
                    if (cloudDeleteActive) {
                        getViewModel4().removeDeletedSpaceEvents(deletedList);
                    }
                }
            }
        } else {
            reloadPlaybackData(true, 0, 0);
        }
        // This runs after every result: playback returns to the current time, and the controls are
        // enabled only if events remain.
        seekPlayback(getViewModel4().getCurrentTimeMillis());
        updateControlsState(!getViewModel4().getEventList().isEmpty());
    }

    @Override
    public Bitmap onAttachCoverBitmap(VideoCellView videoCellView) {
        return null;
    }

    @Override
    public void onAuth(VideoCellView videoCellView, int type) {
    }

    @Override
    public void onCancelClick() {
        // The flag is set before the player and cache are released, so later download handling can
        // see the cancel.
        this.downloadCancelled = true;
        getViewModel4().releasePlayerAndCache();
        showToast2(getString(StringRes.download_cancel_tip));
    }

    @Override
    public void onClick(VideoCellView view, MotionEvent motionEvent) {
        refreshViews();
        updateDetailViews();
        // In landscape, mode 2 returns to view state 0 on a tap or retry.
        if (isLandscape() && currentMode == 2) switchViewState(0);
    }

    @Override

    public void onClickAddVideo(VideoCellView videoCellView) {

    }

    @Override
    public void onClickPlay(VideoCellView videoCellView) {
        getViewModel4().togglePlayback();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // The flag is set before super, so anything run from the super call already sees a
        // configuration change in progress.
        this.configurationChanging = true;
        super.onConfigurationChanged(configuration);

        refreshLayout();
        // The render views outlive the layout rebuild. They are detached from the old cells here
        // and attached to the new cells after initView5.
        if (this.primaryRenderView != null && this.primaryVideoCell != null) {
            this.primaryVideoCell.releaseVideo();
        }
        if (this.secondaryRenderView != null && this.secondaryVideoCell != null) {
            this.secondaryVideoCell.releaseVideo();
        }
        initView5(null);
        if (this.primaryRenderView != null && this.primaryVideoCell != null) {
            this.primaryVideoCell.setVideoView(this.primaryRenderView);
        }
        if (this.secondaryRenderView != null && this.secondaryVideoCell != null) {
            this.secondaryVideoCell.setVideoView(this.secondaryRenderView);
        }
        getViewModel4().refreshLiveData();
        updateFullScreen(isLandscape());
        DeviceCapabilities deviceCapabilities = getViewModel4().getDeviceInfo();
        // Fish-eye and dual-stitching containers are passed only when the device supports them.
        // Otherwise null is passed.
        addViews(isLandscape(), deviceCapabilities.isSupportFishEye() ? this.fishEyeContainer : null, deviceCapabilities.isDualStitchingDevice() ? this.dualStitchingContainer : null);
        if (isLandscape() && this.sectionAxisBar != null) this.sectionAxisBar.checkCloseSectionBar();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This registration is paired with the unregister in onDestroy. Both must use the same
        // event object.
        BaseApplication.instance.getEventBus().register(DownloadResultBean.class, this.downloadResultEvent);
    }

    @Override
    public void onDateSet(TPDatePickerDialog dialog, int year, int month, int day) {
        getViewModel4().setCalendarDate(year, month, day);
        setBottomPanelVisible(false);
        // In landscape the file list dialog is created if it is absent, so the date text below can
        // be updated there. Portrait refreshes its own date instead.
        if (isLandscape() && findLandscapeDialog() == null) {
            FileListLandscapeDialog.newInstance().show(getSupportFragmentManager(), FileListLandscapeDialog.TAG);
        }
        if (isLandscape()) {
            if (findLandscapeDialog() != null) {
                findLandscapeDialog().updateDateText(getViewModel4().getCurrentTimeMillis());
            }
        } else {
            refreshDate();
        }
        // Controls stay disabled while the new day's data and record list reload.
        updateControlsState(false);
        refreshData();
        refreshRecordList();
        onCalendarDateChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any pending hide callback is removed before the handler reference is dropped, so the
        // runnable cannot fire after destroy.
        if (this.handler2 != null && this.hideRunnable != null) {
            this.handler2.removeCallbacks(this.hideRunnable);
            this.handler2 = null;
        }
        this.hideRunnable = null;
        BaseApplication.instance.getEventBus().unregister(DownloadResultBean.class, this.downloadResultEvent);
        if (this.sectionAxisBar != null) this.sectionAxisBar.checkRemoveCallbacks();
        dismissSafeStateDialog();
    }

    @Override
    public void onDeviceOffline(VideoCellView videoCellView, int reason) {

    }

    @Override
    public void onDoubleClick(VideoCellView videoCellView, int x, int y) {
        TPTextureGLRenderView currentRenderView = getRenderView(videoCellView);
        if (currentRenderView != null && getViewModel4().isPlaybackActive()) {
            currentRenderView.doubleClick(x, y, 0);
        }
    }

    @Override
    public void onDoubleTouch(VideoCellView view, int action, int x1, int y1, int x2, int y2) {
        TPTextureGLRenderView currentRenderView = getRenderView(view);
        if ((currentRenderView != null && getViewModel4().isPlaybackRunning() && !this.isPlaybackLocked && !this.isSytaToActive)) {
            currentRenderView.doubleTouch(action, x1, y1, x2, y2);
        }
    }

    @Override
    public void onDown(VideoCellView videoCellView) {

    }

    @Override
    public boolean onDrag(VideoCellView videoCellView, DragEvent dragEvent) {
        return false;
    }

    @Override
    public void onFocusChange(VideoCellView videoCellView, boolean hasFocus) {
    }

    @Override
    public int onGetCoverMarginTop(VideoCellView videoCellView) {
        return 0;
    }

    @Override
    public String onGetCoverRatio(VideoCellView videoCellView) {
        return null;
    }

    @Override
    public boolean onGetIfAlwaysSendActionDown(VideoCellView videoCellView) {
        return getViewModel4().getDeviceInfo().isSupportFishEye();
    }

    @Override
    public boolean onGetIfShowAddWhenNotOccupy() {
        return false;
    }

    @Override
    public boolean onGetIsForeground(VideoCellView videoCellView) {
        return true;
    }

    @Override
    public Rect onGetMaskingOffsetRect() {
        // The rect is null whenever the timeline is hidden. Its top is the file list's scroll
        // offset.
        if (onGetViewBelowMasking() != null) {
            Rect rect = new Rect();
            int scrollOffset = 0;
            FileListFragment scheduleFileListFragment = (isLandscape() && findLandscapeDialog() != null) ? findLandscapeDialog().getFileListFragment() : getFileListFragment();
            if (scheduleFileListFragment != null) {
                scrollOffset = scheduleFileListFragment.getScrollOffset(!isFullScreenEnabled());
            }
            rect.top = scrollOffset;
            // In portrait, the bottom grows by the height of each of the download bar and
            // bottomBar2 that is VISIBLE.
            if (!isLandscape()) {
                View view = this.downloadBar;
                if (view != null && view.getVisibility() == 0) {
                    rect.bottom += this.downloadBar.getHeight();
                }
                View view3 = this.bottomBar2;
                if (view3 != null && view3.getVisibility() == 0) {
                    rect.bottom += this.bottomBar2.getHeight();
                }
            }
            return rect;
        }
        return null;
    }

    @Override
    public int onGetNoStreamResource(VideoCellView videoCellView) {
        return StringRes.playback_no_stream;
    }

    @Override
    public int onGetScaleMode(VideoCellView videoCellView) {
        DeviceCapabilities deviceInfo = getViewModel4().getDeviceInfo();
        // Dual-stitching devices use scale mode 1 unless full mode is on. Non-fish-eye devices
        // with record search also use 1, and all other devices use 0.
        if (deviceInfo.isDualStitchingDevice()) {
            return !isDualStitchingFullMode() ? 1 : 0;
        } else if (!deviceInfo.isSupportFishEye() && deviceInfo.isSupportRecordSearch()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public float onGetVideoDisplayRatio(VideoCellView videoCellView) {
        DeviceCapabilities deviceInfo = getViewModel4().getDeviceInfo();
        if (deviceInfo.isDualStitchingDevice()) {
            // Values are height over width. In dual-stitching split mode the height is 0.28125 of
            // the width, and 4:3-only devices use 0.75.
            return !isDualStitchingFullMode() ? 0.28125f : 0.0f;
        } else if (deviceInfo.isOnlySupport4To3Ratio()) {
            return 0.75f;
        } else {
            return deviceInfo.getPlayerHeightWidthRatio();
        }
    }

    @Override
    public int onGetVideoVerticalOffset(VideoCellView videoCellView) {
        return 0;
    }

    @Override
    public View onGetViewBelowMasking() {
        return isTimelineVisible() ? this.bottomPanel : null;
    }

    @Override
    public void onLocatorTouchDown(VideoCellView videoCellView, DragableLocator locator, float x, float y) {

    }

    @Override
    public void onLocatorTouchUp(VideoCellView videoCellView, DragableLocator locator, float x, float y) {

    }

    @Override
    public void onLongClick(VideoCellView videoCellView) {
        // The selected speed index is saved first, so onLongClickUp can restore it after the
        // quad-speed boost.
        this.pressedCellIndex = this.cellSelector.getSelectedIndex();
        if (this.isChannelPlaying) {
            int indexOfQuadSpeed = this.cellSelector.indexOfQuadSpeed();
            // -1 means the selector has no quad-speed entry, so the press changes nothing.
            if (indexOfQuadSpeed != -1) {
                isPlaybackLocked = true;
                this.getViewModel4().setErrorShown(true);
                switchPlaySpeed(indexOfQuadSpeed, true, false);
            }
        }
    }

    @Override
    public void onLongClickUp(VideoCellView videoCellView) {
        // The saved index is restored on every release, even when the press did not switch the
        // speed.
        isPlaybackLocked = false;
        getViewModel4().setErrorShown(false);
        switchPlaySpeed(this.pressedCellIndex, false, false);
    }

    @Override
    public void onPause() {
        // The playback listener is removed before super.onPause and set again after
        // super.onResume, so callbacks arrive only while the activity is resumed.
        getViewModel4().getAlbumService().setPlaybackListener(null);
        super.onPause();
        // With sync disabled, playback stops on pause and onResume replays it from the last
        // position.
        if (getViewModel4().isSyncDisabled()) {
            getViewModel4().stopCurrentPlayback(false);
        }
        getViewModel4().setInBackground(true);
    }

    @Override
    public void onPlayByCellular(VideoCellView videoCellView) {
        getViewModel4().allowCellularPlay();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser || isSytaToActive) {
            // The progress share maps onto the current event's duration. For example, progress 25
            // of max 100 on a 60000 ms event shows start + 15000 ms.
            float ratio = (float) progress / seekBar.getMax();
            updatePlaybackTime(getViewModel4().getCurrentEventStartTime() + (long) (ratio * getDurationMillis()));
            scheduleHideControls();
        }
    }

    @Override
    public void onResume() {
        onPlaybackStopped();
        super.onResume();
        if (getViewModel4().isSyncDisabled()) {
            getViewModel4().replayFromLast();
        }
        getViewModel4().setInBackground(false);
        getViewModel4().getAlbumService().setPlaybackListener(this);
        // The auto-hide timer restarts with a full 5000 ms on resume instead of firing from its
        // old schedule.
        if (this.autoHideEnabled && this.handler2 != null && this.hideRunnable != null) {
            this.handler2.removeCallbacks(this.hideRunnable);
            this.handler2.postDelayed(this.hideRunnable, 5000L);
        }
        updateMaskingState(true);
    }

    @Override
    public void onRetryClicked(VideoCellView videoCellView) {
        getViewModel4().replayFromLast();
        refreshViews();
        if (isLandscape() && currentMode == 2) switchViewState(0);
    }

    @Override
    public void onScrollStop(int year, int month) {
        String str = TAG;
        Log.v(str, "onScrollStop # year = " + year + "; month = " + month);
        loadMonthRecords(year, month);
    }

    @Override
    public void onScrolling(int year, int month) {
    }

    @Override
    public void onShowBlueTooth(VideoCellView videoCellView) {

    }

    @Override
    public void onShowLocator(VideoCellView videoCellView, float x1, float y1, float x2, float y2) {

    }

    @Override
    public void onShowNoSdcardLayout(VideoCellView videoCellView) {

    }
    
    @Override
    public void onShowOsd(VideoCellView videoCellView) {
        if (getViewModel4().isFishEyeSupported()) {
            IPCAppBaseConstants.PlayerAllStatus playerAllStatus = getViewModel4().getPlayerStatusLiveData().getValue();
            // The OSD time is shown only on fish-eye devices and only once a positive play time is
            // known.
            if (playerAllStatus != null && playerAllStatus.playTime > 0) {
                String noticeText = TPTimeUtils.getTimeStringWithTimeZone(getString(StringRes.osd_time_format), playerAllStatus.playTime);
                noticeText = noticeText.replace(getResources().getString(StringRes.osd_time_replace_from), getResources().getString(StringRes.osd_time_replace_to));
                videoCellView.setNoticeText(noticeText);
            }
        }
    }

    @Override
    public void onShowWakeUpHelp() {

    }

    @Override
    public void onSingleTouch(VideoCellView videoCellView, int action, int x, int y) {
        TPTextureGLRenderView currentRenderView = getRenderView(videoCellView);
        if (currentRenderView != null && videoCellView != null) {
            // While a long press holds quad speed, single touches are ignored, so neither zoom nor
            // seek runs.
            if (this.isPlaybackLocked) {
                return;
            }
            // When fish-eye is enabled for the view's zoom status, the touch goes to the renderer.
            // Otherwise, actions 0, 1 and 2 start, move and finish a drag seek.
            if (getViewModel4().isFishEyeEnabledForIndex(currentRenderView.getZoomStatus())) {
                currentRenderView.singleTouch(action, x, y);
            } else if (action == 0) {
                this.lastSeekX = (float) x;
                this.seekTouching = true;
                getViewModel4().setSeeking(true);
            } else if (action == 1) {
                // This flag lets onProgressChanged handle the setProgress call below. Without it,
                // that call would be ignored because it does not come from the user.
                this.isSytaToActive = true;
                // Horizontal drag across the cell seeks, twice the dragged share of the cell width
                int delta = videoCellView.getWidth() != 0 ? (int) ((((float) x) - this.lastSeekX) / ((float) videoCellView.getWidth()) * 100.0f * 2.0f) : 0;
                if (delta != 0) {
                    // The anchor moves only when a whole progress point was produced. Smaller
                    // moves therefore add up until they reach one step instead of being lost.
                    this.lastSeekX = (float) x;
                    this.progressSeekBar.setProgress(Math.min(this.progressSeekBar.getProgress() + delta, 100));
                }
            } else if (action == 2) {
                this.finishSeekTouch();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekTouching = true;
        getViewModel4().setSeeking(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        getViewModel4().setSeeking(false);
        // This is the offset inside the current event, in the same units as getDurationMillis. For
        // example, progress 50 of 100 on an 8000 ms event gives 4000.
        long j = (long) ((((float) seekBar.getProgress()) / ((float) seekBar.getMax())) * ((float) getDurationMillis()));
        long eventStartTimestamp = getViewModel4().getCurrentEventStartTime();
        Long value = getViewModel4().getPlaybackPositionLive().getValue();
        // The refresh count rises only when the favorite guide is pending and the target lies
        // before the live playback position.
        if (this.favoriteGuidePending && value != null && j + eventStartTimestamp < value) {
            getViewModel4().increaseRefreshCount();
        }
        // A start time of 0 means there is no current event, so nothing is sought.
        if (eventStartTimestamp != 0) {
            getViewModel4().seekToTime(eventStartTimestamp + j);
        }
    }

    /**
     * Every branch returns false, so the touch still reaches other handlers. Only the down and
     * latest x positions are recorded.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = motionEvent.getX();
            lastX = motionEvent.getX();
            return false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            lastX = motionEvent.getX();
            return false;
        } else if (action != MotionEvent.ACTION_UP) {
            return false;
        } else {
            lastX = motionEvent.getX();
            return false;
        }
    }

    @Override
    public void onTouchUp() {
        finishSeekTouch();
    }

    @Override
    public void onWakeUpClick(VideoCellView videoCellView) {

    }

    @Override
    public void onWakeUpFail() {
    }

    @Override
    public void onFourthActionClick() {
        changeStorageMode(1);
    }

    public String getDeviceTitle() {
        return deviceId;
    }

    public FileListLandscapeDialog findLandscapeDialog() {
        return (FileListLandscapeDialog) getSupportFragmentManager().findFragmentByTag(FileListLandscapeDialog.TAG);
    }

    /**
     * In portrait with timeline support, the center and right layouts are shown one at a time,
     * never together.
     */
    public void setBottomPanelVisible2(boolean z) {
        if (!isLandscape() && getViewModel4().isTimelineSupported()) {
            TPViewUtils.setVisibility(z ? 0 : 8, bottomCenterLayout);
            TPViewUtils.setVisibility(!z ? 0 : 8, bottomRightLayout);
        }
    }

    public void hideControls() {
        this.bottomMaskShown = false;
        if (isLandscape() && findLandscapeDialog() != null) {
            findLandscapeDialog().refreshBackground();
        } else {
            if (controlLayoutShown) {
                animateViewsAlpha(1.0F, 300, 0, bottomLayout);
            }
            animateViewsAlpha(1.0F, 300, 0, findViewById(IdRes.top_bar_layout), findViewById(IdRes.top_bar_divider));
            animateTopBar(false);
        }
    }

    public int getLoadingResId() {
        return DrawableRes.playback_loading;
    }

    public void updateTimeRange() {
        // Month records load only while downloading is off. The bottom panel is shown in the same
        // case.
        if (!isDownloadEnabled) {
            loadMonthRecords(getViewModel4().getCurrentYear(), getViewModel4().getCurrentMonth());
        }
        setBottomPanelVisible(!isDownloadEnabled);
    }

    @Override
    public boolean shouldShowMute() {
        return false;
    }

    @Override
    public boolean shouldShowRecordTime(VideoCellView videoCellView) {
        // Record time shows whenever sync play is off. With sync play on, it shows only in
        // portrait on the secondary cell.
        return !getViewModel4().isSyncPlayEnabled() || !isLandscape() && videoCellView == secondaryVideoCell;
    }

    @Override
    public void onFirstActionClick() {
        switchViewState(0);
    }

    public void syncPlayPosition() {
        // Both the time label and the progress jump to the end of the current event.
        long eventEndTimestamp = getViewModel4().getCurrentEventEndTime();
        updatePlaybackTime(eventEndTimestamp);
        updateProgress(eventEndTimestamp);
    }

    @Override
    public boolean isStatusBarDarkIcon() {
        return shouldFitsSystemWindows();
    }

    public int getEmptyResId() {
        return StringRes.playback_empty_hint;
    }

    public void showControls() {
        if (isLandscape()) {
            TPViewUtils.startAnimation(TPAnimationUtils.getViewInAnimation(this, false), new View[]{fishEyeLayout});
        } else {
            TPViewUtils.startAnimation(TPAnimationUtils.getInFromBottomAnimation(this), new View[]{fishEyeLayout});
        }
        refreshCellLayout();
    }

    public int getPrimaryDisplayMode() {
        return primaryRenderView != null ? primaryRenderView.getDisplayMode() : 0;
    }

    public void refreshCellLayout() {
        DeviceCapabilities deviceInfo = getViewModel4().getDeviceInfo();
        boolean isDoorbellDevice = deviceInfo.isDoorbellDevice();
        TPViewUtils.setVisibility(0, fishEyeLayout);
        // Doorbell devices hide the ceiling, wall and desktop fish modes.
        TPViewUtils.setVisibility((isDoorbellDevice) ? 8 : 0, findViewById(IdRes.fish_mode_ceiling));
        TPViewUtils.setVisibility((isDoorbellDevice) ? 8 : 0, findViewById(IdRes.fish_mode_wall));
        TPViewUtils.setVisibility((isDoorbellDevice) ? 8 : 0, findViewById(IdRes.fish_mode_desktop));
        // Window type -1 means none is set. Doorbells then use tab 1 with no hint, and other
        // devices map the stored install style for this device, channel and account.
        if (getViewModel4().getWindowType() == -1) {
            if (isDoorbellDevice) {
                switchTab(1);
                TPViewUtils.setVisibility(8, findViewById(IdRes.fish_mode_hint));
            } else {
                int installStyle = TPDeviceInfoStorageContext.INSTANCE.getInstallStyle(this, deviceInfo.getDeviceID(), channelId, getViewModel4().getAccountServiceInstance().getAccountId());
                switchTab(getViewModel4().mapSpeedMode(installStyle));
            }
        } else {
            switchTab(getViewModel4().getWindowType());
        }

    }

    @Override
    public void updateLensMaskInfo(VideoCellView videoCellView) {
    }

    public void updateFeatureSpecs(int mode) {
        // The int mode is widened for the float comparison, so the sixth spec's flag is true only
        // for mode 0. The ninth spec follows whether the event is collected.
        applyFeatureSpecs(new FeatureSpec(false, true), new FeatureSpec(false), new FeatureSpec(false), new FeatureSpec(false), new FeatureSpec(false), new FeatureSpec(false, mode == 0.0F), new FeatureSpec(false), new FeatureSpec(false), new FeatureSpec(false, getViewModel4().isEventCollected()), new FeatureSpec(false));
    }

    public int computeChannelIndex(int deviceChannel, boolean isSingleChannel) {
        return DisplayModeUtils.getModeIconRes(deviceChannel, isSingleChannel);
    }
}
