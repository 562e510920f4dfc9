package com.jaltatia.ipc.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.VideoConfigureBean;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.tpplayimplement.WindowController;
import com.jaltatia.tpplayimplement.ui.preview.BasePreviewActivity;
import com.jaltatia.tpplayimplement.ui.preview.PreviewCloudFragment;
import com.jaltatia.tpplayimplement.ui.preview.PreviewMotorCruiseFragment;
import com.jaltatia.tpplayimplement.ui.preview.PreviewPresetFragment;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.DragableLocator;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.viewpager.VideoPager;

import tab.TabHolder;

/**
 * Written from its callers (ipc-legacy; it exists nowhere): the base of the older two-sensor
 * preview (ui.preview.PreviewDoubleSensorSyncActivity). It takes the app's events through
 * AppEventRegistry and holds the preview window: the windows named by the intent
 * (extra_device_id long[], extra_channel_id, extra_list_type, extra_share_info_id,
 * extra_video_config, extra_is_sycn_play) on the live preview WindowController, the cells of the
 * video pager (the live VideoCellView, whose callbacks it hands to the older cell hooks), the
 * motor tabs and their fragments, the option modes, the bars that hide after a while, and the
 * player status, which it sorts into the video and microphone hooks and, for the module bits,
 * the snapshot, record and preset-snapshot hooks.
 */
