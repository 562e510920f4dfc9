/*
 * Shared base for the device-add screens. It keeps a static list of the open add screens so the
 * whole flow can be closed at once, and it turns the add-flow state held by DevAddStateHelper into
 * the next screen to open. startAddByDeviceType picks the setup route from the device type and the
 * bind and connect status. Once a device is added, checkPendingDialogs walks a fixed chain of
 * one-time follow-up screens, and the low-power screen's result re-enters that chain through
 * onActivityResult. When nothing is pending, routeByDeviceType sends the user to the main, list or
 * play page and resets the add state.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import device.add2.DeviceAddUtils;
import device.add2.DeviceAddImages;
import appservice.AppServiceLocator;
import app.common.HomeTab;
import app.deviceadd.DeviceAddRepository;
import app.deviceadd.ServiceLocator;
import devadd.state.DevAddStateHelper;
import device4.ChannelId;
import device4.Device;
import guide.AddGuideLauncher;
import kotlin.Unit;
import app.device.DeviceAddSuccessObservable;
import kotlinx.coroutines.CoroutineScope;
import app.plugin.DeviceSetupParams;
import app.plugin.PluginLauncher;
import app.stats.StatsManager;
import app.utils.CommonHelper;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext;
import com.jaltatia.phone.network.TPWifiManager;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif;
import com.jaltatia.tpdeviceaddimplmodule.ui.password.DeviceAddChannelEnterPwdActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.password.DeviceAddPwdActivity;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.DeviceForCover;
import com.jaltatia.tplibcomm.bean.PushMsgBean;
import com.jaltatia.tplibcomm.bean.VideoConfigureBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.tpplayexport.router.PlayService;
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTransformUtils;

import java.util.HashMap;
import java.util.LinkedList;

@Route(path = "/DeviceAdd/DeviceAddBaseActivity")
public abstract class BaseDeviceAddActivity<VB extends ViewBinding> extends CommonBaseActivity<VB> {

    /**
     * Used as the fragment tag for every dialog this class shows.
     */
    public static final String TAG = "BaseDeviceAddActivity";

    /**
     * Starts at -1. onActivityResult passes it back into checkPendingDialogs once the low-power
     * setting returns.
     */
    public long deviceId = -1;
    public String deviceKey;
    /**
     * Selects the statistics bucket and the image-loading mode. A value of 0 also marks the home
     * list, which decides the play page's tab and the list-type strings passed on.
     */
    public int channelIndex;
    public TitleBar titleBar;

    /**
     * Open add screens in creation order. onCreate appends, onDestroy removes, and
     * finishAllActivities sets it to null so the next onCreate starts a new list.
     */
    public static LinkedList<Activity> instances;

    /**
     * One-shot markers for the follow-up screens in checkPendingDialogs. Each is set just before
     * its screen opens so that re-entering the chain skips it. Nothing in this class sets them
     * back to false.
     */
    public static boolean isLteSupportedFlagSet = false;
    public static boolean isIndoorSwitchFlagSet = false;
    public static boolean isFishEyeFlagSet = false;
    public static boolean isPasswordFlagSet = false;
    public static boolean isBatteryPowerModeFlagSet = false;
    public static boolean isSolarLocationFlagSet = false;
    public static boolean isInstallSceneFlagSet = false;

    /**
     * Calls finish on every screen in the list, then drops the list. finish only asks for the
     * screen to close, so the onDestroy removals run later against a null list and are skipped by
     * their null check.
     */
    public static void finishAllActivities() {
        if (instances == null) {
            return;
        }
        int size = instances.size();
        for (int i = 0; i < size; i++) {
            instances.get(i).finish();
        }
        instances = null;
    }

    /**
     * The mode is simply channelIndex; startImageAnimation branches on it.
     */
    public int getMode() {
        return channelIndex;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    /**
     * Clears every title-bar slot: the images get resource 0 and the texts get empty strings.
     */
    public void resetTitleBar(TitleBar titleBar) {
        titleBar.updateAdditionalRightImage(0, this);
        titleBar.updateRightImage(0, this);
        titleBar.updateCenterText("");
        titleBar.updateCenterSubText("");
        titleBar.updateLeftImage(0, this);
        titleBar.updateRightText("");
        titleBar.updateLeftImage(0, this);
    }

    /**
     * Same as startImageAnimation, but with no static image view and a resource of 0.
     */
    public void startSimpleImageAnimation(CoroutineScope coroutineScope, ImageView GifImageView, ImageView DomainImageView, int imageId) {
        startImageAnimation(coroutineScope, GifImageView, DomainImageView, imageId, null, 0);
    }

    /**
     * Mode 0 loads the picture through the cloud lookup for deviceKey, while mode 1 shows the
     * given resources directly. Any other mode leaves the views untouched.
     */
    public void startImageAnimation(CoroutineScope coroutineScope, ImageView GifImageView, ImageView DomainImageView, int imageId, ImageView staticImageView, int staticImageId) {
        if (getMode() == 0) {
            DeviceAddImages.INSTANCE.loadDeviceImage(coroutineScope, deviceKey, DomainImageView, imageId, 800, GifImageView, staticImageView, staticImageId);
        } else if (getMode() == 1) {
            DeviceAddImages.INSTANCE.showDeviceImage(DomainImageView,imageId,GifImageView,staticImageView,staticImageId,null);
        }
    }

    /** The scope the device pictures load in: the screen's own. */
    public CoroutineScope getDevImageHost() {
        return getScope();
    }

    /**
     * Shows the device's picture in its frame (the model's own picture once the cloud gives one,
     * the given one until then) with the light it shows drawn over it; no light, no overlay.
     */
    public void showDevImage(CoroutineScope scope, View imageLayout, ImageView deviceIv, int imageRes, ImageView lightIv, int lightRes) {
        imageLayout.setVisibility(View.VISIBLE);
        lightIv.setVisibility(lightRes == 0 ? View.GONE : View.VISIBLE);
        // A null deviceKey is passed as an empty key. With no light resource, both the light view
        // and its resource are passed as null, so nothing is drawn over the picture.
        DeviceAddImages.INSTANCE.loadDeviceImage(scope, deviceKey == null ? "" : deviceKey, deviceIv, imageRes, null, null,
                lightRes == 0 ? null : lightIv, lightRes == 0 ? null : lightRes);
    }

    /**
     * Asks before adding an ONVIF device. Only button 1 (confirm) goes on to the port dialog;
     * button 2 just closes.
     */
    public void confirmOnvifAdd(DeviceBeanFromOnvif onvifDevice) {
        TipsDialog dialog = TipsDialog.newInstance(getString(R.string.onvif_add_title), getString(R.string.onvif_add_content), false, false)
                .addButton(1, getString(R.string.onvif_add_confirm))
                .addButton(2, getString(R.string.onvif_add_cancel));

        dialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int id, TipsDialog dialog) {
                dialog.dismiss();
                if (id == 1) {
                    showInputOnvifPortDialog(onvifDevice);
                }
            }
        })
                .show(getSupportFragmentManager(), TAG);
    }

    /**
     * The title stacks the device kind (NVR, IPC or null when neither), the IP address and the
     * port hint on separate lines.
     */
    public final void showInputOnvifPortDialog(final DeviceBeanFromOnvif onvif) {
        String deviceType = null;
        if (onvif.isNVR()) {
            deviceType = getString(R.string.device_type_nvr);
        } else if (onvif.isIPC()) {
            deviceType = getString(R.string.device_type_ipc);
        }
        String title = deviceType + "\n" +
                getString(R.string.ip_address) + ":" +
                onvif.getIp() + "\n" +
                getString(R.string.onvif_port_hint);
        final CommonWithPicEditTextDialog picEditTextDialog = CommonWithPicEditTextDialog.newTitleOnly(title, true, false, 1);
        picEditTextDialog.setOnConfirmClickListener(new PicEditTextDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(PicEditTextDialog dialog) {
                dialog.dismiss();
                int port;
                String uptPort = TPTransformUtils.editableToString(dialog.getEditText().getClearEditText().getText());
                // An empty field means port 80. Text that does not parse as an integer closes the
                // dialog and does nothing more.
                if (!TextUtils.isEmpty(uptPort)) {
                    try {
                        port = Integer.valueOf(uptPort);
                    } catch (NumberFormatException e) {
                        return;
                    }
                } else {
                    port = 80;//使用默认端口
                }
                String pwd = "";
                // Type 1 devices get the fixed default password string; every other type gets an
                // empty password.
                if (onvif.getType() == 1) {
                    pwd = "YOUR_DEFAULT_DEVICE_PASSWORD";
                }
                onPortInputConfirmed(port, pwd);
            }
        });
        picEditTextDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Hook for subclasses that add ONVIF devices; it does nothing here.
     */
    public void onPortInputConfirmed(int port, String password) {

    }

    /**
     * Scans the open add screens for an AddDeviceAddingActivity. With no list, the answer is
     * false.
     */
    public boolean hasAddingActivity() {
        if (instances == null) {
            return false;
        }
        int size = instances.size();
        for (int i = 0; i < size; i++) {
            if (instances.get(i) instanceof AddDeviceAddingActivity) {
                return true;
            }
        }
        return false;

    }

    /**
     * Same scan as hasAddingActivity, looking for a DeviceAddChannelEnterPwdActivity.
     */
    public boolean hasEnterPwdActivity() {
        if (instances == null) {
            return false;
        }
        int size = instances.size();
        for (int i = 0; i < size; i++) {
            if (instances.get(i) instanceof DeviceAddChannelEnterPwdActivity) {
                return true;
            }
        }
        return false;

    }

    @Override
    public boolean shouldFitsSystemWindows() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a resume in the smart-config statistics for this screen's channelIndex.
        StatsManager.getSmartConfigStatsByType(channelIndex).markResume();
    }

    @Override
    public void initView() {

    }

    /**
     * 显示拨号dialog
     */
    public void showContactDialog() {
        TipsDialog dialog = TipsDialog.newInstance(getString(R.string.service_phone_number), "", false, false)
                .addButton(2, getString(R.string.call))
                .addButton(1, getString(R.string.cancel));
        dialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int id, TipsDialog dialog) {
                dialog.dismiss();
                if (id == 2) {
                    // The same service-number string used as the dialog title is dialed with a
                    // tel: prefix.
                    dialPhoneNumber("tel:" + getString(R.string.service_phone_number));
                }
            }
        })
                .show(getSupportFragmentManager(), TAG);
    }

    public void showResetConfirmDialog() {
        // Button 2 is the confirm button and is drawn in the warning colour.
        TipsDialog mTipDialog = TipsDialog.newInstance(getString(R.string.reset_confirm_title), "", false, false)
                .addButton(2, getString(R.string.reset_confirm_button), R.color.warning_text)
                .addButton(1, getString(R.string.cancel));

        mTipDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int which, TipsDialog dialog) {
                dialog.dismiss();
                if (which == 2) {
                    // Confirming a reset closes the statistics with a result of 1 and an info code
                    // of -100. It then routes with a null device, which always leads to
                    // navigateToMain(null).
                    StatsManager.getSmartConfigStatsByType(channelIndex).markStart();
                    StatsManager.getSmartConfigStatsByType(channelIndex).setResult(1);
                    StatsManager.getInfoStats().finish(-100);
                    StatsManager.getBasicStats().finish();
                    routeByDeviceType(null);
                }
            }
        }).show(getSupportFragmentManager(), TAG);
    }

    @Override
    public boolean handlePushMessage(PushMsgBean pushMsgBean) {
        // A push message interrupts the add flow, so the smart-config and flow statistics for this
        // channel are marked before the default handling runs.
        StatsManager.getSmartConfigStatsByType(channelIndex).markPushInterrupted();
        StatsManager.getFlowStatsByType(channelIndex).onCancel();
        return super.handlePushMessage(pushMsgBean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created lazily because finishAllActivities sets it to null.
        if (instances == null) {
            instances = new LinkedList<>();
        }
        instances.addLast(this);
        // The binding root must be set before initRequestTags, so subclasses can reach their views
        // there.
        setContentView(getBinding().getRoot());
        initRequestTags();
    }

    /**
     * The add screens register here the tags of the jobs that their onDestroy cancels (the screens
     * override it).
     */
    public void initRequestTags() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers screens destroyed after finishAllActivities has dropped the list.
        if (instances != null) {
            instances.remove(this);
        }
    }


    /**
     * False when no add state exists; otherwise the state's own isSubFour result.
     */
    public final boolean isDeviceAddInProgress() {
        boolean result = false;
        DevAddStateHelper.DeviceStatus status = DevAddStateHelper.getInstance().getState();
        if (status != null) {
            result = status.isSubFour();
        }
        return result;
    }

    public void openSetName(long deviceId, int channelId) {
        DeviceAddSetNameActivity.start(this, deviceId, channelId);
    }

    // Picks the next add page from the device type and the bind/connect state of the current add flow
    public void startAddByDeviceType() {
        // Expects an add state to exist, since its fields are read without a null check.
        DevAddStateHelper.DeviceStatus status = DevAddStateHelper.getInstance().getState();
        StatsManager.getSmartConfigStatsByType(channelIndex).markStart();
        int bindStatus = status.bindStatus;
        int connectStatus = status.connectStatus;
        int deviceType = status.deviceType;
        // Types 14 and 15 skip all of this and go straight to the plugin with entry type 13. Type
        // 12 goes to the plugin as a Wi-Fi device with entry type 14 when pairing is supported,
        // otherwise 1.
        int addType = 14;
        if (deviceType != 14 && deviceType != 15) {
            if (deviceType == 19) {
                showToast("not impl...");
            } else if (deviceType == 12) {
                DeviceSetupParams params = new DeviceSetupParams();
                params.setQrCode(status.key);
                // Pairing reuses the Wi-Fi SSID and password saved under the pair keys.
                // restartAddByDeviceType can clear these so that empty values are sent.
                if (DeviceAddUtils.isPairWifiSupported()) {
                    DeviceForCover cover = ServiceLocator.INSTANCE.getDevInfoServiceForDeviceAdd().getDeviceInfoById(status.deviceId, channelIndex, -1);
                    String ssid = SPUtils.getString(this, "device_add_pair_connect_wifi_ssid", "");
                    String wifiPwd = SPUtils.getString(this, "device_add_pair_connect_wifi_pwd", "");
                    params.setPairAddingParams(cover.getCloudDeviceID(), status.pairId, ssid, wifiPwd);
                } else {
                    addType = 1;
                }
                params.setEnterInfo(channelIndex == 0, "", addType);
                params.setConfig(AppServiceLocator.INSTANCE.getAppService().getPluginConfig());
                PluginLauncher.launchForWifiDevice(this, params);
                return;
            }
            // With bindStatus -1, the already-added page opens unless connectStatus is 0 and the
            // type is not 1. With 0, connectStatus 1 starts smart-config adding and anything else
            // starts config. With 1, connectStatus 0 starts config and anything else is already
            // added. Any other value starts config.
            if (bindStatus != -1) {
                if (bindStatus != 0) {
                    if (bindStatus != 1) {
                        startConfigFlow(deviceType);
                    } else {
                        if (connectStatus == 0) {
                            startConfigFlow(deviceType);
                            return;
                        }
                        DeviceAddAlreadyActivity.startWithListType(this, channelIndex);
                    }
                } else if (connectStatus == 1) {
                    // Marking smart config as running before the adding screen opens lets later
                    // screens see it in the shared state.
                    status.smartConfigRunning = true;
                    StatsManager.getSmartConfigStatsByType(channelIndex).markEnterSmartConfig();
                    SmartConfigAddingActivity.start(this, channelIndex);
                } else {
                    startConfigFlow(deviceType);
                }
            } else {
                if (connectStatus == 0 && deviceType != 1) {
                    startConfigFlow(deviceType);
                    return;
                }
                DeviceAddAlreadyActivity.startWithListType(this, channelIndex);
            }
            return;
        }
        DeviceSetupParams params = new DeviceSetupParams();
        params.setQrCode(status.key);
        params.setEnterInfo(channelIndex == 0, "", 13);
        PluginLauncher.launch(this, params);
    }

    public void restartAddByDeviceType(boolean clearPairInfo) {
        // Empties the saved pairing SSID, Wi-Fi password and device password before restarting the
        // route.
        if (clearPairInfo) {
            SPUtils.putString(this, "device_add_pair_connect_wifi_ssid", "");
            SPUtils.putString(this, "device_add_pair_connect_wifi_pwd", "");
            SPUtils.putString(this, "device_add_pair_connect_device_pwd", "");
        }
        startAddByDeviceType();
    }

    public final void startConfigFlow(int deviceType) {
        // Records in the shared state that a config flow began, then opens the guide for
        // non-smart-config types or the smart-config page otherwise.
        DevAddStateHelper.getInstance().getState().configFlowStarted = true;
        if (CommonHelper.isNonSmartConfigType(deviceType)) {
            AddGuideLauncher.start(this, 0);
        } else {
            AddDeviceBySmartConfigActivity.startWithListType(this, channelIndex);
        }
    }

    /**
     * Completion callback of the add-status query. The pair id and previous status are attached
     * only when the code is 0, the description is not empty and both statuses are present. The
     * doorbell extras are always attached before navigating.
     */
    private Unit navigateWithDeviceExtras(Postcard postcard, Device device, Integer statusCode, DeviceAddStatus status, DeviceAddStatus previousStatus, String description) {
        boolean allValid = statusCode == 0 && !TextUtils.isEmpty(description)
                && status != null && previousStatus != null;

        if (allValid) {
            postcard.withString("device_add_pair_id", description);
            postcard.withParcelable("device_add_device_status", previousStatus);
        }

        postcard.withLong("extra_device_id", device.getDeviceID())
                .withInt("extra_device_subtype", 3)
                .withBoolean("extra_is_doorbell_mate", device.isDoorbellMate())
                .withInt("extra_channel_count", ServiceLocator.INSTANCE
                        .getDevInfoServiceForDeviceAdd().countDeviceInfos(device.getChannelList()));

        postcard.navigation(this);

        return Unit.INSTANCE;
    }

    public final void navigateWithPairing(Device device, Postcard postcard) {
        BaseDeviceAddActivity activity = this;
        // The query runs in this screen's scope, and navigation happens only when its callback
        // arrives.
        DeviceAddRepository.INSTANCE.queryDeviceAddStatus(
                getScope(), device.getQRCode(),
                (statusCode, status, previousStatus, description) ->
                        activity.navigateWithDeviceExtras(postcard, device, statusCode, status, previousStatus, description));
    }

    public final void navigateToMain(Device device) {
        // A non-home flow whose device was not added locally closes every add screen and clears
        // back to the local device list. Every other case goes to the main page's first tab.
        if (channelIndex != 0 && !DevAddStateHelper.getInstance().getState().isLocalAdded) {
            finishAllActivities();
            Postcard postcard = ARouter.getInstance()
                    .build("/DeviceListManager/LocalDeviceListActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            postcard.navigation(this);
        } else{
            Postcard postcard = ARouter.getInstance()
                    .build("/ModuleMain/MainActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .withInt("tab_index", 0)
                    .withBoolean("check_storage_status", true);

            // Only subtype 3 devices get the doorbell extras. A null device or any other subtype
            // navigates bare.
            if (device == null || device.getSubType() != 3) {
                postcard.navigation(this);
                return;
            }

            // When paired doorbells are supported, the add status is fetched first so that pairing
            // data can ride along. Otherwise the extras go on directly.
            if (DeviceAddRepository.INSTANCE.getCapability(device.getDevID(), channelIndex).isSupportPairedDoorbell()) {
                navigateWithPairing(device, postcard);
            } else {
                postcard.withLong("extra_device_id", device.getDeviceID())
                        .withInt("extra_device_subtype", 3)
                        .withBoolean("extra_is_doorbell_mate", device.isDoorbellMate())
                        .withInt("extra_channel_count", ServiceLocator.INSTANCE
                                .getDevInfoServiceForDeviceAdd().countDeviceInfos(device.getChannelList()));

                postcard.navigation(this);
            }
        }
    }

    /**
     * Returns true only when the fish-eye install page should open now. Fish-eye doorbells and
     * multi-sensor devices instead save their list layout and return false: type 1 with channel
     * -1, or type 0 with the main sync-play channel.
     */
    public final Boolean checkDoorbellSettings(long deviceId, int channelId) {
        Device device = ServiceLocator.INSTANCE.getDevInfoServiceForDeviceAdd().getDeviceInfoById(deviceId, channelId, -1);

        if ((device.isDoorBell() || device.isBatteryDoorbell()) && device.isSupportFishEye()) {
            DeviceAddRepository.INSTANCE.saveDeviceListInfo(BaseDeviceAddActivity.this, 1, deviceId, -1);
            return Boolean.FALSE;
        }

        if (device.isSupportMultiSensor()) {
            DeviceAddRepository.INSTANCE.saveDeviceListInfo(BaseDeviceAddActivity.this, 0, deviceId,
                    TPDeviceInfoStorageContext.INSTANCE.getSyncPlayMainChannelId(device.getDevID(), -1));
            return Boolean.FALSE;
        }

        // 鱼眼安装页面只进入一次
        return !isFishEyeFlagSet && device.isSupportFishEye();
    }

    public void routeByDeviceType(Device device) {
        // When the entrance screen is ready, it is brought back to the top and success is
        // announced. This return comes before the add state reset and the Android Q network
        // release at the end.
        if (DeviceAddEntranceActivity.instance != null && DeviceAddEntranceActivity.instance.isReady) {
            DeviceAddEntranceActivity.startClearTop(BaseDeviceAddActivity.this);
            DeviceAddSuccessObservable.INSTANCE.notifyDeviceAddSuccess();
            return;
        } else {
            // Success is announced only for a real device, but all success listeners are dropped
            // in either case.
            if (device != null) {
                DeviceAddSuccessObservable.INSTANCE.notifyDeviceAddSuccess();
            }
            DeviceAddSuccessObservable.INSTANCE.unregisterAll();

            // A null device and subtypes 3 and 13 go to navigateToMain, as do solar controllers
            // without LTE. Solar controllers with LTE go to the battery statistics page.
            if (device == null || device.getSubType() == 3 || device.getSubType() == 13) {
                navigateToMain(device);
            } else if (device.isSolarController()) {
                if (device.isSupportLTE()) {
                    finishAllActivities();
                    ServiceLocator.INSTANCE.getDeviceSettingService().
                            startBatteryStatisticsDetails(BaseDeviceAddActivity.this, 0, device.getDeviceID(),
                                    device.getChannelID(), channelIndex, true);
                } else {
                    navigateToMain(device);
                }
            } else {
                // Subtype 1 opens the device's play page. The other subtypes close the add flow
                // and open the battery-doorbell home, the multi-sensor sync preview or the
                // multi-window preview, on the Home tab for channelIndex 0 and the Mine tab
                // otherwise.
                if (device.getSubType() == 1) {
                    ServiceLocator.INSTANCE.getDeviceListService().openDevicePlayPage(BaseDeviceAddActivity.this,
                            device.getDeviceID(), channelIndex,true,-1);
                } else {
                    BaseApplication.Companion.getBusManager().postEvent(new ChannelId(0));
                    PlayService playService = (PlayService) ARouter.getInstance().build("/Play/ServicePath").navigation();
                    finishAllActivities();
                    boolean isHomeList = channelIndex == 0;
                    HomeTab targetTab = isHomeList ? HomeTab.Home : HomeTab.Mine;
                    if (device.isBatteryDoorbell()) {
                        ServiceLocator.INSTANCE.getDeviceSettingService().startBatteryDoorbellHomeWithTab(
                                BaseDeviceAddActivity.this, device.getDeviceID(),
                                -1, channelIndex, 2,
                                DevAddStateHelper.getInstance().getState().lowPowerMode);
                    } else {
                        if(device.isSupportMultiSensor()) {
                            // The multi-sensor preview is locked to a single window, with
                            // window-count switching turned off.
                            VideoConfigureBean videoConfigureBean = new VideoConfigureBean();
                            videoConfigureBean.setSupportSwitchWindowNum(false);
                            videoConfigureBean.setLockInSinglePage(true);
                            videoConfigureBean.setDefaultSingleWindow(true);
                            videoConfigureBean.setSupportMultiSensor(true);
                            playService.startPreviewSyncActivityWithFlag(this,
                                    device.getMac(),
                                    isHomeList? "0":"",
                                    channelIndex,
                                    true,
                                    videoConfigureBean,targetTab);
                        }else {
                            ServiceLocator.INSTANCE.getDeviceListService().refreshDeviceListByTab(channelIndex, targetTab);
                            playService.startMultiPreviewWithOptions(
                                    BaseDeviceAddActivity.this, new String[]{device.getMac()},
                                    new int[]{-1}, new String[]{isHomeList ? "0" : ""},
                                    channelIndex, true, new VideoConfigureBean(), false,  targetTab);
                        }
                    }
                }
            }
        }
        // The shared add state is replaced and cleared so that the next add flow starts empty.
        DevAddStateHelper.resetInstance();
        DevAddStateHelper.getInstance().reset();

        // Android Q 解除限制
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            TPWifiManager.getInstance(this).unregisterNetworkAboveAndroidQ();
        }
    }

    /**
     * Runs the follow-up screens in a fixed order: fish-eye install, indoor ring, password,
     * low-power mode, solar location, SIM check and install scene. The first that applies opens
     * and returns; when none applies, the device is routed. Each step's flag stops it from firing
     * again on re-entry.
     */
    public void checkPendingDialogs(final long deviceId, final int channelId) {
        if (checkDoorbellSettings(deviceId, channelId)) {
            isFishEyeFlagSet = true;
            // Setting the flag before the check would run again keeps the fish-eye page from
            // opening twice.
            DeviceAddFishSetInstallActivity.startForResult(this, channelId, deviceId, true);
            return;
        }

        final Device device = ServiceLocator.INSTANCE.getDevInfoServiceForDeviceAdd().getDeviceInfoById(deviceId, channelId, -1);
        // Subtype 11 gets the indoor ring page once, and only when no add is in progress and that
        // page is not already showing.
        if (device.getSubType() == 11 && !isDeviceAddInProgress() && DeviceAddSetIndoorRingActivity.current == null && !isIndoorSwitchFlagSet) {

            isIndoorSwitchFlagSet = true;
            DeviceAddSetIndoorRingActivity.launch(this, device.getDeviceID(), channelIndex, false);
            return;
        }

        if (needsPasswordInput(deviceId, channelId)) {
            isPasswordFlagSet = true;
            DeviceAddPwdActivity.launchFromActivity(this, 2, deviceId, channelId, true);
            return;
        }

        // The low-power page uses request code 6101, which onActivityResult watches to save the
        // chosen mode and resume this chain.
        if (needsLowPowerSetting(deviceId, channelId)) {
            isBatteryPowerModeFlagSet = true;
            Bundle bundle = new Bundle();
            bundle.putInt("setting_power_mode_set_jump_from", 1);
            ServiceLocator.INSTANCE.getDeviceSettingService().startDeviceSettingModify(this, deviceId, channelId, 6101, -1, bundle);
            return;
        }

        // Solar location is asked only on channel 0.
        if (device.isSolarController() && !isSolarLocationFlagSet && channelId == 0) {
            isSolarLocationFlagSet = true;
            DeviceAddSetLocationActivity.launch(this, deviceId, channelId);
            return;
        }

        // Only the home flow (channelIndex 0) checks an LTE device's SIM. checkSimCardBeforeAdd
        // sets the flag itself.
        if (!isLteSupportedFlagSet && channelIndex == 0 && device.isSupportLTE()) {
            checkSimCardBeforeAdd(device);
            return;
        }

        if (device.isBatteryDoorbell() && !isDeviceAddInProgress() && !isInstallSceneFlagSet) {
            isInstallSceneFlagSet = true;
            DeviceAddInstallSceneActivity.start(this, deviceId, channelId);
            return;
        }
        routeByDeviceType(device);
    }

    /**
     * A card that passes isTPCard but has no packages and no bags sends the user to the cloud
     * device page to bind data. Any other card continues to routing.
     */
    public void checkSimCardBeforeAdd(Device device) {
        isLteSupportedFlagSet = true;
        FlowCardInfoBean flowCardInfoBean = ServiceLocator.INSTANCE.getServiceService().findFlowCardByDevId(device.getCloudDeviceID());
        if (flowCardInfoBean.isTPCard() && flowCardInfoBean.getPackageList().isEmpty() && flowCardInfoBean.getBagList().isEmpty()) {
            DataRecordUtils.INSTANCE.trackActivityAction(this.getString(R.string.not_bind_sim_tips), this.getString(R.string.confirm), this, new HashMap<>());
            ServiceLocator.INSTANCE.getServiceService().gotoCloudDevicePage(BaseDeviceAddActivity.this, device.getDevID(), device.getChannelID(), flowCardInfoBean.getIccID(), true, flowCardInfoBean.getSupplier());
        } else {
            routeByDeviceType(device);
        }
    }

    /**
     * A devId of 0 or below means no device, so the answer is false. Otherwise a password is
     * needed when the device is not a robot, uses media encryption or is type 1, and its password
     * is empty or the default.
     */
    public boolean needsPasswordInput(long devId, int channelId) {
        Device device = null;
        if (devId > 0) {
            device = ServiceLocator.INSTANCE.getDevInfoServiceForDeviceAdd().getDeviceInfoById(devId, channelId, -1);
        }
        boolean typeOK = device != null && !device.isRobot() && (device.isSupportMediaEncrypt() || device.getType() == 1) && (TextUtils.isEmpty(device.getPassword()) || TextUtils.equals(device.getPassword(), "YOUR_DEFAULT_DEVICE_PASSWORD") );
        DevAddStateHelper.DeviceStatus state = DevAddStateHelper.getInstance().getState();

        // The && order matters: device is dereferenced for isSupportActivate only after typeOK has
        // shown it is not null.
        boolean necessary = typeOK
                && DeviceAddOfflineHelpActivity.instance == null
                && !isPasswordFlagSet && !device.isSupportActivate();
        if (necessary && state != null) {
            String pairPwd;
            // A non-empty, non-default pairing password already in the add state makes the prompt
            // unnecessary.
            if ((pairPwd = state.pairPassword) != null && !pairPwd.isEmpty() && !TextUtils.equals(state.pairPassword, "YOUR_DEFAULT_DEVICE_PASSWORD")) {
                necessary = false;
            }
        }
        return necessary;
    }

    public boolean needsLowPowerSetting(long devId, int channelId) {
        Device device = ServiceLocator.INSTANCE.getDevInfoServiceForDeviceAdd().getDeviceInfoById(devId, channelId, -1);

        // Asked only when the device supports low power with a work mode that is not
        // night-vision-only, and the page has not been shown yet.
        return device.isSupportLowPower() && device.getLowPowerCapability().getWorkModeSupport() &&
                !isBatteryPowerModeFlagSet && !device.getLowPowerCapability().isOnlySupportNightVisionMode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result 1 carries a low-power mode (default -1). Any result from 6101 resumes the
        // follow-up chain, using channelIndex as the channel.
        if (requestCode == 6101) {
            if (resultCode == 1) {
                DevAddStateHelper.DeviceStatus status = DevAddStateHelper.getInstance().getState();
                if (data != null && status != null) {
                    status.lowPowerMode = data.getIntExtra("setting_low_power_mode", -1);
                }
            }
            checkPendingDialogs(deviceId, channelIndex);
        }
    }
}
