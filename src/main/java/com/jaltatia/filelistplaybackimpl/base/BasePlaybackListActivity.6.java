package com.jaltatia.filelistplaybackimpl.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.callback.PlaybackDataCallback;
import com.jaltatia.datepicker.AbstractDayMessageHandler;
import com.jaltatia.datepicker.TPDatePickerDialog;
import com.jaltatia.filelistplaybackimpl.common.CloudSyncVideoFragment;
import com.jaltatia.filelistplaybackimpl.filelist.CloudStorageListMaskingLayout;
import com.jaltatia.filelistplaybackimpl.filelist.people.SinglePeopleAlbumPlaybackActivity;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.phone.system.TPSystemUtils;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tplibcomm.ui.fish.FishFragment;
import com.jaltatia.tplibcomm.ui.fish.VideoFishEyeLayout;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.uifoundation.dialog.ProgressDialog;
import com.jaltatia.uifoundation.layout.BlurBackgroundMaskingLayout;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import compat.ResourceUtils;
import app.databinding.VideoPlaybackBinding;
import pridetor.CloudStoragePlaybackViewModel;
import pridetor.DownloadTaskHolder;
import app.guide.GuideHelper;
import java.util.Calendar;

import app.playback.PlaybackSpeedAdapter;
import app.res.BaseThumbDownloadViewModel;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.DrawableRes;
import res.IdRes;

/**
 * Base screen for playback lists. It combines the video cells, date picker, file list and filter
 * bars, and builds a different set of views for landscape and portrait from the same binding.
 */
