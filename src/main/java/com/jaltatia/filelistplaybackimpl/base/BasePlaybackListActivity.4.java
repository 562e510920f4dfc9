package com.jaltatia.filelistplaybackimpl.base;

import android.os.Handler;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import app.playback.callback.PlaybackDataCallback;
import com.jaltatia.datepicker.TPDatePickerDialog;
import com.jaltatia.filelistplaybackimpl.filelist.CloudStorageListMaskingLayout;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.tplibcomm.bean.DepositDeviceBean;
import com.jaltatia.tplibcomm.bean.PlaybackScaleBean;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tplibcomm.ui.fish.FishFragment;
import com.jaltatia.tplibcomm.ui.fish.VideoFishEyeLayout;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.uifoundation.animation.TPAnimationUtils;
import com.jaltatia.uifoundation.dialog.ProgressDialog;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.layout.BlurBackgroundMaskingLayout;
import com.jaltatia.uifoundation.view.sectionaxisbar.SectionAxisAmplifyBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import app.databinding.VideoPlaybackBinding;

import device.DeviceInfo;

import pridetor.CloudStoragePlaybackViewModel;
import pridetor.DownloadTaskHolder;

import fisheye.FishEyeTabHolder;

import app.guide.GuideHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.playback.PlaybackSpeedAdapter;

import app.res.IdRes;
import app.res.StringRes;

/**
 * This is the base playback list screen shared by the portrait and landscape layouts; many steps
 * branch on isLandscape().
 */
