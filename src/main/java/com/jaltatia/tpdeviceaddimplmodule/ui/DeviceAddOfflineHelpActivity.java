/*
 * Shows offline troubleshooting steps for one device, choosing texts, pictures and tip rows from
 * its subtype, the list channel and intent flags, and offers recovery actions on the same screen.
 * The title-bar action starts a LAN reconnect: retryRunnable calls connectLanDevice through a
 * main-thread handler, and a finished connection goes through checkDeviceRegistered to
 * reconnectDevice or loginAndBind, ending in openLivePreview or a password page. When no device IP
 * is known, discoverOnvifDevices finds one by MAC and restarts the loop. The device, ip,
 * retryCount and isScanning fields are shared by these callbacks, and onDestroy drops pending
 * posts and cancels tagged jobs.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.deviceadd.DeviceInfoCallback;
import app.deviceadd.DeviceProbeListener;
import app.deviceadd.DeviceAddRepository;
import app.deviceadd.LoginCallback;
import app.deviceadd.ServiceLocator;
import app.deviceadd.StepCallback;

import app.binding.DetailPageBinding;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jaltatia.deviceinfoliststorage.DevLoginResponse;
import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.text.string.StringUtils;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif;
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext;
import com.jaltatia.tpdeviceaddimplmodule.ui.password.AddAutoDiscoverDevPwdActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.password.AddOfflineAutoDiscoverDevPwdActivity;
import com.jaltatia.tplibcomm.bean.VideoConfigureBean;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpplayexport.router.PlayService;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;
import app.track.TrackProxy;
import app.common.HomeTab;
import app.adddevice.AddDeviceMode;
import app.device.callback.StatusListener;
import callbacks.ResponseHandler;
import callback.LoadingCallback;
import device.add.DoorbellAddNavigator;
import device.add2.DeviceAddUtils;
import devadd.state.DevAddStateHelper;
import devadd.state.DevAddStateHelper.IconConfig;
import com.jaltatia.deviceinfoliststorage.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Opened through the router path above or through launch. Both need the channel and device id
 * extras, because onCreate loads the device from them before any view is built.
 */
@Route(path = "/DeviceAdd/DeviceAddOfflineHelpActivity")
public class DeviceAddOfflineHelpActivity extends BaseDeviceAddActivity<DetailPageBinding> {

    /**
     * Counts runs of retryRunnable in the current LAN sequence. Each new sequence must set it back
     * to 0 before posting, as onClick and discoverOnvifDevices do, or the cutoff in run is reached
     * early.
     */
    private int retryCount;
    /**
     * Bound to the main looper, so retries and the loading UI they drive run on the UI thread.
     * onDestroy clears every post on it, which stops a pending retry from running against a
     * destroyed screen.
     */
    private final Handler handler4 = new Handler(Looper.getMainLooper());
    /**
     * Target address shared by connectLanDevice, checkPairStatus and connectCameraByIp. It is
     * filled either from the stored device IP in onClick or from the first discovered device in
     * discoverOnvifDevices.
     */
    private String ip = "";
    /**
     * Result of the recovery check in onCreate. onDestroy passes it to restoreActivityState so
     * both lifecycle methods skip or run the normal path together.
     */
    private boolean isRedirected;
    /**
     * True only for a sequence started from the stored device IP. A -1 result then falls back once
     * to discovery, which sets it to false, so a second -1 in the new sequence goes to the failure
     * page instead of looping.
     */
    private boolean isScanning = false;

    // Tries to reach the device on the LAN, giving up after five attempts
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // With retryCount at 0 before the first post, runs one to four each call
            // connectLanDevice and the fifth run stops here, so one sequence makes at most four
            // connection attempts.
            retryCount++;
            if (retryCount >= 5){
                dismissLoading();
                // Drops any copy of this runnable still queued by the step or end callbacks, so
                // nothing runs after the failure page is opened.
                handler4.removeCallbacks(this);
                DeviceDiscoverFailHelpActivity.launch(DeviceAddOfflineHelpActivity.this);
                return;
            }

