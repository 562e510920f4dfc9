/*
 * Abstract base activity for cloud-storage video playback. It binds the layout's controls and
 * shows one or two video cells fed by render views that the view model publishes. It keeps a file
 * list in step with the current event: a fragment in portrait, FileListLandscapeDialog in
 * landscape. LiveData observed in observeViewModel drives the UI, while clicks, seek-bar drags and
 * cell touches call back into the view model to play, seek, change speed or download. initData2
 * reads the intent and builds the player and speed list, initView5 finds the views and adds the
 * date picker, and the first onStart after a fresh start runs initPlaybackViews. handler2 carries
 * the delayed hides and is nulled in onDestroy, so every scheduler checks it first.
 */
package com.jaltatia.filelistplaybackimpl.base;

import com.melsaro.ipc.R;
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
import android.content.Intent;
import android.view.WindowInsets;
import androidx.recyclerview.widget.LinearLayoutManager;
import kotlin.Unit;
import app.utils.CommonHelper;
import app.obrazo.DalraNiaManager;
import com.google.gson.reflect.TypeToken;
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem;
import com.jaltatia.gson.TPGson;
import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tplibcomm.bean.DalraNiaTagInfo;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.tpserviceexportmodule.bean.UpgradePackageInfo;
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.uifoundation.dialog.ToastButtonDialog;
import com.jaltatia.util.TPTimeUtils;
import java.lang.reflect.Type;
import java.util.Calendar;
import kotlin.Pair;
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureGroupInfo;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext;
import com.jaltatia.filelistplaybackimpl.bean.WeldaLorEventType;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.ui.fish.FishTopMountedFragment;
import com.jaltatia.tplibcomm.ui.fish.FishWallMountedFragment;
import com.jaltatia.tpplayexport.bean.FeatureSpec;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.uifoundation.animation.TPAnimationUtils;
import java.util.Iterator;
import java.util.Locale;
import app.utils.DisplayModeUtils;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.DepositDeviceBean;
import app.guide.GuideHelper;
import android.animation.ValueAnimator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.devicelistmanagerexport.service.DeviceListService;
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo;
import com.jaltatia.filelistplaybackimpl.common.CloudSyncVideoFragment;
import com.jaltatia.media.jni.TPDisplayInfoFishEye;
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage;
import com.jaltatia.tplibcomm.player.IPCPlayerManager;
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment;
import app.res.CloudThumbDownloadViewModel;
import tab.TabHolder;
import kotlin.Triple;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.os.Build;
import com.jaltatia.phone.system.TPSystemUtils;
import app.res.BaseThumbDownloadViewModel;
import android.graphics.Point;
import cloudstorage.viewmodel2.CloudStorageViewModel;
import com.jaltatia.filelistplaybackimpl.common.CloudStorageFavoriteTipsDialog;
import com.jaltatia.filelistplaybackimpl.filelist.cloudstorage.CloudStoragePlaybackActivity;
import com.jaltatia.share.util.TPShareUtils;
import com.jaltatia.filelistplaybackimpl.bean.ShareDownloadState;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.DragEvent;
import com.jaltatia.filelistplaybackimpl.filelist.FileListFragment;
import com.jaltatia.filelistplaybackimpl.filelist.FileListLandscapeDialog;
import com.jaltatia.tpdownloader.CSDownloadItem;
import com.jaltatia.tpdownloader.TPDownloadManager;
import com.jaltatia.uifoundation.view.DragableLocator;
import com.jaltatia.uifoundation.list.viewholder.ViewProducer;
import app.track.TrackProxy;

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

    /**
     * The value comes from the class literal rather than getClass(), so it is the same in every
     * subclass. Log lines, dialogs shown under TAG, the page router source and the tab fragment
     * tags built by getFragmentTag never depend on the concrete activity.
     */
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

    /**
     * Three slots indexed by tab number, allocated in initData2 and filled by initFishEyeViews.
     * setActiveTab deselects and selects holders through it, so it must be filled before a tab is
     * chosen.
     */
    public TabHolder[] tabHolders;

    public TPSettingCheckBox fishEyeCheckBox;

    public ConstraintLayout calendarLayout;

    public ImageView backIcon;

    public TextView titleText;

    /**
     * X position of the last ACTION_DOWN on the touch layout, stored by onTouch.
     */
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

    /**
     * Read from the extra_channel_id intent extra in initData2 (default 0). It is paired with the
     * device id when looking up cloud service info, stored install styles and display modes, and
     * when opening settings pages.
     */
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

    /**
     * Snapshot of getDownloadingTaskCount taken in showDownloadResult. restoreDownloadHint reads
     * it to rebuild the success text after the layout was rebuilt, instead of the count passed to
     * showDownloadResult.
     */
    public int downloadTaskCount;

    public View bottomDividerView;

    public CloudStorageListMaskingLayout maskingLayout;

    public View dateSelectorView;

    public ViewGroup fishEyeContainer;

    public ViewGroup speedContainer;

    public CheckedTextView dateTabView;

    public ConstraintLayout bottomPanel;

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

    /**
     * Offset in dp, default 0. getPortraitOffset converts it to pixels for the cache built by
     * initOffsets; setControlsVisibility converts it directly when the controls are hidden.
     */
    public int portraitOffset;

    public ImageView snapshotIcon;

    public ConstraintLayout snapshotLayout;

    /**
     * From extra_list_type (default 0). The device status and device info callbacks act only when
     * it is 0, and it is forwarded to the device settings pages.
     */
    public int listType;

    public TextView durationText;

    public TextView seekTipText;

    public CustomLayoutDialog customLayoutDialog;

    public TextView favoriteLabel;

    public SectionAxisAmplifyBar sectionAxisBar;

    public TextView noRecordText;

    public ImageView backImageView;

    public TextView centerText;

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

    /**
     * Set by the time-miniature LiveData observer in observeViewModel and read by updateTitleBar
     * to blank the title. onPlaybackStopped (run from onResume and onActivityResult) and
     * initPlaybackStatus clear it, which reopens that observer's latch.
     */
    public boolean isSeeking = false;

    public boolean isDragging = false;

    public boolean isEmptyDisplay = false;

    /**
     * True when the last download result carried neither successes nor failures; the hint then
     * shows the live downloading count instead of a result.
     */
    public boolean downloadResultEmpty = false;

    /**
     * Whether the download hint bar should be on screen. It outlives a layout rebuild so
     * restoreDownloadHint can bring the bar back; hideRunnable clears it.
     */
    public boolean isHintVisible = false;

    public boolean isNoRecord = false;

    public boolean acceptTouchEvent = true;

    public boolean isDialogShowing = false;

    public final boolean isDebugMode = false;

    public boolean isRecordingMode = false;

    public boolean isSnapshotMode = false;

    public boolean isRecordEnabled = false;

    /**
     * Offset in dp (default 44), converted by getLandscapeOffset. The pet-highlight and
     * time-miniature observers raise it to getToolbarHeight() + 44, which is 156 with a timeline
     * and 88 without.
     */
    public int landscapeOffset = 44;

    /**
     * Set through the static setter below and cleared by hideControls.
     */
    public boolean bottomMaskShown = false;

    public long lastPlayTime = 0L;

    /**
     * True only after a download result with successes and no failures. While it holds, onResume
     * re-posts hideRunnable with 5 s, onActivityResult skips its pending-item check, and the
     * breathing-light and siren buttons open the settings page instead of the intro page.
     */
    public boolean autoHideEnabled = false;

    /**
     * Set at the start of onConfigurationChanged, before the views are rebuilt.
     */
    public boolean configurationChanging = false;

    /**
     * Set when a single touch on the video cell moves (action 1). While true, onProgressChanged
     * treats programmatic progress changes as user drags, onDoubleTouch ignores pinches and
     * isSytaTo returns true.
     */
    public boolean isSytaToActive = false;

    public boolean isOrientationListenerDisabled = false;

    /**
     * X of the last applied drag step on the video cell. onSingleTouch measures each move from
     * here and moves it only when the step changed the progress, so small moves accumulate until
     * they reach one point.
     */
    public float lastSeekX = 0.0F;

    /**
     * stopSeekTracking only acts while this is set, so the stop callback runs once per touch even
     * if called again.
     */
    public boolean seekTouching = false;
 // user is touching the seek bar
    public List<View> primaryViews = new ArrayList<>();

    /**
     * Holds bottomLayout after initBottomViews. setBottomViewsVisible toggles it, and hidePlayArea
     * clears it before collapsing.
     */
    public List<View> bottomViews = new ArrayList<>();

    public List<View> detailViews = new ArrayList<>();

    /**
     * -1 until set. initView5 multiplies it by 1000 and feeds it to updateSeekProgress and
     * updatePlayTime as a millisecond time.
     */
    public long startTimeSeconds = -1L;

    public long lastTouchTimeStamp = 0L;

    public long lastSeekTime = 0L;

    /**
     * Armed by observeViewModel from the stored guide flag, device ownership and favorite support.
     * It gates both the seek-back counting in onStopTrackingTouch and showFavoriteRemindGuide,
     * which clears it after showing the guide once.
     */
    public boolean favoriteGuidePending = false;

    public boolean sectionBarTouchActive = false;

    public boolean hasPendingRecord = false;

    /**
     * Mode set through setControlMode, which also passes it to the speed adapter. Click handlers
     * branch on values 1 to 4 to choose their changeViewState calls. initView5 enters its value as
     * the first view state. It is separate from viewState, which changeViewState keeps.
     */
    public int currentMode = 0;

    /**
     * Latched to true by the pet-highlight observer; nothing in this class sets it back. While
     * true, updateTitleBar blanks the portrait title, and onActivityResult also removes deleted
     * space events.
     */
    public boolean cloudDeleteActive = false;

    /**
     * Main-looper handler for the hint, menu and guide timeouts. onDestroy sets it to null, so
     * every method that posts through it checks for null first.
     */
    public Handler handler2 = new Handler(Looper.getMainLooper());

    // hides the download hint once it has been shown long enough
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // isStarted keeps the runnable from touching views while the activity is stopped. The
            // footer returns to 88 dp from the 132 dp that showDownloadResult set to make room for
            // the bar, and auto-hide is disarmed.
            if (isStarted() && downloadBar.getVisibility() == View.VISIBLE) {
                downloadBar.setVisibility(View.GONE);
                isHintVisible = false;
                if (!isLandscape() && getFileListFragment() != null) {
                    getFileListFragment().setFooterHeight(TPScreenUtils.dp2px(88, BasePlaybackListActivity.this));
                }
                autoHideEnabled = false;
            }
        }
    };

    public Runnable hideRunnable2 = new Runnable() {
        @Override
        public void run() {
            // The snapshot icon, tip and layout are hidden together if either the icon or the
            // layout is showing.
            if (snapshotIcon.getVisibility() == View.VISIBLE || snapshotLayout.getVisibility() == View.VISIBLE) {
                TPViewUtils.setVisibility(View.GONE, snapshotIcon, findViewById(R.id.snapshotTipView), snapshotLayout);
            }
        }
    };

    /**
     * Supplies the date picker's day marks. msgGetMessageDateState returns 2 for days on which the
     * view model reports records and 1 otherwise. Unread days take the theme color; the read color
     * is 0, which as an ARGB int is fully transparent.
     */
    public AbstractDayMessageHandler dayMessageHandler = new AbstractDayMessageHandler() {
        @Override
        public int msgDefineColorWithReadMessage() {
            return 0;
        }

        @Override
        public int msgDefineColorWithUnreadMessage() {
            return ContextCompat.getColor(BasePlaybackListActivity.this, R.color.themeColor);
        }

        @Override
        public int msgGetMessageDateState(int year, int month, int day) {
            // Year, month and day are passed to the view model exactly as the picker gives them.
            return getViewModel().hasMessageOnDate(year, month, day) ? 2 : 1;
        }
    };

    /**
     * Registered in initView5 only when TPSystemUtils.isEMUI3_1() holds, on the
     * navigationbar_is_min setting. Each change re-applies the navigation bar handling using the
     * current bar state and the cached hasNavigationBar field.
     */
    public ContentObserver navigationBarObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            boolean isShow = isNavigationBarShown();
            TPLog.d(TAG, "navigation is show: " + isShow);
            TPScreenUtils.solveNavigationBar(BasePlaybackListActivity.this, isShow,
                    BasePlaybackListActivity.this.hasNavigationBar);
        }
    };

    /**
     * Receives download totals from the application bus; onCreate registers it and onDestroy
     * unregisters it. onReceiveEvent hops to the UI thread with runOnUiThread, so it can be called
     * from any thread, and handleResult does nothing once the activity is destroyed.
     */
    public final BusEvent<DownloadResultBean> downloadResultEvent = new BusEvent<DownloadResultBean>() {
        private void handleResult(DownloadResultBean downloadResultBean) {
            if (!isDestroyed()) {
                // Zero successes and zero failures count as an empty result, for which the hint
                // shows the in-progress count.
                showDownloadResult(downloadResultBean.getSuccessCount() == 0 && downloadResultBean.getFailCount() == 0, downloadResultBean.getSuccessCount(), downloadResultBean.getFailCount());
            }
        }

        @Override
        public void onReceiveEvent(DownloadResultBean downloadResultBean) {
            runOnUiThread(() -> handleResult(downloadResultBean));
        }
    };

    /**
     * Posted by scheduleHideMenus. Only entries that are visible are set to GONE.
     */
    public Runnable hideViewsRunnable = new Runnable() {
        @Override
        public void run() {
            for (View view : primaryViews) {
                if (view.getVisibility() == View.VISIBLE) {
                    TPViewUtils.setVisibility(View.GONE, view);
                }
            }
        }
    };


    /**
     * Static bridge returning the given activity's top bar. The other static access, set and call
     * helpers below forward to instance members in the same way, and the two setters return the
     * value they stored.
     */
    public static View accessTopBarView(BasePlaybackListActivity activity) {
        return activity.topBarView;
    }


    /**
     * Result 0 tells the picker that the month's message request is complete so it can redraw its
     * marks; other results are ignored. The result must not be null, since comparing it with 0
     * unboxes it.
     */
    private void onDateMessageReqResult(Integer result) {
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
            // The purchase is prepared and the upgrade entrance click tracked before the
            // cloud-space page opens.
            getViewModel().prepareDalraNiaPurchase();
            DataRecordUtils.INSTANCE.trackEntranceClick(getString(R.string.dalraNiaUpgradeEvent), this, new HashMap<>());
            getViewModel().getDalraNiaService().startDalraNiaPage(this);
        }
    }


    public static boolean setBottomMaskShown(BasePlaybackListActivity activity, boolean shown) {
        activity.bottomMaskShown = shown;
        return shown;
    }


    /**
     * Button 2, the open button, leads to the cloud service page for this device and channel; any
     * other button only closes the dialog.
     */
    private void onDalraNiaNotOpenDialogClick(int clickType, TipsDialog dialog) {
        dialog.dismiss();
        if (clickType == 2) {
            getViewModel().getCloudService().startCloudServicePage(this, deviceId, channelId);
        }
    }


    /**
     * The dialog is built once and kept in customLayoutDialog; its view-holder callback,
     * setupTagDialog, binds listeners and the adapter. On later calls the existing adapter's data
     * is replaced with an empty list before the dialog shows. The stored-selection key embeds the
     * account id, for example account42_cloud_space_tag_last_selected for account 42.
     */
    private void showDalraNiaTagDialog() {
        if (customLayoutDialog == null) {
            String lastSelectedKey = String.format("account%s_cloud_space_tag_last_selected", getViewModel().getAccountService().getAccountId());
            customLayoutDialog = CustomLayoutDialog.init().setLayoutId(R.layout.dalraNiaTagDialog)
                    .setConvertViewHolder((holder, dialog) -> setupTagDialog(lastSelectedKey, holder, dialog));
        } else {
            CloudTagAdapter adapter = this.cloudTagAdapter;
            if (adapter != null) {
                adapter.setData(new ArrayList<>());
            }
        }
        customLayoutDialog.setShowBottom(true).setDimAmount(0.3F);
        DialogManagerKt.showByManager(customLayoutDialog, this, getSupportFragmentManager(), "select_cloud_space_tag_dialog_tag", false);
    }


    public static CloudTagAdapter getCloudTagAdapter(BasePlaybackListActivity activity) {
        return activity.cloudTagAdapter;
    }


    /**
     * Only two codes open a dialog. -86052 shows the full-space dialog with cancel (1) and upgrade
     * (2). -86051 shows the not-open dialog with open (2) and cancel (1). Any other code is
     * ignored. Each dialog has its own fragment tag. The code must not be null, because it is
     * unboxed for the comparisons.
     */
    private void handleDalraNiaError(Integer errorCode) {
        if (errorCode == -86052) {
            TipsDialog.newInstance(getString(R.string.dalraNiaFullTitle), "", true, false).addButton(1, getString(R.string.cancel))
                    .addButton(2, getString(R.string.upgradeDalraNia), R.color.themeColor)
                    .setOnClickListener((clickType, dialog) -> onDalraNiaFullDialogClick(clickType, dialog))
                    .show(getSupportFragmentManager(), "tag_dialog_cloud_space_fulled");
        } else if (errorCode == -86051) {
            TipsDialog.newInstance(getString(R.string.dalraNiaNotOpenTitle), getString(R.string.dalraNiaNotOpenContent), false, false)
                    .addButton(2, getString(R.string.openDalraNia), R.color.themeColor).addButton(1, getString(R.string.cancel))
                    .setOnClickListener((clickType, dialog) -> onDalraNiaNotOpenDialogClick(clickType, dialog))
                    .show(getSupportFragmentManager(), "tag_dialog_cloud_space_not_open");
        }
    }


    public static void accessTimeSelected(BasePlaybackListActivity activity, long time) {
        activity.onTimeSelected(time);
    }



    /**
     * Static helper usable as a button listener that only closes the dialog.
     */
    public static void dismissTipsDialog(int type, TipsDialog dialog) {
        dialog.dismiss();
    }


    /**
     * requestLayout makes the GL render view remeasure. onOrientationLayoutChanged posts this call
     * so that it runs after the new constraints were laid out.
     */
    private void refreshRenderView() {
        TPTextureGLRenderView renderView = this.primaryRenderView;
        if (renderView != null) {
            renderView.requestLayout();
        }
    }


    /**
     * prepareLeave runs first, then the page router opens with TAG as the source page.
     */
    private void openRouterPage() {
        prepareLeave();
        getViewModel().getPageRouter().startPage(this, TAG);
    }


    /**
     * Landscape always takes the landscape layout. In portrait a spyhole doorbell gets its own
     * layout and every other device the plain portrait one. The render refresh is posted to
     * videoLayout so it runs after the layout pass that applies these changes.
     */
    private void onOrientationLayoutChanged(boolean landscape) {
        if (landscape) {
            layoutForLandscape();
        } else if (getViewModel().getDeviceInfo().isSpyholeDoorbell()) {
            layoutForSpyholeDoorbell();
        } else {
            layoutForPortrait();
        }
        findViewById(R.id.videoLayout).post(() -> refreshRenderView());
    }


    /**
     * Only in portrait and only for devices limited to 4:3. The constraint set is cloned from the
     * current root, changed and applied back, so other constraints are kept.
     */
    private void applyVideoRatio() {
        DeviceCapabilities deviceInfo = getViewModel().getDeviceInfo();
        if (!isLandscape() && deviceInfo.isOnlySupport4To3Ratio()) {
            ConstraintSet constraintSet = new ConstraintSet();
            int rootLayoutId = R.id.playerRootLayout;
            constraintSet.clone((ConstraintLayout) findViewById(rootLayoutId));
            constraintSet.setDimensionRatio(R.id.videoLayout, "4:3");
            constraintSet.applyTo((ConstraintLayout) findViewById(rootLayoutId));
        }
    }


    /**
     * Refreshes whichever list is on screen at currentTime: the landscape dialog's fragment or the
     * portrait fragment. If the needed one is missing, nothing happens.
     */
    private void refreshFileList() {
        if (isLandscape()) {
            if (findLandscapeDialog() != null && findLandscapeDialog().getFileListFragment() != null) {
                findLandscapeDialog().getFileListFragment().refreshList(currentTime);
            }
        } else if (getFileListFragment() != null) {
            getFileListFragment().refreshList(currentTime);
        }
    }


    // restores the download hint bar after the layout was rebuilt
    private void restoreDownloadHint() {
        downloadBar.setVisibility(isHintVisible ? View.VISIBLE : View.GONE);
        if (isHintVisible) {
            ImageView hintIcon = (ImageView) findViewById(R.id.downloadHintIcon);
            TextView hintText = (TextView) findViewById(R.id.downloadHintText);
            // Same decision as showDownloadResult, made from saved state. An empty result shows
            // the live downloading count, or hides the bar if nothing is downloading. Otherwise
            // the success text uses downloadTaskCount, and a count of 0 hides the bar.
            if (downloadResultEmpty) {
                if (getDownloadingTaskCount() > 0) {
                    hintIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.downloadingIcon));
                    hintText.setText(String.format(getString(R.string.downloadingCountFormat), getDownloadingTaskCount()));
                } else {
                    downloadBar.setVisibility(View.GONE);
                }
            } else if (downloadTaskCount > 0) {
                hintIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.downloadSuccessIcon));
                hintText.setText(String.format(getString(R.string.downloadSuccessFormat), downloadTaskCount));
            } else {
                downloadBar.setVisibility(View.GONE);
            }
        }
        // In landscape the whole hint view takes the click. In portrait the hint layout first gets
        // a rounded shape built from 14 dp, 1 dp and the hint background color, then takes the
        // click.
        if (isLandscape()) {
            TPViewUtils.setOnClickListenerTo(this, findViewById(R.id.downloadHintView));
        } else {
            int cornerRadius = TPScreenUtils.dp2px(14, this);
            int borderWidth = TPScreenUtils.dp2px(1, this);
            int hintLayoutId = R.id.downloadHintLayout;
            findViewById(hintLayoutId)
                    .setBackground(TPViewUtils.getRectangularSelector(TPViewUtils.getRectangularShape(cornerRadius, borderWidth,
                    ContextCompat.getColor(this, R.color.downloadHintBackground)), null, null, null));
            TPViewUtils.setOnClickListenerTo(this, findViewById(hintLayoutId));
        }
    }


    public static boolean accessIsStarted(BasePlaybackListActivity activity) {
        return activity.isStarted();
    }


    /**
     * Commits an open seek as if the finger were lifted: clears the flag, hides the seek tip and
     * calls onStopTrackingTouch with progressSeekBar, which performs the seek.
     */
    private void stopSeekTracking() {
        if (seekTouching) {
            seekTouching = false;
            TPViewUtils.setVisibility(View.GONE, seekTipText);
            onStopTrackingTouch(progressSeekBar);
        }
    }


    public static boolean setHintVisible(BasePlaybackListActivity activity, boolean visible) {
        activity.isHintVisible = visible;
        return visible;
    }


    /**
     * position indexes the speed list built in initData2 (0 = 1/4, 2 = 1/1, 7 = 32/1). With
     * updateSelection the adapter selection, icon and control mode change; mode 4 falls back to 3
     * and any other mode to 0. showSpeedList decides whether the list stays open. The bean is
     * always sent to the view model, so the long-press path changes speed without moving the
     * visible selection.
     */
    private void changePlaybackSpeed(int position, boolean showSpeedList, boolean updateSelection) {
        if (updateSelection) {
            speedAdapter.setSelectedIndex(position);
            TPViewUtils.setImageSource(speedIcon, speedAdapter.getSpeedIconResId(position, true, TPScreenUtils.isLandscape(this)));
            if (currentMode == 4) {
                setControlMode(3);
            } else {
                setControlMode(0);
            }
        }
        TPViewUtils.setVisibility(showSpeedList ? View.VISIBLE : View.GONE, speedListLayout);
        PlaybackScaleBean bean = speedAdapter.getSpeedItem(position);
        TPLog.i(TAG, "change playback speed to:" + bean.getNumerator() + "/" + bean.getDenominator());
        getViewModel().setPlaybackSpeed(bean);
    }


    /**
     * Chooses the hint from the counts. No success and no failure shows the in-progress count, or
     * hides the bar when nothing downloads. Any failure shows the failure count even if some items
     * succeeded. Only pure success shows the success count and starts a 5-second auto-hide. For
     * example, 3 successes and 1 failure show the failure text with 1 and no auto-hide.
     */
    private void showDownloadResult(boolean resultEmpty, int successCount, int failCount) {
        downloadResultEmpty = resultEmpty;
        autoHideEnabled = successCount > 0 && failCount == 0;
        downloadTaskCount = getDownloadingTaskCount();
        int downloadingCount = getDownloadingTaskCount();
        Handler handler = this.handler2;
        if (handler == null) {
            // After onDestroy handler2 is null and nothing is shown.
            return;
        }
        // Any pending hide is cancelled first, so a timer from an older result cannot hide this
        // one.
        Runnable runnable = this.hideRunnable;
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        isHintVisible = true;
        ImageView hintIcon = (ImageView) findViewById(R.id.downloadHintIcon);
        TextView hintText = (TextView) findViewById(R.id.downloadHintText);
        if (successCount == 0 && failCount == 0) {
            if (downloadingCount > 0) {
                downloadBar.setVisibility(View.VISIBLE);
                hintIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.downloadingIcon, null));
                hintText.setText(String.format(getString(R.string.downloadingCountFormat), downloadingCount));
            } else {
                downloadBar.setVisibility(View.GONE);
            }
        } else if (failCount != 0) {
            downloadBar.setVisibility(View.VISIBLE);
            hintIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.downloadFailIcon, null));
            hintText.setText(String.format(getString(R.string.downloadFailFormat), failCount));
        } else {
            downloadBar.setVisibility(View.VISIBLE);
            hintIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.downloadSuccessIcon, null));
            hintText.setText(String.format(getString(R.string.downloadSuccessFormat), successCount));
            Runnable hideHint = this.hideRunnable;
            if (hideHint != null) {
                this.handler2.postDelayed(hideHint, 5000L);
            }
        }
        // The portrait list footer grows to 132 dp while the bar shows; hideRunnable puts it back
        // to 88 dp.
        if (!isLandscape() && getFileListFragment() != null) {
            getFileListFragment().setFooterHeight(TPScreenUtils.dp2px(132, this));
        }
    }


    public static void callUpdatePlaybackControls(BasePlaybackListActivity activity, boolean enable) {
        activity.updatePlaybackControls(enable);
    }


    public static void callUpdateTitleBar(BasePlaybackListActivity activity, boolean enable) {
        activity.updateTitleBar(enable);
    }


    /**
     * Opens the video area with a vertical scale from 0 to 1 over 300 ms. The orientation listener
     * is enabled unless isOrientationListenerDisabled is set. The start callback shows
     * videoLayout, disables the controls and begins a ChangeBounds transition before changing the
     * top and bottom layouts, so those changes animate too.
     */
    private void expandVideoView() {
        getViewModel().setVideoExpanded(true);
        refreshPlayer();
        OrientationEventListener listener = this.orientationListener;
        if (listener != null && !isOrientationListenerDisabled) {
            listener.enable();
        }
        Animation animation = new ScaleAnimation(1.0F, 1.0F, 0.0F, 1.0F);
        animation.setDuration(300L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end the controls come back and the title areas hide.
                // updateLayoutAfterExpand resizes the list header, and onVideoExpandFinished
                // refreshes the render view and starts the menu hide timer.
                BasePlaybackListActivity.this.setControlsEnabled(true);
                TPViewUtils.setVisibility(View.VISIBLE, BasePlaybackListActivity.this.playControlLayout);
                TPViewUtils.setVisibility(View.GONE, BasePlaybackListActivity.this.topBarView);
                TPViewUtils.setVisibility(View.GONE, portraitTitleLayout);
                updateLayoutAfterExpand();
                BasePlaybackListActivity.this.onVideoExpandFinished();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {
                findViewById(R.id.videoLayout).setVisibility(View.VISIBLE);
                BasePlaybackListActivity.this.setControlsEnabled(false);
                BasePlaybackListActivity.this.playControlLayout.setVisibility(View.GONE);
                Transition transition = new ChangeBounds();
                transition.setDuration(300L);
                TransitionManager.beginDelayedTransition((ViewGroup) getWindow().getDecorView(), transition);
                BasePlaybackListActivity.this.updateTopLayout(true);
                BasePlaybackListActivity.this.updateBottomLayout(true);
            }
        });
        videoContainer.startAnimation(animation);
    }


    /**
     * Copies the list into an array of the same size for the varargs visibility helpers, writing
     * each view at the index that indexOf returns for it.
     */
    private View[] toViewArray(List<View> list) {
        View[] views = new View[list.size()];
        for (View view : list) {
            views[list.indexOf(view)] = view;
        }
        return views;
    }


    private void updatePlaybackPosition(int first, int second) {
        getViewModel().updatePosition(first, second);
    }


    public TPSettingCheckBox motionCheckBox;

    public TPSettingCheckBox motionCheckBox2;

    public boolean controlLayoutShown;

    public ImageView extraIconView;

    public ImageView imageDownloadHint;

    public ConstraintLayout layoutDownloadHint;

    public TextView hintTextView;

    public LinearLayout topBarLayout;

    public TextView tipTextView;

    public ConstraintLayout contentLayout;

    public TPTextureGLRenderView mPrimaryRenderView;

    public boolean isLoading;

    public boolean isMultiChannel;

    public boolean pendingRefresh;

    public Runnable delayRunnable;


    /**
     * Landscape shows a back arrow on a dark gradient with no extra right image. In portrait,
     * showCloudCapacity gives a transparent bar with the search icon, and the menu icon only for
     * multi-channel. Otherwise the bar shows the title text, zero top margin and a reset right
     * image. The bottom center and right panels follow !showCloudCapacity.
     */
    private void updateTitleBar(boolean showCloudCapacity){
        // Title text display
        if(isLandscape()){
            titleBar.setVisibility(View.VISIBLE);
            titleBar.updateLeftImage(R.drawable.selector_back, this).updateDividerVisibility(View.GONE).updateBackgroundResource(R.drawable.bg_title_black_gradient1).updateAdditionalRightImage(0, null);
        }else{
            titleBar.updateLeftText("");
            titleBar.updateRightText("");
            if(showCloudCapacity){
                titleBar.updateLeftImage(R.drawable.selector_back, this).updateCenterText(null).updateDividerVisibility(View.GONE).updateBackgroundResource(R.drawable.shape_bg_transparent);
                View rightImage = titleBar.getRightImage();
                if (rightImage != null) {
                    rightImage.setTag(getString(R.string.tplink_file_record_search));
                    TPViewUtils.setOnClickListenerTo(this, rightImage);
                    TPViewUtils.setVisibility(View.VISIBLE, rightImage);
                    ((ImageView) rightImage).setImageDrawable(TPViewUtils.getRectangularSelector(ContextCompat.getDrawable(this, R.drawable.file_list_btn_icon_listsearch_normal), ContextCompat.getDrawable(this, R.drawable.file_list_btn_icon_listsearch_pressed), null, null));
                }
                if (isMultiChannel) {
                    titleBar.updateAdditionalRightImage(R.drawable.cloud_storage_icon_menu_selector, this);
                } else {
                    titleBar.updateAdditionalRightImage(0, null);
                }
                // Either latch (cloudDeleteActive or isSeeking) hides the full title layout here
                // and shows it in the other branch, so the two branches flip it in opposite
                // directions.
                if(cloudDeleteActive || isSeeking) {
                    switchTitleLayout(false);
                }
            }else{
                String centerText;
                if(cloudDeleteActive || isSeeking){
                    centerText = "";
                }else{
                    centerText= getString(getTitleResId());
                }
                ViewGroup.MarginLayoutParams topBarLayoutParams = (ViewGroup.MarginLayoutParams) topBarLayout.getLayoutParams();
                topBarLayoutParams.topMargin = 0;
                topBarLayout.setLayoutParams(topBarLayoutParams);
                titleBar.updateLeftImage(R.drawable.file_titlebar_btn_back_selector, this).updateCenterText(centerText, ContextCompat.getColor(this, R.color.tplink_85_black_2)).updateDividerVisibility(View.GONE).updateAdditionalRightImage(0, null).setBackgroundColor(ContextCompat.getColor(this, R.color.tplink_nav_bar_bg));
                resetRightImage();
                if(cloudDeleteActive || isSeeking){
                    switchTitleLayout(true);
                }
            }
            setBottomPanelVisible2(!showCloudCapacity);
        }
        // The more icon gets the more-control string as its view tag in every orientation.
        titleBar.findViewById(R.id.iv_more).setTag(getString(R.string.tplink_control_more));
    }



    // Shows the stream check box for vertical streams in portrait, the play icon otherwise
    private void updateStreamLayout(boolean collapsed) {
        // Mode 3 picks the vertical-zoom icon and any other mode the horizontal one. collapsed is
        // passed as the check box's enabled state and the mode test as its checked state.
        boolean isVerticalScreen = (currentMode == 3);
        if (getViewModel().getDeviceInfo().isStreamVertical() && !isLandscape()) {
            TPViewUtils.setVisibility(View.VISIBLE, motionCheckBox2);
            TPViewUtils.setVisibility(View.GONE, playIcon);
            CommonHelper.updateViewStates(collapsed, isVerticalScreen, new int[]{isVerticalScreen ? R.drawable.selector_fishswitch_vertical_zoom: R.drawable.selector_fishswitch_horizontal_zoom}, new int[]{R.drawable.selector_multi_device_switch_close}, new int[]{R.drawable.selector_multi_device_pause_zoom}, motionCheckBox2);
        } else {
            TPViewUtils.setVisibility(View.GONE, motionCheckBox2);
            TPViewUtils.setVisibility(View.VISIBLE, playIcon);
        }
    }


    /**
     * Resets the last timestamp and resolution level to 0. Cloud rules are initialised only when
     * the bottom layout exists but is not visible and the cloud service is open.
     */
    private void resetPlaybackState() {
        (getViewModel()).setLastTimestamp(0L);
        (getViewModel()).setResolutionLevel(0);
        if (bottomLayout != null && bottomLayout.getVisibility() != View.VISIBLE && (getViewModel()).isCloudServiceOpen()) {
            (getViewModel()).initCloudRules();
        }
    }


    /**
     * Shows the right panel and lays out the overlay once the panel is laid out
     */
    private void scheduleOverlayUpdate(boolean isExpanded) {
        View rightPanel = findViewById(R.id.right_panel);
        RelativeLayout mainLayout = findViewById(R.id.main_video_layout);
        // Nothing happens in landscape, or when either view is missing from the current layout.
        if (isLandscape() || rightPanel == null || mainLayout == null) return;

        TPViewUtils.setVisibility(View.VISIBLE, rightPanel);
        rightPanel.post(() -> updateOverlayLayout(isExpanded));
        updateStreamLayout(true);
    }


    /**
     * Shared control UI toggling
     */
    private void setControlsVisibility(boolean visible) {
        TPViewUtils.setVisibility(visible ? View.VISIBLE : View.GONE, findViewById(R.id.right_panel), findViewById(R.id.timeline_layout), findViewById(R.id.panel_layout), findViewById(R.id.last_visibility_layout), findViewById(R.id.download_layout));
        if (getFileListFragment() != null) {
            getFileListFragment().updateHeaderHeight(TPScreenUtils.dp2px(visible ? landscapeOffset : portraitOffset));
        }
    }



    /**
     * Button 2 finishes the activity with result code 1 and extra_need_update_feature set to true
     * for the caller; any other button only closes the dialog.
     */
    private void handleUpdateDialogClick(int action, TipsDialog dialog) {
        dialog.dismiss();
        if (action == 2) {
            Intent data = new Intent();
            data.putExtra("extra_need_update_feature",true);
            setResult(1, data);
            finish();
        }
    }


    /**
     * Used from API 30 on (see initView5). When the system bars become visible in landscape, the
     * navigation bar handling is re-applied with visible set to false. The insets are then passed
     * on to the view's default handling.
     */
    private WindowInsets onApplyInsets(View v, WindowInsets insets) {
        boolean visible = insets.isVisible(WindowInsets.Type.systemBars());
        TPLog.v(TAG, "onApplyWindowInsetsListener::visible = " + visible);
        if (visible && isLandscape()) applyScreenOrientation();
        return v.onApplyWindowInsets(insets);
    }


    /**
     * Pre-API-30 counterpart of onApplyInsets, driven by the system UI visibility flags; only the
     * fully visible state in landscape re-applies the handling.
     */
    private void onSystemUiVisibilityChange(final int visibility) {
        TPLog.v(TAG, "onSystemUiVisibilityChange::visibility = " + visibility);
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
            if (isLandscape()) applyScreenOrientation();
        }
    }


    /**
     * Granted starts the file list request with the device's product and storage types; refused
     * shows the permission dialog. It returns Unit so it can stand in as a Kotlin function.
     */
    private Unit handlePermissionResult(Boolean granted) {
        if (granted) {
            DeviceCapabilities info = getViewModel().getDeviceInfo();
            (getViewModel()).getFileListServiceLive().startFileListRequest(this,
                    info.getProductType(),
                    info.getStorageType());
        } else {
            (getViewModel()).getServiceService().showPermissionDialog(this);
        }
        return Unit.INSTANCE;
    }

    // Permission/tag dialogs
    private void onTagDialogConfirmed(PicEditTextDialog dialog) {
        dialog.dismiss();
        (getViewModel()).createTag(dialog.getEditText().getText());
    }


    /**
     * The existing tag names are passed to the dialog as names to exclude. Tags without a name are
     * skipped, and a missing tag list means nothing is excluded.
     */
    private void showAddTagDialog() {
        ArrayList<DalraNiaTagInfo> allTagList = (getViewModel()).getCloudTagLive().getValue();
        ArrayList<String> excludeTagNames = new ArrayList<>();
        if (allTagList != null) {
            for (int i = 0; i < allTagList.size(); i++) {
                String name = allTagList.get(i).getTagName();
                if (name != null) excludeTagNames.add(name);
            }
        }
        CommonWithPicEditTextDialog.newWithTagList(getString(R.string.common_done), false, false, 18, null, "", excludeTagNames).setOnConfirmClickListener(this::onTagDialogConfirmed).show(getSupportFragmentManager(), "add_tag_dialog_tag");
    }


    /**
     * Only action 0 refetches the cloud tags, with both flags true; any other action only closes
     * the toast.
     */
    private void onToastButtonClicked(int action, ToastButtonDialog dialog) {
        dialog.dismiss();
        if (action == 0) {
            (getViewModel()).fetchCloudTags(true, true);
        }
    }


    /**
     * The toast stays for 5000 ms, anchored to the decor view and offset by 124 dp.
     */
    private void showCollectionSuccessToast() {
        ToastButtonDialog collectionSuccessToastDialog = new ToastButtonDialog(this, false);
        collectionSuccessToastDialog.updateRightTextWithIcon(getString(R.string.common_done), ContextCompat.getDrawable(this, R.drawable.toast_right_icon)).setOnButtonClickListener(this::onToastButtonClicked);
        collectionSuccessToastDialog.showToast(getString(R.string.show_save_to_cloud_success), 5000, getWindow().getDecorView(), 0, TPScreenUtils.dp2px(124));
    }


    // Counts download tasks whose status is not 0
    public int getDownloadingTaskCount() {
        // getDownloadTasks must not return null. For example, items with statuses 0, 2 and 3 give
        // a count of 2.
        ArrayList<CloudStorageDownloadItem> items = (getViewModel()).getDownloadTasks();
        int count = 0;
        for (int j = 0; j < items.size(); j++) {
            if (items.get(j).getStatus() != 0) {
                count++;
            }
        }
        return count;
    }


    private void dismissTagDialog(View v) {
        customLayoutDialog.dismiss();
    }


    /**
     * Done button: sends the checked tag ids to the event and stores them as JSON under the
     * account key, for example [3,7], so the next opening preselects them. If the adapter was
     * never created, the dialog only closes.
     */
    private void saveSelectedTags(String SELECTED_TAG_ID_KEY, View v) {
        customLayoutDialog.dismiss();
        if (cloudTagAdapter != null) {
            ArrayList<Long> selectedTagIdList = cloudTagAdapter.getSelectedTagIds();
            (getViewModel()).addTagToEvent(selectedTagIdList);
            SPUtils.putString(this, SELECTED_TAG_ID_KEY, TPGson.toJson(selectedTagIdList));
        }
    }


    private void onAddTagClicked(View v) {
        showAddTagDialog();
    }


    /**
     * Runs when the dialog binds its view. It wires cancel, done and add-tag, and builds a fresh
     * adapter each time, so cloudTagAdapter always belongs to the dialog being shown. Later calls
     * to onTagListChanged update this adapter.
     */
    private void setupTagDialog(String SELECTED_TAG_ID_KEY, CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog baseCustomLayoutDialog) {
        holder.setOnClickListener(R.id.tv_cancel, this::dismissTagDialog);
        holder.setOnClickListener(R.id.tv_done, view -> saveSelectedTags(SELECTED_TAG_ID_KEY, view));
        holder.setOnClickListener(R.id.tv_add_tag, this::onAddTagClicked);

        cloudTagAdapter = new CloudTagAdapter(this, R.layout.item_tag);
        cloudTagAdapter.setCallback(new CloudTagAdapter.SelectionListener() {
            @Override
            public void onDataChanged() {
                ConstraintLayout tagContainer = (ConstraintLayout) holder.getView(R.id.container_cloud_tag);
                if (tagContainer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tagContainer.getLayoutParams();
                    // The tag container is 80 dp tall when the adapter is empty and 36 dp
                    // otherwise; only LinearLayout parameters are changed.
                    params.height = TPScreenUtils.dp2px(cloudTagAdapter.getItemCount() == 0 ? 80 : 36);
                    tagContainer.setLayoutParams(params);
                }
                // The add-tag entry hides once the count plus 2 reaches the page size. With a page
                // size of 20, 18 tags hide it and 17 keep it visible.
                TPViewUtils.setVisibility(cloudTagAdapter.getItemCount() + 2 >= DalraNiaManager.INSTANCE.getPageSize() ? View.GONE : View.VISIBLE, holder.getView(R.id.tv_add_tag));
            }
            @Override
            public void onSelectionChanged() {
                // Done is enabled only while at least one tag is checked.
                TPViewUtils.setEnabled(!cloudTagAdapter.getSelectedTagIds().isEmpty(), holder.getView(R.id.tv_done));
            }
        });

        ArrayList<DalraNiaTagInfo> tagNameList = (getViewModel()).getCloudTagLive().getValue();
        cloudTagAdapter.setData(tagNameList);
        Type type = new TypeToken<ArrayList<Long>>() {}.getType();
        ArrayList<Long> selectedIds = (ArrayList<Long>) TPGson.fromJson(SPUtils.getString(this, SELECTED_TAG_ID_KEY, ""), type);
        // Keep only the stored ids whose tags still exist
        if (tagNameList != null && selectedIds != null) {
            ArrayList<Long> existingIds = new ArrayList<>();
            for (DalraNiaTagInfo dalraNiaTagInfo : tagNameList) {
                existingIds.add(dalraNiaTagInfo.getTagId());
            }
            // retainAll keeps the stored order and drops ids whose tags are gone. For example,
            // stored [3,7,9] with tags {3,9} leaves [3,9].
            selectedIds.retainAll(existingIds);
            cloudTagAdapter.setSelectedTagIds(selectedIds);
        } else {
            cloudTagAdapter.setSelectedTagIds(new ArrayList<>());
        }
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.lv_cloud_tag);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(cloudTagAdapter);
    }


    /**
     * Only a true first value acts. With package info, the upgrade-needed dialog shows the product
     * name and durations, and its button 2 leads to device settings. Without info, the
     * playback_picking_is_null_unupgradable text is toasted.
     */
    private void onUpgradeInfoChanged(Pair<Boolean, UpgradePackageInfo> pair) {
        if (pair.getFirst()) {
            UpgradePackageInfo upgradePackageInfo = pair.getSecond();
            if (upgradePackageInfo != null) {
                TipsDialog.newInstance(getString(R.string.common_upgrade_need_remind_content, upgradePackageInfo.getProductName(), upgradePackageInfo.getFormatDurationStr(), upgradePackageInfo.getFileDuration()), "", false, false).addButton(2, getString(R.string.device_setting_upgrade)).setOnClickListener((action, dialog) -> onUpgradeTipsClicked(action, dialog)).show(getSupportFragmentManager(), TAG);
            } else {
                showToast2(getString(R.string.playback_picking_is_null_unupgradable));
            }
        }
    }



    /**
     * The new list goes into the adapter only if the tag dialog has created one, and a tag whose
     * timestamp the view model holds is then checked. The pending timestamp is cleared in every
     * case, so it applies to at most one list update.
     */
    private void onTagListChanged(ArrayList<DalraNiaTagInfo> cloudTagList) {
        CloudTagAdapter adapter = cloudTagAdapter;
        if (adapter != null) {
            adapter.setData(cloudTagList);
            if ((getViewModel()).getTagTimestamp() != null) {
                cloudTagAdapter.addSelectedTag((getViewModel()).getTagTimestamp());
            }
        }
        (getViewModel()).setSelectedTagTimestamp(null);
    }


    private void onTagRefreshRequested(Boolean aBoolean) {
        requestTagRefresh();
    }


    /**
     * Download state 2 runs the after-setup hook; other states are ignored. The state must not be
     * null.
     */
    private void onDownloadStateChanged(Integer downloadState) {
        if (downloadState == 2) {
            onAfterSetupStub();
        }
    }


    public int getHeaderOffset(){
        return 0;
    }


    /**
     * Shows preview images after a download. With sync play, the first two entries are sorted into
     * main and sub by asking the view model which handle renders the main window, and both must be
     * found or nothing is loaded. Without sync play only the first path is used. In both cases the
     * play hint follows and the hint auto-hides after 2 s.
     */
    public void onDataUpdated(boolean isLocalFile, String[] pathList, long[] handleList) {
        DeviceCapabilities deviceInfo = (getViewModel()).getDeviceInfo();
        if((getViewModel()).isSyncPlayEnabled()) {
            // Fewer than two entries skip the images, but the hint layout is still made visible
            // below.
            if(handleList.length > 1 && pathList.length > 1) {
                String mainPath = "";
                String subPath = "";
                for(int i=0; i<=1; i++) {
                    if( (getViewModel()).isMainRenderHandle(handleList[i]) ) {
                        mainPath = pathList[i];
                    } else {
                        subPath = pathList[i];
                    }
                }
                if(mainPath.isEmpty() || subPath.isEmpty()) {
                    return;
                }

                if (mainPath.startsWith("file://")) {
                    mainPath = TPImageLoaderUtil.Scheme.FILE.crop(mainPath);
                }
                if (subPath.startsWith("file://")) {
                    subPath = TPImageLoaderUtil.Scheme.FILE.crop(subPath);
                }

                // The guideline at 50% splits the hint into two halves, and the second image is
                // held at 16:9.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(layoutDownloadHint);
                constraintSet.setGuidelinePercent(R.id.guide, 0.5f);
                constraintSet.setDimensionRatio(R.id.image_download_hint2, "16:9");
                constraintSet.applyTo(layoutDownloadHint);

                ImageView topLeftImage = findViewById(R.id.image_download_hint1);
                ImageView topRightImage = findViewById(R.id.image_download_hint2);

                if ((getViewModel()).getDevice().isDoorbellDualDevice()) {
                    // For two-lens doorbells a 6 dp gap is split in half: one half below the first
                    // image and one above the second.
                    int marginDP = TPScreenUtils.dp2px(6, this) / 2;
                    if (topLeftImage.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                        ((ConstraintLayout.LayoutParams) topLeftImage.getLayoutParams()).bottomMargin = marginDP;
                    }
                    if (topRightImage.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                        ((ConstraintLayout.LayoutParams) topRightImage.getLayoutParams()).topMargin = marginDP;
                    }
                }

                // Local files load with the view model's cover image as placeholder and no
                // animation; remote paths load plainly.
                if (isLocalFile) {
                    TPImageLoaderUtil.getInstance().loadDefinedImg(this, mainPath, topLeftImage, (getViewModel()).getCoverImage(), new TPImageLoaderOptions().setNoAnimation(true));
                    TPImageLoaderUtil.getInstance().loadDefinedImg(this, subPath, topRightImage, (getViewModel()).getCoverImage(), new TPImageLoaderOptions().setNoAnimation(true));
                } else {
                    TPImageLoaderUtil.getInstance().loadImg(this, mainPath, findViewById(R.id.image_download_hint1), null);
                    TPImageLoaderUtil.getInstance().loadImg(this, subPath, findViewById(R.id.image_download_hint2), null);
                }
            }
            TPViewUtils.setVisibility(View.VISIBLE, layoutDownloadHint);

        } else {
            // FIT_XY stretches only when the device supports neither record search nor corridor
            // mode; otherwise FIT_CENTER keeps the aspect ratio.
            imageDownloadHint.setScaleType( !deviceInfo.isSupportRecordSearch() && !deviceInfo.isSupportCorridor() ?
                    ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
            imageDownloadHint.setVisibility(View.VISIBLE);
            if (pathList.length > 0) {
                String firstPath = pathList[0];
                if (isLocalFile) {
                    TPImageLoaderUtil.getInstance().loadDefinedImg(this, firstPath, imageDownloadHint
                            , (getViewModel()).getCoverImage(), new TPImageLoaderOptions().setNoAnimation(true));
                } else {
                    TPImageLoaderUtil.getInstance().loadImg(this, firstPath, imageDownloadHint
                            , new TPImageLoaderOptions().setNoAnimation(true));
                }
            }
        }

        /**
         * 播放按钮调整位置
         */
        final ImageView imagePlayHint = findViewById(R.id.image_play_hint);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imagePlayHint.getLayoutParams();
        // Only local files show the play hint, anchored to the two-image layout under sync play or
        // to the single image otherwise.
        if(isLocalFile) {
            layoutParams.bottomToBottom = (getViewModel()).isSyncPlayEnabled() ? R.id.layoutDownloadHint : R.id.image_download_hint;
            layoutParams.leftToLeft = (getViewModel()).isSyncPlayEnabled() ? R.id.layoutDownloadHint : R.id.image_download_hint;
            TPViewUtils.setVisibility(View.VISIBLE, imagePlayHint);
        } else {
            TPViewUtils.setVisibility(View.GONE, imagePlayHint);
        }
        scheduleAutoHide();
    }



    /**
     * Moves the given instant to the last day of its month in the GMT-by-time-zone calendar and
     * keeps the time of day. For example, day 15 of a 29-day month becomes day 29.
     */
    public final Calendar getMonthEndCalendar(long targetTime) {
        Calendar dateCalendar = TPTimeUtils.getCalendarInGMTByTimeZone();
        dateCalendar.setTimeInMillis(targetTime);
        dateCalendar.set(Calendar.DAY_OF_MONTH, dateCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return dateCalendar;
    }


    /**
     * In landscape, when the dialog exists, the dialog hides the system bars. Otherwise
     * controlLayoutShown records whether bottomLayout was visible, so hideControls only fades it
     * back in that case. The two panels and bottomLayout then fade to 0 over 300 ms and go GONE,
     * and the title bar slides away.
     */
    public void hideControlLayout() {
        if (isLandscape() && findLandscapeDialog() != null) {
            findLandscapeDialog().hideSystemBars();
        } else {
            if (bottomLayout != null) {
                controlLayoutShown = bottomLayout.getVisibility() == View.VISIBLE;
            } else {
                controlLayoutShown = false;
            }
            animateViewsAlpha(0.0f, 300, View.GONE, findViewById(R.id.panel_layout_top), findViewById(R.id.panel_layout_bottom), bottomLayout);
            animateTitleBar(true);
        }
    }

    /**
     * Does nothing while the player state is zero; otherwise mode 0 reloads the list fragment.
     */
    public void showFileListIfIdle() {
        if ( (getViewModel()).isPlayerStateZero() ) {
            return;
        }
        showFileListByMode(0);
    }

    public TPSettingCheckBox nextFrameCheckBox;

    public ConstraintLayout bannerLayout;

    public TPSettingCheckBox previousFrameCheckBox;

    public RelativeLayout cloudTipLayout;

    public TPSettingCheckBox soundCheckBox;

    public TPSettingCheckBox extraCheckBox;

    public ImageView snapshotImage;

    public ImageView speedImage;

    public ImageView menuImage;

    public ImageView displayModeImage;

    public ImageView switchImage;

    public TextView displayModeText;

    public String cloudDeviceId;

    public TextView switchText;

    public long currentTime;

    public View bottomView;

    public ViewGroup displayModeLayout;

    public ViewGroup switchLayout;

    public RelativeLayout fileListLayout;

    public TextView tipText;

    public View fileListContainer;

    public TPSettingCheckBox playCheckBox;

    public TPSettingCheckBox bottomBar;

    public boolean isFromShare = false;

    public boolean isInitialized = false;

    public boolean isMute;

    public List<View> controlViews = new ArrayList<>();

    public List<View> portraitViews = new ArrayList<>();

    public List<View> hiddenViews = new ArrayList<>();

    public int viewState;


    /**
     * Height in dp: 68 for the timeline plus 44, so 112 with a timeline and 44 without.
     */
    public int getToolbarHeight() {
        int height;
        if (getViewModel().isTimelineSupported()) {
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


    public final void showTipsDialog(String message) {
        TipsDialog.newInstance(message, null, false, false).addButton(2, getString(R.string.common_confirm))
                .setOnClickListener((which, dialog) -> onTipsDialogClicked(which, dialog))
                .show(getSupportFragmentManager());
    }


    public boolean isPlaybackEnabled() {
        return getViewModel().isPlaybackEnabled();
    }


    /**
     * Elapsed milliseconds since the start; a negative current time is returned unchanged. For
     * example, start 1000 and current 4000 give 3000, while current -1 gives -1.
     */
    public long getPlaybackElapsedTime() {
        long startTime = getViewModel().getPlaybackStartTime();
        long playTime = getViewModel().getPlaybackCurrentTime();
        return playTime >= 0L ? playTime - startTime : playTime;
    }


    /**
     * Skipped while the view model locks the play status. Otherwise status 5 is applied, which
     * shows the play button because it is not 2.
     */
    public void updatePlayStatusIfNeeded() {
        if (getViewModel().isPlayStatusLocked()) {
            return;
        }
        updatePlayStatus(5);
    }


    /**
     * The top-mounted choice is install mode 0.
     */
    public void onTopMountedSelected() {
        changeFishEyeInstallMode(0);
    }


    /**
     * Install mode 0 maps to the top-mounted fragment, and 1 and 2 share the wall-mounted one. Any
     * other mode yields null. This must match createFishFragment and onModeChanged.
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


    public int getTitleResId() {
        return R.string.playback_title;
    }


    // Switches between the view states 0..4, undoing the layout of the current state first
    public void changeViewState(int state) {
        if (state != 0) {
            if (state != 1) {
                if (state != 2) {
                    if (state != 3) {
                        // Entering 4 first sets viewState to 3 so the visibility update treats the
                        // controls as in state 3. It then toggles the list and, in portrait, shows
                        // the portrait list before the final assignment below stores 4.
                        if (state == 4) {
                            this.viewState = 3;
                            toggleFileListLayout();
                            updateControlViewsVisibility();
                            if (!isLandscape()) {
                                showPortraitFileList(true);
                            }
                        }
                    } else {
                        // Entering 3 from 4 toggles the list layout back first; in portrait the
                        // portrait list is then shown.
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
                    // Entering 2 in landscape while the list layout is visible marks state 0 for
                    // the visibility update, so the controls come back, before the fish-eye panel
                    // opens.
                    if (isLandscape() && fileListLayout.getVisibility() != 8) {
                        this.viewState = 0;
                        updateControlViewsVisibility();
                    }
                    showFishEyeLayout();
                }
            } else {
                // Entering 1 toggles the list layout, whose visibility flips from whatever it was.
                this.viewState = 0;
                toggleFileListLayout();
                updateControlViewsVisibility();
            }
        } else {
            // State 0 leaves the current state: 1 toggles the list back, 2 closes the fish-eye
            // panel, 3 closes the portrait list in portrait, and 4 in portrait toggles the layout
            // and closes the list.
            int current = this.viewState;
            if (current == 1) {
                this.viewState = 0;
                toggleFileListLayout();
                updateControlViewsVisibility();
            } else if (current == 2) {
                if (isLandscape() && fileListLayout.getVisibility() == 8) {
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
        // Every branch ends here, so the temporary values above only affect the visibility updates
        // made in between.
        this.viewState = state;
    }


    /**
     * Maps a cell to its render view; any other cell, or a missing view, gives null.
     */
    public TPTextureGLRenderView getRenderView(VideoCellView view) {
        if (view == primaryVideoCell) {
            return primaryRenderView;
        }
        if (view == secondaryVideoCell) {
            return secondaryRenderView;
        }
        return null;
    }


    public boolean shouldShowFileList() {
        return true;
    }


    /**
     * The detection type travels in the bundle under setting_detection_type, with 0 and 15 as the
     * list-type and setting-type arguments.
     */
    public final void goToDetectionSetting(int detectionType) {
        Bundle bundle = new Bundle();
        bundle.putInt("setting_detection_type", detectionType);
        getViewModel().getSettingContext().startDeviceSettingModify(this, getViewModel().getDeviceInfo().getDeviceID(), 0,
                15, channelId, bundle);
    }


    public final boolean isPortraitFeatureAvailable() {
        return !isLandscape() && getViewModel().isPortraitFeatureSupported();
    }


    /**
     * Control views are updated only if some exist and either the screen is in portrait or
     * viewState is 0 or 3. They are then hidden when shouldHideControlViews holds (landscape and
     * state not 0) and shown otherwise. So landscape state 3 hides them and landscape state 1
     * leaves them as they are. onControlViewsUpdated always runs.
     */
    public void updateControlViewsVisibility() {
        View[] views = toViewArray(controlViews);
        int length = views.length;
        int visibility = 0;
        int update;
        if (length > 0) {
            int state = this.viewState;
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
        onControlViewsUpdated();
    }


    /**
     * The spec order matches updateFeatureViews: play, snapshot, record, previous, next, sound,
     * display mode, speed, extra, switch. Play is enabled and checked, and snapshot is off in
     * preview mode. Record is checked when recordState is 1. Sound is enabled only at normal speed
     * with no speed lock (or before the adapter exists) and is checked when the volume is 0, which
     * also sets isMute.
     */
    public void updateFeatureSpecs(int recordState, int volume) {
        boolean previewMode = isPreviewMode();
        PlaybackSpeedAdapter adapter = this.speedAdapter;
        boolean soundEnabled = adapter == null || adapter.isNormalSpeedSelected() && !getViewModel().isSpeedLocked();
        FeatureSpec spec = new FeatureSpec(true, true);
        FeatureSpec spec1 = new FeatureSpec(!previewMode);
        FeatureSpec spec2 = new FeatureSpec(!previewMode, recordState == 1);
        FeatureSpec spec3 = new FeatureSpec(true);
        FeatureSpec spec4 = new FeatureSpec(true);
        float volumeValue = volume;
        updateFeatureViews(spec, spec1, spec2, spec3, spec4, new FeatureSpec(soundEnabled, volumeValue == 0.0F),
                new FeatureSpec(true), new FeatureSpec(true),
                new FeatureSpec(true, getViewModel().isExtraButtonChecked()), new FeatureSpec(true));
        isMute = volumeValue == 0.0F;
    }


    public void onWindowSelected(int index) {
        selectWindow(index, false, true);
    }


    /**
     * common picks controlViews and otherwise portraitViews. Null views are skipped, so callers
     * can pass optional views.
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
     * The out-animation starts before the view goes GONE, and selection -1 clears every fish-eye
     * tab.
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


    /**
     * The time goes to the landscape dialog or the portrait fragment, whichever applies; a missing
     * target is skipped.
     */
    public void updatePlayingTime(long time) {
        if (isLandscape()) {
            if (findLandscapeDialog() != null) {
                findLandscapeDialog().setSelectedTime(time);
            }
        } else if (getFileListFragment() != null) {
            getFileListFragment().updatePlayingTime(time);
        }
    }


    /**
     * Portrait only. While the video area is hidden, the portrait views hide and the title bar
     * turns dark. Otherwise they show, doorbells lose the frame-step buttons, every view in
     * hiddenViews is forced back to GONE and the bar gets its background drawable. The cell's
     * status view is updated only in single-window mode with a known status.
     */
    public void updatePortraitViewsVisibility() {
        if (isLandscape()) {
            return;
        }
        View[] views = toViewArray(portraitViews);
        VideoCellView cellView = this.primaryVideoCell;
        IPCAppBaseConstants.PlayerAllStatus status =
                (IPCAppBaseConstants.PlayerAllStatus) getViewModel().getPlayerStatusLive().getValue();
        if (views.length > 0) {
            if (shouldHidePortraitViews()) {
                TPViewUtils.setVisibility(8, views);
                if (cellView != null && status != null && getViewModel().isSingleWindow()) {
                    cellView.updateStatusView(false, false, status);
                }
                titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bar_dark));
            } else {
                TPViewUtils.setVisibility(0, views);
                if (getViewModel().getDevice().isDoorbellDevice()) {
                    TPViewUtils.setVisibility(8, previousFrameCheckBox, nextFrameCheckBox);
                }
                if (cellView != null && status != null && getViewModel().isSingleWindow()) {
                    cellView.updateStatusView(true, false, status);
                }
                Iterator<View> iterator = hiddenViews.iterator();
                while (iterator.hasNext()) {
                    TPViewUtils.setVisibility(8, iterator.next());
                }
                titleBar.setBackground(ContextCompat.getDrawable(this, R.drawable.title_bar_background));
            }
        }
    }


    /**
     * Record and sound are disabled; sound still shows as checked when the volume is 0.
     */
    public void disableFeatureSpecs(int volume) {
        updateFeatureViews(new FeatureSpec(true), new FeatureSpec(!isPreviewMode()), new FeatureSpec(false),
                new FeatureSpec(true), new FeatureSpec(true), new FeatureSpec(false, volume == 0.0F),
                new FeatureSpec(true), new FeatureSpec(true),
                new FeatureSpec(true, getViewModel().isExtraButtonChecked()), new FeatureSpec(true));
    }


    /**
     * Install mode 0 creates the top-mounted fragment with its parameters, 1 and 2 the
     * wall-mounted one, and any other mode null. Both start in the primary render view's display
     * mode, or 0 without a view.
     */
    public Fragment createFishFragment(int installMode) {
        int displayMode = getPrimaryDisplayMode();
        if (installMode != 0) {
            if (installMode != 1 && installMode != 2) {
                return null;
            }
            return FishWallMountedFragment.newInstance(displayMode, getViewModel().getWallMountedParams());
        }
        return FishTopMountedFragment.newInstance(displayMode, getViewModel().getTopMountedParams());
    }


    public void onCheckedTextClick(CheckedTextView view) {}


    /**
     * VISIBLE (0) becomes GONE (8); any other value, INVISIBLE included, becomes VISIBLE.
     */
    public void toggleFileListLayout() {
        TPViewUtils.setVisibility(fileListLayout.getVisibility() == 0 ? 8 : 0, fileListLayout);
    }


    public void reloadData() {
        reloadFileList();
        reloadPlayback();
    }


    public void setEmptyViewVisible(boolean visible) {
        TPViewUtils.setVisibility(visible ? 0 : 8, findViewById(R.id.empty_view));
    }


    /**
     * Returns after hiding the tip unless isSytaTo is true. Only the user's own devices, not
     * opened from a share and with the tip not dismissed, are considered further.
     * onCloudServiceInfoLoaded runs on every path past the first check, with info possibly null.
     */
    public void updateCloudServiceTip() {
        if (!isSytaTo()) {
            TPViewUtils.setVisibility(8, cloudTipLayout);
            return;
        }
        CloudStorageServiceInfo info = getViewModel().getCloudStorageService().findCloudStorageInfo(cloudDeviceId, channelId);
        TextView tipTextView = (TextView) findViewById(R.id.cloud_tip_text);
        TextView tipButton = (TextView) findViewById(R.id.cloud_tip_button);
        if (!getViewModel().getDeviceInfo().isOthers() && !isFromShare && !isCloudTipHidden()) {
            TPViewUtils.setBackground(tipButton,
                    TPViewUtils.getRectangularSelector(TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(14, this),
                    ContextCompat.getColor(this, R.color.tip_button_background)), null, null, null));
            int tipShown;
            if (info != null) {
                // A remaining-days tip shows when the state is 1 or 2, the origin is not 2, at
                // most 7 days remain and the product is not a subscription. For example, state 1
                // with 5 days shows it and 8 days does not. State 3 shows the expired text,
                // replaced later by the text the view model fetches. Any other case hides the tip.
                if ((info.getState() != 1 && info.getState() != 2 || info.getOrigin() == 2 || info.getRemainDay() > 7L
                        || info.isSubscriptionProduct() ? 0 : 1) != 0) {
                    TPViewUtils.setText(tipTextView,
                            String.format(getString(R.string.cloud_service_remain_days), Long.valueOf(info.getRemainDay())));
                    TPViewUtils.setVisibility(0, cloudTipLayout);
                    tipShown = 1;
                } else if (info.getState() != 3) {
                    TPViewUtils.setVisibility(8, cloudTipLayout);
                    tipShown = 0;
                } else {
                    getViewModel().requestCloudTipText();
                    // Observers from an earlier call are removed first, so only one observer
                    // updates the text.
                    getViewModel().getCloudTipText().removeObservers(this);
                    getViewModel().getCloudTipText().observe(this, new Observer<String>() {
                        @Override
                        public void onChanged(String text) {
                            TPViewUtils.setText(tipTextView, text);
                            BasePlaybackListActivity.this.setCloudTipUpdated(true);
                        }
                    });
                    TPViewUtils.setText(tipTextView, getString(R.string.cloud_service_expired));
                    TPViewUtils.setVisibility(0, cloudTipLayout);
                    tipShown = 1;
                }
            } else {
                tipShown = 0;
            }
            TPViewUtils.setOnClickListenerTo(this, tipButton, findViewById(R.id.cloud_tip_close));
            // A shown tip hides the banner, so the two never show together.
            if (tipShown != 0) {
                TPViewUtils.setVisibility(8, bannerLayout);
            }
        } else {
            TPViewUtils.setVisibility(8, cloudTipLayout);
        }
        onCloudServiceInfoLoaded(info);
    }


    public void onCheckedTextViewClick(CheckedTextView view) {}


    /**
     * Shows the today string when the selected day and the current day match at midnight in the
     * GMT-by-time-zone calendar, and the formatted date otherwise. The list visibility follows
     * whether the day has record groups.
     */
    public void updateDateView() {
        updateFileListState(!getViewModel().getCurrentRecordGroups().isEmpty());
        if (TPTimeUtils.ignoreTimeInADay(getViewModel().getCalendar().getTimeInMillis()).getTimeInMillis()
                == TPTimeUtils.ignoreTimeInADay(TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis())
                .getTimeInMillis()) {
            TPViewUtils.setText((TextView) findViewById(R.id.date_text), getString(R.string.common_today));
        } else {
            TPViewUtils.setText((TextView) findViewById(R.id.date_text),
                    TPTimeUtils.getFormatDateString(getViewModel().getCalendar().getTimeInMillis()));
        }
        updateCalendarView();
        TPViewUtils.setOnClickListenerTo(this, findViewById(R.id.date_layout));
    }


    /**
     * Posting to the decor view runs playEvent after the current layout pass, using the event
     * current at that time; a null event is ignored by playEvent.
     */
    public final void postCurrentEventUpdate() {
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                BasePlaybackListActivity<T> activity = BasePlaybackListActivity.this;
                activity.playEvent(activity.getViewModel().getCurrentEventLiveData().getValue(), false);
            }
        });
    }


    /**
     * Fish-eye devices in portrait get a square video container.
     */
    public void initPlayerLayout() {
        getViewModel().initPlayerConfig();
        if (!isLandscape()) {
            DeviceCapabilities deviceInfo = getViewModel().getDeviceInfo();
            if (!isLandscape() && deviceInfo.isSupportFishEye()) {
                ConstraintSet constraintSet = new ConstraintSet();
                int layoutId = R.id.player_layout;
                constraintSet.clone((ConstraintLayout) findViewById(layoutId));
                constraintSet.setDimensionRatio(R.id.video_container, "1:1");
                constraintSet.applyTo((ConstraintLayout) findViewById(layoutId));
            }
        }
    }


    public void onWeldaLorSelected(WeldaLorEventType type) {}


    public void updateExtraViews() {}


    /**
     * Applies a display mode everywhere: the render view, and the fish fragment of the current
     * install mode (0 top-mounted, 1 and 2 wall-mounted) with the mode mapped to that fragment's
     * code. It also updates the mode name and icon and saves the mode in the view model. A missing
     * fragment is skipped.
     */
    @Override
    public void onModeChanged(int mode) {
        TPTextureGLRenderView renderView = this.primaryRenderView;
        if (renderView != null) {
            renderView.setDisplayMode(mode);
        }
        int installMode = getViewModel().getFishEyeInstallMode();
        if (installMode != 0) {
            if (installMode == 1 || installMode == 2) {
                FishFragment fragment = (FishWallMountedFragment) getSupportFragmentManager()
                        .findFragmentByTag(FishWallMountedFragment.TAG);
                if (fragment != null) {
                    fragment.setMode(DisplayModeUtils.INSTANCE.mapToModeCode(mode));
                }
            }
        } else {
            FishFragment fragment = (FishTopMountedFragment) getSupportFragmentManager()
                    .findFragmentByTag(FishTopMountedFragment.TAG);
            if (fragment != null) {
                fragment.setMode(DisplayModeUtils.INSTANCE.mapToModeCode(mode));
            }
        }
        displayModeText.setText(getDisplayModeName(mode));
        TPViewUtils.setImageSource(displayModeImage, getDisplayModeIcon(mode, true));
        getViewModel().saveDisplayMode(mode);
    }


    /**
     * Does nothing when the mode is unchanged. Otherwise mode 0 applies display mode 7 with tab 0,
     * and modes 1 and 2 apply 8 with tab 1 or 2. Any other mode is saved but changes nothing
     * visible.
     */
    public void changeFishEyeInstallMode(int installMode) {
        if (getViewModel().getFishEyeInstallMode() != installMode) {
            DeviceCapabilities deviceInfo = getViewModel().getDeviceInfo();
            // Kept where the screen reads it back: the install style of this device, channel and account.
            TPDeviceInfoStorageContext.INSTANCE.saveInstallStyle(this, deviceInfo.getDeviceID(), channelId,
                    getViewModel().getAccountServiceInstance().getAccountId(), getViewModel().toStorageInstallMode(installMode));
            if (installMode != 0) {
                if (installMode != 1) {
                    if (installMode == 2) {
                        onModeChanged(8);
                        updateFishEyeModeSelection(2);
                    }
                } else {
                    onModeChanged(8);
                    updateFishEyeModeSelection(1);
                }
            } else {
                onModeChanged(7);
                updateFishEyeModeSelection(0);
            }
        }
    }


    /**
     * Portrait doorbells only. The height is the screen height less 354 dp, as a share of the
     * width: a 1080 × 2340 px screen at density 3 gives (2340 − 1062) / 1080 ≈ 1.18, so the
     * container becomes 1:1.18. Without both sizes the share falls back to 0.5625.
     */
    public final void adjustVideoRatio() {
        DeviceCapabilities deviceInfo = getViewModel().getDeviceInfo();
        if ((!isLandscape() && (getViewModel().getDevice().isDoorbellDevice() || deviceInfo.isSpyholeDoorbell()) ? 1 : 0) != 0) {
            int[] screenSize = TPScreenUtils.getScreenSize(this);
            float ratio;
            if (screenSize.length > 1) {
                int width = screenSize[0];
                ratio = (float) (screenSize[1] - TPScreenUtils.dp2px(354, this)) / width;
            } else {
                ratio = 0.5625F;
            }
            String dimensionRatio = "1:" + String.format(Locale.getDefault(), "%.2f", Float.valueOf(ratio));
            ConstraintSet constraintSet = new ConstraintSet();
            int layoutId = R.id.player_layout;
            constraintSet.clone((ConstraintLayout) findViewById(layoutId));
            constraintSet.setDimensionRatio(R.id.video_container, dimensionRatio);
            constraintSet.applyTo((ConstraintLayout) findViewById(layoutId));
        }
    }


    public void onCheckedItemSelected(CheckedTextView view) {}


    /**
     * Pushes the ten specs into the buttons with landscape or portrait icon sets. Sound checked
     * picks the sound-off icon and play checked the play_checked icon. The display-mode icon uses
     * the primary view's mode with its two variants. Only landscape sets the scale button's
     * enabled state.
     */
    public final void updateFeatureViews(FeatureSpec spec, FeatureSpec spec1, FeatureSpec spec2, FeatureSpec spec3,
            FeatureSpec spec4, FeatureSpec spec5, FeatureSpec spec6, FeatureSpec spec7, FeatureSpec spec8,
            FeatureSpec spec9) {
        int displayMode = getPrimaryDisplayMode();
        if (isLandscape()) {
            CommonHelper.updateImageViews(spec4.enable, new int[]{R.drawable.next_frame},
                    new int[]{R.drawable.next_frame_disabled}, nextFrameCheckBox);
            CommonHelper.updateImageViews(spec3.enable, new int[]{R.drawable.previous_frame},
                    new int[]{R.drawable.previous_frame_disabled}, previousFrameCheckBox);
            boolean enable = spec5.enable;
            boolean checked = spec5.checked;
            CommonHelper.updateViewStates(enable, checked,
                    new int[]{checked ? R.drawable.sound_off_landscape : R.drawable.sound_on_landscape},
                    new int[]{R.drawable.sound_disabled_landscape},
                    new int[]{R.drawable.sound_checked_disabled_landscape}, soundCheckBox);
            boolean enable1 = spec.enable;
            boolean checked1 = spec.checked;
            CommonHelper.updateViewStates(enable1, checked1,
                    new int[]{checked1 ? R.drawable.play_checked : R.drawable.play_normal},
                    new int[]{R.drawable.play_disabled}, new int[]{R.drawable.play_checked_disabled}, playCheckBox);
            CommonHelper.updateImageViews(spec1.enable, new int[]{R.drawable.snapshot_landscape},
                    new int[]{R.drawable.snapshot_disabled_landscape}, snapshotImage);
            CommonHelper.updateViewStates(spec2.enable, spec2.checked, new int[]{R.drawable.record_landscape},
                    new int[]{R.drawable.record_disabled_landscape}, new int[]{R.drawable.record_checked},
                    recordCheckBox);
            CommonHelper.updateImageViews(spec6.enable, new int[]{getDisplayModeIcon(displayMode, false)},
                    new int[]{getDisplayModeIcon(displayMode, true)}, displayModeImage);
            CommonHelper.updateViewStates(spec8.enable, spec8.checked, new int[]{R.drawable.extra_landscape},
                    new int[]{R.drawable.extra_disabled_landscape}, new int[]{R.drawable.extra_checked},
                    extraCheckBox);
            CommonHelper.updateImageViews(spec9.enable,
                    new int[]{isSwitchOn() ? R.drawable.switch_on : R.drawable.switch_off},
                    new int[]{isSwitchOn() ? R.drawable.switch_on_disabled : R.drawable.switch_off_disabled},
                    switchImage);
            TPViewUtils.setEnabled(spec.enable, scaleModeButton);
        } else {
            CommonHelper.updateImageViews(spec4.enable, new int[]{R.drawable.next_frame},
                    new int[]{R.drawable.next_frame_disabled}, nextFrameCheckBox);
            CommonHelper.updateImageViews(spec3.enable, new int[]{R.drawable.previous_frame},
                    new int[]{R.drawable.previous_frame_disabled}, previousFrameCheckBox);
            boolean enable = spec.enable;
            boolean checked = spec.checked;
            CommonHelper.updateViewStates(enable, checked,
                    new int[]{checked ? R.drawable.play_checked : R.drawable.play_normal},
                    new int[]{R.drawable.play_disabled}, new int[]{R.drawable.play_checked_disabled}, playCheckBox);
            boolean enable1 = spec5.enable;
            boolean checked1 = spec5.checked;
            CommonHelper.updateViewStates(enable1, checked1,
                    new int[]{checked1 ? R.drawable.sound_off : R.drawable.sound_on},
                    new int[]{R.drawable.sound_disabled}, new int[]{R.drawable.sound_checked_disabled},
                    soundCheckBox);
            CommonHelper.updateImageViews(spec1.enable, new int[]{R.drawable.snapshot},
                    new int[]{R.drawable.snapshot_disabled}, snapshotImage);
            CommonHelper.updateViewStates(spec2.enable, spec2.checked, new int[]{R.drawable.record},
                    new int[]{R.drawable.record_disabled}, new int[]{R.drawable.record_checked}, recordCheckBox);
            CommonHelper.updateImageViews(spec6.enable, new int[]{getDisplayModeIcon(displayMode, false)},
                    new int[]{getDisplayModeIcon(displayMode, true)}, displayModeImage);
            CommonHelper.updateViewStates(spec8.enable, spec8.checked, new int[]{R.drawable.extra},
                    new int[]{R.drawable.extra_disabled}, new int[]{R.drawable.extra_checked}, extraCheckBox);
            CommonHelper.updateImageViews(spec9.enable,
                    new int[]{isSwitchOn() ? R.drawable.switch_on : R.drawable.switch_off},
                    new int[]{isSwitchOn() ? R.drawable.switch_on_disabled : R.drawable.switch_off_disabled},
                    switchImage);
        }
        // Shared tail: speed icon, display-mode and switch labels with their colors and enabled
        // states. The extra check box shows only on the user's own devices that support or enable
        // the extra button.
        PlaybackSpeedAdapter adapter = this.speedAdapter;
        if (adapter != null) {
            CommonHelper.updateImageViews(spec7.enable,
                    new int[]{adapter.getSelectedIconId(false, TPScreenUtils.isLandscape(this))},
                    new int[]{this.speedAdapter.getSelectedIconId(true, TPScreenUtils.isLandscape(this))}, speedImage);
        }
        displayModeText.setText(getDisplayModeName(displayMode));
        displayModeText.setTextColor(ContextCompat.getColor(this,
                spec6.enable ? R.color.text_enabled : R.color.text_disabled));
        displayModeLayout.setEnabled(spec6.enable);
        switchLayout.setEnabled(spec9.enable);
        switchText.setText(isSwitchOn() ? R.string.switch_on_text : R.string.switch_off_text);
        switchText.setTextColor(ContextCompat.getColor(this,
                spec9.enable ? R.color.text_enabled : R.color.text_disabled));
        TPViewUtils.setVisibility(!getViewModel().getDeviceInfo().isOthers()
                && (getViewModel().isExtraButtonSupported() || getViewModel().isExtraButtonEnabled()) ? 0 : 8,
                extraCheckBox);
    }

    public ConstraintLayout mDalraNiaLayout;

    public RelativeLayout mTipsLayout;

    public VideoFishEyeLayout mFishEyeLayout;

    public TabHolder[] mFishEyeLabelViews;

    public long mCurrentTimeStamp;

    public View mEmptyView;

    public CloudStorageListMaskingLayout mMaskingLayout;

    public ViewGroup mFishEyeContainer;

    public ViewGroup mDualStitchingContainer;

    public View mDatePickerBottomLayout;

    public SeekBar mSeekBar;

    public TPScreenUtils.OrientationListener mOrientationEventListener;

    public int mPortraitOffsetPx;

    public TextView mDateText;

    public TextView mEndTextView;

    public TextView mEndTime;

    public ConstraintLayout mBottomLeftLayout;

    public FrameLayout mVideoContainer;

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


    /**
     * The video ratio layout inside the play content layout is fixed at 16:9.
     */
    public final void initVideoRatio() {
        ConstraintSet set = new ConstraintSet();
        int layoutId = R.id.play_content_layout;
        set.clone((ConstraintLayout) findViewById(layoutId));
        set.setDimensionRatio(R.id.video_ratio_layout, "16:9");
        set.applyTo((ConstraintLayout) findViewById(layoutId));
    }


    public void onCheckedItemChanged(CheckedTextView view) {}


    /**
     * This shows or hides the date picker. Landscape uses datePickerLayout; portrait animates
     * mDatePickerBottomLayout.
     */
    public void showDatePicker(boolean show) {
        // the current bottom mode is reset while the popups are dismissed and restored afterwards
        int currentMode = this.mCurrentMode;
        this.mCurrentMode = 0;
        hidePopupViews();
        if (show) {
            if (isLandscape()) {
                datePickerLayout.startAnimation(TPAnimationUtils.getViewInAnimation(this, false));
            } else {
                mDatePickerBottomLayout.startAnimation(TPAnimationUtils.getInFromBottomAnimation(this));
            }
            // The picker moves to the view model's calendar date before it becomes visible.
            datePickerDialog.setTimeInMillis(getViewModel().getCalendar().getTimeInMillis());
            TPViewUtils.setVisibility(View.VISIBLE, datePickerLayout, mDatePickerBottomLayout);
        } else if (isLandscape()) {
            datePickerLayout.startAnimation(TPAnimationUtils.getViewOutAnimation(this, true));
            TPViewUtils.setVisibility(View.GONE, datePickerLayout);
        } else {
            mDatePickerBottomLayout.startAnimation(TPAnimationUtils.getOutFromBottomAnimation(this));
            TPViewUtils.setVisibility(View.GONE, datePickerLayout, mDatePickerBottomLayout);
        }
        this.mCurrentMode = currentMode;
        // mIsDatePickerShown records the requested state, whether or not an animation ran.
        this.mIsDatePickerShown = show;
    }


    /**
     * Shows the paused state on the main cell, and on the second cell only while sync play is on.
     */
    public void pauseVideoCells() {
        VideoCellView primaryCell = this.primaryVideoCell;
        if (primaryCell != null) {
            primaryCell.showPausedStatus();
        }
        if (getViewModel().isSyncPlayEnabled()) {
            VideoCellView secondaryCell = this.secondaryVideoCell;
            if (secondaryCell != null) {
                secondaryCell.showPausedStatus();
            }
        }
    }


    /**
     * Caches the dp offsets as pixels. updateLayoutOffsets and updateListMargin read these caches,
     * so they use the offset fields as they were at this call.
     */
    public final void initOffsets() {
        mLandscapeOffsetPx = getLandscapeOffset();
        mPortraitOffsetPx = getPortraitOffset();
    }


    /**
     * Null events are ignored, and mCurrentTimeStamp takes the event start. In portrait a
     * collapsed play area opens. For playback type none or time-miniature mode, fish-eye devices
     * get a 1:1.87 container and the favorite guide is posted after 300 ms. It is skipped when the
     * activity is destroyed or the device belongs to others.
     */
    public void playCloudRecord(CloudStorageEvent event) {
        if (event == null) {
            return;
        }
        TPLog.d(TAG, "playCloudRecord:" + event.getStartTimeStamp() + ", firstPlay:" + mFirstPlay);
        mCurrentTimeStamp = event.getStartTimeStamp();
        if (!isLandscape()) {
            if (videoContainer.getVisibility() == View.GONE) {
                showPlayArea();
            }
            if (getViewModel().isPlaybackTypeNone()
                    || getViewModel().isTimeMiniatureMode()) {
                if (!isLandscape() && getViewModel().getDevice().isSupportFishEye()) {
                    ConstraintSet set = new ConstraintSet();
                    int layoutId = R.id.device_content_layout;
                    set.clone((ConstraintLayout) findViewById(layoutId));
                    set.setDimensionRatio(R.id.video_container, "1:1.87");
                    set.applyTo((ConstraintLayout) findViewById(layoutId));
                }
                // When handler2 is gone the method returns here, before the render refresh below.
                Handler handler = this.handler2;
                if (handler == null) {
                    return;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!BasePlaybackListActivity.this.isDestroyed()
                                && !BasePlaybackListActivity.this.getViewModel().getDevice().isOthers()) {
                            BasePlaybackListActivity<T> activity = BasePlaybackListActivity.this;
                            GuideHelper.showGuide(activity, "cloud_space_favorite_guide", activity.mEmptyView);
                        }
                    }
                }, 300L);
            }
        }
        // Re-attaches the render views and registers the fish-eye and stitching containers, when
        // the device has them, as control views for the current orientation.
        refreshPlayerView();
        addViews(isLandscape(), getViewModel().getDevice().isSupportFishEye() ? mFishEyeContainer : null,
                getViewModel().getDevice().isDualStitchingDevice() ? mDualStitchingContainer : null);
    }


    /**
     * true moves to the earlier date and false to the later one. The date views then refresh,
     * download is disabled, and records and events reload.
     */
    public void openAgoRecord(boolean isShow) {
        if (isShow) {
            getViewModel().switchToAgoDate();
        } else {
            getViewModel().switchToLaterDate();
        }
        refreshDate();
        setDownloadEnabled(false);
        updateDateEnabled();
        refreshData();
        refreshRecordList();
    }


    /**
     * Portrait wires the touch layout, shows the plain title, hides the ratio layout, anchors the
     * bottom panel under the top layout and installs the list for the stored mode. Landscape only
     * sets download from the selected events.
     */
    public final void initPlaybackView() {
        setPlayViewVisible(false);
        initPlaybackStatus();
        if (!isLandscape()) {
            findViewById(R.id.video_touch_layout).setOnTouchListener(this);
            // The play view starts hidden, so the plain title bar (title and right action) shows.
            updateTitleBar(false);
            setTopViewsVisible(false);
            findViewById(R.id.video_ratio_layout).setVisibility(View.GONE);
            adjustPanelConstraint(false);
            initBottomViews();
            Integer mode = (Integer) getViewModel().getFileListMode().getValue();
            if (mode != null) {
                showFileList(mode);
            }
            // Commits the list fragment added by showFileList now, so getFileListFragment finds it
            // for the observers and the date refresh below.
            getSupportFragmentManager().executePendingTransactions();
            initListObservers();
            refreshDate();
            TPViewUtils.setOnClickListenerTo(this, findViewById(R.id.left_menu_layout), findViewById(R.id.full_screen));
            TPViewUtils.setOnClickListenerTo(this, findViewById(R.id.cloud_space_layout), findViewById(R.id.cloud_space_instructions_text));
        } else {
            setDownloadEnabled(!getViewModel().getSelectedEvents().isEmpty());
            TPViewUtils.setOnClickListenerTo(this, findViewById(R.id.full_screen_full_screen_landscape));
        }
    }


    public void setTitleText(String text) {
        if (isLandscape() && findLandscapeDialog() != null) {
            findLandscapeDialog().setTitle(text);
            return;
        }
        TPViewUtils.setText((TextView) findViewById(R.id.title_text), text);
    }


    /**
     * Without menu support the whole menu hides, or the dialog's actions in landscape. Otherwise
     * landscape forwards the four flags to the dialog. Portrait shows each item by its flag, hides
     * the row when all four are false, and recomputes the list header offset.
     */
    public void updateMenuItems(boolean showFirst, boolean showSecond, boolean showThird, boolean showFourth) {
        boolean menuSupported = getViewModel().isMenuSupported();
        int hiddenVisibility = View.GONE;
        if (!menuSupported) {
            if (isLandscape()) {
                if (findLandscapeDialog() != null) {
                    findLandscapeDialog().setActionsVisible(false);
                }
            } else {
                TPViewUtils.setVisibility(View.GONE, findViewById(R.id.menu_item_layout));
            }
            return;
        }
        if (isLandscape()) {
            if (findLandscapeDialog() != null) {
                findLandscapeDialog().updateFilterChecks(showFirst, showSecond, showThird, showFourth);
            }
        } else {
            TPViewUtils.setVisibility(!showFirst && !showSecond && !showThird && !showFourth ? View.GONE : View.VISIBLE,
                    findViewById(R.id.menu_item_layout));
            TPViewUtils.setVisibility(showFirst ? View.VISIBLE : View.GONE, findViewById(R.id.menu_item_first));
            TPViewUtils.setVisibility(showSecond ? View.VISIBLE : View.GONE, findViewById(R.id.menu_item_second));
            TPViewUtils.setVisibility(showThird ? View.VISIBLE : View.GONE, findViewById(R.id.menu_item_third));
            TPViewUtils.setVisibility(showFourth ? View.VISIBLE : hiddenVisibility, findViewById(R.id.menu_item_fourth));
            updateLayoutOffsets();
        }
    }


    @Override
    public CloudStoragePlaybackViewModel getTaskInfo() {
        return getViewModel();
    }


    /**
     * Hides the status overlay on the main cell and, while sync play is on, on the second cell.
     */
    public void resumeVideoCells() {
        VideoCellView primaryCell = this.primaryVideoCell;
        if (primaryCell != null) {
            primaryCell.setStatusLayoutVisibility(false);
        }
        if (getViewModel().isSyncPlayEnabled()) {
            VideoCellView secondaryCell = this.secondaryVideoCell;
            if (secondaryCell != null) {
                secondaryCell.setStatusLayoutVisibility(false);
            }
        }
    }


    /**
     * Looks the axis bar up on each call and sets a new listener: a touch selects that time,
     * dismissal re-enables list scrolling, and action up does nothing.
     */
    public final void initSectionAxisBar() {
        (sectionAxisBar = (SectionAxisAmplifyBar) findViewById(R.id.section_axis_amp_bar))
                .setOnSectionAxisBarListener(new SectionAxisAmplifyBar.OnSectionAxisBarListener() {
            @Override
            public void onActionUp(long actionTime) {}

            @Override
            public void onDismiss() {
                BasePlaybackListActivity.this.getFileListFragment().setListScrollEnabled(true);
            }

            @Override
            public void onTouch(long selectTime) {
                BasePlaybackListActivity.this.onTimeSelected(selectTime);
            }
        });
    }


    public void initFishEyeViews() {
        TabHolder[] labelViews = tabHolders;
        if (labelViews != null && fishEyeLayout != null) {
            // The tabs setActiveTab marks: index 2 is universe, 0 is desktop and 1 is ceiling.
            // Nothing happens if the array or the layout is null.
            labelViews[2] = new TabHolder((TextView) fishEyeLayout.findViewById(R.id.universe_text),
                    (ImageView) fishEyeLayout.findViewById(R.id.universe_bg));
            labelViews[0] = new TabHolder((TextView) fishEyeLayout.findViewById(R.id.universe_desktop_text),
                    (ImageView) fishEyeLayout.findViewById(R.id.universe_desktop_bg));
            labelViews[1] = new TabHolder((TextView) fishEyeLayout.findViewById(R.id.universe_ceiling_text),
                    (ImageView) fishEyeLayout.findViewById(R.id.universe_ceiling_bg));
            fishEyeLayout.setOnClickedListener(this);
        }
    }


    @Override
    public VideoPlaybackBinding createBinding() {
        return VideoPlaybackBinding.inflate(getLayoutInflater());
    }


    /**
     * Reverse of expandVideoView. It clears the bottom view list, stops playback, marks the next
     * play as first and the player as not playing. It then collapses the container with a vertical
     * scale from 1 to 0 over 300 ms. The orientation listener is disabled unless a record is
     * pending.
     */
    public void hidePlayArea() {
        clearBottomViews();
        stopPlaybackAndReset();
        // This is reset so the next playCloudRecord is treated as a first play.
        mFirstPlay = true;
        getViewModel().setPlaying(false);
        updateLayoutOffsets();
        OrientationEventListener orientationListener = this.orientationListener;
        if (orientationListener != null && !hasPendingRecord) {
            orientationListener.disable();
        }
        Animation animation = new ScaleAnimation(1.0F, 1.0F, 1.0F, 0.0F);
        animation.setDuration(300L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end, bottomLayout and the title bar return and the ratio layout hides.
                // The bottom-left layout shows only in portrait with a timeline, and the list
                // margin follows the now hidden video.
                TPViewUtils.setVisibility(View.VISIBLE, BasePlaybackListActivity.this.bottomLayout,
                        BasePlaybackListActivity.this.titleBar);
                BasePlaybackListActivity.this.findViewById(R.id.video_ratio_layout).setVisibility(View.GONE);
                TPViewUtils.setVisibility(BasePlaybackListActivity.this.shouldShowBottomLeftLayout() ? View.VISIBLE : View.GONE,
                        BasePlaybackListActivity.this.mBottomLeftLayout);
                BasePlaybackListActivity.this.onPlayAreaClosed();
                BasePlaybackListActivity.this.updateListMargin();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {
                // The menu, top and bottom views hide inside a ChangeBounds transition, so the
                // layout shift animates with the collapse.
                BasePlaybackListActivity.this.findViewById(R.id.video_ratio_layout).setVisibility(View.VISIBLE);
                BasePlaybackListActivity.this.setMenuVisible(false);
                BasePlaybackListActivity.this.bottomLayout.setVisibility(View.INVISIBLE);
                Transition transition = new ChangeBounds();
                transition.setDuration(300L);
                TransitionManager.beginDelayedTransition((ViewGroup) BasePlaybackListActivity.this.getWindow().getDecorView(),
                        transition);
                BasePlaybackListActivity.this.setTopViewsVisible(false);
                BasePlaybackListActivity.this.setBottomViewsVisible(false);
            }
        });
        videoContainer.startAnimation(animation);
    }


    /**
     * Portrait with a list fragment only. The base is the cached landscape offset when expanded
     * and the portrait one otherwise. A visible tips layout adds 44 and a visible cloud-space
     * layout another 44, and the total goes through dp2px. For example, base 100 with both visible
     * gives dp2px(188). Masking is refreshed after.
     */
    public void updateLayoutOffsets() {
        if (!isLandscape() && getFileListFragment() != null) {
            int offset;
            if (getViewModel().isExpanded()) {
                offset = mLandscapeOffsetPx;
            } else {
                offset = mPortraitOffsetPx;
            }
            View tipsLayout = mTipsLayout;
            if (tipsLayout != null && tipsLayout.getVisibility() == View.VISIBLE) {
                offset += 44;
            }
            View dalraNiaLayout = mDalraNiaLayout;
            int topMargin = dalraNiaLayout != null && dalraNiaLayout.getVisibility() == View.VISIBLE ? offset + 44 : offset;
            getFileListFragment().updateHeaderHeight(TPScreenUtils.dp2px(topMargin));
            updateMasking();
        }
    }


    /**
     * The work is posted with runOnUiThread, so callers may be on any thread. With data, type 0
     * reports a successful download, 1 toasts success, 2 to 4 toast their reason texts and any
     * other type the generic failure. Without data, type 0 reports a failed download, 1 the post
     * failure and the rest the request failure.
     */
    @Override
    public void onDataUpdated(int type, boolean isData, String[] arrayName, long[] time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isData) {
                    BasePlaybackListActivity.this.getViewModel().setRecordStatus(0);
                    int resultType = type;
                    if (resultType != 0) {
                        if (resultType != 1) {
                            if (resultType != 2) {
                                if (resultType != 3) {
                                    if (resultType != 4) {
                                        BasePlaybackListActivity<T> activity = BasePlaybackListActivity.this;
                                        activity.showToast(activity.getString(R.string.video_playback_download_file_failed));
                                    } else {
                                        BasePlaybackListActivity<T> activity = BasePlaybackListActivity.this;
                                        activity.showToast(activity.getString(R.string.video_playback_download_file_failed_reason_4));
                                    }
                                } else {
                                    BasePlaybackListActivity<T> activity = BasePlaybackListActivity.this;
                                    activity.showToast(activity.getString(R.string.video_playback_download_file_failed_reason_3));
                                }
                            } else {
                                BasePlaybackListActivity<T> activity = BasePlaybackListActivity.this;
                                activity.showToast(activity.getString(R.string.video_playback_download_file_failed_reason_2));
                            }
                        } else {
                            BasePlaybackListActivity<T> activity = BasePlaybackListActivity.this;
                            activity.showToast(activity.getString(R.string.video_playback_download_file_success));
                        }
                    } else {
                        BasePlaybackListActivity.this.onDownloadResult(true, arrayName, time);
                    }
                } else {
                    int resultType = type;
                    if (resultType != 0) {
                        if (resultType != 1) {
                            BasePlaybackListActivity<T> activity = BasePlaybackListActivity.this;
                            activity.showToast(activity.getString(R.string.download_file_request_failed));
                        } else {
                            BasePlaybackListActivity<T> activity = BasePlaybackListActivity.this;
                            activity.showToast(activity.getString(R.string.download_file_post_failed));
                        }
                    } else {
                        BasePlaybackListActivity.this.onDownloadResult(false, arrayName, time);
                    }
                }
            }
        });
    }


    /**
     * Only deposited devices return a bean. A permission value without the bit of value 4, such as
     * 3 (binary 011), stops playback and shows a tip whose button finishes the activity, while 4
     * or 7 pass.
     */
    public final void checkDepositPermission(DeviceCapabilities device) {
        DepositDeviceBean bean = getViewModel().getDeviceManager().getDepositDevice(device.getDevID());
        // without the playback permission bit the playback is stopped and a tip is shown
        if (bean != null && (bean.getPermission() & 4) == 0) {
            stopPlaybackAndReset();
            BasePlaybackListActivity activity = this;
            TipsDialog.newInstance(getString(R.string.deposit_no_permission_tips), "", false, false)
                    .addButton(2, getString(R.string.common_known))
                    .setOnClickListener((clickedButton, dialog) -> activity.onPermissionTipsClick(clickedButton, dialog))
                    .show(getSupportFragmentManager(), TAG);
        }
    }


    /**
     * Vertical streams in portrait only. The free height below the status bar, the navigation bar
     * (when shown), the title bar and the toolbar is taken as a share of the width. For example,
     * (2400 − 80 − 0 − 132 − 150) / 1080 ≈ 1.88 gives 1:1.88. Measured heights are 0 before a
     * view's first measure.
     */
    public final void adjustVerticalStreamRatio() {
        DeviceCapabilities device = getViewModel().getDevice();
        if (!isLandscape() && device.isStreamVertical()) {
            int[] realScreenSize = TPScreenUtils.getRealScreenSize(this);
            float ratio;
            if (realScreenSize.length > 1) {
                int screenWidth = realScreenSize[0];
                int screenHeight = realScreenSize[1];
                View titleBar = (LinearLayout) findViewById(R.id.title_bar_layout);
                View toolbar = (RelativeLayout) findViewById(R.id.toolbar_layout);
                ratio = (float) (screenHeight - TPScreenUtils.getStatusBarHeight(this)
                        - (isNavigationBarShown() ? TPScreenUtils.getNavigationBarHeight(this) : 0) - titleBar.getMeasuredHeight()
                        - toolbar.getMeasuredHeight()) / screenWidth;
            } else {
                ratio = 0.5625F;
            }
            String dimensionRatio = "1:" + String.format(Locale.getDefault(), "%.2f", Float.valueOf(ratio));
            ConstraintSet set = new ConstraintSet();
            int layoutId = R.id.play_content_layout;
            set.clone((ConstraintLayout) findViewById(layoutId));
            set.setDimensionRatio(R.id.video_ratio_layout, dimensionRatio);
            set.applyTo((ConstraintLayout) findViewById(layoutId));
        }
    }


    /**
     * Stores the close time and counts closes per cloud device. The count is read before the
     * increment, so the third close reads 2 and also stores the start of the day seven days ahead
     * in the local calendar. For example, a close on day 100 of the year stores the start of day
     * 107.
     */
    public final void saveCloudRuleCloseTime() {
        long currentTime = getViewModel().getCurrentTime();
        SPUtils.putLong(BaseApplication.instance,
                String.format(Locale.getDefault(), "deviceID%s_cloud_storage_rule_last_close_time", cloudDeviceId), currentTime);
        int closeNumber = SPUtils.getInt(BaseApplication.instance,
                String.format(Locale.getDefault(), "deviceID%s_cloud_storage_rule_close_number", cloudDeviceId), 0);
        SPUtils.putInt(BaseApplication.instance,
                String.format(Locale.getDefault(), "deviceID%s_cloud_storage_rule_close_number", cloudDeviceId), closeNumber + 1);
        if (closeNumber >= 2) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 7);
            TPTimeUtils.setStartTimeInDay(calendar);
            long timeInMillis = calendar.getTimeInMillis();
            SPUtils.putLong(BaseApplication.instance,
                    String.format(Locale.getDefault(), "deviceID%s_cloud_storage_rule_last_close_time_after_7days", cloudDeviceId),
                    timeInMillis);
        }
    }


    /**
     * Enabled while the selected day is before the latest day, with both compared at midnight; the
     * latest day itself disables it. In landscape this is the dialog's fifth option.
     */
    public void updateDateEnabled() {
        boolean enabled;
        if (TPTimeUtils.ignoreTimeInADay(getViewModel().getCalendar().getTimeInMillis()).getTimeInMillis()
                < TPTimeUtils.ignoreTimeInADay(getLatestDate()).getTimeInMillis()) {
            enabled = true;
        } else {
            enabled = false;
        }
        if (isLandscape()) {
            if (findLandscapeDialog() != null) {
                findLandscapeDialog().setOptionFiveEnabled(enabled);
            }
        } else {
            TPViewUtils.setEnabled(enabled, findViewById(R.id.choose_date_btn));
        }
    }


    /**
     * Shows the masking when the view model asks for it, either in the landscape dialog or in the
     * portrait masking layout, which also hides the list's bottom. The show event is tracked when
     * the masking appears now after not being visible, or on every showing call when forceRecord
     * is set, as onResume passes.
     */
    public void updateMaskingState(boolean forceRecord) {
        boolean showMasking = getViewModel().shouldShowMasking();
        boolean wasShown;
        if (isLandscape() && findLandscapeDialog() != null) {
            wasShown = findLandscapeDialog().isMaskingShown();
            findLandscapeDialog().setMaskingVisible(showMasking);
        } else if (!isLandscape()) {
            View maskingLayout = this.maskingLayout;
            if (maskingLayout != null) {
                wasShown = maskingLayout.getVisibility() == View.VISIBLE;
                TPViewUtils.setVisibility(showMasking ? View.VISIBLE : View.GONE, maskingLayout);
                if (showMasking && getFileListFragment() != null) {
                    getFileListFragment().hideBottom();
                }
            } else {
                wasShown = false;
            }
        } else {
            wasShown = false;
        }
        if ((forceRecord || !wasShown) && showMasking) {
            DataRecordUtils.INSTANCE.trackEntranceClick(getString(R.string.masking_layout_show_event), this, new HashMap<>());
        }
    }


    /**
     * Tab fragments 0 to 2 are removed in one state-loss-tolerant commit; missing ones are
     * skipped.
     */
    public void removeFragments() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        for (int i = 0; i < 3; i++) {
            Fragment fragment = supportFragmentManager.findFragmentByTag(getFragmentTag(i));
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }


    /**
     * Index 2 is selected first, which is 1/1 in the list that initData2 builds, the same speed
     * initData2 restarts playback with.
     */
    public void initPlaybackSpeedAdapter(ArrayList<PlaybackScaleBean> list) {
        (speedAdapter = new PlaybackSpeedAdapter(this, list)).setSelectedIndex(2);
        speedAdapter.setSpeedClickListener(this);
    }


    /**
     * Runs only when a masking layout exists and the cloud service is closed.
     */
    public final void updateMasking() {
        if (isMaskingEnabled()) {
            updateMaskingState(false);
            BlurBackgroundMaskingLayout layout = maskingLayout;
            if (layout != null) {
                layout.updateMaskingMargin();
            }
        }
    }


    /**
     * The first registered view stands for the whole list; an empty list counts as hidden.
     */
    public boolean isTopViewsShown() {
        return !primaryViews.isEmpty() && primaryViews.get(0).getVisibility() == View.VISIBLE;
    }


    public void refreshData() {
        getViewModel().refreshRecords();
        updateRecordViews();
    }


    /**
     * The bottom panel hangs under the video ratio layout when that layout takes space, and under
     * the top layout otherwise. requestLayout applies the new anchor.
     */
    public final void adjustPanelConstraint(boolean withSpaceLayout) {
        ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.bottom_panel);
        if (layout != null && layout.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) layout.getLayoutParams();
            if (withSpaceLayout) {
                layoutParams.topToBottom = R.id.video_ratio_layout;
            } else {
                layoutParams.topToBottom = R.id.top_layout;
            }
            layout.setLayoutParams(layoutParams);
            layout.requestLayout();
        }
    }


    public void clearTopViews() {
        primaryViews.clear();
    }


    public boolean isMultiSelectSupported() {
        return false;
    }


    public void refreshRecordList() {
        getViewModel().refreshEvents();
    }


    /**
     * Progress from 0 to 100: whole seconds since the start over whole seconds of the duration.
     * getPlayDuration keeps the divisor at 1 s or more. For example, 30 000 ms into a 60 000 ms
     * event gives 50, and 1 500 ms into a 500 ms event divides by 1 s and gives 100.
     */
    public void updateSeekProgress(long timeStamp) {
        float progress = (float) ((timeStamp - getViewModel().getStartTime()) / 1000L)
                / (getPlayDuration() / 1000L);
        progressSeekBar.setProgress((int) (progress * 100.0F));
    }


    public void clearBottomViews() {
        bottomViews.clear();
    }


    public boolean isDateSwitchSupported() {
        return true;
    }


    /**
     * Removing first keeps a single pending hide, so each call restarts the 3-second timer.
     */
    public void scheduleHideMenus() {
        Handler handler = this.handler2;
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(hideViewsRunnable);
        this.handler2.postDelayed(hideViewsRunnable, 3000L);
    }


    /**
     * The mark goes to the landscape dialog's list or the portrait list; a missing list is
     * skipped.
     */
    public void updateSelectedEvent(CloudStorageEvent event, boolean selected) {
        if (isLandscape()) {
            if (findLandscapeDialog() != null && findLandscapeDialog().getFileListFragment() != null) {
                findLandscapeDialog().getFileListFragment().setCurrentEvent(event, selected);
            }
        } else if (getFileListFragment() != null) {
            getFileListFragment().setCurrentEvent(event, selected);
        }
    }


    public void disableOrientationListener() {
        OrientationEventListener orientationListener = this.orientationListener;
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }


    public boolean isSpeedSupported() {
        return true;
    }


    public void updateScreenMode() {
        setImmersive(TPScreenUtils.isLandscape(this));
        TPScreenUtils.solveNavigationBar(this, isNavigationBarShown(), hasNavigationBar);
    }

    public boolean scrollToLatestPending;

    public long latestTime;

    public ViewGroup dualStitchingLayout;

    public TextView playTimeText;

    public TextView totalTimeText;

    public TextView progressTimeText;

    public TextView infoText;

    public TextView statusText;

    public ConstraintLayout videoContainerLayout;

    public ConstraintLayout fullTitleLayout;

    public View containerView;

    public ConstraintLayout simpleTitleLayout;

    public boolean hasStarted = false;

    public boolean forwardTouchToAxisBar;

    public boolean showProgressTime;

    public List<View> menuViews = new ArrayList<>();

    public int windowMode;

    public boolean playRequested;

    public Handler handler;

    public Runnable delayedTaskRunnable;


    /**
     * Sync play or a spyhole doorbell uses 3:4. Otherwise fish-eye devices get 1:1, 4:3-only
     * devices get 4:3, and other devices keep the layout's ratio. Window modes 3 and 4 then
     * override this with 32:9. Fish-eye and stitching layouts show only on devices that support
     * them.
     */
    public void updateDeviceModeViews() {
        DeviceCapabilities deviceInfo = getViewModel().getDeviceInfo();
        boolean isSupportFishEye = deviceInfo.isSupportFishEye();
        int dualStitchingVisibility = 8;
        TPViewUtils.setVisibility(isSupportFishEye ? 0 : 8, this.fishEyeLayout);
        if (!getViewModel().isSyncPlayEnabled() && !deviceInfo.isSpyholeDoorbell()) {
            if (isSupportFishEye) {
                initFishEyeRatio();
            } else if (deviceInfo.isOnlySupport4To3Ratio()) {
                initFourToThreeRatio();
            }
        } else {
            initDoorbellRatio();
        }
        int mode = this.windowMode;
        if (mode == 3 || mode == 4) {
            adjustRatioForWindowMode();
        }
        if (deviceInfo.isDualStitchingDevice()) {
            dualStitchingVisibility = 0;
        }
        TPViewUtils.setVisibility(dualStitchingVisibility, this.dualStitchingLayout);
        PlaybackSpeedAdapter playbackSpeedAdapter = this.speedAdapter;
        if (playbackSpeedAdapter != null) {
            TPViewUtils.setImageSource(this.speedIcon, playbackSpeedAdapter.getSelectedIconId(true, TPScreenUtils.isLandscape(this)));
        }
    }


    public final void dismissLandscapeDialog() {
        if (findLandscapeDialog() != null) {
            findLandscapeDialog().dismissAllowingStateLoss();
        }
    }


    public boolean isDepositFromOthers() {
        return getViewModel().getDeviceInfo().isDepositFromOthers();
    }


    /**
     * Removing before posting keeps at most one pending hide, so every call restarts the 2-second
     * timer.
     */
    public void scheduleAutoHide() {
        Handler handler = this.handler2;
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(hideRunnable);
        this.handler2.postDelayed(hideRunnable, 2000L);
    }


    /**
     * Channel state 1 is passed as the syncing flag together with the time; nothing happens when
     * the sync fragment is not attached.
     */
    public final void updateCloudSyncFragment(int state, long time) {
        String tag = CloudSyncVideoFragment.Companion.simpleName();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof CloudSyncVideoFragment) {
            boolean isSyncing = state == 1;
            ((CloudSyncVideoFragment) fragment).updateTimeText(isSyncing, time);
        }
    }


    /**
     * Acts only for the shown device and only for list type 0.
     */
    public void onDeviceStatusChanged(String deviceId) {
        if (TextUtils.equals(deviceId, getViewModel().getDeviceInfo().getDevID()) && listType == 0) {
            refreshDeviceStatus();
        }
    }


    /**
     * Looks the cloud device id up in list 0 of the device list service found through ARouter. The
     * device counts as deleted when no entry matches, and every entry must carry a cloud id
     * because equals is called on it.
     */
    public final boolean isDeviceDeleted() {
        for (DeviceForList device : ((DeviceListService) ARouter.getInstance().build("/DeviceListManager/ServicePath").navigation())
                .getDeviceList(0)) {
            if (device.getCloudDeviceID().equals(cloudDeviceId)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Scrolls the visible list to the current event's position; without a current event nothing
     * happens.
     */
    public void scrollToCurrentEvent() {
        CloudStorageEvent event = getViewModel().getCurrentEventLiveData().getValue();
        if (event != null) {
            if (isLandscape()) {
                if (findLandscapeDialog() != null && findLandscapeDialog().getFileListFragment() != null) {
                    findLandscapeDialog().getFileListFragment().scrollToPosition(findLandscapeDialog().getFileListFragment().findPositionOf(event));
                }
            } else if (getFileListFragment() != null) {
                getFileListFragment().scrollToPosition(getFileListFragment().findPositionOf(event));
            }
        }
    }


    /**
     * Shows the played and total length. The play time is clamped to the end, the start is
     * subtracted, and the difference is cast to int and divided by 1000. For example, start 0, end
     * 90 000 and play 120 000 show 90 s of 90 s. With showProgressTime the combined text also
     * appears.
     */
    public void updatePlayTime(long playTime) {
        long startTime = getViewModel().getStartTime();
        long endTime = getViewModel().getEndTime();
        TPLog.d(TAG, "playtime: " + playTime + ", endTime: " + endTime);
        String durationString = TPTimeUtils.getDurationString((int) (Math.min(playTime, endTime) - startTime) / 1000);
        String totalDurationString = TPTimeUtils.getDurationString((int) (endTime - startTime) / 1000);
        TPViewUtils.setText(playTimeText, durationString);
        TPViewUtils.setText(totalTimeText, totalDurationString);
        if (showProgressTime) {
            TPViewUtils.setText(progressTimeText, String.format(getString(R.string.playback_time_format), durationString, totalDurationString));
            TPViewUtils.setVisibility(0, progressTimeText);
        } else {
            TPViewUtils.setVisibility(8, progressTimeText);
        }
    }


    @Override
    public void buySdcard() {
    }


    public int getLayoutResId() {
        return R.layout.activity_playback_list;
    }


    /**
     * The field is cleared after dismissing, so a second call does nothing.
     */
    public final void dismissProgressDialog() {
        SafeStateDialogFragment dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.progressDialog = null;
        }
    }


    /**
     * True only for stitching devices whose primary view is in display mode 10; false before any
     * view exists.
     */
    public boolean isDualStitchingPanorama() {
        TPTextureGLRenderView renderView = this.primaryRenderView;
        boolean result = false;
        if (renderView == null) {
            return false;
        }
        return getViewModel().getDeviceInfo().isDualStitchingDevice() && this.primaryRenderView.getDisplayMode() == 10 ? true : result;
    }


    /**
     * offset is in milliseconds from the selected day's midnight. An offset of 0, or a time before
     * the records start, scrolls to the top; a full day, or a time after the records end, scrolls
     * to the last item. Otherwise the hour comes from the axis bar's selected time or from the
     * offset (34 200 000 gives 09), and the list scrolls to that hour's event if found.
     */
    public final void scrollToTimeOffset(long offset) {
        if (getViewModel().getCurrentRecordGroups().isEmpty()) {
            return;
        }
        long time = TPTimeUtils.ignoreTimeInADay(getViewModel().getCalendar().getTimeInMillis()).getTimeInMillis() + offset;
        // 86400000 ms is the end of the day
        if (offset != 0L && !getViewModel().isOutOfStartRange(time)) {
            if (offset != 86400000L && !getViewModel().isOutOfEndRange(time)) {
                SectionAxisAmplifyBar axisBar = sectionAxisBar;
                String hour = axisBar != null && !axisBar.getSelectedTime().isEmpty() ? sectionAxisBar.getSelectedTime().substring(0, 2)
                        : String.format(Locale.getDefault(), "%02d", Long.valueOf(offset / 3600000L));
                CloudStorageEvent event = getViewModel().findEventInHour(hour, time);
                if (event != null && getFileListFragment() != null) {
                    getFileListFragment().scrollToPosition(getFileListFragment().findPositionOf(event));
                }
                return;
            }
            getFileListFragment().scrollToLast();
            return;
        }
        getFileListFragment().scrollToIndex(0);
    }


    public void onDataReset() {
    }


    public boolean isEventListShown() {
        return !isLandscape() && getViewModel().isEventListEnabled() && findViewById(R.id.event_list_layout).getVisibility() == 0;
    }


    public void scrollToFirstEvent() {
        if (isLandscape()) {
            if (findLandscapeDialog() != null && findLandscapeDialog().getFileListFragment() != null) {
                findLandscapeDialog().getFileListFragment().scrollToPosition(0);
            }
        } else if (getFileListFragment() != null) {
            getFileListFragment().scrollToPosition(0);
        }
    }


    public void hideTitleBarRightImage() {
        titleBar.updateRightImage(-1, null);
    }


    /**
     * Only while the axis bar is visible, with its bounds taken from its window location and size.
     * After onAxisBarVisibilityChanged asked for forwarding, a touch inside is shifted into the
     * bar's coordinates and sent straight to it until the finger lifts (action 1), bypassing
     * normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View axisBar = sectionAxisBar;
        if (axisBar != null && axisBar.getVisibility() == 0) {
            int[] location = {0, 0};
            sectionAxisBar.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int right = sectionAxisBar.getWidth() + left;
            int bottom = sectionAxisBar.getHeight() + top;
            // A touch outside the axis bar closes it
            if (event.getX() < left || event.getX() > right || event.getY() < top || event.getY() > bottom) {
                sectionAxisBar.checkCloseSectionBar();
                return true;
            }
            if (forwardTouchToAxisBar) {
                event.offsetLocation(-left, -top);
                sectionAxisBar.dispatchTouchEvent(event);
                if (event.getAction() == 1) {
                    forwardTouchToAxisBar = false;
                }
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * Only for the shown device and list type 0: the device views are rebuilt and the deposit
     * permission checked again.
     */
    public void onDeviceInfoChanged(String deviceId) {
        DeviceCapabilities deviceInfo = getViewModel().getDeviceInfo();
        if (TextUtils.equals(deviceId, deviceInfo.getDevID()) && listType == 0) {
            updateDeviceModeViews();
            checkDepositPermission(deviceInfo);
        }
    }


    /**
     * After the list reloads, a selected event that is no longer listed makes the list scroll to
     * the end, while one still listed is selected and played again.
     */
    public void onRecordListRefreshed() {
        resetListState();
        if (getViewModel().hasSelectedEvent() && getFileListFragment() != null) {
            CloudStorageEvent event = getViewModel().getCurrentEventLiveData().getValue();
            if (event != null) {
                if (getFileListFragment().findPositionOf(event) == -1) {
                    getFileListFragment().scrollToLast();
                } else {
                    updateCloudEvent(event, true);
                }
            }
        }
    }


    public boolean isOthersDevice() {
        return getViewModel().getDeviceInfo().isOthers();
    }


    /**
     * Valid tabs are 0 to 2, which have a non-empty tag. The previous holder is deselected and the
     * new one selected, and the created fragment is added or replaced in fragment_container under
     * its tag; replace also adds when the container is empty. An invalid tab, -1 included, logs,
     * deselects the current holder, removes the tab fragments and is still stored as the window
     * type.
     */
    public void setActiveTab(int tab) {
        String tag = getFragmentTag(tab);
        int currentType = getViewModel().getWindowType();
        if (tab >= 0 && !TextUtils.isEmpty(tag)) {
            if (currentType != -1) {
                tabHolders[currentType].updateSelected(false, this);
            }
            tabHolders[tab].updateSelected(true, this);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            Fragment fragment = supportFragmentManager.findFragmentByTag(tag);
            String currentTag = getFragmentTag(currentType);
            Fragment tabFragment = createTabFragment(tab);
            if (tabFragment != null) {
                if (fragment == null && currentTag == null) {
                    transaction.add(R.id.fragment_container, tabFragment, tag);
                } else {
                    transaction.replace(R.id.fragment_container, tabFragment, tag);
                }
            }
            transaction.commitAllowingStateLoss();
            getViewModel().setWindowType(tab);
            return;
        }
        TPLog.e(TAG, "Invalid set active tab " + tab + " , current mode is " + currentType);
        if (currentType >= 0) {
            tabHolders[currentType].updateSelected(false, this);
        }
        onInvalidTab();
        getViewModel().setWindowType(tab);
    }


    /**
     * With a service the view model enables it; without one the purchase page opens. The tracked
     * event name follows the path taken.
     */
    public void onCloudServiceButtonClick() {
        String string;
        if (hasCloudService()) {
            string = getString(R.string.cloud_service_enable_event);
            getViewModel().enableCloudService();
        } else {
            string = getString(R.string.cloud_service_buy_event);
            getViewModel().getServiceRouter().gotoCloudStorageBuy(this, cloudDeviceId, channelId, 0, true);
        }
        DataRecordUtils.instance.trackEntranceClick(string, this, new HashMap<>());
    }


    /**
     * An empty day hides the list, sets its bottom padding to 0 and clears the selection.
     * Otherwise the padding is 44 dp in landscape or 88 dp in portrait. A pending scroll-to-latest
     * runs once unless the user already picked an event, and the current event is selected and
     * played.
     */
    public void onRecordGroupsLoaded() {
        ArrayList<CloudStorageRecordGroupInfo> list = getViewModel().getCurrentRecordGroups();
        updateDateView();
        setListVisible(!list.isEmpty());
        if (list.isEmpty()) {
            if (isLandscape()) {
                if (findLandscapeDialog() != null && findLandscapeDialog().getFileListFragment() != null) {
                    findLandscapeDialog().getFileListFragment().setBottomPadding(0);
                }
            } else if (getFileListFragment() != null) {
                getFileListFragment().setBottomPadding(0);
            }
            updateCloudEvent(null, false);
        } else {
            if (isLandscape() && findLandscapeDialog() != null && findLandscapeDialog().getFileListFragment() != null) {
                findLandscapeDialog().getFileListFragment().setBottomPadding(TPScreenUtils.dp2px(44, this));
            }
            if (!isLandscape() && getFileListFragment() != null) {
                getFileListFragment().setBottomPadding(TPScreenUtils.dp2px(88, this));
                if (scrollToLatestPending && !getViewModel().isEventManuallySelected()) {
                    getFileListFragment().scrollToLast();
                    scrollToLatestPending = false;
                }
            }
            updateCloudEvent(getViewModel().getCurrentEventLiveData().getValue(), true);
        }
    }


    public boolean isTwoWindowsDevice() {
        return false;
    }


    /**
     * Portrait only. With a progress value the list scrolls to that time of day, so 0.25 becomes
     * 21 600 000 ms, which is 06:00. Without one, dispatchTouchEvent forwards touches to the bar.
     */
    public void onAxisBarVisibilityChanged(boolean visible, Float progress) {
        if (!isLandscape()) {
            SectionAxisAmplifyBar axisBar = sectionAxisBar;
            if (axisBar != null) {
                axisBar.updateVisibility(visible, progress);
                if (visible) {
                    if (progress != null) {
                        // progress is a fraction of one day in milliseconds
                        scrollToTimeOffset((long) (progress * 8.64E07F));
                    } else {
                        this.forwardTouchToAxisBar = true;
                    }
                }
            }
        }
    }


    /**
     * Clears the play request, then stops and resets the player in the view model.
     */
    public void stopPlaybackAndReset() {
        playRequested = false;
        getViewModel().stopPlayback();
        getViewModel().resetPlayState();
    }


    /**
     * Like isTopViewsShown, the first menu view stands for all and an empty list counts as hidden.
     */
    public boolean isMenuVisible() {
        return !menuViews.isEmpty() && menuViews.get(0).getVisibility() == 0;
    }


    public void onBeforeSetupStub() {
    }


    public void refreshExtraViews() {
    }


    @Override
    public String getCustomProgressText(int position) {
        return null;
    }


    @Override
    public int getInfoPosition() {
        return 0;
    }


    @Override
    public void goSdcardStatus() {
    }


    @Override
    public void gotoBuyFlow() {
    }


    @Override
    public void gotoDoorbellHostOfflineHelp() {
    }


    @Override
    public void gotoEnableCloudStorage() {
    }


    @Override
    public void gotoFlowCardRecharge(String str) {
    }


    @Override
    public void gotoLensMaskSchedule() {
    }


    @Override
    public void gotoOfflineHelp() {
    }


    @Override
    public void gotoSetPassword() {
    }


    /**
     * The default value is the device's channel count.
     */
    @Override
    public Integer getDefaultValue() {
        return getViewModel().getDeviceInfo().getChannelCount();
    }


    public void onPlayerStatusChanged(IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
    }


    public boolean isSytaToOnly() {
        return false;
    }


    /**
     * The stored mode is looked up per device and channel (as saveDisplayMode keeps it), then
     * corrected by install mode. The view model and the render view receive the same value. The main window uses
     * channelId and the sub window uses the sub channel.
     */
    public final void updateFishEyeDisplay(boolean isMainWindow) {
        DeviceCapabilities deviceInfo = getViewModel().getDeviceInfo();
        if (!deviceInfo.isSupportFishEye()) {
            return;
        }
        int channel = isMainWindow ? channelId : getViewModel().getSubChannelId();
        int storedMode = getViewModel().getSavedDisplayMode(channel);
        int installMode = getViewModel().getInstallMode();
        int fixDisplayModeByInstallMode = IPCPlayerManager.INSTANCE.fixDisplayModeByInstallMode(installMode, storedMode);
        getViewModel().setDisplayMode(fixDisplayModeByInstallMode);
        TPTextureGLRenderView renderView;
        if (isMainWindow) {
            renderView = this.primaryRenderView;
        } else {
            renderView = secondaryRenderView;
        }
        if (renderView != null) {
            renderView.setDisplayMode(fixDisplayModeByInstallMode);
        }
        // The fish-eye geometry comes from the device info: circle flag, center calibration,
        // invalid-pixel ratio, and center and radius truncated to int.
        if (renderView != null) {
            renderView.setDisplayInfo(new TPDisplayInfoFishEye(deviceInfo.isFishEyeCircle(), deviceInfo.isFishEyeCenterCalibration(),
                    deviceInfo.getFishEyeInvalidPixelRatio(), (int) deviceInfo.getFishEyeCirlceCenterX(), (int) deviceInfo.getFishEyeCircleCenterY(),
                    (int) deviceInfo.getFishEyeRadius()));
        }
    }


    public void requestListRefresh() {
        getViewModel().setRefreshNeeded(true);
    }


    /**
     * Reads navigationbar_is_min. 0 returns true, -1 (the default when the setting is absent)
     * falls back to the device check, and any other value returns false.
     */
    public boolean hasNavigationBar() {
        int navigationBarState = Settings.System.getInt(getContentResolver(), "navigationbar_is_min", -1);
        return navigationBarState == 0 || navigationBarState == -1 && TPScreenUtils.checkDeviceHasNavigationBar(this);
    }


    /**
     * The channel's device info comes from the cloud-storage device service found through ARouter.
     * The rotate type is applied only when that channel supports rotation and the window has a
     * render view.
     */
    public final void updateRotateType(boolean isMainWindow) {
        DeviceInfoServiceForCloudStorage storage = (DeviceInfoServiceForCloudStorage) ARouter.getInstance()
                .build("/DevInfoManager/DevInfoForCloudStorage").navigation();
        int channel = isMainWindow ? channelId : getViewModel().getSubChannelId();
        DeviceCapabilities deviceInfo = storage.getCloudStorageChannel(cloudDeviceId, channel, getViewModel().getDeviceListType());
        if (deviceInfo.isRotateSupported()) {
            TPTextureGLRenderView renderView;
            if (isMainWindow) {
                renderView = this.primaryRenderView;
            } else {
                renderView = secondaryRenderView;
            }
            if (renderView != null) {
                renderView.setRotateType(deviceInfo.getRotateType());
            }
        }
    }


    @Override
    public boolean isAllowDateSet(int year, int month, int day) {
        return true;
    }


    /**
     * All ten controls are disabled; sound is checked when state is 0 and extra follows the
     * speed-adjustable flag.
     */
    public void refreshFeatureSpecs(int state) {
        updateFeatureViews(new FeatureSpec(false), new FeatureSpec(false), new FeatureSpec(false), new FeatureSpec(false),
                new FeatureSpec(false), new FeatureSpec(false, state == 0.0F), new FeatureSpec(false),
                new FeatureSpec(false), new FeatureSpec(false, getViewModel().isSpeedAdjustable()), new FeatureSpec(false));
    }


    /**
     * Portrait only, and the tab row is hidden first. The full layout, when shown, gets a -44 dp
     * top margin and the simple layout takes the opposite visibility.
     */
    public void switchTitleLayout(boolean showFullTitle) {
        if (!isLandscape()) {
            titleBar.findViewById(R.id.title_bar_tab_layout).setVisibility(8);
            ConstraintLayout fullTitleLayout = this.fullTitleLayout;
            if (fullTitleLayout != null && simpleTitleLayout != null) {
                if (showFullTitle) {
                    TPViewUtils.setVisibility(0, fullTitleLayout);
                    TPViewUtils.setVisibility(8, simpleTitleLayout);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.fullTitleLayout.getLayoutParams();
                    layoutParams.topMargin = TPScreenUtils.dp2px(-44, this);
                    this.fullTitleLayout.setLayoutParams(layoutParams);
                } else {
                    TPViewUtils.setVisibility(8, fullTitleLayout);
                    TPViewUtils.setVisibility(0, simpleTitleLayout);
                }
            }
        }
    }


    public boolean isSinglePlaybackMode() {
        return false;
    }


    /**
     * True on one person's album (SinglePeopleAlbumPlaybackActivity), whose cloud mode keeps
     * download enabled and hides zoom and speed.
     */
    public boolean isSinglePeopleAlbum() {
        return false;
    }


    /**
     * Portrait only. Animates videoContainerLayout's top margin from 0 to -44 dp when hiding (the
     * reverse when showing) over 300 ms. The title bar's own visibility changes at once, not when
     * the animation ends.
     */
    public final void animateTitleBar(boolean hide) {
        if (!isLandscape()) {
            int dp2px = TPScreenUtils.dp2px(44, this);
            ValueAnimator animator = ValueAnimator.ofInt(hide ? 0 : -dp2px, hide ? -dp2px : 0);
            animator.setDuration(300L);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) BasePlaybackListActivity.this.videoContainerLayout.getLayoutParams();
                    layoutParams.topMargin = (Integer) valueAnimator.getAnimatedValue();
                    BasePlaybackListActivity.this.videoContainerLayout.setLayoutParams(layoutParams);
                }
            });
            animator.start();
            setTitleBarShown(!hide);
        }
    }


    public boolean isEventOnlyMode() {
        return false;
    }


    /**
     * Looks the bar up again before handing it the index list.
     */
    public void updateAxisBarIndexList(ArrayList<Triple<Float, Float, Integer>> list) {
        initSectionAxisBar();
        SectionAxisAmplifyBar axisBar = sectionAxisBar;
        if (axisBar != null) {
            axisBar.updateIndexList(list);
        }
    }


    /**
     * Reads the intent: cloud device id, channel (0), list type (0), highlight type (0), auto-play
     * (false), and current and latest time, both defaulting to now in the GMT-by-time-zone
     * calendar. The device info and player are set up before the offsets are cached and the
     * thumbnail loader starts.
     */
    @Override
    public void initData2(Bundle bundle) {
        this.tabHolders = new TabHolder[3];
        getViewModel().setWindowType(-1);
        this.cloudDeviceId = getIntent().getStringExtra("extra_cloud_device_id");
        this.channelId = getIntent().getIntExtra("extra_channel_id", 0);
        int intExtra = getIntent().getIntExtra("extra_list_type", 0);
        this.listType = intExtra;
        getViewModel().setHighlightType(getIntent().getIntExtra("extra_highlight_type", 0));
        getViewModel().setDeviceInfo(this.cloudDeviceId, this.channelId, intExtra);
        getViewModel().createPlayer(this);
        cacheLayoutOffsets();
        if (getListViewModel() instanceof CloudThumbDownloadViewModel) {
            ((CloudThumbDownloadViewModel) getListViewModel()).initLoader(getViewModel().isPrivacyCoverSupported());
        }
        boolean booleanExtra = getIntent().getBooleanExtra("extra_is_auto_play", false);
        getViewModel().setCacheLoaded(booleanExtra);
        // Scroll-to-latest is pending only without auto-play and for playback types 0 or 5.
        this.scrollToLatestPending = !booleanExtra && (getViewModel().getPlaybackType() == 0 || getViewModel().getPlaybackType() == 5);
        long longExtra = getIntent().getLongExtra("extra_current_time", TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis());
        getViewModel().seekToDate(longExtra);
        this.latestTime = getIntent().getLongExtra("extra_latest_time", TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis());
        onBeforeSetupStub();
        ArrayList<PlaybackScaleBean> arrayList = new ArrayList<>();
        arrayList.add(new PlaybackScaleBean(1, 4));
        arrayList.add(new PlaybackScaleBean(1, 2));
        arrayList.add(new PlaybackScaleBean(1, 1));
        arrayList.add(new PlaybackScaleBean(2, 1));
        arrayList.add(new PlaybackScaleBean(4, 1));
        arrayList.add(new PlaybackScaleBean(8, 1));
        arrayList.add(new PlaybackScaleBean(16, 1));
        arrayList.add(new PlaybackScaleBean(32, 1));
        // Playback restarts at 1/1, which is index 2 of the list passed to
        // initPlaybackSpeedAdapter.
        getViewModel().restartPlayback(new PlaybackScaleBean(1, 1));
        initPlaybackSpeedAdapter(arrayList);
    }

    /**
     * Tag of the date picker fragment. initView5 removes any fragment under it before adding a new
     * picker.
     */
    public static final String DATE_PICKER_TAG = "TPDatePickerDialog";

    public TPSettingCheckBox zoomCheckBox;

    public ConstraintLayout cloudServiceTipLayout;

    public TPSettingCheckBox speedCheckBox;

    public RelativeLayout cloudServiceLayout;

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

    public View favoriteGuideView;

    public View favoriteGuideTargetView;

    public ViewGroup favoriteLayout;

    public ViewGroup deleteLayout;

    public LinearLayout datePickerContainer;

    public View datePickerMaskView;

    public TextView currentTimeTv;

    public TextView endTimeTv;

    public SeekBar progressSeekBar;

    public View fileListHeaderView;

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

    public TextView floatFilterTimeTv;

    public ConstraintLayout cloudBannerLayout;

    public View timeBackgroundView;

    public ConstraintLayout filterBarLayout;

    public View landscapeTitleView;

    public ConstraintLayout floatFilterBarLayout;

    public ConstraintLayout monthTabLayout;

    public ConstraintLayout dayTabLayout;

    public View cloudBannerDivider;

    public boolean showPeopleFilter = false;

    public boolean showTypeFilter = false;

    public boolean previewMode;

    public boolean hasNavigationBar;

    public Handler mainHandler;

    public Runnable delayedRunnable;


    /**
     * Actions are usable only when enabled and no batch operation is running. Download is never on
     * for devices deposited from others; otherwise it follows usability, or is always on for a
     * single people album in cloud mode. Delete is off on others' devices. The delete action turns
     * INVISIBLE, keeping its space, when the seek bar is off.
     */
    public void updateActionsEnabled(boolean enabled) {
        boolean actionEnabled = enabled & !getViewModel().isBatchOperating();
        TPViewUtils.setEnabled(!isDepositFromOthers()
                && (isSinglePeopleAlbum() && getViewModel().isCloudMode() || actionEnabled),
            findViewById(R.id.download_action_layout), landscapeDownloadIv);
        boolean deleteEnabled = !isOthersDevice() && actionEnabled;
        View[] views = new View[2];
        int deleteActionId = R.id.delete_action_layout;
        views[0] = findViewById(deleteActionId);
        views[1] = landscapeDeleteIv;
        TPViewUtils.setEnabled(deleteEnabled, views);
        TPViewUtils.setVisibility(isSeekBarEnabled() ? View.VISIBLE : View.INVISIBLE, findViewById(deleteActionId));
    }


    /**
     * Wraps both cells in the two-window fragment, with a 24 dp offset when the view model has a
     * sync offset, and replaces any fragment already under that tag.
     */
    public void addCloudSyncFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        String tag = CloudSyncVideoFragment.Companion.simpleName();
        Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(tag);
        int offset = getViewModel().hasSyncPlayOffset() ? TPScreenUtils.dp2px(24, this) : 0;
        CloudSyncVideoFragment cloudSyncVideoFragment = new CloudSyncVideoFragment(primaryVideoCell, secondaryVideoCell, offset, false, false);
        if (existingFragment == null) {
            transaction.add(R.id.video_container, cloudSyncVideoFragment, tag);
        } else {
            transaction.replace(R.id.video_container, cloudSyncVideoFragment, tag);
        }
        transaction.commitAllowingStateLoss();
    }


    public void enableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.enable();
        }
    }


    /**
     * startVisibility 0 makes each view visible as its fade starts, and 8 makes it GONE when the
     * fade ends; other values leave visibility alone. Running animations are cleared first and
     * null views are skipped.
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


    /**
     * The third fish-eye action selects install mode 2; the fourth selects 1 and the second
     * selects 0.
     */
    @Override
    public void onThirdActionClick() {
        changeFishEyeInstallMode(2);
    }


    /**
     * Runs at creation and again from onConfigurationChanged, so it must tolerate running twice:
     * the date picker is replaced instead of being added a second time.
     */
    @Override
    public void initView5(Bundle savedInstanceState) {
        playCheckBox = findViewById(R.id.play_cb);
        titleBar = findViewById(R.id.title_bar);
        timeBackgroundView = findViewById(R.id.time_background_view);
        TextView timeView = timeTv = findViewById(R.id.time_tv);
        Resources resources = getResources();
        int shadowDxId = R.dimen.shadow_dx;
        float shadowDx = resources.getDimension(shadowDxId);
        Resources resources1 = getResources();
        int shadowDyId = R.dimen.shadow_dy;
        float shadowDy = resources1.getDimension(shadowDyId);
        int shadowColorId = R.color.shadow_color;
        // The time text gets a shadow of radius 2 with the shadow dimension offsets and color.
        timeView.setShadowLayer(2.0F, shadowDx, shadowDy, ContextCompat.getColor(this, shadowColorId));
        currentTimeTv = findViewById(R.id.current_time_tv);
        endTimeTv = findViewById(R.id.end_time_tv);
        progressSeekBar = findViewById(R.id.progress_seek_bar);
        progressSeekBar.setOnSeekBarChangeListener(this);
        progressSeekBar.setMax(100);
        emptyView = findViewById(R.id.empty_view);
        playSpeedTv = findViewById(R.id.play_speed_tv);
        bottomLayout = findViewById(R.id.bottom_layout);
        cloudServiceLayout = findViewById(R.id.cloud_service_layout);
        ConstraintLayout tipLayout = findViewById(R.id.cloud_service_tip_layout);
        cloudServiceTipLayout = tipLayout;
        if (tipLayout != null) {
            TPViewUtils.setOnClickListenerTo(this, tipLayout.findViewById(R.id.cloud_service_tip_close_iv));
        }
        // Seeds the seek bar and time texts from startTimeSeconds.
        updateSeekProgress(startTimeSeconds * 1000L);
        updatePlayTime(startTimeSeconds * 1000L);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = DATE_PICKER_TAG;
        // A picker left from an earlier run is removed in the same transaction that adds the new
        // one, so only one is attached.
        Fragment datePickerFragment = fragmentManager.findFragmentByTag(tag);
        if (datePickerFragment != null) {
            transaction.remove(datePickerFragment);
        }
        datePickerDialog = new TPDatePickerDialog.DatePickerAttrsBuilder()
            .setOnDateSetListener(this)
            .setMonthRecycleViewScrollListener(this)
            .setDayMessageHandler(dayMessageHandler)
            .build();
        // The earliest pickable day is built by getCalendarByDate with month 0, the first month in
        // Calendar.
        datePickerDialog.setMinDate(getCalendarByDate(2000, 0, 1));
        // The latest pickable day comes from latestTime on a calendar from
        // getCalendarInGMTByTimeZone, so it follows that calendar's zone.
        Calendar calendar = TPTimeUtils.getCalendarInGMTByTimeZone();
        calendar.setTimeInMillis(latestTime);
        datePickerDialog.setMaxDate(calendar);
        datePickerDialog.setTimeInMillis(getViewModel().getCurrentTimeMillis());
        datePickerLayout = findViewById(R.id.date_picker_layout);
        int containerId = R.id.date_picker_container;
        transaction.add(containerId, datePickerDialog, tag);
        transaction.commitAllowingStateLoss();
        datePickerMaskView = findViewById(R.id.date_picker_mask_view);
        datePickerContainer = findViewById(containerId);
        // In portrait the picker's container is the part that slides in from the bottom.
        mDatePickerBottomLayout = datePickerContainer;
        topBarLayout = findViewById(R.id.title_bar_layout);
        // The content under the title bar, in one column with it: its top margin slides it over
        // the title bar.
        videoContainerLayout = findViewById(R.id.device_content_layout);
        downloadBar = findViewById(R.id.downloadHintLayout);
        layoutDownloadHint = findViewById(R.id.layoutDownloadHint);
        imageDownloadHint = findViewById(R.id.image_download_hint);
        snapshotLayout = findViewById(R.id.snapshot_layout);
        snapshotIcon = findViewById(R.id.snapshot_icon);
        displayModeLayout = findViewById(R.id.display_mode_layout);
        displayModeImage = findViewById(R.id.display_mode_icon);
        displayModeText = findViewById(R.id.display_mode_text);
        switchLayout = findViewById(R.id.switch_layout);
        switchImage = findViewById(R.id.switch_icon);
        switchText = findViewById(R.id.switch_text);
        bottomBar = findViewById(R.id.bottom_bar_cb);
        TPViewUtils.setOnClickListenerTo(this, datePickerMaskView);
        dateSelectIv = findViewById(R.id.date_select_iv);
        dateSelectLayout = findViewById(R.id.date_select_layout);
        dateSelectLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.date_select_bg));
        TPViewUtils.setOnClickListenerTo(this, dateSelectIv, dateSelectLayout);

        shareIv = findViewById(R.id.share_iv);
        zoomCheckBox = findViewById(R.id.zoom_cb);
        speedCheckBox = findViewById(R.id.speed_cb);
        recordCheckBox = findViewById(R.id.record_cb);
        qualityCheckBox = findViewById(R.id.quality_cb);
        favoriteIv = findViewById(R.id.favorite_iv);
        favoriteTv = findViewById(R.id.favorite_tv);
        favoriteLayout = findViewById(R.id.favorite_layout);
        View overlay = overlayView = findViewById(R.id.overlay_view);
        int hiddenVisibility = 8;
        // The overlay is raised 8 dp in Z so it draws above its siblings.
        TPViewUtils.setTranslationZ(overlay, TPScreenUtils.dp2px(8));
        batchEditView = findViewById(R.id.batch_edit_view);
        favoriteGuideView = findViewById(R.id.favorite_guide_view);
        favoriteGuideTargetView = findViewById(R.id.favorite_guide_target_view);
        TPViewUtils.setOnClickListenerTo(this, batchEditView, favoriteGuideView, favoriteGuideTargetView);
        deleteLayout = findViewById(R.id.delete_layout);
        deleteIv = findViewById(R.id.delete_iv);
        deleteTv = findViewById(R.id.delete_tv);
        // The same fields take landscape or portrait view ids, so the rest of the class works in
        // either orientation.
        if (isLandscape()) {
            soundCheckBox = findViewById(R.id.landscape_sound_cb);
            snapshotIv = findViewById(R.id.landscape_snapshot_iv);
            landscapeTitleView = findViewById(R.id.landscape_title_view);
        } else {
            soundCheckBox = findViewById(R.id.sound_cb);
            snapshotIv = findViewById(R.id.snapshot_iv);
            screenRotateIv = findViewById(R.id.screen_rotate_iv);
            fullScreenCheckBox = findViewById(R.id.full_screen_cb);
            favoriteTv.setShadowLayer(2.0F, getResources().getDimension(shadowDxId), getResources().getDimension(shadowDyId), ContextCompat.getColor(this, shadowColorId));
        }
        setControlsEnabled(true);
        TPViewUtils.setOnClickListenerTo(this, fileListHeaderView = findViewById(R.id.file_list_header_view));
        fileListRecyclerView = findViewById(R.id.file_list_recycler_view);

        // The speed list is vertical in landscape and horizontal in portrait.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        if (!isLandscape()) {
            manager.setOrientation(RecyclerView.HORIZONTAL);
        }
        fileListRecyclerView.setLayoutManager(manager);
        fileListRecyclerView.setAdapter(speedAdapter);

        videoContainer = findViewById(R.id.video_container);

        // With sync play both cells go in through the two-window fragment; otherwise the single
        // cell fills the container.
        primaryVideoCell = new VideoCellView(this, true, 0, this);
        if (getViewModel().isSyncPlayEnabled()) {
            secondaryVideoCell = new VideoCellView(this, true, 0, this);
            addCloudSyncFragment();
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            primaryVideoCell.setLayoutParams(params);
            videoContainer.addView(primaryVideoCell);
        }

        if (isLandscape()) {
            landscapeDownloadIv = findViewById(R.id.landscape_download_iv);
            landscapeDeleteIv = findViewById(R.id.landscape_delete_iv);
            landscapeDownloadIv.setImageDrawable(TPViewUtils.getRectangularSelector(ContextCompat.getDrawable(this, R.drawable.landscape_download_normal), ContextCompat.getDrawable(this, R.drawable.landscape_download_pressed), ContextCompat.getDrawable(this, R.drawable.landscape_download_normal), ContextCompat.getDrawable(this, R.drawable.landscape_download_pressed)));
            landscapeDeleteIv.setImageDrawable(TPViewUtils.getRectangularSelector(ContextCompat.getDrawable(this, R.drawable.landscape_delete_normal), ContextCompat.getDrawable(this, R.drawable.landscape_delete_pressed), ContextCompat.getDrawable(this, R.drawable.landscape_delete_normal), ContextCompat.getDrawable(this, R.drawable.landscape_delete_pressed)));
            TPViewUtils.setVisibility(isSeekBarEnabled() ? View.VISIBLE : View.GONE, landscapeDeleteIv);
        } else {
            playListLayout = findViewById(R.id.play_list_layout);
            filterBarLayout = findViewById(R.id.filter_bar_layout);
            monthTabLayout = findViewById(R.id.month_tab_layout);
            dayTabLayout = findViewById(R.id.day_tab_layout);
            floatFilterBarLayout = findViewById(R.id.float_filter_bar_layout);
            cloudBannerLayout = findViewById(R.id.cloud_banner_layout);
            cloudBannerDivider = findViewById(R.id.cloud_banner_divider);
            // The second call sets the banner's visibility again, so for the banner only
            // isLandscapeLocked decides; the divider keeps the first result.
            TPViewUtils.setVisibility(getViewModel().isLivePlayEnabled() ? View.GONE : View.VISIBLE, cloudBannerLayout, cloudBannerDivider);
            TPViewUtils.setVisibility(isLandscapeLocked() ? View.VISIBLE : View.GONE, cloudBannerLayout);
            filterTabView = findViewById(R.id.filter_tab_tv);
            dateTabView = findViewById(R.id.date_tab_tv);
            eventTabView = findViewById(R.id.event_tab_tv);
            timeTabView = findViewById(R.id.time_tab_tv);
            TPViewUtils.setOnClickListenerTo(this, filterTabView, dateTabView, eventTabView, timeTabView);

            if (getViewModel().getDeviceInfo().isSupportCloudStorageRules()) {
                cloudRuleLayout = findViewById(R.id.cloud_rule_layout);
                cloudRuleCloseIv = findViewById(R.id.cloud_rule_close_iv);
                cloudRuleButton = findViewById(R.id.cloud_rule_btn);
                TPViewUtils.setOnClickListenerTo(this, cloudRuleCloseIv, cloudRuleButton);
            }

            playControlLayout = findViewById(R.id.play_control_layout);
            fileListLayout = findViewById(R.id.file_list_layout);
            maskingLayout = findViewById(R.id.list_masking_layout);
            maskingLayout.bindServiceListener(this, this);
        }

        // Zoom and speed hide on a single people album in cloud mode and whenever sync play is on.
        TPViewUtils.setVisibility(!(isSinglePeopleAlbum() && getViewModel().isCloudMode())
            && !getViewModel().isSyncPlayEnabled() ? View.VISIBLE : View.GONE, zoomCheckBox, speedCheckBox);
        // These controls start disabled; the player status handling later sets them.
        TPViewUtils.setEnabled(false, playCheckBox, recordCheckBox, soundCheckBox, snapshotIv, favoriteLayout, qualityCheckBox, deleteLayout);
        TPViewUtils.setOnClickListenerTo(this, soundCheckBox, shareIv, snapshotIv, zoomCheckBox, speedCheckBox, recordCheckBox, screenRotateIv, playCheckBox, favoriteLayout, qualityCheckBox, deleteLayout, fullScreenCheckBox, landscapeDownloadIv, landscapeDeleteIv, dayTabLayout, monthTabLayout,
            findViewById(R.id.download_action_layout), findViewById(R.id.delete_action_layout));

        if (filterBarLayout != null && floatFilterBarLayout != null) {
            int peopleId = R.id.filter_people_tv;
            filterPeopleTv = filterBarLayout.findViewById(peopleId);
            floatFilterPeopleTv = floatFilterBarLayout.findViewById(peopleId);
            int typeId = R.id.filter_type_tv;
            filterTypeTv = filterBarLayout.findViewById(typeId);
            floatFilterTypeTv = floatFilterBarLayout.findViewById(typeId);
            int timeId = R.id.filter_time_tv;
            filterTimeTv = filterBarLayout.findViewById(timeId);
            floatFilterTimeTv = floatFilterBarLayout.findViewById(timeId);
            int filterLayoutId = R.id.filter_layout;
            TPViewUtils.setOnClickListenerTo(this, filterBarLayout.findViewById(filterLayoutId), filterPeopleTv, floatFilterPeopleTv, floatFilterBarLayout.findViewById(filterLayoutId), filterTypeTv, floatFilterTypeTv);
        }
        setupPlaybackViews();
        postInitialEvent();
        hasNavigationBar = hasNavigationBar();
        // API 30 and later watch window insets; older versions use the system UI visibility
        // listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> onApplyInsets(v, insets));
        } else {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(flags -> onSystemUiVisibilityChange(flags));
        }
        if (TPSystemUtils.isEMUI3_1()) {
            getContentResolver().registerContentObserver(Settings.System.getUriFor("navigationbar_is_min"), true, navigationBarObserver);
        }
        // Registers these views for the current orientation; null ones are skipped.
        addViews(isLandscape(), findViewById(R.id.cloud_toast_layout), landscapeTitleView, timeBackgroundView, speedCheckBox, zoomCheckBox, findViewById(R.id.cloud_device_layout));
        if (isLandscape()) {
            addViews(true, titleBar.findViewById(R.id.title_bar_left_layout));
        }
        // Enters the state held in currentMode, then starts the 3-second menu hide.
        changeViewState(currentMode);
        scheduleHideMenus();
        fishEyeLayout = findViewById(R.id.fish_eye_layout);
        if (!isLandscape()) {
            TPViewUtils.setOnClickListenerTo(this, fishEyeLayout);
            if (showPeopleFilter || showTypeFilter) {
                // With a filter bar, the full title layout shows unless the screen was opened for
                // auto play.
                switchTitleLayout(!getIntent().getBooleanExtra("extra_is_auto_play", false));
            }
            TPViewUtils.setVisibility(showPeopleFilter ? View.VISIBLE : View.GONE, filterPeopleTv, floatFilterPeopleTv);
            TPViewUtils.setVisibility(showTypeFilter ? View.VISIBLE : hiddenVisibility, filterTypeTv, floatFilterTypeTv);
        }
        initFishEyeViews();
        // The list and the player are set up at the first onStart (the file list's views exist
        // only once the activity has started), and not again when the activity is recreated.
        if (savedInstanceState == null) {
            this.orientationListener = new TPScreenUtils.OrientationListener(this);
            playbackViewsPending = true;
        }
    }

    /** Set by initView5 on a fresh start; the first onStart sets up the list and the player. */
    private boolean playbackViewsPending;

    @Override
    public void onStart() {
        super.onStart();
        if (playbackViewsPending) {
            playbackViewsPending = false;
            initPlaybackViews();
        }
    }


    public final void animateTitleAlpha(boolean show) {
        ObjectAnimator objectAnimatorOfFloat = ObjectAnimator.ofFloat(titleBar.findViewById(R.id.title_bar_center_layout), "alpha", new float[]{show ? 0.0f : 1.0f, show ? 1.0f : 0.0f});
        objectAnimatorOfFloat.setDuration(300L);
        objectAnimatorOfFloat.start();
    }


    /**
     * Fed by two counters. Below 3, or once the flag is cleared, it does nothing.
     */
    public final void showFavoriteRemindGuide(int count) {
        if (count < 3 || !favoriteGuidePending) {
            return;
        }
        GuideHelper.showGuide(this, "cloud_space_favorite_remind_guide", favoriteGuideView, favoriteGuideTargetView);
        // If handler2 is gone the method returns before clearing the flag, so a later count can
        // show the guide again.
        Handler handler = handler2;
        if (handler == null) {
            return;
        }
        // Hide the guide again after two seconds if it is still on screen
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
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
        return getThumbDownloadViewModel();
    }


    /**
     * Also decides isStatusBarDarkIcon, which returns this value.
     */
    @Override
    public boolean shouldFitsSystemWindows() {
        return true;
    }

    public ConstraintLayout bottomPanel2;

    public View emptyView2;

    public View favoriteButtonView;

    public View favoriteGuideAnchorB;

    public TextView dataUsageTextView;

    public TextView centerTextView;

    public TextView rangeEndText;

    public TextView dateTextView;

    public TextView leftSecondLabel;

    public TextView noRecordEndText;

    public ConstraintLayout bottomCenterLayout;

    public LinearLayout bottomBar3;

    public boolean isChannelPlaying;

    public boolean isDownloadEnabled;


    /**
     * Registers every LiveData observer on this activity's lifecycle. Some observers are
     * registered only under conditions read at this moment: favoriteGuidePending for the two
     * counters and isMultiChannel for the share download.
     */
    @Override
    public void observeViewModel() {
        super.observeViewModel();
        BasePlaybackListActivity activity = this;
        // A latch: values are applied only while cloudDeleteActive is false, and once it turns
        // true later values, even false, are ignored. Turning true switches the title layout,
        // raises landscapeOffset to the toolbar height plus 44, recomputes the offsets and
        // requests the highlight list.
        this.getViewModel().getPetHighlightOpenLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enabled) {
                if (enabled != null && !BasePlaybackListActivity.this.cloudDeleteActive) {
                    BasePlaybackListActivity.this.cloudDeleteActive = enabled;
                    BasePlaybackListActivity basePlaybackListActivity = BasePlaybackListActivity.this;
                    if (basePlaybackListActivity.cloudDeleteActive) {
                        basePlaybackListActivity.switchTitleLayout(!((CloudStoragePlaybackViewModel) basePlaybackListActivity.getViewModel()).isSyncDisabled());
                        BasePlaybackListActivity.this.landscapeOffset = BasePlaybackListActivity.this.getToolbarHeight() + 44;
                        BasePlaybackListActivity.this.updateLayoutOffsets();
                        ((CloudStorageViewModel) BasePlaybackListActivity.this.getViewModel()).requestHighlightList(false);
                    }
                    BasePlaybackListActivity basePlaybackListActivity2 = BasePlaybackListActivity.this;
                    TPViewUtils.setVisibility(basePlaybackListActivity2.cloudDeleteActive ? 0 : 8, new View[]{basePlaybackListActivity2.centerTextView, BasePlaybackListActivity.this.rangeEndText});
                }
            }

        });
        this.getViewModel().getTimeMiniatureOpenLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enabled) {
                // Same latch as the pet-highlight observer, on isSeeking. Unlike that observer, the
                // miniature-month request here runs for every non-null value while the latch is
                // open, including false.
                if (enabled != null && !BasePlaybackListActivity.this.isSeeking) {
                    BasePlaybackListActivity.this.isSeeking = enabled;
                    BasePlaybackListActivity basePlaybackListActivity = BasePlaybackListActivity.this;
                    if (basePlaybackListActivity.isSeeking) {
                        basePlaybackListActivity.switchTitleLayout(!BasePlaybackListActivity.this.getViewModel().isSyncDisabled());
                        BasePlaybackListActivity.this.landscapeOffset = BasePlaybackListActivity.this.getToolbarHeight() + 44;
                    }
                    ((CloudStorageViewModel) BasePlaybackListActivity.this.getViewModel()).requestTimeMiniatureList(false);
                    BasePlaybackListActivity basePlaybackListActivity2 = BasePlaybackListActivity.this;
                    TPViewUtils.setVisibility(basePlaybackListActivity2.isSeeking ? 0 : 8, new View[]{basePlaybackListActivity2.dateTextView, BasePlaybackListActivity.this.leftSecondLabel});
                }
            }

        });
        // Shows noRecordEndText and durationText while unread events exist. The value must not be
        // null because it is unboxed.
        this.getViewModel().getHasUnreadEventLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                int visibility = visible != false ? 0 : 8;
                View[] viewArray = new View[2];
                viewArray[0] = BasePlaybackListActivity.this.noRecordEndText;
                viewArray[1] = BasePlaybackListActivity.this.durationText;
                TPViewUtils.setVisibility(visibility, viewArray);
            }
        });
        // Status 3 refreshes the page and list, and 2 refreshes the active list and, with sync
        // disabled, the event selection. Status 1 goes back a page, and 0 seeks to the current
        // time and moves forward a page. Masking is re-evaluated for every status.
        this.getViewModel().getLoadingStatusLive().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                switch (state.intValue()) {
                    case 3: {
                        BasePlaybackListActivity.this.onPageRefresh();
                        BasePlaybackListActivity.this.refreshListState();
                        break;
                    }
                    case 2: {
                        BasePlaybackListActivity.this.refreshActiveList();
                        BasePlaybackListActivity.this.refreshListState();
                        if (!BasePlaybackListActivity.this.getViewModel().isSyncDisabled()) break;
                        BasePlaybackListActivity.this.refreshEventSelection();
                        break;
                    }
                    case 1: {
                        BasePlaybackListActivity.this.onPageBack();
                        BasePlaybackListActivity.this.refreshListState();
                        break;
                    }
                    case 0: {
                        BasePlaybackListActivity.this.seekPlayback(BasePlaybackListActivity.this.getViewModel().getCurrentTimeMillis());
                        BasePlaybackListActivity.this.onPageForward();
                        break;
                    }
                }
                BasePlaybackListActivity.this.updateMaskingState(false);
                // The loading indicator goes once the load has ended, whatever its outcome.
                if (state.intValue() != 0) {
                    BasePlaybackListActivity.this.setLoadingVisible(false);
                }
            }
        });
        this.getViewModel().getPlaybackStatusLive().observe(this, status -> activity.updatePlayStatus(status));
        this.getViewModel().getMediaCountLive().observe(this, count -> activity.handleMediaCount(count));
        // A new main render view is kept and, when supported, given the privacy cover. It is
        // attached to the main cell, then rotation and fish-eye display are applied and the cover
        // is hidden.
        this.getViewModel().getMainRenderLive().observe(this, new Observer<TPTextureGLRenderView>() {
            @Override
            public void onChanged(TPTextureGLRenderView renderView) {
                TPLog.d(TAG, "setVideoView:" + renderView);
                BasePlaybackListActivity.this.primaryRenderView = renderView;
                if (BasePlaybackListActivity.this.getViewModel().getDeviceInfo().isSupportPrivacyCover()) {
                    BasePlaybackListActivity.this.primaryRenderView.setPrivacy(true);
                }
                BasePlaybackListActivity.this.primaryVideoCell.setVideoView(renderView);
                BasePlaybackListActivity.this.onVideoViewAttached(true);
                BasePlaybackListActivity.this.refreshVideoCellState(true);
                BasePlaybackListActivity.this.onPlayerReadyStub();
            }
        });
        // Applied only with sync play; null values are ignored.
        this.getViewModel().getSubRenderLive().observe(this, new Observer<TPTextureGLRenderView>() {
            @Override
            public void onChanged(TPTextureGLRenderView renderView) {
                TPLog.d(TAG, "setVideoView:" + renderView);
                if (renderView != null && BasePlaybackListActivity.this.getViewModel().isSyncPlayEnabled()) {
                    BasePlaybackListActivity.this.secondaryRenderView = renderView;
                    if (BasePlaybackListActivity.this.getViewModel().getDeviceInfo().isSupportPrivacyCover()) {
                        BasePlaybackListActivity.this.secondaryRenderView.setPrivacy(true);
                    }
                    if (BasePlaybackListActivity.this.secondaryVideoCell != null) {
                        BasePlaybackListActivity.this.secondaryVideoCell.setVideoView(renderView);
                    }
                    BasePlaybackListActivity.this.onVideoViewAttached(false);
                    BasePlaybackListActivity.this.refreshVideoCellState(false);
                }
            }
        });
        // Both cells' status views update, the second only with sync play and a playback type. For
        // multi-channel, the second right title image is enabled only in channel status 2 or 3.
        this.getViewModel().getPlayerStatusLive().observe(this, new Observer<IPCAppBaseConstants.PlayerAllStatus>() {
            @Override
            public void onChanged(IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
                boolean updateSecondary = false;

                BasePlaybackListActivity.this.primaryVideoCell.updateStatusView(false, true, playerAllStatus);
                if (BasePlaybackListActivity.this.getViewModel().isSyncPlayEnabled() && BasePlaybackListActivity.this.secondaryVideoCell != null && !BasePlaybackListActivity.this.getViewModel().isPlaybackTypeNone()) {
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
                    boolean enabled = channelStatus == 3 || channelStatus == 2;
                    TPViewUtils.setEnabled(enabled, basePlaybackListActivity.titleBar.getSecondRightImage());
                }
                BasePlaybackListActivity.this.onPlayerStatusChanged(playerAllStatus);
                int currentChannelStatus = playerAllStatus.channelStatus;
                // Status 0, 4 and 5 apply the disabled set from updateFeatureSpecs(int) and follow
                // the finish reason: 42 moves time and progress to the event end, 11 clears the
                // overlays and 5 shows paused. Status 1 and 3 apply disableFeatureSpecs, 2 the
                // full set, and only 2 and 3 mark the channel as playing.
                if (currentChannelStatus != 0) {
                    if (currentChannelStatus != 1) {
                        if (currentChannelStatus != 2) {
                            if (currentChannelStatus != 3) {
                                if (currentChannelStatus == 4 || currentChannelStatus == 5) {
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
                            } else {
                                BasePlaybackListActivity.this.applyDefaultSpecs(playVolume);
                                BasePlaybackListActivity.this.isChannelPlaying = true;
                            }
                        } else {
                            BasePlaybackListActivity.this.updateSpecsForZoom(recordStatus, playVolume);
                            BasePlaybackListActivity.this.isChannelPlaying = true;
                        }
                    } else {
                        BasePlaybackListActivity.this.disableFeatureSpecs(playVolume);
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
                // The recording time shows in the two windows' time text, only in landscape with sync
                // play enabled (in portrait the secondary cell shows it).
                if (BasePlaybackListActivity.this.isLandscape() && BasePlaybackListActivity.this.getViewModel().isSyncPlayEnabled()) {
                    BasePlaybackListActivity.this.updateCloudSyncFragment(recordStatus, playerAllStatus.recordDuration);
                }
            }
        });
        this.getViewModel().getSubPlayerStatusObservable().observe(this, new Observer<IPCAppBaseConstants.PlayerAllStatus>() {
            @Override
            public void onChanged(IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
                if (BasePlaybackListActivity.this.getViewModel().isSyncPlayEnabled() && BasePlaybackListActivity.this.secondaryVideoCell != null) {
                    BasePlaybackListActivity.this.secondaryVideoCell.updateStatusView(false, true, playerAllStatus);
                }
            }
        });
        this.getViewModel().getDataReceivedStatus().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean received) {
                CommonHelper.setStorageUsageText(BasePlaybackListActivity.this.dataUsageTextView, BasePlaybackListActivity.this, BasePlaybackListActivity.this.getViewModel().getDataTrafficUsage(), BasePlaybackListActivity.this.getViewModel().getDataReceivedSpeed());
            }
        });
        // The list selection follows the event, and a non-null event starts playing. The bottom
        // bar's tag string depends on play mode 3, 5 or any other.
        this.getViewModel().getCurrentEventLiveData().observe(this, new Observer<CloudStorageEvent>() {
            @Override
            public void onChanged(CloudStorageEvent cloudStorageEvent) {
                int tagRes;
                BasePlaybackListActivity.this.updateCloudEvent(cloudStorageEvent, false);
                if (cloudStorageEvent != null) {
                    BasePlaybackListActivity.this.playCloudRecord(cloudStorageEvent);
                }
                if (BasePlaybackListActivity.this.getViewModel().getPlayMode() == 3) {
                    tagRes = R.string.bottomBarTagPlayModeThree;
                } else if (BasePlaybackListActivity.this.getViewModel().getPlayMode() == 5) {
                    tagRes = R.string.bottomBarTagPlayModeFive;
                } else {
                    tagRes = R.string.bottomBarTagDefault;
                }
                BasePlaybackListActivity.this.bottomBar.setTag(BasePlaybackListActivity.this.getString(tagRes));
            }
        });
        this.getViewModel().getSaveCompletedLive().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long time) {
                BasePlaybackListActivity.this.updateSeekProgress(time);
                BasePlaybackListActivity.this.updatePlayTime(time);
            }
        });
        // On true, closes the landscape dialog and tracks an entrance click with the device id.
        // The event name is chosen by pet-highlight mode, then player state 5, then the default.
        this.getViewModel().getEventChangedLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean changed) {
                String eventName;
                if (changed.booleanValue()) {
                    if (BasePlaybackListActivity.this.findLandscapeDialog() != null) {
                        BasePlaybackListActivity.this.findLandscapeDialog().dismissAllowingStateLoss();
                    }
                    HashMap<String, String> hashMap = new HashMap<String, String>(1);
                    hashMap.put("devId", BasePlaybackListActivity.this.deviceId);
                    if (BasePlaybackListActivity.this.getViewModel().isPetHighlightMode()) {
                        eventName = BasePlaybackListActivity.this.getString(R.string.recordEventTypeThree);
                    } else {
                        CloudStoragePlaybackViewModel uploadFileMode = BasePlaybackListActivity.this.getViewModel();
                        if (uploadFileMode.isPlayerStateFive()) {
                            eventName = BasePlaybackListActivity.this.getString(R.string.recordEventStateFive);
                        } else {
                            eventName = BasePlaybackListActivity.this.getString(R.string.recordEventDefault);
                        }
                    }
                    DataRecordUtils.instance.trackEntranceClick(eventName, BasePlaybackListActivity.this, hashMap);
                }
            }
        });
        this.getViewModel().getRecordCountLive().observe(this, count -> activity.handleRecordCount(count));
        // Null is ignored. The icon follows the checked state and orientation, then the list
        // focuses the point the view model finds for currentTime.
        this.getViewModel().getBottomBarCheckedLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean checked) {
                if (checked == null) {
                    return;
                }
                if (checked.booleanValue()) {
                    TPViewUtils.setImageSource(BasePlaybackListActivity.this.bottomBar, R.drawable.bottomBarChecked);
                } else {
                    TPViewUtils.setImageSource(BasePlaybackListActivity.this.bottomBar, BasePlaybackListActivity.this.isLandscape() ? R.drawable.bottomBarUncheckedLandscape : R.drawable.bottomBarUncheckedPortrait);
                }
                if (BasePlaybackListActivity.this.getFileListFragment() != null) {
                    Point point = BasePlaybackListActivity.this.getViewModel().findPointByTime(BasePlaybackListActivity.this.currentTime);
                    if (point != null) {
                        BasePlaybackListActivity.this.getFileListFragment().focusPoint(point);
                    }
                }
            }
        });
        // The stored cloud_space_add_favorite_succeed flag defaults to true and is set to false
        // after the dialog, so later successes get a toast; a failure shows the failure toast.
        this.getViewModel().getDownloadHintLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean succeed) {
                if (succeed.booleanValue()) {
                    // The tips dialog is only shown the first time a favorite is added
                    if (SPUtils.getBoolean(BasePlaybackListActivity.this, "cloud_space_add_favorite_succeed", true)) {
                        CloudStorageFavoriteTipsDialog.newInstance().show(BasePlaybackListActivity.this.getSupportFragmentManager(), "add_favorite_succeed");
                        SPUtils.putBoolean(BasePlaybackListActivity.this, "cloud_space_add_favorite_succeed", false);
                    } else {
                        BasePlaybackListActivity.this.showFavoriteAddedTip();
                    }
                } else {
                    BasePlaybackListActivity.this.showToast2(BasePlaybackListActivity.this.getString(R.string.addFavoriteFailedTip));
                }
            }
        });
        // The remind guide is armed only when its stored flag (default true) is still set, the
        // device is the user's own and favorites are supported.
        boolean showGuide = SPUtils.getBoolean(this, "cloud_space_favorite_remind_guide", true) && !this.getViewModel().getDeviceInfo().isOthers() && this.getViewModel().isFavoriteSupported();
        this.favoriteGuidePending = showGuide;
        if (this.favoriteGuidePending) {
            this.getViewModel().getRefreshCountLive().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer count) {
                    BasePlaybackListActivity.this.showFavoriteRemindGuide(count);
                }
            });
            this.getViewModel().getEventsMaxCountLive().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer count) {
                    BasePlaybackListActivity.this.showFavoriteRemindGuide(count);
                }
            });
        }
        // Registered only for multi-channel screens, and updates are ignored after a cancel or
        // destroy. Errors close the progress dialog and toast a reason. STARTED opens a progress
        // dialog at 0. DOWNLOADING and CONVERTING update it with the view model's retry count.
        // FINISHED closes it and shares the saved MP4 through the file provider. Any other state
        // closes it.
        if (this.isMultiChannel) {
            this.getViewModel().getDownloadStateLive().observe(this, new Observer<ShareDownloadState>() {
                @Override
                public void onChanged(ShareDownloadState taskState) {
                    if (BasePlaybackListActivity.this.isDownloadStateIgnored()) {
                        return;
                    }
                    switch (taskState) {
                        case SAVE_ERROR:
                        case CONVERT_ERROR:
                        case FAILED: {
                            BasePlaybackListActivity.this.dismissProgressDialog();
                            int tipRes;
                            switch (taskState) {
                                case SAVE_ERROR: {
                                    tipRes = R.string.saveErrorTip;
                                    break;
                                }
                                case DOWNLOAD_ERROR: {
                                    tipRes = R.string.downloadErrorTip;
                                    break;
                                }
                                case CONVERT_ERROR: {
                                    tipRes = R.string.convertErrorTip;
                                    break;
                                }
                                default: {
                                    tipRes = R.string.downloadFailedTip;
                                    break;
                                }
                            }
                            String tip = BasePlaybackListActivity.this.getString(tipRes);
                            BasePlaybackListActivity.this.showDownloadTip(tip);
                            break;
                        }
                        case STARTED: {
                            BasePlaybackListActivity.this.progressDialog = new ProgressDialog(BasePlaybackListActivity.this.getString(R.string.downloadingTitle), BasePlaybackListActivity.this);
                            BasePlaybackListActivity.this.progressDialog.updateProgressBar(0);
                            BasePlaybackListActivity.this.progressDialog.show(BasePlaybackListActivity.this.getSupportFragmentManager());
                            break;
                        }
                        case DOWNLOADING:
                        case CONVERTING: {
                            if (BasePlaybackListActivity.this.progressDialog == null) break;
                            BasePlaybackListActivity.this.progressDialog.updateProgressBar(BasePlaybackListActivity.this.getViewModel().getRetryCount());
                            break;
                        }
                        case FINISHED: {
                            BasePlaybackListActivity.this.dismissProgressDialog();
                            BasePlaybackListActivity basePlaybackListActivity = BasePlaybackListActivity.this;
                            TPShareUtils.startMP4FileShareActivity(basePlaybackListActivity, "com.melsaro.ipc.fileprovider", ((CloudStoragePlaybackViewModel) basePlaybackListActivity.getViewModel()).getSavePath());
                            break;
                        }
                        default: {
                            BasePlaybackListActivity.this.dismissProgressDialog();
                            break;
                        }
                    }
                }
            });
        }
        this.getViewModel().getPeopleCapturesLive().observe(this, pair -> activity.handlePeopleCaptures(pair));
        this.getViewModel().getCloudTagLive().observe(this, list -> activity.onTagListChanged(list));
        this.getViewModel().getDownloadHintLive2().observe(this, hint -> activity.showDownloadTip(hint));
    }


    /**
     * Sets year, 0-based month and day on a GMT-by-time-zone calendar; hour, minute and second
     * keep the current values.
     */
    Calendar getCalendarByDate(int year, int month, int day) {
        Calendar calendar = TPTimeUtils.getCalendarInGMTByTimeZone();
        calendar.set(year, month, day);
        return calendar;
    }


    /**
     * Acts only on the cloud storage playback activity. A device in the list requests pet support
     * and, if supported, the time-miniature list. A device missing from the list requests the pet
     * highlight and the time-miniature list directly.
     */
    public final void refreshCloudTimeline(CloudStorageServiceInfo cloudStorageServiceInfo) {
        if (this instanceof CloudStoragePlaybackActivity) {
            if (!this.isCloudDeviceNotInList()) {
                ((CloudStorageViewModel) this.getViewModel()).requestDevPetSupport();
                if (this.getViewModel().getDeviceInfo().isSupportTimeMiniature()) {
                    ((CloudStorageViewModel) this.getViewModel()).requestTimeMiniatureList(false);
                }
            } else {
                ((CloudStorageViewModel) this.getViewModel()).requestPetHighlight();
                ((CloudStorageViewModel) this.getViewModel()).requestTimeMiniatureList(false);
            }
        }
    }

    public float lastX;

    public RelativeLayout bottomBar2;

    public ViewGroup dualStitchingContainer;

    public int pressedCellIndex;

    public ConstraintLayout bottomRightLayout;

    public boolean isPlaybackLocked;

    public boolean downloadCancelled;


    /**
     * Clears the seeking flag first; in landscape it restores full screen and closes the list
     * dialog. Request 1603 with result 1 refreshes the subscription banner, and 1609 with result 1
     * reloads device info and, if needed, the records.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        onPlaybackStopped();
        super.onActivityResult(requestCode, resultCode, intent);
        if (isLandscape()) {
            updateFullScreen(true);
            if (findLandscapeDialog() != null) {
                dismissLandscapeDialog();
            }
        }
        // Request 906 with result 1, while no auto-hide is armed, hides the bar only when every
        // cloud download item is in state 0.
        if (requestCode == 906 && resultCode == 1 && !autoHideEnabled) {
            // Hide the download bar once no download item is left in a pending state
            int pendingCount = 0;
            for (CSDownloadItem item : TPDownloadManager.INSTANCE.getCloudItemsList()) {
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
            getViewModel().updateDeviceInfo();
            if (getViewModel().isDataReloadRequired()) {
                refreshData();
            }
        }
        // Result 70301 reloads the playback data, and 70403 removes the events and files listed as
        // deleted. Afterwards, for every result, playback seeks to the current time and the
        // controls follow whether the day has records.
        if (resultCode != 70301) {
            if (resultCode == 70403) {
                // Remove the files that were deleted in the cloud space page
                ArrayList<String> deletedList = intent.getStringArrayListExtra("extra_list_deleted_in_cloud_space");
                if (deletedList != null && !deletedList.isEmpty()) {
                    if (getViewModel().isSyncDisabled()) {
                        CloudStorageEvent event = getViewModel().getCurrentEventLiveData().getValue();
                        if (event != null && deletedList.contains(String.valueOf(event.getStartTimeStamp()))) {
                            getViewModel().clearCurrentEvent();
                        }
                        getViewModel().removeDeletedEvents(deletedList);
                    }
                    getViewModel().removeDeletedFiles(deletedList);
                    if (cloudDeleteActive) {
                        getViewModel().removeDeletedSpaceEvents(deletedList);
                    }
                }
            }
        } else {
            reloadPlaybackData(true, 0, 0);
        }
        seekPlayback(getViewModel().getCurrentTimeMillis());
        updateControlsState(!getViewModel().getCurrentRecordGroups().isEmpty());
    }


    @Override
    public Bitmap onAttachCoverBitmap(VideoCellView videoCellView) {
        return null;
    }


    @Override
    public void onAuth(VideoCellView videoCellView, int type) {
    }


    /**
     * Setting downloadCancelled makes the download observer ignore every later state; the player
     * and cache are then released.
     */
    @Override
    public void onCancelClick() {
        this.downloadCancelled = true;
        getViewModel().releasePlayerAndCache();
        showToast2(getString(R.string.download_cancel_tip));
    }


    /**
     * A tap on the video refreshes control visibility and restarts the menu hide timer; in
     * landscape with control mode 2 it also returns to view state 0.
     */
    @Override
    public void onClick(VideoCellView view, MotionEvent motionEvent) {
        refreshViews();
        updateDetailViews();
        if (isLandscape() && currentMode == 2) changeViewState(0);
    }


    @Override

    public void onClickAddVideo(VideoCellView videoCellView) {

    }


    @Override
    public void onClickPlay(VideoCellView videoCellView) {
        getViewModel().togglePlayback();
    }


    /**
     * Rebuilds the views for the new orientation without recreating the activity. The cells
     * release their render views before initView5 runs again, and the kept views are re-attached
     * afterwards.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        this.configurationChanging = true;
        super.onConfigurationChanged(configuration);

        refreshLayout();
        if (this.primaryRenderView != null && this.primaryVideoCell != null) {
            this.primaryVideoCell.releaseVideo();
        }
        if (this.secondaryRenderView != null && this.secondaryVideoCell != null) {
            this.secondaryVideoCell.releaseVideo();
        }
        // Because null is passed, initView5 creates a new orientation listener and marks the
        // playback views pending for the next onStart.
        initView5(null);
        if (this.primaryRenderView != null && this.primaryVideoCell != null) {
            this.primaryVideoCell.setVideoView(this.primaryRenderView);
        }
        if (this.secondaryRenderView != null && this.secondaryVideoCell != null) {
            this.secondaryVideoCell.setVideoView(this.secondaryRenderView);
        }
        // After the view model refreshes its LiveData, full screen follows the orientation and the
        // containers are registered for the new orientation. An open axis bar closes in landscape.
        getViewModel().refreshLiveData();
        updateFullScreen(isLandscape());
        DeviceCapabilities deviceCapabilities = getViewModel().getDeviceInfo();
        addViews(isLandscape(), deviceCapabilities.isSupportFishEye() ? this.fishEyeContainer : null, deviceCapabilities.isDualStitchingDevice() ? this.dualStitchingContainer : null);
        if (isLandscape() && this.sectionAxisBar != null) this.sectionAxisBar.checkCloseSectionBar();
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BaseApplication.instance.getBusManager().register(DownloadResultBean.class, this.downloadResultEvent);
    }


    /**
     * Stores the picked date and closes the picker, opening the landscape list dialog if it is
     * missing. It updates the date text, disables the controls and reloads records and events.
     */
    @Override
    public void onDateSet(TPDatePickerDialog dialog, int year, int month, int day) {
        getViewModel().setCalendarDate(year, month, day);
        showDatePicker(false);
        if (isLandscape() && findLandscapeDialog() == null) {
            FileListLandscapeDialog.newInstance().show(getSupportFragmentManager(), FileListLandscapeDialog.TAG);
        }
        if (isLandscape()) {
            if (findLandscapeDialog() != null) {
                findLandscapeDialog().updateDateText(getViewModel().getCurrentTimeMillis());
            }
        } else {
            refreshDate();
        }
        updateControlsState(false);
        refreshData();
        refreshRecordList();
        onCalendarDateChanged();
    }


    /**
     * Cancels the pending hint hide and drops handler2 and hideRunnable, so the null checks in the
     * schedulers stop further posts. It also unregisters the bus listener, stops the axis bar's
     * callbacks and closes the progress dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.handler2 != null && this.hideRunnable != null) {
            this.handler2.removeCallbacks(this.hideRunnable);
            this.handler2 = null;
        }
        this.hideRunnable = null;
        BaseApplication.instance.getBusManager().unregister(DownloadResultBean.class, this.downloadResultEvent);
        if (this.sectionAxisBar != null) this.sectionAxisBar.checkRemoveCallbacks();
        dismissSafeStateDialog();
    }


    @Override
    public void onDeviceOffline(VideoCellView videoCellView, int reason) {

    }


    /**
     * Double taps zoom only while playback is active; 0 is passed as the third argument.
     */
    @Override
    public void onDoubleClick(VideoCellView videoCellView, int x, int y) {
        TPTextureGLRenderView currentRenderView = getRenderView(videoCellView);
        if (currentRenderView != null && getViewModel().isPlaybackActive()) {
            currentRenderView.doubleClick(x, y, 0);
        }
    }


    /**
     * Pinches are ignored during the long-press speed hold and while a drag seek is active.
     */
    @Override
    public void onDoubleTouch(VideoCellView view, int action, int x1, int y1, int x2, int y2) {
        TPTextureGLRenderView currentRenderView = getRenderView(view);
        if ((currentRenderView != null && getViewModel().isPlaybackRunning() && !this.isPlaybackLocked && !this.isSytaToActive)) {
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


    /**
     * Fish-eye devices always receive the action-down event.
     */
    @Override
    public boolean onGetIfAlwaysSendActionDown(VideoCellView videoCellView) {
        return getViewModel().getDeviceInfo().isSupportFishEye();
    }


    @Override
    public boolean onGetIfShowAddWhenNotOccupy() {
        return false;
    }


    @Override
    public boolean onGetIsForeground(VideoCellView videoCellView) {
        return true;
    }


    /**
     * Null when nothing sits below the masking, that is, without a timeline. The top is the list's
     * scroll offset; in portrait the bottom grows by the heights of the visible download bar and
     * bottom bar.
     */
    @Override
    public Rect onGetMaskingOffsetRect() {
        if (onGetViewBelowMasking() != null) {
            Rect rect = new Rect();
            int scrollOffset = 0;
            FileListFragment scheduleFileListFragment = (isLandscape() && findLandscapeDialog() != null) ? findLandscapeDialog().getFileListFragment() : getFileListFragment();
            if (scheduleFileListFragment != null) {
                scrollOffset = scheduleFileListFragment.getScrollOffset(!isFullScreenEnabled());
            }
            rect.top = scrollOffset;
            if (!isLandscape()) {
                View view = this.downloadBar;
                if (view != null && view.getVisibility() == 0) {
                    rect.bottom += this.downloadBar.getHeight();
                }
                View bottomBarView = this.bottomBar2;
                if (bottomBarView != null && bottomBarView.getVisibility() == 0) {
                    rect.bottom += this.bottomBar2.getHeight();
                }
            }
            return rect;
        }
        return null;
    }


    @Override
    public int onGetNoStreamResource(VideoCellView videoCellView) {
        return R.string.playback_no_stream;
    }


    /**
     * Stitching devices use 1 except in full mode (display 10). Devices without fish eye but with
     * record search use 1, and all others 0.
     */
    @Override
    public int onGetScaleMode(VideoCellView videoCellView) {
        DeviceCapabilities deviceInfo = getViewModel().getDeviceInfo();
        if (deviceInfo.isDualStitchingDevice()) {
            return !isDualStitchingFullMode() ? 1 : 0;
        } else if (!deviceInfo.isSupportFishEye() && deviceInfo.isSupportRecordSearch()) {
            return 1;
        } else {
            return 0;
        }
    }


    /**
     * Height over width: stitching uses 0.28125 (9:32), or 0 in full mode; 4:3-only devices use
     * 0.75; others use the device's own ratio.
     */
    @Override
    public float onGetVideoDisplayRatio(VideoCellView videoCellView) {
        DeviceCapabilities deviceInfo = getViewModel().getDeviceInfo();
        if (deviceInfo.isDualStitchingDevice()) {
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
        return shouldShowTimeline() ? this.bottomPanel : null;
    }


    @Override
    public void onLocatorTouchDown(VideoCellView videoCellView, DragableLocator locator, float x, float y) {

    }


    @Override
    public void onLocatorTouchUp(VideoCellView videoCellView, DragableLocator locator, float x, float y) {

    }


    /**
     * Holding the video switches to quad speed when the list has it. Other gestures are locked and
     * errors suppressed while it lasts. The current index is remembered for onLongClickUp, and the
     * visible selection does not move.
     */
    @Override
    public void onLongClick(VideoCellView videoCellView) {
        this.pressedCellIndex = this.speedAdapter.getSelectedIndex();
        if (this.isChannelPlaying) {
            int indexOfQuadSpeed = this.speedAdapter.indexOfQuadSpeed();
            if (indexOfQuadSpeed != -1) {
                isPlaybackLocked = true;
                this.getViewModel().setErrorShown(true);
                changePlaybackSpeed(indexOfQuadSpeed, true, false);
            }
        }
    }


    /**
     * Unlocks gestures and restores the speed saved by onLongClick, keeping the list closed.
     */
    @Override
    public void onLongClickUp(VideoCellView videoCellView) {
        isPlaybackLocked = false;
        getViewModel().setErrorShown(false);
        changePlaybackSpeed(this.pressedCellIndex, false, false);
    }


    /**
     * The export listener is removed before pausing. With sync disabled playback stops, and the
     * view model is told it is in the background.
     */
    @Override
    public void onPause() {
        getViewModel().getAlbumService().registerExportListener(null);
        super.onPause();
        if (getViewModel().isSyncDisabled()) {
            getViewModel().stopCurrentPlayback(false);
        }
        getViewModel().setInBackground(true);
    }


    @Override
    public void onPlayByCellular(VideoCellView videoCellView) {
        getViewModel().allowCellularPlay();
    }


    /**
     * Updates the time text while dragging, or during a video-cell drag seek, as the event start
     * plus the progress share of the event length. For example, 40 of 100 on a 50 000 ms event
     * shows start + 20 000. The seek itself waits for onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser || isSytaToActive) {
            float ratio = (float) progress / seekBar.getMax();
            updatePlayTime(getViewModel().getCurrentEventStartTime() + (long) (ratio * getDurationMillis()));
            scheduleHideMenus();
        }
    }


    /**
     * Mirror of onPause: with sync disabled it replays from the last position, then re-registers
     * the export listener and re-arms the 5-second hint hide when auto-hide is on. Masking is
     * checked with forced tracking.
     */
    @Override
    public void onResume() {
        onPlaybackStopped();
        super.onResume();
        if (getViewModel().isSyncDisabled()) {
            getViewModel().replayFromLast();
        }
        getViewModel().setInBackground(false);
        getViewModel().getAlbumService().registerExportListener(this);
        if (this.autoHideEnabled && this.handler2 != null && this.hideRunnable != null) {
            this.handler2.removeCallbacks(this.hideRunnable);
            this.handler2.postDelayed(this.hideRunnable, 5000L);
        }
        updateMaskingState(true);
    }


    @Override
    public void onRetryClicked(VideoCellView videoCellView) {
        getViewModel().replayFromLast();
        refreshViews();
        if (isLandscape() && currentMode == 2) changeViewState(0);
    }


    /**
     * Loads the record marks of the month the picker stopped on.
     */
    @Override
    public void onScrollStop(int year, int month) {
        Log.v(TAG, "onScrollStop # year = " + year + "; month = " + month);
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

    
    /**
     * Fish-eye devices only. When the play time is known it is shown in the OSD format for the
     * device's time zone, with one resource substring replaced by another.
     */
    @Override
    public void onShowOsd(VideoCellView videoCellView) {
        if (getViewModel().getDevice().isSupportFishEye()) {
            IPCAppBaseConstants.PlayerAllStatus playerAllStatus = getViewModel().getPlayerStatusLive().getValue();
            if (playerAllStatus != null && playerAllStatus.playTime > 0) {
                String noticeText = TPTimeUtils.getTimeStringWithTimeZone(getString(R.string.osd_time_format), playerAllStatus.playTime);
                noticeText = noticeText.replace(getResources().getString(R.string.osd_time_replace_from), getResources().getString(R.string.osd_time_replace_to));
                videoCellView.showNoticeText(noticeText);
            }
        }
    }


    @Override
    public void onShowWakeUpHelp() {

    }


    /**
     * Nothing happens during the long-press speed hold. In fish-eye zoom states the touch goes to
     * the render view. Otherwise a horizontal drag seeks: action 0 starts tracking, 1 moves the
     * progress and 2 ends tracking.
     */
    @Override
    public void onSingleTouch(VideoCellView videoCellView, int action, int x, int y) {
        TPTextureGLRenderView currentRenderView = getRenderView(videoCellView);
        if (currentRenderView != null && videoCellView != null) {
            if (this.isPlaybackLocked) {
                return;
            }
            if (getViewModel().isFishEyeEnabledForIndex(currentRenderView.getZoomStatus())) {
                currentRenderView.singleTouch(action, x, y);
            } else if (action == 0) {
                this.lastSeekX = (float) x;
                this.seekTouching = true;
                getViewModel().setSeeking(true);
            } else if (action == 1) {
                this.isSytaToActive = true;
                // Horizontal drag across the cell seeks, twice the dragged share of the cell width
                int delta = videoCellView.getWidth() != 0 ? (int) ((((float) x) - this.lastSeekX) / ((float) videoCellView.getWidth()) * 100.0f * 2.0f) : 0;
                // For example, 50 px on a 1000 px wide cell is 0.05 × 100 × 2 = 10 points; the
                // progress is capped at 100.
                if (delta != 0) {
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
        getViewModel().setSeeking(true);
    }


    /**
     * Commits the seek to the event start plus the progress share of the event length; 25 of 100
     * on a 60 000 ms event from start S seeks to S + 15 000.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        getViewModel().setSeeking(false);
        long seekOffset = (long) ((((float) seekBar.getProgress()) / ((float) seekBar.getMax())) * ((float) getDurationMillis()));
        long eventStartTimestamp = getViewModel().getCurrentEventStartTime();
        Long value = getViewModel().getPlaybackPositionLive().getValue();
        // While the guide is armed, seeking back before the last played position counts toward the
        // favorite remind guide.
        if (this.favoriteGuidePending && value != null && seekOffset + eventStartTimestamp < value) {
            getViewModel().increaseRefreshCount();
        }
        // Nothing is sought while the event start is 0.
        if (eventStartTimestamp != 0) {
            getViewModel().seekToTime(eventStartTimestamp + seekOffset);
        }
    }


    /**
     * Records x positions on the touch layout and consumes no event, so the normal touch handling
     * still runs.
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
        changeFishEyeInstallMode(1);
    }


    public String getDeviceTitle() {
        return deviceId;
    }


    public FileListLandscapeDialog findLandscapeDialog() {
        return (FileListLandscapeDialog) getSupportFragmentManager().findFragmentByTag(FileListLandscapeDialog.TAG);
    }


    /**
     * The center and right bottom layouts are exclusive; only in portrait with a timeline.
     */
    public void setBottomPanelVisible2(boolean visible) {
        if (!isLandscape() && getViewModel().isTimelineSupported()) {
            TPViewUtils.setVisibility(visible ? 0 : 8, bottomCenterLayout);
            TPViewUtils.setVisibility(!visible ? 0 : 8, bottomRightLayout);
        }
    }


    /**
     * Undoes hideControlLayout. bottomLayout fades back only if it was showing before, the top bar
     * and divider fade in over 300 ms, and the title bar slides back.
     */
    public void hideControls() {
        this.bottomMaskShown = false;
        if (isLandscape() && findLandscapeDialog() != null) {
            findLandscapeDialog().refreshBackground();
        } else {
            if (controlLayoutShown) {
                animateViewsAlpha(1.0F, 300, 0, bottomLayout);
            }
            animateViewsAlpha(1.0F, 300, 0, findViewById(R.id.top_bar_layout), findViewById(R.id.top_bar_divider));
            animateTitleBar(false);
        }
    }


    public int getLoadingResId() {
        return R.drawable.playback_loading;
    }


    public void updateTimeRange() {
        // Month records load only while downloading is off. The calendar is shown in the same
        // case.
        if (!isDownloadEnabled) {
            loadMonthRecords(getViewModel().getCurrentYear(), getViewModel().getCurrentMonth());
        }
        showDatePicker(!isDownloadEnabled);
    }


    @Override
    public boolean shouldShowMute() {
        return false;
    }


    /**
     * A single window always shows the record time; with sync play only the second cell does, and
     * only in portrait.
     */
    @Override
    public boolean shouldShowRecordTime(VideoCellView videoCellView) {
        return !getViewModel().isSyncPlayEnabled() || !isLandscape() && videoCellView == secondaryVideoCell;
    }


    @Override
    public void onFirstActionClick() {
        changeViewState(0);
    }


    /**
     * Moves both the time text and the seek bar to the event end.
     */
    public void syncPlayPosition() {
        long eventEndTimestamp = getViewModel().getCurrentEventEndTime();
        updatePlayTime(eventEndTimestamp);
        updateSeekProgress(eventEndTimestamp);
    }


    @Override
    public boolean isStatusBarDarkIcon() {
        return shouldFitsSystemWindows();
    }


    public int getEmptyResId() {
        return R.string.playback_empty_hint;
    }


    public void showControls() {
        if (isLandscape()) {
            TPViewUtils.startAnimation(TPAnimationUtils.getViewInAnimation(this, false), fishEyeLayout);
        } else {
            TPViewUtils.startAnimation(TPAnimationUtils.getInFromBottomAnimation(this), fishEyeLayout);
        }
        refreshCellLayout();
    }


    public int getPrimaryDisplayMode() {
        return primaryRenderView != null ? primaryRenderView.getDisplayMode() : 0;
    }


    /**
     * Shows the fish-eye panel and hides its three mount options on doorbells. With no tab chosen
     * yet (-1), doorbells get tab 1 and no hint, and others pick the tab from the stored install
     * style. Otherwise the current tab is applied again.
     */
    public void refreshCellLayout() {
        DeviceCapabilities deviceInfo = getViewModel().getDeviceInfo();
        boolean isDoorbellDevice = deviceInfo.isDoorbellDevice();
        TPViewUtils.setVisibility(0, fishEyeLayout);
        TPViewUtils.setVisibility((isDoorbellDevice) ? 8 : 0, findViewById(R.id.fish_mode_ceiling));
        TPViewUtils.setVisibility((isDoorbellDevice) ? 8 : 0, findViewById(R.id.fish_mode_wall));
        TPViewUtils.setVisibility((isDoorbellDevice) ? 8 : 0, findViewById(R.id.fish_mode_desktop));
        if (getViewModel().getWindowType() == -1) {
            if (isDoorbellDevice) {
                setActiveTab(1);
                TPViewUtils.setVisibility(8, findViewById(R.id.fish_mode_hint));
            } else {
                int installStyle = TPDeviceInfoStorageContext.INSTANCE.getInstallStyle(this, deviceInfo.getDeviceID(), channelId, getViewModel().getAccountServiceInstance().getAccountId());
                setActiveTab(getViewModel().mapSpeedMode(installStyle));
            }
        } else {
            setActiveTab(getViewModel().getWindowType());
        }

    }


    @Override
    public void updateLensMaskInfo(VideoCellView videoCellView) {
    }


    /**
     * All controls are disabled. Play is checked, sound is checked when mode is 0, and extra is
     * checked when the event is collected.
     */
    public void updateFeatureSpecs(int mode) {
        updateFeatureViews(new FeatureSpec(false, true), new FeatureSpec(false), new FeatureSpec(false), new FeatureSpec(false), new FeatureSpec(false), new FeatureSpec(false, mode == 0.0F), new FeatureSpec(false), new FeatureSpec(false), new FeatureSpec(false, getViewModel().isEventCollected()), new FeatureSpec(false));
    }


    /**
     * Returns DisplayModeUtils's icon resource for the two arguments.
     */
    public int computeChannelIndex(int deviceChannel, boolean isSingleChannel) {
        return DisplayModeUtils.INSTANCE.getModeIconRes(deviceChannel, isSingleChannel);
    }

    public RelativeLayout fishEyeContainerLayout;

    public Button actionButton;

    public TextView currentTimeLabel;

    public RecyclerView fileRecyclerView;

    public boolean isFishEyeHidden = false;


    /*
     * Sets the player status for the given mode and reloads the file list fragment.
     */
    public final void showFileListByMode(int mode) {
        if (mode != 0) {

            // Modes 3 and 5 set that player status, and the date picker shows only with record
            // sync. Non-zero modes other than 3 and 5 keep the current status and picker.
            if (mode == 3 || mode == 5)
            {
                if (mode == 3) {
                    getViewModel().setPlayerStatus(3);
                    TPViewUtils.setVisibility(getViewModel().isRecordSyncEnabled() ? 0 : 8, this.datePickerContainer);
                }
                else if (mode == 5)
                {
                    getViewModel().setPlayerStatus(5);
                    TPViewUtils.setVisibility(getViewModel().isRecordSyncEnabled() ? 0 : 8, this.datePickerContainer);

                }
            }
        } else {
            getViewModel().setPlayerStatus(0);
            this.datePickerContainer.setVisibility(0);
        }
        int resId = R.id.playback_container;
        // A new list fragment always replaces the old one, starting at the current time. Executing
        // the pending transactions makes it findable at once for refreshEventSelection.
        getSupportFragmentManager().beginTransaction().replace(resId, FileListFragment.newInstance(false, 0, getViewModel().getCurrentTimeMillis()), FileListFragment.TAG).commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        refreshEventSelection();
    }


    public String getErrorMessage(int mode) {
        return DisplayModeUtils.INSTANCE.getModeName(this, mode);
    }


    /*
     * Routes clicks on the playback, file list and cloud storage controls.
     */
    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int viewId = view.getId();
        if (viewId == R.id.video_play_pause_btn) {
            getViewModel().onPlayPauseClick();
        } else if (viewId == R.id.video_play_pause_btn_landscape || viewId == R.id.video_play_pause_btn_vertical) {
            getViewModel().onSidePlayPauseClick();
        } else if (viewId == R.id.video_play_single_btn_vertical || viewId == R.id.video_play_single_btn_landscape) {
            getViewModel().onSinglePlayClick();
        } else if (viewId == R.id.video_play_keyframe_btn) {
            changeViewState(2);
        } else if (viewId == R.id.play_mode_btn) {
            // Toggles stitching full mode: 10 when not in it, 0 to leave it.
            onModeChanged(!isDualStitchingFullMode() ? 10 : 0);
        } else if (viewId == R.id.screen_switch_btn) {
            // Orientation 1 (portrait) when in landscape, 0 (landscape) otherwise.
            setRequestedOrientation(isLandscape() ? 1 : 0);
        } else if (viewId == R.id.video_backward_btn_landscape) {
            if (!isPlaybackLocked) {
                getViewModel().seekBackwardLandscape();
            }
        } else if (viewId == R.id.video_backward_btn_vertical) {
            if (!isPlaybackLocked) {
                getViewModel().seekBackwardVertical();
            }
        } else if (viewId == R.id.lock_screen_btn_vertical) {
            getViewModel().toggleScreenLock();
        }
        else if (viewId == R.id.cloud_time_display_btn || viewId == R.id.date_layout)
        {
            // The calendar button and the date both open the month's calendar.
            updateTimeRange();
        }else if (viewId == R.id.device_controller_btn
           ||viewId == R.id.two_way_btn) {
            getViewModel().getDeviceSettingService().startDeviceSetting(this, getViewModel().getDeviceInfo().getDeviceID(), listType, channelId);
        } else if (viewId == R.id.tab_option_btn) {
            // Control mode 3 goes to 4 and 4 to 3. From 1 the list closes to state 0; any other
            // mode resets to 0, then opens 1.
            switch (this.currentMode) {
                case 3:
                    changeViewState(4);
                    break;
                case 4:
                    changeViewState(3);
                    break;
                default:
                    if (this.currentMode != 1) {
                        changeViewState(0);
                        changeViewState(1);
                        break;
                    } else {
                        changeViewState(0);
                        break;
                    }
            }
        } else if (viewId == R.id.file_list_date_btn) {
            int mode = this.currentMode;
            if (mode == 4) {
                changeViewState(3);
            } else {
                changeViewState(0);
            }
        } else if (viewId == R.id.back_btn) {
            if (isLandscape()) {
                setRequestedOrientation(1);
            } else {
                onBackPressed();
            }
        } else if (viewId == R.id.base_cloudstorage_cancel_btn) {
            animateOutPanel();
            updateCloudEvent(null, false);
            this.currentTime = 0L;
        } else if (viewId == R.id.hamburger_btn_vertical) {
            FileListLandscapeDialog.newInstance().show(getSupportFragmentManager(), FileListLandscapeDialog.TAG);
        } else if (viewId != R.id.landscape_download_iv && viewId != R.id.download_action_layout) {
            if (viewId != R.id.landscape_delete_iv && viewId != R.id.delete_action_layout) {
                if (viewId == R.id.full_screen_btn) {
                    int mode = this.currentMode;

                    if (mode == 3) {
                        changeViewState(0);
                    }
                    else if(mode == 4){
                        changeViewState(0);
                        changeViewState(1);
                    }
                    applyRecordToggle(true);
                    refreshPlaybackLayout();
                } else if (viewId == R.id.half_screen_btn) {
                    int mode = this.currentMode;
                    if (mode == 3)
                    {
                        changeViewState(0);
                    }
                    else if(mode == 4){
                        changeViewState(0);
                        changeViewState(1);
                    }
                    updateTimeRange();
                } else if (viewId == R.id.tab_detect_btn) {
                    int mode = this.currentMode;
                    if (mode == 3)
                    {
                        changeViewState(0);
                    }
                    else if(mode == 4){
                        changeViewState(0);
                        changeViewState(1);
                    }
                    applyRecordToggle(false);
                    refreshPlaybackLayout();
                } else if (viewId == R.id.download_btn) {
                    // Without cloud permission the login page opens. With it, the method returns
                    // before the trailing hide check.
                    if (!getViewModel().getServiceRouter().checkCloudPermission(this, this.deviceId, getSupportFragmentManager())) {
                        getViewModel().getServiceRouter().gotoCloudLogin(this, this.deviceId, this.channelId);
                        if (this.isRecordEnabled) {
                            DataRecordUtils.instance.trackEntranceClick(getString(R.string.common_bottom), this, new HashMap<>());
                        }
                    } else {
                        return;
                    }
                } else if (viewId == R.id.fish_eye_collapse_btn) {
                    TPViewUtils.setVisibility(8, this.fishEyeContainerLayout);
                    this.isFishEyeHidden = true;
                    updateLayoutOffsets();
                } else if (viewId == R.id.breathing_light_btn) {
                    // autoHideEnabled chooses the settings page over the intro page; the siren
                    // button does the same, but only in landscape.
                    if (!this.autoHideEnabled) {
                        getViewModel().getDeviceSettingService().jumpToIntroPage(this);
                    } else {
                        getViewModel().getDeviceSettingService().startDeviceSettingModify(this, getViewModel().getDeviceInfo().getDeviceID(), listType, 0, channelId, null);
                    }
                } else if (viewId == R.id.siren_btn) {
                    if (isLandscape()) {
                        if (!this.autoHideEnabled) {
                            getViewModel().getDeviceSettingService().jumpToIntroPage(this);
                        } else {
                            getViewModel().getDeviceSettingService().startDeviceSettingModify(this, getViewModel().getDeviceInfo().getDeviceID(), listType, 0, channelId, null);
                        }
                    }
                } else if (viewId == R.id.list_item_txt) {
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
                    getViewModel().playFromTime(getCurrentTime());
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

                    if(currentMode!=3)
                    {
                        changeViewState(3);
                    }
                    else{
                        changeViewState(0);
                    }

                } else if (viewId == R.id.bottom_ok_btn) {
                    saveCloudRuleCloseTime();
                    TPViewUtils.setVisibility(8, this.bottomLayout);
                } else if (viewId == R.id.change_btn) {
                    CloudStorageServiceInfo service = getViewModel().getCloudStorageService().findCloudStorageInfo(this.deviceId, this.channelId);
                    if (service != null) {
                        getViewModel().getCloudStorageService().openCloudStorageService(this, this.deviceId, this.channelId, service);
                    }
                } else if (viewId == R.id.try_again_btn) {
                    if (getViewModel().isFeedbackTrackEnabled()) {
                        DataRecordUtils.instance.trackActivityAction(getString(R.string.play_ab_action_play_new_hint), getString(R.string.play_ab_action_cloud_problem_feedback_clk), this, new HashMap<>());
                    }
                    resetLoadingState();
                } else if (viewId == R.id.two_level_motion_detection_setting_button) {
                    if (getViewModel().isPrimaryDetection()) {
                        openDetectionSetting(23);
                    } else if (getViewModel().isSecondaryDetection()) {
                        openDetectionSetting(33);
                    }
                } else if (viewId == R.id.file_list_btn || viewId == R.id.file_list_btn_landscape) {
                    // The view model toggles the list and reports the new state to
                    // onFileListStateChanged.
                    getViewModel().toggleFileList(enable -> BasePlaybackListActivity.this.onFileListStateChanged(enable));
                }
            } else {
                dismissLandscapeDialog();
                switchPlaybackMode(2);
            }
        } else {
            dismissLandscapeDialog();
            switchPlaybackMode(1);
            TPViewUtils.setVisibility(8, this.bottomLayout);
        }
        // Only the play-related buttons restart the 3-second hide timer.
        int viewId2 = view.getId();
        if (viewId2 == R.id.video_play_pause_btn || viewId2 == R.id.video_play_pause_btn_landscape || viewId2 == R.id.video_play_pause_btn_vertical || viewId2 == R.id.video_play_single_btn_vertical || viewId2 == R.id.video_play_single_btn_landscape || viewId2 == R.id.play_mode_btn) {
            scheduleHideMenus();
        }
    }


    /**
     * Loading status 1 lands here: the dialog goes back a page, or the portrait list shows its
     * content state.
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
        return (FileListFragment) getSupportFragmentManager().findFragmentByTag(FileListFragment.TAG);
    }


    /**
     * Loading status 0 lands here: the dialog moves forward a page, or the portrait list shows its
     * loading state.
     */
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
        return null;
    }


    /**
     * Loading status 3 lands here: the dialog refreshes, or the portrait list shows its empty
     * state.
     */
    public void onPageRefresh() {
        if (isLandscape()) {
            if (findLandscapeDialog() != null) {
                findLandscapeDialog().onRefreshClick();
            }
        } else if (getFileListFragment() != null) {
            getFileListFragment().showEmptyState();
        }
    }


    public long getPlaybackTime() {
        return this.baseTimeMillis;
    }


    public void showFileListPanel() {
        if (getViewModel().isPrimaryDetection()) {
            return;
        }

        showFileListByMode(3);
    }


    /**
     * Called with 1 from the download buttons and with 2 from the delete buttons, after the
     * landscape dialog has closed.
     */
    public abstract void switchPlaybackMode(int mode);


    public void onVideoExpandFinished() {
        refreshRenderView();
        scheduleHideMenus();
    }


    /**
     * Axis bar touches land here: the time is remembered, shown and played from.
     */
    public void onTimeSelected(long time) {
        this.currentTime = time;
        updatePlayTime(time);
        getViewModel().playFromTime(time);
    }


    /**
     * Stops the render views drawing before another page covers this one.
     */
    public void prepareLeave() {
        pauseVideoCells();
        stopPlaybackAndReset();
    }


    /**
     * Hides the portrait title, info and bottom panel, shows the landscape info and re-applies the
     * navigation bar handling.
     */
    public void layoutForLandscape() {
        TPViewUtils.setVisibility(View.GONE, portraitTitleLayout, portraitInfoLayout, bottomPanel);
        TPViewUtils.setVisibility(View.VISIBLE, landscapeInfoLayout);
        applyScreenOrientation();
    }


    public void layoutForPortrait() {
        TPViewUtils.setVisibility(View.GONE, landscapeInfoLayout);
        TPViewUtils.setVisibility(View.VISIBLE, portraitTitleLayout, portraitInfoLayout, bottomPanel);
        applyVideoRatio();
    }


    /**
     * A spyhole doorbell streams a vertical picture, so the portrait layout keeps the stream's own
     * ratio instead of the 16:9 box.
     */
    public void layoutForSpyholeDoorbell() {
        layoutForPortrait();
        initDoorbellRatio();
    }


    /**
     * The speed adapter gets the same mode, so its compact layout follows the control mode.
     */
    public void setControlMode(int mode) {
        this.currentMode = mode;
        if (speedAdapter != null) {
            speedAdapter.setCompactMode(mode);
        }
    }


    /**
     * Enables or disables the controls and shows or hides the play controls together.
     */
    public void updatePlaybackControls(boolean enable) {
        setControlsEnabled(enable);
        TPViewUtils.setVisibility(enable ? View.VISIBLE : View.GONE, playControlLayout);
    }


    public void refreshPlayer() {
        refreshPlayerView();
        refreshRenderView();
    }


    public void setControlsEnabled(boolean enabled) {
        TPViewUtils.setEnabled(enabled, playCheckBox, audioCheckBox, soundCheckBox, snapshotCheckBox, recordCheckBox,
                speedCheckBox, zoomCheckBox, fullScreenCheckBox, downloadCheckBox, favoriteCheckBox);
    }


    public void updateLayoutAfterExpand() {
        updateLayoutOffsets();
        updateListMargin();
    }


    /**
     * The top bar keeps its place while the video is expanded and gives it back when it collapses.
     */
    public void updateTopLayout(boolean expanded) {
        TPViewUtils.setVisibility(expanded ? View.VISIBLE : View.GONE, findViewById(R.id.video_ratio_layout));
        adjustPanelConstraint(expanded);
    }


    public void updateBottomLayout(boolean expanded) {
        TPViewUtils.setVisibility(expanded ? View.VISIBLE : View.GONE, bottomLayout);
    }


    public void setMenuVisible(boolean visible) {
        if (menuViews != null) {
            TPViewUtils.setVisibility(visible ? View.VISIBLE : View.GONE, toViewArray(menuViews));
        }
    }


    public void setTopViewsVisible(boolean visible) {
        if (primaryViews != null) {
            TPViewUtils.setVisibility(visible ? View.VISIBLE : View.GONE, toViewArray(primaryViews));
        }
    }


    public void setBottomViewsVisible(boolean visible) {
        if (bottomViews != null) {
            TPViewUtils.setVisibility(visible ? View.VISIBLE : View.GONE, toViewArray(bottomViews));
        }
    }


    /**
     * The list starts below the video when it shows and right under the title when it is closed.
     */
    public void updateListMargin() {
        if (getFileListFragment() != null) {
            boolean videoShown = videoContainer != null && videoContainer.getVisibility() == View.VISIBLE;
            getFileListFragment().updateHeaderHeight(videoShown ? mPortraitOffsetPx : 0);
        }
    }


    /**
     * The right side of the title bar carries no button until a subclass sets one.
     */
    public void resetRightImage() {
        titleBar.updateRightImage(0, null);
    }


    /**
     * The empty view always takes the opposite visibility of the list.
     */
    public void setListVisible(boolean visible) {
        TPViewUtils.setVisibility(visible ? View.VISIBLE : View.GONE, fileListLayout);
        setEmptyViewVisible(!visible);
    }


    public void onCloudServiceInfoLoaded(CloudStorageServiceInfo info) {
        updateMasking();
    }


    public boolean isSytaTo() {
        return isSytaToActive;
    }


    /**
     * Key per device and channel, for example cloud_tip_hidden_abc_1 for device abc on channel 1;
     * the default is false.
     */
    public boolean isCloudTipHidden() {
        return SPUtils.getBoolean(this, "cloud_tip_hidden_" + deviceId + "_" + channelId, false);
    }


    public void setCloudTipUpdated(boolean updated) {
        this.pendingRefresh = updated;
    }


    public void updateCalendarView() {
        if (datePickerDialog != null) {
            datePickerDialog.setTimeInMillis(getViewModel().getCalendar().getTimeInMillis());
        }
    }


    public void updateFileListState(boolean hasRecords) {
        setListVisible(hasRecords);
    }


    /**
     * A null event is ignored; otherwise the play area opens and playback starts at the event
     * start.
     */
    public void playEvent(CloudStorageEvent event, boolean fromUser) {
        if (event == null) {
            return;
        }
        playCloudRecord(event);
        getViewModel().playFromTime(event.getStartTimeStamp());
    }


    public String getDisplayModeName(int displayMode) {
        return DisplayModeUtils.INSTANCE.getModeName(this, displayMode);
    }


    /**
     * disabled is inverted into the enabled flag the helper takes.
     */
    public int getDisplayModeIcon(int displayMode, boolean disabled) {
        return DisplayModeUtils.INSTANCE.getModeIconRes(displayMode, !disabled);
    }


    /**
     * The two-window switch is on while both windows play in sync.
     */
    public boolean isSwitchOn() {
        return getViewModel().isSyncPlayEnabled();
    }


    /**
     * A fish-eye device shows its mode panel; others keep the control views.
     */
    public void showFishEyeLayout() {
        if (isLandscape()) {
            TPViewUtils.startAnimation(TPAnimationUtils.getViewInAnimation(this, false), fishEyeLayout);
        } else {
            TPViewUtils.startAnimation(TPAnimationUtils.getInFromBottomAnimation(this), fishEyeLayout);
        }
        TPViewUtils.setVisibility(View.VISIBLE, fishEyeLayout);
        // Display mode 7 marks tab 0, 8 marks tab 1, and any other mode marks none.
        updateFishEyeModeSelection(getPrimaryDisplayMode() == 7 ? 0 : getPrimaryDisplayMode() == 8 ? 1 : -1);
    }


    /**
     * Marks the fish-eye tab of the selected mode; -1 clears every tab.
     */
    public void updateFishEyeModeSelection(int index) {
        if (mFishEyeLabelViews == null) {
            return;
        }
        for (int i = 0; i < mFishEyeLabelViews.length; i++) {
            if (mFishEyeLabelViews[i] != null) {
                mFishEyeLabelViews[i].updateSelected(i == index, this);
            }
        }
    }


    /**
     * Showing also refreshes the list at the current time.
     */
    public void showPortraitFileList(boolean show) {
        TPViewUtils.setVisibility(show ? View.VISIBLE : View.GONE, fileListLayout);
        if (show) {
            refreshFileList();
        }
    }


    public boolean shouldHideControlViews() {
        return isLandscape() && viewState != 0;
    }


    public boolean shouldHidePortraitViews() {
        return videoContainer == null || videoContainer.getVisibility() != View.VISIBLE;
    }


    public void onControlViewsUpdated() {
    }


    public boolean isPreviewMode() {
        return previewMode;
    }


    /**
     * Window 0 is the main cell and 1 the second; the chosen one takes the focus frame.
     */
    public void selectWindow(int index, boolean fromUser, boolean refresh) {
        if (primaryVideoCell != null) {
            primaryVideoCell.setFocusEnabled(index == 0);
        }
        if (secondaryVideoCell != null) {
            secondaryVideoCell.setFocusEnabled(index == 1);
        }
        if (refresh) {
            refreshViews();
        }
    }


    /**
     * Plays the record that the view model has selected for the day.
     */
    public void postInitialEvent() {
        // Posting runs playEvent after the current setup finishes; nothing is posted once handler2
        // is gone.
        if (handler2 != null) {
            handler2.post(() -> playEvent(getViewModel().getCurrentEventLiveData().getValue(), false));
        }
    }


    public void setupPlaybackViews() {
        initSectionAxisBar();
        initFishEyeViews();
        updateDeviceModeViews();
    }


    public void cacheLayoutOffsets() {
        initOffsets();
    }


    public BaseThumbDownloadViewModel getListViewModel() {
        return getThumbDownloadViewModel();
    }


    public BaseThumbDownloadViewModel getThumbDownloadViewModel() {
        return playbackPresenter;
    }


    public int getLandscapeOffset() {
        return TPScreenUtils.dp2px(landscapeOffset, this);
    }


    public int getPortraitOffset() {
        return TPScreenUtils.dp2px(portraitOffset, this);
    }


    public void initPlaybackViews() {
        initPlaybackView();
        initPlayerLayout();
    }


    public void initObservers() {
        observeViewModel();
    }


    public void setPlayViewVisible(boolean visible) {
        TPViewUtils.setVisibility(visible ? View.VISIBLE : View.GONE, playIcon, replayButton);
    }


    public void initPlaybackStatus() {
        isFirstPlay = true;
        isSeeking = false;
        playRequested = false;
    }


    public void initBottomViews() {
        clearBottomViews();
        if (bottomLayout != null) {
            bottomViews.add(bottomLayout);
        }
    }


    /**
     * The mode is unboxed, so it must not be null.
     */
    public void showFileList(Integer mode) {
        showFileListByMode(mode);
    }


    public void initListObservers() {
        getViewModel().getCurrentEventLiveData().observe(this, event -> updateSelectedEvent(event, true));
    }


    public void refreshDate() {
        updateDateView();
        updateDateEnabled();
    }


    /**
     * Also records the state in isDownloadEnabled, which updateTimeRange reads.
     */
    public void setDownloadEnabled(boolean enabled) {
        this.isDownloadEnabled = enabled;
        TPViewUtils.setEnabled(enabled, findViewById(R.id.download_action_layout), landscapeDownloadIv, downloadCheckBox);
    }


    /**
     * Re-attaches the kept render views; the second one only with sync play.
     */
    public void refreshPlayerView() {
        if (primaryVideoCell != null && primaryRenderView != null) {
            primaryVideoCell.setVideoView(primaryRenderView);
        }
        if (secondaryVideoCell != null && secondaryRenderView != null && getViewModel().isSyncPlayEnabled()) {
            secondaryVideoCell.setVideoView(secondaryRenderView);
        }
    }


    /**
     * Registers the views that show and hide with the controls; each extra view may be null.
     */
    public void addViews(boolean landscape, View... views) {
        // landscape puts views in primaryViews, which hideViewsRunnable hides, and portrait puts
        // them in portraitViews.
        for (View view : views) {
            if (view == null) {
                continue;
            }
            if (landscape) {
                primaryViews.add(view);
            } else {
                portraitViews.add(view);
            }
        }
    }


    public void showPlayArea() {
        expandVideoView();
    }


    public void onPlayAreaClosed() {
    }


    public boolean shouldShowBottomLeftLayout() {
        return !isLandscape() && getViewModel().isTimelineSupported();
    }


    /**
     * Success counts every name as a success, failure every name as a failure. For example, a
     * failed batch of 3 shows the failure text with 3.
     */
    public void onDownloadResult(boolean success, String[] names, long[] times) {
        showDownloadResult(!success, success ? names.length : 0, success ? 0 : names.length);
    }


    public void onPermissionTipsClick(int type, TipsDialog dialog) {
        dialog.dismiss();
        finish();
    }


    public long getLatestDate() {
        return latestTime;
    }


    public boolean isMaskingEnabled() {
        return maskingLayout != null && !getViewModel().isCloudServiceOpen();
    }


    /**
     * The tab fragments are kept under their index; -1 and other indexes have no tag.
     */
    public String getFragmentTag(int tab) {
        // For example, tab 1 gives BasePlaybackListActivity_tab_1.
        return tab >= 0 && tab < 3 ? TAG + "_tab_" + tab : "";
    }


    public Fragment createTabFragment(int tab) {
        return createFishFragment(getPrimaryDisplayMode());
    }


    public void onInvalidTab() {
        removeFragments();
    }


    public boolean hasCloudService() {
        return getViewModel().isCloudServiceOpen();
    }


    public void showCloudLimitTips() {
        showTipsDialog(getString(R.string.cloud_storage_limit_tips));
    }


    /**
     * The current event's length; the seek bar spans it.
     */
    public long getDurationMillis() {
        // A negative length becomes 0.
        return Math.max(0L, getViewModel().getCurrentEventEndTime() - getViewModel().getCurrentEventStartTime());
    }


    /**
     * At least 1000 ms, so updateSeekProgress never divides by zero seconds.
     */
    public long getPlayDuration() {
        return Math.max(1000L, getDurationMillis());
    }


    public void loadMonthRecords(int year, int month) {
        getViewModel().reqEventCalendar(year, month);
    }


    public void onCalendarDateChanged() {
        updateDateEnabled();
    }


    /**
     * Download needs both enabled controls and at least one selected event.
     */
    public void updateControlsState(boolean enabled) {
        setControlsEnabled(enabled);
        setDownloadEnabled(enabled && !getViewModel().getSelectedEvents().isEmpty());
    }


    public void refreshViews() {
        updateControlViewsVisibility();
        updatePortraitViewsVisibility();
    }


    public void updateDetailViews() {
        scheduleHideMenus();
    }


    /**
     * Full screen makes the window immersive and passes !fullScreen as the navigation bar's
     * visibility.
     */
    public void updateFullScreen(boolean fullScreen) {
        setImmersive(fullScreen);
        TPScreenUtils.solveNavigationBar(this, !fullScreen, hasNavigationBar);
    }


    public void refreshLayout() {
        onOrientationLayoutChanged(isLandscape());
    }


    public void applyScreenOrientation() {
        TPScreenUtils.solveNavigationBar(this, false, hasNavigationBar);
    }


    public boolean isNavigationBarShown() {
        return TPScreenUtils.isNavigationBarExist(this);
    }


    public boolean isDualStitchingFullMode() {
        return getPrimaryDisplayMode() == 10;
    }


    public boolean isFullScreenEnabled() {
        return true;
    }


    public boolean isLandscapeLocked() {
        return false;
    }


    public boolean isSeekBarEnabled() {
        return true;
    }


    public boolean shouldShowTimeline() {
        return getViewModel().isTimelineSupported();
    }


    public void onAfterSetupStub() {
    }


    public void onPlayerReadyStub() {
    }


    public void onBottomPlayClick() {
        getViewModel().onSinglePlayClick();
    }


    /**
     * Run from onResume and onActivityResult; clearing isSeeking reopens the time-miniature latch
     * in observeViewModel.
     */
    public void onPlaybackStopped() {
        isSeeking = false;
    }


    public void onTipsDialogClicked(int which, TipsDialog dialog) {
        dialog.dismiss();
    }


    public void onUpgradeTipsClicked(int which, TipsDialog dialog) {
        dialog.dismiss();
        if (which == 2) {
            getViewModel().getDeviceSettingService().startDeviceSettingModify(this, getViewModel().getDeviceInfo().getDeviceID(), listType, 0, channelId, null);
        }
    }


    /**
     * The detection button passes 23 or 33 depending on which detection the view model reports.
     */
    public void openDetectionSetting(int settingType) {
        getViewModel().getDeviceSettingService().startDeviceSettingModify(this, getViewModel().getDeviceInfo().getDeviceID(), listType, settingType, channelId, null);
    }


    public void refreshEventSelection() {
        updateSelectedEvent(getViewModel().getCurrentEventLiveData().getValue(), true);
    }


    public void refreshListState() {
        refreshFileList();
    }


    public void refreshActiveList() {
        // The records are in: the list takes the loading overlay's place.
        if (isLandscape()) {
            if (findLandscapeDialog() != null) {
                findLandscapeDialog().refreshList();
            }
        } else if (getFileListFragment() != null) {
            getFileListFragment().showNoRecordState();
        }
        refreshFileList();
        scrollToCurrentEvent();
    }


    public void refreshPlaybackLayout() {
        onOrientationLayoutChanged(isLandscape());
        refreshCellLayout();
    }


    /**
     * Sensor landscape when true, fixed portrait when false.
     */
    public void applyRecordToggle(boolean fullScreen) {
        setRequestedOrientation(fullScreen ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    public void reloadFileList() {
        refreshRecordList();
    }


    public void reloadPlayback() {
        refreshData();
    }


    public void reloadPlaybackData(boolean refreshList, int year, int month) {
        refreshData();
        if (refreshList) {
            refreshRecordList();
        }
    }


    public void requestTagRefresh() {
        getViewModel().fetchCloudTags(true, false);
    }


    public void resetListState() {
        setListVisible(!getViewModel().getCurrentRecordGroups().isEmpty());
    }


    public void resetLoadingState() {
        getViewModel().replayFromLast();
    }


    /**
     * Marks the event in the list (null clears the mark) and plays it only when play is true.
     */
    public void updateCloudEvent(CloudStorageEvent event, boolean play) {
        updateSelectedEvent(event, event != null);
        if (play && event != null) {
            playEvent(event, false);
        }
    }


    public void updateOverlayLayout(boolean expanded) {
        updateStreamLayout(expanded);
    }


    /**
     * Shows the play button for every state but playing (2).
     */
    public void updatePlayStatus(int status) {
        setPlayViewVisible(status != 2);
    }


    /** The list shows while the chosen day has records. */
    public void handleRecordCount(Integer count) {
        updateFileListState(count != null && count > 0);
    }


    public void handleMediaCount(Integer count) {
        // The list shows only for a non-null count above 0.
        updateFileListState(count != null && count > 0);
    }


    /** New people captures: the file list binds them again. */
    public void handlePeopleCaptures(Pair<Integer, ArrayList<PeopleCaptureGroupInfo>> captures) {
        if (getFileListFragment() != null) {
            getFileListFragment().refreshAll();
        }
    }


    /** Playback moves to the given time of the playing record. */
    public void seekPlayback(long time) {
        getViewModel().seekToTime(time);
    }


    /** The file list button opened (true) or closed (false) the portrait list. */
    public void onFileListStateChanged(Boolean open) {
        showPortraitFileList(open != null && open);
    }


    /** The file list shows or hides the screen's loading indicator while it loads. */
    public void setLoadingVisible(boolean visible) {
        // The indicator shows only while the records load (status 0): a loaded list stays usable.
        Integer status = getViewModel().getLoadingStatusLive().getValue();
        if (visible && status != null && status == 0) {
            showLoading(null, 0);
        } else {
            dismissLoading();
        }
    }


    public void updateRecordViews() {
        updateDateView();
    }


    public void updateSubscriptionBanner() {
        updateCloudServiceTip();
    }


    public void onVideoViewAttached(boolean mainWindow) {
        updateRotateType(mainWindow);
        updateFishEyeDisplay(mainWindow);
    }


    public void refreshVideoCellState(boolean mainWindow) {
        VideoCellView cell = mainWindow ? primaryVideoCell : secondaryVideoCell;
        if (cell != null) {
            cell.setCoverVisible(false);
        }
    }


    public void updateSpecsForZoom(int recordStatus, int volume) {
        updateFeatureSpecs(recordStatus, volume);
    }


    public void applyDefaultSpecs(int volume) {
        disableFeatureSpecs(volume);
    }


    public boolean isCloudDeviceNotInList() {
        return getViewModel().getDevice() == null;
    }


    public void refreshDeviceStatus() {
        updateDeviceModeViews();
        refreshViews();
    }


    /**
     * Clears both touch flags; no seek is committed here.
     */
    public void finishSeekTouch() {
        seekTouching = false;
        sectionBarTouchActive = false;
    }


    public void initFishEyeRatio() {
        setVideoRatio("1:1");
    }


    public void initFourToThreeRatio() {
        setVideoRatio("4:3");
    }


    public void initDoorbellRatio() {
        setVideoRatio("3:4");
    }


    /**
     * If the root layout is missing from the current layout, nothing changes.
     */
    private void setVideoRatio(String ratio) {
        ConstraintLayout layout = findViewById(R.id.playerRootLayout);
        if (layout == null) {
            return;
        }
        ConstraintSet set = new ConstraintSet();
        set.clone(layout);
        set.setDimensionRatio(R.id.videoLayout, ratio);
        set.applyTo(layout);
    }


    /**
     * Two windows side by side (modes 3 and 4) share the width, so each gets half of it.
     */
    public void adjustRatioForWindowMode() {
        setVideoRatio("32:9");
    }


    public void animateOutPanel() {
        TPViewUtils.startAnimation(TPAnimationUtils.getOutFromBottomAnimation(this), bottomPanel);
        TPViewUtils.setVisibility(View.GONE, bottomPanel);
    }


    /**
     * Tapping a speed selects it and closes the list.
     */
    @Override
    public void onSpeedClick(int position) {
        changePlaybackSpeed(position, false, true);
    }


    @Override
    public void onSecondActionClick() {
        changeFishEyeInstallMode(0);
    }


    /** The mask's button: turns on the channel's cloud service, or opens its purchase without one. */
    @Override
    public void onCloseClicked() {
        onCloudServiceButtonClick();
    }


    @Override
    public boolean isCloudStorageSelected() {
        return hasCloudService();
    }


    /**
     * Destroyed activities and cancelled downloads ignore share download updates.
     */
    public boolean isDownloadStateIgnored() {
        return isDestroyed() || downloadCancelled;
    }


    public void showDownloadTip(String tip) {
        showToast2(tip);
    }


    public void showFavoriteAddedTip() {
        showToast2(getString(R.string.addFavoriteSucceedTip));
    }


    /**
     * The speed list and fish-eye panel close together.
     */
    public void hidePopupViews() {
        TPViewUtils.setVisibility(View.GONE, speedListLayout, fishEyeLayout);
    }


    /**
     * next moves to the later date, and otherwise to the earlier one.
     */
    public void onDateSwitch(boolean next) {
        openAgoRecord(!next);
    }


    public void onVideoModeChanged(int mode) {
    }


    public void dismissSafeStateDialog() {
        dismissProgressDialog();
    }


    public void setTitleBarShown(boolean shown) {
        TPViewUtils.setVisibility(shown ? View.VISIBLE : View.GONE, titleBar);
    }


    /**
     * The four flags follow the list's state: playable, loading more, filtered, and all deletable.
     */
    public void setIconVisibilities(boolean playEnabled, boolean loadingMore, boolean filterActive, boolean deleteVisible) {
        TPViewUtils.setVisibility(playEnabled ? View.VISIBLE : View.GONE, playCheckBox);
        this.isLoading = loadingMore;
        TPViewUtils.setSelected(filterActive, filterTabView);
        TPViewUtils.setVisibility(deleteVisible ? View.VISIBLE : View.GONE, deleteLayout);
    }


    public boolean isSpecialModeActive() {
        return false;
    }


    public boolean isSpaceEnabled() {
        return false;
    }


    public boolean supportsFullScreenMode() {
        return false;
    }


    public void setStatusText(String text) {
        TPViewUtils.setText(statusText, text);
    }


    public void showFilterIndicator() {
        if (filterTabView != null) {
            filterTabView.setChecked(true);
        }
    }


    public void hideFilterIndicator() {
        if (filterTabView != null) {
            filterTabView.setChecked(false);
        }
    }
}
