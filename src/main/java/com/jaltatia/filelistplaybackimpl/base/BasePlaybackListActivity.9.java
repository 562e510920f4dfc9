package com.jaltatia.filelistplaybackimpl.base;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.PlaybackSpeedAdapter;
import com.jaltatia.datepicker.TPDatePickerDialog;
import com.jaltatia.filelistplaybackimpl.filelist.CloudStorageListMaskingLayout;
import com.jaltatia.filelistplaybackimpl.filelist.FileListFragment;
import com.jaltatia.filelistplaybackimpl.filelist.FileListLandscapeDialog;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tplibcomm.ui.fish.FishFragment;
import com.jaltatia.tplibcomm.ui.fish.VideoFishEyeLayout;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.uifoundation.dialog.ProgressDialog;
import com.jaltatia.uifoundation.layout.BlurBackgroundMaskingLayout;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.util.TPViewUtils;

import res.R;

import pridetor.DownloadTaskHolder;
import pridetor.CloudStoragePlaybackViewModel;
import java.util.HashMap;

import app.databinding.VideoPlaybackBinding;
import app.playback.callback.PlaybackDataCallback;
import app.guide.GuideHelper;
import app.track.TrackProxy;
import app.utils.DisplayModeUtils;

/**
 * Base screen for cloud-storage playback with a file list; it serves as the listener for its own
 * controls, and subclasses supply switchPlaybackMode, which onClick calls with 1 for the
 * time-display buttons and 2 for the time-display images.
 */
