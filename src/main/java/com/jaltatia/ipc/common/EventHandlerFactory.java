package com.jaltatia.ipc.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.tpplayimplement.ui.preview.BasePreviewActivity;
import com.jaltatia.uifoundation.view.DragableLocator;


/**
 * The base of the older two-sensor
 * preview (ui.preview.PreviewDoubleSensorSyncActivity), on the older preview window that
 * AppEventRegistry holds (the windows of the intent, the controller, the modes, motor tabs and
 * pages, the listeners' defaults); it reads extra_is_sycn_play besides. It hands the live
 * VideoCellView's callbacks and the player status to the two-sensor screen's older hooks (the
 * video and microphone hooks and, for the module bits, the snapshot, record and preset-snapshot
 * hooks), and holds the two cells' adapter; its bars that hide are the base's.
 */
public abstract class EventHandlerFactory extends AppEventRegistry {

    protected boolean isSyncPlay;
    /** The two cells (a fixed pair, not the base's paged windows). */
    protected BasePreviewActivity.VideoCellPagerAdapter cellAdapter;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected int authRequestId = -1;
    protected boolean isCalibrating;
    protected boolean isPanelExpanded;
    protected boolean isSupportLensMask;

    private final SparseArray<Integer> recordStates = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isSyncPlay = getIntent().getBooleanExtra("extra_is_sycn_play", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected int getCurrentWindowIndex() {
        return getSelectedWindow();
    }

    protected int getCellIndex(int windowIndex) {
        return windowIndexToPosition(windowIndex);
    }

    protected int getWindowIndex(int cellIndex) {
        return positionToWindowIndex(cellIndex);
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

    @Override
    protected void updateSupportedFeatures() {
        updateSupportFeature();
    }

    protected boolean isDoubleSensorPreview() {
        return false;
    }

    /** The pager shows the cell adapter's page: `windows` windows, `columns` a row, `pages` pages. */
    protected void initWindowLayout(int windows, int columns, int pages) {
        singlePage = pages <= 1;
        videoPager.setAdapter(cellAdapter);
        clickGuard.apply();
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
        onWindowPlayerStatusChanged(windowIndex, isOccupied, status);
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

    protected void loadCoverBitmaps(boolean fullRefresh) {
    }

    protected void onAuthenticationFailed() {
        showToast(getString(R.string.ipc_legacy_sync_auth_failed));
    }


    // Fish-eye display modes.

    protected int getDisplayMode(int windowIndex) {
        return getFishEyeMode(windowIndex);
    }

    protected int getDisplayModeFeature(int displayMode) {
        return fishEyeModeToItem(displayMode);
    }

    protected void initFishEyeViews() {
    }

    protected void updateFishEyeFeatures(boolean fishEye) {
    }

    protected void initPortraitViews() {
        initPortraitLayout();
    }

    protected void initFlowViews() {
        initCommonViews();
    }

    // Option modes and motor tabs.

    protected void setPanelExpanded(boolean expanded) {
        isPanelExpanded = expanded;
    }

    protected String getMotorFragmentTag(int tab) {
        return getMotorTabTag(tab);
    }

    protected void selectMotorTab(int tab, boolean show) {
        switchMotorTab(tab, show);
    }

    // The concealable bars: the base's, which hide after its delay.

    protected void showConcealableViews(boolean animate, View[] views) {
        View[] all = new View[concealableViews.length + views.length];
        System.arraycopy(concealableViews, 0, all, 0, concealableViews.length);
        System.arraycopy(views, 0, all, concealableViews.length, views.length);
        setConcealableViews(animate, all);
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
        return !isTitleBarVisible();
    }

    protected void updateConcealableTabBar() {
        showTitleBar();
    }

    protected void resetHideTimer() {
        showTitleBar();
    }

    protected void dismissTip(String tag, boolean record, View... views) {
        dismissGuide(tag, record, views);
    }

    // Messages.

    protected void showTipsToast(String text, boolean longDuration) {
        showTip(text, longDuration);
    }

    protected void showToastWithDuration(String text, int durationMs) {
        showTimedToast(text, durationMs);
    }

    protected void showPermissionTip(String content) {
        showPermissionSettingDialog(content);
    }

    protected void printLog(String message) {
        logMessage(message);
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
}