public abstract class EventHandlerFactory extends AppEventRegistry
        implements WindowController.WindowControllerListener, VideoCellView.CellCallback {

    /** How long the concealable bars stay after the last touch of a tab bar button. */
    private static final long HIDE_DELAY_MS = 5000L;
    /** The fish-eye display modes in switching order, and the feature that shows each. */
    private static final int[] DISPLAY_MODES = {0, 1, 2, 3, 7, 8};
    private static final int[] DISPLAY_MODE_FEATURES = {6, 7, 8, 9, 10, 17};

    protected WindowController windowController;
    protected int listType;
    protected long[] extraDeviceIds;
    protected int[] extraChannelIds;
    protected int shareInfoId;
    protected boolean isSyncPlay;
    protected VideoConfigureBean videoConfig;
    protected BasePreviewActivity.VideoCellPagerAdapter cellAdapter;
    protected VideoPager videoPager;
    protected TitleBar titleBar;
    /** 0: no panel; 1: audio; 2 and 8: motor; 5: more. */
    protected int optionMode;
    /** The selected motor tab (0 cloud, 1 preset, 5 cruise), -1 none. */
    protected int motorTab = -1;
    protected TabHolder[] motorTabViews;
    protected final InputLock inputLock = new InputLock();
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected SoundPool soundPool;
    /** Cover pictures by cell index. */
    protected final SparseArray<Bitmap> coverBitmaps = new SparseArray<>();
    protected View flowLayout;
    protected TextView flowSizeTv;
    protected int authRequestId = -1;
    protected int videoThumbRequestId = -1;
    protected String videoThumbId;
    protected boolean isCalibrating;
    protected boolean isSinglePage = true;
    protected boolean isPanelExpanded;
    protected boolean isSupportLensMask;

    private final SparseArray<Integer> recordStates = new SparseArray<>();
    private View[] concealableViews = new View[0];
    private boolean concealMode;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideConcealableViews();
        }
    };

    /**
     * Touch input of the video pager: while disabled the pages don't swipe; enabled, they swipe
     * only where the screen supports more windows.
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

        void apply() {
            if (videoPager != null) {
                videoPager.setPlaybackTouchEnable(!(enabled && isSupportMultiWindow()));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        extraDeviceIds = intent.getLongArrayExtra("extra_device_id");
        extraChannelIds = intent.getIntArrayExtra("extra_channel_id");
        if (extraDeviceIds == null) {
            extraDeviceIds = new long[]{-1L};
        }
        if (extraChannelIds == null) {
            extraChannelIds = new int[]{-1, -1};
        }
        listType = intent.getIntExtra("extra_list_type", 0);
        shareInfoId = intent.getIntExtra("extra_share_info_id", -1);
        isSyncPlay = intent.getBooleanExtra("extra_is_sycn_play", false);
        videoConfig = intent.getParcelableExtra("extra_video_config");
        if (videoConfig == null) {
            videoConfig = new VideoConfigureBean();
        }
        soundPool = new SoundPool.Builder().setMaxStreams(1)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build()).build();
        // The first sound loaded gets id 1, the snapshot sound the screens play.
        soundPool.load(this, R.raw.beep, 1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        if (windowController != null) {
            windowController.clearWindowControllerListener(this);
        }
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected int getCurrentWindowIndex() {
        return windowController.getSelectedWindow();
    }

    protected int getCellIndex(int windowIndex) {
        return windowIndex;
    }

    protected int getWindowIndex(int cellIndex) {
        return cellIndex;
    }

    /** The device of a window, read by its cloud id; an empty bean when the app holds none. */
    protected DeviceBean getWindowDevice(int windowIndex) {
        DeviceBean device = appContext.devGetDeviceBeanByCloudId(windowController.getDeviceID(windowIndex), listType);
        return device != null ? device : new DeviceBean();
    }

    protected DeviceBean getCurrentDevice() {
        return getWindowDevice(getCurrentWindowIndex());
    }

    // The windows.

    protected abstract int[] getOperationWindows();

    protected abstract void refreshWindowConfig();

    protected abstract void updateSupportFeature();

    protected boolean isSupportMultiWindow() {
        return true;
    }

    protected boolean isDoubleSensorPreview() {
        return false;
    }

    /** The pager shows the cell adapter's page: `windows` windows, `columns` a row, `pages` pages. */
    protected void initWindowLayout(int windows, int columns, int pages) {
        isSinglePage = pages <= 1;
        videoPager.setAdapter(cellAdapter);
        inputLock.apply();
        loadCoverBitmaps(true);
    }

    // The player status.

    /** The controller's flag marks a microphone status (as the live preview's view model reads it). */
    @Override
    public int onPlayerStatusChanged(int windowIndex, boolean hidePlayTipView, IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
        return onStatusChange(windowIndex, getCellIndex(windowIndex), windowController.isWindowOccupied(windowIndex), playerAllStatus, hidePlayTipView);
    }

    public int onStatusChange(int windowIndex, int index, boolean isOccupied, IPCAppBaseConstants.PlayerAllStatus status, boolean isMicrophone) {
        if (isMicrophone) {
            handleMicrophonePlayerStatus(windowIndex, isOccupied, status, false);
        } else {
            handleVideoPlayerStatus(windowIndex, isOccupied, status);
            if (isOccupied && status.statusChangeModule > 0) {
                handleStatusChange(windowIndex, status);
            }
        }
        return 0;
    }

    /** The data rate under the windows follows every video status. */
    protected void handleVideoPlayerStatus(int windowIndex, boolean isOccupied, IPCAppBaseConstants.PlayerAllStatus status) {
        if (flowSizeTv != null) {
            app.utils.CommonHelper.setStorageUsageText(flowSizeTv, this, windowController.getDataReceivedSpeed(), windowController.getDataReceived());
        }
    }

    protected void handleMicrophonePlayerStatus(int windowIndex, boolean isOccupied, IPCAppBaseConstants.PlayerAllStatus status, boolean isForce) {
    }

    /**
     * A finished snapshot (module bit 4) shows its picture, a preset's snapshot (extra info 3 or
     * 7) goes to the preset dialog; a recording that stops shows the recording's picture.
     */
    protected void handleStatusChange(int windowIndex, IPCAppBaseConstants.PlayerAllStatus status) {
        if ((status.statusChangeModule & 4) > 0 && status.snapshotUrl != null && !status.snapshotUrl.isEmpty()) {
            if (status.snapshotExtraInfo == 3L || status.snapshotExtraInfo == 7L) {
                onPresetSnapshotted(status.snapshotUrl);
            } else {
                showSnapshotPreview(false, status.snapshotUrl);
            }
        }
        Integer previous = recordStates.get(windowIndex);
        recordStates.put(windowIndex, status.recordStatus);
        if (previous != null && previous == 1 && status.recordStatus != 1) {
            showSnapshotPreview(true, status.recordUrl);
        }
    }

    protected void showSnapshotPreview(boolean showRecord, String path) {
    }

    protected void scheduleHideSnapshot() {
    }

    protected void onPresetSnapshotted(String path) {
    }

    protected void loadCoverBitmaps(boolean fullRefresh) {
    }

    protected void onAuthenticationFailed() {
        showToast(getString(R.string.ipc_legacy_sync_auth_failed));
    }

    @Override
    public void onConfirmNetwork2(int windowIndex, long s) {
    }

    @Override
    public int onProgramAdd2(int windowIndex, TPTextureGLRenderView mainTextureView, TPTextureGLRenderView subTextureView) {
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

    // Fish-eye display modes.

    protected int getDisplayMode(int windowIndex) {
        return windowController.getPlayerStatus(windowIndex, false, false).fishEyeMode;
    }

    /** The feature that shows a display mode; an unknown mode shows as the first. */
    protected int getDisplayModeFeature(int displayMode) {
        for (int i = 0; i < DISPLAY_MODES.length; i++) {
            if (DISPLAY_MODES[i] == displayMode) {
                return DISPLAY_MODE_FEATURES[i];
            }
        }
        return DISPLAY_MODE_FEATURES[0];
    }

    /** The window goes to the next display mode (operation 48). */
    protected void switchDisplayMode(int windowIndex) {
        int mode = getDisplayMode(windowIndex);
        int next = DISPLAY_MODES[0];
        for (int i = 0; i < DISPLAY_MODES.length; i++) {
            if (DISPLAY_MODES[i] == mode) {
                next = DISPLAY_MODES[(i + 1) % DISPLAY_MODES.length];
                break;
            }
        }
        windowController.doOperation(new int[]{windowIndex}, 48, next, -1, -1L);
    }

    protected void initFishEyeViews() {
    }

    protected void updateFishEyeFeatures(boolean fishEye) {
    }

    protected void initPortraitViews() {
    }

    protected void initFlowViews() {
        if (flowLayout != null) {
            flowLayout.setVisibility(View.VISIBLE);
        }
    }

    // Option modes and motor tabs.

    public void switchOptionMode(int mode) {
        optionMode = mode;
    }

    protected void setPanelExpanded(boolean expanded) {
        isPanelExpanded = expanded;
    }

    protected String getMotorFragmentTag(int tab) {
        switch (tab) {
            case 0:
                return PreviewCloudFragment.TAG;
            case 1:
                return PreviewPresetFragment.TAG;
            case 5:
                return PreviewMotorCruiseFragment.TAG;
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
     * Selects a motor tab: its label and icon are marked, the others not, and its fragment shows
     * in the motor panel (-1: none, the fragments are removed). `show` false only marks the tab.
     */
    protected void selectMotorTab(int tab, boolean show) {
        if (motorTabViews != null) {
            for (int i = 0; i < motorTabViews.length; i++) {
                if (motorTabViews[i] != null) {
                    motorTabViews[i].updateSelected(i == tab, this);
                }
            }
        }
        motorTab = tab;
        if (!show || isFinishing()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int t : new int[]{0, 1, 5}) {
            Fragment old = getSupportFragmentManager().findFragmentByTag(getMotorFragmentTag(t));
            if (old != null) {
                transaction.remove(old);
            }
        }
        Fragment fragment = tab == 0 ? createCloudFragment() : tab == 1 ? createPresetFragment() : tab == 5 ? createCruiseFragment() : null;
        if (fragment != null) {
            transaction.add(R.id.preview_motor_fragment_container, fragment, getMotorFragmentTag(tab));
        }
        transaction.commitAllowingStateLoss();
    }

    // The concealable bars.

    protected void showConcealableViews(boolean animate, View[] views) {
        View[] all = new View[concealableViews.length + views.length];
        System.arraycopy(concealableViews, 0, all, 0, concealableViews.length);
        System.arraycopy(views, 0, all, concealableViews.length, views.length);
        concealableViews = all;
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
        concealMode = false;
        resetHideTimer();
    }

    protected void hideConcealableView(boolean animate, View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    protected boolean isConcealableViewShown(boolean animate, View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    protected boolean isConcealMode() {
        return concealMode;
    }

    /** The concealable bars show again and hide after the delay. */
    protected void updateConcealableTabBar() {
        for (View view : concealableViews) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
        resetHideTimer();
    }

    protected void resetHideTimer() {
        mainHandler.removeCallbacks(hideRunnable);
        mainHandler.postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    private void hideConcealableViews() {
        for (View view : concealableViews) {
            hideConcealableView(true, view);
        }
        concealMode = true;
    }

    protected void dismissTip(String tag, boolean record, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    // Messages.

    protected void showTipsToast(String text, boolean longDuration) {
        showToast(text, longDuration ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT);
    }

    protected void showToastWithDuration(String text, int durationMs) {
        showToast(text, durationMs > 2000 ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT);
    }

    /** A denied permission: a tip whose confirm opens the app's settings. */
    protected void showPermissionTip(String content) {
        final TipsDialog dialog = TipsDialog.newInstance(getString(R.string.ipc_legacy_sync_permission_title), content, false, false);
        dialog.addButton(1, getString(R.string.common_cancel)).addButton(2, getString(R.string.ipc_legacy_sync_go_setting))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int action, TipsDialog d) {
                        dialog.dismiss();
                        if (action == 2) {
                            PermissionsUtilsKt.startPermissionActivity(EventHandlerFactory.this);
                        }
                    }
                });
        dialog.show(getSupportFragmentManager(), "permission_tip");
    }

    protected void printLog(String message) {
        com.jaltatia.foundation.Logger.info(getClass().getSimpleName(), message);
    }

    // The older cell hooks, fed by the live cell's callbacks.

    public void onCellSelected(VideoCellView cell, boolean isSingleClick) {
        resetHideTimer();
    }

    protected void onCellDeselected(VideoCellView cell) {
    }

    public boolean isSecondaryCell(VideoCellView cell) {
        return cell.getCellIndex() != 0;
    }

    public int getDefaultCellIndex(VideoCellView cell) {
        return 0;
    }

    public void onPlayButtonClicked(VideoCellView cell) {
    }

    public void onLocatorUpdate(VideoCellView cell, float screenX, float screenY, float realX, float realY) {
    }

    public void onLocatorDragging(VideoCellView cell, DragableLocator view, float absolutePercentX, float absolutePercentY) {
    }

    public void onFloatingState(VideoCellView cell, DragableLocator view, float absolutePercentX, float absolutePercentY) {
    }

    @Override
    public void onClick(VideoCellView view, MotionEvent tv) {
        onCellSelected(view, true);
    }

    @Override
    public void onDoubleClick(VideoCellView view, int x, int y) {
        onCellSelected(view, false);
    }

    @Override
    public void onFocusChange(VideoCellView cell, boolean hasFocus) {
        if (!hasFocus) {
            onCellDeselected(cell);
        }
    }

    @Override
    public void onClickPlay(VideoCellView view) {
        onPlayButtonClicked(view);
    }

    @Override
    public void onShowLocator(VideoCellView view, float videoLeft, float videoTop, float videoWidth, float videoHeight) {
        onLocatorUpdate(view, videoLeft, videoTop, videoWidth, videoHeight);
    }

    @Override
    public void onLocatorTouchDown(VideoCellView view, DragableLocator locator, float x, float y) {
        onLocatorDragging(view, locator, x, y);
    }

    @Override
    public void onLocatorTouchUp(VideoCellView view, DragableLocator locator, float x, float y) {
        onFloatingState(view, locator, x, y);
    }

    @Override
    public Bitmap onAttachCoverBitmap(VideoCellView view) {
        synchronized (coverBitmaps) {
            return coverBitmaps.get(view.getCellIndex());
        }
    }

    @Override
    public void onRetryClicked(VideoCellView view) {
        windowController.play(new int[]{getWindowIndex(view.getCellIndex())});
    }

    @Override
    public void onPlayByCellular(VideoCellView view) {
        windowController.allowCellular();
        windowController.play(new int[]{getWindowIndex(view.getCellIndex())});
    }

    @Override
    public void onDoubleTouch(VideoCellView view, int px1, int py1, int px2, int py2, int state) {
    }

    @Override
    public void onSingleTouch(VideoCellView view, int x, int y, int state) {
    }

    @Override
    public void onLongClick(VideoCellView view) {
    }

    @Override
    public void onLongClickUp(VideoCellView view) {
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

    @Override
    public void gotoOfflineHelp() {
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
}
