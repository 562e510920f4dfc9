package com.jaltatia.filelistplaybackimpl.base;

import android.graphics.Point;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.callback.PlaybackDataCallback;
import cloudstorage.viewmodel2.CloudStorageViewModel;
import com.jaltatia.datepicker.AbstractDayMessageHandler;
import com.jaltatia.datepicker.TPDatePickerDialog;
import com.jaltatia.filelistplaybackimpl.common.CloudStorageFavoriteTipsDialog;
import com.jaltatia.filelistplaybackimpl.filelist.CloudStorageListMaskingLayout;
import com.jaltatia.filelistplaybackimpl.filelist.cloudstorage.CloudStoragePlaybackActivity;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.share.util.TPShareUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tplibcomm.ui.fish.FishFragment;
import com.jaltatia.tplibcomm.ui.fish.VideoFishEyeLayout;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.uifoundation.dialog.ProgressDialog;
import com.jaltatia.uifoundation.layout.BlurBackgroundMaskingLayout;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import app.databinding.VideoPlaybackBinding;
import pridetor.CloudStoragePlaybackViewModel;
import pridetor.DownloadTaskHolder;
import pridetor.TaskState;
import app.playback.PlaybackSpeedAdapter;
import app.res.DrawableRes;
import res.PlaybackPresenter;
import app.res.StringRes;
import app.utils.CommonHelper;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Base playback screen shared by the cloud-storage file list activities. It wires view model
 * LiveData to the video cells, the title bar, the bottom bars and the download dialog.
 */
