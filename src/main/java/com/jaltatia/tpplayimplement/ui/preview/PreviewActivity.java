/*
 * Runs the live preview screen for one or more device windows. It builds a portrait or landscape
 * layout and keeps the play, sound, quality, split, feature, motor, preset, cruise, talk-back and
 * cloud-storage controls in step with the selected window. Clicks become window-controller
 * operations or device requests. Each request's returned id is kept in a field, and
 * DeviceEventHandler matches the asynchronous reply by that id to finish the action. Player-status
 * callbacks from the inherited base drive icon enablement through updateTabBarIcons and
 * updateFeatureIcons, while updateSupportedFeatures decides which controls exist for the device.
 * onCreate must call initFromBundle before initViews, because the view setup reads the window
 * controller and the alarm timer that initFromBundle creates.
 */
package com.jaltatia.tpplayimplement.ui.preview;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import androidx.fragment.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;
import androidx.core.widget.NestedScrollView;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.MotionUtils;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.PresetBean;
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean;
import com.jaltatia.tpshareimplmodule.ui.ShareSurveillanceDeviceDetailActivity;
import com.jaltatia.tpalbumimplmodule.ui.AlbumActivity;
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingActivity;
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity;
import com.jaltatia.tpplayimplement.ui.chart.ChartGuideActivity;
import com.jaltatia.tpplayimplement.ui.playback.PlaybackActivity;
import com.jaltatia.tpshareexportmodule.bean.ChannelForShare;
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare;
import app.resources.DeviceManagerAccessor;
import com.jaltatia.tplibcomm.bean.VideoConfigureBean;
import app.common.HomeTab;
import com.jaltatia.util.timer.AbstractCountDownTimer;
import com.jaltatia.ipc.common.AppEventRegistry;
import tab.TabHolder;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.ipc.common.DeviceApi;
import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.devicelistmanagerexport.service.DeviceListService;
import com.jaltatia.util.queue.TPLIFOBlockingDeque;
import com.jaltatia.uifoundation.view.JoyStick;
import com.jaltatia.uifoundation.view.TPSettingCheckBox;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.button.TouchButton;
import com.jaltatia.uifoundation.viewpager.VideoPager;
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar;
import app.gif.GifDecoder;
import com.jaltatia.tplibcomm.bean.GifDecodeEvent;
import com.jaltatia.tplibcomm.ui.dialog.BaseCustomLayoutDialog;
import com.jaltatia.tplibcomm.ui.dialog.CustomLayoutDialog;
import dialogview.DialogContentBinder;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.tplibcomm.ui.view.FeatureController;
import com.jaltatia.ipc.ui.preview.listinfocard.PreviewInfoListCardLayout;
import shareentry.ShareEntryType;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.util.TPViewUtils;
import app.motor.MotorRecordMode;
import app.motor.MotorRecorder;
import app.motor.MotorRecorderFactory;
import app.motor.MotorType;
import com.jaltatia.phone.system.TPAppsUtils;
import androidx.lifecycle.LifecycleOwnerKt;
import com.jaltatia.phone.permission.PermissionsUtils;
import com.jaltatia.tpplayimplement.PresetManager;
import com.jaltatia.tpplayimplement.WindowController;
import com.jaltatia.tpplayimplement.ui.common.AutoScrollView;
import com.jaltatia.ipc.ui.preview.MotorPanelAnimator;
import com.jaltatia.tpplayimplement.ui.preview.PresetAddDialog;
import com.jaltatia.tpplayimplement.ui.preview.PreviewCloudFragment;
import com.jaltatia.tpplayimplement.ui.preview.PreviewMotorCruiseFragment;
import com.jaltatia.tpplayimplement.ui.preview.PreviewPresetFragment;
import me.JoyStickListener;
import app.utils.CommonHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The screen implements the joystick, touch-button, feature-bar, preset-page, permission and
 * device-picker callbacks itself, so each of those widgets reports straight back into the handlers
 * here. Fields such as windowController, viewMode, singlePage, pageIndex, motorTabs,
 * motorTabIndex, clickGuard and ipcAppContext are not declared in this class; they are inherited
 * and shared with the base.
 */
public class PreviewActivity extends AppEventRegistry implements DialogInterface.OnDismissListener, JoyStick.DirectionEventListener, TouchButton.OnUpdateButtonStatus, FeatureController.FeatureClickListener, FeatureController.DrawListener, JoyStickListener, PreviewPresetFragment.PresetEventListener, PermissionsUtils.PermissionListener, DeviceListService.PermissionCallback {

    /**
     * Tag under which the preset-delete confirmation dialog is shown. dismissStalePanels finds the
     * dialog by this same tag to close it, so both uses must name the same string.
     */
    private static final String DELETE_PRESET_CONFIRM_TAG = "delete_preset_confirm_dialog";
    private static final int PRESET_ANIM_DURATION = 200;
    private static final int MOTOR_ANIM_DURATION = 200;
    private static final int GUIDE_ANIM_DURATION = 200;
    /**
     * Windows on one page of the split view. showAddDeviceGuide scans windows pageIndex*4 through
     * pageIndex*4+3, so page 1 covers windows 4 to 7, and the remainder by 4 gives the cell's slot
     * on the page.
     */
    private static final int SPLIT_COUNT = 4;
    /**
     * Number of rows by which the landscape add-device guide divides the screen height when it
     * places its icon.
     */
    private static final int SPLIT_ROWS = 4;
    /** The count-down text's size (sp) on the alarm item: the live FeatureController takes one. */
    private static final int FEATURE_TEXT_SIZE = 10;

    /**
     * Log tag, also used as the fragment tag for the tips dialogs shown from this screen.
     */
    public static final String TAG = PreviewActivity.class.getSimpleName();

    /**
     * Ids of outstanding device requests. Most callers here treat a positive id as an accepted
     * request and pass anything else to getErrorMessage for a toast (requestTourInfos tests for a
     * negative id instead). DeviceEventHandler compares each reply's event id with these fields to
     * decide which action the reply finishes.
     */
    private int settingsRequestId, presetAddRequestId, voiceCallModeRequestId, lensMaskRequestId, motorCalibrateRequestId;
    private int allPresetRequestId, tourInfoRequestId, presetModifyRequestId, microphoneVolumeRequestId, audioVolumeRequestId;
    private int manualAlarmRequestId, cloudFirmwareRequestId;
    /**
     * hasCloudFirmwareUpdate comes from the cloud-firmware reply. needRefreshAfterUpgrade is
     * raised by a firmware-upgrade broadcast and consumed once by updateSupportedFeatures.
     * volumePanelVisible follows each press of the volume button.
     */
    private boolean hasCloudFirmwareUpdate, needRefreshAfterUpgrade, volumePanelVisible;
    /**
     * presetNameInput and presetSecondaryInput keep the add-preset dialog's name and snapshot uri.
     * On fisheye devices the preset is only added later, when the display parameters arrive in
     * onPlayerStatusChanged, and that step reads these two fields.
     */
    private String chartDeviceAlias, settingDeviceAlias, deviceSettingsJson, presetSecondaryInput, presetNameInput;
    /**
     * Motor data-recording session. sendMotorCommand recreates it when it is absent or no longer
     * active, and joystick releases, motor status bits and motor replies all feed it.
     */
    private MotorRecorder dataRecordSession;
    /**
     * Joystick requests that are still awaiting a reply, keyed by request id. sendMotorCommand
     * adds an entry for each accepted command, DeviceEventHandler removes it when the reply comes,
     * and stopMotorCommands cancels and clears every entry.
     */
    private HashMap<Integer, PendingMotorCommand> pendingMotorCommands = new HashMap<>();
    /**
     * True while the stored manual-alarm end time lies in the future. It is flipped after a
     * successful toggle reply and cleared when the countdown finishes.
     */
    private boolean manualAlarmActive = false;
    /**
     * Whether the preset panel is slid open. Each finished slide flips it, and initViews and
     * resetMotorLayout set it back to false.
     */
    private boolean presetPanelExpanded = false;

    private ImageView shareIcon, settingIcon;
    private TPSettingCheckBox orientationSwitch;
    private TPSettingCheckBox playToggle, soundToggle, qualityToggle;
    /**
     * Landscape feature buttons. updateFeatureMoreIcons can repoint several of these fields to
     * their copies inside the "more" panel, so state updates reach whichever copy is visible.
     */
    private TPSettingCheckBox recordToggleLand, cruiseToggleLand, coverToggleLand, audioToggleLand, alarmToggleLand;
    private View alarmLayoutLand;
    private ImageView snapshotIconLand, motorIconLand, moreIconLand, chartIconLand, focusingIconLand;
    /**
     * Countdown seconds shown beside the landscape alarm button. It is repointed together with
     * alarmToggleLand when the alarm moves into the "more" panel.
     */
    private TextView alarmCountdownText;
    /**
     * Portrait tool-list scroller. It is null in landscape, so every use checks it first.
     */
    private AutoScrollView toolListScroll;
    private View scrollFillView;
    /**
     * Last clamped scroll of the tool list. It is restored after a relayout and again when the
     * screen returns to option mode 0.
     */
    private int toolListScrollOffset;
    private ViewGroup concealableTabBar, playbackLayout, fishLayout;
    private ImageView fishIcon;
    private TextView fishText;
    /**
     * Portrait feature bar. The landscape layout may lack it, which is why it is null-checked
     * before use.
     */
    private FeatureController featureController;
    private View moreShaderLayout;
    private ImageView audioModeIcon, vadIcon;
    private TouchButton halfDuplexButton;
    private TextView audioNoticeText;
    private View presetTab, cloudTab, cruiseTab;
    private JoyStick motorJoystick;
    private ImageView addPresetIcon, motorPackUpIcon, switchToPortIcon;
    private TextView presetRenameText, presetDeleteText, presetCompleteText;
    private VolumeSeekBar microphoneVolumeBar, speakerVolumeBar;
    private PreviewInfoListCardLayout cloudStorageInfoCard;
    private CustomLayoutDialog resetDialog;
    /**
     * Built once and kept across configuration changes. Each later initViews call cancels it and
     * attaches it to the newly inflated motor layout.
     */
    private MotorPanelAnimator motorPanelAnimator;
    private Context appContext;
    /**
     * Registered only on the first creation and unregistered in onDestroy.
     */
    private HeadsetPlugReceiver headsetPlugReceiver;
    /**
     * Alarm countdown timer. A new one is made on every initFromBundle, so its callbacks write to
     * the current views.
     */
    private AbstractCountDownTimer alarmCountdown;
    /**
     * Pending delayed motor stop after a joystick tap on a PTZ device. A newer tap cancels the
     * older timer before scheduling its own.
     */
    private Timer joystickStopTimer;
    /**
     * Selected window at the last portrait feature update, or -1 before any. Comparing it with the
     * current selection decides whether the cloud panel must fetch firmware again.
     */
    private int lastDeviceWindow;
    /**
     * Raised when the windows' devices change, so the next portrait feature update reloads the
     * cloud panel with a firmware fetch and then clears it.
     */
    private boolean pendingWindowRefresh;
    private View playbackGuideLayout, toolListGuideLayout;
    /**
     * Gif decoder thread and the LIFO queue it reads from. The queue is handed to the
     * cloud-storage card, and both are created only on the first creation.
     */
    private GifDecoder gifDecodeThread;
    private TPLIFOBlockingDeque<GifDecodeEvent> gifDecodeQueue;