            DeviceAddRepository.INSTANCE.connectLanDevice(getScope(), ip, new StepCallback() {
                @Override
                public void onStart() {
                    showLoadingText("");
                }

                @Override
                public void onStep(int step) {
                    // Each reported step schedules the next run 5000 ms later, so the sequence
                    // keeps going until onEnd removes it or the run count reaches the cutoff.
                    handler4.postDelayed(retryRunnable, 5000L);
                }

                @Override
                public void onEnd(int result) {
                    // Result 4 ends the loop and moves on to the registration check. Results 2 and
                    // 3 schedule another run after 5000 ms, and any other result fails unless the
                    // -1 case below applies.
                    if (result == 4) {
                        handler4.removeCallbacks(retryRunnable);
                        checkDeviceRegistered();
                    } else {
                        if (result == 2 || result == 3) {
                            handler4.postDelayed(retryRunnable, 5000L);
                        } else {
                            if (isScanning && result == -1) {
                                // Fall back to looking the device up by its MAC
                                discoverOnvifDevices();
                            } else {
                                // Every remaining result stops the loader, clears queued runs and
                                // shows the discovery failure page.
                                dismissLoading();
                                handler4.removeCallbacks(retryRunnable);
                                DeviceDiscoverFailHelpActivity.launch(DeviceAddOfflineHelpActivity.this);
                            }
                        }
                    }
                }

            });
        }
    };

    /**
     * Used as the fragment tag when the port dialog is shown.
     */
    public static final String TAG34 = "DeviceAddOfflineHelpActivity";
    /**
     * Set from the stored device in loadDeviceInfo, or built from a cloud reply in fetchQrCode;
     * connectDevice does nothing while it is null.
     */
    private String qrCode;
    /**
     * The Boolean flags below are set in readIntentExtras or loadDeviceInfo before initViews
     * unboxes them, so they are not null once the views are built.
     */
    private Boolean isDoorbellHostOffline;
    private Boolean isFromVideo;
    private Boolean showLocalOption;
    private Boolean isNvr;
    private Boolean isCameraDisplay;
    /**
     * Built from the class simple name plus a suffix. initRequestTags adds it to the tag list, so
     * the port request is among the jobs onDestroy cancels.
     */
    public static final String modifyPortRequestTag = DeviceAddOfflineHelpActivity.class.getSimpleName() + "_reqModifyDevicePort";
    /**
     * Loaded once in loadDeviceInfo. Nearly every method here dereferences it, so they all rely on
     * onCreate having run readIntentExtras first.
     */
    private DeviceBean device;
    /**
     * Either the first device from discovery, or a bean that loginAndBind builds from the stored
     * device when discovery was not used; the password pages receive it.
     */
    private DeviceBeanFromOnvif onvifDevice;
    /**
     * Device id from the intent, -1 when the extra is missing; it selects the device in
     * loadDeviceInfo and is passed to the add flows.
     */
    private long deviceId7;

    /**
     * Holds the most recently created screen; set in onCreate and set back to null in onDestroy.
     */
    public static DeviceAddOfflineHelpActivity instance = null;

    /**
     * Puts the channel and device id under the keys that readIntentExtras reads back, and starts
     * the screen with request code 503 so the caller can match the result.
     */
    public static void launch(Activity activity, int listType, long deviceId) {
        Intent intent = new Intent(activity, DeviceAddOfflineHelpActivity.class);
        intent.putExtra("list_type", listType);
        intent.putExtra("device_add_device_id", deviceId);
        activity.startActivityForResult(intent, 503);
    }

    /**
     * Click target for the remote help text, wired at the end of initViews.
     */
    private void onRemoteHelpClick(View view) {
        openRemoteHelp();
    }

    /**
     * Opened from the port help link. The confirm button hands the dialog to onPortEntered, which
     * reads the typed port.
     */
    private void showPortDialog() {
        CommonWithPicEditTextDialog
                .newTitleOnly(getString(R.string.modifyPortDialogTitle), true, false, 1)
                .setOnConfirmClickListener(this::onPortEntered)
                .show(getSupportFragmentManager(), TAG34);
    }

    /**
     * Dismisses the dialog first, then reads its text. An empty field falls back to port 80;
     * otherwise the text is parsed with Integer.parseInt, so for example "8080" requests port
     * 8080.
     */
    private void onPortEntered(PicEditTextDialog picEditTextDialog) {
        picEditTextDialog.dismiss();
        String text = TPTransformUtils.editableToString(picEditTextDialog.getEditText().getClearEditText().getText());
        modifyDevicePort(!text.isEmpty() ? Integer.parseInt(text) : 80);
    }

    /**
     * Asks the repository for device detail by MAC on the given port and channel, under
     * modifyPortRequestTag so onDestroy can cancel it. Error code 0 closes this screen; any other
     * code shows the network error message for that code.
     */
    private void modifyDevicePort(int port) {
        DeviceAddRepository.INSTANCE.getDeviceDetail(device.getMac(), port, channelIndex, new StatusListener() {
            @Override
            public void onLoading() {
                showLoadingText(null);
            }

            @Override
            public void onFinish(int err_code) {
                dismissLoading();
                if (err_code == 0){
                    finish();
                }else {
                    showToast2(TPNetworkContext.INSTANCE.getErrorMessage(err_code));
                }
            }
        }, modifyPortRequestTag);
    }

    /**
     * Opens the device setting screen for this device and channel with setting type 56 and -1 as
     * the last argument.
     */
    private void openRemoteHelp() {
        ServiceLocator.INSTANCE.getDeviceSettingService().startDeviceSettingModifyByType(this, device.getDeviceID(), channelIndex, 56, -1);
    }

    /**
     * Reached from the reonboarding link. The cloud request only runs when qrCode is an empty
     * string; otherwise connectDevice is called at once with the current value.
     */
    private void fetchQrCode() {
        if (qrCode == null || !qrCode.isEmpty()) {
            connectDevice();
        } else {
            ServiceLocator.INSTANCE.getDeviceListService()
                .reqGetDeviceQRCode(device.getCloudDeviceID(), new ResponseHandler<String>() {
                    @Override
                    public void onRequest() {
                        showLoadingText(null);
                    }
                    @Override
                    public void onResponse(int code, String response, String errorCode) {
                        dismissLoading();
                        if (code == 0){
                            // The built code is stored in the field, so a later tap skips the
                            // cloud request and goes straight to connectDevice.
                            qrCode = CommonHelper.buildMeCode(response, device.getSubType());
                            connectDevice();
                        } else {
                            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(code));
                        }
                    }
                });
        }
    }
    /**
     * Records the code in the repository, then checks device status for the channel; showLoading
     * runs while it works and routeToAddFlow receives the result.
     */
    private void connectDevice() {
        if (qrCode == null) {
            return;
        }
        DeviceAddRepository.INSTANCE.recordQrCode(qrCode);
        DeviceAddRepository.INSTANCE.checkDeviceStatus(channelIndex, this::showLoading, this::routeToAddFlow);
    }
    private void showLoading() {
        showLoadingText(null);
    }
    /**
     * Chooses the add flow by subtype, checked in order: 13, then 7 or soft-AP offline
     * reonboarding support, then 10, then 11, then the default. The order matters: a subtype-10 or
     * subtype-11 device that supports soft-AP offline reonboarding goes to the Wi-Fi change
     * screen, not the doorbell path.
     */
    private void routeToAddFlow(int code, DeviceAddStatus status) {
        dismissLoading();

        if (device.getSubType() == 13) {
            AddDeviceBySmartConfigActivity.startForResultWithMac(this, this.channelIndex, this.deviceId7, status.getDeviceModel(), status.getPartialMac());
        } else if (device.getSubType() == 7 || device.isSupportSoftApOfflineReonboarding()) {
            WifiConnectChangeActivity.startForWifiChange(this, true, this.channelIndex, this.deviceId7, status.getDeviceModel());
        } else if (device.getSubType() == 10) {
            // Subtypes 10 and 11 both use the doorbell navigator and differ only in the mode
            // argument, 0 here and 6 below.
            DoorbellAddNavigator.openSmartConfigForDevice(this, 0, deviceId7, status.getDeviceModel());
        } else if (device.getSubType() == 11) {
            DoorbellAddNavigator.openSmartConfigForDevice(this, 6, deviceId7, status.getDeviceModel());
        } else {
            AddDeviceBySmartConfigActivity.startForResult(this, this.channelIndex, this.deviceId7, status.getDeviceModel());
        }
    }
    /**
     * Fetches channel info for the device with argument 1 before logging in. The loader shown
     * earlier stays up on success because loginAndBind dismisses it when the login returns; on
     * failure it is dismissed here with a toast.
     */
    private void verifyDevice() {
        ServiceLocator.INSTANCE.getDeviceListService()
            .fetchChannelInfo(device.getDevID(), 1, new LoadingCallback() {

                @Override
                public void onFinish(int errorCode) {
                    if (errorCode == 0) {
                        loginAndBind();
                    } else {
                        dismissLoading();
                        showToast2(getString(R.string.channelInfoFailed));
                    }
                }

                @Override
                public void onLoading() {
                }
            });
    }

    /**
     * Checks pairing with the device at ip. Error 0 goes straight to the live preview; the three
     * listed codes go on to verifyDevice and then loginAndBind with the loader still up; any other
     * code shows its error message.
     */
    private void reconnectDevice(){
        DeviceAddRepository.INSTANCE.checkPairStatus(getScope(), device.getDevID(),1, ip, new DeviceInfoCallback() {
            @Override
            public void onResult(DevResponse result) {
                if (result.getError() == 0){
                    dismissLoading();
                    openLivePreview();
                }else if (result.getError() == -40401 || result.getError() == -51281
                        || result.getError() == -40414){
                    verifyDevice();
                }else{
                    dismissLoading();
                    showToast2(TPNetworkContext.INSTANCE.getErrorMessage(result.getError()));
                }
            }

            @Override
            public void onLoading() {

            }
        });
    }

    /**
     * Searches for the stored MAC over Wi-Fi. An empty result opens the failure page; a failure
     * reports the error code as a toast.
     */
    private void discoverOnvifDevices() {
        DeviceAddRepository.INSTANCE.checkWifiForMac(getScope(), device.getMac(), true, new DeviceProbeListener() {
            @Override
            public void onStart() {
                showLoadingText("");
            }

            @Override
            public void onFailed(int err) {
                dismissLoading();
                showToast2(TPNetworkContext.INSTANCE.getErrorMessage(err));
            }

            @Override
            public void onDevicesFound(ArrayList<DeviceBeanFromOnvif> deviceList) {
                if (deviceList.isEmpty()) {
                    dismissLoading();
                    DeviceDiscoverFailHelpActivity.launch(DeviceAddOfflineHelpActivity.this);
                } else {
                    // The first found device becomes the target: its IP replaces ip and a fresh
                    // sequence starts. isScanning is set to false, so a -1 in this sequence fails
                    // instead of searching again.
                    retryCount = 0;
                    onvifDevice = deviceList.get(0);
                    DeviceAddOfflineHelpActivity.this.ip = deviceList.get(0).getIp();
                    isScanning = false;
                    handler4.post(retryRunnable);
                }
            }

        });
    }

    /**
     * Registers the port request tag so the cancelJobs call in onDestroy covers it.
     */
    @Override
    public void initRequestTags() {
        getStringList().add(modifyPortRequestTag);
    }

    /**
     * Logs in to the device at ip on fixed port 80 with fixed login arguments, using the stored
     * type and subtype, under the auto-discover add key. The result picks between preview, a
     * password page and an error toast.
     */
    private void loginAndBind() {
        DeviceAddRepository.INSTANCE.connectCameraByIp(ip, 80, "admin", "",
            "", device.getType(), device.getSubType(), 1, 0, new LoginCallback() {
                @Override
                public void onLoginResult(DevLoginResponse result) {
                    dismissLoading();
                    // Without a discovery result there is no device bean, so one is built from the
                    // stored MAC, subtype, type and ip, with port 80, for the password pages
                    // below.
                    if (onvifDevice == null) {
                        onvifDevice = new DeviceBeanFromOnvif(device.getMac(), -1L, 80, device.getSubType(), "", ip, device.getType(), false, "", 0, 0, "", "", "", -1, 0, 0);
                    }

                    // Error 0 makes this MAC and channel the current device before opening the
                    // preview. Code -40414 opens the activation password page, codes accepted by
                    // isSpecialErrorCode open the offline password page, and any other code shows
                    // its message.
                    if (result.getError() == 0) {
                        ServiceLocator.INSTANCE.getDeviceListService().setCurrentDevice(device.getMac(), channelIndex);
                        openLivePreview();
                    } else {
                        if (result.getError() == -40414) {
                            DeviceAddActivatePwdActivity.launch(DeviceAddOfflineHelpActivity.this, onvifDevice, 1, AddDeviceMode.RemoteOfflineConnectToLocal);
                        } else if (DeviceAddUtils.isSpecialErrorCode(result.getError())) {
                            AddOfflineAutoDiscoverDevPwdActivity.launch(DeviceAddOfflineHelpActivity.this, onvifDevice, 1);
                        } else {
                            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(result.getError()));
                        }
                    }
                }

                @Override
                public void onLoginFailed() {

                }
            }, AddAutoDiscoverDevPwdActivity.reqAddDeviceToLocalKey);
    }

    // A device already in the device list is reconnected, any other one is logged in again
    private void checkDeviceRegistered() {
        // Scans the device list from getDeviceList(1) for a matching MAC. An empty stored MAC
        // never matches, so such a device always goes to loginAndBind.
        boolean isFound = false;

        List<DeviceForList> devInfoList = ServiceLocator.INSTANCE.getDevInfoServiceForList().getDeviceList(1);
        for (DeviceForList devInfo : devInfoList) {
            if (!device.getMac().isEmpty() && TextUtils.equals(device.getMac(), devInfo.getMac())) {
                isFound = true;
                break;
            }
        }

        if (isFound) {
            reconnectDevice();
        } else {
            loginAndBind();
        }
    }

    /**
     * Gets the play service from the router path, then calls finishAllActivities before starting
     * the preview, so the add screens are gone when it opens.
     */
    private void openLivePreview() {
        PlayService navigation = (PlayService) ARouter.getInstance().build("/Play/ServicePath").navigation();

        finishAllActivities();

        // The preview is locked to one page with window switching, sharing and database updates
        // turned off.
        VideoConfigureBean videoConfigureBean = new VideoConfigureBean();
        videoConfigureBean.setLockInSinglePage(true);
        videoConfigureBean.setSupportSwitchWindowNum(false);
        videoConfigureBean.setSupportShare(false);
        videoConfigureBean.setUpdateDatabase(false);
        // Refreshes the device list for the battery doorbell home tab before the preview starts.
        ServiceLocator.INSTANCE.getDeviceListService().refreshDeviceListByTab(1, HomeTab.BatteryDoorbellHome);
        // A dual doorbell device uses the synced preview with multi-sensor support; any other
        // device gets a clear-top preview with one MAC, channel -1 and an empty extra string.
        if (device.isDoorbellDualDevice()) {
            videoConfigureBean.setSupportMultiSensor(true);
            navigation.startPreviewSyncActivity(this, device.getMac(),"", 1, videoConfigureBean, HomeTab.BatteryDoorbellHome);
        } else {
            navigation.startPreviewActivityClearTop(this, new String[]{device.getMac()}, new int[]{-1}, new String[]{""}, 1, videoConfigureBean, false, HomeTab.BatteryDoorbellHome);
        }
    }

    @Override
    public boolean shouldFitsSystemWindows() {
        return true;
    }

    /**
     * Must run after channelIndex and deviceId7 are set from the intent, because both select the
     * device. It also fills the flags that initViews reads.
     */
    private void loadDeviceInfo() {
        device = DeviceAddRepository.INSTANCE.getSettings(deviceId7, channelIndex);
        isNvr = device.isNVR() && !device.isCameraDisplay();
        // True for channel 0, or for an NVR on channel 1. For example, an NVR that is not a camera
        // display opened from channel 1 gives true, while a plain camera on channel 1 gives false.
        showLocalOption = channelIndex == 0 || (isNvr && channelIndex == 1);
        isCameraDisplay = device.isCameraDisplay();
        qrCode = device.getQrCode();
    }

    /**
     * The right title text is only added by initViews for a specific offline case, so the LAN
     * branch below can only be reached from that case.
     */
    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int id = view.getId();
        if (id == R.id.title_bar_left_back_iv) {
            finish();
        } else if (id == R.id.title_bar_right_tv) {
            // With no stored IP, discovery runs first and starts the loop itself. With an IP, a
            // new sequence starts at count 0 with isScanning on, so a -1 result can still fall
            // back to discovery.
            if (TextUtils.isEmpty(device.getIp())) {
                discoverOnvifDevices();
            } else {
                retryCount = 0;
                ip = device.getIp();
                isScanning = true;
                handler4.post(retryRunnable);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // When the recovery helper redirects this activity, onCreate returns before super.onCreate
        // and nothing below runs; onDestroy checks the same flag.
        isRedirected = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isRedirected) {
            return;
        }

        super.onCreate(bundle);
        instance = this;
        // Intent extras must be read before the views are built, because initViews reads device
        // and the flags that readIntentExtras sets.
        readIntentExtras();
        initViews();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isRedirected)) {
            return;
        }

        super.onDestroy();
        instance = null;
        // Passing null removes every queued retry, so retryRunnable cannot run after the screen is
        // destroyed.
        handler4.removeCallbacksAndMessages(null);
        // Cancels the jobs under every registered tag, including the port request tag added in
        // initRequestTags.
        DeviceAddRepository.INSTANCE.cancelJobs(getStringList());
    }

    /**
     * Panel capability only counts for subtype 11; any other subtype gives false even when the
     * device reports panel support.
     */
    private boolean isPanelCapable() {
        return device.getSubType() == 11 && device.isSupportPanelCapability();
    }

    /**
     * A robot counts here only on channel 0; on channel 1 getDescriptionText uses the robot
     * channel text instead.
     */
    private boolean isRobotDevice() {
        return device.isRobot() && channelIndex == 0;
    }

    /**
     * Checked in order: battery doorbell, then camera display, doorbell or robot on channel 0,
     * then robot on channel 1, then the general device text. A robot on channel 1 therefore gets
     * the robot channel text.
     */
    private String getDescriptionText() {
        if (device.isBatteryDoorbell()) {
            return DeviceAddUtils.buildDeviceTypeTitle(this, R.string.reonboardDescBatteryDoorbell, device.getSubType());
        }
        if (device.isCameraDisplay() || device.isDoorBell() || isRobotDevice()) {
            return getString(R.string.reonboardDescDisplay);
        }
        if (device.isRobot() && channelIndex == 1) {
            return getString(R.string.reonboardDescRobotChannel);
        }
        return DeviceAddUtils.buildDeviceTypeTitle(this, R.string.reonboardDescDevice, device.getSubType());
    }

    /**
     * The LTE title wins over the panel title: a channel-1 IPC that is not a robot, or any LTE
     * device, takes the first branch before panel capability is checked.
     */
    private String getTitleText() {
        boolean branch = (channelIndex == 1 && device.isIPC() && !device.isRobot()) || device.isSupportLTE();
        boolean panel = isPanelCapable();
        if (branch) {
            return DeviceAddUtils.buildDeviceTypeTitle(this, R.string.reonboardTitleLte, device.getSubType());
        }
        if (panel) {
            return DeviceAddUtils.buildDeviceTypeTitle(this, R.string.reonboardTitlePanel, device.getSubType());
        }
        if (device.isCameraDisplay() || device.isDoorBell() || isRobotDevice()) {
            return getString(R.string.reonboardTitleDisplay);
        }
        return DeviceAddUtils.buildDeviceTypeTitle(this, R.string.reonboardTitleDevice, device.getSubType());
    }

    @Override
    public DetailPageBinding createBinding() {
        return DetailPageBinding.inflate(getLayoutInflater());
    }

    /**
     * qrCode is cleared here and then set again from the device inside loadDeviceInfo. A missing
     * channel extra means channel 0 and a missing id means -1.
     */
    private void readIntentExtras() {
        channelIndex = getIntent().getIntExtra("list_type", 0);
        qrCode = null;
        deviceId7 = getIntent().getLongExtra("device_add_device_id", -1L);
        loadDeviceInfo();
        // getBooleanExtra returns a primitive that is boxed into these fields, so they are never
        // null once this has run.
        isDoorbellHostOffline = getIntent().getBooleanExtra("extra_is_doorbell_host_offline", false);
        isFromVideo = getIntent().getBooleanExtra("extra_is_from_video", false);
    }

    /**
     * Builds the whole screen from device, channelIndex and the intent flags. Later steps override
     * earlier ones, so the order of the visibility blocks decides what is finally shown.
     */
    private void initViews() {
        setTitleBar(findViewById(R.id.offlineHelpTitleBar));
        getTitleBar().updateLeftImage(R.drawable.title_bar_back, this);
        getTitleBar().updateDividerVisibility(View.INVISIBLE);
        // The LAN connect action is added only for an offline subtype-11 device on channel 0 whose
        // low-power capability does not mark LAN wakeup as unsupported.
        if (channelIndex == 0 && device.getSubType() == 11 && !device.getLowPowerCapability().getUnSupportLanWakeup()
                && !device.isOnline()) {
            getTitleBar().updateRightText(getString(R.string.titleLanConnect), this);
        }

        ScrollView scrollView = findViewById(R.id.offlineHelpScrollView);
        LinearLayout linearLayout = findViewById(R.id.stepListLayout);
        // Channel 2 gets the two-step list instead of the scroll view and returns early, so no
        // tips, links or remote help listener are set up for it.
        if (channelIndex == 2) {
            scrollView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            View box1 = findViewById(R.id.stepListFirst);
            View box2 = findViewById(R.id.stepListSecond);
            box1.setVisibility(View.VISIBLE);
            box2.setVisibility(View.VISIBLE);
            ((TextView) box1.findViewById(R.id.error_index_tv)).setText(String.valueOf(1));
            ((TextView) box2.findViewById(R.id.error_index_tv)).setText(String.valueOf(2));
            ((TextView) box1.findViewById(R.id.error_content_tv)).setText(R.string.channelListStepFirst);
            ((TextView) box2.findViewById(R.id.error_content_tv)).setText(R.string.channelListStepSecond);
            return;
        }
        scrollView.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);

        TextView titleText = findViewById(R.id.stepOneTitleTv);
        TextView subtitleText = findViewById(R.id.stepTwoTitleTv);
        TextView statusText = findViewById(R.id.stepThreeTitleTv);
        TextView typeText = findViewById(R.id.stepFourTitleTv);
        TextView mainText = findViewById(R.id.stepOneContentTv);
        TextView descText = findViewById(R.id.stepTwoContentTv);
        TextView footerText = findViewById(R.id.stepThreeContentTv);
        TextView footerText2 = findViewById(R.id.stepFourContentTv);
        ImageView gifImg = findViewById(R.id.stepOneIv);
        ImageView rightIcon = findViewById(R.id.stepTwoIv);
        ImageView deviceTypeIcon = findViewById(R.id.stepThreeIv);
        ImageView deviceTypeRightImg = findViewById(R.id.stepFourIv);
        LinearLayout instructionLayout1 = findViewById(R.id.stepOneLayout);
        LinearLayout instructionLayout2 = findViewById(R.id.stepTwoLayout);
        LinearLayout instructionLayout3 = findViewById(R.id.stepThreeLayout);
        View btnGroupA = findViewById(R.id.tipGroupFirst);
        TextView btnA1 = btnGroupA.findViewById(R.id.tipItemFirstTv);
        TextView btnA2 = btnGroupA.findViewById(R.id.tipItemSecondTv);
        TextView btnA3 = btnGroupA.findViewById(R.id.tipItemThirdTv);
        View btnGroupB = findViewById(R.id.tipGroupSecond);
        TextView btnB1 = btnGroupB.findViewById(R.id.tipItemFirstTv);
        TextView btnB2 = btnGroupB.findViewById(R.id.tipItemSecondTv);
        TextView btnB3 = btnGroupB.findViewById(R.id.tipItemThirdTv);
        View btnGroupC = findViewById(R.id.tipGroupThird);
        TextView btnC1 = btnGroupC.findViewById(R.id.tipItemFirstTv);
        TextView btnC2 = btnGroupC.findViewById(R.id.tipItemSecondTv);
        TextView btnC3 = btnGroupC.findViewById(R.id.tipItemThirdTv);
        View btnGroupD = findViewById(R.id.tipGroupFourth);
        TextView btnD1 = btnGroupD.findViewById(R.id.tipItemFirstTv);
        TextView btnD2 = btnGroupD.findViewById(R.id.tipItemSecondTv);
        TextView btnD3 = btnGroupD.findViewById(R.id.tipItemThirdTv);
        TextView obtainingHelpText = findViewById(R.id.obtainHelpTv);
        LinearLayout linearLayout2 = findViewById(R.id.portHelpLayout);
        TextView tips = findViewById(R.id.portHelpTipTv);
        TextView helpDocument = findViewById(R.id.portHelpTv);
        LinearLayout llShare = findViewById(R.id.reonboardLayout);
        TextView phoneText = findViewById(R.id.reonboardTitleTv);
        TextView descriptionText = findViewById(R.id.reonboardContentTv);
        TextView remoteHelp = findViewById(R.id.remoteHelpTv);
        // The step-three title, step-four title, step-four text and fourth icon start with
        // defaults here because only some branches below assign them.
        IconConfig mainIcon;
        IconConfig firstHelpIcon;
        IconConfig secondHelpIcon;
        IconConfig thirdHelpIcon = null;
        int issueTypeRes;
        int firstStatusRes;
        int instructionRes1 = R.string.offlineStepThreeTitle;
        int instructionRes2 = 0;
        String helpContent = "";
        CharSequence mainTextSequence;
        CharSequence descSequence;
        String footerTextContent;
        // An LTE IPC counts as the host only on channel 0; on other channels it falls through to
        // the subtype switch.
        boolean isLteIpc = device.isSupportLTE() && device.isIPC();
        boolean isLTEHost = isLteIpc && channelIndex == 0;
        // The LTE host branch is chosen before the subtype switch, so its texts apply whatever the
        // subtype is.
        if (isLTEHost) {
            issueTypeRes = R.string.offlineStepOneTitle;
            firstStatusRes = R.string.lteStepTwoTitle;
            instructionRes1 = R.string.lteStepThreeTitle;
            instructionRes2 = R.string.lteStepFourTitle;
            mainTextSequence = StringUtils.setBoldString(R.string.offlineStepOneContent, R.string.offlineStepOneBold, this);
            descSequence = getString(R.string.lteStepTwoContent);
            footerTextContent = getString(R.string.lteStepThreeContent);
            helpContent = getString(R.string.lteStepFourContent);
            mainIcon = new IconConfig(R.drawable.ipcOfflineStepOne, 0);
            firstHelpIcon = new IconConfig(R.drawable.lteOfflineStepTwo, 0);
            secondHelpIcon = new IconConfig(R.drawable.lteOfflineStepThree, 0);
        } else {
            switch(device.getSubType()) {
                case 0:
                    // On channel 1 the bold offline text moves to the second step and the first
                    // step shows the channel text.
                    if (channelIndex == 1) {
                        issueTypeRes = R.string.channelStepOneTitle;
                        firstStatusRes = R.string.channelStepTwoTitle;
                        instructionRes1 = R.string.channelStepThreeTitle;
                        mainTextSequence = getString(R.string.channelStepOneContent);
                        descSequence = StringUtils.setBoldString(R.string.offlineStepOneContent, R.string.offlineStepOneBold, this);
                        footerTextContent = getString(R.string.offlineStepTwoContent);
                        mainIcon = new IconConfig(R.drawable.channelOfflineStepOne, 0);
                        firstHelpIcon = new IconConfig(R.drawable.ipcOfflineStepOne, 0);
                        secondHelpIcon = new IconConfig(R.drawable.ipcOfflineStepTwo, 0);
                    } else {
                        issueTypeRes = R.string.offlineStepOneTitle;
                        firstStatusRes = R.string.offlineStepTwoTitle;
                        mainTextSequence = StringUtils.setBoldString(R.string.offlineStepOneContent, R.string.offlineStepOneBold, this);
                        descSequence = getString(R.string.offlineStepTwoContent);
                        footerTextContent = getString(R.string.offlineStepThreeContent);
                        mainIcon = new IconConfig(R.drawable.ipcOfflineStepOne, 0);
                        firstHelpIcon = new IconConfig(R.drawable.ipcOfflineStepTwo, 0);
                        secondHelpIcon = new IconConfig(R.drawable.offlineStepCommon, 0);
                    }
                    break;
                case 1:
                    // isFromVideo is unboxed here; subtypes 1 and 3 use the same video texts when
                    // it is set and their own texts otherwise.
                    if (isFromVideo) {
                        issueTypeRes = R.string.videoStepOneTitle;
                        firstStatusRes = R.string.videoStepTwoTitle;
                        instructionRes1 = R.string.videoStepThreeTitle;
                        mainTextSequence = getString(R.string.videoStepOneContent);
                        descSequence = getString(R.string.videoStepTwoContent);
                        footerTextContent = getString(R.string.videoStepThreeContent);
                        mainIcon = new IconConfig(R.drawable.videoOfflineStepOne, 0);
                        firstHelpIcon = new IconConfig(R.drawable.videoOfflineStepTwo, 0);
                        secondHelpIcon = new IconConfig(R.drawable.videoOfflineStepThree, 0);
                    } else {
                        issueTypeRes = R.string.typeOneStepOneTitle;
                        firstStatusRes = R.string.typeOneStepTwoTitle;
                        instructionRes1 = R.string.typeOneStepThreeTitle;
                        mainTextSequence = getString(R.string.typeOneStepOneContent);
                        descSequence = getString(R.string.typeOneStepTwoContent);
                        footerTextContent = getString(R.string.typeOneStepThreeContent);
                        mainIcon = new IconConfig(R.drawable.typeOneOfflineStepOne, 0);
                        firstHelpIcon = new IconConfig(R.drawable.typeOneOfflineStepTwo, 0);
                        secondHelpIcon = new IconConfig(R.drawable.offlineStepCommon, 0);
                    }
                    break;
                case 3:
                    if(isFromVideo){
                        issueTypeRes = R.string.videoStepOneTitle;
                        firstStatusRes = R.string.videoStepTwoTitle;
                        instructionRes1 = R.string.videoStepThreeTitle;
                        mainTextSequence = getString(R.string.videoStepOneContent);
                        descSequence = getString(R.string.videoStepTwoContent);
                        footerTextContent = getString(R.string.videoStepThreeContent);
                        mainIcon = new IconConfig(R.drawable.videoOfflineStepOne, 0);
                        firstHelpIcon = new IconConfig(R.drawable.videoOfflineStepTwo, 0);
                        secondHelpIcon = new IconConfig(R.drawable.videoOfflineStepThree, 0);
                    }else{
                        issueTypeRes = R.string.typeThreeStepOneTitle;
                        firstStatusRes = R.string.typeThreeStepTwoTitle;
                        instructionRes1 = R.string.typeThreeStepThreeTitle;
                        mainTextSequence = getString(R.string.typeThreeStepOneContent);
                        descSequence = getString(R.string.typeThreeStepTwoContent);
                        footerTextContent = getString(R.string.typeThreeStepThreeContent);
                        mainIcon = new IconConfig(R.drawable.typeThreeOfflineStepOne, 0);
                        firstHelpIcon = new IconConfig(R.drawable.typeThreeOfflineStepTwo, 0);
                        secondHelpIcon = new IconConfig(R.drawable.offlineStepCommon, 0);
                    }
                    break;
                case 4:
                    issueTypeRes = R.string.typeFourStepOneTitle;
                    firstStatusRes = R.string.offlineStepTwoTitle;
                    mainTextSequence = getString(R.string.typeFourStepOneContent);
                    descSequence = getString(R.string.typeFourStepTwoContent);
                    footerTextContent = getString(R.string.typeFourStepThreeContent);
                    mainIcon = new IconConfig(R.drawable.typeFourOfflineStepOne, 0);
                    firstHelpIcon = new IconConfig(R.drawable.typeFourOfflineStepTwo, 0);
                    secondHelpIcon = new IconConfig(R.drawable.offlineStepCommon, 0);
                    break;
                case 5:
                    // Subtype 5 is the only case with a fourth icon and a fourth-step title and
                    // text, and it bolds all four step titles.
                    titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    subtitleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    statusText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    typeText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    issueTypeRes = R.string.typeFiveStepOneTitle;
                    firstStatusRes = R.string.typeFiveStepTwoTitle;
                    instructionRes1 = R.string.typeFiveStepThreeTitle;
                    instructionRes2 = R.string.typeFiveStepFourTitle;
                    mainTextSequence = getString(R.string.typeFiveStepOneContent);
                    descSequence = getString(R.string.typeFiveStepTwoContent);
                    footerTextContent = getString(R.string.typeFiveStepThreeContent);
                    helpContent = getString(R.string.typeFiveStepFourContent);
                    mainIcon = new IconConfig(R.drawable.typeFiveOfflineStepOne, 0);
                    firstHelpIcon = new IconConfig(R.drawable.typeFiveOfflineStepTwo, 0);
                    secondHelpIcon = new IconConfig(R.drawable.typeFiveOfflineStepThree, 0);
                    thirdHelpIcon = new IconConfig(R.drawable.typeFiveOfflineStepFour, 0);
                    break;
                case 7:
                    issueTypeRes = R.string.typeSevenStepOneTitle;
                    firstStatusRes = R.string.typeSevenStepTwoTitle;
                    instructionRes1 = R.string.typeSevenStepThreeTitle;
                    mainTextSequence = getString(R.string.typeSevenStepOneContent);
                    descSequence = getString(R.string.typeSevenStepTwoContent);
                    footerTextContent = getString(R.string.typeSevenStepThreeContent);
                    mainIcon = new IconConfig(R.drawable.typeSevenOfflineStepOne, 0);
                    firstHelpIcon = new IconConfig(R.drawable.typeSevenOfflineStepTwo, 0);
                    secondHelpIcon = new IconConfig(R.drawable.offlineStepCommon, 0);
                    break;
                case 10:
                    // A doorbell with its host offline gets no third-step text and an icon config
                    // with resource 0; the third step is hidden again near the end of this method.
                    if (isDoorbellHostOffline) {
                        issueTypeRes = R.string.hostOfflineStepOneTitle;
                        firstStatusRes = R.string.hostOfflineStepTwoTitle;
                        mainTextSequence = getString(R.string.hostOfflineStepOneContent);
                        descSequence = getString(R.string.hostOfflineStepTwoContent);
                        footerTextContent = "";
                        mainIcon = new IconConfig(R.drawable.typeSevenOfflineStepOne, 0);
                        firstHelpIcon = new IconConfig(R.drawable.typeSevenOfflineStepTwo, 0);
                        secondHelpIcon = new IconConfig(0, 0);
                    } else {
                        issueTypeRes = R.string.offlineStepOneTitle;
                        firstStatusRes = R.string.doorbellStepTwoTitle;
                        instructionRes1 = R.string.typeSevenStepThreeTitle;
                        mainTextSequence = StringUtils.setBoldString(R.string.doorbellStepOneContent, R.string.offlineStepOneBold, this);
                        descSequence = getString(R.string.doorbellStepTwoContent);
                        footerTextContent = getString(R.string.doorbellStepThreeContent);
                        mainIcon = new IconConfig(R.drawable.doorbellOfflineStepOne, 0);
                        firstHelpIcon = new IconConfig(R.drawable.doorbellOfflineStepTwo, 0);
                        secondHelpIcon = new IconConfig(R.drawable.offlineStepCommon, 0);
                    }
                    break;
                case 11:
                    // A subtype-11 device with panel capability uses the panel texts, an empty
                    // third-step text and an icon config with resource 0, and its third step is
                    // hidden near the end of this method.
                    if (!isPanelCapable()) {
                        issueTypeRes = R.string.typeElevenStepOneTitle;
                        firstStatusRes = R.string.typeSevenStepTwoTitle;
                        instructionRes1 = R.string.typeSevenStepThreeTitle;
                        mainTextSequence = getString(R.string.typeElevenStepOneContent);
                        descSequence = getString(R.string.typeElevenStepTwoContent);
                        footerTextContent = getString(R.string.typeSevenStepThreeContent);
                        // When the model contains the literal shown, a different pair of step
                        // pictures is used; the texts stay the same.
                        if (device.getModel().contains("TL-DB55C-DOUBLE-STREAM")) {
                            mainIcon = new IconConfig(R.drawable.doubleStreamOfflineStepOne, 0);
                            firstHelpIcon = new IconConfig(R.drawable.doubleStreamOfflineStepTwo, 0);
                        } else {
                            mainIcon = new IconConfig(R.drawable.typeElevenOfflineStepOne, 0);
                            firstHelpIcon = new IconConfig(R.drawable.typeElevenOfflineStepTwo, 0);
                        }
                        secondHelpIcon = new IconConfig(R.drawable.offlineStepCommon, 0);
                    } else {
                        issueTypeRes = R.string.panelStepOneTitle;
                        firstStatusRes = R.string.panelStepTwoTitle;
                        mainTextSequence = getString(R.string.panelStepOneContent);
                        descSequence = getString(R.string.panelStepTwoContent);
                        footerTextContent = "";
                        mainIcon = new IconConfig(R.drawable.panelOfflineStepOne, 0);
                        firstHelpIcon = new IconConfig(R.drawable.offlineStepCommon, 0);
                        secondHelpIcon = new IconConfig(0, 0);
                    }
                    break;
                case 13:
                    // Subtype 13 bolds the first three step titles and the reonboarding title, and
                    // its second and third steps depend on the channel.
                    titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    issueTypeRes = R.string.typeThirteenStepOneTitle;
                    mainTextSequence = getString(R.string.typeThirteenStepOneContent);
                    mainIcon = new IconConfig(R.drawable.typeThirteenOfflineStepOne, 0);
                    subtitleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    statusText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    phoneText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    if (channelIndex == 1) {
                        firstStatusRes = R.string.typeThirteenChannelStepTwoTitle;
                        instructionRes1 = R.string.channelStepThreeTitle;
                        descSequence = getString(R.string.typeThirteenChannelStepTwoContent);
                        footerTextContent = getString(R.string.typeThirteenStepTwoContent);
                        firstHelpIcon = new IconConfig(R.drawable.typeThirteenOfflineStepTwo, 0);
                        secondHelpIcon = new IconConfig(R.drawable.typeThirteenOfflineStepThree, 0);
                    } else {
                        firstStatusRes = R.string.typeThirteenStepTwoTitle;
                        instructionRes1 = R.string.typeThirteenStepThreeTitle;
                        descSequence = getString(R.string.typeThirteenStepTwoContent);
                        footerTextContent = getString(R.string.typeThirteenStepThreeContent);
                        firstHelpIcon = new IconConfig(R.drawable.typeThirteenOfflineStepThree, 0);
                        secondHelpIcon = new IconConfig(R.drawable.offlineStepCommon, 0);
                    }
                    break;
                default:
                    // Any subtype not listed above gets the general offline steps, the same as
                    // subtype 0 outside channel 1.
                    issueTypeRes = R.string.offlineStepOneTitle;
                    firstStatusRes = R.string.offlineStepTwoTitle;
                    mainTextSequence = StringUtils.setBoldString(R.string.offlineStepOneContent, R.string.offlineStepOneBold, this);
                    descSequence = getString(R.string.offlineStepTwoContent);
                    footerTextContent = getString(R.string.offlineStepThreeContent);
                    mainIcon = new IconConfig(R.drawable.ipcOfflineStepOne, 0);
                    firstHelpIcon = new IconConfig(R.drawable.ipcOfflineStepTwo, 0);
                    secondHelpIcon = new IconConfig(R.drawable.offlineStepCommon, 0);
                    break;
            }
        }

        titleText.setText(issueTypeRes);
        subtitleText.setText(firstStatusRes);
        statusText.setText(instructionRes1);

        // For battery doorbells, the first three titles are bolded and the tip groups are set by
        // subtype: subtype 10 shows groups A and B, subtype 11 shows only A, or only B when panel
        // capable, and any other subtype hides A and B.
        if (device.isBatteryDoorbell()) {
            titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            subtitleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            statusText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            switch (device.getSubType()) {
                case 10: {
                    btnGroupA.setVisibility(View.VISIBLE);
                    btnGroupB.setVisibility(View.VISIBLE);
                    break;
                }
                case 11: {
                    if (this.isPanelCapable()) {
                        btnGroupA.setVisibility(View.GONE);
                        btnGroupB.setVisibility(View.VISIBLE);
                        btnGroupC.setVisibility(View.GONE);
                        break;
                    }
                    btnGroupA.setVisibility(View.VISIBLE);
                    btnGroupB.setVisibility(View.GONE);
                    break;
                }
                default: {
                    btnGroupA.setVisibility(View.GONE);
                    btnGroupB.setVisibility(View.GONE);
                }
            }
        }
        mainText.setText(mainTextSequence);
        descText.setText(descSequence);
        // Lets any clickable spans inside the description text receive taps.
        descText.setMovementMethod(LinkMovementMethod.getInstance());
        footerText.setText(footerTextContent);
        // The main picture goes through the state helper, while the other two pictures are set
        // straight from their resource ids.
        DevAddStateHelper.getInstance().showGif(gifImg, mainIcon);
        rightIcon.setImageResource(firstHelpIcon.imageRes);
        deviceTypeIcon.setImageResource(secondHelpIcon.imageRes);
        // The fourth step is shown only for an LTE host or a solar controller. Its icon is
        // replaced only when a fourth icon was chosen above, which only subtype 5 does.
        if (isLTEHost || device.isSolarController()) {
            TPViewUtils.setVisibility(0, typeText, footerText2, deviceTypeRightImg);
            typeText.setText(instructionRes2);
            footerText2.setText(helpContent);
            if (thirdHelpIcon != null){
                deviceTypeRightImg.setImageResource(thirdHelpIcon.imageRes);
            }
        }
        // Used only after the camera display and subtype 10, 11 and 4 branches; NVRs and camera
        // displays opened from video get the short video tips.
        boolean showSimpleInstruction = (isNvr || isCameraDisplay) && isFromVideo;
        // The first matching branch sets the tips. A camera display not opened from video comes
        // first, so it wins over any subtype branch below. In TPViewUtils calls, 0 and 8 are the
        // values of View.VISIBLE and View.GONE.
        if (isCameraDisplay && !isFromVideo) {
            btnA1.setText(StringUtils.setBoldString(R.string.displayTipOne, R.string.tipHighlightFirst, this));
            btnA2.setText(StringUtils.setBoldString(R.string.displayTipTwo, R.string.tipHighlightSecond, this));
            btnB1.setText(StringUtils.setBoldString(R.string.displayTipThree, R.string.tipHighlightFirst, this));
            btnB2.setText(StringUtils.setBoldString(R.string.displayTipFour, R.string.tipHighlightSecond, this));
            btnC2.setText(StringUtils.setBoldString(R.string.displayTipFive, R.string.tipHighlightSecond, this));
            btnB3.setText(StringUtils.setBoldString(R.string.offlineTipFour, R.string.tipHighlightThird, this));
            btnC1.setText(StringUtils.setBoldString(R.string.nvrTipFive, R.string.tipHighlightFirst, this));
            TPViewUtils.setVisibility(8, btnC3);
            TPViewUtils.setVisibility(0, btnA1, btnA2, btnB1, btnB2, btnB3, btnC1, btnC2);
        } else if (device.getSubType() == 10) {
            btnA1.setVisibility(View.VISIBLE);
            btnA1.setText(StringUtils.setBoldString(R.string.doorbellTipOne, R.string.tipHighlightFirst, this));
            btnA2.setVisibility(View.GONE);
            btnA3.setVisibility(View.GONE);
            btnB1.setVisibility(View.VISIBLE);
            btnB1.setText(StringUtils.setBoldString(R.string.doorbellTipTwo, R.string.tipHighlightFirst, this));
            btnB2.setVisibility(View.VISIBLE);
            btnB2.setText(StringUtils.setBoldString(R.string.doorbellTipThree, R.string.tipHighlightSecond, this));
            btnB3.setVisibility(View.VISIBLE);
            btnB3.setText(StringUtils.setBoldString(R.string.doorbellTipFour, R.string.tipHighlightThird, this));
            btnC1.setVisibility(View.VISIBLE);
            btnC1.setText(StringUtils.setBoldString(isNvr ? R.string.nvrTipFive : R.string.offlineTipFive, R.string.tipHighlightFirst, this));
            btnC2.setVisibility(View.VISIBLE);
            btnC2.setText(StringUtils.setBoldString(isNvr ? R.string.nvrTipSix : R.string.offlineTipSix, R.string.tipHighlightSecond, this));
            btnC3.setVisibility(View.GONE);
        } else if (device.getSubType() == 11) {
            if (isPanelCapable()) {
                TPViewUtils.setVisibility(0, btnB1, btnB2);
                TPViewUtils.setVisibility(8, btnB3);
                btnB1.setText(StringUtils.setBoldString(R.string.panelTipOne, R.string.tipHighlightFirst, this));
                btnB2.setText(StringUtils.setBoldString(R.string.panelTipTwo, R.string.tipHighlightSecond, this));
            } else {
                btnA1.setVisibility(View.VISIBLE);
                btnA1.setText(StringUtils.setBoldString(R.string.typeElevenTipOne, R.string.tipHighlightFirst, this));
                btnA2.setVisibility(View.VISIBLE);
                btnA2.setText(StringUtils.setBoldString(R.string.typeElevenTipTwo, R.string.tipHighlightSecond, this));
                btnA3.setVisibility(View.GONE);
                btnC1.setVisibility(View.VISIBLE);
                btnC1.setText(StringUtils.setBoldString(R.string.offlineTipFive, R.string.tipHighlightFirst, this));
                btnC2.setVisibility(View.VISIBLE);
                btnC2.setText(StringUtils.setBoldString(R.string.offlineTipSix, R.string.tipHighlightSecond, this));
                btnC3.setVisibility(View.GONE);
            }
        } else if (device.getSubType() == 4) {
            btnGroupA.setVisibility(View.GONE);
            btnB1.setVisibility(View.VISIBLE);
            btnB1.setText(StringUtils.setBoldString(R.string.typeFourTipOne, R.string.tipHighlightFirst, this));
            btnB2.setVisibility(View.VISIBLE);
            btnB2.setText(StringUtils.setBoldString(R.string.typeFourTipTwo, R.string.tipHighlightSecond, this));
            btnB3.setVisibility(View.GONE);
            btnC1.setVisibility(View.VISIBLE);
            btnC1.setText(StringUtils.setBoldString(R.string.nvrTipFive, R.string.tipHighlightFirst, this));
            btnC2.setVisibility(View.VISIBLE);
            btnC2.setText(StringUtils.setBoldString(R.string.typeFourTipThree, R.string.tipHighlightSecond, this));
            btnC3.setVisibility(View.GONE);
        } else if (showSimpleInstruction) {
            TPViewUtils.setVisibility(0, instructionLayout1, instructionLayout2, instructionLayout3, btnA1, btnA2, btnB1, btnB2, btnB3, btnC1);
            TPViewUtils.setVisibility(8, btnA3, btnC2, btnC3);
            btnA1.setText(StringUtils.setBoldString(R.string.videoTipOne, R.string.tipHighlightFirst, this));
            btnA2.setText(StringUtils.setBoldString(R.string.videoTipTwo, R.string.tipHighlightSecond, this));
            btnB1.setText(StringUtils.setBoldString(R.string.videoTipThree, R.string.tipHighlightFirst, this));
            btnB2.setText(StringUtils.setBoldString(R.string.videoTipFour, R.string.tipHighlightSecond, this));
            btnB3.setText(StringUtils.setBoldString(R.string.videoTipFive, R.string.tipHighlightThird, this));
            btnC1.setText(StringUtils.setBoldString(R.string.videoTipSix, R.string.tipHighlightFirst, this));
        } else {
            btnA1.setVisibility(View.VISIBLE);
            btnA1.setText(StringUtils.setBoldString(isNvr ? R.string.nvrTipOne : R.string.offlineTipOne, R.string.tipHighlightFirst, this));
            btnA2.setVisibility(isNvr ? View.VISIBLE : View.GONE);
            btnA2.setText(StringUtils.setBoldString(R.string.nvrTipTwo, R.string.tipHighlightSecond, this));
            btnA3.setVisibility(View.GONE);
            // The LTE host is the only path that shows group D, with three tips.
            if (isLTEHost) {
                btnB1.setVisibility(View.VISIBLE);
                btnB1.setText(StringUtils.setBoldString(R.string.lteTipOne, R.string.tipHighlightFirst, this));
                btnB2.setVisibility(View.VISIBLE);
                btnB2.setText(StringUtils.setBoldString(R.string.lteTipTwo, R.string.tipHighlightSecond, this));
                btnB3.setVisibility(View.GONE);
                TPViewUtils.setVisibility(0, btnGroupD, btnD1, btnD2, btnD3);
                btnD1.setText(StringUtils.setBoldString(R.string.lteTipThree, R.string.tipHighlightFirst, this));
                btnD2.setText(StringUtils.setBoldString(R.string.lteTipFour, R.string.tipHighlightSecond, this));
                btnD3.setText(StringUtils.setBoldString(R.string.lteTipFive, R.string.tipHighlightThird, this));
            } else if (device.isRobot()) {
                // Robots hide group A. On channel 1 group B has one tip and the robot tips move to
                // group C; on other channels the four robot tips fill groups B and C.
                TPViewUtils.setVisibility(0, btnB1, btnC1, btnC2);
                TPViewUtils.setVisibility(8, btnGroupA);
                if (channelIndex == 1) {
                    btnB1.setText(StringUtils.setBoldString(R.string.robotChannelTip, R.string.tipHighlightFirst, this));
                    btnB2.setVisibility(View.GONE);
                    btnC1.setText(StringUtils.setBoldString(R.string.robotTipOne, R.string.tipHighlightFirst, this));
                    btnC2.setText(StringUtils.setBoldString(R.string.robotTipTwo, R.string.tipHighlightSecond, this));
                } else {
                    btnB1.setText(StringUtils.setBoldString(R.string.robotTipOne, R.string.tipHighlightFirst, this));
                    btnB2.setVisibility(View.VISIBLE);
                    btnB2.setText(StringUtils.setBoldString(R.string.robotTipTwo, R.string.tipHighlightSecond, this));
                    btnC1.setText(StringUtils.setBoldString(R.string.robotTipThree, R.string.tipHighlightFirst, this));
                    btnC2.setText(StringUtils.setBoldString(R.string.robotTipFour, R.string.tipHighlightSecond, this));
                }
            } else if (device.isSolarController()) {
                // Solar controllers keep only two tips in group B and hide groups A, C and D.
                TPViewUtils.setVisibility(View.VISIBLE, btnGroupB, btnB1, btnB2);
                TPViewUtils.setVisibility(View.GONE, btnB3, btnGroupA, btnGroupC, btnGroupD);
                btnB1.setText(StringUtils.setBoldString(R.string.solarTipOne, R.string.tipHighlightFirst, this));
                btnB2.setText(StringUtils.setBoldString(R.string.solarTipTwo, R.string.tipHighlightSecond, this));
            } else {
                btnB1.setVisibility(View.VISIBLE);
                btnB1.setText(StringUtils.setBoldString(isNvr ? R.string.nvrTipThree : R.string.offlineTipTwo, R.string.tipHighlightFirst, this));
                btnB2.setVisibility(View.VISIBLE);
                btnB2.setText(StringUtils.setBoldString(isNvr ? R.string.nvrTipFour : R.string.offlineTipThree, R.string.tipHighlightSecond, this));
                btnB3.setVisibility(isNvr ? View.GONE : View.VISIBLE);
                btnB3.setText(StringUtils.setBoldString(R.string.offlineTipFour, R.string.tipHighlightThird, this));
                btnC1.setVisibility(View.VISIBLE);
                btnC1.setText(StringUtils.setBoldString(isNvr ? R.string.nvrTipFive : R.string.offlineTipFive, R.string.tipHighlightFirst, this));
                btnC2.setVisibility(View.VISIBLE);
                btnC2.setText(StringUtils.setBoldString(isNvr ? R.string.nvrTipSix : R.string.offlineTipSix, R.string.tipHighlightSecond, this));
                btnC3.setVisibility(View.GONE);
            }
        }

        // The third step shows for showLocalOption or any robot. A plain camera on channel 1 has
        // showLocalOption false, so it is hidden here and shown again by the channel-1 block
        // below.
        TPViewUtils.setVisibility(showLocalOption || device.isRobot() ? View.VISIBLE : View.GONE, statusText, footerText, deviceTypeIcon);
        // Parsed as (showLocalOption && !isLteIpc) || robot. An LTE IPC on channel 0 therefore
        // hides this layout unless it is a robot, while an NVR on channel 1 shows it.
        TPViewUtils.setVisibility(showLocalOption && !isLteIpc || device.isRobot() ? View.VISIBLE : View.GONE, instructionLayout3);
        // Runs after the tip chain, so for a channel-1 IPC that is not a robot it replaces those
        // tips and visibilities with the channel tips and sets the port help tip text.
        if ((channelIndex == 1) && device.isIPC() && !device.isRobot()) {
            TPViewUtils.setVisibility(View.VISIBLE, statusText, footerText, deviceTypeIcon, instructionLayout3, btnA1, btnB1, btnC1, btnC2, btnC3);
            TPViewUtils.setVisibility(View.GONE, btnA2, btnB2, btnB3);
            btnA1.setText(StringUtils.setBoldString(R.string.channelTipOne, R.string.tipHighlightFirst, this));
            btnB1.setText(StringUtils.setBoldString(R.string.offlineTipOne, R.string.tipHighlightFirst, this));
            btnC1.setText(StringUtils.setBoldString(R.string.offlineTipTwo, R.string.tipHighlightFirst, this));
            btnC2.setText(StringUtils.setBoldString(R.string.offlineTipThree, R.string.tipHighlightSecond, this));
            btnC3.setText(StringUtils.setBoldString(R.string.offlineTipFour, R.string.tipHighlightThird, this));
            TPViewUtils.setText(tips, this.getString(R.string.portHelpTip));
        }
        // The port help section appears only on channel 1 for devices that are neither NVRs nor
        // robots; 0 and 8 are View.VISIBLE and View.GONE.
        linearLayout2.setVisibility(channelIndex == 1 && !isNvr && !device.isRobot() ? 0 : 8);
        // The reonboarding section needs a device not shared from others that supports
        // reonboarding or offline reonboarding; its link runs fetchQrCode.
        llShare.setVisibility(!device.isShareFromOthers() && (device.isSupportReonboarding() || device.isSupportOfflineReonboarding()) ? View.VISIBLE : View.GONE);
        // The three spans below dial support, open the port dialog and start reonboarding; each
        // turns off the underline so only the link color marks the tappable text.
        ClickableSpan phoneTagClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Robots dial the robot service number resource and other devices dial the general
                // one, each prefixed with the tel scheme.
                dialPhoneNumber("tel:" + getString(device.isRobot() ? R.string.robotServicePhone : R.string.servicePhone));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan tagClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showPortDialog();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan descTagClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                fetchQrCode();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The port click span is placed on the click text inside the port help content, in the
        // port link color; LinkMovementMethod is what lets it receive taps.
        helpDocument.setText(StringUtils.setClickString(tagClick, R.string.portHelpContent, R.string.portHelpClickText, this, R.color.portHelpLink, null));
        helpDocument.setMovementMethod(LinkMovementMethod.getInstance());

        phoneText.setText(getTitleText());
        // The description text comes from getDescriptionText, and the reonboarding click span is
        // placed on the click text inside it.
        descriptionText.setText(StringUtils.setClickString(descTagClick, getDescriptionText(), getString(R.string.reonboardClickText), this, R.color.reonboardLink, null));
        descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
        // Robots show the robot help text with the robot service number as the link; other devices
        // use the general help text and click text.
        if (device.isRobot()) {
            obtainingHelpText.setText(StringUtils.setClickString(phoneTagClick, R.string.robotObtainHelpContent, R.string.robotServicePhone, this, R.color.obtainHelpLink, null));
        } else {
            obtainingHelpText.setText(StringUtils.setClickString(phoneTagClick, R.string.obtainHelpContent, R.string.obtainHelpClickText, this, R.color.obtainHelpLink, null));
        }

        obtainingHelpText.setMovementMethod(LinkMovementMethod.getInstance());
        // These overrides run last and win over all earlier visibility. A doorbell with its host
        // offline hides help, step three, reonboarding and tip groups A to C, and shows remote
        // help only when the device supports connecting to Wi-Fi.
        if (device.getSubType() == 10 && isDoorbellHostOffline) {
            TPViewUtils.setVisibility(8, obtainingHelpText, statusText, footerText, llShare, btnGroupA, btnGroupB, btnGroupC);
            TPViewUtils.setVisibility(device.isSupportConnectWifi() ? View.VISIBLE : View.GONE, remoteHelp);
        } else if (isPanelCapable()) {
            TPViewUtils.setVisibility(8, statusText, footerText);
        } else {
            TPViewUtils.setVisibility(View.GONE, remoteHelp);
        }

        remoteHelp.setOnClickListener(this::onRemoteHelpClick);
    }
}