public abstract class BasePlaybackListActivity<T extends CloudStoragePlaybackViewModel> extends BaseVMActivity<T, VideoPlaybackBinding> implements View.OnTouchListener, TPDatePickerDialog.OnDateSetListener, VideoFishEyeLayout.OnFishEyeActionListener, FishFragment.ModeListener, PlaybackSpeedAdapter.OnSpeedClickListener, TPDatePickerDialog.OnMonthRecycleViewScrollListener, SeekBar.OnSeekBarChangeListener, VideoCellView.CellCallback, DownloadTaskHolder, PlaybackDataCallback, ProgressDialog.OnCancelClickListener, CloudStorageListMaskingLayout.ServiceListener, BlurBackgroundMaskingLayout.MaskingViewListener {
    public static final String TAG;
    public TPSettingCheckBox bottomBar;
    public TPSettingCheckBox motionCheckBox2;
    public ConstraintLayout bottomPanel;
    public ImageView favoriteIcon;
    public ConstraintLayout calendarLayout;
    public ImageView playIcon;
    public String deviceId;
    public long currentTime;
    public ConstraintLayout bottomPanel2;
    public View emptyView2;
    public View favoriteButtonView;
    public View favoriteGuideAnchorB;
    public CheckedTextView timeTabView;
    public View dateSelectorView;
    public CheckedTextView dateTabView;
    public View downloadBar;
    public TPDatePickerDialog datePickerDialog;
    public RecyclerView fileListRecyclerView;
    public TextView dataUsageTextView;
    public TextView centerTextView;
    public TextView rangeEndText;
    public TextView dateTextView;
    public PlaybackPresenter playbackPresenter;
    public TextView leftSecondLabel;
    public TextView noRecordEndText;
    public TextView durationText;
    public FrameLayout videoContainer;
    public ConstraintLayout bottomLayout;
    public VideoCellView primaryVideoCell;
    public VideoCellView secondaryVideoCell;
    public TPTextureGLRenderView primaryRenderView;
    public TPTextureGLRenderView secondaryRenderView;
    public TitleBar titleBar;
    public View bottomCenterLayout;
    public LinearLayout bottomBar3;
    public boolean favoriteGuidePending = false;
    public boolean cloudDeleteActive = false;
    public boolean isSeeking = false;
    public boolean isChannelPlaying;
    public int landscapeOffset;
    public boolean isSytaToActive;
    public boolean isDownloadEnabled;
    public boolean hasPendingRecord;
    public boolean isMultiChannel;
    public int currentMode;
    public AbstractDayMessageHandler dayMessageHandler;

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        // A final alias of this activity, used by the method-reference lambdas below.
        BasePlaybackListActivity activity = this;
        ((CloudStoragePlaybackViewModel) this.getViewModel4()).getQuickLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enabled) {
                // This observer latches. It acts only while cloudDeleteActive is false, so once a
                // true value arrives, every later value is ignored. The layout switch, offset and
                // month-list request therefore run at most once for this activity. A false value
                // keeps the flag false and hides the two labels.
                if (enabled != null && !BasePlaybackListActivity.this.cloudDeleteActive) {
                    BasePlaybackListActivity.this.cloudDeleteActive = enabled;
                    BasePlaybackListActivity basePlaybackListActivity = BasePlaybackListActivity.this;
                    if (basePlaybackListActivity.cloudDeleteActive) {
                        basePlaybackListActivity.switchTopBarLayout(!((CloudStoragePlaybackViewModel) BasePlaybackListActivity.viewModelForQuickLayout(basePlaybackListActivity)).isSyncDisabled());
                        // The offset is the toolbar height plus a fixed 44. A toolbar height of 56
                        // gives 100. It must be stored before updateLayoutOffsets reads it.
                        BasePlaybackListActivity.this.landscapeOffset = BasePlaybackListActivity.this.getToolbarHeight() + 44;
                        BasePlaybackListActivity.this.updateLayoutOffsets();
                        ((CloudStorageViewModel) BasePlaybackListActivity.viewModelForMonthList(BasePlaybackListActivity.this)).requestMonthList(false);
                    }
                    BasePlaybackListActivity basePlaybackListActivity2 = BasePlaybackListActivity.this;
                    TPViewUtils.setVisibility(basePlaybackListActivity2.cloudDeleteActive ? 0 : 8, new View[]{basePlaybackListActivity2.centerTextView, BasePlaybackListActivity.this.rangeEndText});
                }
            }

        });
        ((CloudStoragePlaybackViewModel) this.getViewModel4()).getSwitchEnabledLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enabled) {
                // Same latch as the quick-live observer, on isSeeking. Unlike that observer, the
                // miniature-month request here runs for every non-null value while the latch is
                // open, including false.
                if (enabled != null && !BasePlaybackListActivity.this.isSeeking) {
                    BasePlaybackListActivity.this.isSeeking = enabled;
                    BasePlaybackListActivity basePlaybackListActivity = BasePlaybackListActivity.this;
                    if (basePlaybackListActivity.isSeeking) {
                        basePlaybackListActivity.switchTopBarLayout(!((CloudStoragePlaybackViewModel) BasePlaybackListActivity.viewModelForSwitchLayout(BasePlaybackListActivity.this)).isSyncDisabled());
                        // The offset is stored only. Layout offsets are not re-applied in this
                        // observer.
                        BasePlaybackListActivity.this.landscapeOffset = BasePlaybackListActivity.this.getToolbarHeight() + 44;
                    }
                    ((CloudStorageViewModel) BasePlaybackListActivity.viewModelForMiniatureMonths(BasePlaybackListActivity.this)).requestTimeMiniatureMonths(false);
                    BasePlaybackListActivity basePlaybackListActivity2 = BasePlaybackListActivity.this;
                    TPViewUtils.setVisibility(basePlaybackListActivity2.isSeeking ? 0 : 8, new View[]{basePlaybackListActivity2.dateTextView, BasePlaybackListActivity.this.leftSecondLabel});
                }
            }

        });
        ((CloudStoragePlaybackViewModel) this.getViewModel4()).getHasUnreadEventLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                // 0 and 8 are View.VISIBLE and View.GONE.
                int visibility = visible != false ? 0 : 8;
                View[] viewArray = new View[2];
                viewArray[0] = BasePlaybackListActivity.this.noRecordEndText;
                viewArray[1] = BasePlaybackListActivity.this.durationText;
                TPViewUtils.setVisibility(visibility, viewArray);
            }
        });
        ((CloudStoragePlaybackViewModel) this.getViewModel4()).getLoadingStateLive().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                // Loading states 0 to 3 each run their own page step. Any other value runs no step
                // but still reaches the masking update below.
                switch (state.intValue()) {
                    case 3: {
                        BasePlaybackListActivity.this.onPageRefresh();
                        BasePlaybackListActivity.this.refreshListState();
                        break;
                    }
                    case 2: {
                        BasePlaybackListActivity.this.refreshActiveList();
                        BasePlaybackListActivity.this.refreshListState();
                        // The selected event is refreshed only when sync is disabled.
                        if (!((CloudStoragePlaybackViewModel) BasePlaybackListActivity.viewModelForSelectedEvent(BasePlaybackListActivity.this)).isSyncDisabled()) break;
                        BasePlaybackListActivity.this.updateSelectedEvent();
                        break;
                    }
                    case 1: {
                        BasePlaybackListActivity.this.onPageBack();
                        BasePlaybackListActivity.this.refreshListState();
                        break;
                    }
                    case 0: {
                        // Seeks to the view model's current time before moving the page forward.
                        // This state skips refreshListState.
                        BasePlaybackListActivity.this.seekPlayback(((CloudStoragePlaybackViewModel) BasePlaybackListActivity.viewModelForSeek(BasePlaybackListActivity.this)).getCurrentTimeMillis());
                        BasePlaybackListActivity.this.onPageForward();
                        break;
                    }
                }
                // Masking is cleared for every state, including values not handled above.
                BasePlaybackListActivity.this.updateMaskingState(false);
            }
        });
        ((CloudStoragePlaybackViewModel) this.getViewModel4()).getPlaybackStatusLive().observe(this, status -> activity.handlePlaybackStatus(status));
        ((CloudStoragePlaybackViewModel) this.getViewModel4()).getMediaCountLive().observe(this, count -> activity.handleMediaCount(count));
        ((CloudStoragePlaybackViewModel) this.getViewModel4()).getMainRenderLive().observe(this, new Observer<TPTextureGLRenderView>() {
            @Override
            public void onChanged(TPTextureGLRenderView renderView) {
                TPLog.d(TAG, "setVideoView:" + renderView);
                BasePlaybackListActivity.this.primaryRenderView = renderView;
                // Privacy cover is set on the render view before it is handed to the cell.
                if (((CloudStoragePlaybackViewModel) BasePlaybackListActivity.viewModelForMainPrivacy(BasePlaybackListActivity.this)).getDeviceInfo().isSupportPrivacyCover()) {
                    BasePlaybackListActivity.this.primaryRenderView.setPrivacy(true);
                }
                BasePlaybackListActivity.this.primaryVideoCell.setVideoView(renderView);
                BasePlaybackListActivity.onVideoViewAttached(BasePlaybackListActivity.this, true);
                BasePlaybackListActivity.refreshVideoCellState(BasePlaybackListActivity.this, true);
                BasePlaybackListActivity.this.onPlayerReadyStub();
            }
        });
        ((CloudStoragePlaybackViewModel) this.getViewModel4()).getSubRenderLive().observe(this, new Observer<TPTextureGLRenderView>() {
            @Override
            public void onChanged(TPTextureGLRenderView renderView) {
                TPLog.d(TAG, "setVideoView:" + renderView);
                // A null sub render view is ignored. The secondary view is taken only while sync
                // play is enabled.
                if (renderView != null && ((CloudStoragePlaybackViewModel) BasePlaybackListActivity.viewModelForSubRender(BasePlaybackListActivity.this)).isSyncPlayEnabled()) {
                    BasePlaybackListActivity.this.secondaryRenderView = renderView;
                    if (((CloudStoragePlaybackViewModel) BasePlaybackListActivity.viewModelForSubPrivacy(BasePlaybackListActivity.this)).getDeviceInfo().isSupportPrivacyCover()) {
                        BasePlaybackListActivity.this.secondaryRenderView.setPrivacy(true);
                    }
                    // The secondary cell may be absent. The render view is still stored and the
                    // attach callbacks still run.
                    if (BasePlaybackListActivity.this.secondaryVideoCell != null) {
                        BasePlaybackListActivity.this.secondaryVideoCell.setVideoView(renderView);
                    }
                    BasePlaybackListActivity.onVideoViewAttached(BasePlaybackListActivity.this, false);
                    BasePlaybackListActivity.refreshVideoCellState(BasePlaybackListActivity.this, false);
                }
            }
        });
        ((CloudStoragePlaybackViewModel) this.getViewModel4()).getPlayerStatusLiveData().observe(this, new Observer<IPCAppBaseConstants.PlayerAllStatus>() {
            @Override
            public void onChanged(IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
                boolean updateSecondary = false;

                // The primary cell always receives the status. The secondary cell gets it only
                // with sync play enabled, the cell present and a playback type other than none.
                BasePlaybackListActivity.this.primaryVideoCell.updateStatusView(false, true, playerAllStatus);
                if (((CloudStoragePlaybackViewModel) BasePlaybackListActivity.viewModelForSubStatus(BasePlaybackListActivity.this)).isSyncPlayEnabled() && BasePlaybackListActivity.this.secondaryVideoCell != null && !((CloudStoragePlaybackViewModel) BasePlaybackListActivity.viewModelForPlaybackType(BasePlaybackListActivity.this)).isPlaybackTypeNone()) {
                    updateSecondary = true;
                }
                if (updateSecondary) {
                    BasePlaybackListActivity.this.secondaryVideoCell.updateStatusView(false, true, playerAllStatus);
                }
                int recordStatus = playerAllStatus.recordStatus;
                int playVolume = playerAllStatus.playVolume;
                TPLog.d(TAG, "channelStatus:" + playerAllStatus.channelStatus);
                BasePlaybackListActivity basePlaybackListActivity = BasePlaybackListActivity.this;
                if (basePlaybackListActivity.isMultiChannel) {
                    int channelStatus = playerAllStatus.channelStatus;
                    // In multi-channel mode the second right title-bar image is enabled only for
                    // channel status 2 or 3.
                    boolean enabled = channelStatus == 3 || channelStatus == 2;
                    TPViewUtils.setEnabled(enabled, basePlaybackListActivity.titleBar.getSecondRightImage());
                }
                // Runs before isChannelPlaying is updated below, so the hook still sees the value
                // from the previous status.
                BasePlaybackListActivity.this.onPlayerStatusChanged(playerAllStatus);
                // Channel status mapping. 0, 4 and 5 apply updateFeatureSpecs and mark the channel
                // not playing. 1 applies applyFeatureSpecs, not playing. 2 applies
                // updateSpecsForZoom, playing. 3 applies applyDefaultSpecs, playing. Any other
                // value leaves isChannelPlaying unchanged.
                int currentChannelStatus = playerAllStatus.channelStatus;
                if (currentChannelStatus != 0) {
                    if (currentChannelStatus != 1) {
                        if (currentChannelStatus != 2) {
                            if (currentChannelStatus != 3) {
                                if (currentChannelStatus == 4 || currentChannelStatus == 5) {
                                    BasePlaybackListActivity.this.updateFeatureSpecs(playVolume);
                                    BasePlaybackListActivity.this.isChannelPlaying = false;
                                    // Only finish reasons 42, 11 and 5 trigger a follow-up action.
                                    // Any other reason just stops at the not-playing state. The
                                    // same dispatch is repeated for status 0.
                                    int finishReason = playerAllStatus.channelFinishReason;
                                    if (finishReason == 42) {
                                        BasePlaybackListActivity.this.syncPlayPosition();
                                    } else if (finishReason == 11) {
                                        BasePlaybackListActivity.this.resumeVideoCells();
                                    } else if (finishReason == 5) {
                                        BasePlaybackListActivity.this.pauseVideoCells();
                                    }
                                }
                            } else {
                                BasePlaybackListActivity.this.applyDefaultSpecs(playVolume);
                                BasePlaybackListActivity.this.isChannelPlaying = true;
                            }
                        } else {
                            BasePlaybackListActivity.this.updateSpecsForZoom(recordStatus, playVolume);
                            BasePlaybackListActivity.this.isChannelPlaying = true;
                        }
                    } else {
                        BasePlaybackListActivity.this.applyFeatureSpecs(playVolume);
                        BasePlaybackListActivity.this.isChannelPlaying = false;
                    }
                } else {
                    BasePlaybackListActivity.this.updateFeatureSpecs(playVolume);
                    BasePlaybackListActivity.this.isChannelPlaying = false;
                    int finishReason = playerAllStatus.channelFinishReason;
                    if (finishReason == 42) {
                        BasePlaybackListActivity.this.syncPlayPosition();
                    } else if (finishReason == 11) {
                        BasePlaybackListActivity.this.resumeVideoCells();
                    } else if (finishReason == 5) {
                        BasePlaybackListActivity.this.pauseVideoCells();
                    }
                }
                // Record status is shown only in landscape with sync play enabled.
                if (BasePlaybackListActivity.this.isLandscape() && ((CloudStoragePlaybackViewModel) BasePlaybackListActivity.viewModelForRecordStatus(BasePlaybackListActivity.this)).isSyncPlayEnabled()) {
                    BasePlaybackListActivity.updateRecordStatus(BasePlaybackListActivity.this, recordStatus, playerAllStatus.recordDuration);
                }
            }
        });
        ((CloudStoragePlaybackViewModel) this.getViewModel4()).getSubPlayerStatusObservable().observe(this, new Observer<IPCAppBaseConstants.PlayerAllStatus>() {
            @Override
            public void onChanged(IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
                if (((CloudStoragePlaybackViewModel) BasePlaybackListActivity.viewModelForSubPlayerStatus(BasePlaybackListActivity.this)).isSyncPlayEnabled() && BasePlaybackListActivity.this.secondaryVideoCell != null) {
                    BasePlaybackListActivity.this.secondaryVideoCell.updateStatusView(false, true, playerAllStatus);
                }
            }
        });
        ((CloudStoragePlaybackViewModel) this.getViewModel4()).getDataReceivedStatus().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean received) {
                // The Boolean value is not read. The usage text is rebuilt from the view model's
                // traffic usage and received speed on every change.
                CommonHelper.setStorageUsageText(BasePlaybackListActivity.this.dataUsageTextView, BasePlaybackListActivity.this, ((CloudStoragePlaybackViewModel) BasePlaybackListActivity.viewModelForDataUsage(BasePlaybackListActivity.this)).getDataTrafficUsage(), ((CloudStoragePlaybackViewModel) BasePlaybackListActivity.viewModelForReceivedSpeed(BasePlaybackListActivity.this)).getDataReceivedSpeed());
            }
        });
        ((CloudStoragePlaybackViewModel) this.getViewModel4()).getEventLive().observe(this, new Observer<CloudStorageEvent>() {
            @Override
            public void onChanged(CloudStorageEvent cloudStorageEvent) {
                int tagRes;
                // Called with null too. Playback starts only for a non-null event.
                BasePlaybackListActivity.this.updateCloudEvent(cloudStorageEvent, false);
                if (cloudStorageEvent != null) {
                    BasePlaybackListActivity.this.playCloudRecord(cloudStorageEvent);
                }
                // Play mode three is tested before five, so three wins if both report true.
                if (((CloudStoragePlaybackViewModel) BasePlaybackListActivity.viewModelForPlayModeThree(BasePlaybackListActivity.this)).isPlayModeThree()) {
                    tagRes = StringRes.bottomBarTagPlayModeThree;
                } else if (((CloudStoragePlaybackViewModel) BasePlaybackListActivity.viewModelForPlayModeFive(BasePlaybackListActivity.this)).isPlayModeFive()) {
                    tagRes = StringRes.bottomBarTagPlayModeFive;
                } else {
                    tagRes = StringRes.bottomBarTagDefault;
                }
                BasePlaybackListActivity.this.bottomBar.setTag(BasePlaybackListActivity.this.getString(tagRes));
            }
        });
        ((CloudStoragePlaybackViewModel) this.getViewModel4()).getSaveCompletedLive().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long time) {
                // The progress bar and the time label are updated with the same time value.
                BasePlaybackListActivity.this.updateProgress(time);
                BasePlaybackListActivity.this.updatePlaybackTime(time);
            }
        });
        ((CloudStoragePlaybackViewModel) this.getViewModel4()).getEventChangedLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean changed) {
                String eventName;
                if (changed.booleanValue()) {
                    if (BasePlaybackListActivity.this.findLandscapeDialog() != null) {
                        BasePlaybackListActivity.this.findLandscapeDialog().dismissAllowingStateLoss();
                    }
                    // Capacity 1 matches the single devId entry.
                    HashMap<String, String> hashMap = new HashMap<String, String>(1);
                    hashMap.put("devId", BasePlaybackListActivity.this.deviceId);
                    // Playback type three is tested before player state five, so it takes
                    // precedence in the tracked event name.
                    if (((CloudStoragePlaybackViewModel) BasePlaybackListActivity.viewModelForTrackTypeThree(BasePlaybackListActivity.this)).isPlaybackTypeThree()) {
                        eventName = BasePlaybackListActivity.this.getString(StringRes.recordEventTypeThree);
                    } else {
                        CloudStoragePlaybackViewModel uploadFileMode = (CloudStoragePlaybackViewModel) BasePlaybackListActivity.viewModelForTrackStateFive(BasePlaybackListActivity.this);
                        if (uploadFileMode.isPlayerStateFive()) {
                            eventName = BasePlaybackListActivity.this.getString(StringRes.recordEventStateFive);
                        } else {
                            eventName = BasePlaybackListActivity.this.getString(StringRes.recordEventDefault);
                        }
                    }
                    DataRecordUtils.instance.trackEntranceClick(eventName, BasePlaybackListActivity.this, hashMap);
                }
            }
        });
        ((CloudStoragePlaybackViewModel) this.getViewModel4()).getRecordCountLive().observe(this, count -> activity.handleRecordCount(count));
        ((CloudStoragePlaybackViewModel) this.getViewModel4()).getFileDeleteResultLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean checked) {
                // A null result leaves the icon and list position untouched.
                if (checked == null) {
                    return;
                }
                if (checked.booleanValue()) {
                    TPViewUtils.setImageSource(BasePlaybackListActivity.this.bottomBar, DrawableRes.bottomBarChecked);
                } else {
                    // The unchecked icon depends on the orientation at the moment the value
                    // changes.
                    TPViewUtils.setImageSource(BasePlaybackListActivity.this.bottomBar, BasePlaybackListActivity.this.isLandscape() ? DrawableRes.bottomBarUncheckedLandscape : DrawableRes.bottomBarUncheckedPortrait);
                }
                if (BasePlaybackListActivity.this.getFileListFragment() != null) {
                    // Scrolls only when the file list fragment exists and a point is found for
                    // currentTime.
                    Point point = ((CloudStoragePlaybackViewModel) BasePlaybackListActivity.viewModelForFavoritePoint(BasePlaybackListActivity.this)).findPointByTime(BasePlaybackListActivity.this.currentTime);
                    if (point != null) {
                        BasePlaybackListActivity.this.getFileListFragment().scrollToPoint(point);
                    }
                }
            }
        });
        ((CloudStoragePlaybackViewModel) this.getViewModel4()).getDownloadHintLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean succeed) {
                if (succeed.booleanValue()) {
                    // The tips dialog is only shown the first time a favorite is added
                    if (SPUtils.getBoolean(BasePlaybackListActivity.this, "cloud_space_add_favorite_succeed", true)) {
                        CloudStorageFavoriteTipsDialog.newInstance().show(BasePlaybackListActivity.this.getSupportFragmentManager(), "add_favorite_succeed");
                        // Written after the dialog is shown, so later successes get the short tip
                        // instead.
                        SPUtils.putBoolean(BasePlaybackListActivity.this, "cloud_space_add_favorite_succeed", false);
                    } else {
                        BasePlaybackListActivity.showFavoriteAddedTip(BasePlaybackListActivity.this);
                    }
                } else {
                    BasePlaybackListActivity.this.showToast2(BasePlaybackListActivity.this.getString(StringRes.addFavoriteFailedTip));
                }
            }
        });
        // Evaluated once, when observers are registered. The guide needs the preference still at
        // its default true, a device that is not isOthers, and favorite support. If any is false
        // here, the two count observers below are never attached.
        boolean showGuide = SPUtils.getBoolean(this, "cloud_space_favorite_remind_guide", true) && !((CloudStoragePlaybackViewModel) this.getViewModel4()).getDeviceInfo().isOthers() && ((CloudStoragePlaybackViewModel) this.getViewModel4()).isFavoriteSupported();
        this.favoriteGuidePending = showGuide;
        if (this.favoriteGuidePending) {
            ((CloudStoragePlaybackViewModel) this.getViewModel4()).getRefreshCountLive().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer count) {
                    BasePlaybackListActivity.checkFavoriteGuide(BasePlaybackListActivity.this, count);
                }
            });
            ((CloudStoragePlaybackViewModel) this.getViewModel4()).getEventsMaxCountLive().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer count) {
                    BasePlaybackListActivity.checkFavoriteGuide(BasePlaybackListActivity.this, count);
                }
            });
        }
        // The download observer is registered only when isMultiChannel is already true at this
        // point. Setting the flag later does not attach it.
        if (this.isMultiChannel) {
            ((CloudStoragePlaybackViewModel) this.getViewModel4()).getDownloadStateLive().observe(this, new Observer<TaskState>() {
                @Override
                public void onChanged(TaskState taskState) {
                    // Checked first, so an ignored state never touches the progress dialog.
                    if (BasePlaybackListActivity.isDownloadStateIgnored(BasePlaybackListActivity.this)) {
                        return;
                    }
                    switch (taskState) {
                        // Any error state dismisses the progress dialog before the tip is shown.
                        // The inner switch picks the message. FAILED falls to the default tip.
                        case SAVE_ERROR:
                        case CONVERT_ERROR:
                        case FAILED: {
                            BasePlaybackListActivity.dismissDownloadProgressDialog(BasePlaybackListActivity.this);
                            int tipRes;
                            switch (taskState) {
                                case SAVE_ERROR: {
                                    tipRes = StringRes.saveErrorTip;
                                    break;
                                }
                                case DOWNLOAD_ERROR: {
                                    tipRes = StringRes.downloadErrorTip;
                                    break;
                                }
                                case CONVERT_ERROR: {
                                    tipRes = StringRes.convertErrorTip;
                                    break;
                                }
                                default: {
                                    tipRes = StringRes.downloadFailedTip;
                                    break;
                                }
                            }
                            String tip = BasePlaybackListActivity.this.getString(tipRes);
                            BasePlaybackListActivity.showDownloadTip(BasePlaybackListActivity.this, tip);
                            break;
                        }
                        case STARTED: {
                            // Each STARTED creates a fresh dialog. Progress is reset to 0 before
                            // it is shown.
                            BasePlaybackListActivity.setDownloadProgressDialog(BasePlaybackListActivity.this, new ProgressDialog(BasePlaybackListActivity.this.getString(StringRes.downloadingTitle), BasePlaybackListActivity.this));
                            BasePlaybackListActivity.getDownloadProgressDialog(BasePlaybackListActivity.this).updateProgressBar(0);
                            BasePlaybackListActivity.getDownloadProgressDialog(BasePlaybackListActivity.this).show(BasePlaybackListActivity.this.getSupportFragmentManager());
                            break;
                        }
                        case DOWNLOADING:
                        case CONVERTING: {
                            // Progress updates are dropped when no dialog exists.
                            if (BasePlaybackListActivity.getDownloadProgressDialog(BasePlaybackListActivity.this) == null) break;
                            // The bar value is read from getRetryCount.
                            BasePlaybackListActivity.getDownloadProgressDialog(BasePlaybackListActivity.this).updateProgressBar(((CloudStoragePlaybackViewModel) BasePlaybackListActivity.viewModelForDownloadProgress(BasePlaybackListActivity.this)).getRetryCount());
                            break;
                        }
                        case FINISHED: {
                            BasePlaybackListActivity.dismissDownloadProgressDialog(BasePlaybackListActivity.this);
                            BasePlaybackListActivity basePlaybackListActivity = BasePlaybackListActivity.this;
                            // The file at the view model's save path is shared only after the
                            // dialog is gone.
                            TPShareUtils.startMP4FileShareActivity(basePlaybackListActivity, "com.melsaro.ipc.fileprovider", ((CloudStoragePlaybackViewModel) BasePlaybackListActivity.viewModelForSharePath(basePlaybackListActivity)).getSavePath());
                            break;
                        }
                        // All other task states just close the progress dialog.
                        default: {
                            BasePlaybackListActivity.dismissDownloadProgressDialog(BasePlaybackListActivity.this);
                            break;
                        }
                    }
                }
            });
        }
        ((CloudStoragePlaybackViewModel) this.getViewModel4()).getPeopleCapturesLive().observe(this, pair -> activity.handlePeopleCaptures(pair));
        ((CloudStoragePlaybackViewModel) this.getViewModel4()).getCloudTagLive().observe(this, list -> activity.handleCloudTags(list));
        ((CloudStoragePlaybackViewModel) this.getViewModel4()).getDownloadHintLive2().observe(this, hint -> activity.handleDownloadHint(hint));
    }

    /**
     * The month is zero-based, as in Calendar.set, so 0 is January and 11 is December. Only year,
     * month and day are set. The other fields keep whatever the returned calendar holds.
     */
    Calendar getCalendarByDate(int year, int month, int day) {
        Calendar calendar = TPTimeUtils.getCalendarInGMTByTimeZone();
        calendar.set(year, month, day);
        return calendar;
    }

    /**
     * Acts only when this is a CloudStoragePlaybackActivity. For a device in the cloud list it
     * requests pet support, and asks for the miniature list only if the device supports time
     * miniatures. Otherwise it requests the pet highlight and always asks for the miniature list.
     */
    public final void refreshCloudTimeline(CloudStorageServiceInfo cloudStorageServiceInfo) {
        if (this instanceof CloudStoragePlaybackActivity) {
            if (!this.isCloudDeviceNotInList()) {
                ((CloudStorageViewModel) this.getViewModel4()).requestDevPetSupport();
                if (((CloudStoragePlaybackViewModel) this.getViewModel4()).getDeviceInfo().isSupportTimeMiniature()) {
                    ((CloudStorageViewModel) this.getViewModel4()).requestTimeMiniatureList();
                }
            } else {
                ((CloudStorageViewModel) this.getViewModel4()).requestPetHighlight();
                ((CloudStorageViewModel) this.getViewModel4()).requestTimeMiniatureList();
            }
        }
    }

}
