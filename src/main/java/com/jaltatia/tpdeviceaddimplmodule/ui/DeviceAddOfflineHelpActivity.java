package com.jaltatia.tpdeviceaddimplmodule.ui;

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

import app.deviceadd.ColorRes;
import app.deviceadd.DeviceInfoCallback;
import app.deviceadd.DeviceProbeListener;
import app.deviceadd.DeviceAddRepository;
import app.deviceadd.DrawableRes;
import app.deviceadd.IdRes;
import app.deviceadd.LoginCallback;
import app.deviceadd.ServiceLocator;
import app.deviceadd.StepCallback;
import deviceadd.StringRes;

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
import device4.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Help page for an offline device. It shows recovery steps and tips chosen by subtype and channel,
 * and offers a LAN reconnect, a port change, re-onboarding and remote help.
 */
@Route(path = "/DeviceAdd/DeviceAddOfflineHelpActivity")
public class DeviceAddOfflineHelpActivity extends BaseDeviceAddActivity<DetailPageBinding> {

    private int retryCount;
    private final Handler handler4 = new Handler(Looper.getMainLooper());
    private String ip = "";
    private boolean isRedirected;
    private boolean isScanning = false;

    // Tries to reach the device on the LAN, giving up after five attempts
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // The count rises before the check. After a reset to 0, runs 1 to 4 call
            // connectLanDevice and run 5 stops. Every run counts, whichever callback posted it.
            retryCount++;
            if (retryCount >= 5){
                dismissLoading2();
                handler4.removeCallbacks(this);
                DeviceDiscoverFailHelpActivity.start(DeviceAddOfflineHelpActivity.this);
                return;
            }

