package com.jaltatia.tpplayimplement.ui.preview;

import com.melsaro.ipc.R;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.common.HomeTab;
import app.nortatro.PreviewBaseViewModel;
import me.DeviceInfo2;
import tab.TabHolder;

import com.jaltatia.phone.permission.PermissionListener;
import com.jaltatia.tplibcomm.bean.VideoConfigureBean;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tplibcomm.ui.fish.VideoFishEyeLayout;
import com.jaltatia.uifoundation.view.DragableLocator;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.viewpager.VideoPager;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * The live preview's screen base: the windows of
 * the devices named in the intent (extra_device_id, extra_channel_id, extra_group_id,
 * extra_list_type, extra_video_config) played through the view model's window controller, the
 * video pager with its cells, the tabs, the fish-eye panel and the cell callbacks. A window's
 * player status reaches the screen through onPlayerStatusChange/updateGlobalStatus (video) and
 * onMicrophoneStatusChange/handleMicrophonePlayerStatus (microphone).
 */
public abstract class BasePreviewActivity<VM extends PreviewBaseViewModel, VB extends ViewBinding>
        extends BaseVMActivity<VM, VB>
        implements VideoCellView.CellCallback, View.OnClickListener, PermissionListener,
        VideoFishEyeLayout.OnFishEyeActionListener {

    public TitleBar titleBar;
    public TabHolder[] tabHolders;
    public int selectedTab = 0;
    public VideoFishEyeLayout fishEyeLayout;
    public VideoPager videoPager;
    public VideoCellPagerAdapter cellAdapter;
    /** Cover pictures by the view model's cover key, handed to cells made later. */
    public final Map<String, Bitmap> coverBitmaps = new HashMap<>();
    public DialogFragment stateDialogFragment;
    public OrientationEventListener orientationListener;
    /** The fish-eye display mode chosen per channel (0: original). */
    public final SparseIntArray fishEyeModes = new SparseIntArray();

    /** The service entry over the video, the mask under the title, the device label and the talk status label. */
    public ImageView serviceEntryImage;
    public View viewOverlayMask;
    public TextView shadowLabel;
    public TextView textDeviceLabel;
    /** The password dialog whose jump (forgotten password) was taken last. */
    public DialogFragment passwordDialog;
    /** Views that hide together after a while without a touch, and show again on the next one. */
    public final List<View> autoHideViews = new ArrayList<>();
    public static final long AUTO_HIDE_DELAY_MS = 5000L;
    private final Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            TPViewUtils.setVisibility(View.GONE, autoHideViews.toArray(new View[0]));
        }
    };

    /** The window acted on. */
    public int getCurrentWindowIndex() {
        return getViewModel().currentWindowIndex();
    }

    /** The device of the window acted on, as the device store holds it (talk mode, volumes, alias). */
    public DeviceInfo2 getPlayerStatusValue() {
        return getViewModel().getCurrentDeviceBean();
    }

    /** The pager's cells (columns x rows, locked to one page when the configuration says so), then the windows play. */
    public void initVideoPager(VideoConfigureBean config, int columns, int rows) {
        setGridLayout(columns, rows, columns * rows, config != null && config.isLockInSinglePage());
        initPlay();
    }

    /** A tap on the video shows the auto-hidden views again and restarts their timer. */
    public void initAutoHide() {
        if (videoPager != null) {
            videoPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        TPViewUtils.setVisibility(View.VISIBLE, autoHideViews.toArray(new View[0]));
                        resetAutoHideTimer();
                    }
                    return false;
                }
            });
        }
    }

    public void clearAutoHideViews() {
        autoHideViews.clear();
    }

    /** Adds views to hide; with hideNow they hide at once, else after the delay. */
    public void addAutoHideViews(boolean hideNow, View... views) {
        for (View view : views) {
            if (view != null && !autoHideViews.contains(view)) {
                autoHideViews.add(view);
            }
        }
        if (hideNow) {
            TPViewUtils.setVisibility(View.GONE, views);
        }
    }

    public void resetAutoHideTimer() {
        View root = getWindow().getDecorView();
        root.removeCallbacks(autoHideTask);
        root.postDelayed(autoHideTask, AUTO_HIDE_DELAY_MS);
    }

    /** Talk (1) or no talk (0): the subclass's views follow. */
    public void switchSpeakMode(int mode) {
        updateSpeakModeViews(mode);
    }

    /** The volume button of the talk panel: highlighted while the panel is open, dimmed while it can't be used. */
    public void updateAdjustVolumeIcon(boolean adjusting, boolean enabled) {
        View icon = findViewById(R.id.adjust_volume_iv);
        if (icon != null) {
            icon.setSelected(adjusting);
            icon.setEnabled(enabled);
            icon.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    /** The video area measures itself again (after a panel opened or closed under it). */
    public void requestVideoLayout() {
        if (videoPager != null) {
            videoPager.requestLayout();
        }
    }

    /** The video shows the current player status again (after a rotation). */
    public void refreshVideoWindow() {
        requestVideoLayout();
        if (cellAdapter != null) {
            cellAdapter.notifyDataSetChanged();
        }
    }

    /** The device asks for the microphone to talk at once when its stream starts. */
    public void handleAutoTalk(int windowIndex) {
    }

    /** The shutter's flash over the video. */
    public void playSnapshotEffect() {
        if (videoPager != null) {
            videoPager.setAlpha(0.3f);
            videoPager.animate().alpha(1f).setDuration(300).start();
        }
    }

    /** Sound on when it was muted (volume 0), else off. */
    public void switchAudio(int playVolume, int windowIndex) {
        getViewModel().getPlayer().setVolume(windowIndex, playVolume == 0 ? 1f : 0f);
    }

    /** Whether the quality switch is locked for a device's channel; no screen here locks it. */
    public boolean isQualitySwitchDisabled(String deviceID, int channelID) {
        return false;
    }

    public void showTimedToast(String text, int durationMs) {
        showToastWithDuration(text, durationMs);
    }

    /** The device asked for its password (type 1: an older device); the subclass shows the dialog. */
    public void showDevicePasswordDialog(int type, boolean isDoorBell) {
    }

    public void initData(Bundle savedInstanceState) {
        initBaseData(savedInstanceState);
    }

    @Override
    public void initData2(Bundle savedInstanceState) {
        initData(savedInstanceState);
    }

    @Override
    public void initView5(Bundle savedInstanceState) {
        initView(savedInstanceState);
    }

    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
            }
        };
        super.onCreate(savedInstanceState);
        if (isRotationEnabled()) {
            orientationListener.enable();
        }
    }

    /** The devices and windows the intent names go to the view model's player. */
    public void initBaseData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String[] deviceIds = intent.getStringArrayExtra("extra_device_id");
        int[] channelIds = intent.getIntArrayExtra("extra_channel_id");
        String[] groupIds = intent.getStringArrayExtra("extra_group_id");
        VideoConfigureBean config = intent.getParcelableExtra("extra_video_config");
        getViewModel().startPlayback(
                deviceIds != null ? deviceIds : new String[]{""},
                channelIds != null ? channelIds : new int[]{-1},
                groupIds != null ? groupIds : new String[]{"0"},
                intent.getIntExtra("extra_list_type", 0),
                config != null ? config : new VideoConfigureBean(),
                intent.getBooleanExtra("extra_force_start", false),
                intent.getLongExtra("extra_time_value", 0L),
                HomeTab.Home);
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        initObservers();
    }

    /** Player and microphone status of the view model's windows. */
    public void initObservers() {
        getViewModel().getPlayerStatusLive().observe(this, new Observer<Pair<Integer, IPCAppBaseConstants.PlayerAllStatus>>() {
            @Override
            public void onChanged(Pair<Integer, IPCAppBaseConstants.PlayerAllStatus> status) {
                onPlayerStatusChange(status.getFirst(), true, status.getSecond());
            }
        });
        getViewModel().getMicrophoneStatusLive().observe(this, new Observer<Pair<Integer, IPCAppBaseConstants.PlayerAllStatus>>() {
            @Override
            public void onChanged(Pair<Integer, IPCAppBaseConstants.PlayerAllStatus> status) {
                onMicrophoneStatusChange(status.getFirst(), true, status.getSecond(), false);
            }
        });
    }

    /** A window's player status: the status of its channel. */
    public void onPlayerStatusChange(int windowIndex, boolean success, IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
        updateGlobalStatus(getViewModel().getChannelId(windowIndex), true, playerAllStatus);
    }

    /** A window's microphone status: the microphone status of its channel. */
    public void onMicrophoneStatusChange(int windowIndex, boolean success, IPCAppBaseConstants.PlayerAllStatus microphonePlayerStatus,
                                         boolean chooseOtherChannel) {
        handleMicrophonePlayerStatus(getViewModel().getChannelId(windowIndex), true, microphonePlayerStatus, false);
    }

    /** Talking in landscape over the full screen (the subclass's talk modes tell). */
    public boolean isFullScreenTalking() {
        return false;
    }

    /** The talk (speak) mode's views; the subclass holds them. */
    public void updateSpeakModeViews(int windowMode) {
    }

    /** The pager showed another page of windows. */
    public void onPlayWindowChanged() {
    }

    /** The pager started (true) or stopped (false) scrolling. */
    public void onVideoPagerScrolled(boolean isScrolling) {
    }

    public boolean isRotationEnabled() {
        return true;
    }

    public boolean isCallPage() {
        return false;
    }

    public DeviceInfo2 getDeviceInfo() {
        return getViewModel().getPlayingDevice();
    }

    public int getCurrentChannelID() {
        return getViewModel().getChannelId(getViewModel().currentWindowIndex());
    }

    /** The pager's cells: one page of columns x rows cells, the first `count` of them shown. */
    public void setGridLayout(int columns, int rows, int count, boolean locked) {
        if (cellAdapter == null) {
            cellAdapter = new VideoCellPagerAdapter(this, this, count);
        }
        if (videoPager != null) {
            videoPager.setAdapter(cellAdapter);
            videoPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    onPlayWindowChanged();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    onVideoPagerScrolled(state != ViewPager.SCROLL_STATE_IDLE);
                }
            });
        }
    }

    public void initPortraitLayout() {
        updateDeviceViews();
    }

    /** Starts the view model's windows. */
    public void initPlay() {
        getViewModel().startPlay();
    }

    public void updateDeviceViews() {
    }

    public void updateGlobalStatus(int channelID, boolean isHeader, IPCAppBaseConstants.PlayerAllStatus status) {
        VideoCellView cellView = getCellViewByChannel(channelID);
        if (cellView != null) {
            cellView.updateNoticeVisibility(status.channelStatus != 2, status);
        }
    }

    public void handleMicrophonePlayerStatus(int channelID, boolean isHeader, IPCAppBaseConstants.PlayerAllStatus status, boolean isSyncCall) {
    }

    public int getCellIndexOfChannel(int channelID) {
        return 0;
    }

    public VideoCellView getCellViewByChannel(int channelID) {
        return cellAdapter == null ? null : cellAdapter.getVideoCellView(getCellIndexOfChannel(channelID));
    }

    // Tabs (6: fish-eye panel).

    public void switchTab(int tab) {
        onTabChanged(selectedTab == tab ? 0 : tab);
    }

    public void onTabChanged(int tab) {
        if (tabHolders != null) {
            if (selectedTab >= 0 && selectedTab < tabHolders.length && tabHolders[selectedTab] != null) {
                tabHolders[selectedTab].updateSelected(false, this);
            }
            if (tab >= 0 && tab < tabHolders.length && tabHolders[tab] != null) {
                tabHolders[tab].updateSelected(true, this);
            }
        }
        selectedTab = tab;
    }

    // Fish-eye.

    public void initFishEyeView() {
        if (fishEyeLayout != null) {
            fishEyeLayout.setOnClickedListener(this);
        }
    }

    public void showFishEyePanel() {
        TPViewUtils.setVisibility(View.VISIBLE, fishEyeLayout);
    }

    public int getFishEyeMode(int channelID) {
        return fishEyeModes.get(channelID, 0);
    }

    public void onFishEyeModeChanged(int channelID) {
    }

    public final void setFishEyeMode(int mode) {
        int channelID = getCurrentChannelID();
        fishEyeModes.put(channelID, mode);
        onFishEyeModeChanged(channelID);
    }

    public int getFishEyeModeIcon(int channelID, boolean enable) {
        return enable ? R.drawable.fish_eye_mode_on : R.drawable.fish_eye_mode_off;
    }

    public String getFishEyeModeText(int channelID) {
        return getString(R.string.doorbell_call_fish_eye);
    }

    @Override
    public void onFirstActionClick() {
        setFishEyeMode(0);
    }

    @Override
    public void onSecondActionClick() {
        setFishEyeMode(1);
    }

    @Override
    public void onThirdActionClick() {
        setFishEyeMode(2);
    }

    @Override
    public void onFourthActionClick() {
        setFishEyeMode(3);
    }

    // Dialogs and permissions.

    public void onAuthDialogDismissed() {
    }

    public void onPasswordDialogDismissed() {
    }

    public void onVerifyDialogDismissed() {
    }

    @Override
    public void onPermissionGranted(List<String> permissions) {
    }

    @Override
    public void onPermissionDenied(List<String> permissions, boolean isNeverAsk) {
    }

    @Override
    public void onClick(View v) {
    }

    /** A cell that closed its stream for good: its window stops. */
    public void onVideoCellFinished(VideoCellView cellView) {
        int[] windowIds = getViewModel().getWindowIds();
        int cellIndex = cellView.getCellIndex();
        getViewModel().getPlayer().stop(new int[]{cellIndex < windowIds.length ? windowIds[cellIndex] : getViewModel().currentWindowIndex()});
    }

    @Override
    public void onDestroy() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onDestroy();
    }

    // VideoCellView.CellCallback

    @Override
    public void onClick(VideoCellView view, MotionEvent tv) {
    }

    @Override
    public void onDoubleClick(VideoCellView view, int x, int y) {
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

    /** Height over width of the picture: 9:16 unless the device gives its own ratio. */
    @Override
    public float onGetVideoDisplayRatio(VideoCellView view) {
        float ratio = getDeviceInfo().getPlayerHeightWidthRatio();
        return ratio > 0 ? ratio : 0.5625F;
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
        synchronized (coverBitmaps) {
            return coverBitmaps.get(getViewModel().getCoverKey(view.getCellIndex()));
        }
    }

    @Override
    public String onGetCoverRatio(VideoCellView view) {
        return null;
    }

    @Override
    public int onGetCoverMarginTop(VideoCellView view) {
        return 0;
    }

    /** The device asked for its password: the view model marks it, the subclass may defer. */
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

    /** Retry: the window plays again. */
    @Override
    public void onRetryClicked(VideoCellView view) {
        getViewModel().getPlayer().play(new int[]{getViewModel().currentWindowIndex()});
    }

    /** Play over cellular data: the player is allowed to and plays. */
    @Override
    public void onPlayByCellular(VideoCellView view) {
        getViewModel().getPlayer().allowCellular();
        getViewModel().getPlayer().play(new int[]{getViewModel().currentWindowIndex()});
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
    public void onFocusChange(VideoCellView cell, boolean hasFocus) {
    }

    @Override
    public void onClickPlay(VideoCellView view) {
        getViewModel().getPlayer().play(new int[]{getViewModel().currentWindowIndex()});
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

    /** The pager's page of cells: the cells are made once and kept by index. */
    public static class VideoCellPagerAdapter extends PagerAdapter {
        public final android.content.Context context;
        public final VideoCellView.CellCallback callback;
        public final int cellCount;
        public final VideoCellView[] cells;

        public VideoCellPagerAdapter(android.content.Context context, VideoCellView.CellCallback callback, int cellCount) {
            this.context = context;
            this.callback = callback;
            this.cellCount = cellCount;
            this.cells = new VideoCellView[cellCount];
        }

        public VideoCellView getVideoCellView(int index) {
            if (index < 0 || index >= cells.length) {
                return null;
            }
            if (cells[index] == null) {
                cells[index] = new VideoCellView(context, index == 0, index, callback);
            }
            return cells[index];
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = createPage(container);
            container.addView(page);
            return page;
        }

        /** One cell fills the page; more cells stack vertically. */
        public View createPage(ViewGroup container) {
            android.widget.LinearLayout page = new android.widget.LinearLayout(context);
            page.setOrientation(android.widget.LinearLayout.VERTICAL);
            for (int i = 0; i < cellCount; i++) {
                VideoCellView cell = getVideoCellView(i);
                if (cell.getParent() instanceof ViewGroup) {
                    ((ViewGroup) cell.getParent()).removeView(cell);
                }
                page.addView(cell, new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