public abstract class BasePlaybackListActivity<T extends CloudStoragePlaybackViewModel> extends BaseVMActivity<T, VideoPlaybackBinding>
        implements View.OnTouchListener, TPDatePickerDialog.OnDateSetListener, VideoFishEyeLayout.OnFishEyeActionListener, FishFragment.ModeListener,
        PlaybackSpeedAdapter.OnSpeedClickListener, TPDatePickerDialog.OnMonthRecycleViewScrollListener, SeekBar.OnSeekBarChangeListener,
        VideoCellView.CellCallback, DownloadTaskHolder, PlaybackDataCallback, ProgressDialog.OnCancelClickListener,
        CloudStorageListMaskingLayout.ServiceListener, BlurBackgroundMaskingLayout.MaskingViewListener {
    public static final String TAG;
    public ConstraintLayout mDalraNiaLayout;
    public RelativeLayout mTipsLayout;
    public VideoFishEyeLayout mFishEyeLayout;
    public FishEyeTabHolder[] mFishEyeLabelViews;
    public String mDeviceId;
    public long mCurrentTimeStamp;
    public View mEmptyView;
    public CloudStorageListMaskingLayout mMaskingLayout;
    public ViewGroup mFishEyeContainer;
    public ViewGroup mDualStitchingContainer;
    public View mDatePickerBottomLayout;
    public View mDatePickerLayout;
    public TPDatePickerDialog mDatePickerDialog;
    public SeekBar mSeekBar;
    public TPScreenUtils.OrientationListener mOrientationEventListener;
    public PlaybackSpeedAdapter mPlaybackSpeedAdapter;
    public int mPortraitOffsetPx;
    public TextView mDateText;
    public SectionAxisAmplifyBar mSectionAxisBar;
    public TextView mEndTextView;
    public TextView mEndTime;
    public ConstraintLayout mBottomLeftLayout;
    public FrameLayout mVideoContainer;
    public VideoCellView mPrimaryVideoCell;
    public VideoCellView mSecondaryVideoCell;
    public TPTextureGLRenderView mPrimaryVideoTexture;
    public TPTextureGLRenderView mSecondaryVideoTexture;
    public LinearLayout mBottomBar3;
    public boolean isFirstTouch = false;
    public boolean mFirstPlay = true;
    public int mLandscapeOffsetPx;
    public boolean mHasNaviBar;
    public boolean mHasPendingRecord;
    public boolean mIsCloudTab;
    public List<View> mTopViews;
    public List<View> mBottomViews;
    public long mPressTimeStamp;
    public boolean mIsDatePickerShown;
    public int mCurrentMode;
    public Handler mHandler;
    public Runnable mRunnable;

    public final void initVideoRatio() {
        ConstraintSet set = new ConstraintSet();
        int layoutId = IdRes.play_content_layout;
        set.clone((ConstraintLayout) findViewById(layoutId));
        set.setDimensionRatio(IdRes.video_ratio_layout, "16:9");
        set.applyTo((ConstraintLayout) findViewById(layoutId));
    }

    public void onItemChecked(CheckedTextView view) {}

    /**
     * This shows or hides the date picker. Landscape uses mDatePickerLayout; portrait animates
     * mDatePickerBottomLayout.
     */
    public void showDatePicker(boolean show) {
        // the current bottom mode is reset while the popups are dismissed and restored afterwards
        int currentMode = this.mCurrentMode;
        this.mCurrentMode = 0;
        hidePopupViews();
        if (show) {
            if (isLandscape()) {
                mDatePickerLayout.startAnimation(TPAnimationUtils.getViewInAnimation(this, false));
            } else {
                mDatePickerBottomLayout.startAnimation(TPAnimationUtils.getInFromBottomAnimation(this));
            }
            // The picker is preset to the selected date before it becomes visible.
            mDatePickerDialog.setTimeInMillis(((CloudStoragePlaybackViewModel) getViewModel()).getSelectedDate());
            TPViewUtils.setVisibility(View.VISIBLE, mDatePickerLayout, mDatePickerBottomLayout);
        } else if (isLandscape()) {
            mDatePickerLayout.startAnimation(TPAnimationUtils.getViewOutAnimation(this, true));
            // Landscape hides only the side layout, while portrait hides both.
            TPViewUtils.setVisibility(View.GONE, mDatePickerLayout);
        } else {
            mDatePickerBottomLayout.startAnimation(TPAnimationUtils.getOutFromBottomAnimation(this));
            TPViewUtils.setVisibility(View.GONE, mDatePickerLayout, mDatePickerBottomLayout);
        }
        this.mCurrentMode = currentMode;
        // The flag records the requested state even while the animation is still running.
        this.mIsDatePickerShown = show;
    }

    public void pauseVideoCells() {
        VideoCellView primaryCell = this.mPrimaryVideoCell;
        if (primaryCell != null) {
            primaryCell.pause();
        }
        // The secondary cell is paused only when sync play is on; otherwise it is left as it is.
        // resumeVideoCells mirrors this rule.
        if (((CloudStoragePlaybackViewModel) getViewModel()).isSyncPlayEnabled()) {
            VideoCellView secondaryCell = this.mSecondaryVideoCell;
            if (secondaryCell != null) {
                secondaryCell.pause();
            }
        }
    }

    public final void initOffsets() {
        mLandscapeOffsetPx = getLandscapeOffset();
        mPortraitOffsetPx = getPortraitOffset();
    }

    public void playRecord(CloudStorageEvent event) {
        // A null event is ignored.
        if (event == null) {
            return;
        }
        TPLog.d(TAG, "playRecord:" + event.getStartTimeStamp() + ", firstPlay:" + mFirstPlay);
        mCurrentTimeStamp = event.getStartTimeStamp();
        if (!isLandscape()) {
            if (mVideoContainer.getVisibility() == View.GONE) {
                showPlayArea();
            }
            if (((CloudStoragePlaybackViewModel) getViewModel()).isPlaybackTypeNone()
                    || ((CloudStoragePlaybackViewModel) getViewModel()).isPlaybackTypeFive()) {
                if (!isLandscape() && ((CloudStoragePlaybackViewModel) getViewModel()).getDevice().isSupportFishEye()) {
                    ConstraintSet set = new ConstraintSet();
                    int layoutId = IdRes.device_content_layout;
                    set.clone((ConstraintLayout) findViewById(layoutId));
                    // Fisheye devices in portrait get a taller 1:1.87 video container.
                    set.setDimensionRatio(IdRes.video_container, "1:1.87");
                    set.applyTo((ConstraintLayout) findViewById(layoutId));
                }
                Handler handler = this.mHandler;
                // When no handler exists, the method returns here, so refreshPlayerView and
                // addViews are skipped for these playback types.
                if (handler == null) {
                    return;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The guide runs 300 ms later, so it re-checks that the activity still
                        // exists. Devices for which isOthers() is true never get the guide.
                        if (!BasePlaybackListActivity.this.isDestroyed()
                                && !((CloudStoragePlaybackViewModel) BasePlaybackListActivity.accessViewModelForGuide(BasePlaybackListActivity.this)).getDevice().isOthers()) {
                            BasePlaybackListActivity<T> activity = BasePlaybackListActivity.this;
                            GuideHelper.showGuide(activity, "cloud_space_favorite_guide", activity.mEmptyView);
                        }
                    }
                }, 300L);
            }
        }
        refreshPlayerView();
        // Each extra container is passed only in its own mode; otherwise null is passed.
        addViews(isLandscape(), ((CloudStoragePlaybackViewModel) getViewModel()).isFishEyeMode() ? mFishEyeContainer : null,
                ((CloudStoragePlaybackViewModel) getViewModel()).isDualStitchingMode() ? mDualStitchingContainer : null);
    }

    public void openAgoRecord(boolean isShow) {
        // true moves to an earlier date, and false moves to a later one.
        if (isShow) {
            ((CloudStoragePlaybackViewModel) getViewModel()).switchToAgoDate();
        } else {
            ((CloudStoragePlaybackViewModel) getViewModel()).switchToLaterDate();
        }
        // The date is refreshed before the data and events are reloaded for it. Download stays
        // disabled until something is selected again.
        refreshDate();
        setDownloadEnabled(false);
        updateDateEnabled();
        refreshData();
        refreshRecordList();
    }

    public final void initView() {
        setPlayViewVisible(false);
        initPlaybackStatus();
        if (!isLandscape()) {
            findViewById(IdRes.video_touch_layout).setOnTouchListener(this);
            setTopViewsVisible(false);
            findViewById(IdRes.video_ratio_layout).setVisibility(View.GONE);
            adjustPanelConstraint(false);
            initBottomViews();
            Integer mode = (Integer) ((CloudStoragePlaybackViewModel) getViewModel()).getFileListMode().getValue();
            // With no file list mode value yet, no list is shown.
            if (mode != null) {
                showFileList(mode);
            }
            // This runs the transaction committed by showFileList now, so the list fragment is in
            // place before the observers and the date are set up.
            getSupportFragmentManager().executePendingTransactions();
            initListObservers();
            refreshDate();
            TPViewUtils.setOnClickListenerTo(this, findViewById(IdRes.left_menu_layout), findViewById(IdRes.full_screen));
            TPViewUtils.setOnClickListenerTo(this, findViewById(IdRes.cloud_space_layout), findViewById(IdRes.cloud_space_instructions_text));
        } else {
            // In landscape, download is enabled only when at least one event is selected.
            setDownloadEnabled(!((CloudStoragePlaybackViewModel) getViewModel()).getSelectedEvents().isEmpty());
            TPViewUtils.setOnClickListenerTo(this, findViewById(IdRes.full_screen_full_screen_landscape));
        }
    }

    public void setTitleText(String text) {
        // In landscape without a dialog, the title falls through to the portrait title view.
        if (isLandscape() && getLandscapeDialog() != null) {
            getLandscapeDialog().setTitle(text);
            return;
        }
        TPViewUtils.setText((TextView) findViewById(IdRes.title_text), text);
    }

    public void updateMenuItems(boolean showFirst, boolean showSecond, boolean showThird, boolean showFourth) {
        boolean menuSupported = ((CloudStoragePlaybackViewModel) getViewModel()).isMenuSupported();
        int hiddenVisibility = View.GONE;
        // When menus are unsupported, all items are hidden whatever the flags say.
        if (!menuSupported) {
            if (isLandscape()) {
                if (getLandscapeDialog() != null) {
                    getLandscapeDialog().setMenuVisible(false);
                }
            } else {
                TPViewUtils.setVisibility(View.GONE, findViewById(IdRes.menu_item_layout));
            }
            return;
        }
        if (isLandscape()) {
            if (getLandscapeDialog() != null) {
                getLandscapeDialog().updateMenuItems(showFirst, showSecond, showThird, showFourth);
            }
        } else {
            // The portrait menu row is hidden only when all four flags are false.
            TPViewUtils.setVisibility(!showFirst && !showSecond && !showThird && !showFourth ? View.GONE : View.VISIBLE,
                    findViewById(IdRes.menu_item_layout));
            TPViewUtils.setVisibility(showFirst ? View.VISIBLE : View.GONE, findViewById(IdRes.menu_item_first));
            TPViewUtils.setVisibility(showSecond ? View.VISIBLE : View.GONE, findViewById(IdRes.menu_item_second));
            TPViewUtils.setVisibility(showThird ? View.VISIBLE : View.GONE, findViewById(IdRes.menu_item_third));
            TPViewUtils.setVisibility(showFourth ? View.VISIBLE : hiddenVisibility, findViewById(IdRes.menu_item_fourth));
            // The menu row's visibility changes the list's top margin.
            updateLayoutOffsets();
        }
    }

    @Override
    public CloudStoragePlaybackViewModel getPlaybackViewModel() {
        return (CloudStoragePlaybackViewModel) getViewModel();
    }

    public void resumeVideoCells() {
        VideoCellView primaryCell = this.mPrimaryVideoCell;
        if (primaryCell != null) {
            primaryCell.resume();
        }
        if (((CloudStoragePlaybackViewModel) getViewModel()).isSyncPlayEnabled()) {
            VideoCellView secondaryCell = this.mSecondaryVideoCell;
            if (secondaryCell != null) {
                secondaryCell.resume();
            }
        }
    }

    public final void initSectionAxisBar() {
        (mSectionAxisBar = (SectionAxisAmplifyBar) findViewById(IdRes.section_axis_amp_bar))
                .setOnSectionAxisBarListener(new SectionAxisAmplifyBar.OnSectionAxisBarListener() {
            @Override
            public void onActionUp(long actionTime) {}

            @Override
            public void onDismiss() {
                // Closing the amplified bar re-enables list scrolling.
                BasePlaybackListActivity.this.getFileListFragment().setListScrollEnabled(true);
            }

            @Override
            public void onTouch(long selectTime) {
                BasePlaybackListActivity.accessOnAxisTouch(BasePlaybackListActivity.this, selectTime);
            }
        });
    }

    public void initFishEyeViews() {
        FishEyeTabHolder[] labelViews = mFishEyeLabelViews;
        if (labelViews != null && mFishEyeLayout != null) {
            // The array needs at least three slots: index 2 is universe, 0 is desktop and 1 is
            // ceiling. Nothing happens if the array or the layout is null.
            labelViews[2] = new FishEyeTabHolder((TextView) mFishEyeLayout.findViewById(IdRes.universe_text),
                    (ImageView) mFishEyeLayout.findViewById(IdRes.universe_bg));
            mFishEyeLabelViews[0] = new FishEyeTabHolder((TextView) mFishEyeLayout.findViewById(IdRes.universe_desktop_text),
                    (ImageView) mFishEyeLayout.findViewById(IdRes.universe_desktop_bg));
            mFishEyeLabelViews[1] = new FishEyeTabHolder((TextView) mFishEyeLayout.findViewById(IdRes.universe_ceiling_text),
                    (ImageView) mFishEyeLayout.findViewById(IdRes.universe_ceiling_bg));
            mFishEyeLayout.setOnClickedListener(this);
        }
    }

    @Override
    public VideoPlaybackBinding createBinding() {
        return VideoPlaybackBinding.inflate(getLayoutInflater());
    }

    public void hidePlayArea() {
        clearBottomViews();
        stopPlayback();
        // This is reset so the next playRecord is treated as a first play.
        mFirstPlay = true;
        ((CloudStoragePlaybackViewModel) getViewModel()).setPlaying(false);
        updateLayoutOffsets();
        OrientationEventListener orientationListener = this.mOrientationEventListener;
        // The orientation listener stays enabled while a record is pending.
        if (orientationListener != null && !mHasPendingRecord) {
            orientationListener.disable();
        }
        // The animation scales height from 1 to 0 about the default top-left pivot over 300 ms, so
        // the video area collapses upward.
        Animation animation = new ScaleAnimation(1.0F, 1.0F, 1.0F, 0.0F);
        animation.setDuration(300L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // When the animation ends, the bars come back, the bottom-left layout is shown
                // only if allowed, and the list margin is recomputed.
                TPViewUtils.setVisibility(View.VISIBLE, BasePlaybackListActivity.accessBottomBar(BasePlaybackListActivity.this),
                        BasePlaybackListActivity.accessTopView(BasePlaybackListActivity.this));
                BasePlaybackListActivity.this.findViewById(IdRes.video_ratio_layout).setVisibility(View.GONE);
                TPViewUtils.setVisibility(BasePlaybackListActivity.this.shouldShowBottomLeftLayout() ? View.VISIBLE : View.GONE,
                        BasePlaybackListActivity.this.mBottomLeftLayout);
                BasePlaybackListActivity.this.onPlayAreaClosed();
                BasePlaybackListActivity.accessUpdateListMargin(BasePlaybackListActivity.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {
                // The ratio layout is visible during the animation and hidden again when it ends.
                // The bottom bar is made INVISIBLE rather than GONE, so it keeps its space while
                // the bounds transition runs.
                BasePlaybackListActivity.this.findViewById(IdRes.video_ratio_layout).setVisibility(View.VISIBLE);
                BasePlaybackListActivity.accessSetMenuVisible(BasePlaybackListActivity.this, false);
                BasePlaybackListActivity.accessBottomBar(BasePlaybackListActivity.this).setVisibility(View.INVISIBLE);
                Transition transition = new ChangeBounds();
                transition.X(300L);
                TransitionManager.beginDelayedTransition((ViewGroup) BasePlaybackListActivity.this.getWindow().getDecorView(),
                        transition);
                BasePlaybackListActivity.accessSetTopBarVisible(BasePlaybackListActivity.this, false);
                BasePlaybackListActivity.accessSetBottomBarVisible(BasePlaybackListActivity.this, false);
            }
        });
        mVideoContainer.startAnimation(animation);
    }

    public void updateLayoutOffsets() {
        // This applies only in portrait and only once the list fragment exists.
        if (!isLandscape() && getFileListFragment() != null) {
            int offset;
            // The offsets are treated as dp. The sum is converted once by dp2px below.
            if (((CloudStoragePlaybackViewModel) getViewModel()).isExpanded()) {
                offset = mLandscapeOffsetPx;
            } else {
                offset = mPortraitOffsetPx;
            }
            View tipsLayout = mTipsLayout;
            if (tipsLayout != null && tipsLayout.getVisibility() == View.VISIBLE) {
                // Each visible banner adds 44 dp. For example, a portrait offset of 200 with both
                // banners visible gives 288 dp.
                offset += 44;
            }
            View dalraNiaLayout = mDalraNiaLayout;
            int topMargin = dalraNiaLayout != null && dalraNiaLayout.getVisibility() == View.VISIBLE ? offset + 44 : offset;
            getFileListFragment().setListTopMargin(TPScreenUtils.dp2px(topMargin));
            updateMasking();
        }
    }

    /**
     * The callback may arrive off the main thread, so all toasts and result handling are posted to
     * the UI thread.
     */
    @Override
    public void onDataUpdated(int type, boolean isData, String[] arrayName, long[] time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isData true means a file transfer result. Type 0 goes to onDownloadResult(true),
                // 1 is success, 2 to 4 have specific failure reasons, and any other value,
                // negatives included, gets the generic failure text.
                if (isData) {
                    ((CloudStoragePlaybackViewModel) BasePlaybackListActivity.accessViewModelForDownload(BasePlaybackListActivity.this)).setRecordStatus(0);
                    int resultType = type;
                    if (resultType != 0) {
                        if (resultType != 1) {
                            if (resultType != 2) {
                                if (resultType != 3) {
                                    if (resultType != 4) {
                                        BasePlaybackListActivity<T> activity = BasePlaybackListActivity.this;
                                        activity.showToast(activity.getString(StringRes.video_playback_download_file_failed));
                                    } else {
                                        BasePlaybackListActivity<T> activity = BasePlaybackListActivity.this;
                                        activity.showToast(activity.getString(StringRes.video_playback_download_file_failed_reason_4));
                                    }
                                } else {
                                    BasePlaybackListActivity<T> activity = BasePlaybackListActivity.this;
                                    activity.showToast(activity.getString(StringRes.video_playback_download_file_failed_reason_3));
                                }
                            } else {
                                BasePlaybackListActivity<T> activity = BasePlaybackListActivity.this;
                                activity.showToast(activity.getString(StringRes.video_playback_download_file_failed_reason_2));
                            }
                        } else {
                            BasePlaybackListActivity<T> activity = BasePlaybackListActivity.this;
                            activity.showToast(activity.getString(StringRes.video_playback_download_file_success));
                        }
                    } else {
                        BasePlaybackListActivity.this.onDownloadResult(true, arrayName, time);
                    }
                } else {
                    // Without data, type 0 goes to onDownloadResult(false), 1 means the post
                    // failed, and any other value means the request failed.
                    int resultType = type;
                    if (resultType != 0) {
                        if (resultType != 1) {
                            BasePlaybackListActivity<T> activity = BasePlaybackListActivity.this;
                            activity.showToast(activity.getString(StringRes.download_file_request_failed));
                        } else {
                            BasePlaybackListActivity<T> activity = BasePlaybackListActivity.this;
                            activity.showToast(activity.getString(StringRes.download_file_post_failed));
                        }
                    } else {
                        BasePlaybackListActivity.this.onDownloadResult(false, arrayName, time);
                    }
                }
            }
        });
    }

    public final void checkDepositPermission(DeviceInfo device) {
        // A device with no deposit entry is not checked at all. The device must not be null.
        DepositDeviceBean bean = ((CloudStoragePlaybackViewModel) getViewModel()).getDeviceManager().getDepositDevice(device.getDeviceId());
        // without the playback permission bit the playback is stopped and a tip is shown
        if (bean != null && (bean.getPermission() & 4) == 0) {
            stopPlayback();
            BasePlaybackListActivity activity = this;
            TipsDialog.newInstance(getString(StringRes.deposit_no_permission_tips), "", false, false)
                    .addButton(2, getString(StringRes.common_known))
                    .setOnClickListener((clickedButton, dialog) -> activity.onPermissionTipsClick(clickedButton, dialog))
                    .show(getSupportFragmentManager(), TAG);
        }
    }

    public final void adjustVerticalStreamRatio() {
        DeviceInfo device = ((CloudStoragePlaybackViewModel) getViewModel()).getDevice();
        if (!isLandscape() && device.isStreamVertical()) {
            int[] realScreenSize = TPScreenUtils.getRealScreenSize(this);
            float ratio;
            if (realScreenSize.length > 1) {
                int screenWidth = realScreenSize[0];
                int screenHeight = realScreenSize[1];
                View titleBar = (LinearLayout) findViewById(IdRes.title_bar_layout);
                View toolbar = (RelativeLayout) findViewById(IdRes.toolbar_layout);
                // The ratio is height over width of the space left for the video. For example,
                // with a 1080x2400 screen, an 80 px status bar, no navigation bar, a 150 px title
                // and a 170 px toolbar, it is 2000/1080, which gives "1:1.85". Measured heights
                // are 0 until the views have been measured.
                ratio = (float) (screenHeight - TPScreenUtils.getStatusBarHeight(this)
                        - (isNavigationBarShown() ? TPScreenUtils.getNavigationBarHeight(this) : 0) - titleBar.getMeasuredHeight()
                        - toolbar.getMeasuredHeight()) / screenWidth;
            } else {
                // 0.5625 is used when the screen size array has fewer than two entries.
                ratio = 0.5625F;
            }
            String dimensionRatio = "1:" + String.format(Locale.getDefault(), "%.2f", Float.valueOf(ratio));
            ConstraintSet set = new ConstraintSet();
            int layoutId = IdRes.play_content_layout;
            set.clone((ConstraintLayout) findViewById(layoutId));
            set.setDimensionRatio(IdRes.video_ratio_layout, dimensionRatio);
            set.applyTo((ConstraintLayout) findViewById(layoutId));
        }
    }

    public final void saveCloudRuleCloseTime() {
        long currentTime = ((CloudStoragePlaybackViewModel) getViewModel()).getCurrentTime();
        SPUtils.putLong(BaseApplication.instance,
                String.format(Locale.getDefault(), "deviceID%s_cloud_storage_rule_last_close_time", mDeviceId), currentTime);
        // The counter is read before it is incremented, so the seven-day date is only written on
        // the third close and every later one. The first two closes only store the time.
        int closeNumber = SPUtils.getInt(BaseApplication.instance,
                String.format(Locale.getDefault(), "deviceID%s_cloud_storage_rule_close_number", mDeviceId), 0);
        SPUtils.putInt(BaseApplication.instance,
                String.format(Locale.getDefault(), "deviceID%s_cloud_storage_rule_close_number", mDeviceId), closeNumber + 1);
        if (closeNumber >= 2) {
            Calendar calendar = Calendar.getInstance();
            // Calendar is lenient, so adding 7 to DAY_OF_YEAR rolls over into the next year near
            // year end. The stored value is the start of that day.
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 7);
            TPTimeUtils.setStartTimeInDay(calendar);
            long timeInMillis = calendar.getTimeInMillis();
            SPUtils.putLong(BaseApplication.instance,
                    String.format(Locale.getDefault(), "deviceID%s_cloud_storage_rule_last_close_time_after_7days", mDeviceId),
                    timeInMillis);
        }
    }

    public void updateDateEnabled() {
        boolean enabled;
        // Both dates are stripped to the day. The next-date control is enabled only while the
        // selected day is strictly before the latest day.
        if (TPTimeUtils.ignoreTimeInADay(((CloudStoragePlaybackViewModel) getViewModel()).getSelectedDate()).getTimeInMillis()
                < getCalendar(TPTimeUtils.ignoreTimeInADay(getLatestDate()).getTimeInMillis()).getTimeInMillis()) {
            enabled = true;
        } else {
            enabled = false;
        }
        if (isLandscape()) {
            if (getLandscapeDialog() != null) {
                getLandscapeDialog().setNextDateEnabled(enabled);
            }
        } else {
            TPViewUtils.setEnabled(enabled, findViewById(IdRes.choose_date_btn));
        }
    }

    public void updateMaskingState(boolean forceRecord) {
        boolean showMasking = ((CloudStoragePlaybackViewModel) getViewModel()).shouldShowMasking();
        boolean wasShown;
        // In landscape without a dialog, nothing is shown and wasShown stays false.
        if (isLandscape() && getLandscapeDialog() != null) {
            wasShown = getLandscapeDialog().isMaskingShown();
            getLandscapeDialog().setMaskingVisible(showMasking);
        } else if (!isLandscape()) {
            View maskingLayout = mMaskingLayout;
            if (maskingLayout != null) {
                wasShown = maskingLayout.getVisibility() == View.VISIBLE;
                TPViewUtils.setVisibility(showMasking ? View.VISIBLE : View.GONE, mMaskingLayout);
                if (showMasking && getFileListFragment() != null) {
                    getFileListFragment().onMaskingShown();
                }
            } else {
                wasShown = false;
            }
        } else {
            wasShown = false;
        }
        // The show event is recorded only when the masking goes from hidden to shown, unless
        // forceRecord is set.
        if ((forceRecord || !wasShown) && showMasking) {
            DataRecordUtils.INSTANCE.recordEvent(getString(StringRes.masking_layout_show_event), this, new HashMap<>());
        }
    }

    public void removeFragments() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // Fragments are looked up by the tags for indices 0, 1 and 2, and missing ones are
        // skipped.
        for (int i = 0; i < 3; i++) {
            Fragment fragment = supportFragmentManager.findFragmentByTag(getFragmentTag(i));
            if (fragment != null) {
                transaction.q(fragment);
            }
        }
        transaction.j();
    }

    public void initPlaybackSpeedAdapter(ArrayList<PlaybackScaleBean> list) {
        (mPlaybackSpeedAdapter = new PlaybackSpeedAdapter(this, list)).setSelectedPosition(1);
        mPlaybackSpeedAdapter.setOnSpeedClickListener(this);
    }

    public final void updateMasking() {
        if (isMaskingEnabled()) {
            updateMaskingState(false);
            BlurBackgroundMaskingLayout layout = mMaskingLayout;
            if (layout != null) {
                layout.updateMaskingMargin();
            }
        }
    }

    public boolean isTopViewsShown() {
        // Only the first top view decides the result. An empty list counts as not shown.
        return !mTopViews.isEmpty() && mTopViews.get(0).getVisibility() == View.VISIBLE;
    }

    public void refreshData() {
        ((CloudStoragePlaybackViewModel) getViewModel()).refreshRecords();
        updateRecordViews();
    }

    public final void adjustPanelConstraint(boolean withSpaceLayout) {
        ConstraintLayout layout = (ConstraintLayout) findViewById(IdRes.bottom_panel);
        // Nothing changes if the panel is missing or is not inside a ConstraintLayout.
        if (layout != null && layout.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) layout.getLayoutParams();
            if (withSpaceLayout) {
                layoutParams.i = IdRes.video_ratio_layout;
            } else {
                layoutParams.i = IdRes.top_layout;
            }
            layout.setLayoutParams(layoutParams);
            layout.requestLayout();
        }
    }

    public void clearTopViews() {
        mTopViews.clear();
    }

    public boolean isMultiSelectSupported() {
        return false;
    }

    public void refreshRecordList() {
        ((CloudStoragePlaybackViewModel) getViewModel()).refreshEvents();
    }

    /**
     * Both differences are cut to whole seconds before dividing. For example, 45,500 ms into a
     * 120,000 ms clip gives 45 / 120 = 0.375, so progress is 37. A duration under 1000 ms makes
     * the divisor 0, so the float division yields Infinity or NaN.
     */
    public void updateSeekProgress(long timeStamp) {
        float progress = (float) ((timeStamp - ((CloudStoragePlaybackViewModel) getViewModel()).getStartTime()) / 1000L)
                / (getPlayDuration() / 1000L);
        mSeekBar.setProgress((int) (progress * 100.0F));
    }

    public void clearBottomViews() {
        mBottomViews.clear();
    }

    public boolean isDateSwitchSupported() {
        return true;
    }

    public void scheduleHideMenus() {
        Handler handler = this.mHandler;
        if (handler == null) {
            return;
        }
        // Removing any pending callback first keeps a single timer, so menus hide 3 s after the
        // last call.
        handler.removeCallbacks(mRunnable);
        this.mHandler.postDelayed(mRunnable, 3000L);
    }

    public void updateSelectedEvent(CloudStorageEvent event, boolean selected) {
        if (isLandscape()) {
            if (getLandscapeDialog() != null && getLandscapeDialog().getFileListFragment() != null) {
                getLandscapeDialog().getFileListFragment().updateSelectedEvent(event, selected);
            }
        } else if (getFileListFragment() != null) {
            getFileListFragment().updateSelectedEvent(event, selected);
        }
    }

    public void disableOrientationListener() {
        OrientationEventListener orientationListener = this.mOrientationEventListener;
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    public boolean isSpeedSupported() {
        return true;
    }

    public void updateScreenMode() {
        // Immersive mode follows the current orientation.
        setImmersive(TPScreenUtils.isLandscape(this));
        TPScreenUtils.solveNavigationBar(this, isNavigationBarShown(), mHasNaviBar);
    }
}
