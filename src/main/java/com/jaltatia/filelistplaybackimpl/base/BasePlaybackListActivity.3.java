package com.jaltatia.filelistplaybackimpl.base;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import app.playback.PlaybackSpeedAdapter;
import com.jaltatia.datepicker.TPDatePickerDialog;
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext;
import com.jaltatia.filelistplaybackimpl.bean.WeldaLorEventType;
import com.jaltatia.filelistplaybackimpl.filelist.CloudStorageListMaskingLayout;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tplibcomm.ui.fish.FishFragment;
import com.jaltatia.tplibcomm.ui.fish.FishTopMountedFragment;
import com.jaltatia.tplibcomm.ui.fish.FishWallMountedFragment;
import com.jaltatia.tplibcomm.ui.fish.VideoFishEyeLayout;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.tplibcomm.ui.view.VideoScaleModeButton;
import com.jaltatia.tpplayexport.bean.FeatureSpec;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.uifoundation.animation.TPAnimationUtils;
import com.jaltatia.uifoundation.dialog.ProgressDialog;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.layout.BlurBackgroundMaskingLayout;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import app.playback.callback.PlaybackDataCallback;
import app.res.ColorRes;
import app.res.DrawableRes;
import res.IdRes;
import app.res.StringRes;

import device2.DeviceCapabilities;
import pridetor.CloudStoragePlaybackViewModel;
import pridetor.DownloadTaskHolder;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.utils.CommonHelper;
import app.utils.DisplayModeUtils;

import app.databinding.VideoPlaybackBinding;

/**
 * This is the base screen for playback with a file list. viewState takes the values 0 to 4 and is
 * changed only through changeViewState.
 */
