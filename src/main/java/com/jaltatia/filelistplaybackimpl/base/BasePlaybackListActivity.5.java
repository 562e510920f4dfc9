package com.jaltatia.filelistplaybackimpl.base;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.playback.callback.PlaybackDataCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jaltatia.datepicker.TPDatePickerDialog;
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext;
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.devicelistmanagerexport.service.DeviceListService;
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo;
import com.jaltatia.filelistplaybackimpl.common.CloudSyncVideoFragment;
import com.jaltatia.filelistplaybackimpl.filelist.CloudStorageListMaskingLayout;
import com.jaltatia.log.TPLog;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.media.jni.TPDisplayInfoFishEye;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.tplibcomm.bean.PlaybackScaleBean;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.player.IPCPlayerManager;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tplibcomm.ui.fish.FishFragment;
import com.jaltatia.tplibcomm.ui.fish.VideoFishEyeLayout;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.tpplayexport.bean.FeatureSpec;
import com.jaltatia.uifoundation.dialog.ProgressDialog;
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment;
import com.jaltatia.uifoundation.layout.BlurBackgroundMaskingLayout;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.view.sectionaxisbar.SectionAxisAmplifyBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import app.databinding.VideoPlaybackBinding;

import device2.DeviceCapabilities;

import pridetor.CloudStoragePlaybackViewModel;
import pridetor.DownloadTaskHolder;

import app.playback.PlaybackSpeedAdapter;

import app.res.CloudThumbDownloadViewModel;
import res.IdRes;
import res.LayoutRes;
import app.res.StringRes;

import tab.TabHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import kotlin.Triple;

public abstract class BasePlaybackListActivity<T extends CloudStoragePlaybackViewModel> extends BaseVMActivity<T, VideoPlaybackBinding> implements View.OnTouchListener, TPDatePickerDialog.OnDateSetListener, VideoFishEyeLayout.OnFishEyeActionListener, FishFragment.ModeListener, PlaybackSpeedAdapter.OnSpeedClickListener, TPDatePickerDialog.OnMonthRecycleViewScrollListener, SeekBar.OnSeekBarChangeListener, VideoCellView.CellCallback, DownloadTaskHolder, PlaybackDataCallback, ProgressDialog.OnCancelClickListener, CloudStorageListMaskingLayout.ServiceListener, BlurBackgroundMaskingLayout.MaskingViewListener {
    public static final String TAG;
    public boolean scrollToLatestPending;
    public TabHolder[] tabHolders;
    public ImageView speedIcon;
    public int channelId;
    public String cloudDeviceId;
    public long latestTime;
    public ViewGroup fishEyeLayout;
    public ViewGroup dualStitchingLayout;
    public TextView playTimeText;
    public TextView totalTimeText;
    public TPScreenUtils.OrientationListener orientationListener;
    public int listType;
    public PlaybackSpeedAdapter speedAdapter;
    public TextView progressTimeText;
    public TextView infoText;
    public SectionAxisAmplifyBar sectionAxisBar;
    public TextView statusText;
    public ConstraintLayout videoContainerLayout;
    public ConstraintLayout fullTitleLayout;
    public View containerView;
    public ConstraintLayout simpleTitleLayout;
    public TPTextureGLRenderView mainRenderView;
    public TPTextureGLRenderView subRenderView;
    public TitleBar titleBar;
    public ProgressDialog progressDialog;
    public boolean hasStarted = false;
    public boolean forwardTouchToAxisBar;
    public boolean showProgressTime;
    public List<View> menuViews;
    public int windowMode;
    public boolean playRequested;
    public Handler handler;
    public Runnable hideRunnable;
    public Runnable delayedTaskRunnable;