    /**
     * Returns a DeviceEventHandler, which receives the device replies and dispatches them by
     * request id. The same instance is also kept in the inherited appEventHandler field.
     */
    @Override
    protected IPCAppEvent.AppEventHandler createAppEventHandler() {
        appEventHandler = new DeviceEventHandler();
        return appEventHandler;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFromBundle must run first: it fetches the window controller and creates the alarm
        // timer that initViews and updateSupportedFeatures then use.
        initFromBundle(savedInstanceState);
        initViews();
        // The selected window's tools, title icons and cloud panel show as the screen opens.
        updateSupportedFeatures();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The alarm state is re-read from the stored end time because onPause cancels the
        // countdown. If the end time is 1000 s and now is 970 s, 30 s remain and the timer
        // restarts at 30000 ms with 1000 ms ticks.
        manualAlarmActive = isAlarmCountingDown();
        if (manualAlarmActive) {
            long remain = getAlarmRemainingSeconds();
            startAlarmCountdown(remain * 1000, 1000);
        }
        // For a device with presets, the motor panel is re-anchored below the guideline and marked
        // collapsed, so a slide that onPause cancelled part way does not leave it half open.
        if (windowController.isDeviceSupportPreset(getSelectedWindow())) {
            resetMotorLayout();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a running countdown is cancelled; onResume rebuilds it from the stored end time.
        if (manualAlarmActive) {
            alarmCountdown.cancel();
        }
        // Stops a running panel slide before the screen goes to the background.
        if (motorPanelAnimator != null) {
            motorPanelAnimator.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        alarmCountdown = null;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The card is released after the try block, so that exception does not skip
        // it.
        try {
            IPCApplication.instance.unregisterReceiver(headsetPlugReceiver);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "onDestroy:: headsetPlugReceiver is unregister!");
        }
        if (cloudStorageInfoCard != null) {
            cloudStorageInfoCard.release();
        }
        // Stops the decoder thread started in initFromBundle; the queue it read from is dropped
        // after that.
        if (gifDecodeThread != null) {
            gifDecodeThread.cancelDecoding();
        }
        if (gifDecodeQueue != null) {
            gifDecodeQueue = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the entrance-type reads in
        // onClickAddVideo and openPlayback, see the new extras instead of the first launch's.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "### onActivityResult");
        // The settings and share paths need result code 1; request 1601 is handled whatever the
        // result code is.
        if (resultCode == 1) {
            // When the settings screen (request 402) reports setting_delete_success, this screen
            // returns result 1 with setting_need_refresh set and finishes.
            if (requestCode == 402 && data != null && data.getBooleanExtra("setting_delete_success", false)) {
                Intent intent = new Intent();
                intent.putExtra("setting_need_refresh", true);
                setResult(1, intent);
                finish();
            } else if (requestCode == 800) {
                // For request 800, a true share_start_back extra reloads the window configuration
                // from the database.
                shareStartBack = data.getBooleanExtra("share_start_back", false);
                if (shareStartBack) {
                    windowController.loadPreviewWindowConfigFromDatabase();
                }
            }
        }
        // Request 1601 refreshes the card's cloud event list and event count (list type 0 with
        // cloud storage only) and also its face album when the device supports one.
        if (requestCode == 1601 && cloudStorageInfoCard != null) {
            if (listType == 0 && isCloudStorageSupported()) {
                cloudStorageInfoCard.requestCloudEventList();
                cloudStorageInfoCard.requestCloudEventCount();
            }
            if (getCurrentDevice().isSupportFaceGallery()) {
                cloudStorageInfoCard.refreshFaceAlbum(true);
            }
        }
    }

    @Override
    protected void onBroadcastEvent(IPCAppEvent.AppBroadcastEvent event) {
        // A broadcast with param0 12 whose lparam equals the selected window's device id shows the
        // upgrade-success toast. It also sets needRefreshAfterUpgrade, so the following portrait
        // update refreshes the cloud panel with a firmware fetch.
        if (event.param0 == 12 && getWindowDevice(getSelectedWindow()).getDeviceID() == event.lparam) {
            showToast(getString(R.string.common_upgrade_firmware_successful));
            needRefreshAfterUpgrade = true;
            updateSupportedFeatures();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is rebuilt in place. The state of the old views is saved, a visible reset
        // dialog is closed and scheduled to reopen, the views are inflated again, and the saved
        // state is put back before anything else reads it.
        saveLayoutState();
        reshowResetDialogIfVisible();
        initViews();
        restoreLayoutState();
        // layoutStateDirty is inherited; when it is set, a full layout refresh follows the
        // restore.
        if (layoutStateDirty) {
            refreshLayoutState();
        }

        // The landscape "more" panel (mode 5) and option mode 8 do not survive a rotation; both
        // fall back to mode 0.
        if (viewMode == 5) {
            switchOptionMode(0);
        }
        if (viewMode == 8) {
            switchOptionMode(0);
        }
        // Only the delete-confirm dialog is closed here; the add-preset dialog and the preset
        // selection stay as they were.
        dismissStalePanels(false, false, true);

        // The add-device guide reappears after rotation when it is still enabled and the current
        // page has an empty window.
        if (addDeviceGuideLayout != null && addDeviceGuideEnabled && showAddDeviceGuide()) {
            showGuide("spk_preview_add_device_guide", new View[]{addDeviceGuideLayout});
        }
        updateSupportedFeatures();
        // The freshly inflated views start disabled, so the current status is replayed through
        // both status callbacks to set their icons. Window occupancy is passed as the active flag.
        boolean supported = windowController.isWindowOccupied(getSelectedWindow());
        IPCAppBaseConstants.PlayerAllStatus previewStatus = windowController.getPlayerStatus(getSelectedWindow(), false, false);
        IPCAppBaseConstants.PlayerAllStatus microphoneStatus = windowController.getPlayerStatus(getSelectedWindow(), false, true);
        onWindowPlayerStatusChanged(getSelectedWindow(), supported, previewStatus);
        onMicrophonePlayerStatusChanged(getSelectedWindow(), supported, microphoneStatus, true);
    }

    @Override
    public void onWindowDevicesUpdated(long[] deviceIds, int[] channelIds) {
        // The flag is set before the base handles the update, so the next portrait
        // updateSupportedFeatures reloads the cloud panel with a firmware fetch and clears it.
        pendingWindowRefresh = true;
        super.onWindowDevicesUpdated(deviceIds, channelIds);
    }

    /** An empty window's add: the device picker, with the devices of the windows checked. */
    @Override
    public void onClickAddVideo(VideoCellView view) {
        DeviceListService deviceListService = devicelist.ServiceLocator.accessDeviceListService();
        List<Long> deviceIds = new ArrayList<>();
        List<Integer> channelIds = new ArrayList<>();
        // Scans all 64 windows. Each occupied window adds its device, looked up by the MAC id the
        // controller holds, and its channel, so the two lists stay index-aligned.
        for (int i = 0; i < 64; i++) {
            if (windowController.isWindowOccupied(i)) {
                DeviceForList device = deviceListService.getDeviceByMac(windowController.getDeviceID(i));
                deviceIds.add(device.getDeviceID());
                channelIds.add(windowController.getChannelId(i));
            }
        }
        // The boxed lists become primitive arrays because the picker takes long[] and int[].
        long[] devIds = new long[deviceIds.size()];
        int[] chIds = new int[channelIds.size()];
        for (int i = 0; i < devIds.length; i++) {
            devIds[i] = deviceIds.get(i);
            chIds[i] = channelIds.get(i);
        }
        // The entrance-type extra falls back to HomeTab.Home when it is missing or is not a
        // HomeTab.
        Object tab = getIntent().getSerializableExtra("extra_play_entrance_type");
        deviceListService.createDeviceSelectDialog(devIds, chIds, listType, tab instanceof HomeTab ? (HomeTab) tab : HomeTab.Home)
                .show(getSupportFragmentManager(), "PreviewSelectDeviceDialogFragment");
    }

    /**
     * The picker's devices (by MAC) and channels: each gets a window (a window that shows it
     * already is kept), and the split shows them.
     */
    @Override
    public void onPermissionsResult(String[] deviceIds, int[] channelIds, int[] channelTypes, String[] nvrFlags) {
        // An empty pick leaves the windows as they are.
        if (deviceIds.length == 0) {
            return;
        }
        // Every new window gets -1 as its AI channel.
        int[] aiChannelId = new int[deviceIds.length];
        Arrays.fill(aiChannelId, -1);
        // The picked devices fill the windows with a window cap of 64, and the controller writes
        // to the database when the view configuration says so.
        windowController.updateSingleWindowConfig(deviceIds.length, listType, deviceIds, channelIds, new String[deviceIds.length], aiChannelId, new boolean[deviceIds.length], playbackTime, 64, viewConfig.isUpdateDatabase());
        // The inherited window arrays are replaced, so later reads see the picked devices and not
        // the launch extras.
        windowDeviceIds = deviceIds;
        windowChannelIds = channelIds;
        windowGroupIds = new String[deviceIds.length];
        // Forces multi-window mode in a 2×2 grid of up to 64 windows.
        setSinglePageMode(false);
        switchWindowLayout(64, 2, 2, true);
        // The MACs are turned into numeric device ids, because onWindowDevicesUpdated takes long
        // ids.
        long[] ids = new long[deviceIds.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = devicelist.ServiceLocator.accessDeviceListService().getDeviceByMac(deviceIds[i]).getDeviceID();
        }
        onWindowDevicesUpdated(ids, channelIds);
    }

    @Override
    public String getMediaType() {
        // Type 0 is reported as "ipc", and every other type as "nvr".
        return getCurrentDevice().getType() == 0 ? "ipc" : "nvr";
    }

    private void initFromBundle(@Nullable Bundle savedInstanceState) {
        // appContext is this screen itself; the microphone failure toasts read their strings
        // through it.
        appContext = this;

        // Six slots indexed by tab number. initViews fills slots 0 (cloud), 1 (preset) and 5
        // (cruise) and leaves the others null. A motorTabIndex of -1 means no tab is shown.
        motorTabs = new TabHolder[6];
        motorTabIndex = -1;

        lastDeviceWindow = -1;
        windowController = IPCApplication.instance.getAppContext().getPreviewWindowController();
        // Registers this screen with the controller, so the controller's window callbacks reach
        // it.
        windowController.setWindowControllerListener(this);
        // Receivers, the message queue and the gif thread are created only on the first
        // creation, when there is no saved state; the alarm timer is created every time.
        // aiChannelId gives every window -1.
        if (savedInstanceState == null) {
            ipcAppContext.AppConfigSetListType(listType);
            // One AI channel of -1 for each window named in the launch extras.
            int[] aiChannelId = new int[windowDeviceIds.length];
            for (int i = 0; i < windowDeviceIds.length; i++) {
                aiChannelId[i] = -1;
            }
            // When replaying history, the controller's existing windows are kept: single page when
            // at most one window is in the foreground, with the foreground window selected.
            // Otherwise the launch extras configure the windows.
            if (viewConfig.isPlayHistory()) {
                singlePage = windowController.getForegroundWindowNum() <= 1;
                windowController.setSelectedWindow(windowController.getForegroundWindowIndex());
            } else {
                windowController.updateSingleWindowConfig(windowDeviceIds.length, listType, windowDeviceIds, windowChannelIds, windowGroupIds, aiChannelId, new boolean[windowDeviceIds.length], playbackTime, 64, viewConfig.isUpdateDatabase());
            }
            // A landscape launch takes the default single-window setting and, if the screen is
            // still in portrait, requests landscape orientation.
            if (getIntent().getBooleanExtra("extra_is_landscape", false)) {
                singlePage = viewConfig.isDefaultSingleWindow();
                if (!isLandscape()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            manualAlarmActive = isAlarmCountingDown();
        }
        // Timer callbacks. Each tick shows the whole seconds left, so 29400 ms shows "29".
        // Landscape updates its toggle and text; portrait updates feature item 15 and syncs the
        // bar.
        alarmCountdown = new AbstractCountDownTimer() {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isLandscape()) {
                    alarmToggleLand.setChecked(manualAlarmActive);
                    alarmCountdownText.setText(String.valueOf(millisUntilFinished / 1000));
                } else if (featureController != null) {
                    featureController.updateFeature(15, true, manualAlarmActive, String.valueOf(millisUntilFinished / 1000), FEATURE_TEXT_SIZE).syncSnapshot();
                }
            }

            @Override
            public void onFinish() {
                // Finishing stores the current time as the end time, so isAlarmCountingDown reads
                // false afterwards, and then clears the count text.
                saveAlarmEndTime(System.currentTimeMillis() / 1000);
                manualAlarmActive = false;
                if (isLandscape()) {
                    alarmToggleLand.setChecked(manualAlarmActive);
                    alarmCountdownText.setText("");
                } else if (featureController != null) {
                    featureController.updateFeature(15, true, manualAlarmActive, "", FEATURE_TEXT_SIZE).syncSnapshot();
                }
            }
        };
        if (savedInstanceState == null) {
            headsetPlugReceiver = new HeadsetPlugReceiver();
            // Listens for the system headset broadcast; HeadsetPlugReceiver maps its state extra
            // to window operations.
            IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
            IPCApplication.instance.registerReceiver(headsetPlugReceiver, filter);

            // The refresh flags and the saved tool-list scroll start cleared on a first creation.
            pendingWindowRefresh = false;
            needRefreshAfterUpgrade = false;
            toolListScrollOffset = 0;
            // init gif decode queue
            gifDecodeQueue = new TPLIFOBlockingDeque<GifDecodeEvent>();
            // init gif decode thread
            // The decoded gifs are kept where the card's cells read them when they bind.
            gifDecodeThread = new GifDecoder(gifDecodeQueue, null, false);
            // The decoder runs in this screen's lifecycle scope, and onDestroy also cancels it
            // explicitly.
            gifDecodeThread.start(LifecycleOwnerKt.getLifecycleScope(this));
        }
    }


    private void initViews() {
        // Every call inflates a fresh layout, including after rotation, so all the view fields
        // below are looked up again and references to the old views go stale.
        setContentView(R.layout.activity_preview);
        // Only landscape inflates the right-hand title items into their stub.
        if (isLandscape()) {
            ViewStub vsRight = (ViewStub) findViewById(R.id.title_bar_right_stub);
            vsRight.setLayoutResource(R.layout.view_preview_title_bar_right_item);
            vsRight.inflate();
        }

        playbackLayout = (ViewGroup) findViewById(R.id.preview_goto_playback_layout);
        // The go-to-playback entry is shown only in landscape; portrait reaches playback through
        // feature item 18.
        ViewUtils.setVisibility(isLandscape() ? View.VISIBLE : View.GONE, playbackLayout);
        ViewUtils.setOnClickListener(this, playbackLayout);

        addDeviceGuideLayout = findViewById(R.id.preview_guide_add_device_shadow_layout);
        fishGuideLayout = findViewById(R.id.preview_guide_fish_shadow_layout);
        fishGestureGuideLayout = findViewById(R.id.preview_guide_fish_gesture_shadow_layout);
        playbackGuideLayout = findViewById(R.id.preview_guide_playback_layout);
        toolListGuideLayout = findViewById(R.id.preview_tool_list_guide_layout);
        guideKnownText = findViewById(R.id.preview_guide_known_tv);
        fishGestureKnownText = findViewById(R.id.preview_guide_fish_gesture_known_tv);
        ViewUtils.setOnClickListener(this, addDeviceGuideLayout, guideKnownText, fishGestureKnownText, fishGuideLayout, fishGestureGuideLayout);

        deleteDeviceLayout = findViewById(R.id.preview_delete_device_layout);
        deleteDeviceIcon = (ImageView) findViewById(R.id.preview_delete_device_iv);
        deleteDeviceBackgroundIcon = (ImageView) findViewById(R.id.preview_delete_device_background_iv);
        deleteDeviceText = (TextView) findViewById(R.id.preview_delete_device_tv);
        // Fades the delete area's background in over 200 ms; setDeleteAreaHighlighted is
        // inherited.
        deleteFadeAnimator = ObjectAnimator.ofFloat(deleteDeviceBackgroundIcon, "alpha", 0.0F, 1.0F);
        deleteFadeAnimator.setDuration(200L);
        // Dragging a window cell onto the delete area removes its device. Entering and leaving the
        // area toggle its highlight, and the end of the drag hides the area.
        deleteDeviceLayout.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DRAG_ENTERED) { // enter drop area
                    setDeleteAreaHighlighted(true);
                } else if (event.getAction() == DragEvent.ACTION_DRAG_EXITED) { // exit drop area
                    setDeleteAreaHighlighted(false);
                } else if (event.getAction() == DragEvent.ACTION_DROP) { // drop
                    // A drop is tracked for statistics only when the user is logged in.
                    if (ipcAppContext != null && ipcAppContext.appIsLogin()) {
                        DataRecordUtils.INSTANCE.trackActivityAction(getString(R.string.operands_delete_screen), getString(R.string.action_click), PreviewActivity.this, new HashMap<String, String>());
                    }
                    setDeleteAreaVisible(false);
                    // The drag's local state is the dragged cell; its adapter position is mapped
                    // to a window index.
                    VideoCellView itemState = (VideoCellView) event.getLocalState();
                    int originWindow = previewAdapter.getItemPosition(itemState);
                    int targetIndex = positionToWindowIndex(originWindow);
                    // An occupied window gets operations 139 and then 33, in that order; an empty
                    // window is left alone.
                    if (windowController.isWindowOccupied(targetIndex)) {
                        Logger.debug(TAG, "drag to delete device, index = " + targetIndex);
                        windowController.doOperation(new int[]{targetIndex}, 139);
                        windowController.doOperation(new int[]{targetIndex}, 33);
                    }

                    // Removing the selected window closes any open panel and recomputes the
                    // features for whatever the window now holds.
                    if (targetIndex == getSelectedWindow()) {
                        switchOptionMode(0);
                        updateSupportedFeatures();
                    }
                    setDeleteAreaHighlighted(false);
                } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) { // drop done
                    setDeleteAreaVisible(false);
                }
                // Returning true keeps drag events coming to this listener for the whole drag.
                return true;
            }
        });
        // Fetched before the title bar is configured; in landscape these ids come from the stub
        // inflated above.
        shareIcon = (ImageView) findViewById(R.id.title_bar_second_right_iv);
        settingIcon = (ImageView) findViewById(R.id.title_bar_right_iv);
        titleBar = (TitleBar) findViewById(R.id.preview_title_bar);
        // The back icon rotates to portrait or finishes, through onBackClick.
        titleBar.updateDividerVisibility(View.GONE).updateBackgroundResource(R.drawable.shape_gradient_title_bar)
                .updateLeftImage(R.drawable.selector_titlebar_back_dark, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackClick();
                    }
                });
        TPViewUtils.setTag(getString(R.string.operands_back), findViewById(R.id.title_bar_left_back_iv));
        // Landscape shows the default alias at the left. Portrait centres it and adds the share
        // and setting icons. The player-status callback later replaces the text with the device's
        // alias.
        if (isLandscape()) {
            titleBar.updateLeftText(getString(R.string.preview_device_alias_default));
        } else {
            titleBar.updateCenterText(getString(R.string.preview_device_alias_default), getResources().getColor(R.color.white))
                    .updateAdditionalRightImage(R.drawable.selector_titlebar_share_icon_dark, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onShareClick();
                        }
                    })
                    .updateRightImage(R.drawable.selector_titlebar_setting_icon_dark, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSettingClick();
                        }
                    });
            TPViewUtils.setTag(getString(R.string.operands_share), findViewById(R.id.title_bar_second_right_iv));
            TPViewUtils.setTag(getString(R.string.operands_setting), titleBar.getRightImage());
        }


        playToggle = (TPSettingCheckBox) findViewById(R.id.tab_bar_play_iv);
        soundToggle = (TPSettingCheckBox) findViewById(R.id.tab_bar_sound_iv);
        switchWindowIcon = (TPSettingCheckBox) findViewById(R.id.tab_bar_switch_window_iv);
        switchWindowText = (TextView) findViewById(R.id.tab_bar_switch_window_tv);
        qualityToggle = (TPSettingCheckBox) findViewById(R.id.tab_bar_switch_quality_iv);
        orientationSwitch = (TPSettingCheckBox) findViewById(R.id.tab_bar_switch_orientation_iv);
        // Play, window switch, sound and quality start disabled; onWindowPlayerStatusChanged
        // enables them once a status arrives.
        ViewUtils.setEnabled(false, playToggle, switchWindowIcon, soundToggle, qualityToggle);

        ViewUtils.setOnClickListener(this, playToggle, soundToggle, switchWindowIcon, switchWindowText, qualityToggle, orientationSwitch, switchWindowText);

        initTabBarViews();

        // Applies the inherited single-page flag to the freshly inflated views.
        setSinglePageMode(singlePage);

        // feature controller
        featureController = (FeatureController) findViewById(R.id.preview_feature_controller);
        if (featureController != null) {
            // Portrait uses the default style and allows sorting; landscape uses neither.
            featureController.setClickListener(this).setDrawListener(this).setDefaultStyle(!isLandscape()).setStyleMode(1).setSortEnabled(!isLandscape());
        }

        if (isLandscape()) {
            recordToggleLand = (TPSettingCheckBox) findViewById(R.id.feature_controller_record_iv_land);
            snapshotIconLand = (ImageView) findViewById(R.id.feature_controller_snapshot_iv_land);
        }
        fishLayout = (ViewGroup) findViewById(R.id.title_bar_fish_layout);
        fishIcon = (ImageView) findViewById(R.id.title_bar_fish_iv);
        fishText = (TextView) findViewById(R.id.title_bar_fish_tv);
        audioToggleLand = (TPSettingCheckBox) findViewById(R.id.feature_controller_audio_iv_land);
        cruiseToggleLand = (TPSettingCheckBox) findViewById(R.id.feature_controller_cruise_iv_land);
        coverToggleLand = (TPSettingCheckBox) findViewById(R.id.feature_controller_cover_iv_land);
        motorIconLand = (ImageView) findViewById(R.id.feature_controller_motor_iv_land);
        moreIconLand = (ImageView) findViewById(R.id.feature_controller_more_iv_land);
        chartIconLand = (ImageView) findViewById(R.id.feature_controller_chart_iv_land);
        focusingIconLand = (ImageView) findViewById(R.id.feature_controller_focusing_iv_land);
        alarmToggleLand = (TPSettingCheckBox) findViewById(R.id.feature_controller_alarm_iv_land);
        alarmCountdownText = (TextView) findViewById(R.id.feature_controller_alarm_countdown_time_tv_land);
        alarmLayoutLand = findViewById(R.id.feature_controller_alarm_layout_land);
        moreShaderLayout = findViewById(R.id.preview_feature_more_shader_layout);
        // Each landscape button and its "at more" copy share one click case in onClick, so moving
        // a feature into the "more" panel needs no extra handling.
        ViewUtils.setOnClickListener(PreviewActivity.this, snapshotIconLand, recordToggleLand, motorIconLand, audioToggleLand, moreIconLand, cruiseToggleLand, coverToggleLand, chartIconLand, focusingIconLand, alarmToggleLand, fishLayout, findViewById(R.id.feature_controller_motor_at_more_iv_land), findViewById(R.id.feature_controller_cruise_at_more_iv_land), findViewById(R.id.feature_controller_audio_at_more_iv_land), findViewById(R.id.feature_controller_cover_at_more_iv_land), findViewById(R.id.feature_controller_alarm_at_more_iv_land), findViewById(R.id.feature_controller_chart_at_more_iv_land), findViewById(R.id.feature_controller_focusing_at_more_iv_land));

        landTabBarLayout = findViewById(R.id.preview_tab_bar_layout_land);
        landFeatureBarLayout = findViewById(R.id.preview_feature_bar_land);
        previewFlowLayout = findViewById(R.id.preview_flow_layout);
        flowSizeText = (TextView) findViewById(R.id.preview_flow_size_tv);
        flowSizeText.setShadowLayer(2, getResources().getDimension(R.dimen.text_shadow_x_offset), getResources().getDimension(R.dimen.text_shadow_y_offset), getResources().getColor(R.color.black_54));
        // Only tabs 0, 1 and 5 exist; slots 2 to 4 stay null.
        motorTabs[0] = new TabHolder((TextView) findViewById(R.id.preview_motor_tab_cloud_tv), (ImageView) findViewById(R.id.preview_motor_tab_cloud_iv));
        motorTabs[1] = new TabHolder((TextView) findViewById(R.id.preview_motor_tab_preset_tv), (ImageView) findViewById(R.id.preview_motor_tab_preset_iv));
        motorTabs[5] = new TabHolder((TextView) findViewById(R.id.preview_motor_tab_panorama_tv), (ImageView) findViewById(R.id.preview_motor_tab_panorama_iv));
        presetTab = findViewById(R.id.preview_motor_tab_preset_layout);
        cloudTab = findViewById(R.id.preview_motor_tab_cloud_layout);
        cruiseTab = findViewById(R.id.preview_motor_tab_cruise_layout);
        motorJoystick = (JoyStick) findViewById(R.id.preview_motor_joystick);
        motorPackUpIcon = (ImageView) findViewById(R.id.preview_motor_pack_up_iv);
        addPresetIcon = (ImageView) findViewById(R.id.preview_motor_add_preset_iv);
        presetRenameText = (TextView) findViewById(R.id.preview_preset_rename);
        presetDeleteText = (TextView) findViewById(R.id.preview_preset_delete);
        presetCompleteText = (TextView) findViewById(R.id.preview_preset_complete);

        ViewUtils.setOnClickListener(this, cloudTab, presetTab, cruiseTab, motorPackUpIcon, addPresetIcon, presetCompleteText, presetDeleteText, presetRenameText);

        // The joystick is optional in the layout; when it is present, this screen receives its
        // direction events.
        if (motorJoystick != null) {
            motorJoystick.setIDirectionEventListener(this);
        }
        audioModeIcon = (ImageView) findViewById(R.id.preview_switch_audio_mode_iv);
        halfDuplexButton = (TouchButton) findViewById(R.id.preview_half_duplex_iv);
        // The half-duplex button reports press and release through onTouchButton and
        // onReleaseButton.
        halfDuplexButton.setCallback(this);
        vadIcon = (ImageView) findViewById(R.id.preview_vad_iv);
        audioNoticeText = (TextView) findViewById(R.id.preview_audio_notice_tv);
        switchToPortIcon = (ImageView) findViewById(R.id.preview_switch_to_port_iv);

        ViewUtils.setOnClickListener(this, findViewById(R.id.preview_audio_pack_up_iv), audioModeIcon, findViewById(R.id.preview_vad_iv), switchToPortIcon);

        // The zoom buttons and the motor reset exist only in the landscape layout; zoom presses
        // also go through onTouchButton and onReleaseButton.
        if (isLandscape()) {
            TouchButton addFocal = (TouchButton) findViewById(R.id.preview_focusing_add_iv);
            TouchButton minusFocal = (TouchButton) findViewById(R.id.preview_focusing_subtract_iv);
            addFocal.setCallback(this);
            minusFocal.setCallback(this);
            ViewUtils.setOnClickListener(this, findViewById(R.id.preview_motor_reset_iv));
        }

        snapshotPictureView = (ImageView) findViewById(R.id.snapshot_picture_iv);
        snapshotPictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album's first tab holds the downloaded pictures and videos.
                AlbumActivity.start(PreviewActivity.this, 0);
            }
        });
        videoIndicatorText = (TextView) findViewById(R.id.video_indicator_tv);
        videoIndicatorText.setShadowLayer(2, getResources().getDimension(R.dimen.text_shadow_x_offset), getResources().getDimension(R.dimen.text_shadow_y_offset), getResources().getColor(R.color.black_54));
        previousPageIcon = (ImageView) findViewById(R.id.video_indicator_previous_page_iv);
        nextPageIcon = (ImageView) findViewById(R.id.video_indicator_next_page_iv);
        ViewUtils.setOnClickListener(this, previousPageIcon, nextPageIcon);
        // A locked single page hides the page arrows.
        if (viewConfig.isLockInSinglePage()) {
            ViewUtils.setVisibility(View.GONE, previousPageIcon, nextPageIcon);
        }
        videoPager = (VideoPager) findViewById(R.id.preview_video_pager);
        // Single page uses 1 window when locked, the valid device count in multi-window mode, and
        // otherwise 64. The split view uses up to 64 windows in 2×2 pages.
        if (singlePage) {
            setWindowLayout(viewConfig.isLockInSinglePage() ? 1 : (isMultiWindowMode() ? windowController.getValidDeviceNum() : 64), 1, 1);
        } else {
            setWindowLayout(64, 2, 2);
        }
        videoPager.setMeasureType(3);

        if (!isLandscape()) {
            // Portrait makes the pager a square of the screen width, for example 1080 by 1080
            // pixels.
            ViewGroup.LayoutParams layoutParams = videoPager.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenSize(this)[0];
            layoutParams.height = layoutParams.width;
            videoPager.setLayoutParams(layoutParams);

            concealableTabBar = (ViewGroup) findViewById(R.id.concealable_tab_bar_layout);
            // Posted so the bar's measured height is known. Its top margin puts the bar flush with
            // the bottom of the square video; with width 1080 and a 144 px bar that is 936.
            concealableTabBar.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) concealableTabBar.getLayoutParams();
                    marginLayoutParams.topMargin = ScreenUtils.getScreenSize(PreviewActivity.this)[0] - concealableTabBar.getMeasuredHeight();
                    concealableTabBar.setLayoutParams(marginLayoutParams);
                }
            });

            // The guideline marks the video's bottom edge, and resetMotorLayout anchors the motor
            // panel to it.
            ConstraintLayout.LayoutParams layoutParamsGuide = (ConstraintLayout.LayoutParams) findViewById(R.id.guide_line).getLayoutParams();
            layoutParamsGuide.guideBegin = ScreenUtils.getScreenSize(this)[0];
            findViewById(R.id.guide_line).setLayoutParams(layoutParamsGuide);

            // The page indicator sits 50 dp above the tab bar line, also after measurement. With
            // width 1080, a 48 px indicator and 150 px for 50 dp, the margin is 882.
            videoIndicatorText.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams videoIndicatorParams = (ViewGroup.MarginLayoutParams) PreviewActivity.this.videoIndicatorText.getLayoutParams();
                    videoIndicatorParams.topMargin = ScreenUtils.getScreenSize(PreviewActivity.this)[0]
                            - PreviewActivity.this.videoIndicatorText.getMeasuredHeight()
                            - ScreenUtils.dp2px(50, PreviewActivity.this);
                    PreviewActivity.this.videoIndicatorText.setLayoutParams(videoIndicatorParams);
                }
            });
        }
        if (!isLandscape()) initPortraitLayout();

        initCommonViews();
        setConcealableViews(false, findViewById(R.id.title_bar_center_layout), findViewById(R.id.concealable_tab_bar_layout), settingIcon, shareIcon, previewFlowLayout, previousPageIcon, nextPageIcon);
        // Re-applies the current option mode, so a panel that was open before a rotation opens
        // again in the new layout.
        switchOptionMode(viewMode);
        refreshTabState();
        // Shows the current data speed and the total data received.
        CommonHelper.setStorageUsageText(flowSizeText, this, windowController.getDataReceivedSpeed(), windowController.getDataReceived());

        if (!isLandscape()) initVolumeSeekBars();

        // A new layout starts with the preset panel collapsed.
        presetPanelExpanded = false;

        final View motorLayout = findViewById(R.id.preview_motor_layout);
        // The animator is built only the first time. It slides the motor layout inside the
        // activity's root layout over 200 ms and reports its progress to the listener below.
        if (motorPanelAnimator == null) {
            motorPanelAnimator = new MotorPanelAnimator.MotorPanelAnimatorBuilder(this, motorLayout)
                    .setDuration(200)
                    .setParentLayoutId(R.id.preview_activity_layout)
                    .setSlideProgressListener(new DeviceApi.SlideProgressListener() {
                        @Override
                        public void onProgress(float current, float start, float end) {
                            // Fraction of the slide done. For example, start 0, end 400 and
                            // current 100 give 0.25.
                            float progress = (current - start) / (end - start);

                            // presetPanelExpanded still holds the state from before this slide.
                            // Collapsing fades the tabs in with the progress and shows them at the
                            // end. Expanding fades them with 1 minus the progress and removes them
                            // at the end.
                            if (presetPanelExpanded) {
                                setMotorTabsAlpha(current == end ? View.VISIBLE : View.GONE, progress);
                            } else {
                                setMotorTabsAlpha(current == end ? View.GONE : View.VISIBLE, 1 - progress);
                            }

                            // The slide counts as finished only when current equals end exactly.
                            // The flag flips there, and the preset tab icon is shown only while
                            // the panel is collapsed.
                            if (current == end) {
                                motorPanelAnimator.onSlideFinished();
                                presetPanelExpanded = !presetPanelExpanded;

                                PreviewPresetFragment previewPresetFragment = (PreviewPresetFragment) getSupportFragmentManager()
                                        .findFragmentByTag(getMotorTabTag(1));
                                // The live preset page keeps no panel state (it has no setPanelExpanded): the
                                // screen's isPresetPanelExpanded holds it.

                                ViewUtils.setVisibility(!presetPanelExpanded ? View.VISIBLE : View.GONE, findViewById(R.id.preview_motor_tab_preset_iv));
                            }
                        }

                        // The preset grid is disabled while the panel slides, so taps cannot land
                        // mid-move; onSlideEnd enables it again.
                        @Override
                        public void onSlideStart() {
                            PreviewPresetFragment previewPresetFragment = (PreviewPresetFragment) getSupportFragmentManager()
                                    .findFragmentByTag(getMotorTabTag(1));
                            if (previewPresetFragment != null) {
                                ViewUtils.setEnabled(false, previewPresetFragment.getView() != null ? previewPresetFragment.getView().findViewById(R.id.grid_view) : null);
                            }
                        }

                        @Override
                        public void onSlideEnd() {
                            PreviewPresetFragment previewPresetFragment = (PreviewPresetFragment) getSupportFragmentManager()
                                    .findFragmentByTag(getMotorTabTag(1));
                            if (previewPresetFragment != null) {
                                ViewUtils.setEnabled(true, previewPresetFragment.getView() != null ? previewPresetFragment.getView().findViewById(R.id.grid_view) : null);
                            }
                            // After a collapse, the layout is re-anchored to the guideline and the
                            // animator offsets are reset.
                            if (!presetPanelExpanded) {
                                resetMotorLayout();
                            }
                        }
                    })
                    .build();

        } else {
            // On a rebuild, the running slide is stopped, the new motor layout is attached, and
            // the previous offsets are kept.
            motorPanelAnimator.cancel();
            motorPanelAnimator.attachView(motorLayout);
            motorPanelAnimator.setOffsets(motorPanelAnimator.getStartOffset(), motorPanelAnimator.getEndOffset());
        }

        if (!isLandscape()) {
            // The cloud-storage card and the tool-list scroller exist only in portrait.
            cloudStorageInfoCard = (PreviewInfoListCardLayout) findViewById(R.id.preview_cloud_storage_info_layout);
            cloudStorageInfoCard.setListType(listType);

            toolListScroll = (AutoScrollView) findViewById(R.id.preview_tool_list_layout);
            toolListScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Scrolling collapses the video. The scroll is clamped to 0.4375 of the screen
                    // width, and a negative value is also taken as that maximum; with a width of
                    // 1080 the limit is 472.
                    int maxScrollY = (int) (ScreenUtils.getScreenSize(PreviewActivity.this)[0] * 0.4375F);
                    if (scrollY < 0 || scrollY >= maxScrollY) {
                        scrollY = maxScrollY;
                    }

                    LinearLayout pagerHolder = (LinearLayout) findViewById(R.id.pager_holder);

                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) pagerHolder.getLayoutParams();
                    // The pager holder shrinks by half the scroll and scrolls half of it up, while
                    // the inner holder moves a quarter back, so the video moves more slowly than
                    // the list. For scrollY 200 and a holder width of 1080, the height becomes
                    // 980, the holder scrolls 100 and the inner holder -50.
                    layoutParams.height = pagerHolder.getMeasuredWidth() - scrollY / 2;
                    layoutParams.dimensionRatio = null;
                    pagerHolder.setLayoutParams(layoutParams);

                    pagerHolder.scrollTo(0, scrollY / 2);
                    findViewById(R.id.pager_iner_holder).scrollTo(0, -scrollY / 4);
                    // The tab bar and the page indicator follow the list by subtracting the scroll
                    // from their resting margins.
                    ConstraintLayout.LayoutParams concealableTabBarLayoutParams = (ConstraintLayout.LayoutParams) concealableTabBar.getLayoutParams();
                    concealableTabBarLayoutParams.topMargin = ScreenUtils.getScreenSize(PreviewActivity.this)[0] - concealableTabBar.getMeasuredHeight() - scrollY;
                    concealableTabBar.setLayoutParams(concealableTabBarLayoutParams);

                    ConstraintLayout.LayoutParams videoIndicatorLayoutParams = (ConstraintLayout.LayoutParams) videoIndicatorText.getLayoutParams();
                    videoIndicatorLayoutParams.topMargin = ScreenUtils.getScreenSize(PreviewActivity.this)[0]
                            - videoIndicatorText.getMeasuredHeight() - scrollY
                            - ScreenUtils.dp2px(50, PreviewActivity.this);
                    videoIndicatorText.setLayoutParams(videoIndicatorLayoutParams);

                    // Kept so that a relayout and option mode 0 can restore this position.
                    toolListScrollOffset = scrollY;
                }
            });

            scrollFillView = findViewById(R.id.scroll_fill_view);

            // After layout, the filler gets a height of 0.4375 × width plus the scroller's height
            // minus the status bar, which is enough content to scroll through the whole collapse
            // range. For width 1080, a 1200 px scroller and a 72 px bar that is 1600.
            scrollFillView.post(new Runnable() {
                @Override
                public void run() {
                    if (toolListScroll != null) {
                        int[] screenInfo = ScreenUtils.getScreenSize(PreviewActivity.this);
                        float scrollViewHeight = toolListScroll.getHeight();
                        int scrollHeight = (int) (screenInfo[0] * 0.4375F + scrollViewHeight - ScreenUtils.getStatusBarHeight(PreviewActivity.this));

                        ViewGroup.LayoutParams layoutParams = scrollFillView.getLayoutParams();
                        layoutParams.height = scrollHeight;
                        scrollFillView.setLayoutParams(layoutParams);

                        // The saved offset is applied only after the filler's new height has been
                        // laid out; before that the scroll would be clamped short.
                        toolListScroll.post(new Runnable() {
                            @Override
                            public void run() {
                                if (toolListScroll != null) {
                                    toolListScroll.scrollTo(0, toolListScrollOffset);
                                }
                            }
                        });
                    }
                }
            });

            // Releasing the finger snaps the list fully up (0.4375 × width) or fully down (0) over
            // 200 ms.
            toolListScroll.setActionUpListener(new AutoScrollView.ActionUpListener() {
                @Override
                public void onActionUp(boolean isUp) {
                    if (toolListScroll != null) {
                        int animatorDuration = 200;
                        int originY = toolListScroll.getScrollY();
                        float destinationY = 0;
                        if (isUp) {
                            int[] screenInfo = ScreenUtils.getScreenSize(PreviewActivity.this);
                            destinationY = (int) (screenInfo[0] * 0.4375F);
                        }
                        toolListScroll.animateScroll(animatorDuration, originY, destinationY);
                    }
                }
            });

            // Each animated value scrolls the list to that position.
            toolListScroll.setValueUpdateListener(new AutoScrollView.ValueUpdateListener() {
                @Override
                public void onValueUpdate(float newValue) {
                    if (toolListScroll != null) {
                        toolListScroll.scrollTo(0, (int) newValue);
                    }
                }
            });
        } else {
            // Landscape has neither view. Nulling them keeps portrait-only code from touching
            // views of the old layout.
            toolListScroll = null;
            cloudStorageInfoCard = null;
        }
    }

    /**
     * Shows at most one first-run guide, in this order: playback; then the tool-list guide, if the
     * feature bar can still scroll right or down; then the fish-eye guide, for a fisheye device.
     * It returns whether a guide was shown, and callers use that to decide on the lens-mask hint.
     */
    private boolean showGuidesIfNeeded() {
        boolean hasShown = false;
        if (showPlaybackGuide()) {
            hasShown = true;
        } else {
            // The tool-list guide is placed before the decision, so it appears at the bar's
            // current position.
            positionToolListGuide();
            hasShown = (featureController.recyclerView.canScrollHorizontally(1) || featureController.recyclerView.canScrollVertically(1)) && showToolListGuide();
            if (!hasShown) {
                int currentWindow = getSelectedWindow();
                // The fish guide is placed against the current fish-mode item before it may be
                // shown.
                positionFishGuide(getWindowDevice(currentWindow).isSupportFishEye(), findViewById(R.id.preview_guide_fish_eye_icon_iv), findViewById(R.id.preview_guide_switch_fish_text_iv));
                hasShown = getWindowDevice(currentWindow).isSupportFishEye() && showFishGuide();
            }
        }
        return hasShown;
    }

    private boolean showPlaybackGuide() {
        boolean shown = false;
        // Each guide shows while its preference flag is true, which is the default for a missing
        // flag. Its layout also becomes clickable, so a tap reaches onClick to dismiss it.
        if (SPUtils.getBoolean(this, "spk_preview_playback_guide", true)) {
            ViewUtils.setVisibility(View.VISIBLE, playbackGuideLayout);
            ViewUtils.setOnClickListener(this, playbackGuideLayout);
            shown = true;
        }
        return shown;
    }

    private boolean showToolListGuide() {
        boolean shown = false;
        if (SPUtils.getBoolean(this, "spk_preview_scrollbar_guide", true)) {
            ViewUtils.setVisibility(View.VISIBLE, toolListGuideLayout);
            ViewUtils.setOnClickListener(this, toolListGuideLayout);
            shown = true;
        }
        return shown;
    }

    private boolean showFishGuide() {
        boolean shown = false;
        if (SPUtils.getBoolean(this, "spk_preview_fish_guide", true)) {
            ViewUtils.setVisibility(View.VISIBLE, fishGuideLayout);
            ViewUtils.setOnClickListener(this, fishGuideLayout);
            shown = true;
        }
        return shown;
    }

    /** The hint that the lens is masked and the feature bar's lens-mask item uncovers it. */
    private void showLensMaskTips() {
        showToast(getString(R.string.preview_lens_mask_tips));
    }

    /**
     * True for a lens-mask-capable device whose lens mask is currently on for the selected window.
     */
    private boolean isLensMaskAvailable() {
        return getWindowDevice(getSelectedWindow()).isSupportLensMask()
                && windowController.isLensMaskEnabled(getSelectedWindow());
    }

    /**
     * Puts the motor panel back in its resting place under the guideline with zero margin, shows
     * the tabs at full opacity, marks the panel collapsed and resets the animator offsets.
     */
    private void resetMotorLayout() {
        try {
            ConstraintSet set = new ConstraintSet();
            set.clone((ConstraintLayout) findViewById(R.id.preview_activity_layout));
            set.connect(R.id.preview_motor_layout, ConstraintSet.TOP, R.id.guide_line, ConstraintSet.BOTTOM);
            set.setMargin(R.id.preview_motor_layout, ConstraintSet.TOP, 0);
            set.applyTo((ConstraintLayout) findViewById(R.id.preview_activity_layout));
            setMotorTabsAlpha(View.VISIBLE, 1);
            presetPanelExpanded = false;

            motorPanelAnimator.setOffsets(motorPanelAnimator.getStartOffset(), motorPanelAnimator.getEndOffset());
        } catch (NullPointerException e) {
            Logger.error(TAG, "Motor layout is null!");
        } catch (Resources.NotFoundException e) {
            Logger.error(TAG, " Resource ID is not valid!");
        }
    }

    private void setMotorTabsAlpha(int visibility, @FloatRange(from = 0.0, to = 1.0) float alpha) {
        // The cruise tab counts when scan or multi-point tours are supported, and the cloud tab is
        // hidden for fisheye. Alpha applies to all four views, but visibility changes only for
        // tabs the device supports, so this method does not show an unsupported tab.
        boolean supportCruise = windowController.isDeviceSupportScanTour(getSelectedWindow()) || windowController.isDeviceSupportMultiPointTour(getSelectedWindow());
        boolean supportCloud = !getWindowDevice(getSelectedWindow()).isSupportFishEye();
        cruiseTab.setAlpha(alpha);
        cloudTab.setAlpha(alpha);
        motorPackUpIcon.setAlpha(alpha);
        addPresetIcon.setAlpha(alpha);
        if (supportCloud) {
            cloudTab.setVisibility(visibility);
        }
        motorPackUpIcon.setVisibility(visibility);
        addPresetIcon.setVisibility(visibility);
        if (supportCruise) {
            cruiseTab.setVisibility(visibility);
        }
    }

    /**
     * Starts the preview for result 301. Both arrays must hold at least one element, because the
     * log line reads index 0.
     */
    public static void start6(Activity activity, String[] deviceId, int[] channelId, int listType, int shareInfoId, VideoConfigureBean videoConfig) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_share_info_id", shareInfoId);
        intent.putExtra("extra_video_config", videoConfig);
        Logger.debug(TAG, "### deviceID = " + deviceId[0] + "; channelID = " + channelId[0] + "; listType = " + listType);
        activity.startActivityForResult(intent, 301);
    }

    /**
     * Same extras as start6, but the result is delivered to the fragment's onActivityResult.
     */
    public static void startFromFragment(Fragment fragment, String[] deviceId, int[] channelId, int listType, int shareInfoId, VideoConfigureBean videoConfig) {
        Intent intent = new Intent(fragment.getActivity(), PreviewActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_share_info_id", shareInfoId);
        intent.putExtra("extra_video_config", videoConfig);
        Logger.debug(TAG, "### deviceID = " + deviceId[0] + "; channelID = " + channelId[0] + "; listType = " + listType);
        fragment.startActivityForResult(intent, 301);
    }

    /**
     * SINGLE_TOP together with CLEAR_TOP lets an existing instance on top receive the extras in
     * onNewIntent instead of a new instance being created.
     */
    public static void startNewTask(Activity activity, String[] deviceId, int[] channelId, int listType, int shareInfoId, VideoConfigureBean videoConfig) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_share_info_id", shareInfoId);
        intent.putExtra("extra_video_config", videoConfig);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Logger.debug(TAG, "### deviceID = " + deviceId[0] + "; channelID = " + channelId[0] + "; listType = " + listType);
        activity.startActivity(intent);
    }

    /**
     * The landscape flag travels as extra_is_landscape, which initFromBundle reads on a first
     * creation.
     */
    public static void startLandscape(Activity activity, String[] deviceId, int[] channelId, int listType, int shareInfoId, VideoConfigureBean videoConfig, boolean isLandscapeVideo) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_share_info_id", shareInfoId);
        intent.putExtra("extra_video_config", videoConfig);
        intent.putExtra("extra_is_landscape", isLandscapeVideo);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Logger.debug(TAG, "### deviceID = " + deviceId[0] + "; channelID = " + channelId[0] + "; listType = " + listType);
        activity.startActivity(intent);
    }

    /**
     * The playback screen's way back to the live view: the extras the play service puts. With
     * reuseTop an instance on top of the stack is reused (onNewIntent), as startNewTask does.
     */
    public static void launchPreview(Activity activity, String[] deviceId, int[] channelId, String[] groupId, int listType,
                                     VideoConfigureBean videoConfig, boolean isLandscape, HomeTab entranceType, boolean reuseTop) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_group_id", groupId);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_video_config", videoConfig);
        intent.putExtra("extra_is_landscape", isLandscape);
        intent.putExtra("extra_play_entrance_type", entranceType);
        intent.setFlags(reuseTop ? Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP : Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Releasing the half-duplex button sends operation 141 and shows the waiting text. Releasing
     * either zoom button stops the motor for the selected window's device and channel.
     */
    @Override
    public void onReleaseButton(View button) {
        final int selectedWindow = getSelectedWindow();
        long deviceId = getWindowDevice(selectedWindow).getDeviceID();
        int channelID = windowController.getChannelId(selectedWindow);
        switch (button.getId()) {
            case R.id.preview_half_duplex_iv:
                windowController.doOperation(new int[]{selectedWindow}, 141);
                ViewUtils.setText(audioNoticeText, getString(R.string.audio_notice_half_duplex_waiting));
                break;
            case R.id.preview_focusing_add_iv:
            case R.id.preview_focusing_subtract_iv:
                ipcAppContext.devReqMotorStop(deviceId, listType, channelID);
                break;
            default:
                break;
        }
    }

    /**
     * Pressing the half-duplex button sends operation 140 and shows the speaking text. The zoom
     * buttons send a zoom of +1 or -1, and the release handler stops it.
     */
    @Override
    public void onTouchButton(View button) {
        final int selectedWindow = getSelectedWindow();
        long deviceId = getWindowDevice(selectedWindow).getDeviceID();
        int channelID = windowController.getChannelId(selectedWindow);
        switch (button.getId()) {
            case R.id.preview_half_duplex_iv:
                windowController.doOperation(new int[]{selectedWindow}, 140);
                ViewUtils.setText(audioNoticeText, getString(R.string.audio_notice_half_duplex_playing));
                break;
            case R.id.preview_focusing_add_iv:
                ipcAppContext.devReqMotorZoom(deviceId, listType, channelID, 1);
                break;
            case R.id.preview_focusing_subtract_iv:
                ipcAppContext.devReqMotorZoom(deviceId, listType, channelID, -1);
                break;
            default:
                break;
        }
    }

    /**
     * Back in landscape only rotates to portrait; a second back in portrait finishes the screen.
     */
    private void onBackClick() {
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }

    private void onShareClick() {
        int selectedChannelId = windowController.getChannelId(getSelectedWindow());
        ShareDeviceBean deviceBean;
        DeviceForShare shareDevice = DeviceManagerAccessor.INSTANCE.getDeviceManager().getDeviceInfo(getCurrentDevice().getCloudDeviceID(), listType);
        // Channel -1 means the device itself is shared; otherwise the selected channel of the
        // device is shared.
        if (selectedChannelId == -1) {
            deviceBean = ShareDeviceBean.buildFrom(shareDevice);
        } else {
            deviceBean = ShareDeviceBean.buildFrom((ChannelForShare) shareDevice.getChannel(selectedChannelId));
        }
        // The device detail of sharing (a camera: the surveillance form), as its start form puts it.
        startActivity(new Intent(this, ShareSurveillanceDeviceDetailActivity.class)
                .putExtra("share_entry_type", ShareEntryType.SHARE_DEVICE_PREVIEW).putExtra("share_common_device_bean", deviceBean));
    }

    private void onSettingClick() {
        // Settings open only when share editing is off and settings are allowed by the view
        // configuration.
        if (!viewConfig.isSupportEditShare() && viewConfig.isSupportSetting()) {
            openDeviceSettings();
        }
    }

    private void openDeviceSettings() {
        loadSettingsAndOpen(getCurrentDevice());
    }

    private void loadSettingsAndOpen(DeviceBean deviceBean) {
        // An offline device, or one that belongs to others, opens settings directly. Otherwise the
        // settings are loaded first and the settingsRequestId reply decides what to open.
        if (!deviceBean.isOnline() || deviceBean.isOthers()) {
            openDeviceSetting(getWindowDevice(getSelectedWindow()).getDeviceID(), windowController.getChannelId(getSelectedWindow()));
        } else {
            settingsRequestId = ipcAppContext.devReqLoadSettings(getWindowDevice(getSelectedWindow()).getDeviceID(), listType);
            if (settingsRequestId > 0) {
                showLoading((String) null);
            } else {
                showToast(ipcAppContext.getErrorMessage(settingsRequestId));
            }
        }
    }

    private void openChartOrHeatMap() {
        int selectedWindow = getSelectedWindow();
        DeviceBean deviceBean = getWindowDevice(selectedWindow);
        // Heat-map devices take a heat-map snapshot first; other devices open the chart without a
        // picture.
        if (deviceBean.isSupportHeatMap()) {
            windowController.snapshotHeatMap(selectedWindow);
        } else {
            openChart(null);
        }
    }

    private void toggleManualAlarm() {
        DeviceBean deviceBean = getCurrentDevice();
        // Starts or stops the alarm depending on the current state. The state flips only in the
        // reply, so a refused or failed request leaves it unchanged.
        if (manualAlarmActive) {
            manualAlarmRequestId = ipcAppContext.devReqStopDoManualAlarm(deviceBean.getDeviceID(), listType);
        } else {
            manualAlarmRequestId = ipcAppContext.devReqStartDoManualAlarm(deviceBean.getDeviceID(), listType);
        }
        if (manualAlarmRequestId > 0) {
            showLoading(manualAlarmActive ? getString(R.string.preview_closing_device_alarm) : getString(R.string.preview_opening_device_alarm));
        } else {
            showToast(ipcAppContext.getErrorMessage(manualAlarmRequestId));
        }
    }

    private void startAlarmCountdown(long millisInFuture, long countdownInterval) {
        // Sets the total and the tick interval before starting, so the same timer object can
        // restart with a new length.
        alarmCountdown.setTPCountDownTimerParams(millisInFuture, countdownInterval);
        alarmCountdown.start();
    }

    private void saveAlarmEndTime(long endTime) {
        // Stored in seconds per device and channel; the countdown is rebuilt from it after a pause
        // or a feature refresh.
        int selectedWindow = windowController.getSelectedWindow();
        ipcAppContext.AppConfigUpdateManualAlarmCountDownEndTime(endTime, getWindowDevice(selectedWindow).getDeviceID(), windowController.getChannelId(selectedWindow));
    }

    private long getAlarmRemainingSeconds() {
        int selectedWindow = windowController.getSelectedWindow();
        long endTime = ipcAppContext.AppConfigGetManualAlarmCountDownEndTime(getWindowDevice(selectedWindow).getDeviceID(), windowController.getChannelId(selectedWindow));
        long currentTime = System.currentTimeMillis() / 1000;
        // Can be zero or negative once the alarm has ended; callers check isAlarmCountingDown
        // first.
        return endTime - currentTime;
    }

    private boolean isAlarmCountingDown() {
        int selectedWindow = windowController.getSelectedWindow();
        long endTime = ipcAppContext.AppConfigGetManualAlarmCountDownEndTime(getWindowDevice(selectedWindow).getDeviceID(), windowController.getChannelId(selectedWindow));
        long currentTime = System.currentTimeMillis() / 1000;
        // Only an end time strictly later than now counts as running; an end time equal to now
        // does not.
        return endTime > currentTime;
    }

    public void hideMotorPanel() {
        motorPanelAnimator.collapse();
    }

    public boolean isPresetPanelExpanded() {
        return presetPanelExpanded;
    }

    @Override
    public void onConfirmNetwork(int networkState, int[] wifiRssiPercents, long netSpeed) {
        // Network confirmations are passed to the base only while this screen is the top activity.
        if (TPAppsUtils.isTopActivity((Context) this, PreviewActivity.class.getName())) {
            super.onConfirmNetwork(networkState, wifiRssiPercents, netSpeed);
        }
    }

    public void doClick(View v) {
        switch (v.getId()) {
            default:
                return;
        }
    }

    @Override
    public void onClick(final View v) {
        final int selectedWindow = getSelectedWindow();
        long deviceId = getWindowDevice(selectedWindow).getDeviceID();
        final int channelID = windowController.getChannelId(selectedWindow);
        // Looked up once per click; it is null when the preset page is not shown.
        final PreviewPresetFragment previewPresetFragment = (PreviewPresetFragment) getSupportFragmentManager().findFragmentByTag(getMotorTabTag(1));
        // The status is read before acting, so each branch acts on the state at the time of the
        // click.
        IPCAppBaseConstants.PlayerAllStatus playerAllStatus = windowController.getPlayerStatus(selectedWindow, false, false);
        switch (v.getId()) {
            case R.id.tab_bar_switch_orientation_iv:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;

            case R.id.tab_bar_play_iv:
                // On an occupied window, status 2 (playing, as isPlaying2 reads it) sends
                // operations 1 and then 139 and stops a running cruise. Status 3 sends operation
                // 2, and other statuses do nothing.
                if (windowController.isWindowOccupied(selectedWindow)) {
                    switch (playerAllStatus.channelStatus) {
                        case 2:
                            windowController.doOperation(new int[]{selectedWindow}, 1);
                            windowController.doOperation(new int[]{selectedWindow}, 139);
                            if (playerAllStatus.isCruising) {
                                setCruiseState(1);
                            }
                            break;
                        default:
                            if (3 == playerAllStatus.channelStatus) {
                                windowController.doOperation(new int[]{selectedWindow}, 2);
                            }
                            break;
                    }
                }
                break;
            case R.id.tab_bar_sound_iv: {
                // Operation 18 carries the volume argument: 10 when the volume is 0, and 0 when it
                // is above 0.
                float playVolume = windowController.getPlayerStatus(selectedWindow, false, false).playVolume;
                if (playVolume == 0) {
                    windowController.doOperation(new int[]{selectedWindow}, 18, 10, -1, -1L);
                } else if (playVolume > 0) {
                    windowController.doOperation(new int[]{selectedWindow}, 18, 0, -1, -1L);
                }
                break;
            }
            case R.id.video_indicator_previous_page_iv:
                // The arrows move one page within 0 to pageCount - 1; pageSwitching is inherited
                // and marks the page change as user-driven.
                if (pageIndex > 0) {
                    pageSwitching = true;
                    videoPager.setCurrentItem(pageIndex - 1);
                }
                break;
            case R.id.video_indicator_next_page_iv:
                if (pageIndex < previewAdapter.getPageCount() - 1) {
                    pageSwitching = true;
                    videoPager.setCurrentItem(pageIndex + 1);
                }
                break;
            case R.id.tab_bar_switch_window_iv:
            case R.id.tab_bar_switch_window_tv:
                // windowSwitching is inherited. The icon and the mode are toggled, then singlePage
                // is read again. False leads to 1×1 pages (the valid device count in multi-window
                // mode, otherwise 64); true leads to 2×2 pages of 64, with the add-device guide
                // re-enabled.
                windowSwitching = true;
                switchWindowIcon.toggle();
                setSinglePageMode(!singlePage);
                if (!singlePage) {
                    if (isMultiWindowMode()) {
                        switchWindowLayout(windowController.getValidDeviceNum(), 1, 1, true);
                    } else {
                        switchWindowLayout(64, 1, 1, true);
                    }
                } else {
                    switchWindowLayout(64, 2, 2, true);
                    if (showAddDeviceGuide()) {
                        showGuide("spk_preview_add_device_guide", new View[]{addDeviceGuideLayout});
                    }
                    addDeviceGuideEnabled = true;
                }
                // The title bar is shown again if it was hidden.
                if (!isTitleBarVisible()) {
                    showTitleBar();
                }
                break;
            case R.id.tab_bar_switch_quality_iv: {
                IPCAppBaseConstants.PlayerAllStatus playerAllStatus1 = windowController.getPlayerStatus(selectedWindow, false, false);
                // Quality 1 announces the switch to fluency and 0 the switch to clear; operation 6
                // then switches the quality in either case.
                if (playerAllStatus1.quality == 1) {
                    showTimedToast(getString(R.string.preview_quality_to_fluency), 2000);
                } else if (playerAllStatus1.quality == 0) {
                    showTimedToast(getString(R.string.preview_quality_to_clear), 2000);
                }
                windowController.doOperation(new int[]{selectedWindow}, 6);
                break;
            }
            case R.id.preview_goto_playback_layout:
                // Playback needs a selected window.
                if (selectedWindow != -1) {
                    openPlayback();
                }
                break;
            case R.id.preview_preset_rename:
                // Without a preset page the dialog opens with an empty name, and confirming only
                // shows the failure toast.
                showRenameDialog(previewPresetFragment != null ? previewPresetFragment.getSingleSelectedPreset() : null);
                break;
            case R.id.preview_preset_delete:
                if (previewPresetFragment != null) {
                    // Clicks stay guarded until a dialog dismissal reaches onDismiss.
                    clickGuard.disable();
                    final CustomLayoutDialog dialog = CustomLayoutDialog.newInstance();
                    dialog.setLayoutId(R.layout.preview_delete_preset_confirm).setContentBinder(new DialogContentBinder() {
                        @Override
                        public void bind(CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog baseDialog) {
                            // The message shows the number of selected presets; confirming deletes
                            // them and closes the dialog.
                            holder.setText(R.id.preview_delete_confirm_tv, getString(R.string.preview_delete_preset_confirm, Integer.valueOf(previewPresetFragment.getSelectedCount())));
                            holder.setOnClickListener(R.id.preview_delete_confirm_layout, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    previewPresetFragment.deleteSelectedPresets();
                                    dialog.dismiss();
                                }
                            });
                        }
                    }).setDimAmount(0.4F).setShowBottom(true).show(getSupportFragmentManager(), DELETE_PRESET_CONFIRM_TAG);
                }
                break;
            case R.id.preview_preset_complete:
                // Leaves edit mode in the bar first and then in the page.
                onSelectionModeChanged(false);
                if (previewPresetFragment != null) {
                    previewPresetFragment.exitSelectionMode();
                }
                break;
            case R.id.preview_motor_pack_up_iv:
                switchOptionMode(0);
                break;
            case R.id.preview_motor_add_preset_iv: {
                // The dialog opens before the snapshot is requested; the picture path arrives in
                // onPresetSnapshotted and is shown in the dialog.
                String presetName = getResources().getString(R.string.dialog_preset_name);
                PresetAddDialog presetAddDialog = PresetAddDialog.newInstance(getString(R.string.preview_preset_add_tips_title), deviceId, selectedWindow, listType, channelID, presetName, getWindowDevice(getSelectedWindow()).isSupportFishEye());
                presetAddDialog.setOnConfirmClickListener(new PicEditTextDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(PicEditTextDialog dialog) {
                        PresetAddDialog presetAddDialog = (PresetAddDialog) dialog;
                        // The inputs are stored for the fisheye path, which adds the preset only
                        // after the display parameters arrive.
                        presetSecondaryInput = presetAddDialog.getSnapshotUri();
                        presetNameInput = presetAddDialog.getInputText();
                        submitPresetSnapshot(presetAddDialog.getDeviceId(), presetAddDialog.getInputText(), presetAddDialog.getSnapshotUri(), presetAddDialog.getChannelId());
                    }
                });
                presetAddDialog.show(getSupportFragmentManager(), PresetAddDialog.TAG);
                if (getWindowDevice(selectedWindow).isSupportFishEye()) {
                    windowController.snapshotFishEyePreset(selectedWindow);
                } else {
                    windowController.snapshotPreset(selectedWindow);
                }
                break;
            }
            case R.id.preview_motor_tab_cloud_layout:
                // Clicking the tab that is already shown does nothing.
                if (motorTabIndex != 0) {
                    switchMotorTab(0, true);
                }
                break;
            case R.id.preview_motor_tab_preset_layout:
                if (motorTabIndex != 1) {
                    switchMotorTab(1, true);
                }
                break;
            case R.id.preview_motor_tab_cruise_layout:
                if (motorTabIndex != 5) {
                    switchMotorTab(5, true);
                }
                break;
            case R.id.preview_audio_pack_up_iv:
                switchOptionMode(0);
                // Closing the audio panel also sends operation 139 to the selected window.
                windowController.doOperation(new int[]{selectedWindow}, 139);
                break;

            case R.id.preview_adjust_volume_btn: {
                // Opening the panel first requests the audio config volume, and the panel appears
                // in that reply. Closing resets the button and animates the panel out at once.
                volumePanelVisible = !volumePanelVisible;
                DeviceBean deviceBean = getCurrentDevice();
                if (volumePanelVisible) {
                    requestAudioConfigVolume(deviceBean);
                } else {
                    setVolumeButtonState(false, true);
                    updateVolumeAdjustPanel(deviceBean);
                }
                break;
            }

            case R.id.preview_vad_iv:
                // Leaving VAD closes the panel, then sends operations 141, 45 with argument 100,
                // and 139, in this order.
                switchOptionMode(0);
                windowController.doOperation(new int[]{selectedWindow}, 141);
                windowController.doOperation(new int[]{selectedWindow}, 45, 100, -1, -1L);
                windowController.doOperation(new int[]{selectedWindow}, 139);
                break;

            case R.id.preview_switch_audio_mode_iv: {
                // Voice call mode 1 is VAD. From VAD, operations 141 and 139 are sent, otherwise
                // only 139; then the opposite mode is requested, and its reply restarts the
                // microphone.
                boolean isVadMode = getWindowDevice(selectedWindow).getVoiceCallMode() == 1;
                if (isVadMode) {
                    windowController.doOperation(new int[]{selectedWindow}, 141);
                    windowController.doOperation(new int[]{selectedWindow}, 139);
                } else {
                    windowController.doOperation(new int[]{selectedWindow}, 139);
                }
                voiceCallModeRequestId = ipcAppContext.devReqSetVoiceCallMode(deviceId, isVadMode ? 0 : 1, listType);
                if (voiceCallModeRequestId > 0) {
                    showLoading((String) null);
                } else {
                    showToast(getString(R.string.audio_switch_failure));
                }
                break;
            }

            case R.id.preview_guide_fish_gesture_known_tv:
                // Last of the fish guides; the lens-mask hint follows when the mask is on.
                dismissGuide("spk_preview_fish_gesture_guide", true, new View[]{fishGestureGuideLayout});
                if (isLensMaskAvailable()) showLensMaskTips();
                break;
            case R.id.preview_guide_add_device_shadow_layout:
                // addDeviceGuideEnabled false stops onConfigurationChanged from bringing the guide
                // back until the next split switch sets it again.
                dismissGuide("spk_preview_add_device_guide", true, new View[]{v});
                addDeviceGuideEnabled = false;
                break;
            case R.id.preview_guide_add_preset_layout:
                ViewUtils.setVisibility(View.GONE, v);
                break;
            case R.id.preview_guide_known_tv:
                // The fish guide leads straight into the fish gesture guide.
                dismissGuide("spk_preview_fish_guide", true, new View[]{fishGuideLayout});
                showGuide("spk_preview_fish_gesture_guide", new View[]{fishGestureGuideLayout});
                break;
            case R.id.preview_guide_playback_layout:
                // After dismissing, the next pending guide is shown. The lens-mask hint appears
                // only when another guide was shown and the mask is on.
                dismissGuide("spk_preview_playback_guide", true, new View[]{v});
                if (showGuidesIfNeeded() && isLensMaskAvailable()) {
                    showLensMaskTips();
                }
                break;
            case R.id.preview_tool_list_guide_layout:
                dismissGuide("spk_preview_scrollbar_guide", true, new View[]{v});
                if (showGuidesIfNeeded() && isLensMaskAvailable()) {
                    showLensMaskTips();
                }
                break;

            case R.id.feature_controller_motor_at_more_iv_land:
            case R.id.feature_controller_motor_iv_land:
                // The bar button and the "more" copy of each landscape feature share a case.
                switchOptionMode(2);
                break;
            case R.id.feature_controller_cruise_at_more_iv_land:
            case R.id.feature_controller_cruise_iv_land:
                // Cruise state 1 stops a running cruise and 0 starts one; an empty window is
                // ignored.
                if (windowController.isWindowOccupied(selectedWindow)) {
                    if (playerAllStatus.isCruising) {
                        setCruiseState(1);
                    } else {
                        setCruiseState(0);
                    }
                }
                break;
            case R.id.feature_controller_audio_at_more_iv_land:
            case R.id.feature_controller_audio_iv_land:
                startMicrophoneWithPermission();
                break;

            case R.id.feature_controller_cover_at_more_iv_land:
            case R.id.feature_controller_cover_iv_land:
                // Requests the opposite of the current mask, where 1 means on. A refused request
                // shows no toast here.
                lensMaskRequestId = ipcAppContext.devReqSetLensMask(deviceId, listType, windowController.getChannelId(getSelectedWindow()), playerAllStatus.lensMaskEnabled != 1);
                if (lensMaskRequestId > 0) {
                    showLoading(playerAllStatus.lensMaskEnabled == 1 ? getString(R.string.preview_disable_lens_mask_loading) : getString(R.string.preview_enable_lens_mask_loading));
                }
                break;
            case R.id.feature_controller_alarm_at_more_iv_land:
            case R.id.feature_controller_alarm_iv_land:
                toggleManualAlarm();
                break;
            case R.id.feature_controller_chart_iv_land:
            case R.id.feature_controller_chart_at_more_iv_land:
                openChartOrHeatMap();
                break;
            case R.id.preview_motor_reset_iv:
                onMotorResetClick();
                break;
            case R.id.preview_switch_to_port_iv:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.feature_controller_snapshot_iv_land:
                // Plays the shutter sound, then snapshots the selected window.
                soundPool.play(1, 1, 1, 0, 0, 1);
                windowController.snapshotNormal(new int[]{selectedWindow});
                break;
            case R.id.feature_controller_record_iv_land:
                // Record status 1 sends operation 8; any other status sends 7.
                if (playerAllStatus.recordStatus == 1) {
                    windowController.doOperation(new int[]{selectedWindow}, 8);
                } else {
                    windowController.doOperation(new int[]{selectedWindow}, 7);
                }
                break;
            case R.id.feature_controller_more_iv_land:
                switchOptionMode(5);
                break;
            case R.id.title_bar_fish_layout:
                toggleFishMode();
                break;
            default:
                break;
        }
        // After these actions the tab bar is refreshed to show the new state.
        switch (v.getId()) {
            case R.id.tab_bar_play_iv:
            case R.id.tab_bar_sound_iv:
            case R.id.tab_bar_switch_window_iv:
            case R.id.tab_bar_switch_quality_iv:
            case R.id.feature_controller_snapshot_iv_land:
            case R.id.feature_controller_record_iv_land:
            case R.id.title_bar_fish_layout:
                refreshTabState();
                break;
            default:
                break;
        }
    }

    public void showRenameDialog(final com.jaltatia.tpplayexport.bean.PresetBean oldPreset) {
        // The dialog starts with the preset's current name, or empty when there is none.
        String presetName = oldPreset != null ? oldPreset.getName() : "";
        final CommonWithPicEditTextDialog dialog = CommonWithPicEditTextDialog.newWithEditContent(getString(R.string.dialog_preset_title), true, true, 3, presetName);
        dialog.setOnConfirmClickListener(new PicEditTextDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(PicEditTextDialog dialog1) {
                dialog.dismiss();
                // Only an existing preset is modified. The reply reloads the preset page and
                // leaves edit mode.
                if (oldPreset != null) {
                    presetModifyRequestId = ipcAppContext.devReqModifyPreset(getWindowDevice(getSelectedWindow()).getDeviceID(), oldPreset.getPresetID(), dialog.getEditText().getText(), listType, windowController.getChannelId(getSelectedWindow()), getWindowDevice(getSelectedWindow()).isSupportFishEye());
                    if (presetModifyRequestId > 0) {
                        showLoading((String) null);
                    } else {
                        showToast(getString(R.string.preset_send_request_fail));
                    }
                } else {
                    showToast(getString(R.string.preset_send_request_fail));
                }
            }
        });
        dialog.show(getSupportFragmentManager(), CommonWithPicEditTextDialog.TAG);
    }

    @Override
    public void onFeatureClick(FeatureController.FeatureData item) {
        IPCAppBaseConstants.PlayerAllStatus status = windowController.getPlayerStatus(getSelectedWindow(), false, false);
        long deviceId = getWindowDevice(getSelectedWindow()).getDeviceID();
        windowController.getChannelId(getSelectedWindow());
        // Disabled items ignore clicks. The feature numbers act as follows: 1 snapshot, 2 record,
        // 3 motor panel, 4 microphone, 6 to 10 and 17 fish-eye mode, 12 option mode 8, 13 lens
        // mask, 14 chart, 15 alarm and 18 playback.
        if (item.enabled) {
            switch (item.feature) {
                case 1:
                    soundPool.play(1, 1, 1, 0, 0, 1);
                    windowController.snapshotNormal(new int[]{getSelectedWindow()});
                    break;
                case 2:
                    // Same record toggle as the landscape button: status 1 sends operation 8,
                    // otherwise 7.
                    if (status.recordStatus == 1) {
                        windowController.doOperation(new int[]{getSelectedWindow()}, 8);
                    } else {
                        windowController.doOperation(new int[]{getSelectedWindow()}, 7);
                    }
                    break;
                case 3:
                    switchOptionMode(2);
                    break;
                case 4:
                    Logger.debug(TAG, "### do start microphone");
                    startMicrophoneWithPermission();
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 17:
                    toggleFishMode();
                    break;
                case 12:
                    switchOptionMode(8);
                    break;
                case 13:
                    lensMaskRequestId = ipcAppContext.devReqSetLensMask(deviceId, listType, windowController.getChannelId(getSelectedWindow()), status.lensMaskEnabled != 1);
                    if (lensMaskRequestId > 0) {
                        showLoading(status.lensMaskEnabled == 1 ? getString(R.string.preview_disable_lens_mask_loading) : getString(R.string.preview_enable_lens_mask_loading));
                    }
                    break;
                case 14:
                    openChartOrHeatMap();
                    break;
                case 15:
                    toggleManualAlarm();
                    break;
                case 18:
                    openPlayback();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called after the bar is drawn, when the feature views have screen positions. The guides are
     * placed first and then shown.
     */
    @Override
    public void onDrawn() {
        positionGuides();
        showGuidesIfNeeded();
    }

    // The motor page's joystick reports its presses in the page presenter's names; they are the
    // same presses as this screen's own joystick.
    @Override
    public void onShortPress(JoyStick.Direction direction) {
        onDirectionStart(direction);
    }

    @Override
    public void onShortPressUp(JoyStick.Direction direction) {
        onDirectionTapEnd(direction);
    }

    @Override
    public void onLongPress(JoyStick.Direction direction) {
        onDirectionRepeat(direction);
    }

    @Override
    public void onLongPressUp(JoyStick.Direction direction) {
        onDirectionHoldEnd(direction);
    }

    /**
     * A short press sends one command with the short step.
     */
    @Override
    public void onDirectionStart(JoyStick.Direction direction) {
        Logger.info(TAG, "onShortPress: direction = " + direction);
        sendMotorCommand(direction, false);
    }

    /**
     * A long press sends commands with the long step.
     */
    @Override
    public void onDirectionRepeat(JoyStick.Direction direction) {
        Logger.info(TAG, "onLongPress: direction = " + direction);
        sendMotorCommand(direction, true);
    }

    /**
     * Builds one motor request. A non-PTZ short press moves by 10 on one axis. PTZ devices and
     * long presses use a move step with an angle: 90 up, 270 down, 180 left and 0 right. The step
     * is 1000 for a long press and 500 for a short one.
     */
    private void sendMotorCommand(JoyStick.Direction direction, boolean longPressed) {
        int motorMode;
        int step;
        boolean isOutSideCard = getWindowDevice(getSelectedWindow()).isSupportPtz();
        long deviceId = getWindowDevice(getSelectedWindow()).getDeviceID();
        int channelId = windowController.getChannelId(getSelectedWindow());

        // Examples: a non-PTZ short LEFT sends moveBy(-10, 0), a PTZ short UP sends moveStep(90,
        // 500), and a non-PTZ long DOWN sends moveStep(270, 1000).
        if (!isOutSideCard && !longPressed) {
            motorMode = 0;
        } else {
            motorMode = 1;
        }

        if (longPressed) {
            step = 1000;
        } else {
            step = 500;
        }

        int requestId;

        switch (direction) {
            case UP:
                if (motorMode != 0) {
                    requestId = IPCApplication.instance.getAppContext().devReqMotorMoveStep(deviceId, 90, listType, channelId, step);
                } else {
                    requestId = IPCApplication.instance.getAppContext().devReqMotorMoveBy(deviceId, 0, 10, listType, channelId);
                }
                break;
            case DOWN:
                if (motorMode != 0) {
                    requestId = IPCApplication.instance.getAppContext().devReqMotorMoveStep(deviceId, 270, listType, channelId, step);
                } else {
                    requestId = IPCApplication.instance.getAppContext().devReqMotorMoveBy(deviceId, 0, -10, listType, channelId);
                }
                break;
            case LEFT:
                if (motorMode != 0) {
                    requestId = IPCApplication.instance.getAppContext().devReqMotorMoveStep(deviceId, 180, listType, channelId, step);
                } else {
                    requestId = IPCApplication.instance.getAppContext().devReqMotorMoveBy(deviceId, -10, 0, listType, channelId);
                }
                break;
            case RIGHT:
                if (motorMode != 0) {
                    requestId = IPCApplication.instance.getAppContext().devReqMotorMoveStep(deviceId, 0, listType, channelId, step);
                } else {
                    requestId = IPCApplication.instance.getAppContext().devReqMotorMoveBy(deviceId, 10, 0, listType, channelId);
                }
                break;
            default:
                // Any other direction makes no request and gets id -1.
                requestId = -1;
                break;
        }

        // A new session starts for the first command or after the previous one has ended, and it
        // is tagged as a tap.
        if (dataRecordSession == null) {
            dataRecordSession = MotorRecorderFactory.INSTANCE.create(ipcAppContext.devGetDeviceBeanById(deviceId, listType).getModel(), MotorRecordMode.MOTOR_PREVIEW_MODE, dataRecordSession);
            dataRecordSession.setMotorType(MotorType.MOTOR_TYPE_TAP);
        } else if (!dataRecordSession.isActive()) {
            dataRecordSession = MotorRecorderFactory.INSTANCE.create(ipcAppContext.devGetDeviceBeanById(deviceId, listType).getModel(), MotorRecordMode.MOTOR_PREVIEW_MODE, dataRecordSession);
            dataRecordSession.setMotorType(MotorType.MOTOR_TYPE_TAP);
        }

        // Only accepted requests wait for a reply; a negative id is not stored.
        if (requestId >= 0) {
            PendingMotorCommand command = new PendingMotorCommand(deviceId, channelId, direction);
            pendingMotorCommands.put(requestId, command);
        }
    }

    /**
     * The end of a hold records a long-press release, cancels every queued request and stops the
     * motor.
     */
    @Override
    public void onDirectionHoldEnd(JoyStick.Direction direction) {
        Logger.info(TAG, "onLongPressUp: direction = " + direction);
        if (dataRecordSession != null) {
            dataRecordSession.onActionUp(MotorType.MOTOR_TYPE_LONG_PRESS);
        }
        stopMotorCommands();
    }

    @Override
    public void onDirectionTapEnd(JoyStick.Direction direction) {
        Logger.info(TAG, "onShortPressUp: direction = " + direction);
        // At the end of a tap, only PTZ devices get a stop, 500 ms later on a Timer thread.
        if (dataRecordSession != null) {
            dataRecordSession.onActionUp(MotorType.MOTOR_TYPE_TAP);
        }

        if (getWindowDevice(getSelectedWindow()).isSupportPtz()) {
            final long deviceId = getWindowDevice(getSelectedWindow()).getDeviceID();
            final int channelId = windowController.getChannelId(getSelectedWindow());
            // A previous pending stop is cancelled, so quick taps send one stop 500 ms after the
            // last tap.
            if (joystickStopTimer != null) {
                joystickStopTimer.cancel();
            }
            final Timer timer = new Timer();
            joystickStopTimer = timer;
            joystickStopTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ipcAppContext.devReqMotorStop(deviceId, listType, channelId);
                    // The timer cancels itself after sending, which ends its thread.
                    timer.cancel();
                }
            }, 500L);
        }
    }

    private void stopMotorCommands() {
        // Pending requests are cancelled first and the map cleared, then one stop is sent for the
        // selected window.
        long deviceId = getWindowDevice(getSelectedWindow()).getDeviceID();
        int channelId = windowController.getChannelId(getSelectedWindow());
        // Copies the keys into an int[] for the cancel call; an empty map gives an empty array.
        Integer[] keys = new Integer[pendingMotorCommands.size()];
        pendingMotorCommands.keySet().toArray(keys);
        int[] requestIds = new int[pendingMotorCommands.size()];
        for (int i = 0; i < keys.length; i++) {
            requestIds[i] = keys[i];
        }
        ipcAppContext.appCancelHandlerTask(requestIds);
        pendingMotorCommands.clear();
        ipcAppContext.devReqMotorStop(deviceId, listType, channelId);
    }

    private void reshowResetDialogIfVisible() {
        // A reset dialog that was open during a rotation is dismissed and, 100 ms later, opened
        // again through onMotorResetClick in the new layout.
        if (resetDialog != null && resetDialog.isVisible()) {
            resetDialog.dismiss();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onMotorResetClick();
                }
            }, 100L);
        }
    }

    @Override
    public void onStickReset() {
        // Reset confirmation: confirming starts the manual calibration and cancelling only closes
        // the dialog. Both paths clear resetDialog, so a later rotation does not reopen it.
        resetDialog = CustomLayoutDialog.newInstance();
        resetDialog.setLayoutId(R.layout.dialog_preview_preset_reset).setContentBinder(new DialogContentBinder() {
            @Override
            public void bind(CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog dialog) {
                holder.setOnClickListener(R.id.preview_preset_reset_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetDialog.dismiss();
                        resetDialog = null;
                        manualCalibrate();
                    }
                });
                holder.setOnClickListener(R.id.preview_preset_reset_cancel_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetDialog.dismiss();
                        resetDialog = null;
                    }
                });
            }
        }).setDimAmount(0.3F).setShowBottom(true).show(getSupportFragmentManager());
    }

    public void submitPresetSnapshot(long deviceId, String name, String description, int channelId) {
        // On fisheye devices, operation 47 asks for the display parameters, and the preset is
        // added in onPlayerStatusChanged once they arrive. Other devices add the preset at once
        // with the default parameters.
        if (getWindowDevice(getSelectedWindow()).isSupportFishEye()) {
            windowController.doOperation(new int[]{getSelectedWindow()}, 47);
            showLoading((String) null);
        } else {
            addPresetWithDefaults(deviceId, channelId, name, description);
        }
    }

    public void applyDisplayParams(PresetBean presetBean) {
        // Applies a preset's display mode and parameters to the selected window.
        windowController.setDisplayParams(getSelectedWindow(), presetBean.getmDisplayMode(), presetBean.getmDisplayParams());
    }

    private void addPresetWithDefaults(long deviceId, int channelId, String name, String description) {
        // No display mode (-1), no parameter pointer or size, and no display parameters.
        addPreset(deviceId, channelId, name, description, -1, 0L, 0, false);
    }

    private void addPreset(long deviceId, int channelId, String name, String description, int displayMode, long paramsPointer, int paramsSize, boolean withDisplayParams) {
        // When the request is accepted, clicks are guarded, the dialog is marked as having its
        // snapshot and closed, and loading is shown. The reply enables clicks again 200 ms later.
        // A refused request shows the failure toast.
        presetAddRequestId = ipcAppContext.devReqAddPreset(deviceId, name, description, listType, channelId, displayMode, paramsPointer, paramsSize, withDisplayParams);
        if (presetAddRequestId > 0) {
            clickGuard.disable();
            PresetAddDialog dialog = getPresetAddDialog();
            if (dialog != null && dialog.isVisible()) {
                dialog.setSnapshotTaken(true);
                dialog.dismiss();
            }
            showLoading((String) null);
        } else {
            showToast(getString(R.string.preset_add_preset_fail));
        }
    }

    @Override
    protected void onMicrophonePlayerStatusChanged(int window, boolean isWindowActive, IPCAppBaseConstants.PlayerAllStatus playerAllStatus, boolean playerChanged) {
        // Acts only for an active window, and only when the player changed or bit 2 of a positive
        // change mask is set.
        if (isWindowActive && (playerChanged || playerAllStatus.statusChangeModule > 0 && (playerAllStatus.statusChangeModule & 2) > 0)) {
            int voiceCallMode = getWindowDevice(window).getVoiceCallMode();
            boolean isVadMode = voiceCallMode == 1;
            Logger.debug(TAG, "handleMicrophonePlayerStatus::" + playerAllStatus.channelStatus + "; isVadMode = " + isVadMode);
            updateAudioModeUi(voiceCallMode);
            switch (playerAllStatus.channelStatus) {
                // Status 1 (loading): the notice names the device, the volume button is disabled,
                // and the talk button for the current mode is disabled with its grey icon.
                case 1:
                    ViewUtils.setText(audioNoticeText, getString(R.string.audio_notice_loading, getWindowDevice(window).getAlias()));
                    setVolumeButtonState(volumePanelVisible, false);
                    if (isVadMode) {
                        ViewUtils.setEnabled(false, vadIcon);
                        ViewUtils.setImageResource(vadIcon, R.drawable.preview_audio_vad_button_prs);
                    } else {
                        ViewUtils.setEnabled(false, halfDuplexButton);
                        ViewUtils.setImageResource(halfDuplexButton, R.drawable.preview_audio_half_duplex_button_dis);
                    }
                    break;
                case 2:
                    // Status 2: a failed recorder creation closes the panel. In VAD mode, speech
                    // starts at once (operation 140, then 45 with 50). In half-duplex mode the
                    // button is enabled, and the text depends on whether it is held.
                    if (windowController.isMicrophoneRecorderCreateFailure()) {
                        switchOptionMode(0);
                        showToast(getString(R.string.audio_toast_failure));
                    } else if (isVadMode) {
                        Logger.debug(TAG, "microphone start speech auto in vad mode");
                        windowController.doOperation(new int[]{window}, 140);
                        windowController.doOperation(new int[]{window}, 45, 50, -1, -1L);
                        setVolumeButtonState(volumePanelVisible, true);
                        ViewUtils.setText(audioNoticeText, getString(R.string.audio_notice_vad_playing));
                        ViewUtils.setEnabled(true, vadIcon);
                        ViewUtils.setImageResource(vadIcon, R.drawable.selector_preview_audio_vad_button);
                    } else {
                        setVolumeButtonState(volumePanelVisible, true);
                        ViewUtils.setText(audioNoticeText, halfDuplexButton.isPressed() ? getString(R.string.audio_notice_half_duplex_playing) : getString(R.string.audio_notice_half_duplex_waiting));
                        ViewUtils.setEnabled(true, halfDuplexButton);
                        ViewUtils.setImageResource(halfDuplexButton, R.drawable.selector_preview_audio_half_duplex_button);
                    }
                    break;
                case 6:
                    Logger.debug(TAG, "microphone failure: " + playerAllStatus.channelFinishReason);
                    // Failure status 6 closes the audio panel if it is open. Toasts are chosen by
                    // finish reason only when this call is not a player change: 3 means retry, 4
                    // shows a decode dialog, 5 means occupied, and others mean network.
                    if (viewMode == 1) switchOptionMode(0);
                    if (!playerChanged) {
                        switch (playerAllStatus.channelFinishReason) {
                            case 3:
                                showToast(appContext.getString(R.string.audio_toast_failure_retry));
                                break;
                            case 4: {
                                final TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.audio_dialog_failure_title), getString(R.string.audio_dialog_failure_decode_audio), true, false);
                                tipsDialog.addButton(2, getString(R.string.common_known)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                    @Override
                                    public void onButtonClickListener(int buttonType, TipsDialog alertDialog) {
                                        if (buttonType == 2) {
                                            tipsDialog.dismiss();
                                        }
                                    }
                                });
                                tipsDialog.show(getSupportFragmentManager(), TAG);
                                break;
                            }
                            case 5:
                                showToast(appContext.getString(R.string.audio_toast_failure_occupied));
                                break;
                            default:
                                showToast(appContext.getString(R.string.audio_toast_failure_network));
                                break;
                        }
                    }
                    break;
                // Status 7 leaves the UI as it is; any other status closes the audio panel.
                case 7:
                    break;
                default:
                    if (viewMode == 1) switchOptionMode(0);
                    break;
            }
            // The landscape notice layout depends on the text length.
            updateAudioNoticeLayout(audioNoticeText.length());
        }
    }

    @Override
    protected void updateSupportedFeatures() {
        // Does nothing without a selected window or while the landscape "more" panel is open.
        if (getSelectedWindow() < 0 || viewMode == 5) {
            return;
        }
        // Each refresh starts a fresh cloud-firmware check; its reply may bring up the cloud card.
        initCloudStorageState();
        boolean supportFishEye = getWindowDevice(getSelectedWindow()).isSupportFishEye();
        getCurrentDevice();
        boolean supportManualAlarm = windowController.isDeviceSupportManualAlarm(getSelectedWindow());
        boolean isPTZ = getWindowDevice(getSelectedWindow()).isSupportPtz();
        boolean supportSetting = windowController.isWindowOccupied(getSelectedWindow()) && viewConfig.isSupportSetting();
        boolean supportShare = getWindowDevice(getSelectedWindow()).isSupportShare() && viewConfig.isSupportShare() && !getWindowDevice(getSelectedWindow()).isOthers();
        boolean supportMotor = (getWindowDevice(getSelectedWindow()).isSupportMotor() || isPTZ);
        // The cloud tab needs a motor or PTZ and no fisheye. The preset tab needs fisheye or
        // preset support. The cruise tab needs tours or fisheye.
        boolean supportCloud = supportMotor && !supportFishEye;
        boolean supportPreset = supportFishEye || windowController.isDeviceSupportPreset(getSelectedWindow());
        boolean supportAudio = getWindowDevice(getSelectedWindow()).isSupportAudio() && viewConfig.isSupportSpeech();
        boolean supportVAD = windowController.isDeviceSupportVAD(getSelectedWindow());
        boolean supportLensMask = getWindowDevice(getSelectedWindow()).isSupportLensMask();
        boolean supportHeatMap = getWindowDevice(getSelectedWindow()).isSupportPassengerStatistics() || getWindowDevice(getSelectedWindow()).isSupportHeatMap();
        boolean supportCruise = windowController.isDeviceSupportScanTour(getSelectedWindow()) || windowController.isDeviceSupportMultiPointTour(getSelectedWindow()) || getWindowDevice(getSelectedWindow()).isSupportFishEye();
        // Landscape bar count: 2 for record and snapshot, plus one each for a supported motor,
        // lens mask, audio, heat map, alarm and fisheye.
        int featureEnableCount = 2;
        if (supportMotor) {
            featureEnableCount++;
        }
        if (supportLensMask) {
            featureEnableCount++;
        }
        if (supportAudio) {
            featureEnableCount++;
        }
        if (supportHeatMap) {
            featureEnableCount++;
        }
        if (supportManualAlarm) {
            featureEnableCount++;
        }
        if (supportFishEye) {
            featureEnableCount += 1;
        }

        boolean supportPlayback = getWindowDevice(getSelectedWindow()).isSupportPlayback();

        Logger.debug(TAG, "updateSupportFeature # supportSetting = " + supportSetting + "; supportShare = " + supportShare + "; supportMotor = " + supportMotor + "; supportPreset = " + supportPreset + "; supportAudio = " + supportAudio + "; supportVAD = " + supportVAD + "; supportFishEye = " + supportFishEye + "; supportCruise = " + supportFishEye +
                "; supportPlayback = " + supportPlayback +
                "; mIsSinglePage = " + singlePage
        );
        ViewUtils.setVisibility(supportSetting ? View.VISIBLE : View.GONE, settingIcon);
        ViewUtils.setVisibility(supportShare ? View.VISIBLE : View.GONE, shareIcon);
        ViewUtils.setVisibility(supportCloud ? View.VISIBLE : View.GONE, cloudTab);
        ViewUtils.setVisibility(supportPreset ? View.VISIBLE : View.GONE, presetTab, addPresetIcon);
        ViewUtils.setVisibility(supportCruise ? View.VISIBLE : View.GONE, cruiseTab);

        ViewUtils.setVisibility(supportVAD ? View.VISIBLE : View.GONE, audioModeIcon);

        if (isLandscape()) {
            // Two index-aligned arrays hold the bar buttons and their "more" copies;
            // updateFeatureMoreIcons relies on the same order.
            View[] featureDeviceMoreButtons = new View[]{findViewById(R.id.feature_controller_motor_iv_land), findViewById(R.id.feature_controller_cruise_iv_land), findViewById(R.id.feature_controller_audio_iv_land), findViewById(R.id.feature_controller_cover_iv_land), findViewById(R.id.feature_controller_alarm_layout_land), findViewById(R.id.feature_controller_chart_iv_land), findViewById(R.id.feature_controller_focusing_iv_land)};
            View[] moreButtons = new View[]{
                    findViewById(R.id.feature_controller_motor_at_more_iv_land),
                    findViewById(R.id.feature_controller_cruise_at_more_iv_land),
                    findViewById(R.id.feature_controller_audio_at_more_iv_land),
                    findViewById(R.id.feature_controller_cover_at_more_iv_land),
                    findViewById(R.id.feature_controller_alarm_at_more_layout_land),
                    findViewById(R.id.feature_controller_chart_at_more_iv_land),
                    findViewById(R.id.feature_controller_focusing_at_more_iv_land)
            };
            // Starts from every feature in the bar and none in "more", with the fields pointing at
            // the bar views.
            ViewUtils.setVisibility(View.VISIBLE, recordToggleLand, snapshotIconLand);
            ViewUtils.setVisibility(View.GONE, moreIconLand);
            updateFeatureMoreIcons(false);

            ViewUtils.setVisibility(supportMotor ? View.VISIBLE : View.GONE, motorIconLand);
            ViewUtils.setVisibility(supportAudio ? View.VISIBLE : View.GONE, audioToggleLand);
            ViewUtils.setVisibility(supportFishEye ? View.VISIBLE : View.GONE, fishLayout);
            ViewUtils.setVisibility(supportFishEye ? View.VISIBLE : View.GONE, cruiseToggleLand);
            ViewUtils.setVisibility(supportLensMask ? View.VISIBLE : View.GONE, coverToggleLand);
            ViewUtils.setVisibility(supportHeatMap ? View.VISIBLE : View.GONE, chartIconLand);
            ViewUtils.setVisibility(supportManualAlarm ? View.VISIBLE : View.GONE, alarmLayoutLand);
            ViewUtils.setVisibility(View.GONE, moreButtons);

            // Too many features for the bar: move the last visible ones into the "more" panel
            if (featureEnableCount > 4) {
                ViewUtils.setVisibility(View.VISIBLE, moreIconLand);
                // Walks backward from the last button, moving visible ones into "more" while the
                // count is at least 4. A count of 6 moves three buttons and leaves 3 plus the
                // "more" icon. Hidden buttons are skipped, and the loop stops at the first array
                // slot.
                for (int i = featureDeviceMoreButtons.length - 1; featureEnableCount >= 4 && i >= 0; i--) {
                    View featureButton = featureDeviceMoreButtons[i];
                    if (featureButton != null && featureButton.getVisibility() == View.VISIBLE) {
                        ViewUtils.setVisibility(View.GONE, featureButton);
                        ViewUtils.setVisibility(View.VISIBLE, moreButtons[i]);
                        featureEnableCount--;
                    }
                }
            }
            // Points the fields at the "more" copies that are now visible, so state updates reach
            // them.
            updateFeatureMoreIcons(true);

            updatePlaybackButton(supportPlayback);
        } else {
            // Portrait starts with playback, snapshot and record, then adds the supported items in
            // this fixed order: fish mode, motor, fish cruise, microphone, lens mask, alarm and
            // chart.
            featureController.setFeatures(18, 1, 2);
            if (supportFishEye) {
                featureController.addFeatures(new int[]{fishEyeModeToItem(getFishEyeMode(getSelectedWindow()))});
            }
            if (supportMotor) {
                featureController.addFeatures(new int[]{3});
            }
            if (supportFishEye) {
                featureController.addFeatures(new int[]{12});
            }
            if (supportAudio) {
                featureController.addFeatures(new int[]{4});
            }
            if (supportLensMask) {
                featureController.addFeatures(new int[]{13});
            }
            if (supportManualAlarm) {
                // The alarm timer restarts from the stored end time, and the item is added checked
                // while the alarm runs.
                alarmCountdown.cancel();
                manualAlarmActive = isAlarmCountingDown();

                if (manualAlarmActive) {
                    startAlarmCountdown(getAlarmRemainingSeconds() * 1000, 1000);
                }
                featureController.addCheckedFeatures(manualAlarmActive, 15);
            }
            if (supportHeatMap) {
                featureController.addFeatures(new int[]{14});
            }

            featureController.syncSnapshot();
            // Cloud panel: a window change or an upgrade fetches firmware. The same window as last
            // time skips the fetch, and a different window fetches it.
            if (pendingWindowRefresh) {
                updateCloudStoragePanel(true);
                pendingWindowRefresh = false;
            } else if (needRefreshAfterUpgrade) {
                needRefreshAfterUpgrade = false;
                updateCloudStoragePanel(true);
            } else if (lastDeviceWindow == getSelectedWindow()) {
                updateCloudStoragePanel(false);
            } else {
                updateCloudStoragePanel(true);
            }
        }

        // titleViews collects the title icons this device lacks.
        titleViews.clear();
        if (!supportShare && shareIcon != null) {
            titleViews.add(shareIcon);
        }
        if (!supportSetting && settingIcon != null) {
            titleViews.add(settingIcon);
        }
        if (supportFishEye) {
            // The fish panel is refreshed only for fisheye devices.
            refreshFishPanel();
        }
        if (!isTitleBarVisible()) {
            showTitleBar();
        }
        updateMotorTabLayout(supportFishEye);
        // The next playing status may then show the lens-mask hint.
        if (supportLensMask) lensMaskPending = true;
        // Only portrait records the window, because only portrait has the cloud panel.
        if (!isLandscape()) lastDeviceWindow = getSelectedWindow();
        // The page arrows are shown only for a fisheye device in single page.
        updatePageArrows(supportFishEye);
    }

    private void updateCloudStoragePanel(boolean shouldObtainCloudFirmware) {
        if (!isLandscape()) {
            // Portrait only. The feature bar replaces the card when the device has no face gallery
            // and either the list type is not 0 or there is neither cloud storage nor a firmware
            // update.
            if (!getCurrentDevice().isSupportFaceGallery() && (listType != 0 || !isCloudStorageSupported() && !hasCloudFirmwareUpdate)) {
                ViewUtils.setVisibility(View.VISIBLE, featureController);
                ViewUtils.setVisibility(View.GONE, cloudStorageInfoCard);
                // The lens-mask hint is posted, so it shows after the bar is laid out.
                if (isLensMaskAvailable()) featureController.post(new Runnable() {
                    @Override
                    public void run() {
                        showLensMaskTips();
                    }
                });
            } else {
                ViewUtils.setVisibility(View.VISIBLE, cloudStorageInfoCard);
                // The card shows a face-album section for face-gallery devices, and a cloud
                // section for list type 0 with cloud storage or a firmware update.
                cloudStorageInfoCard.setLayoutVisibility(getCurrentDevice().isSupportFaceGallery(),
                        listType == 0 && (isCloudStorageSupported() || hasCloudFirmwareUpdate));
                if (listType == 0 && (isCloudStorageSupported() || hasCloudFirmwareUpdate)) {
                    // The flag decides whether firmware is fetched again. The gif queue is handed
                    // over only when cloud storage is supported.
                    cloudStorageInfoCard.refreshCloudStorage(shouldObtainCloudFirmware);
                    if (listType == 0 && isCloudStorageSupported()) {
                        cloudStorageInfoCard.setGifDecodeQueue(gifDecodeQueue);
                    }
                }
                if (getCurrentDevice().isSupportFaceGallery()) {
                    cloudStorageInfoCard.refreshFaceAlbum(shouldObtainCloudFirmware);
                }
            }
        }
    }

    private void openCloudStorageSettings() {
        DeviceSettingModifyActivity.startForResult(this, getCurrentDevice().getDeviceID(), 0, 14, windowController.getChannelId(getSelectedWindow()));
    }

    private void showCloudFirmwareTips() {
        // Button 1 cancels and button 2 upgrades. Any button closes the dialog; only button 2
        // opens the cloud settings.
        TipsDialog.newInstance(getString(R.string.preview_cloud_storage_firmware_tips), "", false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.preview_cloud_storage_firmware_upgrade))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int buttonType, TipsDialog alertDialog) {
                        if (buttonType == 2) {
                            openCloudStorageSettings();
                        }
                        alertDialog.dismiss();
                    }
                })
                .show(getSupportFragmentManager(), TAG);
    }

    private boolean isCloudStorageSupported() {
        int selectedWindow = windowController.getSelectedWindow();
        // An own device, or another's device with playback permission, reports the device's cloud
        // flag; any other device reports false.
        return !getWindowDevice(selectedWindow).isOthers() || windowController.isDeviceHasPlayBackPermission(selectedWindow) ? getWindowDevice(selectedWindow).isSupportCloudStorage() : false;
    }

    @Override
    protected void updatePageArrows(boolean singlePageSupported) {
        // The arrows are visible only when the argument is true and the screen is in single page.
        ViewUtils.setVisibility(!singlePageSupported || !singlePage ? View.GONE : View.VISIBLE, previousPageIcon, nextPageIcon);
    }

    private void updateMotorTabLayout(boolean supportFishEye) {
        // Portrait only. Fisheye orders the tabs cloud, cruise, preset; other devices order them
        // cloud, preset, cruise.
        if (!isLandscape()) {
            RelativeLayout.LayoutParams cruiseParams = (RelativeLayout.LayoutParams) cruiseTab.getLayoutParams();
            RelativeLayout.LayoutParams presetParams = (RelativeLayout.LayoutParams) presetTab.getLayoutParams();
            // removeRule exists from API 24; addRule with the same verb replaces the anchor in
            // either case.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cruiseParams.removeRule(RelativeLayout.RIGHT_OF);
                presetParams.removeRule(RelativeLayout.RIGHT_OF);
            }
            if (supportFishEye) {
                cruiseParams.addRule(RelativeLayout.RIGHT_OF, R.id.preview_motor_tab_cloud_layout);
                presetParams.addRule(RelativeLayout.RIGHT_OF, R.id.preview_motor_tab_cruise_layout);
            } else {
                presetParams.addRule(RelativeLayout.RIGHT_OF, R.id.preview_motor_tab_cloud_layout);
                cruiseParams.addRule(RelativeLayout.RIGHT_OF, R.id.preview_motor_tab_preset_layout);
            }
            cruiseTab.requestLayout();
            presetTab.requestLayout();
        }
    }

    private void updateFeatureMoreIcons(boolean fromSpecial) {
        // Landscape only. With true, each visible "more" copy becomes the field's target; with
        // false, the fields return to the bar views.
        if (isLandscape()) {
            View[] moreButtons = new View[]{
                    findViewById(R.id.feature_controller_motor_at_more_iv_land),
                    findViewById(R.id.feature_controller_cruise_at_more_iv_land),
                    findViewById(R.id.feature_controller_audio_at_more_iv_land),
                    findViewById(R.id.feature_controller_cover_at_more_iv_land),
                    findViewById(R.id.feature_controller_alarm_at_more_layout_land),
                    findViewById(R.id.feature_controller_chart_at_more_iv_land),
                    findViewById(R.id.feature_controller_focusing_at_more_iv_land)
            };
            if (fromSpecial) {
                if (moreButtons[0].getVisibility() == View.VISIBLE) {
                    motorIconLand = (ImageView) moreButtons[0];
                }
                if (moreButtons[1].getVisibility() == View.VISIBLE) {
                    cruiseToggleLand = (TPSettingCheckBox) moreButtons[1];
                }
                if (moreButtons[2].getVisibility() == View.VISIBLE) {
                    audioToggleLand = (TPSettingCheckBox) moreButtons[2];
                }
                if (moreButtons[3].getVisibility() == View.VISIBLE) {
                    coverToggleLand = (TPSettingCheckBox) moreButtons[3];
                }
                if (moreButtons[4].getVisibility() == View.VISIBLE) {
                    alarmLayoutLand = moreButtons[4];
                    // The alarm's "more" copy carries its own toggle and countdown text.
                    alarmToggleLand = (TPSettingCheckBox) findViewById(R.id.feature_controller_alarm_at_more_iv_land);
                    alarmCountdownText = (TextView) findViewById(R.id.feature_controller_alarm_countdown_time_at_more_tv_land);
                }
                if (moreButtons[5].getVisibility() == View.VISIBLE) {
                    chartIconLand = (ImageView) moreButtons[5];
                }
                if (moreButtons[6].getVisibility() == View.VISIBLE) {
                    focusingIconLand = (ImageView) moreButtons[6];
                }
            } else {
                motorIconLand = (ImageView) findViewById(R.id.feature_controller_motor_iv_land);
                cruiseToggleLand = (TPSettingCheckBox) findViewById(R.id.feature_controller_cruise_iv_land);
                audioToggleLand = (TPSettingCheckBox) findViewById(R.id.feature_controller_audio_iv_land);
                coverToggleLand = (TPSettingCheckBox) findViewById(R.id.feature_controller_cover_iv_land);
                alarmLayoutLand = findViewById(R.id.feature_controller_alarm_layout_land);
                alarmToggleLand = (TPSettingCheckBox) findViewById(R.id.feature_controller_alarm_iv_land);
                alarmCountdownText = (TextView) findViewById(R.id.feature_controller_alarm_countdown_time_tv_land);
                chartIconLand = (ImageView) findViewById(R.id.feature_controller_chart_iv_land);
                focusingIconLand = (ImageView) findViewById(R.id.feature_controller_focusing_iv_land);
            }
        }
    }

    private void updateFishEyeFeatureIcon(boolean enable, int mode) {
        // The fish icon and label follow the mode; the text is white when enabled and light grey
        // when disabled.
        CommonHelper.updateImageViews(enable, new int[]{getFishEyeIconRes(mode, true)}, new int[]{getFishEyeIconRes(mode, false)}, fishIcon);
        ViewUtils.setText(fishText, fishEyeLabel(mode));
        ViewUtils.setTextColor(fishText, getResources().getColor(enable ? R.color.white : R.color.light_gray_1_60));
    }

    @Override
    protected void onPlayerStatusChanged(int window, IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
        super.onPlayerStatusChanged(window, playerAllStatus);
        // Only the selected window's status matters here.
        if (getSelectedWindow() == window) {
            // On a fish-mode change for a fisheye device, the controls are enabled at status 2 or
            // 3. Landscape updates the title fish icon and cruise toggle; portrait replaces item 6
            // with the item for the current mode.
            if (getWindowDevice(getSelectedWindow()).isSupportFishEye() &&
                    (playerAllStatus.statusChangeModule & 0x80000) > 0) {
                boolean enable = playerAllStatus.channelStatus == 2 || playerAllStatus.channelStatus == 3;

                int mode = getFishEyeMode(getSelectedWindow());
                if (isLandscape()) {
                    boolean isCruising = playerAllStatus.isCruising;
                    updateFishEyeFeatureIcon(enable, mode);
                    CommonHelper.updateViewStates(isFishCruiseSupported(mode) && enable, isCruising, new int[]{R.drawable.feature_controller_fish_cruise_dark_dis}, new int[]{R.drawable.selector_feature_controller_fish_cruise_dark}, new int[]{R.drawable.feature_controller_fish_cruising_dark}, cruiseToggleLand);
                } else {
                    featureController.replaceFeatureWithEnable(6, fishEyeModeToItem(mode), enable).syncSnapshot();
                }
            }

            // Turning the lens mask on while a panel other than 0 or 5 is open closes that panel.
            if ((playerAllStatus.statusChangeModule & 0x20000) > 0 &&
                    playerAllStatus.lensMaskEnabled == 1 && viewMode != 0 && viewMode != 5) {
                switchOptionMode(0);
            }
            // This bit completes the fisheye preset add: the pointer and size go to addPreset
            // together with the stored name and uri.
            if ((playerAllStatus.statusChangeModule & 0x800000) > 0) {
                dismissLoading();
                int displayMode = playerAllStatus.fishEyeMode;
                long pointer = playerAllStatus.displayParams.getBufferPointer();
                int size = playerAllStatus.displayParams.size();
                logMessage("changeModule::get display params: pointer = " + pointer + "; size = " + size);
                addPreset(getWindowDevice(getSelectedWindow()).getDeviceID(), windowController.getChannelId(getSelectedWindow()), presetNameInput, presetSecondaryInput, displayMode, pointer, size, true);
            }
            // The cruise bit updates the cruise control and, if the cruise page is open, its state
            // and type.
            if ((playerAllStatus.statusChangeModule & 0x100000) > 0) {
                int mode = getFishEyeMode(getSelectedWindow());
                boolean enabled = playerAllStatus.channelStatus == 2 || playerAllStatus.channelStatus == 3;
                boolean isCruising = playerAllStatus.isCruising;
                if (isLandscape()) {
                    CommonHelper.updateViewStates(isFishCruiseSupported(mode) && enabled, isCruising, new int[]{R.drawable.feature_controller_fish_cruise_dark_dis}, new int[]{R.drawable.selector_feature_controller_fish_cruise_dark}, new int[]{R.drawable.feature_controller_fish_cruising_dark}, cruiseToggleLand);
                } else {
                    featureController.setFeatureState(12, isFishCruiseSupported(mode) && enabled, isCruising);
                }

                // notify fishCruiseFragment
                PreviewMotorCruiseFragment previewMotorCruiseFragment = (PreviewMotorCruiseFragment) getSupportFragmentManager().findFragmentByTag(PreviewMotorCruiseFragment.TAG);
                if (previewMotorCruiseFragment != null) {
                    previewMotorCruiseFragment.setCruiseEnabled(playerAllStatus.isCruising);
                    previewMotorCruiseFragment.setCruiseType(playerAllStatus.cruiseType);
                }
            }
            // The motor status bit forwards the motor stage to the recording session.
            if ((playerAllStatus.statusChangeModule & 0x2000000) > 0) {
                Logger.debug(TAG, "Motor status is " + playerAllStatus.motorStatus);
                if (dataRecordSession != null) {
                    dataRecordSession.updateStage(playerAllStatus.motorStatus);
                }
            }
        }
    }

    @Override
    protected void onWindowPlayerStatusChanged(int window, boolean isWindowActive, IPCAppBaseConstants.PlayerAllStatus playerAllStatus) {
        super.onWindowPlayerStatusChanged(window, isWindowActive, playerAllStatus);
        // Only the selected window's status updates the icons.
        if (getSelectedWindow() == window) {
            boolean supportPlayback = getWindowDevice(getSelectedWindow()).isSupportPlayback();
            // Inactive window: every icon is disabled, playback follows device support, and the
            // title is empty.
            if (!isWindowActive) {
                updateTabBarIcons(new PreviewIconState(), new PreviewIconState(), new PreviewIconState());
                updateFeatureIcons(new PreviewIconState(supportPlayback), new PreviewIconState(), new PreviewIconState(),
                        new PreviewIconState(), new PreviewIconState(), new PreviewIconState(),
                        new PreviewIconState(), new PreviewIconState(), new PreviewIconState(),
                        new PreviewIconState(), new PreviewIconState(), new PreviewIconState());
                if (isLandscape()) {
                    titleBar.updateLeftText("");
                } else {
                    titleBar.updateCenterText("");
                }
            } else {
                if (isLandscape()) {
                    titleBar.updateLeftText(getWindowDevice(window).getAlias());
                } else {
                    titleBar.updateCenterText(getWindowDevice(window).getAlias());
                }
                int recordStatus = playerAllStatus.recordStatus;
                int playVolume = playerAllStatus.playVolume;
                int quality = playerAllStatus.quality;
                boolean lensMaskEnabled = playerAllStatus.lensMaskEnabled == 1;
                boolean isCruising = playerAllStatus.isCruising;
                switch (playerAllStatus.channelStatus) {
                    // Statuses 0 and 5: play is disabled and shown selected. Among the features
                    // only playback and "more" are enabled, with the lens-mask and alarm states
                    // shown disabled. Panels close unless the screen is in mode 5.
                    case 0:
                    case 5:
                        updateTabBarIcons(new PreviewIconState(false, true), new PreviewIconState(false, playVolume == 0),
                                new PreviewIconState(true, quality == 1));
                        updateFeatureIcons(new PreviewIconState(supportPlayback), new PreviewIconState(),
                                new PreviewIconState(), new PreviewIconState(), new PreviewIconState(),
                                new PreviewIconState(), new PreviewIconState(),
                                new PreviewIconState(false, lensMaskEnabled), new PreviewIconState(true),
                                new PreviewIconState(), new PreviewIconState(false, manualAlarmActive), new PreviewIconState());
                        if (viewMode != 5) {
                            switchOptionMode(0);
                        }
                        break;
                    // Status 1 shows the same icons, but the alarm is enabled and panels stay
                    // open.
                    case 1:
                        updateTabBarIcons(new PreviewIconState(false, true), new PreviewIconState(false, playVolume == 0),
                                new PreviewIconState(true, quality == 1));
                        updateFeatureIcons(new PreviewIconState(supportPlayback), new PreviewIconState(),
                                new PreviewIconState(), new PreviewIconState(), new PreviewIconState(),
                                new PreviewIconState(), new PreviewIconState(),
                                new PreviewIconState(false, lensMaskEnabled), new PreviewIconState(true),
                                new PreviewIconState(), new PreviewIconState(true, manualAlarmActive), new PreviewIconState());
                        break;
                    case 2:
                        // At status 2 in portrait, a pending lens-mask hint shows when the mask is
                        // on and no guide is visible. The pending flag is cleared either way.
                        if (!ScreenUtils.isLandscape((Context) this) && lensMaskPending && lensMaskEnabled) {
                            if ((playbackGuideLayout == null || playbackGuideLayout.getVisibility() == View.GONE)
                                    && (fishGuideLayout == null || fishGuideLayout.getVisibility() == View.GONE)
                                    && (toolListGuideLayout == null || toolListGuideLayout.getVisibility() == View.GONE)) {
                                showLensMaskTips();
                            }
                            lensMaskPending = false;
                        }
                        // A showing guide and its hint are hidden once video plays.
                        if (guideEnabled && guideShowing) {
                            setGuideVisible(false);
                            setGuideHintVisible(false);
                        }
                        // Masked video: play is disabled, and only playback, lens mask, "more" and
                        // alarm stay enabled. The break skips the normal path below.
                        if (lensMaskEnabled) {
                            updateTabBarIcons(new PreviewIconState(false), new PreviewIconState(false, playVolume == 0),
                                    new PreviewIconState(true, quality == 1));
                            updateFeatureIcons(new PreviewIconState(supportPlayback), new PreviewIconState(false),
                                    new PreviewIconState(false, recordStatus == 1), new PreviewIconState(false),
                                    new PreviewIconState(false), new PreviewIconState(false),
                                    new PreviewIconState(false, isCruising),
                                    new PreviewIconState(true, lensMaskEnabled), new PreviewIconState(true),
                                    new PreviewIconState(), new PreviewIconState(true, manualAlarmActive),
                                    new PreviewIconState(false));
                            break;
                        }
                        // Normal playing: everything is enabled, and record, cruise, lens mask and
                        // alarm show their selected state from the status.
                        updateTabBarIcons(new PreviewIconState(true, true), new PreviewIconState(true, playVolume == 0),
                                new PreviewIconState(true, quality == 1));
                        updateFeatureIcons(new PreviewIconState(supportPlayback), new PreviewIconState(true),
                                new PreviewIconState(true, recordStatus == 1), new PreviewIconState(true),
                                new PreviewIconState(true), new PreviewIconState(true),
                                new PreviewIconState(true, isCruising), new PreviewIconState(true, lensMaskEnabled),
                                new PreviewIconState(true), new PreviewIconState(true),
                                new PreviewIconState(true, manualAlarmActive), new PreviewIconState(true));
                        break;
                    // Status 3: play and fish mode are enabled, the other controls are disabled,
                    // and panels close unless the screen is in mode 5.
                    case 3:
                        updateTabBarIcons(new PreviewIconState(true), new PreviewIconState(false, playVolume == 0),
                                new PreviewIconState(true, quality == 1));
                        updateFeatureIcons(new PreviewIconState(supportPlayback), new PreviewIconState(false),
                                new PreviewIconState(false), new PreviewIconState(false),
                                new PreviewIconState(false), new PreviewIconState(true), new PreviewIconState(false),
                                new PreviewIconState(false, lensMaskEnabled), new PreviewIconState(true),
                                new PreviewIconState(), new PreviewIconState(true, manualAlarmActive), new PreviewIconState(false));
                        if (viewMode != 5) {
                            switchOptionMode(0);
                        }
                        break;
                    // Status 6 clears a pending lens-mask hint and otherwise matches statuses 0
                    // and 5.
                    case 6:
                        lensMaskPending = false;
                        updateTabBarIcons(new PreviewIconState(false, false), new PreviewIconState(false, playVolume == 0),
                                new PreviewIconState(true, quality == 1));
                        updateFeatureIcons(new PreviewIconState(supportPlayback), new PreviewIconState(),
                                new PreviewIconState(), new PreviewIconState(), new PreviewIconState(),
                                new PreviewIconState(), new PreviewIconState(),
                                new PreviewIconState(false, lensMaskEnabled), new PreviewIconState(true),
                                new PreviewIconState(), new PreviewIconState(false, manualAlarmActive), new PreviewIconState());
                        if (viewMode != 5) {
                            switchOptionMode(0);
                        }
                        break;
                    default:
                        break;
                }
                // A device without microphone support gets the disabled sound icon.
                if (!windowController.isDeviceSupportMicrophone(window)) {
                    CommonHelper.resetImageViews(new int[]{R.drawable.tabbar_sound_dark_dis}, soundToggle);
                }
            }
        }
    }

    @Override
    public void onSelectionModeChanged(boolean inEditMode) {
        // Portrait only. Edit mode hides the tabs and shows rename, delete and complete. Leaving
        // it brings back the preset tab, and the other tabs only while collapsed: cloud unless
        // fisheye, cruise when supported.
        if (!isLandscape()) {
            boolean supportCloud = !getWindowDevice(getSelectedWindow()).isSupportFishEye();
            boolean supportCruise = windowController.isDeviceSupportScanTour(getSelectedWindow()) || windowController.isDeviceSupportMultiPointTour(getSelectedWindow()) || getWindowDevice(getSelectedWindow()).isSupportFishEye();
            if (inEditMode) {
                ViewUtils.setVisibility(View.GONE, presetTab, cloudTab, addPresetIcon, motorPackUpIcon, cruiseTab);
                ViewUtils.setVisibility(View.VISIBLE, presetRenameText, presetDeleteText, presetCompleteText);
            } else {
                ViewUtils.setVisibility(View.VISIBLE, presetTab);
                if (!presetPanelExpanded) {
                    ViewUtils.setVisibility(View.VISIBLE, addPresetIcon, motorPackUpIcon);
                    if (supportCloud) ViewUtils.setVisibility(View.VISIBLE, cloudTab);
                    if (supportCruise) ViewUtils.setVisibility(View.VISIBLE, cruiseTab);
                }
                ViewUtils.setVisibility(View.GONE, presetRenameText, presetDeleteText, presetCompleteText);
            }
        }
    }

    @Override
    public void onSingleSelectionChanged(boolean singleSelection) {
        // Rename works only on exactly one selected preset.
        ViewUtils.setEnabled(singleSelection, presetRenameText);
        ViewUtils.setTextColor(presetRenameText, singleSelection ? getResources().getColor(R.color.black) : getResources().getColor(R.color.black_28));
    }

    @Override
    public void updateSelectButton(boolean anySelection) {
        // Delete is enabled while any preset is selected.
        ViewUtils.setEnabled(anySelection, presetDeleteText);
        ViewUtils.setTextColor(presetDeleteText, anySelection ? getResources().getColor(R.color.red) : getResources().getColor(R.color.preview_delete_preset_button_dis));
    }

    /** The preset list changed: the list the pages read (getPresetList) is the app's, nothing to keep. */
    @Override
    public void onPresetsChanged() {
    }

    @Override
    protected void onPresetSnapshotted(String path) {
        PresetAddDialog addPresetDialog = getPresetAddDialog();
        if (addPresetDialog != null) {
            Logger.debug(TAG, "### presetSnapshotted: " + path);
            addPresetDialog.setSnapshotUri(path);
        }
    }

    @Override
    protected void openDeviceSettingsForAlias(String alias, int alarmPreview) {
        // A negative alarmPreview clears the alias; any other value keeps it.
        if (alarmPreview < 0) {
            settingDeviceAlias = null;
        } else {
            settingDeviceAlias = alias;
        }
        openDeviceSetting(getWindowDevice(getSelectedWindow()).getDeviceID(), windowController.getChannelId(getSelectedWindow()));
    }

    @Override
    protected void openChartForAlias(String alias, int alarmPreview) {
        // Same rule for the chart alias, which is then passed as openChart's picture argument.
        if (alarmPreview < 0) {
            chartDeviceAlias = null;
        } else {
            chartDeviceAlias = alias;
        }
        openChart(chartDeviceAlias);
    }

    private void positionGuides() {
        positionToolListGuide();
        boolean supportFisheye = getWindowDevice(getSelectedWindow()).isSupportFishEye();
        boolean supportSetting = windowController.isWindowOccupied(getSelectedWindow()) && viewConfig.isSupportSetting();
        View settingMask = findViewById(R.id.preview_guide_setting_icon_iv);
        View settingText = findViewById(R.id.preview_guide_setting_text_iv);
        View fishMask = findViewById(R.id.preview_guide_fish_eye_icon_iv);
        View fishGuideText = findViewById(R.id.preview_guide_switch_fish_text_iv);
        // The setting mask and its text are hidden when settings are not supported.
        if (!supportSetting) {
            ViewUtils.setVisibility(View.GONE, settingMask, settingText);
        }

        positionFishGuide(supportFisheye, fishMask, fishGuideText);
        positionPlaybackGuide();
    }

    private void positionFishGuide(boolean isFisheye, View guideIcon, View guideText) {
        // Fisheye only.
        if (featureController != null && isFisheye) {
            // The status bar height is subtracted only before API 19.
            int statusBarHeight = Build.VERSION.SDK_INT < 19 ? ScreenUtils.getStatusBarHeight(this) : 0;
            // The guide follows the feature item of the current fish mode.
            int fishEyeItem = fishEyeModeToItem(windowController.getPlayerStatus(getSelectedWindow(), false, false).fishEyeMode);
            View fishEyeFeatureView = featureController.findViewForFeature(fishEyeItem);
            if (fishEyeFeatureView != null) {
                ImageView imageView = (ImageView) fishEyeFeatureView.findViewById(R.id.feature_icon);
                TextView textView = (TextView) fishEyeFeatureView.findViewById(R.id.feature_text);

                Rect imageRect = new Rect();
                imageView.getGlobalVisibleRect(imageRect);

                float iconWidth = ScreenUtils.dp2px(96, this);

                float iconHeight = ScreenUtils.dp2px(96, this);

                ConstraintLayout.LayoutParams iconParams = (ConstraintLayout.LayoutParams) guideIcon.getLayoutParams();
                // Centres a 96 dp guide icon on the feature icon. At density 3 that is 288 px;
                // with the icon centre at (540, 1500), a content top of 72 and API 19 or later,
                // top = 1500 - 144 - 0 - 72 = 1284 and left = 396.
                iconParams.topMargin = (int) (imageRect.centerY() - iconHeight / 2 - statusBarHeight - ScreenUtils.getContentViewLocation(this)[1]);
                iconParams.leftMargin = (int) (imageRect.centerX() - iconWidth / 2);
                guideIcon.requestLayout();
            }
        }
    }

    /**
     * Places the playback guide 20 dp below the playback icon's bottom, with the same status-bar
     * and content offsets.
     */
    private void positionPlaybackGuide() {
        if (featureController != null) {
            int statusBarHeight = Build.VERSION.SDK_INT < 19 ? ScreenUtils.getStatusBarHeight(this) : 0;
            View playbackGuide = findViewById(R.id.preview_guide_playback_iv);
            View playbackView = featureController.findViewForFeature(18);
            if (playbackView != null) {
                ImageView icon = (ImageView) playbackView.findViewById(R.id.feature_icon);
                Rect imageRect = new Rect();
                icon.getGlobalVisibleRect(imageRect);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) playbackGuide.getLayoutParams();
                params.topMargin = imageRect.bottom + ScreenUtils.dp2px(20, this) - statusBarHeight - ScreenUtils.getContentViewLocation(this)[1];
                playbackGuide.requestLayout();
            }
        }
    }

    private void positionToolListGuide() {
        // A top of 0 means the bar is not laid out yet, so nothing is placed.
        if (featureController != null && featureController.getTop() != 0) {
            View toolListGuideIcon = findViewById(R.id.preview_tool_list_guide_iv);
            Rect rect = new Rect();
            featureController.getGlobalVisibleRect(rect);
            if (toolListGuideIcon != null) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) toolListGuideIcon.getLayoutParams();
                // The icon goes 60 dp below the bar's visible top.
                params.topMargin = rect.top + ScreenUtils.dp2px(60, this);
                toolListGuideIcon.setLayoutParams(params);
            }
        }
    }

    private void showAddPresetGuide() {
        ImageView addGuide = (ImageView) findViewById(R.id.preview_guide_add_preset_imageview);
        if (addGuide != null) {
            // An unspecified measure gives the guide's natural height.
            addGuide.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) addGuide.getLayoutParams();
            // The bottom margin is the motor layout height minus the guide height minus 44 dp.
            imageViewParams.bottomMargin
                    = findViewById(R.id.preview_motor_layout).getHeight() - addGuide.getMeasuredHeight() - ScreenUtils.dp2px(44, this);
            addGuide.setLayoutParams(imageViewParams);

            // Tapping the layout hides it in onClick.
            View guideLayout = findViewById(R.id.preview_guide_add_preset_layout);
            guideLayout.setOnClickListener(PreviewActivity.this);
            guideLayout.setVisibility(View.VISIBLE);
        }
    }

    private PresetAddDialog getPresetAddDialog() {
        Fragment presetDialog = getSupportFragmentManager().findFragmentByTag(PresetAddDialog.TAG);
        // The instanceof check also covers a missing fragment.
        if (presetDialog != null && presetDialog instanceof PresetAddDialog) {
            return (PresetAddDialog) presetDialog;
        }
        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Re-enables clicks that were guarded while a dialog was open.
        clickGuard.enable();
    }

    private void updateTitleIcons(PreviewIconState shareState, PreviewIconState setState) {
        // Only the enabled flag decides visibility here.
        ViewUtils.setVisibility(setState.enabled ? View.VISIBLE : View.GONE, settingIcon);
        ViewUtils.setVisibility(shareState.enabled ? View.VISIBLE : View.GONE, shareIcon);
    }

    private void updateTabBarIcons(PreviewIconState playState, PreviewIconState soundState, PreviewIconState qualityState) {
        // The disabled drawable depends on the selected flag (pause or play); selectors handle the
        // enabled normal and selected looks.
        CommonHelper.updateViewStates(playState.enabled, playState.selected, new int[]{playState.selected ? R.drawable.tabbar_pause_dark_dis : R.drawable.tabbar_play_dark_dis},
                new int[]{R.drawable.selector_tabbar_play_dark}, new int[]{R.drawable.selector_tabbar_pause_dark}, playToggle);
        CommonHelper.updateViewStates(soundState.enabled, soundState.selected, new int[]{soundState.selected ? R.drawable.tabbar_mute_dark_dis : R.drawable.tabbar_sound_dark_dis},
                new int[]{R.drawable.selector_tabbar_sound_dark}, new int[]{R.drawable.selector_tabbar_mute_dark}, soundToggle);
        CommonHelper.updateViewStates(qualityState.enabled, qualityState.selected, new int[]{qualityState.selected ? R.drawable.tabbar_quality_clear_dark_dis : R.drawable.tabbar_quality_fluency_dark_dis},
                new int[]{R.drawable.selector_tabbar_quality_fluency_dark}, new int[]{R.drawable.selector_tabbar_quality_clear_dark}, qualityToggle);
    }

    private void updateFeatureIcons(PreviewIconState playbackState, PreviewIconState snapshotState, PreviewIconState recordState, PreviewIconState motorState, PreviewIconState audioState, PreviewIconState fishEyeState, PreviewIconState fishCruiseState, PreviewIconState lensMaskState, PreviewIconState moreState, PreviewIconState chartState, PreviewIconState alarmState, PreviewIconState focusState) {
        // The VAD flag picks the audio icon and its checked state, in place of
        // audioState.selected.
        boolean vad = getWindowDevice(getSelectedWindow()).getVoiceCallMode() == 1;
        int mode = getFishEyeMode(getSelectedWindow());
        if (isLandscape()) {
            // Landscape writes to the current field targets, whether bar views or "more" copies.
            CommonHelper.updateImageViews(snapshotState.enabled, new int[]{R.drawable.selector_feature_controller_snapshot_dark}, new int[]{R.drawable.feature_controller_snapshot_dark_dis}, snapshotIconLand);
            CommonHelper.updateViewStates(recordState.enabled, recordState.selected, new int[]{R.drawable.feature_controller_record_dark_dis}, new int[]{R.drawable.selector_feature_controller_record_dark}, new int[]{R.drawable.feature_controller_recording_dark}, recordToggleLand);
            CommonHelper.updateImageViews(motorState.enabled, new int[]{R.drawable.selector_feature_controller_cloud_dark}, new int[]{R.drawable.feature_controller_cloud_dark_dis}, motorIconLand);
            CommonHelper.updateViewStates(audioState.enabled, vad, new int[]{vad ? R.drawable.feature_controller_audio_vad_dark_dis : R.drawable.feature_controller_audio_half_duplex_dark_dis}, new int[]{R.drawable.selector_feature_controller_audio_half_duplex_dark}, new int[]{R.drawable.selector_feature_controller_audio_vad_dark}, audioToggleLand);
            CommonHelper.updateViewStates(isFishCruiseSupported(mode) && fishCruiseState.enabled, fishCruiseState.selected, new int[]{R.drawable.feature_controller_fish_cruise_dark_dis}, new int[]{R.drawable.selector_feature_controller_fish_cruise_dark}, new int[]{R.drawable.feature_controller_fish_cruising_dark}, cruiseToggleLand);
            CommonHelper.updateViewStates(lensMaskState.enabled, lensMaskState.selected, new int[]{lensMaskState.selected ? R.drawable.feature_controller_shelter_on_dark_dis : R.drawable.feature_controller_shelter_off_dark_dis}, new int[]{R.drawable.selector_feature_controller_shelter_off_dark}, new int[]{R.drawable.selector_feature_controller_shelter_on_dark}, coverToggleLand);
            CommonHelper.updateImageViews(moreState.enabled, new int[]{R.drawable.selector_feature_controller_more_dark}, new int[]{R.drawable.feature_controller_more_dark_dis}, moreIconLand);
            CommonHelper.updateImageViews(chartState.enabled, new int[]{R.drawable.selector_feature_controller_chart_dark}, new int[]{R.drawable.feature_controller_chart_dark_dis}, chartIconLand);
            CommonHelper.updateViewStates(alarmState.enabled, alarmState.selected, new int[]{R.drawable.feature_controller_alarm_dark_prs}, new int[]{R.drawable.selector_feature_controller_alarm_dark}, new int[]{R.drawable.selector_feature_controller_alarming_dark}, alarmToggleLand);
            updateFishEyeFeatureIcon(fishEyeState.enabled, mode);
            CommonHelper.updateImageViews(focusState.enabled, new int[]{R.drawable.selector_feature_controller_focusing_dark}, new int[]{R.drawable.feature_controller_focusing_dark_dis}, focusingIconLand);
        } else if (featureController != null) {
            // Portrait sets items by number. playbackState reaches only the portrait bar (item
            // 18), and moreState only the landscape "more" icon.
            featureController.setFeatureEnabled(18, playbackState.enabled)
                    .setFeatureEnabled(1, snapshotState.enabled)
                    .setFeatureState(2, recordState.enabled, recordState.selected)
                    .setFeatureEnabled(3, motorState.enabled)
                    .setFeatureState(4, audioState.enabled, vad)
                    .setFeatureEnabled(fishEyeModeToItem(mode), fishEyeState.enabled)
                    .setFeatureState(12, isFishCruiseSupported(mode) && fishCruiseState.enabled, fishCruiseState.selected)
                    .setFeatureState(13, lensMaskState.enabled, lensMaskState.selected)
                    .setFeatureEnabled(14, chartState.enabled)
                    .setFeatureState(15, alarmState.enabled, alarmState.selected)
                    .setFeatureState(16, focusState.enabled, focusState.selected)
                    .syncSnapshot();
        }
    }

    /**
     * Returns true for every mode, so the fish-cruise enablement rests on the passed state alone.
     */
    private boolean isFishCruiseSupported(int mode) {
        return true;
    }

    private void updatePlaybackButton(boolean enabled) {
        // Portrait uses black text and landscape white; when disabled, portrait fades the text.
        if (enabled) {
            ViewUtils.setTextColor((TextView) findViewById(R.id.preview_goto_playback_tv), getResources().getColor(!isLandscape() ? R.color.black : R.color.white));
            ViewUtils.setImageResource((ImageView) findViewById(R.id.preview_goto_playback_iv), R.drawable.preview_goto_playback_light);
            ViewUtils.setEnabled(true, playbackLayout);
        } else {
            ViewUtils.setTextColor((TextView) findViewById(R.id.preview_goto_playback_tv), getResources().getColor(!isLandscape() ? R.color.black_40 : R.color.white));
            ViewUtils.setImageResource((ImageView) findViewById(R.id.preview_goto_playback_iv), R.drawable.preview_goto_playback_light_dis);
            ViewUtils.setEnabled(false, playbackLayout);
        }
    }

    private void openPlayback() {
        // The playback screen gets no window switch, share or setting, a locked single page, and
        // speed control only if the device supports playback scale.
        int selectedWindow = getSelectedWindow();
        int channelId = windowController.getChannelId(selectedWindow);
        VideoConfigureBean videoConfigureBean = new VideoConfigureBean();
        videoConfigureBean.setSupportSwitchWindowNum(false);
        videoConfigureBean.setSupportShare(false);
        videoConfigureBean.setSupportSetting(false);
        videoConfigureBean.setLockInSinglePage(true);
        videoConfigureBean.setSupportSpeed(windowController.isDeviceSupportPlaybackScale(selectedWindow));
        // The current split mode is remembered in viewConfig, which is passed along.
        viewConfig.setDefaultSingleWindow(singlePage);
        // Channel -1 is sent as 0.
        if (channelId == -1) channelId = 0;
        PlaybackActivity.startForResult(this, new String[]{windowController.getDeviceID(selectedWindow)}, new int[]{channelId},
                new String[]{windowController.getGroupId(selectedWindow)}, playbackTime, listType, true, videoConfigureBean, viewConfig,
                isLandscape(), getWindowDevice(selectedWindow).isSupportFishEye(), (HomeTab) getIntent().getSerializableExtra("extra_play_entrance_type"));
    }

    private void updateAudioModeUi(int currentMode) {
        // Acts only while the audio panel is open (mode 1).
        if (viewMode == 1) {
            boolean isVadMode = currentMode == 1;
            // VAD shows the VAD button and makes the half-duplex button invisible, keeping its
            // space. Landscape also hides the pack-up icon.
            if (isVadMode) {
                if (isLandscape()) {
                    ViewUtils.setVisibility(View.GONE, findViewById(R.id.preview_audio_pack_up_iv));
                    ViewUtils.setImageResource(audioToggleLand, R.drawable.selector_feature_controller_audio_vad_dark);
                } else {
                    ViewUtils.setImageResource(audioModeIcon, R.drawable.preview_audio_mode_half_duplex);
                }
                ViewUtils.setVisibility(View.VISIBLE, vadIcon);
                ViewUtils.setVisibility(View.INVISIBLE, halfDuplexButton);
            } else {
                if (isLandscape()) {
                    ViewUtils.setImageResource(audioToggleLand, R.drawable.selector_feature_controller_audio_half_duplex_dark);
                    ViewUtils.setVisibility(View.VISIBLE, findViewById(R.id.preview_audio_pack_up_iv));
                } else {
                    ViewUtils.setImageResource(audioModeIcon, R.drawable.preview_audio_mode_vad);
                }
                ViewUtils.setVisibility(View.INVISIBLE, vadIcon);
                ViewUtils.setVisibility(View.VISIBLE, halfDuplexButton);
            }
            // Item 4 is checked in VAD mode.
            if (featureController != null) {
                featureController.setFeatureChecked(4, isVadMode).syncSnapshot();
            }
        }
    }

    private void startMicrophoneWithPermission() {
        // The microphone starts once RECORD_AUDIO is granted; otherwise the request's answer
        // arrives in the permission callbacks.
        if (PermissionsUtils.hasPermissions(this, "android.permission.RECORD_AUDIO")) {
            startMicrophone();
        } else {
            PermissionsUtils.requestPermission(this, this, "android.permission.RECORD_AUDIO");
        }
    }

    private void startMicrophone() {
        // The panel opens before the microphone starts for the selected window.
        switchOptionMode(1);
        startWindowMicrophone(getSelectedWindow());
    }

    @Override
    public void onPermissionGranted(List<String> permissions) {
        // Re-checks the permission before starting.
        if (PermissionsUtils.hasPermissions(this, "android.permission.RECORD_AUDIO")) {
            startMicrophone();
        }
    }

    @Override
    public void onPermissionDenied(List<String> permissions, boolean isShouldShowRequestPermissionRationale) {
        // A denial offers the settings dialog.
        showPermissionSettingDialog(getString(R.string.permission_go_setting_content_microphone));
    }

    @Override
    public void switchOptionMode(int targetMode) {
        Logger.debug(TAG, "!!! switchOptionMode: targetMode = " + targetMode);
        // Portrait tool list: mode 0 restores the saved offset, and other modes scroll to the top.
        if (!isLandscape() && toolListScroll != null) {
            toolListScroll.scrollTo(0, targetMode == 0 ? toolListScrollOffset : 0);
        }

        switch (targetMode) {
            case 0:
                // Mode 0 turns gestures back on and closes whatever panel the current mode shows.
                previewAdapter.setGestureEnabled(true);
                // Leaving audio (1): landscape hides the audio controls, while portrait animates
                // the audio layout out and shows the bar. Leaving 5 in landscape hides the "more"
                // shade. Each break ends at the final viewMode assignment.
                if (viewMode != 2 && viewMode != 8) {
                    if (viewMode == 1) {
                        if (isLandscape()) {
                            viewMode = 0;
                            ViewUtils.setVisibility(View.GONE, switchToPortIcon, findViewById(R.id.preview_vad_iv), audioNoticeText,
                                    findViewById(R.id.preview_half_duplex_iv),
                                    findViewById(R.id.preview_audio_pack_up_iv));
                            refreshMotorLayout();
                            break;
                        }
                        findViewById(R.id.preview_volume_adjust_layout).clearAnimation();
                        ViewUtils.startAnimation(MotionUtils.getHideAnimation(this), findViewById(R.id.preview_audio_layout));
                        ViewUtils.setVisibility(View.GONE, findViewById(R.id.preview_audio_layout));
                        ViewUtils.setVisibility(View.VISIBLE, findViewById(R.id.preview_feature_controller));
                        break;
                    }
                    if (viewMode == 5 && isLandscape()) {
                        ViewUtils.setVisibility(View.GONE, moreShaderLayout);
                        viewMode = 0;
                        refreshMotorLayout();
                    }
                    break;
                }
                // Leaving the motor modes (2 or 8): landscape hides the joystick and the zoom
                // controls, while portrait animates the motor layout out and closes the preset
                // dialogs.
                if (isLandscape()) {
                    viewMode = 0;
                    ViewUtils.setVisibility(View.GONE, switchToPortIcon, findViewById(R.id.preview_motor_joystick),
                            findViewById(R.id.preview_motor_pack_up_iv),
                            findViewById(R.id.preview_motor_pack_up_layout),
                            findViewById(R.id.preview_focusing_container));
                    refreshMotorLayout();
                } else {
                    ViewUtils.startAnimation(MotionUtils.getHideAnimation(this), findViewById(R.id.preview_motor_layout));
                    ViewUtils.setVisibility(View.GONE, findViewById(R.id.preview_motor_layout));
                    ViewUtils.setVisibility(View.VISIBLE, findViewById(R.id.preview_feature_controller));
                    dismissStalePanels(true, true, true);
                }
                // No motor tab remains shown.
                switchMotorTab(-1, true);
                if (guideShowing) setGuideVisible(false);
                break;
            case 1:
                // Audio: landscape turns gestures off and closes the landscape feature bar, while
                // portrait shows the audio layout and the volume button.
                if (isLandscape()) {
                    previewAdapter.setGestureEnabled(false);
                    if (landFeatureBarLayout != null && landFeatureBarLayout.getVisibility() == View.VISIBLE) {
                        viewMode = 0;
                        refreshMotorLayout();
                    }
                    ViewUtils.setVisibility(View.VISIBLE, switchToPortIcon, audioNoticeText);
                    ViewUtils.setVisibility(View.GONE, moreShaderLayout);
                } else {
                    previewAdapter.setGestureEnabled(true);
                    ViewUtils.setVisibility(View.VISIBLE, findViewById(R.id.preview_audio_layout));
                    ViewUtils.startAnimation(MotionUtils.getShowAnimation(this), findViewById(R.id.preview_audio_layout));
                    ViewUtils.setVisibility(View.GONE, findViewById(R.id.preview_goto_playback_layout),
                            findViewById(R.id.preview_feature_controller));
                    showVolumePanel();
                }
                // viewMode is set before updateAudioModeUi, which acts only in mode 1.
                viewMode = targetMode;
                updateAudioModeUi(getWindowDevice(getSelectedWindow()).getVoiceCallMode());
                break;
            case 2:
            case 8: {
                // Tours are requested for preset devices and presets for fisheye devices, unless
                // the current mode is already 2.
                boolean supportPreset = windowController.isDeviceSupportPreset(getSelectedWindow());
                boolean needRequestPreset = getWindowDevice(getSelectedWindow()).isSupportFishEye();
                if (viewMode != 2 && supportPreset) {
                    requestTourInfos();
                }
                if (viewMode != 2 && needRequestPreset) {
                    requestAllPresets(true);
                }
                if (isLandscape()) {
                    previewAdapter.setGestureEnabled(false);
                    if (landFeatureBarLayout != null && landFeatureBarLayout.getVisibility() == View.VISIBLE) {
                        viewMode = 0;
                        refreshMotorLayout();
                    }
                    ViewUtils.setVisibility(View.GONE, moreShaderLayout);
                    ViewUtils.setVisibility(View.VISIBLE, findViewById(R.id.preview_motor_joystick),
                            findViewById(R.id.preview_motor_pack_up_iv),
                            findViewById(R.id.preview_motor_pack_up_layout),
                            switchToPortIcon);
                    if (windowController.isDeviceSupportZoom(getSelectedWindow())) {
                        ViewUtils.setVisibility(View.VISIBLE, findViewById(R.id.preview_focusing_container));
                    }
                    if (windowController.isDeviceSupportManualCalibrate(getSelectedWindow())) {
                        ViewUtils.setVisibility(View.VISIBLE, findViewById(R.id.preview_motor_reset_iv));
                    }
                } else {
                    previewAdapter.setGestureEnabled(true);
                    // Portrait keeps the preset or cruise tab if one was open. Otherwise fisheye
                    // opens cruise and other devices open cloud.
                    if (motorTabIndex == 1) {
                        switchMotorTab(1, true);
                    } else if (motorTabIndex == 5) {
                        switchMotorTab(5, true);
                    } else if (getWindowDevice(getSelectedWindow()).isSupportFishEye()) {
                        switchMotorTab(5, true);
                    } else {
                        switchMotorTab(0, true);
                    }
                    ViewUtils.setVisibility(View.GONE, findViewById(R.id.preview_feature_controller), findViewById(R.id.preview_goto_playback_layout));
                    // The add-preset guide shows once, 300 ms later, and its flag is stored.
                    if (windowController.isDeviceSupportPreset(getSelectedWindow()) && !SPUtils.getBoolean(this, "spk_preview_add_preset_guide", false)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showAddPresetGuide();
                                SPUtils.putBoolean(PreviewActivity.this, "spk_preview_add_preset_guide", true);
                            }
                        }, 300L);
                    }
                }
                ViewUtils.setVisibility(View.VISIBLE, findViewById(R.id.preview_motor_layout));
                ViewUtils.startAnimation(MotionUtils.getShowAnimation(this), findViewById(R.id.preview_motor_layout));
                break;
            }
            case 5:
                // Mode 5 acts only in landscape, where the "more" shade slides in from the right.
                if (isLandscape()) {
                    if (landFeatureBarLayout != null && landFeatureBarLayout.getVisibility() == View.VISIBLE) {
                        viewMode = 0;
                        refreshMotorLayout();
                    }
                    ViewUtils.setVisibility(View.VISIBLE, moreShaderLayout);
                    moreShaderLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.view_right_in));
                }
                break;
            default:
                break;
        }
        // Every mode ends here, so viewMode always equals the target.
        viewMode = targetMode;
    }

    private void updateAudioNoticeLayout(int noticeTextLength) {
        if (isLandscape()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) audioNoticeText.getLayoutParams();
            // Landscape only. More than 4 characters wrap and align to the parent's right with a
            // margin; shorter text gets a fixed width aligned with the half-duplex button.
            if (noticeTextLength > 4) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.preview_audio_notice_text_margin_right_when_text_too_long_in_land);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                layoutParams.width = (int) getResources().getDimension(R.dimen.preview_audio_notice_text_width_when_text_is_short_in_land);
                layoutParams.rightMargin = 0;
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.preview_half_duplex_iv);
            }
            audioNoticeText.requestLayout();
        }
    }

    @Override
    protected boolean showAddDeviceGuide() {
        float horRatio = 0.75f;
        // The split view only; single page has no empty cell to point at.
        if (singlePage) {
            return false;
        }
        int emptyWindowId = -1;
        // Finds the first empty window on the current page as a slot 0 to 3. On page 1, window 6
        // empty gives slot 2.
        for (int i = pageIndex * SPLIT_COUNT; i < pageIndex * SPLIT_COUNT + SPLIT_COUNT; i++) {
            if (!windowController.isWindowOccupied(i)) {
                emptyWindowId = i % SPLIT_COUNT;
                break;
            }
        }
        if (emptyWindowId == -1) {
            return false;
        }
        Rect rect = new Rect();
        // Portrait measures the inner holder to centre on the video.
        if (!isLandscape()) {
            findViewById(R.id.pager_iner_holder).getGlobalVisibleRect(rect);
        }
        int topMargin;
        if (isLandscape()) {
            topMargin = (int) (ScreenUtils.getDisplayMetrics(this).heightPixels / SPLIT_ROWS + getResources().getDimension(R.dimen.preview_add_device_icon_height));
        } else {
            // A holder centre of 0 (not laid out yet) falls back to half the width. Otherwise,
            // with width 1080 and centre 540, top = 540 - 151.875 + the icon height.
            topMargin = (int) (rect.centerY() == 0 ? ScreenUtils.getDisplayMetrics(this).widthPixels / 2
                    : rect.centerY() - ScreenUtils.getDisplayMetrics(this).widthPixels / 2 * 0.5625F / 2.0F
                    + getResources().getDimension(R.dimen.preview_add_device_icon_height));
        }

        // Slots 0 and 2 sit in the left column (0.25), slots 1 and 3 in the right (0.75). Slots 2
        // and 3 add one cell height, half the width × 0.5625.
        switch (emptyWindowId) {
            case 0:
                horRatio = 0.25f;
                break;
            case 1:
                break;
            case 2:
                topMargin = (int) (topMargin + ScreenUtils.getDisplayMetrics(this).widthPixels / 2 * 0.5625F);
                horRatio = 0.25f;
                break;
            case 3:
                topMargin = (int) (topMargin + ScreenUtils.getDisplayMetrics(this).widthPixels / 2 * 0.5625F);
                break;
            default:
                horRatio = 0.25f;
                break;
        }

        ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.preview_guide_add_device_shadow_layout);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        // The vertical guideline sets the icon's column.
        constraintSet.setGuidelinePercent(R.id.preview_guide_add_device_vertical_guide_line, horRatio);
        constraintSet.applyTo(constraintLayout);
        View iconLayout = findViewById(R.id.preview_guide_add_device_layout);
        if (iconLayout != null) {
            ConstraintLayout.LayoutParams iconLayoutParams = (ConstraintLayout.LayoutParams) iconLayout.getLayoutParams();
            iconLayoutParams.topMargin = topMargin;
            iconLayout.setLayoutParams(iconLayoutParams);
        }

        // Reaching this point means an empty cell was found and placed.
        return true;
    }

    private void initVolumeSeekBars() {
        // The device is captured once, when the bars are set up.
        final DeviceBean deviceBean = getCurrentDevice();
        microphoneVolumeBar = (VolumeSeekBar) findViewById(R.id.preview_microphone_volume_seekbar);
        microphoneVolumeBar.setResponseOnTouch(new VolumeSeekBar.ResponseOnTouch() {
            // Touch updates only the percent text; the request is sent when the touch finishes.
            @Override
            public void onTouchResponse(int progress) {
                ((TextView) findViewById(R.id.preview_microphone_volume_progress_tv)).setText(String.valueOf(progress).concat("%"));
            }

            @Override
            public void onTouchFinish(int progress) {
                microphoneVolumeRequestId = ipcAppContext.devReqSetMicrophoneVolume(deviceBean.getDeviceID(), progress, listType);
                if (microphoneVolumeRequestId > 0) {
                    showLoading("");
                } else {
                    showToast(ipcAppContext.getErrorMessage(microphoneVolumeRequestId));
                }
            }
        });

        speakerVolumeBar = (VolumeSeekBar) findViewById(R.id.preview_speaker_volume_seekbar);
        speakerVolumeBar.setResponseOnTouch(new VolumeSeekBar.ResponseOnTouch() {
            @Override
            public void onTouchResponse(int progress) {
                ((TextView) findViewById(R.id.preview_speaker_volume_progress_tv)).setText(String.valueOf(progress).concat("%"));
            }

            @Override
            public void onTouchFinish(final int progress) {
                // The speaker request id is stored in microphoneVolumeRequestId, so the same reply
                // branch handles it and refreshes both bars.
                microphoneVolumeRequestId = ipcAppContext.devReqSetSpeakerVolume(deviceBean.getDeviceID(), progress, listType);
                if (microphoneVolumeRequestId > 0) {
                    showLoading("");
                } else {
                    showToast(ipcAppContext.getErrorMessage(microphoneVolumeRequestId));
                }
            }
        });
    }

    private void setSeekBarProgress(final VolumeSeekBar seekBar, final int progress) {
        // Posted, so the progress is applied after the bar is laid out.
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(progress);
            }
        });
    }

    private void refreshVolumeSeekBars(DeviceBean deviceBean) {
        setSeekBarProgress(microphoneVolumeBar, deviceBean.getMicrophoneVolume());
        ((TextView) findViewById(R.id.preview_microphone_volume_progress_tv)).setText(String.valueOf(deviceBean.getMicrophoneVolume()).concat("%"));
        setSeekBarProgress(speakerVolumeBar, deviceBean.getSpeakerVolume());
        ((TextView) findViewById(R.id.preview_speaker_volume_progress_tv)).setText(String.valueOf(deviceBean.getSpeakerVolume()).concat("%"));
    }

    private void updateVolumeAdjustPanel(DeviceBean deviceBean) {
        // When exactly one volume control is supported, the panel is 72 dp high.
        if (deviceBean.isSupportMicrophoneVolume() ^ deviceBean.isSupportSpeakerVolume()) {
            findViewById(R.id.preview_volume_adjust_layout).getLayoutParams().height = ScreenUtils.dp2px(72, this);
        }
        ViewUtils.setVisibility(deviceBean.isSupportMicrophoneVolume() ? View.VISIBLE : View.GONE, findViewById(R.id.volume_adjust_microphone_layout));
        ViewUtils.setVisibility(deviceBean.isSupportSpeakerVolume() ? View.VISIBLE : View.GONE, findViewById(R.id.volume_adjust_speaker_layout));
        if (volumePanelVisible) {
            animateVolumePanelIn();
        } else {
            animateVolumePanelOut();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void animateVolumePanelIn() {
        ViewGroup containerLayout = (ViewGroup) findViewById(R.id.preview_audio_layout);
        ChangeBounds transition = new ChangeBounds();
        transition.setDuration(200L);
        // The mode icon slides to a 0 margin over 200 ms; the panel stays invisible and then fades
        // in after 200 ms.
        TransitionManager.beginDelayedTransition(containerLayout, transition);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) findViewById(R.id.preview_switch_audio_mode_iv).getLayoutParams();
        layoutParams.leftMargin = ScreenUtils.dp2px(0, this);
        findViewById(R.id.preview_switch_audio_mode_iv).setLayoutParams(layoutParams);
        findViewById(R.id.preview_volume_adjust_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.preview_audio_operation_constraintLayout).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Null-checked, because a relayout may replace the view before the delayed run.
                if (findViewById(R.id.preview_volume_adjust_layout) != null) {
                    findViewById(R.id.preview_volume_adjust_layout).setVisibility(View.VISIBLE);
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(findViewById(R.id.preview_volume_adjust_layout), "alpha", 0.0F, 1.0F);
                    alpha.setDuration(200L);
                    alpha.start();
                }
            }
        }, 200L);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void animateVolumePanelOut() {
        findViewById(R.id.preview_volume_adjust_layout).setVisibility(View.VISIBLE);
        // Fades the panel out over 200 ms, then moves the mode icon back to 16 dp and removes the
        // panel.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(findViewById(R.id.preview_volume_adjust_layout), "alpha", 1.0F, 0.0F);
        alpha.setDuration(200L);
        alpha.start();
        findViewById(R.id.preview_volume_adjust_layout).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (findViewById(R.id.preview_volume_adjust_layout) != null) {
                    ViewGroup containerLayout = (ViewGroup) findViewById(R.id.preview_audio_layout);
                    ChangeBounds transition = new ChangeBounds();
                    transition.setDuration(200L);
                    TransitionManager.beginDelayedTransition(containerLayout, transition);

                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) findViewById(R.id.preview_switch_audio_mode_iv).getLayoutParams();
                    layoutParams.leftMargin = ScreenUtils.dp2px(16, PreviewActivity.this);
                    findViewById(R.id.preview_switch_audio_mode_iv).setLayoutParams(layoutParams);

                    findViewById(R.id.preview_volume_adjust_layout).setVisibility(View.GONE);
                }
            }
        }, 200L);
    }

    /**
     * The device of a window: the live window controller names it by its cloud id (an empty
     * window's is an empty bean: no id, no capability).
     */
    private DeviceBean getWindowDevice(int window) {
        DeviceBean device = ipcAppContext.devGetDeviceBeanByCloudId(windowController.getDeviceID(window), listType);
        // An unknown id gives an empty bean, so callers need no null check.
        return device != null ? device : new DeviceBean();
    }

    /**
     * The live controller's microphone start takes the talk mode: the device's voice call mode
     * (1: VAD, else half duplex), as the live doorbell call passes it (origin 0, no factory model).
     */
    private void startWindowMicrophone(int window) {
        windowController.startMicrophone(window, getWindowDevice(window).getVoiceCallMode(), 0, -1);
    }

    private DeviceBean getCurrentDevice() {
        // The device of the selected window.
        return getWindowDevice(getSelectedWindow());
    }

    private void requestAudioConfigVolume(DeviceBean deviceBean) {
        // The reply opens the volume panel with the fetched values.
        audioVolumeRequestId = ipcAppContext.devReqGetAudioConfigVolume(deviceBean.getDeviceID(), listType);
        if (audioVolumeRequestId > 0) {
            showLoading("");
        } else {
            showToast(ipcAppContext.getErrorMessage(audioVolumeRequestId));
        }
    }

    private void showVolumePanel() {
        DeviceBean deviceBean = getCurrentDevice();
        // The volume button is hidden when neither volume is supported.
        ViewUtils.setVisibility((!deviceBean.isSupportSpeakerVolume() && !deviceBean.isSupportMicrophoneVolume()) ? View.GONE : View.VISIBLE, findViewById(R.id.preview_adjust_volume_btn));
        setVolumeButtonState(false, true);
        ViewUtils.setOnClickListener(this, findViewById(R.id.preview_adjust_volume_btn));
        hideVolumePanel();
        volumePanelVisible = false;
    }

    private void setVolumeButtonState(boolean on, boolean enabled) {
        ImageView volumeButton = (ImageView) findViewById(R.id.preview_adjust_volume_btn);
        // A disabled button shows its disabled icon; an enabled one shows active or normal by
        // state.
        if (enabled) {
            ViewUtils.setImageResource(volumeButton, on ? R.drawable.volume_adjust_btn_active : R.drawable.volume_adjust_btn_nor);
        } else {
            ViewUtils.setImageResource(volumeButton, R.drawable.volume_adjust_btn_disable);
        }
    }

    private void hideVolumePanel() {
        ViewUtils.setVisibility(View.GONE, findViewById(R.id.preview_volume_adjust_layout));
    }

    private void requestAllPresets(boolean force) {
        // force is passed through to the request.
        allPresetRequestId = ipcAppContext.devReqGetAllPreset(getWindowDevice(getSelectedWindow()).getDeviceID(), listType, windowController.getChannelId(getSelectedWindow()), force);
        if (allPresetRequestId > 0) {
            showLoading((String) null);
        } else {
            showToast(getString(R.string.preset_send_request_fail));
        }
    }

    private void manualCalibrate() {
        // Once accepted, motorResetting is set, the cloud page shows its reset state, and
        // landscape swaps the reset icon for the resetting icon. The reply restores them.
        motorCalibrateRequestId = ipcAppContext.devReqManualCalibrate(getWindowDevice(getSelectedWindow()).getDeviceID(), listType, windowController.getChannelId(getSelectedWindow()));
        if (motorCalibrateRequestId > 0) {
            PreviewCloudFragment previewCloudFragment = (PreviewCloudFragment) getSupportFragmentManager().findFragmentByTag(PreviewCloudFragment.TAG);
            if (previewCloudFragment != null) {
                previewCloudFragment.updateMotorResetVisibility(true);
            }
            motorResetting = true;
            if (isLandscape()) {
                ViewUtils.setVisibility(View.INVISIBLE, findViewById(R.id.preview_motor_reset_iv));
                ViewUtils.setVisibility(View.VISIBLE, findViewById(R.id.preview_motor_resetting_iv));
            }
        } else {
            showToast(ipcAppContext.getErrorMessage(motorCalibrateRequestId));
        }
    }

    private void requestTourInfos() {
        tourInfoRequestId = ipcAppContext.devReqLoadTourInfos(getWindowDevice(getSelectedWindow()).getDeviceID(), listType, windowController.getChannelId(getSelectedWindow()));
        // A negative id is an error; any other id shows loading.
        if (tourInfoRequestId < 0) {
            showToast(ipcAppContext.getErrorMessage(tourInfoRequestId));
        } else {
            showLoading((String) null);
        }
    }

    private void initCloudStorageState() {
        // Clears the flag and requests the firmware check; the reply sets the flag again.
        hasCloudFirmwareUpdate = false;
        cloudFirmwareRequestId = Integer.MIN_VALUE;
        cloudFirmwareRequestId = ipcAppContext.cloudReqCheckCloudStorageFirmware(getWindowDevice(getSelectedWindow()).getDeviceID(), listType);
    }

    private void dismissStalePanels(boolean dismissAddDialog, boolean clearPresetSelection, boolean dismissDeleteDialog) {
        // Closes preset selection mode, optionally clears the selection, and closes the dialogs
        // the flags allow.
        PreviewPresetFragment previewPresetFragment = (PreviewPresetFragment) getSupportFragmentManager().findFragmentByTag(PreviewPresetFragment.TAG);
        if (previewPresetFragment != null) {
            previewPresetFragment.setSelectionMode(false);
            if (clearPresetSelection) {
                previewPresetFragment.setAllSelected(false);
            }
        }
        PresetAddDialog presetAddDialog = (PresetAddDialog) getSupportFragmentManager().findFragmentByTag(PresetAddDialog.TAG);
        if (presetAddDialog != null && dismissAddDialog) {
            presetAddDialog.dismiss();
        }
        CustomLayoutDialog deleteDialog = (CustomLayoutDialog) getSupportFragmentManager().findFragmentByTag(DELETE_PRESET_CONFIRM_TAG);
        if (deleteDialog != null && deleteDialog.isVisible() && dismissDeleteDialog) {
            deleteDialog.dismiss();
        }
    }

    public List<PresetBean> getAllPresets() {
        long deviceId = getWindowDevice(getSelectedWindow()).getDeviceID();
        int channelId = windowController.getChannelId(getSelectedWindow());
        boolean supportFisheye = getWindowDevice(getSelectedWindow()).isSupportFishEye();
        // The fisheye flag selects the preset list variant.
        return ipcAppContext.devOnGetAllPreset(deviceId, channelId, listType, supportFisheye);
    }

    /** The presets of the play module's preset store, as the preset and cruise pages count them. */
    public List<com.jaltatia.tpplayexport.bean.PresetBean> getPresetList() {
        return PresetManager.Companion.getInstance().getPresetList();
    }

    /** Plays the selected window (the preset page's play button, and again after a preset is reached). */
    public void startMediaPlayer() {
        windowController.play(new int[]{getSelectedWindow()});
    }

    /** Whether the selected window holds a device whose video plays (channel state 2). */
    public boolean isPlaying2() {
        return windowController.isWindowOccupied(getSelectedWindow())
                && windowController.getPlayerStatus(getSelectedWindow(), false, false).channelStatus == 2;
    }

    @Override
    protected PreviewCloudFragment createCloudFragment() {
        // The live motor page takes the stick mode (1 pan only, 2 tilt only, 0 both, as the
        // two-sensor screen reads it), no speed control and speed 1; its zoom buttons are the
        // screen's own focusing buttons here.
        int stickMode = windowController.isDeviceSinglePanRangeDirect(getSelectedWindow()) ? 1
                : windowController.isDeviceSingleTiltRangDirect(getSelectedWindow()) ? 2 : 0;
        PreviewCloudFragment fragment = PreviewCloudFragment.newInstance(windowController.isDeviceSupportManualCalibrate(getSelectedWindow()), motorResetting,
                stickMode, false, 1);
        fragment.setPresenter(this);
        return fragment;
    }

    @Override
    protected PreviewPresetFragment createPresetFragment() {
        // The preset page gets the window's device, channel, PTZ and fisheye flags, with this
        // screen as its listener.
        PreviewPresetFragment fragment = PreviewPresetFragment.newInstance(windowController.getDeviceID(getSelectedWindow()), listType, windowController.getChannelId(getSelectedWindow()),
                getWindowDevice(getSelectedWindow()).isSupportPtz(), getWindowDevice(getSelectedWindow()).isSupportFishEye(), false);
        fragment.setListener(this);
        return fragment;
    }

    @Override
    protected PreviewMotorCruiseFragment createCruiseFragment() {
        // The cruise page starts from the current cruising state and cruise type.
        IPCAppBaseConstants.PlayerAllStatus playerStatus = windowController.getPlayerStatus(getSelectedWindow(), false, false);
        return PreviewMotorCruiseFragment.newInstance(windowController.getDeviceID(getSelectedWindow()), listType, windowController.getChannelId(getSelectedWindow()),
                getWindowDevice(getSelectedWindow()).isSupportFishEye(), playerStatus.isCruising, playerStatus.cruiseType);
    }

    @Override
    protected int getFishEyeInstallStyle() {
        // The fisheye install style stored for the selected device.
        return ipcAppContext.AppConfigGetFishEyeIPCInstallStyle(getWindowDevice(getSelectedWindow()).getDeviceID());
    }

    /**
     * Dispatches each device reply by its request id; motor commands are handled first and return.
     */
    class DeviceEventHandler extends AppEventSubscriber {

        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            super.onEventMainThread(event);
            // Motor replies mark the cell's direction, feed the recorder, and remove the pending
            // entry.
            if (pendingMotorCommands.containsKey(event.id)) {
                PendingMotorCommand command = pendingMotorCommands.get(event.id);
                int selectedIndex = -1;
                // Finds the first window showing the command's device and channel.
                for (int i = 0; i < 64; i++) {
                    if (getWindowDevice(i).getDeviceID() == command.deviceId && windowController.getChannelId(i) == command.channelId) {
                        selectedIndex = i;
                        break;
                    }
                }
                if (selectedIndex >= 0) {
                    JoyStick.Direction direction = command.direction;
                    // param0 0 shows the direction normally. -10 with lparam -64304 shows it
                    // flagged. -10 with lparam -64303 shows the error tip.
                    if (event.param0 == 0) {
                        previewAdapter.getCell(windowIndexToPosition(selectedIndex)).showMotorDirection(direction, false);
                    } else if (event.param0 == -10 && event.lparam == -64304L) {
                        previewAdapter.getCell(windowIndexToPosition(selectedIndex)).showMotorDirection(direction, true);
                    } else if (event.param0 == -10 && event.lparam == -64303L) {
                        showTip(ipcAppContext.getErrorMessage(event.param1), true);
                    }
                }
                Logger.debug(TAG, new String(event.buffer));
                if (dataRecordSession != null) {
                    // A non-empty buffer gives the recorder its cloud ip.
                    if (event.buffer.length > 0) {
                        dataRecordSession.setCloudIp(new String(event.buffer));
                    }
                    dataRecordSession.setStage(event.param0);
                }
                pendingMotorCommands.remove(Integer.valueOf(event.id));
                return;
            }
            // Add-preset reply: success reloads the page and toasts. Failure with lparam -64306
            // requests tours when the count is under 276 for PTZ or under 8 otherwise.
            if (presetAddRequestId == event.id) {
                dismissLoading();
                int presetCount = getAllPresets().size();
                if (event.param0 == 0) {
                    PreviewPresetFragment previewPresetFragment = (PreviewPresetFragment) getSupportFragmentManager().findFragmentByTag(PreviewPresetFragment.TAG);
                    if (previewPresetFragment != null) previewPresetFragment.reloadAndRefresh(true);
                    showToast(getString(R.string.preview_preset_add_success));
                } else {
                    if (event.lparam == -64306L) {
                        if (getWindowDevice(getSelectedWindow()).isSupportPtz()) {
                            if (presetCount < 276) {
                                requestTourInfos();
                            }
                        } else if (presetCount < 8) {
                            requestTourInfos();
                        }
                    }
                    showToast(ipcAppContext.getErrorMessage(event.param1));
                }
                // Clicks are enabled again 200 ms after the reply.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickGuard.enable();
                    }
                }, 200L);
            } else if (event.id == settingsRequestId) {
                dismissLoading();
                if (event.param0 == 0) {
                    deviceSettingsJson = new String(event.buffer);

                    IPCAppBaseConstants.PlayerAllStatus allStatus = windowController.getPlayerStatus(getSelectedWindow(), false, false);
                    if ((getWindowDevice(getSelectedWindow()).isSupportPassengerStatistics() ||
                            (getWindowDevice(getSelectedWindow()).isSupportFishEye() && getCurrentDevice().isSupportSmartMsgPushCapability()) ||
                            getWindowDevice(getSelectedWindow()).isSupportGreeter() ||
                            ipcAppContext.devGetDetectionInfo(getWindowDevice(getSelectedWindow()).getDeviceID(), listType).isSupportMd()) &&
                            allStatus.channelStatus == 2) {
                        windowController.snapshotSetting(getSelectedWindow());
                    } else {
                        openDeviceSetting(getWindowDevice(getSelectedWindow()).getDeviceID(), windowController.getChannelId(getSelectedWindow()));
                    }
                } else {
                    showToast(ipcAppContext.getErrorMessage(event.param1));
                }
            } else if (event.id == voiceCallModeRequestId) {
                dismissLoading();
                if (event.param0 == 0) {
                    int currentMode = getWindowDevice(getSelectedWindow()).getVoiceCallMode();
                    updateAudioModeUi(currentMode);
                    startWindowMicrophone(getSelectedWindow());
                    if (currentMode == 1) {
                        windowController.doOperation(new int[]{getSelectedWindow()}, 140);
                    }
                } else {
                    showToast(ipcAppContext.getErrorMessage(event.param1));
                }
            } else if (event.id == thumbDownloadRequestId) {
                // Thumb download: 5 shows the cached thumb, and 6 shows the error.
                if (event.param0 == 5) {
                    updateSnapshotThumb(true, ipcAppContext.downloaderGetCachedVideoThumb(thumbDownloadId));
                } else if (event.param0 == 6) {
                    showToast(ipcAppContext.getErrorMessage(event.param1));
                }
            } else if (event.id == lensMaskRequestId) {
                // A lens-mask failure shows its error.
                dismissLoading();
                if (event.param0 != 0) {
                    showToast(ipcAppContext.getErrorMessage(event.param1));
                }
            } else if (event.id == motorCalibrateRequestId) {
                // Calibration reply: the reset state is cleared and restored in the views, and the
                // result is toasted.
                motorResetting = false;
                if (isLandscape()) {
                    ViewUtils.setVisibility(View.VISIBLE, findViewById(R.id.preview_motor_reset_iv));
                    ViewUtils.setVisibility(View.GONE, findViewById(R.id.preview_motor_resetting_iv));
                }
                if (event.param0 == 0) {
                    showToast(getResources().getString(R.string.preview_motor_reset_success));
                } else {
                    showToast(ipcAppContext.getErrorMessage(event.param1));
                }
                PreviewCloudFragment previewCloudFragment = (PreviewCloudFragment) getSupportFragmentManager().findFragmentByTag(PreviewCloudFragment.TAG);
                if (previewCloudFragment != null) {
                    previewCloudFragment.updateMotorResetVisibility(false);
                }
            } else if (allPresetRequestId != event.id && tourInfoRequestId != event.id) {
                // Volume reply: success refreshes both bars from the device.
                if (microphoneVolumeRequestId == event.id) {
                    dismissLoading();
                    if (event.param0 != 0) {
                        showToast(ipcAppContext.getErrorMessage(event.param1));
                    } else {
                        refreshVolumeSeekBars(getCurrentDevice());
                    }
                } else if (audioVolumeRequestId == event.id) {
                    dismissLoading();
                    if (event.param0 == 0) {
                        DeviceBean deviceBean = getCurrentDevice();
                        setVolumeButtonState(true, true);
                        updateVolumeAdjustPanel(deviceBean);
                        refreshVolumeSeekBars(deviceBean);
                    } else {
                        showToast(ipcAppContext.getErrorMessage(event.param1));
                        volumePanelVisible = false;
                        setVolumeButtonState(false, true);
                    }
                } else if (event.id == manualAlarmRequestId) {
                    dismissLoading();
                    if (event.param0 == 0) {
                        // Alarm reply: a running alarm stops and stores now. A started one shows
                        // param1 seconds, stores now + param1 and counts down; for example, 60
                        // gives 60000 ms.
                        if (manualAlarmActive) {
                            alarmCountdown.cancel();
                            saveAlarmEndTime(System.currentTimeMillis() / 1000);
                            if (isLandscape()) {
                                alarmToggleLand.setChecked(false);
                                alarmCountdownText.setText("");
                            } else {
                                featureController.updateFeature(15, true, false, "", FEATURE_TEXT_SIZE).syncSnapshot();
                            }
                        } else {
                            if (isLandscape()) {
                                alarmToggleLand.setChecked(true);
                                alarmCountdownText.setText(String.valueOf(event.param1));
                            } else {
                                featureController.updateFeature(15, true, true, String.valueOf(event.param1), FEATURE_TEXT_SIZE).syncSnapshot();
                            }
                            saveAlarmEndTime(System.currentTimeMillis() / 1000 + event.param1);
                            startAlarmCountdown((long) (event.param1 * 1000), 1000L);
                        }
                        manualAlarmActive = !manualAlarmActive;
                    } else {
                        showToast(ipcAppContext.getErrorMessage(event.param1));
                    }
                } else if (presetModifyRequestId == event.id) {
                    dismissLoading();
                    if (event.param0 == 0) {
                        PreviewPresetFragment previewPresetFragment = (PreviewPresetFragment) getSupportFragmentManager().findFragmentByTag(PreviewPresetFragment.TAG);
                        if (previewPresetFragment != null) {
                            previewPresetFragment.reloadAndRefresh(false);
                            previewPresetFragment.setSelectionMode(false);
                        }
                    } else {
                        showToast(ipcAppContext.getErrorMessage(event.param1));
                    }
                } else if (cloudFirmwareRequestId == event.id) {
                    // Firmware reply: lparam above 0 means an update. The listener is set only
                    // then, and the card refreshes without a new fetch.
                    if (event.param0 == 0) {
                        hasCloudFirmwareUpdate = event.lparam > 0;
                    } else {
                        hasCloudFirmwareUpdate = false;
                    }
                    if (cloudStorageInfoCard != null) {
                        cloudStorageInfoCard.setCloudStorageListener(hasCloudFirmwareUpdate, !hasCloudFirmwareUpdate ? null : new PreviewInfoListCardLayout.CloudStorageFirmwareListener() {
                            @Override
                            public void onUnsupported() {
                                if (hasCloudFirmwareUpdate) {
                                    if (!isCloudStorageSupported()) {
                                        showCloudFirmwareTips();
                                    } else {
                                        openCloudStorageSettings();
                                    }
                                }
                            }
                        });
                        if (hasCloudFirmwareUpdate) {
                            updateCloudStoragePanel(false);
                        }
                    }
                }
            } else {
                // Preset list or tour reply: an error toasts, success reloads the page.
                dismissLoading();
                if (event.param0 != 0) {
                    showToast(ipcAppContext.getErrorMessage(event.param1));
                } else {
                    PreviewPresetFragment previewPresetFragment = (PreviewPresetFragment) getSupportFragmentManager().findFragmentByTag(PreviewPresetFragment.TAG);
                    if (previewPresetFragment != null) previewPresetFragment.reloadAndRefresh(true);
                }
            }
        }
    }

    /** The chart of the selected window's device (ChartGuideActivity's own start form); the picture is the heat map's snapshot. */
    private void openChart(String snapshotUri) {
        int selectedWindow = getSelectedWindow();
        DeviceBean device = getWindowDevice(selectedWindow);
        ChartGuideActivity.start(this, windowController.getDeviceID(selectedWindow), windowController.getChannelId(selectedWindow), listType,
                device.getAlias(), snapshotUri, device.isSupportHeatMap(), device.isSupportPassengerStatistics());
    }

    /** The device settings, for result 402 (DeviceSettingActivity's own start form). */
    private void openDeviceSetting(long deviceId, int channelId) {
        DeviceSettingActivity.start(this, deviceId, listType, channelId);
    }

    /**
     * Device and channel let a reply find its window even after the selection changes.
     */
    private class PendingMotorCommand {
        long deviceId;
        int channelId;
        JoyStick.Direction direction;

        public PendingMotorCommand(long deviceId, int channelId, JoyStick.Direction direction) {
            this.deviceId = deviceId;
            this.channelId = channelId;
            this.direction = direction;
        }
    }

    /**
     * Follows the standard headset state extra: 0 (unplugged) sends operation 143 and 1 (plugged)
     * sends 142. A broadcast without the extra is ignored.
     */
    private class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    windowController.doOperation(new int[]{getSelectedWindow()}, 143);
                } else if (intent.getIntExtra("state", 0) == 1) {
                    windowController.doOperation(new int[]{getSelectedWindow()}, 142);
                }
            }
        }
    }

    /**
     * Enabled and selected flags for one icon, both false by default.
     */
    class PreviewIconState {
        boolean enabled = false;
        boolean selected = false;
        String label = "";

        public PreviewIconState(boolean enabled, boolean selected) {
            this.enabled = enabled;
            this.selected = selected;
        }

        public PreviewIconState() {
        }

        public PreviewIconState(boolean isEnabled) {
            enabled = isEnabled;
        }
    }
}
