package com.jaltatia.ipc.common;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tplibcomm.bean.VideoConfigureBean;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.tpplayimplement.WindowController;
import com.jaltatia.tpplayimplement.ui.preview.PreviewCloudFragment;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.DragableLocator;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.viewpager.VideoPager;
import com.jaltatia.image.imageloader.TPImageLoaderOptions;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;

import devicelist.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import tab.TabHolder;

/**
 * The base of the older screens that take the app's events. A screen makes its event handler in
 * createAppEventHandler; the base registers it, and a handler of its own for the broadcast events,
 * which it hands to onBroadcastEvent, with the app context for the screen's lifetime.
 * <p>
 * It also holds the older preview window that the preview screens share: the windows named by
 * the intent (in the live starters' form) on the live preview WindowController, whose listener
 * it is; the paged video cells (the live VideoCellView, whose callbacks select, drag and play a
 * window); the option modes and motor tabs; the guides, the drag-to-delete area and the bars that
 * hide. A window's status is sorted into the screen's hooks: the video status
 * (onWindowPlayerStatusChanged), the microphone status (onMicrophonePlayerStatusChanged) and, for
 * the module bits, onPlayerStatusChanged, which hands finished snapshots on by their flag.
 */
public abstract class AppEventRegistry extends BaseActivity
        implements WindowController.WindowControllerListener, VideoCellView.CellCallback {

    /** How long the concealable bars stay after the last touch. */
    private static final long HIDE_DELAY_MS = 5000L;
    /** The fish-eye display modes in switching order, and the feature item that shows each. */
    private static final int[] DISPLAY_MODES = {0, 1, 2, 3, 7, 8};
    private static final int[] DISPLAY_MODE_FEATURES = {6, 7, 8, 9, 10, 17};
    private static final int[] DISPLAY_MODE_LABELS = {R.string.feature_label_6, R.string.feature_label_7,
            R.string.feature_label_8, R.string.feature_label_9, R.string.feature_label_10, R.string.feature_label_17};

    protected IPCAppEvent.AppEventHandler appEventHandler;

    private final IPCAppEvent.AppBroadcastEventHandler broadcastEventHandler = new IPCAppEvent.AppBroadcastEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppBroadcastEvent event) {
            onBroadcastEvent(event);
        }
    };

    /** The app context (BaseActivity's appContext, under the name the preview screens read). */
    protected IPCAppContext ipcAppContext;
    protected WindowController windowController;
    protected int listType;
    protected String[] windowDeviceIds;
    /** The windows' groups (extra_group_id), as the live starters put them. */
    protected String[] windowGroupIds;
    protected int[] windowChannelIds;
    protected long playbackTime;
    protected int shareInfoId;
    protected boolean shareStartBack;
    protected VideoConfigureBean viewConfig;
    protected SoundPool soundPool;

    protected TitleBar titleBar;
    /** The title icons hidden for the current device: showTitleBar leaves them hidden. */
    protected final List<View> titleViews = new ArrayList<>();
    protected VideoPager videoPager;
    protected PreviewPagerAdapter previewAdapter;
    protected boolean singlePage = true;
    protected int pageIndex;
    protected boolean pageSwitching;
    protected boolean windowSwitching;
    protected TextView videoIndicatorText;
    protected ImageView previousPageIcon, nextPageIcon;
    protected TPSettingCheckBox switchWindowIcon;
    protected TextView switchWindowText;
    protected View landTabBarLayout, landFeatureBarLayout;
    protected View previewFlowLayout;
    protected TextView flowSizeText;
    protected ImageView snapshotPictureView;
    protected int thumbDownloadRequestId = -1;
    protected String thumbDownloadId;

    /** 0: no panel; 1: audio; 2 and 8: motor; 5: the landscape "more" panel. */
    protected int viewMode;
    protected TabHolder[] motorTabs;
    /** The selected motor tab (0 cloud, 1 preset, 5 cruise), -1 none. */
    protected int motorTabIndex = -1;
    protected boolean motorResetting;
    protected final InputLock clickGuard = new InputLock();

    protected View addDeviceGuideLayout, fishGuideLayout, fishGestureGuideLayout;
    protected View guideKnownText, fishGestureKnownText;
    protected boolean addDeviceGuideEnabled, guideEnabled = true, guideShowing;
    protected boolean lensMaskPending;
    protected boolean layoutStateDirty;

    protected View deleteDeviceLayout;
    protected ImageView deleteDeviceIcon, deleteDeviceBackgroundIcon;
    protected TextView deleteDeviceText;
    protected ObjectAnimator deleteFadeAnimator;

    /** Cover pictures by cell index. */
    protected final SparseArray<Bitmap> coverBitmaps = new SparseArray<>();
    protected View[] concealableViews = new View[0];
    private boolean titleBarVisible = true;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideTitleBar();
        }
    };
    private int savedPageIndex;
    private boolean savedSinglePage;

    protected abstract IPCAppEvent.AppEventHandler createAppEventHandler();

    /**
     * Touch input that a pending request holds off: while disabled the video pages don't swipe
     * and the cells take no gestures; enabled, the pages swipe only where the screen supports more
     * windows.
     */
    public class InputLock {
        private boolean enabled = true;

        public void enable() {
            enabled = true;
            apply();
        }

        public void disable() {
            enabled = false;
            apply();
        }

        public boolean isEnabled() {
            return enabled;
        }

        void apply() {
            if (videoPager != null) {
                videoPager.setPlaybackTouchEnable(!(enabled && isSupportMultiWindow()));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        soundPool = new SoundPool.Builder().setMaxStreams(1)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build()).build();
        // The first sound loaded gets id 1, the snapshot sound the screens play.
        soundPool.load(this, R.raw.beep, 1);
        super.onCreate(savedInstanceState);
        ipcAppContext = appContext;
        readWindowExtras(getIntent());
        appEventHandler = createAppEventHandler();
        if (appEventHandler != null) {
            appContext.registerEventListener(appEventHandler);
        }
        appContext.registerEventListener(broadcastEventHandler);
    }

    /**
     * The windows of the intent in the live starters' form (the play service and its screens):
     * extra_device_id the devices' ids and extra_group_id their groups (String[], or one String
     * each for a one-device screen), extra_channel_id, extra_list_type, extra_video_config (the live bean), extra_share_info_id
     * and extra_playback_time.
     */
    private void readWindowExtras(Intent intent) {
        windowDeviceIds = intent.getStringArrayExtra("extra_device_id");
        if (windowDeviceIds == null) {
            String deviceId = intent.getStringExtra("extra_device_id");
            windowDeviceIds = deviceId != null ? new String[]{deviceId} : new String[0];
        }
        windowGroupIds = intent.getStringArrayExtra("extra_group_id");
        if (windowGroupIds == null) {
            String groupId = intent.getStringExtra("extra_group_id");
            windowGroupIds = groupId != null ? new String[]{groupId} : new String[windowDeviceIds.length];
        }
        windowChannelIds = intent.getIntArrayExtra("extra_channel_id");
        if (windowChannelIds == null) {
            windowChannelIds = new int[]{-1, -1};
        }
        listType = intent.getIntExtra("extra_list_type", 0);
        shareInfoId = intent.getIntExtra("extra_share_info_id", -1);
        playbackTime = intent.getLongExtra("extra_playback_time", 0L);
        // The older playback screens hand their own configuration under this key (they read it themselves).
        android.os.Parcelable config = intent.getParcelableExtra("extra_video_config");
        viewConfig = config instanceof VideoConfigureBean ? (VideoConfigureBean) config : null;
        if (viewConfig == null) {
            viewConfig = new VideoConfigureBean();
        }
    }

    @Override
    protected void onDestroy() {
        if (appEventHandler != null) {
            appContext.unregisterEventListener(appEventHandler);
        }
        appContext.unregisterEventListener(broadcastEventHandler);
        if (videoPager != null) {
            videoPager.removeCallbacks(hideRunnable);
        }
        if (windowController != null) {
            windowController.clearWindowControllerListener(this);
        }
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    protected void onBroadcastEvent(IPCAppEvent.AppBroadcastEvent event) {
    }

    /** The kind of device the screen shows, for the statistics: a camera unless the screen says. */
    public String getMediaType() {
        return "ipc";
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public int getSelectedWindow() {
        return windowController.getSelectedWindow();
    }

    protected boolean isSupportMultiWindow() {
        return true;
    }

    /** A screen opened for several devices pages through their windows only. */
    protected boolean isMultiWindowMode() {
        return windowDeviceIds != null && windowDeviceIds.length > 1;
    }

    // The windows and their pages.

    /** A cell's position in the pages: in multi-window mode the n-th window that holds a device. */
    protected int windowIndexToPosition(int windowIndex) {
        if (!isMultiWindowMode()) {
            return windowIndex;
        }
        int position = 0;
        for (int i = 0; i < windowIndex; i++) {
            if (windowController.isWindowOccupied(i)) {
                position++;
            }
        }
        return position;
    }

    protected int positionToWindowIndex(int position) {
        if (!isMultiWindowMode()) {
            return position;
        }
        int found = -1;
        for (int i = 0; i < 64; i++) {
            if (windowController.isWindowOccupied(i) && ++found == position) {
                return i;
            }
        }
        return position;
    }

    /**
     * The pager shows `windows` windows, `columns` x `rows` a page, on the page that holds the
     * selected window; the windows of that page are brought to the foreground.
     */
    protected void setWindowLayout(int windows, int columns, int rows) {
        singlePage = columns * rows == 1;
        previewAdapter = new PreviewPagerAdapter(windows, columns, rows);
        videoPager.setAdapter(previewAdapter);
        videoPager.clearOnPageChangeListeners();
        videoPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onWindowPageSelected(position);
            }
        });
        int selected = Math.max(getSelectedWindow(), 0);
        pageIndex = Math.min(windowIndexToPosition(selected) / previewAdapter.getCellsPerPage(), previewAdapter.getPageCount() - 1);
        videoPager.setCurrentItem(pageIndex);
        clickGuard.apply();
        updatePageIndicator();
        setForegroundPage();
    }

    /** A switch of the page layout (single page or split): the layout and the page arrows again. */
    protected void switchWindowLayout(int windows, int columns, int rows, boolean animate) {
        setWindowLayout(windows, columns, rows);
        windowSwitching = false;
        updatePageArrows(true);
    }

    /** The Windows switch shows the page mode to come; the layout set next sets `singlePage`. */
    protected void setSinglePageMode(boolean single) {
        if (switchWindowIcon != null) {
            switchWindowIcon.setChecked(!single);
        }
    }

    /** A page turned: its first window is selected unless the selected one is on it. */
    protected void onWindowPageSelected(int position) {
        pageIndex = position;
        int perPage = previewAdapter.getCellsPerPage();
        int selectedPosition = windowIndexToPosition(getSelectedWindow());
        if (pageSwitching || selectedPosition / perPage != position) {
            windowController.setSelectedWindow(positionToWindowIndex(position * perPage));
        }
        pageSwitching = false;
        updatePageIndicator();
        setForegroundPage();
        updateSupportedFeatures();
        refreshTabState();
    }

    private void setForegroundPage() {
        int perPage = previewAdapter.getCellsPerPage();
        int first = pageIndex * perPage;
        int count = Math.max(0, Math.min(perPage, previewAdapter.getWindowCount() - first));
        int[] windows = new int[count];
        for (int i = 0; i < count; i++) {
            windows[i] = positionToWindowIndex(first + i);
        }
        windowController.setForeground(windows, -1);
        windowController.play(windows);
    }

    private void updatePageIndicator() {
        if (videoIndicatorText != null && previewAdapter != null) {
            videoIndicatorText.setText((pageIndex + 1) + "/" + previewAdapter.getPageCount());
        }
    }

    protected void updatePageArrows(boolean singlePageSupported) {
        int visibility = singlePageSupported && singlePage ? View.VISIBLE : View.GONE;
        for (View arrow : new View[]{previousPageIcon, nextPageIcon}) {
            if (arrow != null) {
                arrow.setVisibility(visibility);
            }
        }
    }

    /** The views every orientation has: the page indicator and the data rate. */
    protected void initCommonViews() {
        updatePageIndicator();
        if (previewFlowLayout != null) {
            previewFlowLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void initPortraitLayout() {
    }

    /** The tab bar: the split switch shows where the screen may switch the window number. */
    protected void initTabBarViews() {
        int visibility = viewConfig.isSupportSwitchWindowNum() && !viewConfig.isLockInSinglePage() ? View.VISIBLE : View.GONE;
        for (View view : new View[]{switchWindowIcon, switchWindowText}) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /** The tab bar and the feature icons show the selected window's status again. */
    protected void refreshTabState() {
        int window = getSelectedWindow();
        if (window >= 0) {
            onWindowPlayerStatusChanged(window, windowController.isWindowOccupied(window), windowController.getPlayerStatus(window, false, false));
        }
    }

    /** Landscape: the tab and feature bars hide while a panel opens and show when it closes. */
    protected void refreshMotorLayout() {
        if (isLandscape()) {
            for (View bar : new View[]{landTabBarLayout, landFeatureBarLayout}) {
                if (bar != null) {
                    bar.setVisibility(bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        }
    }

    // The layout across a rotation.

    protected void saveLayoutState() {
        savedPageIndex = pageIndex;
        savedSinglePage = singlePage;
    }

    /** The rebuilt pages return to the saved page; a changed page mode marks the layout dirty. */
    protected void restoreLayoutState() {
        layoutStateDirty = savedSinglePage != singlePage;
        if (videoPager != null && previewAdapter != null && savedPageIndex < previewAdapter.getPageCount()) {
            pageIndex = savedPageIndex;
            videoPager.setCurrentItem(pageIndex);
            updatePageIndicator();
        }
    }

    protected void refreshLayoutState() {
        setSinglePageMode(savedSinglePage);
        if (savedSinglePage) {
            setWindowLayout(viewConfig.isLockInSinglePage() ? 1 : (isMultiWindowMode() ? windowController.getValidDeviceNum() : 64), 1, 1);
        } else {
            setWindowLayout(64, 2, 2);
        }
        layoutStateDirty = false;
    }

    // The title bar and the bars that hide.

    protected void setConcealableViews(boolean animate, View... views) {
        concealableViews = views;
        showTitleBar();
    }

    protected boolean isTitleBarVisible() {
        return titleBarVisible;
    }

    /** The bars show (but the title icons the device hides) and hide again after the delay. */
    protected void showTitleBar() {
        for (View view : concealableViews) {
            if (view != null && !titleViews.contains(view)) {
                view.setVisibility(View.VISIBLE);
            }
        }
        titleBarVisible = true;
        if (videoPager != null) {
            videoPager.removeCallbacks(hideRunnable);
            if (viewMode == 0) {
                videoPager.postDelayed(hideRunnable, HIDE_DELAY_MS);
            }
        }
    }

    protected void hideTitleBar() {
        for (View view : concealableViews) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        titleBarVisible = false;
    }

    // Guides.

    /** A guide shows once: until its key is recorded as seen. */
    protected void showGuide(String key, View[] views) {
        if (SPUtils.getBoolean(this, key, true)) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
            guideShowing = true;
        }
    }

    protected void dismissGuide(String key, boolean record, View[] views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        if (record) {
            SPUtils.putBoolean(this, key, false);
        }
        guideShowing = false;
    }

    protected void setGuideVisible(boolean visible) {
        for (View view : new View[]{addDeviceGuideLayout, fishGuideLayout, fishGestureGuideLayout}) {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
        guideShowing = visible;
    }

    protected void setGuideHintVisible(boolean visible) {
        for (View view : new View[]{guideKnownText, fishGestureKnownText}) {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    protected boolean showAddDeviceGuide() {
        return false;
    }

    // The drag-to-delete area.

    protected void setDeleteAreaVisible(boolean visible) {
        if (deleteDeviceLayout != null) {
            deleteDeviceLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (!visible) {
            setDeleteAreaHighlighted(false);
        }
    }

    /** Over the area the background fades in and the text says a drop deletes. */
    protected void setDeleteAreaHighlighted(boolean highlighted) {
        if (deleteDeviceBackgroundIcon != null) {
            deleteDeviceBackgroundIcon.setAlpha(highlighted ? 1.0F : 0.0F);
            if (highlighted && deleteFadeAnimator != null) {
                deleteFadeAnimator.start();
            }
        }
        if (deleteDeviceIcon != null) {
            deleteDeviceIcon.setSelected(highlighted);
        }
        if (deleteDeviceText != null) {
            deleteDeviceText.setSelected(highlighted);
        }
    }

    // Option modes and motor tabs.

    public void switchOptionMode(int mode) {
        viewMode = mode;
    }

    /** The motor pages' tags: their simple names (the pages' own TAGs). */
    protected String getMotorTabTag(int tab) {
        switch (tab) {
            case 0:
                return PreviewCloudFragment.TAG;
            case 1:
                return "PreviewPresetFragment";
            case 5:
                return "PreviewMotorCruiseFragment";
            default:
                return null;
        }
    }

    protected Fragment createCloudFragment() {
        return null;
    }

    protected Fragment createPresetFragment() {
        return null;
    }

    protected Fragment createCruiseFragment() {
        return null;
    }

    /**
     * Selects a motor tab: its label and icon are marked, the others not, and its page shows in
     * the motor panel (-1: none, the pages are removed). `show` false only marks the tab.
     */
    protected void switchMotorTab(int tab, boolean show) {
        if (motorTabs != null) {
            for (int i = 0; i < motorTabs.length; i++) {
                if (motorTabs[i] != null) {
                    motorTabs[i].updateSelected(i == tab, this);
                }
            }
        }
        motorTabIndex = tab;
        if (!show || isFinishing()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int t : new int[]{0, 1, 5}) {
            Fragment old = getSupportFragmentManager().findFragmentByTag(getMotorTabTag(t));
            if (old != null) {
                transaction.remove(old);
            }
        }
        Fragment fragment = tab == 0 ? createCloudFragment() : tab == 1 ? createPresetFragment() : tab == 5 ? createCruiseFragment() : null;
        if (fragment != null) {
            transaction.add(R.id.preview_motor_fragment_container, fragment, getMotorTabTag(tab));
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * The fish-eye cruise of the selected window: 0 starts it, 1 stops it. No window operation is
     * known for it, so the hook does nothing.
     */
    protected void setCruiseState(int state) {
    }

    // What the live cruise page asks of its host (the live screens' base, BaseVideoActivity, which
    // the moved preview screens don't extend): the page's tab is the motor tab of the same index.

    /** The preview screens keep their windows while a page's sub-page is open: nothing to mark. */
    public void setStartingSubPage(boolean startingSubPage) {
    }

    public void showFunctionPanel(int tab, boolean show) {
        switchMotorTab(tab, show);
    }

    /** No window operation takes a fish-eye cruise type (no live form): nothing to set. */
    public void setFisheyeCruiseType(int cruiseType) {
    }

    public void setFisheyeCruiseEnabled(boolean enabled) {
        setCruiseState(enabled ? 0 : 1);
    }

    /** The motor's re-center: a manual calibration asked through the motor page's joystick reset. */
    protected void onMotorResetClick() {
        onStickReset();
    }

    public void onStickReset() {
    }

    protected void updateSupportedFeatures() {
    }

    protected int getFishEyeInstallStyle() {
        return 0;
    }

    protected void openDeviceSettingsForAlias(String alias, int alarmPreview) {
    }

    protected void openChartForAlias(String alias, int alarmPreview) {
    }

    // Fish-eye display modes.

    public int getFishEyeMode(int windowIndex) {
        return windowController.getPlayerStatus(windowIndex, false, false).fishEyeMode;
    }

    /** The feature item that shows a display mode; an unknown mode shows as the first. */
    protected int fishEyeModeToItem(int displayMode) {
        for (int i = 0; i < DISPLAY_MODES.length; i++) {
            if (DISPLAY_MODES[i] == displayMode) {
                return DISPLAY_MODE_FEATURES[i];
            }
        }
        return DISPLAY_MODE_FEATURES[0];
    }

    protected int getFishEyeIconRes(int displayMode, boolean enabled) {
        return enabled ? R.drawable.fish_eye_mode_on : R.drawable.fish_eye_mode_off;
    }

    protected String fishEyeLabel(int displayMode) {
        for (int i = 0; i < DISPLAY_MODES.length; i++) {
            if (DISPLAY_MODES[i] == displayMode) {
                return getString(DISPLAY_MODE_LABELS[i]);
            }
        }
        return getString(DISPLAY_MODE_LABELS[0]);
    }

    /** The selected window goes to the next display mode. */
    protected void toggleFishMode() {
        switchDisplayMode(getSelectedWindow());
    }

    /** The window goes to the next display mode (operation 48). */
    protected void switchDisplayMode(int windowIndex) {
        int mode = getFishEyeMode(windowIndex);
        int next = DISPLAY_MODES[0];
        for (int i = 0; i < DISPLAY_MODES.length; i++) {
            if (DISPLAY_MODES[i] == mode) {
                next = DISPLAY_MODES[(i + 1) % DISPLAY_MODES.length];
                break;
            }
        }
        windowController.doOperation(new int[]{windowIndex}, 48, next, -1, -1L);
    }

    protected void refreshFishPanel() {
        int window = getSelectedWindow();
        IPCAppBaseConstants.PlayerAllStatus status = windowController.getPlayerStatus(window, false, false);
        status.statusChangeModule = 0x80000;
        onPlayerStatusChanged(window, status);
    }

    // Messages.

    protected void showTip(String text, boolean longDuration) {
        showToast(text, longDuration ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT);
    }

    protected void showTimedToast(String text, int durationMs) {
        showToast(text, durationMs > 2000 ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT);
    }

    /** A denied permission: a tip whose confirm opens the app's settings. */
    protected void showPermissionSettingDialog(String content) {
        final TipsDialog dialog = TipsDialog.newInstance(getString(R.string.ipc_legacy_sync_permission_title), content, false, false);
        dialog.addButton(1, getString(R.string.common_cancel)).addButton(2, getString(R.string.ipc_legacy_sync_go_setting))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int action, TipsDialog tipsDialog) {
                        dialog.dismiss();
                        if (action == 2) {
                            PermissionsUtilsKt.startPermissionActivity(AppEventRegistry.this);
                        }
                    }
                });
        dialog.show(getSupportFragmentManager(), "permission_tip");
    }

    protected void logMessage(String message) {
        Logger.info(getClass().getSimpleName(), message);
    }

    /** Shows the cached picture (a file path) of the last snapshot or recording, or hides it. */
    protected void updateSnapshotThumb(boolean show, String path) {
        if (snapshotPictureView == null) {
            return;
        }
        if (show && path != null && !path.isEmpty()) {
            snapshotPictureView.setVisibility(View.VISIBLE);
            TPImageLoaderUtil.getInstance().loadImg(this, TPImageLoaderUtil.Scheme.FILE.wrap(path), snapshotPictureView, new TPImageLoaderOptions());
        } else {
            snapshotPictureView.setVisibility(View.GONE);
        }
    }

    // The player status.

    /** The controller's flag marks a microphone status (as the live preview's view model reads it). */
    @Override
    public int onPlayerStatusChanged(int windowIndex, boolean hidePlayTipView, IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
        boolean occupied = windowController.isWindowOccupied(windowIndex);
        if (hidePlayTipView) {
            onMicrophonePlayerStatusChanged(windowIndex, occupied, playerAllStatus, false);
        } else {
            onWindowPlayerStatusChanged(windowIndex, occupied, playerAllStatus);
            if (occupied && playerAllStatus.statusChangeModule > 0) {
                onPlayerStatusChanged(windowIndex, playerAllStatus);
            }
        }
        return 0;
    }

    /** The window's cell shows the status; the data rate follows every video status. */
    protected void onWindowPlayerStatusChanged(int window, boolean isWindowActive, IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
        VideoCellView cell = previewAdapter != null ? previewAdapter.findCell(windowIndexToPosition(window)) : null;
        if (cell != null) {
            cell.updateStatusView(false, isWindowActive, playerAllStatus);
        }
        if (flowSizeText != null) {
            app.utils.CommonHelper.setStorageUsageText(flowSizeText, this, windowController.getDataReceivedSpeed(), windowController.getDataReceived());
        }
    }

    protected void onMicrophonePlayerStatusChanged(int window, boolean isWindowActive, IPCAppBaseConstants.PlayerAllStatus playerAllStatus, boolean playerChanged) {
    }

    /**
     * A finished snapshot (module bit 4) goes on by its flag: a preset's (3, 7) to
     * onPresetSnapshotted, the heat map's (5) to the chart, the settings' (6) to the settings
     * (with -1 when no picture came), a plain one (0) to the snapshot thumb.
     */
    protected void onPlayerStatusChanged(int window, IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
        if ((playerAllStatus.statusChangeModule & 4) > 0) {
            String path = playerAllStatus.snapshotUrl;
            int result = path == null || path.isEmpty() ? -1 : 0;
            long flag = playerAllStatus.snapshotExtraInfo;
            if (flag == 3L || flag == 7L) {
                if (result == 0) {
                    onPresetSnapshotted(path);
                }
            } else if (flag == 5L) {
                openChartForAlias(path, result);
            } else if (flag == 6L) {
                openDeviceSettingsForAlias(path, result);
            } else if (result == 0) {
                updateSnapshotThumb(true, path);
            }
        }
    }

    protected void onPresetSnapshotted(String path) {
    }

    /** The windows' devices changed: the selected window's features are shown again. */
    public void onWindowDevicesUpdated(long[] deviceIds, int[] channelIds) {
        updateSupportedFeatures();
        refreshTabState();
    }

    /** The player waits for leave to play over cellular data: a tip whose confirm gives it. */
    public void onConfirmNetwork(int networkState, int[] wifiRssiPercents, long netSpeed) {
        final TipsDialog dialog = TipsDialog.newInstance(getString(R.string.cellular_threshold_title), getString(R.string.cellular_threshold_content), false, false);
        dialog.addButton(1, getString(R.string.cellular_threshold_cancel)).addButton(2, getString(R.string.cellular_threshold_continue))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int action, TipsDialog tipsDialog) {
                        dialog.dismiss();
                        if (action == 2) {
                            windowController.allowCellular();
                            windowController.play(new int[]{getSelectedWindow()});
                        }
                    }
                });
        dialog.show(getSupportFragmentManager(), "cellular_tip");
    }

    @Override
    public void onConfirmNetwork2(int windowIndex, long s) {
        onConfirmNetwork(windowIndex, new int[0], s);
    }

    /** The player's render view goes into its window's cell. */
    @Override
    public int onProgramAdd2(int windowIndex, TPTextureGLRenderView mainTextureView, TPTextureGLRenderView subTextureView) {
        VideoCellView cell = previewAdapter != null ? previewAdapter.findCell(windowIndexToPosition(windowIndex)) : null;
        if (cell != null && mainTextureView != null) {
            cell.setVideoView(mainTextureView);
        }
        return 0;
    }

    @Override
    public void onExtraInfo2(int windowIndex, int arg1, long arg2, double arg3) {
    }

    @Override
    public boolean onCreateSubView(int windowIndex) {
        return false;
    }

    @Override
    public boolean onPlayBefore2(int windowIndex) {
        return true;
    }

    @Override
    public boolean needVertexCoordinatesUpdateListener() {
        return false;
    }

    @Override
    public boolean needSubViewVertexCoordinatesUpdateListener() {
        return false;
    }

    /**
     * The video pages: `windows` cells, `columns` x `rows` a page, made as the pages show (the
     * live VideoCellView, its callbacks this screen's).
     */
    public class PreviewPagerAdapter extends PagerAdapter {
        private final int windowCount, columns, rows;
        private final SparseArray<VideoCellView> cells = new SparseArray<>();
        private boolean gestureEnabled = true;

        public PreviewPagerAdapter(int windowCount, int columns, int rows) {
            this.windowCount = Math.max(windowCount, 1);
            this.columns = Math.max(columns, 1);
            this.rows = Math.max(rows, 1);
        }

        public int getWindowCount() {
            return windowCount;
        }

        public int getCellsPerPage() {
            return columns * rows;
        }

        public int getPageCount() {
            return (windowCount + getCellsPerPage() - 1) / getCellsPerPage();
        }

        /** The cell at a position, made when there is none yet. */
        public VideoCellView getCell(int position) {
            VideoCellView cell = cells.get(position);
            if (cell == null) {
                cell = new VideoCellView(AppEventRegistry.this, position == 0, position, AppEventRegistry.this);
                cells.put(position, cell);
            }
            return cell;
        }

        VideoCellView findCell(int position) {
            return cells.get(position);
        }

        /** A cell's position in the pages. */
        public int getItemPosition(VideoCellView cell) {
            int index = cells.indexOfValue(cell);
            return index < 0 ? -1 : cells.keyAt(index);
        }

        public void setGestureEnabled(boolean enabled) {
            gestureEnabled = enabled;
        }

        public boolean isGestureEnabled() {
            return gestureEnabled;
        }

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int page) {
            LinearLayout pageLayout = new LinearLayout(container.getContext());
            pageLayout.setOrientation(LinearLayout.VERTICAL);
            for (int r = 0; r < rows; r++) {
                LinearLayout row = new LinearLayout(container.getContext());
                for (int c = 0; c < columns; c++) {
                    int position = page * getCellsPerPage() + r * columns + c;
                    View child;
                    if (position < windowCount) {
                        VideoCellView cell = getCell(position);
                        if (cell.getParent() instanceof ViewGroup) {
                            ((ViewGroup) cell.getParent()).removeView(cell);
                        }
                        child = cell;
                    } else {
                        child = new View(container.getContext());
                    }
                    row.addView(child, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                }
                pageLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            container.addView(pageLayout);
            return pageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int page, Object object) {
            container.removeView((View) object);
        }
    }

    // The cells' callbacks.

    private int cellWindow(VideoCellView cell) {
        return positionToWindowIndex(cell.getCellIndex());
    }

    /** A tap selects the cell's window and shows the bars. */
    @Override
    public void onClick(VideoCellView view, MotionEvent tv) {
        int window = cellWindow(view);
        if (window != getSelectedWindow()) {
            windowController.setSelectedWindow(window);
            updateSupportedFeatures();
            refreshTabState();
        }
        showTitleBar();
    }

    /** A double tap selects the window and switches between one window a page and four. */
    @Override
    public void onDoubleClick(VideoCellView view, int x, int y) {
        if (previewAdapter == null || !previewAdapter.isGestureEnabled() || viewConfig.isLockInSinglePage()) {
            return;
        }
        windowController.setSelectedWindow(cellWindow(view));
        setSinglePageMode(!singlePage);
        if (!singlePage) {
            switchWindowLayout(isMultiWindowMode() ? windowController.getValidDeviceNum() : 64, 1, 1, true);
        } else {
            switchWindowLayout(64, 2, 2, true);
        }
        updateSupportedFeatures();
    }

    /** A long press on a window that holds a device drags it towards the delete area. */
    @Override
    public void onLongClick(VideoCellView view) {
        if (previewAdapter == null || !previewAdapter.isGestureEnabled() || !clickGuard.isEnabled()
                || viewConfig.isLockInSinglePage() || !windowController.isWindowOccupied(cellWindow(view))) {
            return;
        }
        setDeleteAreaVisible(true);
        view.startDragAndDrop(null, new View.DragShadowBuilder(view), view, 0);
    }

    @Override
    public void onLongClickUp(VideoCellView view) {
    }

    @Override
    public void onFocusChange(VideoCellView cell, boolean hasFocus) {
    }

    @Override
    public void onClickPlay(VideoCellView view) {
        windowController.play(new int[]{cellWindow(view)});
    }

    @Override
    public void onShowLocator(VideoCellView view, float videoLeft, float videoTop, float videoWidth, float videoHeight) {
    }

    @Override
    public void onLocatorTouchDown(VideoCellView view, DragableLocator locator, float x, float y) {
    }

    @Override
    public void onLocatorTouchUp(VideoCellView view, DragableLocator locator, float x, float y) {
    }

    @Override
    public Bitmap onAttachCoverBitmap(VideoCellView view) {
        synchronized (coverBitmaps) {
            return coverBitmaps.get(view.getCellIndex());
        }
    }

    @Override
    public void onRetryClicked(VideoCellView view) {
        windowController.play(new int[]{cellWindow(view)});
    }

    @Override
    public void onPlayByCellular(VideoCellView view) {
        windowController.allowCellular();
        windowController.play(new int[]{cellWindow(view)});
    }

    @Override
    public void onDoubleTouch(VideoCellView view, int px1, int py1, int px2, int py2, int state) {
    }

    @Override
    public void onSingleTouch(VideoCellView view, int x, int y, int state) {
    }

    @Override
    public boolean shouldShowMute() {
        return false;
    }

    @Override
    public boolean shouldShowRecordTime(VideoCellView view) {
        return true;
    }

    @Override
    public boolean onGetIsForeground(VideoCellView view) {
        return true;
    }

    @Override
    public boolean onGetIfAlwaysSendActionDown(VideoCellView view) {
        return false;
    }

    @Override
    public boolean onDrag(VideoCellView view, DragEvent dragEvent) {
        return false;
    }

    @Override
    public int onGetScaleMode(VideoCellView view) {
        return 0;
    }

    @Override
    public float onGetVideoDisplayRatio(VideoCellView view) {
        return 0.5625F;
    }

    @Override
    public int onGetVideoVerticalOffset(VideoCellView view) {
        return 0;
    }

    @Override
    public void onDown(VideoCellView view) {
    }

    @Override
    public String onGetCoverRatio(VideoCellView view) {
        return null;
    }

    @Override
    public int onGetCoverMarginTop(VideoCellView view) {
        return 0;
    }

    @Override
    public void onAuth(VideoCellView view, int finishreason) {
    }

    @Override
    public void onShowOsd(VideoCellView view) {
    }

    @Override
    public void onShowBlueTooth(VideoCellView view) {
    }

    @Override
    public int onGetNoStreamResource(VideoCellView view) {
        return 0;
    }

    @Override
    public void onShowNoSdcardLayout(VideoCellView view) {
    }

    @Override
    public void goSdcardStatus() {
    }

    @Override
    public void buySdcard() {
    }

    @Override
    public void gotoEnableCloudStorage() {
    }

    @Override
    public void onDeviceOffline(VideoCellView view, int finishcode) {
    }

    /** The selected window's device's offline help, opened from its video (as the device list's live previews open it). */
    @Override
    public void gotoOfflineHelp() {
        ServiceLocator.accessStartDeviceAddActivity().startDeviceAddOfflineHelpActivity(this, listType,
                ipcAppContext.devGetDeviceBeanByCloudId(windowController.getDeviceID(getSelectedWindow()), listType).getDeviceID(), false, true);
    }

    @Override
    public void gotoDoorbellHostOfflineHelp() {
    }

    @Override
    public void gotoSetPassword() {
    }

    @Override
    public void gotoFlowCardRecharge(String flowCardUrl) {
    }

    @Override
    public void gotoBuyFlow() {
    }

    @Override
    public void onClickAddVideo(VideoCellView view) {
    }

    @Override
    public boolean onGetIfShowAddWhenNotOccupy() {
        return false;
    }

    @Override
    public void updateLensMaskInfo(VideoCellView view) {
    }

    @Override
    public void gotoLensMaskSchedule() {
    }

    @Override
    public String getCustomProgressText(int progress) {
        return null;
    }

    @Override
    public int getInfoPosition() {
        return 0;
    }

    @Override
    public void onWakeUpClick(VideoCellView view) {
    }

    @Override
    public void onWakeUpFail() {
    }

    @Override
    public void onShowWakeUpHelp() {
    }

    /**
     * The app event handler the screens extend: it takes the events on the main thread and leaves
     * them to its subclass.
     */
    public static class AppEventSubscriber implements IPCAppEvent.AppEventHandler {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
        }
    }
}
