package com.jaltatia.filelistplaybackimpl.base;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import app.playback.CloudTagAdapter;
import app.playback.PlaybackSpeedAdapter;
import app.playback.callback.PlaybackDataCallback;
import app.databinding.VideoPlaybackBinding;
import device2.DeviceCapabilities;
import pridetor.CloudStoragePlaybackViewModel;
import pridetor.DownloadTaskHolder;
import app.res.ColorRes;
import app.res.DrawableRes;
import module.IdRes;
import app.res.LayoutRes;
import module.PlaybackDelegate;
import app.res.StringRes;
import tabs.TabHolder;
import viewmodel.BaseViewModel;

import com.jaltatia.busevent.BusEvent;
import com.jaltatia.datepicker.AbstractDayMessageHandler;
import com.jaltatia.datepicker.TPDatePickerDialog;
import com.jaltatia.filelistplaybackimpl.bean.DownloadResultBean;
import com.jaltatia.filelistplaybackimpl.filelist.CloudStorageListMaskingLayout;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tplibcomm.bean.PlaybackScaleBean;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tplibcomm.ui.fish.FishFragment;
import com.jaltatia.tplibcomm.ui.fish.VideoFishEyeLayout;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.tplibcomm.ui.view.VideoScaleModeButton;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.DialogManagerKt;
import com.jaltatia.uifoundation.dialog.ProgressDialog;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.layout.BlurBackgroundMaskingLayout;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.view.sectionaxisbar.SectionAxisAmplifyBar;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 基类视频回放页面
 */