    /**
     * Visibility values are 0 (VISIBLE) and 8 (GONE). Sync play or a spyhole doorbell selects the
     * doorbell ratio ahead of fisheye and 4:3. The speed icon is refreshed for the current
     * orientation.
     */
    public void updateDeviceModeViews() {
        DeviceCapabilities deviceInfo = ((CloudStoragePlaybackViewModel) getViewModel()).getDeviceInfo();
        boolean isSupportFishEye = deviceInfo.isSupportFishEye();
        // Starts as GONE and becomes VISIBLE only for dual stitching devices.
        int i = 8;
        TPViewUtils.setVisibility(isSupportFishEye ? 0 : 8, this.fishEyeLayout);
        if (!((CloudStoragePlaybackViewModel) getViewModel()).isSyncPlayEnabled() && !deviceInfo.isSpyholeDoorbell()) {
            if (isSupportFishEye) {
                initFishEyeRatio();
            } else if (deviceInfo.isOnlySupport4To3Ratio()) {
                initFourToThreeRatio();
            }
        } else {
            initDoorbellRatio();
        }
        // This runs after the ratio setup so that window modes 3 and 4 adjust the ratio just
        // chosen.
        int mode = this.windowMode;
        if (mode == 3 || mode == 4) {
            adjustRatioForWindowMode();
        }
        if (deviceInfo.isDualStitchingDevice()) {
            i = 0;
        }
        TPViewUtils.setVisibility(i, this.dualStitchingLayout);
        PlaybackSpeedAdapter playbackSpeedAdapter = this.speedAdapter;
        if (playbackSpeedAdapter != null) {
            TPViewUtils.setImageSource(this.speedIcon, playbackSpeedAdapter.getIconResource(true, TPScreenUtils.isLandscape(this)));
        }
    }

    /**
     * Dismissing while allowing state loss lets this run even after the activity state has been
     * saved.
     */
    public final void dismissLandscapeDialog() {
        if (getLandscapeDialog() != null) {
            getLandscapeDialog().dismissAllowingStateLoss();
        }
    }

    public boolean isDepositFromOthers() {
        return ((CloudStoragePlaybackViewModel) getViewModel()).getDeviceInfo().isDepositFromOthers();
    }

    /**
     * Removing before posting keeps at most one pending hide, so every call restarts the 2-second
     * timer. This does nothing until the handler exists.
     */
    public void scheduleAutoHide() {
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(hideRunnable);
        this.handler.postDelayed(hideRunnable, 2000L);
    }