            DeviceAddRepository.INSTANCE.connectLanDevice(getScope(), ip, new StepCallback() {
                @Override
                public void onStart() {
                    showLoadingText("");
                }

                @Override
                public void onStep(int step) {
                    // Each step report queues another run 5 s later, and each such run uses up one
                    // of the five attempts.
                    handler4.postDelayed(retryRunnable, 5000L);
                }

                @Override
                public void onEnd(int result) {
                    if (result == 4) {
                        // Queued runs are dropped first, so no attempt fires while the
                        // registration check is under way.
                        handler4.removeCallbacks(retryRunnable);
                        checkDeviceRegistered();
                    } else {
                        if (result == 2 || result == 3) {
                            handler4.postDelayed(retryRunnable, 5000L);
                        } else {
                            // isScanning is true only when the round started from the stored IP.
                            // discoverOnvifDevices clears it once a device is found, so a later -1
                            // from the discovered address opens the failure screen instead of
                            // scanning again.
                            if (isScanning && result == -1) {
                                // Fall back to looking the device up by its MAC
                                discoverOnvifDevices();
                            } else {
                                dismissLoading2();
                                handler4.removeCallbacks(retryRunnable);
                                DeviceDiscoverFailHelpActivity.start(DeviceAddOfflineHelpActivity.this);
                            }
                        }
                    }
                }

            });
        }
    };

    public static final String TAG34 = "DeviceAddOfflineHelpActivity";
    private String qrCode;
    private Boolean isDoorbellHostOffline;
    private Boolean isFromVideo;
    private Boolean showLocalOption;
    private Boolean isNvr;
    private Boolean isCameraDisplay;
    /**
     * Used both as the tag of the port request and in the list onDestroy cancels.
     */
    public static final String modifyPortRequestTag = DeviceAddOfflineHelpActivity.class.getSimpleName() + "_reqModifyDevicePort";
    private Device device;
    private DeviceBeanFromOnvif onvifDevice;
    private long deviceId7;

    /**
     * Set in onCreate and cleared in onDestroy. It stays unset when recovery takes over in
     * onCreate, and is not cleared when recovery returns early in onDestroy.
     */
    public static DeviceAddOfflineHelpActivity instance = null;

    /**
     * The two extras must use the keys readIntentExtras reads. The result comes back under request
     * code 503.
     */
    public static void launch(Activity activity, int listType, long deviceId) {
        Intent intent = new Intent(activity, DeviceAddOfflineHelpActivity.class);
        intent.putExtra("list_type", listType);
        intent.putExtra("device_add_device_id", deviceId);
        activity.startActivityForResult(intent, 503);
    }

    private void onRemoteHelpClick(View view) {
        openRemoteHelp();
    }

    private void showPortDialog() {
        CommonWithPicEditTextDialog
                .newTitleOnly(getString(StringRes.modifyPortDialogTitle), true, false, 1)
                .setOnConfirmClickListener(this::onPortEntered)
                .show(getSupportFragmentManager(), TAG34);
    }

    private void onPortEntered(PicEditTextDialog picEditTextDialog) {
        // The dialog is dismissed before its text is read and the request starts.
        picEditTextDialog.dismiss();
        String text = TPTransformUtils.editableToString(picEditTextDialog.getEditText().getClearEditText().getText());
        // Empty input falls back to port 80.
        modifyDevicePort(!text.isEmpty() ? Integer.parseInt(text) : 80);
    }

    private void modifyDevicePort(int port) {
        // The request carries the tag that onDestroy cancels.
        DeviceAddRepository.INSTANCE.getDeviceDetail(device.getMac(), port, channelIndex, new StatusListener() {
            @Override
            public void onLoading() {
                showLoadingText(null);
            }

            @Override
            public void onFinish(int err_code) {
                dismissLoading2();
                if (err_code == 0){
                    // On success the page closes.
                    finish();
                }else {
                    showToast2(TPNetworkContext.INSTANCE.getErrorMessage(err_code));
                }
            }
        }, modifyPortRequestTag);
    }

    private void openRemoteHelp() {
        ServiceLocator.INSTANCE.getDeviceSettingService().startSettingActivity(this, device.getDeviceID(), channelIndex, 56, -1);
    }

    private void fetchQrCode() {
        // Only an empty code is fetched from the cloud. A non-empty code is used as is, and a null
        // one goes straight on to connectDevice.
        if (qrCode == null || !qrCode.isEmpty()) {
            connectDevice();
        } else {
            ServiceLocator.INSTANCE.getDeviceListService()
                .fetchDeviceName(device.getCloudDeviceID(), new ResponseHandler<String>() {
                    @Override
                    public void onRequest() {
                        showLoadingText(null);
                    }
                    @Override
                    public void onResponse(int code, String response, String errorCode) {
                        dismissLoading2();
                        if (code == 0){
                            // The code is built from the fetched name and the subtype, then the
                            // add check starts at once.
                            qrCode = CommonHelper.buildMeCode(response, device.getSubType());
                            connectDevice();
                        } else {
                            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(code));
                        }
                    }
                });
        }
    }
    private void connectDevice() {
        // Without a code there is nothing to check, so the add flow does not start.
        if (qrCode == null) {
            return;
        }
        DevAddContext.instance.setQrCode(qrCode);
        DevAddContext.instance.checkAddStatus(channelIndex, this::showLoading, this::routeToAddFlow);
    }
    private void showLoading() {
        showLoadingText(null);
    }
    private void routeToAddFlow(int code, DeviceAddStatus status) {
        dismissLoading2();

        // The checks run in this order. A subtype 13 device always takes the MAC path, even if it
        // supports soft-AP reonboarding. A subtype 10 or 11 device with that support goes to the
        // Wi-Fi change screen instead of the doorbell navigator.
        if (device.getSubType() == 13) {
            AddDeviceBySmartConfigActivity.startForResultWithMac(this, this.channelIndex, this.deviceId7, status.getDeviceModel(), status.getPartialMac());
        } else if (device.getSubType() == 7 || device.isSupportSoftApOfflineReonboarding()) {
            WifiConnectChangeActivity.startForWifiChange(this, true, this.channelIndex, this.deviceId7, status.getDeviceModel());
        } else if (device.getSubType() == 10) {
            DoorbellAddNavigator.openSmartConfigForDevice(this, 0, deviceId7, status.getDeviceModel());
        } else if (device.getSubType() == 11) {
            DoorbellAddNavigator.openSmartConfigForDevice(this, 6, deviceId7, status.getDeviceModel());
        } else {
            AddDeviceBySmartConfigActivity.startForResult(this, this.channelIndex, this.deviceId7, status.getDeviceModel());
        }
    }
    private void verifyDevice() {
        ServiceLocator.INSTANCE.getDeviceListService()
            .fetchChannelInfo(device.getDevID(), 1, new LoadingCallback() {

                @Override
                public void onFinish(int errorCode) {
                    if (errorCode == 0) {
                        // The loading indicator stays up on success. loginAndBind dismisses it
                        // when the login result arrives.
                        loginAndBind();
                    } else {
                        dismissLoading2();
                        showToast2(getString(StringRes.channelInfoFailed));
                    }
                }

                @Override
                public void onLoading() {
                }
            });
    }

    private void reconnectDevice(){
        DeviceAddRepository.INSTANCE.checkPairStatus(getScope(), device.getDevID(),1, ip, new DeviceInfoCallback() {
            @Override
            public void onResult(DevResponse result) {
                if (result.getError() == 0){
                    dismissLoading2();
                    openLivePreview();
                }else if (result.getError() == -40401 || result.getError() == -51281
                        || result.getError() == -40414){
                    verifyDevice();
                }else{
                    dismissLoading2();
                    showToast2(TPNetworkContext.INSTANCE.getErrorMessage(result.getError()));
                }
            }

            @Override
            public void onLoading() {

            }
        });
    }

    private void discoverOnvifDevices() {
        DeviceAddRepository.INSTANCE.checkWifiForMac(getScope(), device.getMac(), true, new DeviceProbeListener() {
            @Override
            public void onStart() {
                showLoadingText("");
            }

            @Override
            public void onFailed(int err) {
                dismissLoading2();
                showToast2(TPNetworkContext.INSTANCE.getErrorMessage(err));
            }

            @Override
            public void onDevicesFound(ArrayList<DeviceBeanFromOnvif> deviceList) {
                // An empty scan result ends on the failure screen, with no further attempt.
                if (deviceList.isEmpty()) {
                    dismissLoading2();
                    DeviceDiscoverFailHelpActivity.start(DeviceAddOfflineHelpActivity.this);
                } else {
                    // The new address starts a fresh round of five attempts.
                    retryCount = 0;
                    // Only the first device found is used.
                    onvifDevice = deviceList.get(0);
                    DeviceAddOfflineHelpActivity.this.ip = deviceList.get(0).getIp();
                    isScanning = false;
                    handler4.post(retryRunnable);
                }
            }

        });
    }

    @Override
    public void initView4() {
        // Registers the port request tag so that cancelJobs in onDestroy also covers a pending
        // port change.
        getRequestTagList().add(modifyPortRequestTag);
    }

    private void loginAndBind() {
        DeviceAddRepository.INSTANCE.connectCameraByIp(ip, 80, "admin", "",
            "", device.getType(), device.getSubType(), 1, 0, new LoginCallback() {
                @Override
                public void onLoginResult(DevLoginResponse result) {
                    dismissLoading2();
                    // When the device was reached through its stored IP there is no discovery
                    // result. One is built from the device's MAC, type and subtype and the current
                    // IP, for the password screens below.
                    if (onvifDevice == null) {
                        onvifDevice = new DeviceBeanFromOnvif(device.getMac(), -1L, 80, device.getSubType(), "", ip, device.getType(), false, "", 0, 0, "", "", "", -1, 0, 0);
                    }

                    if (result.getError() == 0) {
                        // The channel index is recorded for this MAC before the preview opens.
                        ServiceLocator.INSTANCE.getDeviceListService().setDeviceIndex(device.getMac(), channelIndex);
                        openLivePreview();
                    } else {
                        // This code is tested before isSpecialErrorCode, so it always leads to the
                        // activation screen.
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
        boolean isFound = false;

        // Only list type 1 is searched.
        List<DeviceForList> devInfoList = ServiceLocator.INSTANCE.getDevInfoServiceForList().getDeviceList(1);
        for (DeviceForList devInfo : devInfoList) {
            // A device with an empty MAC never matches, so it always goes to loginAndBind.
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

    private void openLivePreview() {
        // The play service is looked up before finishAllActivities. The preview is started from
        // this activity after that call.
        PlayService navigation = (PlayService) ARouter.getInstance().build("/Play/ServicePath").navigation();

        finishAllActivities();

        VideoConfigureBean videoConfigureBean = new VideoConfigureBean();
        videoConfigureBean.setLockInSinglePage(true);
        videoConfigureBean.setSupportSwitchWindowNum(false);
        videoConfigureBean.setSupportShare(false);
        videoConfigureBean.setUpdateDatabase(false);
        // The device list page is opened before the preview starts.
        ServiceLocator.INSTANCE.getDeviceListService().openDeviceListPage(1, HomeTab.BatteryDoorbellHome);
        // Dual-sensor doorbells get the synchronised preview with multi-sensor support. Any other
        // device gets the single-device preview.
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

    private void loadDeviceInfo() {
        device = DeviceAddRepository.INSTANCE.getSettings(deviceId7, channelIndex);
        isNvr = device.isNVR() && !device.isCameraDisplay();
        // The local-connection steps show on channel 0, or on channel 1 only for an NVR. A camera
        // display never counts as an NVR here.
        showLocalOption = channelIndex == 0 || (isNvr && channelIndex == 1);
        isCameraDisplay = device.isCameraDisplay();
        qrCode = device.getQRCode();
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int id = view.getId();
        if (id == IdRes.titleBarLeft) {
            finish();
        } else if (id == IdRes.titleBarRight) {
            // The right title button exists only for an offline channel-0 device of subtype 11
            // that supports LAN wakeup. Without a stored IP the device is searched for by MAC.
            // With one, a fresh retry round starts on that address.
            if (TextUtils.isEmpty(device.getIP())) {
                discoverOnvifDevices();
            } else {
                retryCount = 0;
                ip = device.getIP();
                // Lets a -1 result in this round fall back to a MAC scan.
                isScanning = true;
                handler4.post(retryRunnable);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // When recovery takes over, onCreate returns before super.onCreate and before any field is
        // set. onDestroy mirrors this through restoreActivityState, so the two checks must stay
        // paired.
        isRedirected = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isRedirected) {
            return;
        }

        super.onCreate(bundle);
        instance = this;
        // readIntentExtras must run before initViews, which reads device, channelIndex and the
        // Boolean flags without null checks.
        readIntentExtras();
        initViews();
    }

    @Override
    public void onDestroy() {
        // Returning here skips super.onDestroy, the clearing of instance and the cancelling of
        // work, so it must agree with the early return in onCreate.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isRedirected)) {
            return;
        }

        super.onDestroy();
        instance = null;
        // Removes every queued retry run, so none reaches a destroyed activity.
        handler4.removeCallbacksAndMessages(null);
        // Cancels the jobs under every registered tag, including the port request tag added in
        // initView4.
        DeviceAddRepository.INSTANCE.cancelJobs(getRequestTagList());
    }

    private boolean isPanelCapable() {
        return device.getSubType() == 11 && device.isSupportPanelCapability();
    }

    private boolean isRobotDevice() {
        // Only channel 0 counts here. A robot on channel 1 gets its own text in
        // getDescriptionText.
        return device.isRobot() && channelIndex == 0;
    }

    private String getDescriptionText() {
        // Battery doorbells are tested first, so they never get the display text, even though they
        // may also be doorbells.
        if (device.isBatteryDoorbell()) {
            return DeviceAddUtils.buildDeviceTypeTitle(this, StringRes.reonboardDescBatteryDoorbell, device.getSubType());
        }
        if (device.isCameraDisplay() || device.isDoorBell() || isRobotDevice()) {
            return getString(StringRes.reonboardDescDisplay);
        }
        if (device.isRobot() && channelIndex == 1) {
            return getString(StringRes.reonboardDescRobotChannel);
        }
        return DeviceAddUtils.buildDeviceTypeTitle(this, StringRes.reonboardDescDevice, device.getSubType());
    }

    private String getTitleText() {
        // The LTE or channel-1 IPC title wins over the panel and display titles because it is
        // tested first.
        boolean branch = (channelIndex == 1 && device.isIPC() && !device.isRobot()) || device.isSupportLTE();
        boolean panel = isPanelCapable();
        if (branch) {
            return DeviceAddUtils.buildDeviceTypeTitle(this, StringRes.reonboardTitleLte, device.getSubType());
        }
        if (panel) {
            return DeviceAddUtils.buildDeviceTypeTitle(this, StringRes.reonboardTitlePanel, device.getSubType());
        }
        if (device.isCameraDisplay() || device.isDoorBell() || isRobotDevice()) {
            return getString(StringRes.reonboardTitleDisplay);
        }
        return DeviceAddUtils.buildDeviceTypeTitle(this, StringRes.reonboardTitleDevice, device.getSubType());
    }

    @Override
    public DetailPageBinding createBinding() {
        return DetailPageBinding.inflate(getLayoutInflater());
    }

    private void readIntentExtras() {
        // channelIndex and deviceId7 must be set before loadDeviceInfo, which passes both to
        // getSettings.
        channelIndex = getIntent().getIntExtra("list_type", 0);
        // Reset here; loadDeviceInfo then replaces it with the device's stored code.
        qrCode = null;
        deviceId7 = getIntent().getLongExtra("device_add_device_id", -1L);
        loadDeviceInfo();
        // These Boolean fields are unboxed in initViews, so they must get a value here. The false
        // defaults cover a missing extra.
        isDoorbellHostOffline = getIntent().getBooleanExtra("extra_is_doorbell_host_offline", false);
        isFromVideo = getIntent().getBooleanExtra("extra_is_from_video", false);
    }

    private void initViews() {
        setTitleBar(findViewById(IdRes.offlineHelpTitleBar));
        getTitleBar().updateLeftImage(DrawableRes.titleBarBack, this);
        getTitleBar().updateDividerVisibility(View.INVISIBLE);
        if (channelIndex == 0 && device.getSubType() == 11 && !device.getLowPowerCapability().getUnSupportLanWakeup()
                && !device.isOnline()) {
            getTitleBar().updateRightText(getString(StringRes.titleLanConnect), this);
        }

        ScrollView scrollView = findViewById(IdRes.offlineHelpScrollView);
        LinearLayout linearLayout = findViewById(IdRes.stepListLayout);
        // Channel index 2 shows only the two-step list and returns. None of the step, tip or help
        // setup below runs for it.
        if (channelIndex == 2) {
            scrollView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            View box1 = findViewById(IdRes.stepListFirst);
            View box2 = findViewById(IdRes.stepListSecond);
            box1.setVisibility(View.VISIBLE);
            box2.setVisibility(View.VISIBLE);
            ((TextView) box1.findViewById(IdRes.stepListIndexTv)).setText(String.valueOf(1));
            ((TextView) box2.findViewById(IdRes.stepListIndexTv)).setText(String.valueOf(2));
            ((TextView) box1.findViewById(IdRes.stepListContentTv)).setText(StringRes.channelListStepFirst);
            ((TextView) box2.findViewById(IdRes.stepListContentTv)).setText(StringRes.channelListStepSecond);
            return;
        }
        scrollView.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);

        TextView titleText = findViewById(IdRes.stepOneTitleTv);
        TextView subtitleText = findViewById(IdRes.stepTwoTitleTv);
        TextView statusText = findViewById(IdRes.stepThreeTitleTv);
        TextView typeText = findViewById(IdRes.stepFourTitleTv);
        TextView mainText = findViewById(IdRes.stepOneContentTv);
        TextView descText = findViewById(IdRes.stepTwoContentTv);
        TextView footerText = findViewById(IdRes.stepThreeContentTv);
        TextView footerText2 = findViewById(IdRes.stepFourContentTv);
        ImageView gifImg = findViewById(IdRes.stepOneIv);
        ImageView rightIcon = findViewById(IdRes.stepTwoIv);
        ImageView deviceTypeIcon = findViewById(IdRes.stepThreeIv);
        ImageView deviceTypeRightImg = findViewById(IdRes.stepFourIv);
        LinearLayout instructionLayout1 = findViewById(IdRes.stepOneLayout);
        LinearLayout instructionLayout2 = findViewById(IdRes.stepTwoLayout);
        LinearLayout instructionLayout3 = findViewById(IdRes.stepThreeLayout);
        View btnGroupA = findViewById(IdRes.tipGroupFirst);
        TextView btnA1 = btnGroupA.findViewById(IdRes.tipItemFirstTv);
        TextView btnA2 = btnGroupA.findViewById(IdRes.tipItemSecondTv);
        TextView btnA3 = btnGroupA.findViewById(IdRes.tipItemThirdTv);
        View btnGroupB = findViewById(IdRes.tipGroupSecond);
        TextView btnB1 = btnGroupB.findViewById(IdRes.tipItemFirstTv);
        TextView btnB2 = btnGroupB.findViewById(IdRes.tipItemSecondTv);
        TextView btnB3 = btnGroupB.findViewById(IdRes.tipItemThirdTv);
        View btnGroupC = findViewById(IdRes.tipGroupThird);
        TextView btnC1 = btnGroupC.findViewById(IdRes.tipItemFirstTv);
        TextView btnC2 = btnGroupC.findViewById(IdRes.tipItemSecondTv);
        TextView btnC3 = btnGroupC.findViewById(IdRes.tipItemThirdTv);
        View btnGroupD = findViewById(IdRes.tipGroupFourth);
        TextView btnD1 = btnGroupD.findViewById(IdRes.tipItemFirstTv);
        TextView btnD2 = btnGroupD.findViewById(IdRes.tipItemSecondTv);
        TextView btnD3 = btnGroupD.findViewById(IdRes.tipItemThirdTv);
        TextView obtainingHelpText = findViewById(IdRes.obtainHelpTv);
        LinearLayout linearLayout2 = findViewById(IdRes.portHelpLayout);
        TextView tips = findViewById(IdRes.portHelpTipTv);
        TextView helpDocument = findViewById(IdRes.portHelpTv);
        LinearLayout llShare = findViewById(IdRes.reonboardLayout);
        TextView phoneText = findViewById(IdRes.reonboardTitleTv);
        TextView descriptionText = findViewById(IdRes.reonboardContentTv);
        TextView remoteHelp = findViewById(IdRes.remoteHelpTv);
        IconConfig mainIcon;
        IconConfig firstHelpIcon;
        IconConfig secondHelpIcon;
        IconConfig thirdHelpIcon = null;
        int issueTypeRes;
        int firstStatusRes;
        int instructionRes1 = StringRes.offlineStepThreeTitle;
        int instructionRes2 = 0;
        String helpContent = "";
        CharSequence mainTextSequence;
        CharSequence descSequence;
        String footerTextContent;
        // An LTE IPC on channel 0 uses the LTE steps whatever its subtype. The same device on
        // another channel goes through the subtype switch.
        boolean isLteIpc = device.isSupportLTE() && device.isIPC();
        boolean isLTEHost = isLteIpc && channelIndex == 0;
        if (isLTEHost) {
            issueTypeRes = StringRes.offlineStepOneTitle;
            firstStatusRes = StringRes.lteStepTwoTitle;
            instructionRes1 = StringRes.lteStepThreeTitle;
            instructionRes2 = StringRes.lteStepFourTitle;
            mainTextSequence = StringUtils.setBoldString(StringRes.offlineStepOneContent, StringRes.offlineStepOneBold, this);
            descSequence = getString(StringRes.lteStepTwoContent);
            footerTextContent = getString(StringRes.lteStepThreeContent);
            helpContent = getString(StringRes.lteStepFourContent);
            mainIcon = new IconConfig(DrawableRes.ipcOfflineStepOne, 0);
            firstHelpIcon = new IconConfig(DrawableRes.lteOfflineStepTwo, 0);
            secondHelpIcon = new IconConfig(DrawableRes.lteOfflineStepThree, 0);
        } else {
            // Every branch must assign all step titles and texts and the three icon configs. Only
            // instructionRes1, instructionRes2, helpContent and thirdHelpIcon have defaults.
            switch(device.getSubType()) {
                case 0:
                    // On subtype 0, channel 1 gets the channel steps. Any other channel gets the
                    // same steps as the default branch.
                    if (channelIndex == 1) {
                        issueTypeRes = StringRes.channelStepOneTitle;
                        firstStatusRes = StringRes.channelStepTwoTitle;
                        instructionRes1 = StringRes.channelStepThreeTitle;
                        mainTextSequence = getString(StringRes.channelStepOneContent);
                        descSequence = StringUtils.setBoldString(StringRes.offlineStepOneContent, StringRes.offlineStepOneBold, this);
                        footerTextContent = getString(StringRes.offlineStepTwoContent);
                        mainIcon = new IconConfig(DrawableRes.channelOfflineStepOne, 0);
                        firstHelpIcon = new IconConfig(DrawableRes.ipcOfflineStepOne, 0);
                        secondHelpIcon = new IconConfig(DrawableRes.ipcOfflineStepTwo, 0);
                    } else {
                        issueTypeRes = StringRes.offlineStepOneTitle;
                        firstStatusRes = StringRes.offlineStepTwoTitle;
                        mainTextSequence = StringUtils.setBoldString(StringRes.offlineStepOneContent, StringRes.offlineStepOneBold, this);
                        descSequence = getString(StringRes.offlineStepTwoContent);
                        footerTextContent = getString(StringRes.offlineStepThreeContent);
                        mainIcon = new IconConfig(DrawableRes.ipcOfflineStepOne, 0);
                        firstHelpIcon = new IconConfig(DrawableRes.ipcOfflineStepTwo, 0);
                        secondHelpIcon = new IconConfig(DrawableRes.offlineStepCommon, 0);
                    }
                    break;
                case 1:
                    // For subtypes 1 and 3, isFromVideo picks the video steps.
                    if (isFromVideo) {
                        issueTypeRes = StringRes.videoStepOneTitle;
                        firstStatusRes = StringRes.videoStepTwoTitle;
                        instructionRes1 = StringRes.videoStepThreeTitle;
                        mainTextSequence = getString(StringRes.videoStepOneContent);
                        descSequence = getString(StringRes.videoStepTwoContent);
                        footerTextContent = getString(StringRes.videoStepThreeContent);
                        mainIcon = new IconConfig(DrawableRes.videoOfflineStepOne, 0);
                        firstHelpIcon = new IconConfig(DrawableRes.videoOfflineStepTwo, 0);
                        secondHelpIcon = new IconConfig(DrawableRes.videoOfflineStepThree, 0);
                    } else {
                        issueTypeRes = StringRes.typeOneStepOneTitle;
                        firstStatusRes = StringRes.typeOneStepTwoTitle;
                        instructionRes1 = StringRes.typeOneStepThreeTitle;
                        mainTextSequence = getString(StringRes.typeOneStepOneContent);
                        descSequence = getString(StringRes.typeOneStepTwoContent);
                        footerTextContent = getString(StringRes.typeOneStepThreeContent);
                        mainIcon = new IconConfig(DrawableRes.typeOneOfflineStepOne, 0);
                        firstHelpIcon = new IconConfig(DrawableRes.typeOneOfflineStepTwo, 0);
                        secondHelpIcon = new IconConfig(DrawableRes.offlineStepCommon, 0);
                    }
                    break;
                case 3:
                    if(isFromVideo){
                        issueTypeRes = StringRes.videoStepOneTitle;
                        firstStatusRes = StringRes.videoStepTwoTitle;
                        instructionRes1 = StringRes.videoStepThreeTitle;
                        mainTextSequence = getString(StringRes.videoStepOneContent);
                        descSequence = getString(StringRes.videoStepTwoContent);
                        footerTextContent = getString(StringRes.videoStepThreeContent);
                        mainIcon = new IconConfig(DrawableRes.videoOfflineStepOne, 0);
                        firstHelpIcon = new IconConfig(DrawableRes.videoOfflineStepTwo, 0);
                        secondHelpIcon = new IconConfig(DrawableRes.videoOfflineStepThree, 0);
                    }else{
                        issueTypeRes = StringRes.typeThreeStepOneTitle;
                        firstStatusRes = StringRes.typeThreeStepTwoTitle;
                        instructionRes1 = StringRes.typeThreeStepThreeTitle;
                        mainTextSequence = getString(StringRes.typeThreeStepOneContent);
                        descSequence = getString(StringRes.typeThreeStepTwoContent);
                        footerTextContent = getString(StringRes.typeThreeStepThreeContent);
                        mainIcon = new IconConfig(DrawableRes.typeThreeOfflineStepOne, 0);
                        firstHelpIcon = new IconConfig(DrawableRes.typeThreeOfflineStepTwo, 0);
                        secondHelpIcon = new IconConfig(DrawableRes.offlineStepCommon, 0);
                    }
                    break;
                case 4:
                    issueTypeRes = StringRes.typeFourStepOneTitle;
                    firstStatusRes = StringRes.offlineStepTwoTitle;
                    mainTextSequence = getString(StringRes.typeFourStepOneContent);
                    descSequence = getString(StringRes.typeFourStepTwoContent);
                    footerTextContent = getString(StringRes.typeFourStepThreeContent);
                    mainIcon = new IconConfig(DrawableRes.typeFourOfflineStepOne, 0);
                    firstHelpIcon = new IconConfig(DrawableRes.typeFourOfflineStepTwo, 0);
                    secondHelpIcon = new IconConfig(DrawableRes.offlineStepCommon, 0);
                    break;
                case 5:
                    // Subtype 5 bolds all four step titles and fills a fourth step. That step is
                    // shown only for an LTE host or a solar controller.
                    titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    subtitleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    statusText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    typeText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    issueTypeRes = StringRes.typeFiveStepOneTitle;
                    firstStatusRes = StringRes.typeFiveStepTwoTitle;
                    instructionRes1 = StringRes.typeFiveStepThreeTitle;
                    instructionRes2 = StringRes.typeFiveStepFourTitle;
                    mainTextSequence = getString(StringRes.typeFiveStepOneContent);
                    descSequence = getString(StringRes.typeFiveStepTwoContent);
                    footerTextContent = getString(StringRes.typeFiveStepThreeContent);
                    helpContent = getString(StringRes.typeFiveStepFourContent);
                    mainIcon = new IconConfig(DrawableRes.typeFiveOfflineStepOne, 0);
                    firstHelpIcon = new IconConfig(DrawableRes.typeFiveOfflineStepTwo, 0);
                    secondHelpIcon = new IconConfig(DrawableRes.typeFiveOfflineStepThree, 0);
                    thirdHelpIcon = new IconConfig(DrawableRes.typeFiveOfflineStepFour, 0);
                    break;
                case 7:
                    issueTypeRes = StringRes.typeSevenStepOneTitle;
                    firstStatusRes = StringRes.typeSevenStepTwoTitle;
                    instructionRes1 = StringRes.typeSevenStepThreeTitle;
                    mainTextSequence = getString(StringRes.typeSevenStepOneContent);
                    descSequence = getString(StringRes.typeSevenStepTwoContent);
                    footerTextContent = getString(StringRes.typeSevenStepThreeContent);
                    mainIcon = new IconConfig(DrawableRes.typeSevenOfflineStepOne, 0);
                    firstHelpIcon = new IconConfig(DrawableRes.typeSevenOfflineStepTwo, 0);
                    secondHelpIcon = new IconConfig(DrawableRes.offlineStepCommon, 0);
                    break;
                case 10:
                    // The host-offline case has no third step: its footer is blank and its icon
                    // config holds 0.
                    if (isDoorbellHostOffline) {
                        issueTypeRes = StringRes.hostOfflineStepOneTitle;
                        firstStatusRes = StringRes.hostOfflineStepTwoTitle;
                        mainTextSequence = getString(StringRes.hostOfflineStepOneContent);
                        descSequence = getString(StringRes.hostOfflineStepTwoContent);
                        footerTextContent = "";
                        mainIcon = new IconConfig(DrawableRes.typeSevenOfflineStepOne, 0);
                        firstHelpIcon = new IconConfig(DrawableRes.typeSevenOfflineStepTwo, 0);
                        secondHelpIcon = new IconConfig(0, 0);
                    } else {
                        issueTypeRes = StringRes.offlineStepOneTitle;
                        firstStatusRes = StringRes.doorbellStepTwoTitle;
                        instructionRes1 = StringRes.typeSevenStepThreeTitle;
                        mainTextSequence = StringUtils.setBoldString(StringRes.doorbellStepOneContent, StringRes.offlineStepOneBold, this);
                        descSequence = getString(StringRes.doorbellStepTwoContent);
                        footerTextContent = getString(StringRes.doorbellStepThreeContent);
                        mainIcon = new IconConfig(DrawableRes.doorbellOfflineStepOne, 0);
                        firstHelpIcon = new IconConfig(DrawableRes.doorbellOfflineStepTwo, 0);
                        secondHelpIcon = new IconConfig(DrawableRes.offlineStepCommon, 0);
                    }
                    break;
                case 11:
                    if (!isPanelCapable()) {
                        issueTypeRes = StringRes.typeElevenStepOneTitle;
                        firstStatusRes = StringRes.typeSevenStepTwoTitle;
                        instructionRes1 = StringRes.typeSevenStepThreeTitle;
                        mainTextSequence = getString(StringRes.typeElevenStepOneContent);
                        descSequence = getString(StringRes.typeElevenStepTwoContent);
                        footerTextContent = getString(StringRes.typeSevenStepThreeContent);
                        // Models whose name contains this marker use their own step pictures; the
                        // texts stay the same.
                        if (device.getModel().contains("TL-DB55C-DOUBLE-STREAM")) {
                            mainIcon = new IconConfig(DrawableRes.doubleStreamOfflineStepOne, 0);
                            firstHelpIcon = new IconConfig(DrawableRes.doubleStreamOfflineStepTwo, 0);
                        } else {
                            mainIcon = new IconConfig(DrawableRes.typeElevenOfflineStepOne, 0);
                            firstHelpIcon = new IconConfig(DrawableRes.typeElevenOfflineStepTwo, 0);
                        }
                        secondHelpIcon = new IconConfig(DrawableRes.offlineStepCommon, 0);
                    } else {
                        issueTypeRes = StringRes.panelStepOneTitle;
                        firstStatusRes = StringRes.panelStepTwoTitle;
                        mainTextSequence = getString(StringRes.panelStepOneContent);
                        descSequence = getString(StringRes.panelStepTwoContent);
                        footerTextContent = "";
                        mainIcon = new IconConfig(DrawableRes.panelOfflineStepOne, 0);
                        firstHelpIcon = new IconConfig(DrawableRes.offlineStepCommon, 0);
                        secondHelpIcon = new IconConfig(0, 0);
                    }
                    break;
                case 13:
                    titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    issueTypeRes = StringRes.typeThirteenStepOneTitle;
                    mainTextSequence = getString(StringRes.typeThirteenStepOneContent);
                    mainIcon = new IconConfig(DrawableRes.typeThirteenOfflineStepOne, 0);
                    subtitleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    statusText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    phoneText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    // On channel 1 the subtype-13 guide reuses the channel step-three title.
                    if (channelIndex == 1) {
                        firstStatusRes = StringRes.typeThirteenChannelStepTwoTitle;
                        instructionRes1 = StringRes.channelStepThreeTitle;
                        descSequence = getString(StringRes.typeThirteenChannelStepTwoContent);
                        footerTextContent = getString(StringRes.typeThirteenStepTwoContent);
                        firstHelpIcon = new IconConfig(DrawableRes.typeThirteenOfflineStepTwo, 0);
                        secondHelpIcon = new IconConfig(DrawableRes.typeThirteenOfflineStepThree, 0);
                    } else {
                        firstStatusRes = StringRes.typeThirteenStepTwoTitle;
                        instructionRes1 = StringRes.typeThirteenStepThreeTitle;
                        descSequence = getString(StringRes.typeThirteenStepTwoContent);
                        footerTextContent = getString(StringRes.typeThirteenStepThreeContent);
                        firstHelpIcon = new IconConfig(DrawableRes.typeThirteenOfflineStepThree, 0);
                        secondHelpIcon = new IconConfig(DrawableRes.offlineStepCommon, 0);
                    }
                    break;
                default:
                    issueTypeRes = StringRes.offlineStepOneTitle;
                    firstStatusRes = StringRes.offlineStepTwoTitle;
                    mainTextSequence = StringUtils.setBoldString(StringRes.offlineStepOneContent, StringRes.offlineStepOneBold, this);
                    descSequence = getString(StringRes.offlineStepTwoContent);
                    footerTextContent = getString(StringRes.offlineStepThreeContent);
                    mainIcon = new IconConfig(DrawableRes.ipcOfflineStepOne, 0);
                    firstHelpIcon = new IconConfig(DrawableRes.ipcOfflineStepTwo, 0);
                    secondHelpIcon = new IconConfig(DrawableRes.offlineStepCommon, 0);
                    break;
            }
        }

        titleText.setText(issueTypeRes);
        subtitleText.setText(firstStatusRes);
        statusText.setText(instructionRes1);

        // These group visibilities are set before the tip texts. Later blocks can show or hide the
        // same groups again, and the host-offline block near the end hides them last.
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
        // Without this, a clickable span in the description would not receive taps.
        descText.setMovementMethod(LinkMovementMethod.getInstance());
        footerText.setText(footerTextContent);
        DevAddStateHelper.getInstance().showGif(gifImg, mainIcon);
        rightIcon.setImageResource(firstHelpIcon.resId);
        deviceTypeIcon.setImageResource(secondHelpIcon.resId);
        // The fourth step shows only for an LTE host or a solar controller. thirdHelpIcon is set
        // only for subtype 5, so in other cases the layout's picture stays.
        if (isLTEHost || device.isSolarController()) {
            TPViewUtils.setVisibility(0, typeText, footerText2, deviceTypeRightImg);
            typeText.setText(instructionRes2);
            footerText2.setText(helpContent);
            if (thirdHelpIcon != null){
                deviceTypeRightImg.setImageResource(thirdHelpIcon.resId);
            }
        }
        // Simple video tips apply to NVRs and camera displays opened from video. A camera display
        // not opened from video takes the first branch below instead.
        boolean showSimpleInstruction = (isNvr || isCameraDisplay) && isFromVideo;
        if (isCameraDisplay && !isFromVideo) {
            btnA1.setText(StringUtils.setBoldString(StringRes.displayTipOne, StringRes.tipHighlightFirst, this));
            btnA2.setText(StringUtils.setBoldString(StringRes.displayTipTwo, StringRes.tipHighlightSecond, this));
            btnB1.setText(StringUtils.setBoldString(StringRes.displayTipThree, StringRes.tipHighlightFirst, this));
            btnB2.setText(StringUtils.setBoldString(StringRes.displayTipFour, StringRes.tipHighlightSecond, this));
            btnC2.setText(StringUtils.setBoldString(StringRes.displayTipFive, StringRes.tipHighlightSecond, this));
            btnB3.setText(StringUtils.setBoldString(StringRes.offlineTipFour, StringRes.tipHighlightThird, this));
            btnC1.setText(StringUtils.setBoldString(StringRes.nvrTipFive, StringRes.tipHighlightFirst, this));
            // In these setVisibility calls, 8 is View.GONE and 0 is View.VISIBLE.
            TPViewUtils.setVisibility(8, btnC3);
            TPViewUtils.setVisibility(0, btnA1, btnA2, btnB1, btnB2, btnB3, btnC1, btnC2);
        } else if (device.getSubType() == 10) {
            btnA1.setVisibility(View.VISIBLE);
            btnA1.setText(StringUtils.setBoldString(StringRes.doorbellTipOne, StringRes.tipHighlightFirst, this));
            btnA2.setVisibility(View.GONE);
            btnA3.setVisibility(View.GONE);
            btnB1.setVisibility(View.VISIBLE);
            btnB1.setText(StringUtils.setBoldString(StringRes.doorbellTipTwo, StringRes.tipHighlightFirst, this));
            btnB2.setVisibility(View.VISIBLE);
            btnB2.setText(StringUtils.setBoldString(StringRes.doorbellTipThree, StringRes.tipHighlightSecond, this));
            btnB3.setVisibility(View.VISIBLE);
            btnB3.setText(StringUtils.setBoldString(StringRes.doorbellTipFour, StringRes.tipHighlightThird, this));
            btnC1.setVisibility(View.VISIBLE);
            btnC1.setText(StringUtils.setBoldString(isNvr ? StringRes.nvrTipFive : StringRes.offlineTipFive, StringRes.tipHighlightFirst, this));
            btnC2.setVisibility(View.VISIBLE);
            btnC2.setText(StringUtils.setBoldString(isNvr ? StringRes.nvrTipSix : StringRes.offlineTipSix, StringRes.tipHighlightSecond, this));
            btnC3.setVisibility(View.GONE);
        } else if (device.getSubType() == 11) {
            if (isPanelCapable()) {
                TPViewUtils.setVisibility(0, btnB1, btnB2);
                TPViewUtils.setVisibility(8, btnB3);
                btnB1.setText(StringUtils.setBoldString(StringRes.panelTipOne, StringRes.tipHighlightFirst, this));
                btnB2.setText(StringUtils.setBoldString(StringRes.panelTipTwo, StringRes.tipHighlightSecond, this));
            } else {
                btnA1.setVisibility(View.VISIBLE);
                btnA1.setText(StringUtils.setBoldString(StringRes.typeElevenTipOne, StringRes.tipHighlightFirst, this));
                btnA2.setVisibility(View.VISIBLE);
                btnA2.setText(StringUtils.setBoldString(StringRes.typeElevenTipTwo, StringRes.tipHighlightSecond, this));
                btnA3.setVisibility(View.GONE);
                btnC1.setVisibility(View.VISIBLE);
                btnC1.setText(StringUtils.setBoldString(StringRes.offlineTipFive, StringRes.tipHighlightFirst, this));
                btnC2.setVisibility(View.VISIBLE);
                btnC2.setText(StringUtils.setBoldString(StringRes.offlineTipSix, StringRes.tipHighlightSecond, this));
                btnC3.setVisibility(View.GONE);
            }
        } else if (device.getSubType() == 4) {
            btnGroupA.setVisibility(View.GONE);
            btnB1.setVisibility(View.VISIBLE);
            btnB1.setText(StringUtils.setBoldString(StringRes.typeFourTipOne, StringRes.tipHighlightFirst, this));
            btnB2.setVisibility(View.VISIBLE);
            btnB2.setText(StringUtils.setBoldString(StringRes.typeFourTipTwo, StringRes.tipHighlightSecond, this));
            btnB3.setVisibility(View.GONE);
            btnC1.setVisibility(View.VISIBLE);
            btnC1.setText(StringUtils.setBoldString(StringRes.nvrTipFive, StringRes.tipHighlightFirst, this));
            btnC2.setVisibility(View.VISIBLE);
            btnC2.setText(StringUtils.setBoldString(StringRes.typeFourTipThree, StringRes.tipHighlightSecond, this));
            btnC3.setVisibility(View.GONE);
        } else if (showSimpleInstruction) {
            TPViewUtils.setVisibility(0, instructionLayout1, instructionLayout2, instructionLayout3, btnA1, btnA2, btnB1, btnB2, btnB3, btnC1);
            TPViewUtils.setVisibility(8, btnA3, btnC2, btnC3);
            btnA1.setText(StringUtils.setBoldString(StringRes.videoTipOne, StringRes.tipHighlightFirst, this));
            btnA2.setText(StringUtils.setBoldString(StringRes.videoTipTwo, StringRes.tipHighlightSecond, this));
            btnB1.setText(StringUtils.setBoldString(StringRes.videoTipThree, StringRes.tipHighlightFirst, this));
            btnB2.setText(StringUtils.setBoldString(StringRes.videoTipFour, StringRes.tipHighlightSecond, this));
            btnB3.setText(StringUtils.setBoldString(StringRes.videoTipFive, StringRes.tipHighlightThird, this));
            btnC1.setText(StringUtils.setBoldString(StringRes.videoTipSix, StringRes.tipHighlightFirst, this));
        } else {
            btnA1.setVisibility(View.VISIBLE);
            btnA1.setText(StringUtils.setBoldString(isNvr ? StringRes.nvrTipOne : StringRes.offlineTipOne, StringRes.tipHighlightFirst, this));
            btnA2.setVisibility(isNvr ? View.VISIBLE : View.GONE);
            btnA2.setText(StringUtils.setBoldString(StringRes.nvrTipTwo, StringRes.tipHighlightSecond, this));
            btnA3.setVisibility(View.GONE);
            if (isLTEHost) {
                btnB1.setVisibility(View.VISIBLE);
                btnB1.setText(StringUtils.setBoldString(StringRes.lteTipOne, StringRes.tipHighlightFirst, this));
                btnB2.setVisibility(View.VISIBLE);
                btnB2.setText(StringUtils.setBoldString(StringRes.lteTipTwo, StringRes.tipHighlightSecond, this));
                btnB3.setVisibility(View.GONE);
                TPViewUtils.setVisibility(0, btnGroupD, btnD1, btnD2, btnD3);
                btnD1.setText(StringUtils.setBoldString(StringRes.lteTipThree, StringRes.tipHighlightFirst, this));
                btnD2.setText(StringUtils.setBoldString(StringRes.lteTipFour, StringRes.tipHighlightSecond, this));
                btnD3.setText(StringUtils.setBoldString(StringRes.lteTipFive, StringRes.tipHighlightThird, this));
            } else if (device.isRobot()) {
                TPViewUtils.setVisibility(0, btnB1, btnC1, btnC2);
                TPViewUtils.setVisibility(8, btnGroupA);
                if (channelIndex == 1) {
                    btnB1.setText(StringUtils.setBoldString(StringRes.robotChannelTip, StringRes.tipHighlightFirst, this));
                    btnB2.setVisibility(View.GONE);
                    btnC1.setText(StringUtils.setBoldString(StringRes.robotTipOne, StringRes.tipHighlightFirst, this));
                    btnC2.setText(StringUtils.setBoldString(StringRes.robotTipTwo, StringRes.tipHighlightSecond, this));
                } else {
                    btnB1.setText(StringUtils.setBoldString(StringRes.robotTipOne, StringRes.tipHighlightFirst, this));
                    btnB2.setVisibility(View.VISIBLE);
                    btnB2.setText(StringUtils.setBoldString(StringRes.robotTipTwo, StringRes.tipHighlightSecond, this));
                    btnC1.setText(StringUtils.setBoldString(StringRes.robotTipThree, StringRes.tipHighlightFirst, this));
                    btnC2.setText(StringUtils.setBoldString(StringRes.robotTipFour, StringRes.tipHighlightSecond, this));
                }
            } else if (device.isSolarController()) {
                TPViewUtils.setVisibility(View.VISIBLE, btnGroupB, btnB1, btnB2);
                TPViewUtils.setVisibility(View.GONE, btnB3, btnGroupA, btnGroupC, btnGroupD);
                btnB1.setText(StringUtils.setBoldString(StringRes.solarTipOne, StringRes.tipHighlightFirst, this));
                btnB2.setText(StringUtils.setBoldString(StringRes.solarTipTwo, StringRes.tipHighlightSecond, this));
            } else {
                btnB1.setVisibility(View.VISIBLE);
                btnB1.setText(StringUtils.setBoldString(isNvr ? StringRes.nvrTipThree : StringRes.offlineTipTwo, StringRes.tipHighlightFirst, this));
                btnB2.setVisibility(View.VISIBLE);
                btnB2.setText(StringUtils.setBoldString(isNvr ? StringRes.nvrTipFour : StringRes.offlineTipThree, StringRes.tipHighlightSecond, this));
                btnB3.setVisibility(isNvr ? View.GONE : View.VISIBLE);
                btnB3.setText(StringUtils.setBoldString(StringRes.offlineTipFour, StringRes.tipHighlightThird, this));
                btnC1.setVisibility(View.VISIBLE);
                btnC1.setText(StringUtils.setBoldString(isNvr ? StringRes.nvrTipFive : StringRes.offlineTipFive, StringRes.tipHighlightFirst, this));
                btnC2.setVisibility(View.VISIBLE);
                btnC2.setText(StringUtils.setBoldString(isNvr ? StringRes.nvrTipSix : StringRes.offlineTipSix, StringRes.tipHighlightSecond, this));
                btnC3.setVisibility(View.GONE);
            }
        }

        // Step three, its text and its icon show with the local option, or for any robot.
        TPViewUtils.setVisibility(showLocalOption || device.isRobot() ? View.VISIBLE : View.GONE, statusText, footerText, deviceTypeIcon);
        // && binds tighter than ||, so this reads (showLocalOption && !isLteIpc) || isRobot.
        TPViewUtils.setVisibility(showLocalOption && !isLteIpc || device.isRobot() ? View.VISIBLE : View.GONE, instructionLayout3);
        // This runs after the tip branches, so a non-robot IPC on channel 1 always ends with these
        // tips, whatever the branches above set.
        if ((channelIndex == 1) && device.isIPC() && !device.isRobot()) {
            TPViewUtils.setVisibility(View.VISIBLE, statusText, footerText, deviceTypeIcon, instructionLayout3, btnA1, btnB1, btnC1, btnC2, btnC3);
            TPViewUtils.setVisibility(View.GONE, btnA2, btnB2, btnB3);
            btnA1.setText(StringUtils.setBoldString(StringRes.channelTipOne, StringRes.tipHighlightFirst, this));
            btnB1.setText(StringUtils.setBoldString(StringRes.offlineTipOne, StringRes.tipHighlightFirst, this));
            btnC1.setText(StringUtils.setBoldString(StringRes.offlineTipTwo, StringRes.tipHighlightFirst, this));
            btnC2.setText(StringUtils.setBoldString(StringRes.offlineTipThree, StringRes.tipHighlightSecond, this));
            btnC3.setText(StringUtils.setBoldString(StringRes.offlineTipFour, StringRes.tipHighlightThird, this));
            TPViewUtils.setText(tips, this.getString(StringRes.portHelpTip));
        }
        // The port help block shows only on channel 1 for a device that is neither an NVR nor a
        // robot.
        linearLayout2.setVisibility(channelIndex == 1 && !isNvr && !device.isRobot() ? 0 : 8);
        // The reonboarding block is hidden for devices shared from others. Otherwise it needs
        // either reonboarding flag.
        llShare.setVisibility(!device.isShareFromOthers() && (device.isSupportReonboarding() || device.isSupportOfflineReonboarding()) ? View.VISIBLE : View.GONE);
        ClickableSpan phoneTagClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Robots dial a separate service number.
                dialNumber("tel:" + getString(device.isRobot() ? StringRes.robotServicePhone : StringRes.servicePhone));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drops the default link underline. The link colour comes from setClickString.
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
        helpDocument.setText(StringUtils.setClickString(tagClick, StringRes.portHelpContent, StringRes.portHelpClickText, this, ColorRes.portHelpLink, null));
        helpDocument.setMovementMethod(LinkMovementMethod.getInstance());

        phoneText.setText(getTitleText());
        descriptionText.setText(StringUtils.setClickString(descTagClick, getDescriptionText(), getString(StringRes.reonboardClickText), this, ColorRes.reonboardLink, null));
        descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
        if (device.isRobot()) {
            obtainingHelpText.setText(StringUtils.setClickString(phoneTagClick, StringRes.robotObtainHelpContent, StringRes.robotServicePhone, this, ColorRes.obtainHelpLink, null));
        } else {
            obtainingHelpText.setText(StringUtils.setClickString(phoneTagClick, StringRes.obtainHelpContent, StringRes.obtainHelpClickText, this, ColorRes.obtainHelpLink, null));
        }

        obtainingHelpText.setMovementMethod(LinkMovementMethod.getInstance());
        // A doorbell whose host is offline hides help, step three, reonboarding and all tip
        // groups. Remote help stays only when the device supports Wi-Fi connection.
        if (device.getSubType() == 10 && isDoorbellHostOffline) {
            TPViewUtils.setVisibility(8, obtainingHelpText, statusText, footerText, llShare, btnGroupA, btnGroupB, btnGroupC);
            TPViewUtils.setVisibility(device.isSupportConnectWifi() ? View.VISIBLE : View.GONE, remoteHelp);
        } else if (isPanelCapable()) {
            // Panel devices have no third step. In this case remoteHelp keeps the visibility the
            // layout gives it.
            TPViewUtils.setVisibility(8, statusText, footerText);
        } else {
            TPViewUtils.setVisibility(View.GONE, remoteHelp);
        }

        // The listener is set in every case, but it only matters where remoteHelp is visible.
        remoteHelp.setOnClickListener(this::onRemoteHelpClick);
    }
}