public abstract class BasePlaybackListActivity<T extends CloudStoragePlaybackViewModel> extends BaseVMActivity<T, VideoPlaybackBinding> implements View.OnTouchListener, TPDatePickerDialog.OnDateSetListener, TPDatePickerDialog.OnMonthRecycleViewScrollListener, VideoFishEyeLayout.OnFishEyeActionListener, FishFragment.ModeListener,
        CloudStorageListMaskingLayout.ServiceListener, BlurBackgroundMaskingLayout.MaskingViewListener, ProgressDialog.OnCancelClickListener, SeekBar.OnSeekBarChangeListener, VideoCellView.CellCallback, DownloadTaskHolder, PlaybackDataCallback, PlaybackSpeedAdapter.OnSpeedClickListener {
    public static final String TAG = BasePlaybackListActivity.class.getSimpleName();
    public RelativeLayout fishEyeContainerLayout;
    public TPSettingCheckBox bottomBar;
    public ImageView backImageView;
    public ConstraintLayout bottomLayout;
    public int channelId;
    public Button actionButton;
    public String deviceId;
    public long currentTime;
    public View emptyView;
    public long baseTimeMillis;
    public View emptyView2;
    public View favoriteGuideAnchorB;
    public TPDatePickerDialog datePickerDialog;
    public TextView currentTimeLabel;
    public View contentView;
    public RecyclerView fileRecyclerView;
    public int portraitOffset;
    public ImageView cloudStorageIcon;
    public TextView durationText;
    public LinearLayout datePickerContainer;
    public boolean isFishEyeHidden = false;
    public boolean isSeeking = false;
    public boolean isPlaybackLocked;
    public int landscapeOffset;
    public boolean isRecordEnabled;
    public boolean autoHideEnabled;
    public int currentMode;

    /*
     * Sets the player status for the given mode and reloads the file list fragment.
     */
    public final void showFileListByMode(int mode) {
        // Mode 0 always shows the date picker; modes 3 and 5 show it only while record sync is on
        // (0 is View.VISIBLE, 8 is View.GONE). Any other nonzero mode leaves the player status and
        // picker as they were but still rebuilds the list below.
        if (mode != 0) {

            if (mode == 3 || mode == 5)
            {
                if (mode == 3) {
                    ((CloudStoragePlaybackViewModel) getViewModel()).setPlayerStatus(3);
                    TPViewUtils.setVisibility(((CloudStoragePlaybackViewModel) getViewModel()).isRecordSyncEnabled() ? 0 : 8, this.datePickerContainer);
                }
                else if (mode == 5)
                {
                    ((CloudStoragePlaybackViewModel) getViewModel()).setPlayerStatus(5);
                    TPViewUtils.setVisibility(((CloudStoragePlaybackViewModel) getViewModel()).isRecordSyncEnabled() ? 0 : 8, this.datePickerContainer);

                }
            }
        } else {
            ((CloudStoragePlaybackViewModel) getViewModel()).setPlayerStatus(0);
            this.datePickerContainer.setVisibility(0);
        }
        int resId = R.id.playback_container;
        // The new list is built from the view model's current time, so it opens at the moment
        // being played; it is registered under FileListFragment.TAG, the same tag
        // getFileListFragment passes.
        getSupportFragmentManager().j().s(resId, FileListFragment.newInstance(false, 0, ((CloudStoragePlaybackViewModel) getViewModel()).getCurrentTimeMillis()), FileListFragment.TAG).j();
        getSupportFragmentManager().V();
        // Runs after the list is rebuilt so the selection refers to the new fragment.
        refreshEventSelection();
    }

    public String getErrorMessage(int mode) {
        return DisplayModeUtils.getModeName(this, mode);
    }

    /*
     * Routes clicks on the playback, file list and cloud storage controls.
     */
    @Override
    public void onClick(View view) {
        // Every click is tracked before dispatch, including ones that end up doing nothing.
        TrackProxy.INSTANCE.trackClick(view);
        int viewId = view.getId();
        if (viewId == R.id.video_play_pause_btn) {
            ((CloudStoragePlaybackViewModel) getViewModel()).onPlayPauseClick();
        } else if (viewId == R.id.video_play_pause_btn_landscape || viewId == R.id.video_play_pause_btn_vertical) {
            ((CloudStoragePlaybackViewModel) getViewModel()).onSidePlayPauseClick();
        } else if (viewId == R.id.video_play_single_btn_vertical || viewId == R.id.video_play_single_btn_landscape) {
            ((CloudStoragePlaybackViewModel) getViewModel()).onSinglePlayClick();
        } else if (viewId == R.id.video_play_keyframe_btn) {
            switchViewState(2);
        } else if (viewId == R.id.play_mode_btn) {
            // Toggles between mode 10 and mode 0 depending on whether dual stitching full mode is
            // active.
            onModeChanged(!isDualStitchingFullMode() ? 10 : 0);
        } else if (viewId == R.id.screen_switch_btn) {
            // Rotates to the other orientation: 1 is portrait and 0 is landscape in ActivityInfo
            // terms.
            setRequestedOrientation(isLandscape() ? 1 : 0);
        } else if (viewId == R.id.video_backward_btn_landscape) {
            // Seeking backward is ignored while playback is locked.
            if (!isPlaybackLocked) {
                ((CloudStoragePlaybackViewModel) getViewModel()).seekBackwardLandscape();
            }
        } else if (viewId == R.id.video_backward_btn_vertical) {
            if (!isPlaybackLocked) {
                ((CloudStoragePlaybackViewModel) getViewModel()).seekBackwardVertical();
            }
        } else if (viewId == R.id.lock_screen_btn_vertical) {
            ((CloudStoragePlaybackViewModel) getViewModel()).toggleScreenLock();
        }
        else if (viewId == R.id.cloud_time_display_btn)
        {
            updateTimeRange();
        }else if (viewId == R.id.device_controller_btn
           ||viewId == R.id.two_way_btn) {
            ((CloudStoragePlaybackViewModel) getViewModel()).getDeviceSettingService().jumpToDeviceSetting(this, 0);
        } else if (viewId == R.id.tab_option_btn) {
            // States 3 and 4 swap with each other. State 1 returns to 0; any other state is first
            // reset to 0 and then moved to 1.
            switch (this.currentMode) {
                case 3:
                    switchViewState(4);
                    break;
                case 4:
                    switchViewState(3);
                    break;
                default:
                    if (this.currentMode != 1) {
                        switchViewState(0);
                        switchViewState(1);
                        break;
                    } else {
                        switchViewState(0);
                        break;
                    }
            }
        } else if (viewId == R.id.file_list_date_btn) {
            // From state 4 the date button steps back to 3; from every other state it goes to 0.
            int i = this.currentMode;
            if (i == 4) {
                switchViewState(3);
            } else {
                switchViewState(0);
            }
        } else if (viewId == R.id.back_btn) {
            // In landscape, back only rotates to portrait; the activity is left only from
            // portrait.
            if (isLandscape()) {
                setRequestedOrientation(1);
            } else {
                onBackPressed();
            }
        } else if (viewId == R.id.base_cloudstorage_cancel_btn) {
            animateOutPanel();
            updateCloudEvent(null, false);
            // The selected time is cleared after the event, so nothing points at the dismissed
            // entry.
            this.currentTime = 0L;
        } else if (viewId == R.id.hamburger_btn_vertical) {
            FileListLandscapeDialog.newInstance().show(getSupportFragmentManager(), FileListLandscapeDialog.TAG);
        } else if (viewId != R.id.cloud_time_display_btn_landscape && viewId != R.id.cloud_time_display_btn_vertical) {
            if (viewId != R.id.cloud_time_display_img_landscape && viewId != R.id.cloud_time_display_img_vertical) {
                if (viewId == R.id.full_screen_btn) {
                    int i2 = this.currentMode;

                    // Full screen, half screen and detect all leave the scaled states first: 3
                    // goes to 0, 4 goes through 0 to 1, and other states are left alone.
                    if (i2 == 3) {
                        switchViewState(0);
                    }
                    else if(i2 == 4){
                        switchViewState(0);
                        switchViewState(1);
                    }
                    applyRecordToggle(true);
                    refreshPlaybackLayout();
                } else if (viewId == R.id.half_screen_btn) {
                    int i3 = this.currentMode;
                    if (i3 == 3)
                    {
                        switchViewState(0);
                    }
                    else if(i3 == 4){
                        switchViewState(0);
                        switchViewState(1);
                    }
                    updateTimeRange();
                } else if (viewId == R.id.tab_detect_btn) {
                    int i4 = this.currentMode;
                    if (i4 == 3)
                    {
                        switchViewState(0);
                    }
                    else if(i4 == 4){
                        switchViewState(0);
                        switchViewState(1);
                    }
                    applyRecordToggle(false);
                    refreshPlaybackLayout();
                } else if (viewId == R.id.download_btn) {
                    // When tips are shown, the click ends here and no service page opens.
                    if (!((CloudStoragePlaybackViewModel) getViewModel()).getServiceRouter().checkAndShowTips(this, this.deviceId, getSupportFragmentManager())) {
                        ((CloudStoragePlaybackViewModel) getViewModel()).getServiceRouter().openServicePage(this, this.deviceId, this.channelId);
                        if (this.isRecordEnabled) {
                            DataRecordUtils.instance.trackEntranceClick(getString(R.string.common_bottom), this, new HashMap<>());
                        }
                    } else {
                        return;
                    }
                } else if (viewId == R.id.fish_eye_collapse_btn) {
                    // The flag is set before the offsets are recomputed, so they reflect the
                    // hidden container.
                    TPViewUtils.setVisibility(8, this.fishEyeContainerLayout);
                    this.isFishEyeHidden = true;
                    updateLayoutOffsets();
                } else if (viewId == R.id.breathing_light_btn) {
                    if (!this.autoHideEnabled) {
                        ((CloudStoragePlaybackViewModel) getViewModel()).getDeviceSettingService().jumpToIntroPage(this);
                    } else {
                        ((CloudStoragePlaybackViewModel) getViewModel()).getDeviceSettingService().jumpToSettingPage(this, 0);
                    }
                } else if (viewId == R.id.siren_btn) {
                    // Unlike the breathing light, the siren button acts only in landscape.
                    if (isLandscape()) {
                        if (!this.autoHideEnabled) {
                            ((CloudStoragePlaybackViewModel) getViewModel()).getDeviceSettingService().jumpToIntroPage(this);
                        } else {
                            ((CloudStoragePlaybackViewModel) getViewModel()).getDeviceSettingService().jumpToSettingPage(this, 0);
                        }
                    }
                } else if (viewId == R.id.list_item_txt) {
                    // This and the next three list handlers act only in portrait and only on
                    // CheckedTextView views; other clicks on these ids are dropped.
                    if (!isLandscape() && view instanceof CheckedTextView) {
                        CheckedTextView ctv = (CheckedTextView) view;
                        onCheckedItemChanged(ctv);
                    }
                } else if (viewId == R.id.list_item_txt_select) {
                    if (!isLandscape() && view instanceof CheckedTextView) {
                        CheckedTextView ctv = (CheckedTextView) view;
                        onCheckedItemSelected(ctv);
                    }
                } else if (viewId == R.id.playback_setting_item) {
                    if (!isLandscape() && view instanceof CheckedTextView) {
                        CheckedTextView ctv = (CheckedTextView) view;
                        onCheckedTextViewClick(ctv);
                    }
                } else if (viewId == R.id.playback_rate_item) {
                    if (!isLandscape() && view instanceof CheckedTextView) {
                        CheckedTextView ctv = (CheckedTextView) view;
                        onCheckedTextClick(ctv);
                    }
                } else if (viewId == R.id.reset_speed_btn) {
                    ((CloudStoragePlaybackViewModel) getViewModel()).playFromTime(getCurrentTime());
                } else if (viewId == R.id.bottom_video_play_single_btn) {
                    onBottomPlayClick();
                } else if (viewId == R.id.show_file_btn) {
                    showFileListPanel();
                } else if (viewId == R.id.limit_tips_btn) {
                    showCloudLimitTips();
                } else if (viewId == R.id.iv_full_screen) {
                    this.emptyView.setVisibility(8);
                } else if (viewId == R.id.tv_collected) {
                    GuideHelper.hideGuide(this, "cloud_space_favorite_remind_guide", this.emptyView2, this.favoriteGuideAnchorB);
                } else if (viewId == R.id.cloud_scale_btn)
                {

                    // The scale button toggles between state 3 and state 0.
                    if(currentMode!=3)
                    {
                        switchViewState(3);
                    }
                    else{
                        switchViewState(0);
                    }

                } else if (viewId == R.id.bottom_ok_btn) {
                    saveCloudRuleCloseTime();
                    TPViewUtils.setVisibility(8, this.bottomLayout);
                } else if (viewId == R.id.change_btn) {
                    CloudStorageServiceInfo service = ((CloudStoragePlaybackViewModel) getViewModel()).getCloudStorageService().getServiceInfo(this.deviceId, this.channelId);
                    // Without service info for this device and channel, the click does nothing.
                    if (service != null) {
                        ((CloudStoragePlaybackViewModel) getViewModel()).getCloudStorageService().openServiceDetail(this, this.deviceId, this.channelId, service);
                    }
                } else if (viewId == R.id.try_again_btn) {
                    if (((CloudStoragePlaybackViewModel) getViewModel()).isFeedbackTrackEnabled()) {
                        DataRecordUtils.instance.trackActivityAction(getString(R.string.play_ab_action_play_new_hint), getString(R.string.play_ab_action_cloud_problem_feedback_clk), this, new HashMap<>());
                    }
                    resetLoadingState();
                } else if (viewId == R.id.two_level_motion_detection_setting_button) {
                    // Primary detection takes precedence over secondary; with neither, nothing
                    // opens.
                    if (((CloudStoragePlaybackViewModel) getViewModel()).isPrimaryDetection()) {
                        openDetectionSetting(23);
                    } else if (((CloudStoragePlaybackViewModel) getViewModel()).isSecondaryDetection()) {
                        openDetectionSetting(33);
                    }
                } else if (viewId == R.id.file_list_btn || viewId == R.id.file_list_btn_landscape) {
                    ((CloudStoragePlaybackViewModel) getViewModel()).toggleFileList(enable -> BasePlaybackListActivity.this.onFileListStateChanged(enable));
                }
            } else {
                dismissLandscapeDialog();
                switchPlaybackMode(2);
            }
        } else {
            // The time-display buttons also hide the bottom layout, which the image variants leave
            // as is.
            dismissLandscapeDialog();
            switchPlaybackMode(1);
            TPViewUtils.setVisibility(8, this.bottomLayout);
        }
        int viewId2 = view.getId();
        // Only play, pause, single-play and mode clicks restart the auto-hide of the controls.
        if (viewId2 == R.id.video_play_pause_btn || viewId2 == R.id.video_play_pause_btn_landscape || viewId2 == R.id.video_play_pause_btn_vertical || viewId2 == R.id.video_play_single_btn_vertical || viewId2 == R.id.video_play_single_btn_landscape || viewId2 == R.id.play_mode_btn) {
            scheduleHideControls();
        }
    }

    /**
     * Landscape routes paging to the landscape dialog, portrait to the list fragment; with neither
     * present the call does nothing.
     */
    public void onPageBack() {
        if (isLandscape()) {
            if (findLandscapeDialog() != null) {
                findLandscapeDialog().onPreviousPage();
            }
        } else if (getFileListFragment() != null) {
            getFileListFragment().showContentState();
        }
    }

    public FileListFragment getFileListFragment() {
        // Returns null when no list fragment has been registered under this tag.
        FileListFragment f = (FileListFragment) getSupportFragmentManager().Z(FileListFragment.TAG);
        return f;
    }

    public void onPageForward() {
        if (isLandscape()) {
            if (findLandscapeDialog() != null) {
                findLandscapeDialog().onNextPage();
            }
        } else if (getFileListFragment() != null) {
            getFileListFragment().showLoadingState();
        }
    }

    public ViewProducer getViewProducer() {
        // This base class supplies no producer.
        return null;
    }

    public void onPageRefresh() {
        if (isLandscape()) {
            if (findLandscapeDialog() != null) {
                findLandscapeDialog().onRefreshClick();
            }
        } else if (getFileListFragment() != null) {
            getFileListFragment().showEmptyState();
        }
    }

    /**
     * Returns the base time, not currentTime, which the cancel button resets to 0.
     */
    public long getPlaybackTime() {
        return this.baseTimeMillis;
    }

    public void showFileListPanel() {
        // Under primary detection the panel is never shown.
        if (((CloudStoragePlaybackViewModel) getViewModel()).isPrimaryDetection()) {
            return;
        }

        showFileListByMode(3);
    }

    public abstract void switchPlaybackMode(int mode);

}