public abstract class BasePlaybackListActivity<T extends CloudStoragePlaybackViewModel> extends BaseVMActivity<T, VideoPlaybackBinding>
        implements View.OnTouchListener, TPDatePickerDialog.OnDateSetListener, VideoFishEyeLayout.OnFishEyeActionListener,
        FishFragment.ModeListener, PlaybackSpeedAdapter.OnSpeedClickListener, TPDatePickerDialog.OnMonthRecycleViewScrollListener,
        SeekBar.OnSeekBarChangeListener, VideoCellView.CellCallback, DownloadTaskHolder, PlaybackDataCallback,
        ProgressDialog.OnCancelClickListener, CloudStorageListMaskingLayout.ServiceListener,
        BlurBackgroundMaskingLayout.MaskingViewListener {
    public TPSettingCheckBox recordCheckBox;
    public TPSettingCheckBox nextFrameCheckBox;
    public ConstraintLayout bannerLayout;
    public TPSettingCheckBox previousFrameCheckBox;
    public RelativeLayout cloudTipLayout;
    public TPSettingCheckBox soundCheckBox;
    public VideoFishEyeLayout fishEyeLayout;
    public TPSettingCheckBox extraCheckBox;
    public ImageView snapshotImage;
    public ImageView speedImage;
    public ImageView menuImage;
    public ImageView displayModeImage;
    public ImageView switchImage;
    public int channelId;
    public TextView displayModeText;
    public String cloudDeviceId;
    public TextView switchText;
    public VideoScaleModeButton scaleModeButton;
    public long currentTime;
    public View bottomView;
    public ConstraintLayout contentLayout;
    public CloudStorageListMaskingLayout maskingLayout;
    public ViewGroup displayModeLayout;
    public ViewGroup switchLayout;
    public View fileListLayout;
    public PlaybackSpeedAdapter speedAdapter;
    public TextView titleText;
    public TextView dateText;
    public TextView tipText;
    public View fileListContainer;
    public VideoCellView mainCellView;
    public VideoCellView secondCellView;
    public TPTextureGLRenderView mainRenderView;
    public TPTextureGLRenderView secondRenderView;
    public TitleBar titleBar;
    public TPSettingCheckBox playCheckBox;
    public LinearLayout bottomBar;
    public boolean isFromShare = false;
    public boolean isInitialized = false;
    public boolean isMute;
    public List<View> controlViews;
    public List<View> portraitViews;
    public List<View> hiddenViews;
    public int viewState;

    /**
     * The base height of 44 grows by 68 when a timeline is shown, so 112 with a timeline and 44
     * without.
     */
    public int getToolbarHeight() {
        int height;
        if (getMViewModel().isTimelineSupported()) {
            height = 68;
        } else {
            height = 0;
        }
        height += 44;
        return height;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    /**
     * This is a single confirm button with id 2. Its clicks go to onTipsDialogClicked.
     */
    public final void showTipsDialog(String message) {
        TipsDialog.newInstance(message, null, false, false).addButton(2, getString(StringRes.common_confirm))
                .setOnClickListener((which, dialog) -> onTipsDialogClicked(which, dialog))
                .show(getSupportFragmentManager());
    }

    @Override
    public boolean isPlaybackEnabled() {
        return getMViewModel().isPlaybackEnabled();
    }

    /**
     * A negative current time is passed through unchanged rather than offset. For example, start
     * 1000 and current 4000 give 3000.
     */
    public long getPlaybackElapsedTime() {
        long startTime = getMViewModel().getPlaybackStartTime();
        long playTime = getMViewModel().getPlaybackCurrentTime();
        return playTime >= 0L ? playTime - startTime : playTime;
    }

    /**
     * While the play status is locked, the displayed status is left as is.
     */
    public void updatePlayStatusIfNeeded() {
        if (getMViewModel().isPlayStatusLocked()) {
            return;
        }
        updatePlayStatus(5);
    }

    @Override
    public void onTopMountedSelected() {
        changeFishEyeInstallMode(0);
    }

    /**
     * Install mode 0 maps to the top-mounted fragment, and 1 and 2 share the wall-mounted one. Any
     * other mode yields null. This must match createFishFragment and onDisplayModeChanged.
     */
    public String getFishFragmentTag(int installMode) {
        if (installMode != 0) {
            if (installMode != 1 && installMode != 2) {
                return null;
            }
            return FishWallMountedFragment.TAG;
        }
        return FishTopMountedFragment.TAG;
    }

    public int getPageTitle() {
        return StringRes.playback_title;
    }

    // Switches between the view states 0..4, undoing the layout of the current state first
    public void changeViewState(int state) {
        if (state != 0) {
            if (state != 1) {
                if (state != 2) {
                    if (state != 3) {
                        if (state == 4) {
                            // Going to state 4 passes through state 3 while the file list layout
                            // is toggled. That way updateControlViewsVisibility sees a state that
                            // counts as visible in landscape.
                            this.viewState = 3;
                            toggleFileListLayout();
                            updateControlViewsVisibility();
                            if (!isLandscape()) {
                                showPortraitFileList(true);
                            }
                        }
                    } else {
                        // Leaving 4 for 3 toggles the file list layout back closed before the
                        // portrait list is shown.
                        if (this.viewState == 4) {
                            this.viewState = 3;
                            toggleFileListLayout();
                            updateControlViewsVisibility();
                        }
                        if (!isLandscape()) {
                            this.viewState = 3;
                            showPortraitFileList(true);
                        }
                    }
                } else {
                    // In landscape with the file list container not GONE, the control views are
                    // refreshed as in state 0 before the fish-eye layout appears.
                    if (isLandscape() && fileListContainer.getVisibility() != 8) {
                        this.viewState = 0;
                        updateControlViewsVisibility();
                    }
                    showFishEyeLayout();
                }
            } else {
                this.viewState = 0;
                toggleFileListLayout();
                updateControlViewsVisibility();
            }
        } else {
            // Entering state 0 first undoes the layout of the state being left. Each branch sets a
            // temporary state so the visibility helpers it calls read the right value.
            int current = this.viewState;
            if (current == 1) {
                this.viewState = 0;
                toggleFileListLayout();
                updateControlViewsVisibility();
            } else if (current == 2) {
                if (isLandscape() && fileListContainer.getVisibility() == 8) {
                    this.viewState = 0;
                    updateControlViewsVisibility();
                }
                hideFishEyeLayout();
            } else if (current == 3) {
                if (!isLandscape()) {
                    this.viewState = 0;
                    showPortraitFileList(false);
                }
            } else if (current == 4 && !isLandscape()) {
                this.viewState = 0;
                toggleFileListLayout();
                updateControlViewsVisibility();
                showPortraitFileList(false);
            }
        }
        // Whatever temporary values were set above, the requested state is always the one kept.
        this.viewState = state;
    }

    /**
     * A cell that is neither the main nor the second window has no render view.
     */
    public TPTextureGLRenderView getRenderView(VideoCellView view) {
        if (view == mainCellView) {
            return mainRenderView;
        }
        if (view == secondCellView) {
            return secondRenderView;
        }
        return null;
    }

    public boolean shouldShowFileList() {
        return true;
    }

    /**
     * The detection type is passed in the bundle under "setting_detection_type".
     */
    public final void goToDetectionSetting(int detectionType) {
        Bundle bundle = new Bundle();
        bundle.putInt("setting_detection_type", detectionType);
        getMViewModel().getSettingContext().startSettingActivity(this, getMViewModel().getDeviceInfo().getDeviceID(), 0,
                15, channelId, bundle);
    }

    public final boolean isPortraitFeatureAvailable() {
        return !isLandscape() && getMViewModel().isPortraitFeatureSupported();
    }

    public void updateControlViewsVisibility() {
        View[] views = toViewArray(controlViews);
        int length = views.length;
        int visibility = 0;
        int update;
        if (length > 0) {
            int state = this.viewState;
            // Control views change only in state 0 or 3, or in portrait. In other landscape states
            // they keep their current visibility.
            if (state == 0 || state == 3 || !isLandscape()) {
                update = 1;
            } else {
                update = 0;
            }
        } else {
            update = 0;
        }
        if (update != 0) {
            TPViewUtils.setVisibility(shouldHideControlViews() ? 8 : visibility, views);
        }
        // Subclasses are notified even when no visibility was changed.
        onControlViewsUpdated();
    }

    public void updateFeatureSpecs(int recordState, int volume) {
        boolean previewMode = isPreviewMode();
        PlaybackSpeedAdapter adapter = this.speedAdapter;
        // Sound is enabled when there is no speed adapter yet, or when the speed is changeable and
        // not locked. The && binds before the ||.
        boolean soundEnabled = adapter == null || adapter.isSpeedChangeable() && !getMViewModel().isSpeedLocked();
        FeatureSpec spec = new FeatureSpec(true, true);
        FeatureSpec spec1 = new FeatureSpec(!previewMode);
        FeatureSpec spec2 = new FeatureSpec(!previewMode, recordState == 1);
        FeatureSpec spec3 = new FeatureSpec(true);
        FeatureSpec spec4 = new FeatureSpec(true);
        float volumeValue = volume;
        updateFeatureViews(spec, spec1, spec2, spec3, spec4, new FeatureSpec(soundEnabled, volumeValue == 0.0F),
                new FeatureSpec(true), new FeatureSpec(true),
                new FeatureSpec(true, getMViewModel().isExtraButtonChecked()), new FeatureSpec(true));
        // Mute is taken from the same zero-volume test that sets the sound button's checked state.
        isMute = volumeValue == 0.0F;
    }

    @Override
    public void onWindowSelected(int index) {
        selectWindow(index, false, true);
    }

    /**
     * Null views are skipped. Common views go to controlViews, others to portraitViews, each
     * toggled by its own visibility update.
     */
    public void addControlViews(boolean common, View... views) {
        List<View> list = common ? controlViews : portraitViews;
        for (View view : views) {
            if (view != null) {
                list.add(view);
            }
        }
    }

    /**
     * The out-animation is started before the layout is set GONE. Passing -1 clears the fish-eye
     * mode selection.
     */
    public void hideFishEyeLayout() {
        if (isLandscape()) {
            TPViewUtils.startAnimation(TPAnimationUtils.getViewOutAnimation(this, true), fishEyeLayout);
        } else {
            TPViewUtils.startAnimation(TPAnimationUtils.getOutFromBottomAnimation(this), fishEyeLayout);
        }
        TPViewUtils.setVisibility(8, fishEyeLayout);
        updateFishEyeModeSelection(-1);
    }

    public void updatePlayingTime(long time) {
        if (isLandscape()) {
            if (getLandscapeFileListDialog() != null) {
                getLandscapeFileListDialog().updatePlayingTime(time);
            }
        } else if (getFileListFragment() != null) {
            getFileListFragment().updatePlayingTime(time);
        }
    }

    /**
     * This does nothing in landscape. Views in hiddenViews stay GONE even when the portrait views
     * are shown, so they are hidden after the group is made visible.
     */
    public void updatePortraitViewsVisibility() {
        if (isLandscape()) {
            return;
        }
        View[] views = toViewArray(portraitViews);
        VideoCellView cellView = this.mainCellView;
        IPCAppBaseConstants.PlayerAllStatus status =
                (IPCAppBaseConstants.PlayerAllStatus) getMViewModel().getPlayerStatusLiveData().getValue();
        if (views.length > 0) {
            if (shouldHidePortraitViews()) {
                TPViewUtils.setVisibility(8, views);
                if (cellView != null && status != null && getMViewModel().isSingleWindow()) {
                    cellView.updateStatusView(false, status);
                }
                titleBar.setBackgroundColor(ContextCompat.getColor(this, ColorRes.title_bar_dark));
            } else {
                TPViewUtils.setVisibility(0, views);
                if (getMViewModel().isDoorbellDevice()) {
                    // Doorbells never show the frame-step buttons in portrait.
                    TPViewUtils.setVisibility(8, previousFrameCheckBox, nextFrameCheckBox);
                }
                if (cellView != null && status != null && getMViewModel().isSingleWindow()) {
                    cellView.updateStatusView(true, status);
                }
                Iterator<View> iterator = hiddenViews.iterator();
                while (iterator.hasNext()) {
                    TPViewUtils.setVisibility(8, iterator.next());
                }
                titleBar.setBackground(ContextCompat.getDrawable(this, DrawableRes.title_bar_background));
            }
        }
    }

    /**
     * Like updateFeatureSpecs, but record and sound are always disabled. Sound still shows as
     * checked when the volume is 0.
     */
    public void disableFeatureSpecs(int volume) {
        updateFeatureViews(new FeatureSpec(true), new FeatureSpec(!isPreviewMode()), new FeatureSpec(false),
                new FeatureSpec(true), new FeatureSpec(true), new FeatureSpec(false, volume == 0.0F),
                new FeatureSpec(true), new FeatureSpec(true),
                new FeatureSpec(true, getMViewModel().isExtraButtonChecked()), new FeatureSpec(true));
    }

    /**
     * This uses the same install-mode mapping as getFishFragmentTag, so a fragment created here
     * can be found again by that tag.
     */
    public Fragment createFishFragment(int installMode) {
        int displayMode = getDisplayMode();
        if (installMode != 0) {
            if (installMode != 1 && installMode != 2) {
                return null;
            }
            return FishWallMountedFragment.newInstance(displayMode, getMViewModel().getWallMountedParams());
        }
        return FishTopMountedFragment.newInstance(displayMode, getMViewModel().getTopMountedParams());
    }

    public void onAllEventChecked(CheckedTextView view) {}

    /**
     * Only VISIBLE becomes GONE; GONE or INVISIBLE both become VISIBLE.
     */
    public void toggleFileListLayout() {
        TPViewUtils.setVisibility(fileListLayout.getVisibility() == 0 ? 8 : 0, fileListLayout);
    }

    /**
     * The file list is reloaded before playback.
     */
    public void reloadData() {
        reloadFileList();
        reloadPlayback();
    }

    public void setEmptyViewVisible(boolean visible) {
        TPViewUtils.setVisibility(visible ? 0 : 8, findViewById(IdRes.empty_view));
    }

    /**
     * The remaining-days tip shows only when the service state is 1 or 2, the origin is not 2, at
     * most 7 days remain and it is not a subscription product; for example, 7 days qualifies and 8
     * does not.
     */
    public void updateCloudServiceTip() {
        if (!isSytaTo()) {
            TPViewUtils.setVisibility(8, cloudTipLayout);
            return;
        }
        CloudStorageServiceInfo info = getMViewModel().getCloudStorageService().getServiceInfo(cloudDeviceId, channelId);
        TextView tipTextView = (TextView) findViewById(IdRes.cloud_tip_text);
        TextView tipButton = (TextView) findViewById(IdRes.cloud_tip_button);
        if (!getMViewModel().getDeviceInfo().isOthers() && !isFromShare && !isCloudTipHidden()) {
            TPViewUtils.setBackground(tipButton,
                    TPViewUtils.getRectangularSelector(TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(14, this),
                    ContextCompat.getColor(this, ColorRes.tip_button_background)), null, null, null));
            int tipShown;
            if (info != null) {
                if ((info.getState() != 1 && info.getState() != 2 || info.getOrigin() == 2 || info.getRemainDay() > 7L
                        || info.isSubscriptionProduct() ? 0 : 1) != 0) {
                    TPViewUtils.setText(tipTextView,
                            String.format(getString(StringRes.cloud_service_remain_days), Long.valueOf(info.getRemainDay())));
                    TPViewUtils.setVisibility(0, cloudTipLayout);
                    tipShown = 1;
                } else if (info.getState() != 3) {
                    TPViewUtils.setVisibility(8, cloudTipLayout);
                    tipShown = 0;
                } else {
                    getMViewModel().requestCloudTipText();
                    getMViewModel().getCloudTipText().observe(this, new Observer<String>() {
                        @Override
                        public void onChanged(String text) {
                            TPViewUtils.setText(tipTextView, text);
                            BasePlaybackListActivity.setCloudTipUpdated(BasePlaybackListActivity.this, true);
                        }
                    });
                    TPViewUtils.setText(tipTextView, getString(StringRes.cloud_service_expired));
                    TPViewUtils.setVisibility(0, cloudTipLayout);
                    tipShown = 1;
                }
            } else {
                tipShown = 0;
            }
            TPViewUtils.setOnClickListenerTo(this, tipButton, findViewById(IdRes.cloud_tip_close));
            // The banner is hidden only when a tip was actually shown, so the two never appear
            // together.
            if (tipShown != 0) {
                TPViewUtils.setVisibility(8, bannerLayout);
            }
        } else {
            TPViewUtils.setVisibility(8, cloudTipLayout);
        }
        // This runs with a null info too, but not on the non-cloud path, which returns early
        // above.
        onCloudServiceInfoLoaded(info);
    }

    public void onAlarmEventChecked(CheckedTextView view) {}

    /**
     * The selected date and now are compared at day granularity, so any time on the current day
     * shows "today".
     */
    public void updateDateView() {
        updateFileListState(!getMViewModel().getEventList().isEmpty());
        if (TPTimeUtils.ignoreTimeInADay(getMViewModel().getSelectedDate()).getTimeInMillis()
                == TPTimeUtils.ignoreTimeInADay(TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis())
                .getTimeInMillis()) {
            TPViewUtils.setText((TextView) findViewById(IdRes.date_text), getString(StringRes.common_today));
        } else {
            TPViewUtils.setText((TextView) findViewById(IdRes.date_text),
                    TPTimeUtils.getFormatDateString(getMViewModel().getSelectedDate()));
        }
        updateCalendarView();
        TPViewUtils.setOnClickListenerTo(this, findViewById(IdRes.date_layout));
    }

    /**
     * Posting to the decor view defers playback to a later message. The current event is read when
     * the runnable runs, not when it is posted.
     */
    public final void postCurrentEventUpdate() {
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                BasePlaybackListActivity<T> activity = BasePlaybackListActivity.this;
                activity.playEvent((CloudStorageEvent) ((CloudStoragePlaybackViewModel) BasePlaybackListActivity
                        .accessViewModel(activity)).getCurrentEventLiveData().getValue(), false);
            }
        });
    }

    /**
     * In portrait, fish-eye devices get a square video container. Other devices keep the layout's
     * own ratio.
     */
    public void initPlayerLayout() {
        getMViewModel().initPlayerConfig();
        if (!isLandscape()) {
            DeviceCapabilities deviceInfo = getMViewModel().getDeviceInfo();
            if (!isLandscape() && deviceInfo.isSupportFishEye()) {
                ConstraintSet constraintSet = new ConstraintSet();
                int layoutId = IdRes.player_layout;
                constraintSet.clone((ConstraintLayout) findViewById(layoutId));
                constraintSet.setDimensionRatio(IdRes.video_container, "1:1");
                constraintSet.applyTo((ConstraintLayout) findViewById(layoutId));
            }
        }
    }

    public void onDoorbellEventTypeSelected(WeldaLorEventType type) {}

    public void updateExtraViews() {}

    /**
     * A fish-eye fragment that is not attached is simply skipped. The chosen mode is still shown
     * and saved.
     */
    @Override
    public void onDisplayModeChanged(int mode) {
        TPTextureGLRenderView renderView = this.mainRenderView;
        if (renderView != null) {
            renderView.setDisplayMode(mode);
        }
        int installMode = getMViewModel().getFishEyeInstallMode();
        if (installMode != 0) {
            if (installMode == 1 || installMode == 2) {
                FishFragment fragment = (FishWallMountedFragment) getSupportFragmentManager()
                        .findFragmentByTag(FishWallMountedFragment.TAG);
                if (fragment != null) {
                    fragment.setMode(DisplayModeUtils.mapToModeCode(mode));
                }
            }
        } else {
            FishFragment fragment = (FishTopMountedFragment) getSupportFragmentManager()
                    .findFragmentByTag(FishTopMountedFragment.TAG);
            if (fragment != null) {
                fragment.setMode(DisplayModeUtils.mapToModeCode(mode));
            }
        }
        displayModeText.setText(getDisplayModeName(mode));
        TPViewUtils.setImageSource(displayModeImage, getDisplayModeIcon(mode, true));
        getMViewModel().saveDisplayMode(mode);
    }

    /**
     * Nothing happens when the mode is unchanged. Otherwise the mode is persisted first, then mode
     * 0 uses display mode 7 and modes 1 and 2 use 8. Other values are stored but change no
     * display.
     */
    public void changeFishEyeInstallMode(int installMode) {
        if (getMViewModel().getFishEyeInstallMode() != installMode) {
            DeviceCapabilities deviceInfo = getMViewModel().getDeviceInfo();
            TPDeviceInfoStorageContext.INSTANCE.saveFishEyeInstallMode(this, deviceInfo.getDeviceID(), channelId,
                    getMViewModel().getListType().getValue(), getMViewModel().toStorageInstallMode(installMode));
            if (installMode != 0) {
                if (installMode != 1) {
                    if (installMode == 2) {
                        onDisplayModeChanged(8);
                        updateFishEyeModeSelection(2);
                    }
                } else {
                    onDisplayModeChanged(8);
                    updateFishEyeModeSelection(1);
                }
            } else {
                onDisplayModeChanged(7);
                updateFishEyeModeSelection(0);
            }
        }
    }

    /**
     * In portrait for doorbells, the video box takes the screen height minus 354dp, divided by the
     * width. For example, a 1080x2340 screen at density 3 gives (2340 - 1062) / 1080 = 1.18, so
     * "1:1.18".
     */
    public final void adjustVideoRatio() {
        DeviceCapabilities deviceInfo = getMViewModel().getDeviceInfo();
        if ((!isLandscape() && (getMViewModel().isDoorbellDevice() || deviceInfo.isSpyholeDoorbell()) ? 1 : 0) != 0) {
            int[] screenSize = TPScreenUtils.getScreenSize(this);
            float ratio;
            if (screenSize.length > 1) {
                int width = screenSize[0];
                ratio = (float) (screenSize[1] - TPScreenUtils.dp2px(354, this)) / width;
            } else {
                // This fallback is used when the screen size array has fewer than two entries.
                ratio = 0.5625F;
            }
            String dimensionRatio = "1:" + String.format(Locale.getDefault(), "%.2f", Float.valueOf(ratio));
            ConstraintSet constraintSet = new ConstraintSet();
            int layoutId = IdRes.player_layout;
            constraintSet.clone((ConstraintLayout) findViewById(layoutId));
            constraintSet.setDimensionRatio(IdRes.video_container, dimensionRatio);
            constraintSet.applyTo((ConstraintLayout) findViewById(layoutId));
        }
    }

    public void onOtherEventChecked(CheckedTextView view) {}

    /**
     * The specs map in order to play, snapshot, record, previous frame, next frame, sound, display
     * mode, speed, extra and switch. Callers must keep this order.
     */
    public final void updateFeatureViews(FeatureSpec spec, FeatureSpec spec1, FeatureSpec spec2, FeatureSpec spec3,
            FeatureSpec spec4, FeatureSpec spec5, FeatureSpec spec6, FeatureSpec spec7, FeatureSpec spec8,
            FeatureSpec spec9) {
        int displayMode = getDisplayMode();
        if (isLandscape()) {
            CommonHelper.setButtonImages(spec4.enable, new int[]{DrawableRes.next_frame},
                    new int[]{DrawableRes.next_frame_disabled}, nextFrameCheckBox);
            CommonHelper.setButtonImages(spec3.enable, new int[]{DrawableRes.previous_frame},
                    new int[]{DrawableRes.previous_frame_disabled}, previousFrameCheckBox);
            boolean enable = spec5.enable;
            boolean checked = spec5.checked;
            CommonHelper.setCheckButtonImages(enable, checked,
                    new int[]{checked ? DrawableRes.sound_off_landscape : DrawableRes.sound_on_landscape},
                    new int[]{DrawableRes.sound_disabled_landscape},
                    new int[]{DrawableRes.sound_checked_disabled_landscape}, soundCheckBox);
            boolean enable1 = spec.enable;
            boolean checked1 = spec.checked;
            CommonHelper.setCheckButtonImages(enable1, checked1,
                    new int[]{checked1 ? DrawableRes.play_checked : DrawableRes.play_normal},
                    new int[]{DrawableRes.play_disabled}, new int[]{DrawableRes.play_checked_disabled}, playCheckBox);
            CommonHelper.setButtonImages(spec1.enable, new int[]{DrawableRes.snapshot_landscape},
                    new int[]{DrawableRes.snapshot_disabled_landscape}, snapshotImage);
            CommonHelper.setCheckButtonImages(spec2.enable, spec2.checked, new int[]{DrawableRes.record_landscape},
                    new int[]{DrawableRes.record_disabled_landscape}, new int[]{DrawableRes.record_checked},
                    recordCheckBox);
            CommonHelper.setButtonImages(spec6.enable, new int[]{getDisplayModeIcon(displayMode, false)},
                    new int[]{getDisplayModeIcon(displayMode, true)}, displayModeImage);
            CommonHelper.setCheckButtonImages(spec8.enable, spec8.checked, new int[]{DrawableRes.extra_landscape},
                    new int[]{DrawableRes.extra_disabled_landscape}, new int[]{DrawableRes.extra_checked},
                    extraCheckBox);
            CommonHelper.setButtonImages(spec9.enable,
                    new int[]{isSwitchOn() ? DrawableRes.switch_on : DrawableRes.switch_off},
                    new int[]{isSwitchOn() ? DrawableRes.switch_on_disabled : DrawableRes.switch_off_disabled},
                    switchImage);
            // The scale mode button follows the play spec only in landscape; in portrait it is
            // left untouched.
            TPViewUtils.setEnabled(spec.enable, scaleModeButton);
        } else {
            CommonHelper.setButtonImages(spec4.enable, new int[]{DrawableRes.next_frame},
                    new int[]{DrawableRes.next_frame_disabled}, nextFrameCheckBox);
            CommonHelper.setButtonImages(spec3.enable, new int[]{DrawableRes.previous_frame},
                    new int[]{DrawableRes.previous_frame_disabled}, previousFrameCheckBox);
            boolean enable = spec.enable;
            boolean checked = spec.checked;
            CommonHelper.setCheckButtonImages(enable, checked,
                    new int[]{checked ? DrawableRes.play_checked : DrawableRes.play_normal},
                    new int[]{DrawableRes.play_disabled}, new int[]{DrawableRes.play_checked_disabled}, playCheckBox);
            boolean enable1 = spec5.enable;
            boolean checked1 = spec5.checked;
            CommonHelper.setCheckButtonImages(enable1, checked1,
                    new int[]{checked1 ? DrawableRes.sound_off : DrawableRes.sound_on},
                    new int[]{DrawableRes.sound_disabled}, new int[]{DrawableRes.sound_checked_disabled},
                    soundCheckBox);
            CommonHelper.setButtonImages(spec1.enable, new int[]{DrawableRes.snapshot},
                    new int[]{DrawableRes.snapshot_disabled}, snapshotImage);
            CommonHelper.setCheckButtonImages(spec2.enable, spec2.checked, new int[]{DrawableRes.record},
                    new int[]{DrawableRes.record_disabled}, new int[]{DrawableRes.record_checked}, recordCheckBox);
            CommonHelper.setButtonImages(spec6.enable, new int[]{getDisplayModeIcon(displayMode, false)},
                    new int[]{getDisplayModeIcon(displayMode, true)}, displayModeImage);
            CommonHelper.setCheckButtonImages(spec8.enable, spec8.checked, new int[]{DrawableRes.extra},
                    new int[]{DrawableRes.extra_disabled}, new int[]{DrawableRes.extra_checked}, extraCheckBox);
            CommonHelper.setButtonImages(spec9.enable,
                    new int[]{isSwitchOn() ? DrawableRes.switch_on : DrawableRes.switch_off},
                    new int[]{isSwitchOn() ? DrawableRes.switch_on_disabled : DrawableRes.switch_off_disabled},
                    switchImage);
        }
        PlaybackSpeedAdapter adapter = this.speedAdapter;
        // Speed icons are updated only once a speed adapter exists.
        if (adapter != null) {
            CommonHelper.setButtonImages(spec7.enable,
                    new int[]{adapter.getSpeedIcon(false, TPScreenUtils.isLandscape(this))},
                    new int[]{this.speedAdapter.getSpeedIcon(true, TPScreenUtils.isLandscape(this))}, speedImage);
        }
        displayModeText.setText(getDisplayModeName(displayMode));
        displayModeText.setTextColor(ContextCompat.getColor(this,
                spec6.enable ? ColorRes.text_enabled : ColorRes.text_disabled));
        displayModeLayout.setEnabled(spec6.enable);
        switchLayout.setEnabled(spec9.enable);
        switchText.setText(isSwitchOn() ? StringRes.switch_on_text : StringRes.switch_off_text);
        switchText.setTextColor(ContextCompat.getColor(this,
                spec9.enable ? ColorRes.text_enabled : ColorRes.text_disabled));
        // The extra button's visibility ignores spec8. It is hidden on others' devices and
        // otherwise shown when the feature is supported or enabled.
        TPViewUtils.setVisibility(!getMViewModel().getDeviceInfo().isOthers()
                && (getMViewModel().isExtraButtonSupported() || getMViewModel().isExtraButtonEnabled()) ? 0 : 8,
                extraCheckBox);
    }
}
