package com.jaltatia.tpplayimplement.ui;

import android.graphics.Bitmap;
import android.view.DragEvent;
import android.view.MotionEvent;

import androidx.viewbinding.ViewBinding;

import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.uifoundation.view.DragableLocator;
import com.jaltatia.tpplayexport.bean.PresetBean;

import app.base.viewmodel.BaseViewModel2;

/**
 * The base of the live video screens (preview, multi-sensor sync preview, playback) as the preview
 * pages see their host. A page that opens a
 * sub-page of the screen (cruise setting, preset selection, panorama cruise) marks it first, so the
 * screen knows its players are left for a sub-page, not for good; the function panel and the
 * fish-eye cruise and preset are the screen's own, so each screen fills those in.
 */
public abstract class BaseVideoActivity<VM extends BaseViewModel2, VB extends ViewBinding> extends BaseVMActivity<VM, VB>
        implements VideoCellView.CellCallback {

    /** Set by a page before it opens a sub-page of the screen; the screen clears it on return. */
    public boolean startingSubPage;

    public void setStartingSubPage(boolean startingSubPage) {
        this.startingSubPage = startingSubPage;
    }

    /**
     * Shows the screen's function panel at the given tab (0: the motor/cruise tab, 1: the preset tab).
     */
    public abstract void showFunctionPanel(int tab, boolean show);

    /** The fish-eye cruise type of the selected window (the cruise page's targetType). */
    public abstract void setFisheyeCruiseType(int cruiseType);

    /** Starts or stops the fish-eye cruise of the selected window. */
    public abstract void setFisheyeCruiseEnabled(boolean enabled);

    /** Turns the selected fish-eye window's view to the preset's position. */
    public abstract void gotoFisheyePreset(PresetBean preset);

    /** The screen came to the front: it checks whether it may play. */
    public void onForegroundCheck() {
    }

    @Override
    public void onResume() {
        super.onResume();
        onForegroundCheck();
    }

    /** A window's player status changed (channelStatusChanged: its channel state moved): its cell shows it. */
    public void onPlayerStatusChanged(int windowIndex, boolean channelStatusChanged, IPCAppBaseConstants.PlayerAllStatus status) {
        VideoCellView cell = getCellViewAt(windowIndex);
        if (cell != null) {
            cell.updateStatusView(false, true, status);
        }
    }

    /** The video cell at a position, or null. */
    public abstract VideoCellView getCellViewAt(int position);

    /** The selected device's views follow its capabilities. */
    public abstract void updateDeviceViews();

    /** Turns the screen between portrait and landscape. */
    public abstract void toggleOrientation();

    @Override
    public void onFocusChange(VideoCellView cell, boolean hasFocus) {
    }

    @Override
    public void onClick(VideoCellView view, MotionEvent event) {
    }

    @Override
    public void onDoubleClick(VideoCellView view, int x, int y) {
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
        return false;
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
    public int onGetVideoVerticalOffset(VideoCellView view) {
        return 0;
    }

    @Override
    public void onDown(VideoCellView view) {
    }

    @Override
    public Bitmap onAttachCoverBitmap(VideoCellView view) {
        return null;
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
    public void onShowLocator(VideoCellView view, float videoLeft, float videoTop, float videoWidth, float videoHeight) {
    }

    @Override
    public void onLocatorTouchDown(VideoCellView view, DragableLocator locator, float x, float y) {
    }

    @Override
    public void onLocatorTouchUp(VideoCellView view, DragableLocator locator, float x, float y) {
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