    /**
     * State 1 means syncing and every other value means not syncing. Nothing happens if no
     * fragment is attached under the sync tag.
     */
    public final void updateCloudSyncFragment(int state, long time) {
        String tag = CloudSyncVideoFragment.Companion.getTAG();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof CloudSyncVideoFragment) {
            boolean isSyncing = state == 1;
            ((CloudSyncVideoFragment) fragment).updateSyncStatus(isSyncing, time);
        }
    }

    @Override
    public void onDeviceStatusChanged(String deviceId) {
        super.onDeviceStatusChanged(deviceId);
        // Only status changes for the device on this screen, with list type 0, refresh the view.
        if (TextUtils.equals(deviceId, ((CloudStoragePlaybackViewModel) getViewModel()).getDeviceInfo().getCloudDeviceID()) && listType == 0) {
            refreshDeviceStatus();
        }
    }

    /**
     * In landscape the list lives inside the landscape dialog, and in portrait it is the file list
     * fragment.
     */
    public void refreshFileList() {
        if (isLandscape()) {
            if (getLandscapeDialog() != null) {
                getLandscapeDialog().refreshList();
            }
        } else if (getFileListFragment() != null) {
            getFileListFragment().refreshList();
        }
    }

    /**
     * Returns true when no device of list type 0 has this cloud device ID, including when that
     * list is empty.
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

    public void scrollToCurrentEvent() {
        CloudStorageEvent event = (CloudStorageEvent) ((CloudStoragePlaybackViewModel) getViewModel()).getCurrentStorageEvent().f();
        if (event != null) {
            if (isLandscape()) {
                if (getLandscapeDialog() != null && getLandscapeDialog().getFileListFragment() != null) {
                    getLandscapeDialog().getFileListFragment().scrollToPosition(getLandscapeDialog().getFileListFragment().getEventPosition(event));
                }
            } else if (getFileListFragment() != null) {
                getFileListFragment().scrollToPosition(getFileListFragment().getEventPosition(event));
            }
        }
    }

    /**
     * Play time is clamped to the end time, so elapsed never shows more than total. With start
     * 1,000,000, end 1,090,000 and play 1,095,000 (all ms), both texts show 90 seconds.
     */
    public void updatePlayTime(long playTime) {
        long startTime = ((CloudStoragePlaybackViewModel) getViewModel()).getStartTime();
        long endTime = ((CloudStoragePlaybackViewModel) getViewModel()).getEndTime();
        TPLog.d(TAG, "playtime: " + playTime + ", endTime: " + endTime);
        String durationString = TPTimeUtils.getDurationString((int) (Math.min(playTime, endTime) - startTime) / 1000);
        String totalDurationString = TPTimeUtils.getDurationString((int) (endTime - startTime) / 1000);
        TPViewUtils.setText(playTimeText, durationString);
        TPViewUtils.setText(totalTimeText, totalDurationString);
        if (showProgressTime) {
            TPViewUtils.setText(progressTimeText, String.format(getString(StringRes.playback_time_format), durationString, totalDurationString));
            TPViewUtils.setVisibility(0, progressTimeText);
        } else {
            TPViewUtils.setVisibility(8, progressTimeText);
        }
    }

    @Override
    public void buySdcard() {
    }

    @Override
    public int getLayoutResId() {
        return LayoutRes.activity_playback_list;
    }

    /**
     * The field is cleared so a second call does nothing and a new dialog can be created later.
     */
    public final void dismissProgressDialog() {
        SafeStateDialogFragment dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Panorama means a dual stitching device whose main view is in display mode 10. The result is
     * false until the main render view exists.
     */
    public boolean isDualStitchingPanorama() {
        TPTextureGLRenderView renderView = this.mainRenderView;
        boolean result = false;
        if (renderView == null) {
            return false;
        }
        return ((CloudStoragePlaybackViewModel) getViewModel()).getDeviceInfo().isDualStitchingDevice() && this.mainRenderView.getDisplayMode() == 10 ? true : result;
    }

    /**
     * Takes an offset in milliseconds from the start of the selected day, in the range 0 to
     * 86,400,000. Offset 0, or a time before the loaded range, jumps to the first group. The day
     * end, or a time past the range, jumps to the list end. Any other offset scrolls to the event
     * found in its hour. Does nothing while no record groups are loaded.
     */
    public final void scrollToTimeOffset(long offset) {
        if (((CloudStoragePlaybackViewModel) getViewModel()).getRecordGroupList().isEmpty()) {
            return;
        }
        long time = TPTimeUtils.ignoreTimeInADay(((CloudStoragePlaybackViewModel) getViewModel()).getSelectedDate()).getTimeInMillis() + offset;
        // 86400000 ms is the end of the day
        if (offset != 0L && !((CloudStoragePlaybackViewModel) getViewModel()).isOutOfStartRange(time)) {
            if (offset != 86400000L && !((CloudStoragePlaybackViewModel) getViewModel()).isOutOfEndRange(time)) {
                SectionAxisAmplifyBar axisBar = sectionAxisBar;
                // The hour key prefers the first two characters of the axis bar's selected time,
                // which must start with "HH". Without a selection it comes from the offset:
                // 5,400,000 ms / 3,600,000 gives 1, formatted as "01".
                String hour = axisBar != null && !axisBar.getSelectedTime().isEmpty() ? sectionAxisBar.getSelectedTime().substring(0, 2)
                        : String.format(Locale.getDefault(), "%02d", Long.valueOf(offset / 3600000L));
                CloudStorageEvent event = ((CloudStoragePlaybackViewModel) getViewModel()).findEventInHour(hour, time);
                if (event != null && getFileListFragment() != null) {
                    getFileListFragment().scrollToPosition(getFileListFragment().getEventPosition(event));
                }
                return;
            }
            getFileListFragment().scrollToEnd();
            return;
        }
        getFileListFragment().scrollToGroup(0);
    }

    public void onDataReset() {
    }

    /**
     * Visible only in portrait, with the event list enabled and its layout VISIBLE (0).
     */
    public boolean isEventListShown() {
        return !isLandscape() && ((CloudStoragePlaybackViewModel) getViewModel()).isEventListEnabled() && findViewById(IdRes.event_list_layout).getVisibility() == 0;
    }

    public void scrollToFirstEvent() {
        if (isLandscape()) {
            if (getLandscapeDialog() != null && getLandscapeDialog().getFileListFragment() != null) {
                getLandscapeDialog().getFileListFragment().scrollToPosition(0);
            }
        } else if (getFileListFragment() != null) {
            getFileListFragment().scrollToPosition(0);
        }
    }

    public void hideTitleBarRightImage() {
        titleBar.updateRightImage(-1, null);
    }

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
            if (event.getRawX() < left || event.getRawX() > right || event.getY() < top || event.getRawY() > bottom) {
                sectionAxisBar.checkCloseSectionBar();
                return true;
            }
            // Forwarding only happens while the axis bar asked for it. The event is shifted into
            // bar-local coordinates before the bar sees it. Forwarding stops at ACTION_UP (1), so
            // the next gesture is not forwarded unless requested again.
            if (forwardTouchToAxisBar) {
                event.offsetLocation(-left, -top);
                sectionAxisBar.dispatchTouchEvent(event);
                if (event.getAction() == 1) {
                    forwardTouchToAxisBar = false;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onDeviceInfoChanged(String deviceId) {
        super.onDeviceInfoChanged(deviceId);
        DeviceCapabilities deviceInfo = ((CloudStoragePlaybackViewModel) getViewModel()).getDeviceInfo();
        // The same device and list-type filter as status changes applies. Mode views are rebuilt
        // before the deposit permission is checked again.
        if (TextUtils.equals(deviceId, deviceInfo.getCloudDeviceID()) && listType == 0) {
            updateDeviceModeViews();
            checkDepositPermission(deviceInfo);
        }
    }

    /**
     * If the selected event is no longer in the refreshed list (position -1), the list scrolls to
     * the end instead of reselecting it.
     */
    public void onRecordListRefreshed() {
        resetListState();
        if (((CloudStoragePlaybackViewModel) getViewModel()).hasSelectedEvent() && getFileListFragment() != null) {
            CloudStorageEvent event = (CloudStorageEvent) ((CloudStoragePlaybackViewModel) getViewModel()).getCurrentStorageEvent().f();
            if (event != null) {
                if (getFileListFragment().getEventPosition(event) == -1) {
                    getFileListFragment().scrollToEnd();
                } else {
                    updateCloudEvent(event, true);
                }
            }
        }
    }

    public boolean isOthersDevice() {
        return ((CloudStoragePlaybackViewModel) getViewModel()).getDeviceInfo().isOthers();
    }

    /**
     * Tab indexes into tabHolders (three entries), and -1 means no tab. A tab is valid only when
     * it is non-negative and maps to a non-empty fragment tag. The previous holder is deactivated
     * before the new one is activated.
     */
    public void setActiveTab(int tab) {
        String tag = getFragmentTag(tab);
        int currentType = ((CloudStoragePlaybackViewModel) getViewModel()).getWindowType();
        if (tab >= 0 && !TextUtils.isEmpty(tag)) {
            if (currentType != -1) {
                tabHolders[currentType].setActive(false, this);
            }
            tabHolders[tab].setActive(true, this);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            Fragment fragment = supportFragmentManager.findFragmentByTag(tag);
            String currentTag = getFragmentTag(currentType);
            Fragment tabFragment = createTabFragment(tab);
            if (tabFragment != null) {
                // Add is used only for the very first tab, when neither this tag's fragment nor a
                // current tag exists. Every later switch replaces the container content.
                if (fragment == null && currentTag == null) {
                    transaction.c(IdRes.fragment_container, tabFragment, tag);
                } else {
                    transaction.s(IdRes.fragment_container, tabFragment, tag);
                }
            }
            transaction.j();
            ((CloudStoragePlaybackViewModel) getViewModel()).setWindowType(tab);
            return;
        }
        // On an invalid tab the old holder is still deactivated and onInvalidTab runs. The invalid
        // value is then stored as the window type.
        TPLog.e(TAG, "Invalid set active tab " + tab + " , current mode is " + currentType);
        if (currentType >= 0) {
            tabHolders[currentType].setActive(false, this);
        }
        onInvalidTab();
        ((CloudStoragePlaybackViewModel) getViewModel()).setWindowType(tab);
    }

    /**
     * With an existing service it is enabled. Without one, the purchase flow opens for this device
     * and channel. The matching entrance name is tracked either way.
     */
    @Override
    public void onCloudServiceButtonClick() {
        String string;
        if (hasCloudService()) {
            string = getString(StringRes.cloud_service_enable_event);
            ((CloudStoragePlaybackViewModel) getViewModel()).enableCloudService();
        } else {
            string = getString(StringRes.cloud_service_buy_event);
            ((CloudStoragePlaybackViewModel) getViewModel()).getServiceRouter().gotoCloudServicePurchase(this, cloudDeviceId, channelId, 0, true);
        }
        DataRecordUtils.instance.trackEntranceClick(string, this, new HashMap<>());
    }

    /**
     * An empty list removes the bottom padding and clears the current event. Otherwise the list
     * gets 44 dp padding in landscape and 88 dp in portrait.
     */
    public void onRecordGroupsLoaded() {
        ArrayList<CloudStorageRecordGroupInfo> list = ((CloudStoragePlaybackViewModel) getViewModel()).getRecordGroupList();
        updateDateView(((CloudStoragePlaybackViewModel) getViewModel()).getSelectedDate());
        setListVisible(!list.isEmpty());
        if (list.isEmpty()) {
            if (isLandscape()) {
                if (getLandscapeDialog() != null && getLandscapeDialog().getFileListFragment() != null) {
                    getLandscapeDialog().getFileListFragment().setListBottomPadding(0);
                }
            } else if (getFileListFragment() != null) {
                getFileListFragment().setListBottomPadding(0);
            }
            updateCloudEvent(null, false);
        } else {
            if (isLandscape() && getLandscapeDialog() != null && getLandscapeDialog().getFileListFragment() != null) {
                getLandscapeDialog().getFileListFragment().setListBottomPadding(TPScreenUtils.dp2px(44, this));
            }
            if (!isLandscape() && getFileListFragment() != null) {
                getFileListFragment().setListBottomPadding(TPScreenUtils.dp2px(88, this));
                // The pending scroll to the latest event is consumed once. It is skipped if the
                // user already picked an event, and the flag is cleared so later loads leave the
                // list where it is.
                if (scrollToLatestPending && !((CloudStoragePlaybackViewModel) getViewModel()).isEventManuallySelected()) {
                    getFileListFragment().scrollToEnd();
                    scrollToLatestPending = false;
                }
            }
            updateCloudEvent((CloudStorageEvent) ((CloudStoragePlaybackViewModel) getViewModel()).getCurrentStorageEvent().f(), true);
        }
    }

    public boolean isTwoWindowsDevice() {
        return false;
    }

    /**
     * Handled only in portrait. With a progress value the list jumps to that fraction of the day,
     * so 0.5 gives 43,200,000 ms, which is 12:00. A null progress while visible hands following
     * touches to the axis bar.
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
     * The play request flag is cleared before stopping, and the play state is reset after.
     */
    public void stopPlaybackAndReset() {
        playRequested = false;
        ((CloudStoragePlaybackViewModel) getViewModel()).stopPlay();
        ((CloudStoragePlaybackViewModel) getViewModel()).resetPlayState();
    }

    /**
     * The first menu view's visibility stands for the whole menu, and an empty list counts as
     * hidden.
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
     * The device channel count serves as the default value.
     */
    @Override
    public Integer getDefaultValue() {
        return ((CloudStoragePlaybackViewModel) getViewModel()).getDeviceInfo().getChannelCount();
    }

    public void onPlayerStatusChanged(IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
    }

    public boolean isSytaToOnly() {
        return false;
    }

    /**
     * The stored mode is looked up per device, channel and play type, then corrected by install
     * mode. The view model and the render view receive the same value. The main window uses
     * channelId and the sub window uses the sub channel.
     */
    public final void updateFishEyeDisplay(boolean isMainWindow) {
        DeviceCapabilities deviceInfo = ((CloudStoragePlaybackViewModel) getViewModel()).getDeviceInfo();
        if (!deviceInfo.isSupportFishEye()) {
            return;
        }
        int channel = isMainWindow ? channelId : ((CloudStoragePlaybackViewModel) getViewModel()).getSubChannelId();
        int storedMode = TPDeviceInfoStorageContext.INSTANCE.getFishEyeDisplayMode(this, deviceInfo.getDeviceID(), channel, ((CloudStoragePlaybackViewModel) getViewModel()).getPlayConfig().getPlayType());
        int installMode = ((CloudStoragePlaybackViewModel) getViewModel()).getInstallMode();
        int fixDisplayModeByInstallMode = IPCPlayerManager.INSTANCE.fixDisplayModeByInstallMode(storedMode, installMode);
        ((CloudStoragePlaybackViewModel) getViewModel()).setDisplayMode(fixDisplayModeByInstallMode);
        TPTextureGLRenderView renderView;
        if (isMainWindow) {
            renderView = this.mainRenderView;
        } else {
            renderView = subRenderView;
        }
        if (renderView != null) {
            renderView.setDisplayMode(fixDisplayModeByInstallMode);
        }
        if (renderView != null) {
            renderView.setDisplayInfo(new TPDisplayInfoFishEye(deviceInfo.isFishEyeCircle(), deviceInfo.isFishEyeCenterCalibration(),
                    deviceInfo.getFishEyeInvalidPixelRatio(), deviceInfo.getFishEyeCirlceCenterX(), deviceInfo.getFishEyeCircleCenterY(),
                    deviceInfo.getFishEyeRadius()));
        }
    }

    public void requestListRefresh() {
        ((CloudStoragePlaybackViewModel) getViewModel()).setRefreshNeeded(true);
    }

    /**
     * A setting of 0 means a bar is present, and any other stored value means none. When the
     * setting is missing (-1), the device check decides.
     */
    public boolean hasNavigationBar() {
        int navigationBarState = Settings.System.getInt(getContentResolver(), "navigationbar_is_min", -1);
        return navigationBarState == 0 || navigationBarState == -1 && TPScreenUtils.checkDeviceHasNavigationBar(this);
    }

    /**
     * Capabilities are read per channel. Rotation is applied only when that channel supports it.
     */
    public final void updateRotateType(boolean isMainWindow) {
        DeviceInfoServiceForCloudStorage storage = (DeviceInfoServiceForCloudStorage) ARouter.getInstance()
                .build("/DevInfoManager/DevInfoForCloudStorage").navigation();
        int channel = isMainWindow ? channelId : ((CloudStoragePlaybackViewModel) getViewModel()).getSubChannelId();
        DeviceCapabilities deviceInfo = storage.getDeviceCapabilities(cloudDeviceId, channel, ((CloudStoragePlaybackViewModel) getViewModel()).getDeviceListType());
        if (deviceInfo.isRotateSupported()) {
            TPTextureGLRenderView renderView;
            if (isMainWindow) {
                renderView = this.mainRenderView;
            } else {
                renderView = subRenderView;
            }
            if (renderView != null) {
                renderView.setRotateType(deviceInfo.getRotateType());
            }
        }
    }

    @Override
    public boolean isAllowDateSet(int i, int i2, int i3) {
        return true;
    }

    /**
     * All ten specs pass false first. The sixth gets true only for state 0, and the ninth follows
     * whether speed is adjustable.
     */
    public void refreshFeatureSpecs(int state) {
        updateFeatureSpecs(new FeatureSpec(false), new FeatureSpec(false), new FeatureSpec(false), new FeatureSpec(false),
                new FeatureSpec(false), new FeatureSpec(false, state == 0.0F), new FeatureSpec(false),
                new FeatureSpec(false), new FeatureSpec(false, ((CloudStoragePlaybackViewModel) getViewModel()).isSpeedAdjustable()), new FeatureSpec(false));
    }

    /**
     * Portrait only. The full title is pulled up by -44 dp, the same 44 dp that animateTitleBar
     * slides.
     */
    public void switchTitleLayout(boolean showFullTitle) {
        if (!isLandscape()) {
            titleBar.findViewById(IdRes.title_bar_tab_layout).setVisibility(8);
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
     * Slides the video container's top margin between 0 and -44 dp over 300 ms. Title bar shown
     * state is set at once, not when the animation ends.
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
     * The axis bar is initialised first so it can take the list. If it is still null, the list is
     * dropped.
     */
    public void updateAxisBarIndexList(ArrayList<Triple<Float, Float, Integer>> list) {
        initSectionAxisBar();
        SectionAxisAmplifyBar axisBar = sectionAxisBar;
        if (axisBar != null) {
            axisBar.updateIndexList(list);
        }
    }

    /**
     * Order matters here. Device info must be set from the intent before the player is created and
     * before playback type and privacy support are read. When restored from saved state, the
     * method returns before the orientation listener, views and observers are set up.
     */
    @Override
    public void initData(Bundle bundle) {
        // Window type -1 marks no active tab, so the first setActiveTab call has no holder to
        // deactivate.
        this.tabHolders = new TabHolder[3];
        ((CloudStoragePlaybackViewModel) getViewModel()).setWindowType(-1);
        this.cloudDeviceId = getIntent().getStringExtra("extra_cloud_device_id");
        this.channelId = getIntent().getIntExtra("extra_channel_id", 0);
        int intExtra = getIntent().getIntExtra("extra_list_type", 0);
        this.listType = intExtra;
        ((CloudStoragePlaybackViewModel) getViewModel()).setHighlightType(getIntent().getIntExtra("extra_highlight_type", 0));
        ((CloudStoragePlaybackViewModel) getViewModel()).setDeviceInfo(this.cloudDeviceId, this.channelId, intExtra);
        ((CloudStoragePlaybackViewModel) getViewModel()).createPlayer(this);
        cacheLayoutOffsets();
        if (getListViewModel() instanceof CloudThumbDownloadViewModel) {
            ((CloudThumbDownloadViewModel) getListViewModel()).initLoader(((CloudStoragePlaybackViewModel) getViewModel()).isPrivacyCoverSupported());
        }
        boolean booleanExtra = getIntent().getBooleanExtra("extra_is_auto_play", false);
        ((CloudStoragePlaybackViewModel) getViewModel()).setCacheLoaded(booleanExtra);
        // Scrolling to the latest event is deferred until record groups load. It is wanted only
        // without auto play and only for playback types 0 and 5.
        this.scrollToLatestPending = !booleanExtra && (((CloudStoragePlaybackViewModel) getViewModel()).getPlaybackType() == 0 || ((CloudStoragePlaybackViewModel) getViewModel()).getPlaybackType() == 5);
        // A missing current or latest time falls back to the current time taken from the
        // GMT-by-timezone calendar.
        long longExtra = getIntent().getLongExtra("extra_current_time", TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis());
        ((CloudStoragePlaybackViewModel) getViewModel()).seekToDate(longExtra);
        this.latestTime = getIntent().getLongExtra("extra_latest_time", TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis());
        onBeforeSetupStub();
        // Speed steps run from 1/4x to 32x in eight entries, while playback itself restarts at 1x.
        ArrayList<PlaybackScaleBean> arrayList = new ArrayList<>();
        arrayList.add(new PlaybackScaleBean(1, 4));
        arrayList.add(new PlaybackScaleBean(1, 2));
        arrayList.add(new PlaybackScaleBean(1, 1));
        arrayList.add(new PlaybackScaleBean(2, 1));
        arrayList.add(new PlaybackScaleBean(4, 1));
        arrayList.add(new PlaybackScaleBean(8, 1));
        arrayList.add(new PlaybackScaleBean(16, 1));
        arrayList.add(new PlaybackScaleBean(32, 1));
        ((CloudStoragePlaybackViewModel) getViewModel()).restartPlayback(new PlaybackScaleBean(1, 1));
        setPlaybackScaleList(arrayList);
        if (bundle != null) {
            return;
        }
        this.orientationListener = new TPScreenUtils.OrientationListener(this);
        initPlaybackViews();
        initObservers();
    }
}