public abstract class BasePlaybackListActivity<T extends CloudStoragePlaybackViewModel>
    extends BaseVMActivity<T, VideoPlaybackBinding> implements View.OnTouchListener,
    TPDatePickerDialog.OnDateSetListener, VideoFishEyeLayout.OnFishEyeActionListener,
    FishFragment.ModeListener, PlaybackSpeedAdapter.OnSpeedClickListener,
    TPDatePickerDialog.OnMonthRecycleViewScrollListener, SeekBar.OnSeekBarChangeListener,
    VideoCellView.CellCallback, DownloadTaskHolder, PlaybackDataCallback,
    ProgressDialog.OnCancelClickListener, CloudStorageListMaskingLayout.ServiceListener,
    BlurBackgroundMaskingLayout.MaskingViewListener {

    public static final String TAG;
    public static final String DATE_PICKER_TAG;
    public TPSettingCheckBox soundCheckBox;
    public TPSettingCheckBox zoomCheckBox;
    public ConstraintLayout cloudServiceTipLayout;
    public TPSettingCheckBox speedCheckBox;
    public RelativeLayout cloudServiceLayout;
    public TPSettingCheckBox recordCheckBox;
    public VideoFishEyeLayout fishEyeLayout;
    public TPSettingCheckBox qualityCheckBox;
    public TPSettingCheckBox fullScreenCheckBox;
    public ImageView snapshotIv;
    public ImageView shareIv;
    public ImageView screenRotateIv;
    public ConstraintLayout cloudRuleLayout;
    public ImageView favoriteIv;
    public ImageView deleteIv;
    public ImageView cloudRuleCloseIv;
    public TextView favoriteTv;
    public Button cloudRuleButton;
    public TextView deleteTv;
    public View overlayView;
    public ConstraintLayout playControlLayout;
    public long baseTimeMillis;
    public View batchEditView;
    public RelativeLayout fileListLayout;
    public View favoriteGuideView;
    public CloudStorageListMaskingLayout maskingLayout;
    public View favoriteGuideTargetView;
    public ViewGroup favoriteLayout;
    public ViewGroup deleteLayout;
    public CheckedTextView filterTabView;
    public View datePickerContainer;
    public CheckedTextView dateTabView;
    public View datePickerMaskView;
    public CheckedTextView eventTabView;
    public TPDatePickerDialog datePickerDialog;
    public CheckedTextView timeTabView;
    public TextView currentTimeTv;
    public TextView endTimeTv;
    public SeekBar progressSeekBar;
    public View fileListHeaderView;
    public TPScreenUtils.OrientationListener orientationListener;
    public RecyclerView fileListRecyclerView;
    public PlaybackSpeedAdapter cellSelector;
    public ImageView dateSelectIv;
    public ConstraintLayout dateSelectLayout;
    public TextView timeTv;
    public TextView playSpeedTv;
    public TextView filterPeopleTv;
    public TextView floatFilterPeopleTv;
    public ImageView landscapeDownloadIv;
    public TextView filterTypeTv;
    public BaseThumbDownloadViewModel playbackPresenter;
    public ImageView landscapeDeleteIv;
    public TextView floatFilterTypeTv;
    public LinearLayout playListLayout;
    public TextView filterTimeTv;
    public LinearLayout datePickerLayout;
    public TextView floatFilterTimeTv;
    public ConstraintLayout cloudBannerLayout;
    public View timeBackgroundView;
    public ConstraintLayout filterBarLayout;
    public View landscapeTitleView;
    public ConstraintLayout floatFilterBarLayout;
    public FrameLayout videoContainer;
    public ConstraintLayout monthTabLayout;
    public VideoCellView primaryVideoCell;
    public ConstraintLayout dayTabLayout;
    public VideoCellView secondaryVideoCell;
    public View cloudBannerDivider;
    public TitleBar titleBar;
    public View emptyView;
    public TPSettingCheckBox playCheckBox;
    public LinearLayout bottomLayout;
    public ProgressDialog progressDialog;
    public boolean favoriteGuidePending = false;
    public boolean showPeopleFilter = false;
    public boolean showTypeFilter = false;
    public final boolean previewMode;
    public boolean hasNavigationBar;
    public long startTimeSeconds;
    public int currentMode;
    public Handler mainHandler;
    public AbstractDayMessageHandler dayMessageHandler;
    public ContentObserver navigationBarObserver;
    public Runnable delayedRunnable;

    public void updateActionsEnabled(boolean enabled) {
        // Batch operations always disable the actions, even when the caller passes true.
        boolean actionEnabled = enabled & !getViewModel4().isBatchOperating();
        // Download stays enabled for a single-people album in cloud mode even when actions are off
        // or a batch is running. Since && binds tighter than ||, that exception and actionEnabled
        // are alternatives, and both are still gated by the not-deposited-from-others check.
        TPViewUtils.setEnabled(!isDepositFromOthers2()
                && (this instanceof SinglePeopleAlbumPlaybackActivity && getViewModel4().isCloudMode() || actionEnabled),
            findViewById(IdRes.download_action_layout), landscapeDownloadIv);
        // Delete is never enabled for another user's device, whatever the enabled argument says.
        boolean deleteEnabled = !isOthersDevice() && actionEnabled;
        View[] views = new View[2];
        int deleteActionId = IdRes.delete_action_layout;
        views[0] = findViewById(deleteActionId);
        views[1] = landscapeDeleteIv;
        TPViewUtils.setEnabled(deleteEnabled, views);
        // In portrait the delete action turns INVISIBLE and keeps its space when the seek bar is
        // off. The landscape delete icon uses GONE instead.
        TPViewUtils.setVisibility(isSeekBarEnabled() ? View.VISIBLE : View.INVISIBLE, findViewById(deleteActionId));
    }

    public void addCloudSyncFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        String tag = CloudSyncVideoFragment.Companion.getFragmentTag();
        Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
        // With a sync play offset the fragment gets 24 dp converted to pixels, otherwise 0.
        int offset = getViewModel4().hasSyncPlayOffset() ? TPScreenUtils.dp2px(24, this) : 0;
        CloudSyncVideoFragment cloudSyncVideoFragment = new CloudSyncVideoFragment(primaryVideoCell, secondaryVideoCell, offset, false, false);
        // A fresh fragment is always built. If one already exists under the tag it is replaced
        // rather than added, so the container never holds two sync fragments with that tag.
        if (f == null) {
            transaction.add(IdRes.video_container, cloudSyncVideoFragment, tag);
        } else {
            transaction.replace(IdRes.video_container, cloudSyncVideoFragment, tag);
        }
        transaction.l();
    }

    public void enableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.enable();
        }
    }

    /**
     * A startVisibility of VISIBLE (0) shows the view when the fade starts so a fade-in is seen.
     * GONE (8) removes it when the fade ends so a fade-out finishes first. Any other value leaves
     * visibility alone, and null entries in viewArr are skipped.
     */
    public void animateViewsAlpha(float alpha, int duration, int startVisibility, View... viewArr) {
        for (View view : viewArr) {
            if (view != null) {
                view.clearAnimation();
                view.animate().alpha(alpha).setDuration(duration).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (startVisibility == 8) {
                            TPViewUtils.setVisibility(8, view);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (startVisibility == 0) {
                            TPViewUtils.setVisibility(0, view);
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public void onThirdActionClick() {
        changeStorageMode(2);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        playCheckBox = findViewById(IdRes.play_cb);
        titleBar = findViewById(IdRes.title_bar);
        timeBackgroundView = findViewById(IdRes.time_background_view);
        TextView timeView = timeTv = findViewById(IdRes.time_tv);
        Resources resources = getResources();
        int shadowDxId = DimenRes.shadow_dx;
        float shadowDx = resources.getDimension(shadowDxId);
        Resources resources1 = getResources();
        int shadowDyId = DimenRes.shadow_dy;
        float shadowDy = resources1.getDimension(shadowDyId);
        int shadowColorId = ColorRes.shadow_color;
        timeView.setShadowLayer(2.0F, shadowDx, shadowDy, ResourceUtils.getColor(this, shadowColorId));
        currentTimeTv = findViewById(IdRes.current_time_tv);
        endTimeTv = findViewById(IdRes.end_time_tv);
        progressSeekBar = findViewById(IdRes.progress_seek_bar);
        progressSeekBar.setOnSeekBarChangeListener(this);
        // Seek bar positions run from 0 to 100.
        progressSeekBar.setMax(100);
        emptyView = findViewById(IdRes.empty_view);
        playSpeedTv = findViewById(IdRes.play_speed_tv);
        bottomLayout = findViewById(IdRes.bottom_layout);
        cloudServiceLayout = findViewById(IdRes.cloud_service_layout);
        ConstraintLayout tipLayout = findViewById(IdRes.cloud_service_tip_layout);
        cloudServiceTipLayout = tipLayout;
        if (tipLayout != null) {
            TPViewUtils.setOnClickListenerTo(this, tipLayout.findViewById(IdRes.cloud_service_tip_close_iv));
        }
        // startTimeSeconds is in seconds and both updates take milliseconds; for example, 90 s
        // becomes 90000 ms.
        updateProgress(startTimeSeconds * 1000L);
        updatePlaybackTime(startTimeSeconds * 1000L);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = DATE_PICKER_TAG;
        // A picker fragment kept under this tag, for example after the activity is recreated, is
        // handled in the same transaction that adds the new picker under the same tag.
        Fragment datePickerFragment = fragmentManager.findFragmentByTag(tag);
        if (datePickerFragment != null) {
            transaction.q(datePickerFragment);
        }
        datePickerDialog = new TPDatePickerDialog.DatePickerAttrsBuilder()
            .setOnDateSetListener(this)
            .setMonthRecycleViewScrollListener(this)
            .setDayMessageHandler(dayMessageHandler)
            .build();
        // The month argument is zero-based as in Calendar, so 0 is the first month.
        datePickerDialog.setMinDate(getCalendarByDate(2000, 0, 1));
        // The latest pickable day comes from baseTimeMillis on a calendar from
        // getCalendarInGMTByTimeZone, so it follows that calendar's zone.
        Calendar calendar = TPTimeUtils.getCalendarInGMTByTimeZone();
        calendar.setTimeInMillis(baseTimeMillis);
        datePickerDialog.setMaxDate(calendar);
        // The picker opens on the view model's current playback time.
        datePickerDialog.setTimeInMillis(getViewModel4().getCurrentTimeMillis());
        datePickerLayout = findViewById(IdRes.date_picker_layout);
        int containerId = IdRes.date_picker_container;
        transaction.add(containerId, datePickerDialog, tag);
        transaction.j();
        datePickerMaskView = findViewById(IdRes.date_picker_mask_view);
        datePickerContainer = findViewById(containerId);
        TPViewUtils.setOnClickListenerTo(this, datePickerMaskView);
        dateSelectIv = findViewById(IdRes.date_select_iv);
        dateSelectLayout = findViewById(IdRes.date_select_layout);
        dateSelectLayout.setBackground(ResourceUtils.getDrawable(this, DrawableRes.date_select_bg));
        TPViewUtils.setOnClickListenerTo(this, dateSelectIv, dateSelectLayout);

        shareIv = findViewById(IdRes.share_iv);
        zoomCheckBox = findViewById(IdRes.zoom_cb);
        speedCheckBox = findViewById(IdRes.speed_cb);
        recordCheckBox = findViewById(IdRes.record_cb);
        qualityCheckBox = findViewById(IdRes.quality_cb);
        favoriteIv = findViewById(IdRes.favorite_iv);
        favoriteTv = findViewById(IdRes.favorite_tv);
        favoriteLayout = findViewById(IdRes.favorite_layout);
        View overlay = overlayView = findViewById(IdRes.overlay_view);
        // GONE, used further down for the type filter views.
        int hiddenVisibility = 8;
        // Raises the overlay 8 dp in Z so it draws above siblings with lower elevation.
        TPViewUtils.setTranslationZ(overlay, TPScreenUtils.dp2px(8));
        batchEditView = findViewById(IdRes.batch_edit_view);
        favoriteGuideView = findViewById(IdRes.favorite_guide_view);
        favoriteGuideTargetView = findViewById(IdRes.favorite_guide_target_view);
        TPViewUtils.setOnClickListenerTo(this, batchEditView, favoriteGuideView, favoriteGuideTargetView);
        deleteLayout = findViewById(IdRes.delete_layout);
        deleteIv = findViewById(IdRes.delete_iv);
        deleteTv = findViewById(IdRes.delete_tv);
        // Landscape and portrait layouts use different view ids. Fields assigned only in the other
        // branch stay null, including screenRotateIv and fullScreenCheckBox in landscape and
        // landscapeTitleView in portrait.
        if (isLandscape()) {
            soundCheckBox = findViewById(IdRes.landscape_sound_cb);
            snapshotIv = findViewById(IdRes.landscape_snapshot_iv);
            landscapeTitleView = findViewById(IdRes.landscape_title_view);
        } else {
            soundCheckBox = findViewById(IdRes.sound_cb);
            snapshotIv = findViewById(IdRes.snapshot_iv);
            screenRotateIv = findViewById(IdRes.screen_rotate_iv);
            fullScreenCheckBox = findViewById(IdRes.full_screen_cb);
            // The favorite label gets the same shadow as the time label, but only in portrait.
            favoriteTv.setShadowLayer(2.0F, getResources().getDimension(shadowDxId), getResources().getDimension(shadowDyId), ResourceUtils.getColor(this, shadowColorId));
        }
        // Controls are enabled here and several are disabled again further down this method, so
        // the later setEnabled(false) call is what they start with.
        setControlsEnabled(true);
        TPViewUtils.setOnClickListenerTo(this, fileListHeaderView = findViewById(IdRes.file_list_header_view));
        fileListRecyclerView = findViewById(IdRes.file_list_recycler_view);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        if (!isLandscape()) {
            manager.P2(0);
        }
        fileListRecyclerView.setLayoutManager(manager);
        fileListRecyclerView.setAdapter(cellSelector);

        videoContainer = findViewById(IdRes.video_container);

        // In sync play both cells go to the sync fragment instead of straight into the container.
        // Otherwise the single cell fills the container with MATCH_PARENT (-1) in both directions.
        primaryVideoCell = new VideoCellView(this, true, 0, this);
        if (getViewModel4().isSyncPlayEnabled()) {
            secondaryVideoCell = new VideoCellView(this, true, 0, this);
            addCloudSyncFragment();
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            primaryVideoCell.setLayoutParams(params);
            videoContainer.addView(primaryVideoCell);
        }

        if (isLandscape()) {
            landscapeDownloadIv = findViewById(IdRes.landscape_download_iv);
            landscapeDeleteIv = findViewById(IdRes.landscape_delete_iv);
            landscapeDownloadIv.setImageDrawable(TPViewUtils.getRectangularSelector(ResourceUtils.getDrawable(this, DrawableRes.landscape_download_normal), ResourceUtils.getDrawable(this, DrawableRes.landscape_download_pressed), ResourceUtils.getDrawable(this, DrawableRes.landscape_download_normal), ResourceUtils.getDrawable(this, DrawableRes.landscape_download_pressed)));
            landscapeDeleteIv.setImageDrawable(TPViewUtils.getRectangularSelector(ResourceUtils.getDrawable(this, DrawableRes.landscape_delete_normal), ResourceUtils.getDrawable(this, DrawableRes.landscape_delete_pressed), ResourceUtils.getDrawable(this, DrawableRes.landscape_delete_normal), ResourceUtils.getDrawable(this, DrawableRes.landscape_delete_pressed)));
            TPViewUtils.setVisibility(isSeekBarEnabled() ? View.VISIBLE : View.GONE, landscapeDeleteIv);
        } else {
            playListLayout = findViewById(IdRes.play_list_layout);
            filterBarLayout = findViewById(IdRes.filter_bar_layout);
            monthTabLayout = findViewById(IdRes.month_tab_layout);
            dayTabLayout = findViewById(IdRes.day_tab_layout);
            floatFilterBarLayout = findViewById(IdRes.float_filter_bar_layout);
            cloudBannerLayout = findViewById(IdRes.cloud_banner_layout);
            cloudBannerDivider = findViewById(IdRes.cloud_banner_divider);
            // Two calls set the banner's visibility, and the second one decides it: the banner
            // shows only when landscape is locked. The divider is not in that call, so it follows
            // only the live-play check.
            TPViewUtils.setVisibility(getViewModel4().isLivePlayEnabled() ? View.GONE : View.VISIBLE, cloudBannerLayout, cloudBannerDivider);
            TPViewUtils.setVisibility(isLandscapeLocked() ? View.VISIBLE : View.GONE, cloudBannerLayout);
            filterTabView = findViewById(IdRes.filter_tab_tv);
            dateTabView = findViewById(IdRes.date_tab_tv);
            eventTabView = findViewById(IdRes.event_tab_tv);
            timeTabView = findViewById(IdRes.time_tab_tv);
            TPViewUtils.setOnClickListenerTo(this, filterTabView, dateTabView, eventTabView, timeTabView);

            // Rule views are looked up only when the device supports cloud storage rules;
            // otherwise they stay null.
            if (getViewModel4().getDeviceInfo().isSupportCloudStorageRules()) {
                cloudRuleLayout = findViewById(IdRes.cloud_rule_layout);
                cloudRuleCloseIv = findViewById(IdRes.cloud_rule_close_iv);
                cloudRuleButton = findViewById(IdRes.cloud_rule_btn);
                TPViewUtils.setOnClickListenerTo(this, cloudRuleCloseIv, cloudRuleButton);
            }

            playControlLayout = findViewById(IdRes.play_control_layout);
            fileListLayout = findViewById(IdRes.file_list_layout);
            maskingLayout = findViewById(IdRes.list_masking_layout);
            maskingLayout.setListeners(this, this);
        }

        // Zoom and speed are hidden in sync play and for a single-people album in cloud mode.
        TPViewUtils.setVisibility(!(this instanceof SinglePeopleAlbumPlaybackActivity && getViewModel4().isCloudMode())
            && !getViewModel4().isSyncPlayEnabled() ? View.VISIBLE : View.GONE, zoomCheckBox, speedCheckBox);
        // Playback controls start disabled; updateActionsEnabled and other callers enable them
        // later.
        TPViewUtils.setEnabled(false, playCheckBox, recordCheckBox, soundCheckBox, snapshotIv, favoriteLayout, qualityCheckBox, deleteLayout);
        TPViewUtils.setOnClickListenerTo(this, soundCheckBox, shareIv, snapshotIv, zoomCheckBox, speedCheckBox, recordCheckBox, screenRotateIv, playCheckBox, favoriteLayout, qualityCheckBox, deleteLayout, fullScreenCheckBox, landscapeDownloadIv, landscapeDeleteIv, dayTabLayout, monthTabLayout);

        // Both filter bars exist only in portrait. The floating bar repeats the same ids, so each
        // filter has two text views that get the same click handling and visibility.
        if (filterBarLayout != null && floatFilterBarLayout != null) {
            int peopleId = IdRes.filter_people_tv;
            filterPeopleTv = filterBarLayout.findViewById(peopleId);
            floatFilterPeopleTv = floatFilterBarLayout.findViewById(peopleId);
            int typeId = IdRes.filter_type_tv;
            filterTypeTv = filterBarLayout.findViewById(typeId);
            floatFilterTypeTv = floatFilterBarLayout.findViewById(typeId);
            int timeId = IdRes.filter_time_tv;
            filterTimeTv = filterBarLayout.findViewById(timeId);
            floatFilterTimeTv = floatFilterBarLayout.findViewById(timeId);
            int filterLayoutId = IdRes.filter_layout;
            TPViewUtils.setOnClickListenerTo(this, filterBarLayout.findViewById(filterLayoutId), filterPeopleTv, floatFilterPeopleTv, floatFilterBarLayout.findViewById(filterLayoutId), filterTypeTv, floatFilterTypeTv);
        }
        setupPlaybackViews();
        postInitialEvent();
        hasNavigationBar = hasNavigationBar();
        // From Android R on, window insets drive the system bar handling. Older versions use the
        // system UI visibility callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> handleWindowInsets(v, insets));
        } else {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(flags -> handleSystemUiVisibilityChange(flags));
        }
        // On EMUI 3.1 a change to the "navigationbar_is_min" system setting is reported to
        // navigationBarObserver.
        if (TPSystemUtils.isEMUI3_1()) {
            getContentResolver().registerContentObserver(Settings.System.getUriFor("navigationbar_is_min"), true, navigationBarObserver);
        }
        addViews(isLandscape(), findViewById(IdRes.cloud_toast_layout), landscapeTitleView, timeBackgroundView, speedCheckBox, zoomCheckBox, findViewById(IdRes.cloud_device_layout));
        if (isLandscape()) {
            addViews(true, titleBar.findViewById(IdRes.title_bar_left_layout));
        }
        // The view state is applied for currentMode before the controls are scheduled to hide.
        switchViewState(currentMode);
        scheduleHideControls();
        fishEyeLayout = findViewById(IdRes.fish_eye_layout);
        if (!isLandscape()) {
            TPViewUtils.setOnClickListenerTo(this, fishEyeLayout);
            // The top bar is switched only when a people or type filter is shown. A missing
            // "extra_is_auto_play" extra counts as false, so the call then gets true.
            if (showPeopleFilter || showTypeFilter) {
                switchTopBarLayout(!getIntent().getBooleanExtra("extra_is_auto_play", false));
            }
            TPViewUtils.setVisibility(showPeopleFilter ? View.VISIBLE : View.GONE, filterPeopleTv, floatFilterPeopleTv);
            TPViewUtils.setVisibility(showTypeFilter ? View.VISIBLE : hiddenVisibility, filterTypeTv, floatFilterTypeTv);
        }
        initFishEyeViews();
    }

    /**
     * The fade always starts from a fixed value (0 when showing, 1 when hiding) and lasts 300 ms,
     * so a fade started mid-way jumps to that value first.
     */
    public final void animateTitleAlpha(boolean show) {
        ObjectAnimator objectAnimatorOfFloat = ObjectAnimator.ofFloat(titleBar.findViewById(IdRes.title_bar_center_layout), "alpha", new float[]{show ? 0.0f : 1.0f, show ? 1.0f : 0.0f});
        objectAnimatorOfFloat.setDuration(300L);
        objectAnimatorOfFloat.start();
    }

    /**
     * The guide shows only from the third call count onward and only while favoriteGuidePending is
     * set. Clearing the flag at the end limits it to one showing, but a missing handler returns
     * before the flag is cleared, so a later call can show it again.
     */
    public final void showFavoriteRemindGuide(int i) {
        if (i < 3 || !favoriteGuidePending) {
            return;
        }
        GuideHelper.showGuide(this, "cloud_space_favorite_remind_guide", favoriteGuideView, favoriteGuideTargetView);
        Handler handler = mainHandler;
        if (handler == null) {
            return;
        }
        // Hide the guide again after two seconds if it is still on screen
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed hide does nothing once the activity is destroyed, after a switch to
                // landscape, or when the guide is no longer VISIBLE (0), so it never hides a guide
                // the user already closed.
                if (BasePlaybackListActivity.this.isDestroyed() || BasePlaybackListActivity.this.isLandscape() || BasePlaybackListActivity.this.favoriteGuideView.getVisibility() != 0) {
                    return;
                }
                GuideHelper.hideGuide(BasePlaybackListActivity.this, "cloud_space_favorite_remind_guide", BasePlaybackListActivity.this.favoriteGuideView, BasePlaybackListActivity.this.favoriteGuideTargetView);
            }
        }, 2000L);
        favoriteGuidePending = false;
    }

    @Override
    public BaseThumbDownloadViewModel getTaskRecord() {
        return playbackPresenter;
    }

    @Override
    public boolean shouldFitsSystemWindows() {
        return true;
    }
}