public abstract class BasePlaybackListActivity<T extends CloudStoragePlaybackViewModel>
        extends BaseVMActivity<T, VideoPlaybackBinding>
        implements View.OnTouchListener,
        TPDatePickerDialog.OnDateSetListener,
        VideoFishEyeLayout.OnFishEyeActionListener,
        FishFragment.ModeListener,
        PlaybackSpeedAdapter.OnSpeedClickListener,
        TPDatePickerDialog.OnMonthRecycleViewScrollListener, SeekBar.OnSeekBarChangeListener,
        VideoCellView.CellCallback,
        DownloadTaskHolder,
        PlaybackDataCallback,
        ProgressDialog.OnCancelClickListener,
        CloudStorageListMaskingLayout.ServiceListener, BlurBackgroundMaskingLayout.MaskingViewListener {

    public static final String TAG = BasePlaybackListActivity.class.getSimpleName();
    public static final String DATE_PICKER_NAME = TPDatePickerDialog.class.getSimpleName();

    public TPSettingCheckBox audioCheckBox;
    public boolean isScaleModeVisible;
    public TPSettingCheckBox snapshotCheckBox;
    public ConstraintLayout landscapeInfoLayout;
    public TPSettingCheckBox recordCheckBox;
    public RelativeLayout scaleLayout;
    public TPSettingCheckBox downloadCheckBox;
    public VideoFishEyeLayout fishEyeLayout;
    public TPSettingCheckBox favoriteCheckBox;
    public TabHolder[] tabHolders;
    public TPSettingCheckBox fishEyeCheckBox;
    public ConstraintLayout calendarLayout;
    public ImageView backIcon;
    public TextView titleText;
    public float downX;
    public ImageView speedIcon;
    public ImageView cloudStorageIcon;
    public float downY;
    public ImageView playIcon;
    public ConstraintLayout dalraNiaLayout;
    public long touchDownTime;
    public ImageView previewIcon;
    public boolean isCalendarVisible;
    public ImageView favoriteIcon;
    public ImageView cloudRulesIcon;
    public int channelId;
    public TextView dateText;
    public Button replayButton;
    public String deviceId;
    public TextView currentTimeText;
    public VideoScaleModeButton scaleModeButton;
    public long startTime;
    public View controlsView;
    public ConstraintLayout portraitInfoLayout;
    public long endTime;
    public View emptyView;
    public RelativeLayout bottomBarLayout;
    public int downloadTaskCount;
    public View bottomDividerView;
    public CloudStorageListMaskingLayout maskingLayout;
    public View dateSelectorView;
    public ViewGroup fishEyeContainer;
    public ViewGroup speedContainer;
    public CheckedTextView dateTabView;
    public View bottomPanel;
    public CheckedTextView timeTabView;
    public View favoriteGuideAnchor;
    public CheckedTextView eventTabView;
    public TPDatePickerDialog datePickerDialog;
    public CheckedTextView filterTabView;
    public TextView startTimeText;
    public TextView endTimeText;
    public SeekBar seekBar;
    public View seekBarLayout;
    public TPScreenUtils.OrientationListener orientationListener;
    public RecyclerView recyclerView;
    public int previousOrientation;
    public PlaybackSpeedAdapter speedAdapter;
    public int portraitOffset;
    public ImageView snapshotIcon;
    public ConstraintLayout snapshotLayout;
    public int listType;
    public TextView durationText;
    public TextView seekTipText;
    public CustomLayoutDialog customLayoutDialog;
    public TextView favoriteLabel;
    public SectionAxisAmplifyBar sectionAxisBar;
    public TextView noRecordText;
    public ImageView backImageView;
    public TextView centerText;
    public PlaybackDelegate playbackDelegate;
    public ImageView fullScreenIcon;
    public TextView speedText;
    public CloudTagAdapter cloudTagAdapter;
    public LinearLayout datePickerLayout;
    public TextView sectionStartText;
    public LinearLayout leftBarLayout;
    public TextView sectionEndText;
    public ConstraintLayout portraitTitleLayout;
    public View contentView;
    public ConstraintLayout bottomLayout;
    public View tipsView;
    public ConstraintLayout bottomControlLayout;
    public FrameLayout videoContainer;
    public ConstraintLayout controlPanelLayout;
    public VideoCellView primaryVideoCell;
    public ConstraintLayout landscapeBottomLayout;
    public VideoCellView secondaryVideoCell;
    public View topBarView;
    public TPTextureGLRenderView primaryRenderView;
    public TPTextureGLRenderView secondaryRenderView;
    public TitleBar titleBar;
    public View downloadBar;
    public TPSettingCheckBox settingsCheckBox;
    public LinearLayout speedListLayout;
    public ProgressDialog progressDialog;
    public boolean isFirstPlay = false;
    public boolean isSeeking = false;
    public boolean isDragging = false;
    public boolean isEmptyDisplay = false;
    public boolean downloadResultEmpty = false;
    public boolean isHintVisible = false;
    public boolean isNoRecord = false;
    public boolean acceptTouchEvent = true;
    public boolean isDialogShowing = false;
    public final boolean isDebugMode = false;
    public boolean isRecordingMode = false;
    public boolean isSnapshotMode = false;
    public boolean isRecordEnabled = false;
    public int landscapeOffset = 44;
    public boolean bottomMaskShown = false;
    public long lastPlayTime = 0L;
    public boolean autoHideEnabled = false;
    public boolean configurationChanging = false;
    public boolean isSytaToActive = false;
    public boolean isOrientationListenerDisabled = false;
    public float lastSeekX = 0.0F;
    public boolean seekTouching = false; // user is touching the seek bar
    public List<View> primaryViews = new ArrayList<>();
    public List<View> bottomViews = new ArrayList<>();
    public List<View> detailViews = new ArrayList<>();
    public long startTimeSeconds = -1L;
    public long lastTouchTimeStamp = 0L;
    public long lastSeekTime = 0L;
    public boolean favoriteGuidePending = false;
    public boolean sectionBarTouchActive = false;
    public boolean hasPendingRecord = false;
    public int currentMode = 0;
    public boolean cloudDeleteActive = false;
    /**
     * Bound to the main looper, so the hint runnables posted here run on the UI thread.
     */
    public Handler handler2 = new Handler(Looper.getMainLooper());
    // hides the download hint once it has been shown long enough
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (isStarted() && downloadBar.getVisibility() == View.VISIBLE) {
                downloadBar.setVisibility(View.GONE);
                isHintVisible = false;
                if (!isLandscape() && getFileListFragment() != null) {
                    // 88 dp is the bottom space without the hint; showDownloadResult raises it to
                    // 132 dp.
                    getFileListFragment().updateBottomSpace(TPScreenUtils.dp2px(88, BasePlaybackListActivity.this));
                }
                autoHideEnabled = false;
            }
        }
    };
    public Runnable hideRunnable2 = new Runnable() {
        @Override
        public void run() {
            // Hides the snapshot icon, tip and layout together if either the icon or the layout is
            // still showing.
            if (snapshotIcon.getVisibility() == View.VISIBLE || snapshotLayout.getVisibility() == View.VISIBLE) {
                TPViewUtils.setVisibility(View.GONE, snapshotIcon, findViewById(IdRes.snapshotTipView), snapshotLayout);
            }
        }
    };
    public AbstractDayMessageHandler dayMessageHandler = new AbstractDayMessageHandler() {
        @Override
        public int msgDefineColorWithReadMessage() {
            return 0;
        }

        @Override
        public int msgDefineColorWithUnreadMessage() {
            return ContextCompat.getColor(BasePlaybackListActivity.this, ColorRes.themeColor);
        }

        @Override
        public int msgGetMessageDateState(int year, int month, int day) {
            // Returns 2 for a day with messages and 1 for a day without.
            return getViewModel().hasMessageOnDate(year, month, day) ? 2 : 1;
        }
    };
    /**
     * Runs on the main looper, so the window can be adjusted directly from onChange.
     */
    public ContentObserver navigationBarObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            boolean isShow = isNavigationBarShown();
            TPLog.d(TAG, "navigation is show: " + isShow);
            TPScreenUtils.solveNavigationBar(BasePlaybackListActivity.this, isShow,
                    BasePlaybackListActivity.accessFullScreen(BasePlaybackListActivity.this));
        }
    };
    public final BusEvent<DownloadResultBean> downloadResultEvent = new BusEvent<DownloadResultBean>() {
        private void handleResult(DownloadResultBean downloadResultBean) {
            if (!isDestroyed()) {
                // The result counts as empty only when both the success count and the fail count
                // are zero.
                BasePlaybackListActivity.accessShowDownloadResult(BasePlaybackListActivity.this, downloadResultBean.getSuccessCount() == 0 && downloadResultBean.getFailCount() == 0, downloadResultBean.getSuccessCount(), downloadResultBean.getFailCount());
            }
        }

        @Override
        public void onReceiveEvent(DownloadResultBean downloadResultBean) {
            // The event may arrive off the main thread, so handling is moved to the UI thread.
            // handleResult then skips it if the activity was destroyed meanwhile.
            runOnUiThread(() -> handleResult(downloadResultBean));
        }
    };
    public Runnable hideViewsRunnable = new Runnable() {
        @Override
        public void run() {
            // Only primary views that are still visible are hidden.
            for (View view : primaryViews) {
                if (view.getVisibility() == View.VISIBLE) {
                    TPViewUtils.setVisibility(View.GONE, view);
                }
            }
        }
    };

    /**
     * Static accessors like this one let the anonymous listeners in this class reach its members.
     */
    public static View accessTopBarView(BasePlaybackListActivity activity) {
        return activity.topBarView;
    }

    private void onDateMessageReqResult(Integer result) {
        // Only result 0 completes the date picker's message request; any other value leaves it
        // waiting.
        if (result == 0) {
            datePickerDialog.onDataMessageReqComplete();
        }
    }

    public static void accessVideoExpandFinished(BasePlaybackListActivity activity) {
        activity.onVideoExpandFinished();
    }

    private void onDalraNiaFullDialogClick(int clickType, TipsDialog dialog) {
        dialog.dismiss();
        // Click type 2 is the upgrade button added in handleDalraNiaError; type 1 is cancel and
        // only dismisses.
        if (clickType == 2) {
            getViewModel().prepareDalraNiaPurchase();
            DataRecordUtils.INSTANCE.recordEvent(getString(StringRes.dalraNiaUpgradeEvent), this, new HashMap<>());
            getViewModel().getDalraNiaService().startDalraNiaPage(this);
        }
    }

    /**
     * Returns the value it stores, so it can be used inside an expression.
     */
    public static boolean setBottomMaskShown(BasePlaybackListActivity activity, boolean shown) {
        activity.bottomMaskShown = shown;
        return shown;
    }

    private void onDalraNiaNotOpenDialogClick(int clickType, TipsDialog dialog) {
        dialog.dismiss();
        // Click type 2 is the open button; it opens the cloud service page for this device and
        // channel.
        if (clickType == 2) {
            getViewModel().getCloudService().startCloudServicePage(this, deviceId, channelId);
        }
    }

    /**
     * The dialog is built once and reused. On reuse only the tag adapter's data is cleared, so the
     * same instance is shown again with fresh content.
     */
    private void showDalraNiaTagDialog() {
        if (customLayoutDialog == null) {
            // The last-selected key is per account. For example, account id 42 gives
            // "account42_cloud_space_tag_last_selected".
            String lastSelectedKey = String.format("account%s_cloud_space_tag_last_selected", getViewModel().getAccountService().getAccountId());
            customLayoutDialog = CustomLayoutDialog.init().setLayoutId(LayoutRes.dalraNiaTagDialog)
                    .setConvertViewHolder((holder, dialog) -> initDalraNiaTagDialog(lastSelectedKey, holder, dialog));
        } else {
            CloudTagAdapter adapter = this.cloudTagAdapter;
            if (adapter != null) {
                adapter.setData(new ArrayList<>());
            }
        }
        // Bottom placement and 0.3 dim are set before every show, on both the new and the reused
        // dialog.
        customLayoutDialog.setShowBottom(true).setDimAmount(0.3F);
        DialogManagerKt.showByManager(customLayoutDialog, this, getSupportFragmentManager(), "select_cloud_space_tag_dialog_tag", false);
    }

    public static CloudTagAdapter getCloudTagAdapter(BasePlaybackListActivity activity) {
        return activity.cloudTagAdapter;
    }

    /**
     * Only codes -86052 and -86051 open a dialog; any other code is ignored.
     */
    private void handleDalraNiaError(Integer errorCode) {
        if (errorCode == -86052) {
            TipsDialog.newInstance(getString(StringRes.dalraNiaFullTitle), "", true, false).addButton(1, getString(StringRes.cancel))
                    .addButton(2, getString(StringRes.upgradeDalraNia), ColorRes.themeColor)
                    .setOnClickListener((clickType, dialog) -> onDalraNiaFullDialogClick(clickType, dialog))
                    .show(getSupportFragmentManager(), "tag_dialog_cloud_space_fulled");
        } else if (errorCode == -86051) {
            TipsDialog.newInstance(getString(StringRes.dalraNiaNotOpenTitle), getString(StringRes.dalraNiaNotOpenContent), false, false)
                    .addButton(2, getString(StringRes.openDalraNia), ColorRes.themeColor).addButton(1, getString(StringRes.cancel))
                    .setOnClickListener((clickType, dialog) -> onDalraNiaNotOpenDialogClick(clickType, dialog))
                    .show(getSupportFragmentManager(), "tag_dialog_cloud_space_not_open");
        }
    }

    public static void accessTimeSelected(BasePlaybackListActivity activity, long time) {
        activity.onTimeSelected(time);
    }

    public static void dismissTipsDialog(int clickType, TipsDialog dialog) {
        dialog.dismiss();
    }

    /**
     * This and the similar static methods below all return the same getViewModel() result.
     */
    public static BaseViewModel obtainViewModel(BasePlaybackListActivity activity) {
        return activity.getViewModel();
    }

    private void refreshRenderView() {
        TPTextureGLRenderView renderView = this.primaryRenderView;
        if (renderView != null) {
            renderView.refreshRenderSize();
        }
    }

    private void openRouterPage() {
        // prepareLeave runs before the router page is started.
        prepareLeave();
        getViewModel().getPageRouter().startPage(this, TAG);
    }

    public static BaseViewModel fetchViewModel(BasePlaybackListActivity activity) {
        return activity.getViewModel();
    }

    /**
     * The spyhole doorbell layout applies only in portrait; landscape always uses the landscape
     * layout.
     */
    private void onOrientationLayoutChanged(boolean landscape) {
        if (landscape) {
            layoutForLandscape();
        } else if (getViewModel().getDeviceInfo().isSpyholeDoorbell()) {
            layoutForSpyholeDoorbell();
        } else {
            layoutForPortrait();
        }
        // Posted so the render size is refreshed after the new layout has been measured.
        findViewById(IdRes.videoLayout).post(() -> refreshRenderView());
    }

    public static BaseViewModel viewModelFor(BasePlaybackListActivity activity) {
        return activity.getViewModel();
    }

    public static BaseViewModel requireViewModel(BasePlaybackListActivity activity) {
        return activity.getViewModel();
    }

    private void applyVideoRatio() {
        DeviceCapabilities deviceInfo = getViewModel().getDeviceInfo();
        // The 4:3 ratio is forced only in portrait and only for devices that support nothing else.
        // The ratio is changed by cloning the root constraints, editing them and applying them
        // back.
        if (!isLandscape() && deviceInfo.isOnlySupport4To3Ratio()) {
            ConstraintSet constraintSet = new ConstraintSet();
            int rootLayoutId = IdRes.playerRootLayout;
            constraintSet.clone((ConstraintLayout) findViewById(rootLayoutId));
            constraintSet.setDimensionRatio(IdRes.videoLayout, "4:3");
            constraintSet.applyTo((ConstraintLayout) findViewById(rootLayoutId));
        }
    }

    /**
     * Landscape refreshes the list inside the landscape dialog, portrait the page's own list.
     * Either one may be null, and then nothing is refreshed.
     */
    private void refreshFileList() {
        if (isLandscape()) {
            if (getLandscapeDialog() != null && getLandscapeDialog().getFileListFragment() != null) {
                getLandscapeDialog().getFileListFragment().refreshList();
            }
        } else if (getFileListFragment() != null) {
            getFileListFragment().refreshList();
        }
    }

    // restores the download hint bar after the layout was rebuilt
    private void restoreDownloadHint() {
        // Rebuilds the hint after the layout was replaced, using only the stored flags. An empty
        // result shows the live downloading count, or hides the bar when none remain. Otherwise
        // the bar shows downloadTaskCount, the downloading count captured when the result arrived,
        // and hides when that is zero.
        downloadBar.setVisibility(isHintVisible ? View.VISIBLE : View.GONE);
        if (isHintVisible) {
            ImageView hintIcon = (ImageView) findViewById(IdRes.downloadHintIcon);
            TextView hintText = (TextView) findViewById(IdRes.downloadHintText);
            if (downloadResultEmpty) {
                if (getDownloadingTaskCount() > 0) {
                    hintIcon.setImageDrawable(ContextCompat.getDrawable(this, DrawableRes.downloadingIcon));
                    hintText.setText(String.format(getString(StringRes.downloadingCountFormat), getDownloadingTaskCount()));
                } else {
                    downloadBar.setVisibility(View.GONE);
                }
            } else if (downloadTaskCount > 0) {
                hintIcon.setImageDrawable(ContextCompat.getDrawable(this, DrawableRes.downloadSuccessIcon));
                hintText.setText(String.format(getString(StringRes.downloadSuccessFormat), downloadTaskCount));
            } else {
                downloadBar.setVisibility(View.GONE);
            }
        }
        // Landscape uses its own hint view with no custom background. Portrait gets a rounded 14
        // dp shape with a 1 dp border, and the click listener goes on the layout.
        if (isLandscape()) {
            TPViewUtils.setOnClickListenerTo(this, findViewById(IdRes.downloadHintView));
        } else {
            int cornerRadius = TPScreenUtils.dp2px(14, this);
            int borderWidth = TPScreenUtils.dp2px(1, this);
            int hintLayoutId = IdRes.downloadHintLayout;
            findViewById(hintLayoutId)
                    .setBackground(TPViewUtils.getRectangularSelector(TPViewUtils.getRectangularShape(cornerRadius, borderWidth,
                    ContextCompat.getColor(this, ColorRes.downloadHintBackground)), null, null, null));
            TPViewUtils.setOnClickListenerTo(this, findViewById(hintLayoutId));
        }
    }

    public static boolean accessIsStarted(BasePlaybackListActivity activity) {
        return activity.isStarted();
    }

    private void stopSeekTracking() {
        // The flag makes this run once per touch, so onStopTrackingTouch is not repeated after the
        // touch was already ended.
        if (seekTouching) {
            seekTouching = false;
            TPViewUtils.setVisibility(View.GONE, seekTipText);
            onStopTrackingTouch(seekBar);
        }
    }

    public static BaseViewModel accessViewModel(BasePlaybackListActivity activity) {
        return activity.getViewModel();
    }

    public static boolean setHintVisible(BasePlaybackListActivity activity, boolean visible) {
        activity.isHintVisible = visible;
        return visible;
    }

    public static BaseViewModel resolveViewModel(BasePlaybackListActivity activity) {
        return activity.getViewModel();
    }

    /**
     * When updateSelection is set, the adapter selection and icon change and the control mode
     * leaves its current state: mode 4 goes to 3, any other mode to 0. The speed is always sent to
     * the view model, even when only the list visibility changes.
     */
    private void changePlaybackSpeed(int position, boolean showSpeedList, boolean updateSelection) {
        if (updateSelection) {
            speedAdapter.setSelectedPosition(position);
            TPViewUtils.setImageSource(speedIcon, speedAdapter.getSpeedIcon(position, true, TPScreenUtils.isLandscape(this)));
            if (currentMode == 4) {
                setControlMode(3);
            } else {
                setControlMode(0);
            }
        }
        TPViewUtils.setVisibility(showSpeedList ? View.VISIBLE : View.GONE, speedListLayout);
        PlaybackScaleBean bean = speedAdapter.getScaleBean(position);
        TPLog.i(TAG, "change playback speed to:" + bean.getNumerator() + "/" + bean.getDenominator());
        getViewModel().setPlaybackSpeed(bean);
    }

    public static BaseViewModel lookupViewModel(BasePlaybackListActivity activity) {
        return activity.getViewModel();
    }

    /**
     * Shows the download hint for a finished batch and records its state so restoreDownloadHint
     * can rebuild it after a relayout. Both counts zero means nothing finished yet, so the bar
     * shows the in-progress count or hides. Any failure takes priority over successes. Only a
     * clean success (success above zero and no failure) is hidden automatically.
     */
    private void showDownloadResult(boolean resultEmpty, int successCount, int failCount) {
        // The hint state is stored before the handler check, so it is updated even when the method
        // returns early.
        downloadResultEmpty = resultEmpty;
        autoHideEnabled = successCount > 0 && failCount == 0;
        // Reads the same count as the next line; one value is kept in the field for
        // restoreDownloadHint, the other is used locally.
        downloadTaskCount = getDownloadingTaskCount();
        int downloadingCount = getDownloadingTaskCount();
        Handler handler = this.handler2;
        if (handler == null) {
            return;
        }
        // Any pending auto-hide from an earlier result is cancelled first. Otherwise it could hide
        // this newer hint before its own five seconds are up.
        Runnable runnable = this.hideRunnable;
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        isHintVisible = true;
        ImageView hintIcon = (ImageView) findViewById(IdRes.downloadHintIcon);
        TextView hintText = (TextView) findViewById(IdRes.downloadHintText);
        if (successCount == 0 && failCount == 0) {
            if (downloadingCount > 0) {
                downloadBar.setVisibility(View.VISIBLE);
                hintIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), DrawableRes.downloadingIcon, null));
                hintText.setText(String.format(getString(StringRes.downloadingCountFormat), downloadingCount));
            } else {
                downloadBar.setVisibility(View.GONE);
            }
        } else if (failCount != 0) {
            downloadBar.setVisibility(View.VISIBLE);
            hintIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), DrawableRes.downloadFailIcon, null));
            hintText.setText(String.format(getString(StringRes.downloadFailFormat), failCount));
        } else {
            downloadBar.setVisibility(View.VISIBLE);
            hintIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), DrawableRes.downloadSuccessIcon, null));
            hintText.setText(String.format(getString(StringRes.downloadSuccessFormat), successCount));
            // Only the all-success branch schedules the hide, after 5000 ms. The failure and
            // in-progress hints stay until something else hides them.
            Runnable hideHint = this.hideRunnable;
            if (hideHint != null) {
                this.handler2.postDelayed(hideHint, 5000L);
            }
        }
        // In portrait the list keeps 132 dp of bottom space while the hint is up. hideRunnable
        // sets it back to 88 dp, so the hint adds 44 dp.
        if (!isLandscape() && getFileListFragment() != null) {
            getFileListFragment().updateBottomSpace(TPScreenUtils.dp2px(132, this));
        }
    }

    public static void callUpdatePlaybackControls(BasePlaybackListActivity activity, boolean enable) {
        activity.updatePlaybackControls(enable);
    }

    public static void callUpdateTitleBar(BasePlaybackListActivity activity, boolean enable) {
        activity.updateTitleBar(enable);
    }

    /**
     * Marks the video as expanded and refreshes the player before the animation starts. The
     * orientation listener is enabled only when isOrientationListenerDisabled is false.
     */
    private void expandVideoView() {
        getViewModel().setVideoExpanded(true);
        refreshPlayer();
        OrientationEventListener listener = this.orientationListener;
        if (listener != null && !isOrientationListenerDisabled) {
            listener.enable();
        }
        // Scales Y from 0 to 1 while X stays at 1. With the default pivot at the top-left, the
        // video grows downward over 300 ms.
        Animation animation = new ScaleAnimation(1.0F, 1.0F, 0.0F, 1.0F);
        animation.setDuration(300L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                BasePlaybackListActivity.accessSetControlsEnabled(BasePlaybackListActivity.this, true);
                TPViewUtils.setVisibility(View.VISIBLE, BasePlaybackListActivity.accessControlBar(BasePlaybackListActivity.this));
                TPViewUtils.setVisibility(View.GONE, BasePlaybackListActivity.accessTopBarView(BasePlaybackListActivity.this));
                TPViewUtils.setVisibility(View.GONE, portraitTitleLayout);
                updateLayoutAfterExpand();
                BasePlaybackListActivity.accessVideoExpandFinished(BasePlaybackListActivity.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {
                // Controls stay disabled and the control bar hidden for the whole animation.
                // onAnimationEnd turns them back on.
                findViewById(IdRes.videoLayout).setVisibility(View.VISIBLE);
                BasePlaybackListActivity.accessSetControlsEnabled(BasePlaybackListActivity.this, false);
                BasePlaybackListActivity.accessControlBar(BasePlaybackListActivity.this).setVisibility(View.GONE);
                Transition transition = new ChangeBounds();
                transition.setDuration(300L);
                // The ChangeBounds transition must begin before the top and bottom layouts change,
                // or those changes jump instead of animating.
                TransitionManager.beginDelayedTransition((ViewGroup) getWindow().getDecorView(), transition);
                BasePlaybackListActivity.accessUpdateTopLayout(BasePlaybackListActivity.this, true);
                BasePlaybackListActivity.accessUpdateBottomLayout(BasePlaybackListActivity.this, true);
            }
        });
        videoContainer.startAnimation(animation);
    }

    public static BaseViewModel retrieveViewModel(BasePlaybackListActivity activity) {
        return activity.getViewModel();
    }

    /**
     * Each view goes to the slot of its first occurrence, since indexOf finds the first match. A
     * view listed twice fills only that first slot and leaves the later slot null.
     */
    private View[] toViewArray(List<View> list) {
        View[] views = new View[list.size()];
        for (View view : list) {
            views[list.indexOf(view)] = view;
        }
        return views;
    }

    public static BaseViewModel viewModelOf(BasePlaybackListActivity activity) {
        return activity.getViewModel();
    }

    public static BaseViewModel getActivityViewModel(BasePlaybackListActivity activity) {
        return activity.getViewModel();
    }

    private void updatePlaybackPosition(int first, int second) {
        getViewModel().updatePosition(first, second);
    }

    public static BaseViewModel getPageViewModel(BasePlaybackListActivity activity) {
        return activity.getViewModel();
    }
}
