/*
 * Opens plug-in pages by building intents for CommonRNActivity that carry a plug-in id, bundle
 * file, page route, icon id, image path and the DeviceSetupParams as a Bundle. Each page has a
 * pair of helpers that fix those values: one starts from an Activity and one from a Fragment. Most
 * launches pass through canLaunchNow, whose static timestamp drops a launch made within a second
 * of the last accepted one. Installing goes through PluginManager2: checkAndUpdatePlugins collects
 * the ids not yet installed and pushes the account token before asking for them to be loaded.
 * getPluginIdForDevice and isAppMallSupported map device types and device flags onto plug-ins.
 */
package app.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.react.ReactPackage;
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.devicelistmanagerexport.service.DeviceListService;
import com.jaltatia.log.TPLog;
import com.jaltatia.tpaccountexportmodule.core.AccountService;
import com.jaltatia.tppluginmanagerexportmodule.CommonRNActivity;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.common.StoragePaths;
import app.plugin2.PluginManager2;
import app.rn.RNInitializer;

/**
 * RN插件相关类
 */
public class PluginLauncher {

    public static final String TAG = "bf.f";
    /**
     * Empty, so the preset loop in checkAndUpdatePlugins adds nothing and only the ids passed in
     * are checked.
     */
    public static final String[] presetPluginIds = {
    };

    /**
     * Time of the last accepted launch, shared by every path that calls canLaunchNow; it starts at
     * 0, so the first launch always passes.
     */
    public static long lastLaunchTime;

    /**
     * Builds the same extras as startPlugin but starts from the fragment with request code 0, so
     * the fragment receives the result. A throttled call builds the intent and creates the image
     * directory, then drops the launch without any signal.
     */
    public static void startPluginFragment(Fragment fragment, String pluginId, String bundleFileName,
                                           String page, int imageRes, DeviceSetupParams deviceSetupParams) {
        Intent intent = new Intent(fragment.getActivity(), CommonRNActivity.class);
        intent.putExtra("bundleType", 1);
        intent.putExtra("pluginID", pluginId);
        intent.putExtra("fileName", bundleFileName);
        intent.putExtra("index", page);
        intent.putExtra("imageRes", imageRes);
        intent.putExtra("realImgFilePath", getPluginImagePath(deviceSetupParams.getDevModel()));
        intent.putExtra("option", deviceSetupParams.toBundle());
        if (canLaunchNow()) {
            fragment.startActivityForResult(intent, 0);
        }
    }

    /**
     * Same as startPluginFragment except that the caller's request code is used.
     */
    public static void startPluginFragmentForResult(Fragment fragment, String pluginId, String bundleFileName,
                                           String page, int imageRes, DeviceSetupParams deviceSetupParams, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CommonRNActivity.class);
        intent.putExtra("bundleType", 1);
        intent.putExtra("pluginID", pluginId);
        intent.putExtra("fileName", bundleFileName);
        intent.putExtra("index", page);
        intent.putExtra("imageRes", imageRes);
        intent.putExtra("realImgFilePath", getPluginImagePath(deviceSetupParams.getDevModel()));
        intent.putExtra("option", deviceSetupParams.toBundle());
        if (canLaunchNow()) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The device id goes into setHomeId and the MAC address and channel go into setEnterInfo with
     * the flag true; the result is ready to pass to any of the open helpers.
     */
    public static DeviceSetupParams createPluginParams(String devId, String macAddress, int channelIndex) {
        DeviceSetupParams deviceSetupParams = new DeviceSetupParams();
        deviceSetupParams.setHomeId(devId);
        deviceSetupParams.setEnterInfo(true, macAddress, channelIndex);
        return deviceSetupParams;
    }

    public static void openRouterIndex(Activity activity, DeviceSetupParams deviceSetupParams) {
        // All open helpers share the "business.bundle" file and differ only in plug-in id, page
        // route and icon.
        startPlugin(activity, "AB739671AE5E56A529", "business.bundle", "tplink.rnsdk.router_index", DrawableIds.routerIcon, deviceSetupParams);
    }

    public static void openRouterIndexFragment(Fragment fragment, DeviceSetupParams deviceSetupParams) {
        startPluginFragment(fragment, "AB739671AE5E56A529", "business.bundle", "tplink.rnsdk.router_index", DrawableIds.routerIcon, deviceSetupParams);
    }

    public static void openSocketIndexFragment(Fragment fragment, DeviceSetupParams dsParams) {
        // Carries only the file name, page route and option; bundleType, pluginID, imageRes and
        // the image path are not set. The launch skips canLaunchNow, so it is never throttled and
        // does not move lastLaunchTime.
        Intent switchIntent = new Intent(fragment.getActivity(), CommonRNActivity.class);

        switchIntent.putExtra("fileName", "business.bundle");
        switchIntent.putExtra("index", "tplink.rnsdk.socket_index");
        switchIntent.putExtra("option", dsParams.toBundle());

        fragment.startActivityForResult(switchIntent, 0);
    }

    public static void openSmartLock(Activity activity, DeviceSetupParams deviceSetupParams) {
        startPlugin(activity, "AB9F0A19EDD3DBDB82", "business.bundle", "tplink.rnsdk.smartlock_index", DrawableIds.smartLockIcon, deviceSetupParams);
    }

    public static void openSmartLockFragment(Fragment fragment, DeviceSetupParams deviceSetupParams) {
        startPluginFragment(fragment, "AB9F0A19EDD3DBDB82", "business.bundle", "tplink.rnsdk.smartlock_index", DrawableIds.smartLockIcon, deviceSetupParams);
    }

    public static void openSmartLockFragmentForResult(Fragment fragment, DeviceSetupParams deviceSetupParams, int requestCode) {
        startPluginFragmentForResult(fragment, "AB9F0A19EDD3DBDB82", "business.bundle", "tplink.rnsdk.smartlock_index", DrawableIds.smartLockIcon, deviceSetupParams, requestCode);
    }

    public static void openSmokeSensor(Activity activity, DeviceSetupParams deviceSetupParams) {
        startPlugin(activity, "AB6F4EBC5EE5B91937", "business.bundle", "tplink.rnsdk.smokesensor_index", DrawableIds.smokeSensorIcon, deviceSetupParams);
    }

    public static void openSmokeSensorFragment(Fragment fragment, DeviceSetupParams deviceSetupParams) {
        startPluginFragment(fragment, "AB6F4EBC5EE5B91937", "business.bundle", "tplink.rnsdk.smokesensor_index", DrawableIds.smokeSensorIcon, deviceSetupParams);
    }

    public static void openSwitchByIndex(Activity activity, int index, DeviceSetupParams deviceSetupParams) {
        // The icon comes from the outlet index, so only index 2 shows the on icon.
        startPlugin(activity, "AB6897CD36C54ADE30", "business.bundle", "tplink.rnsdk.switch_index", getSwitchResByIndex(index), deviceSetupParams);
    }

    public static void openSwitch(Activity activity, DeviceSetupParams deviceSetupParams) {
        openSwitchByIndex(activity, 1, deviceSetupParams);
    }

    public static void openSwitchByType(Activity activity, String model, DeviceSetupParams deviceSetupParams) {
        // The icon comes from the model string; a null model throws from the String switch in
        // getSwitchResByType.
        startPlugin(activity, "AB6897CD36C54ADE30", "business.bundle", "tplink.rnsdk.switch_index", getSwitchResByType(model), deviceSetupParams);
    }

    public static void openSwitchFragmentByIndex(Fragment fragment, int index, DeviceSetupParams deviceSetupParams) {
        startPluginFragment(fragment, "AB6897CD36C54ADE30", "business.bundle", "tplink.rnsdk.switch_index", getSwitchResByIndex(index), deviceSetupParams);
    }

    public static void openSwitchFragment(Fragment fragment, DeviceSetupParams deviceSetupParams) {
        openSwitchFragmentByIndex(fragment, 1, deviceSetupParams);
    }

    public static void openSwitchFragmentByType(Fragment fragment, String model, DeviceSetupParams deviceSetupParams) {
        startPluginFragment(fragment, "AB6897CD36C54ADE30", "business.bundle", "tplink.rnsdk.switch_index", getSwitchResByType(model), deviceSetupParams);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * 检查并更新插件
     *
     * @param pluginIds 插件ID
     */
    public static void checkAndUpdatePlugins(Set<String> pluginIds) {
        TPLog.d(TAG, "checkAndUpdatePlugins rawPluginIdSet: " + pluginIds);
        Set<String> pluginIdSet = new CopyOnWriteArraySet<>();
        //检查预置插件是否安装
        for (String pluginId : presetPluginIds) {
            // An installed preset is skipped; a missing one is queued for loading.
            if (!PluginManager2.getInstance().hasPlugin(pluginId)) {
                pluginIdSet.add(pluginId);
            }
        }
        //检查传入插件是否安装
        for (String pluginId : pluginIds) {
            if (PluginManager2.getInstance().hasPlugin(pluginId)) {
                continue;
            }
            pluginIdSet.add(pluginId);
        }
        TPLog.d(TAG, "checkAndUpdatePlugins pluginIdSet: " + pluginIdSet);
        // Returns before any token sync when every id is already installed.
        if (pluginIdSet.isEmpty()) {
            return;
        }
        // The token is pushed to PluginManager2 before loading, so the load can use the current
        // login state.
        syncAccountToken();
        PluginManager2.getInstance().loadAll(pluginIdSet.toArray(new String[0]));
    }

    /**
     * 注册插件加载回调接口
     *
     * @param callback 回调
     */
    public static void registerPluginCallback(PluginCallback callback) {
        PluginManager2.getInstance().resetAllPlugins(new PluginManager2.TaskCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure(int errCode) {
                callback.onFailure(errCode);
            }
        });
    }

    /**
     * 初始化插件
     *
     * @param application         Application
     * @param packageList         RN包列表
     * @param loadImmediatelyFlag 是否马上执行预置插件加载
     */
    public static void initPlugins(Application application, List<ReactPackage> packageList,
                                   boolean loadImmediatelyFlag) {
        // The RN runtime is initialised and preloaded on every call, before any preset plug-in
        // load.
        RNInitializer.init(application, packageList, false, false);
        RNInitializer.preload();
        if (loadImmediatelyFlag) {
            //加载预置插件
            PluginManager2.getInstance().loadInnerPlugins(new PluginManager2.TaskCallback() {
                @Override
                public void onSuccess() {
                    TPLog.d(TAG, "initPresetPlugin suc");
                }

                @Override
                public void onFailure(int resultCode) {
                    TPLog.d(TAG, "initPresetPlugin fail");
                }
            });
        }
    }

    /**
     * Returns "" for any type not listed; several types share one id, for example "SMBROUTER" and
     * "WIRELESSROUTER" both give the router plug-in id used by openRouterIndex. A null type
     * throws, because switching on a null String throws NullPointerException.
     */
    public static String getPluginIdForDevice(String deviceType) {
        String pluginId = "";
        switch (deviceType) {
            case "IOT.SENSOR.DOOR":
                pluginId = "ABE24A5D983D206AAA";
                break;
            case "SURVEILLANCECAMERA":
            case "NETWORKVIDEORECORDER":
                pluginId = "ABBAC3464AA91A9F6E";
                break;
            case "SMARTHOME.SMARTLOCK":
                pluginId = "AB9F0A19EDD3DBDB82";
                break;
            case "IOT.SMARTRELAY":
            case "IOT.PANELSWITCH":
                pluginId = "AB6897CD36C54ADE30";
                break;
            case "IOT.SMARTLIGHT":
            case "IOT.LIGHTGROUP":
                pluginId = "AB207687375E16738F";
                break;
            case "IOT.SMARTCONTROL":
                pluginId = "AB61E404B749D2D5E0";
                break;
            case "WIRELESSROUTER":
            case "SMBROUTER":
                pluginId = "AB739671AE5E56A529";
                break;
            case "CHARGINGSTATION":
                pluginId = "AB0EF774B369F39E92";
                break;
            default:
                break;
        }

        return pluginId;
    }

    public static void openAdvancedSetting(Activity activity, DeviceSetupParams deviceSetupParams) {
        startPlugin(activity, "ABBAC3464AA91A9F6E", "business.bundle", "tplink.rnsdk.advancedsetting_index", DrawableIds.advancedSettingIcon, deviceSetupParams);
    }

    public static void openAdvancedSettingFragment(Fragment fragment, DeviceSetupParams deviceSetupParams) {
        startPluginFragment(fragment, "ABBAC3464AA91A9F6E", "business.bundle", "tplink.rnsdk.advancedsetting_index", DrawableIds.advancedSettingIcon, deviceSetupParams);
    }

    public static void openCharge(Activity activity, DeviceSetupParams deviceSetupParams) {
        startPlugin(activity, "AB0EF774B369F39E92", "business.bundle", "tplink.rnsdk.charge_index", DrawableIds.chargeIcon, deviceSetupParams);
    }

    public static void openChargeFragment(Fragment fragment, DeviceSetupParams deviceSetupParams) {
        startPluginFragment(fragment, "AB0EF774B369F39E92", "business.bundle", "tplink.rnsdk.charge_index", DrawableIds.chargeIcon, deviceSetupParams);
    }

    public static void openControl(Activity activity, DeviceSetupParams deviceSetupParams) {
        startPlugin(activity, "AB61E404B749D2D5E0", "business.bundle", "tplink.rnsdk.ccontrol_index", DrawableIds.controlIcon, deviceSetupParams);
    }

    public static void openControlFragment(Fragment fragment, DeviceSetupParams deviceSetupParams) {
        startPluginFragment(fragment, "AB61E404B749D2D5E0", "business.bundle", "tplink.rnsdk.ccontrol_index", DrawableIds.controlIcon, deviceSetupParams);
    }

    public static void openDwSensor(Activity activity, DeviceSetupParams deviceSetupParams) {
        startPlugin(activity, "ABE24A5D983D206AAA", "business.bundle", "tplink.rnsdk.dwsensor_index", DrawableIds.dwSensorIcon, deviceSetupParams);
    }

    public static void openDwSensorFragment(Fragment fragment, DeviceSetupParams deviceSetupParams) {
        startPluginFragment(fragment, "ABE24A5D983D206AAA", "business.bundle", "tplink.rnsdk.dwsensor_index", DrawableIds.dwSensorIcon, deviceSetupParams);
    }

    public static void openGasSensor(Activity activity, DeviceSetupParams deviceSetupParams) {
        // This plug-in id is not among those returned by getPluginIdForDevice.
        startPlugin(activity, "AB5E33BA559E24D261", "business.bundle", "tplink.rnsdk.gassensor_index", DrawableIds.gasSensorIcon, deviceSetupParams);
    }

    public static void openGasSensorFragment(Fragment fragment, DeviceSetupParams deviceSetupParams) {
        startPluginFragment(fragment, "AB5E33BA559E24D261", "business.bundle", "tplink.rnsdk.gassensor_index", DrawableIds.gasSensorIcon, deviceSetupParams);
    }

    public static void openLight(Activity activity, DeviceSetupParams deviceSetupParams) {
        startPlugin(activity, "AB207687375E16738F", "business.bundle", "tplink.rnsdk.light_index", DrawableIds.lightIcon, deviceSetupParams);
    }

    public static void openLightFragment(Fragment fragment, DeviceSetupParams deviceSetupParams) {
        startPluginFragment(fragment, "AB207687375E16738F", "business.bundle", "tplink.rnsdk.light_index", DrawableIds.lightIcon, deviceSetupParams);
    }

    public static void openLinkage(Activity activity, DeviceSetupParams deviceSetupParams) {
        // There is no fragment variant for this page, and its plug-in id is not among those
        // returned by getPluginIdForDevice.
        startPlugin(activity, "AB0A935ADE4DD964B0", "business.bundle", "tplink.rnsdk.linkage_index", DrawableIds.linkageIcon, deviceSetupParams);
    }

    /**
     * 启动插件
     *
     * @param activity        Activity
     * @param pluginId        插件ID
     * @param bundleFileName  插件文件名称
     * @param page            页面路由名
     * @param imageRes        图片资源ID
     * @param deviceSetupParams {@link DeviceSetupParams}
     */
    public static void startPlugin(Activity activity, String pluginId, String bundleFileName,
                                   String page, int imageRes, DeviceSetupParams deviceSetupParams) {
        Intent intent = new Intent(activity, CommonRNActivity.class);
        //插件类型
        intent.putExtra("bundleType", 1);
        //插件 ID
        intent.putExtra("pluginID", pluginId);
        //插件文件名称
        intent.putExtra("fileName", bundleFileName);
        //需要跳转的页面路由
        intent.putExtra("index", page);
        //图片资源
        intent.putExtra("imageRes", imageRes);
        //图片文件地址
        intent.putExtra("realImgFilePath", getPluginImagePath(deviceSetupParams.getDevModel()));
        // DeviceSetupParams转换为Bundle
        intent.putExtra("option", deviceSetupParams.toBundle());

        // The intent and the image directory are prepared before the throttle check, so a rejected
        // call still has those side effects; request code 0 sends the result to this activity.
        if (canLaunchNow()) {
            activity.startActivityForResult(intent, 0);
        }
    }

    /**
     * Opens the plug-in host with the add parameters, for the device-add flow
     * (BaseDeviceAddActivity.startAddByDeviceType: a smart-home device, and one set up over Wi-Fi).
     * No caller names the plug-in or page, so both hand the add parameters to the plug-in host, as
     * openSocketIndexFragment does.
     */
    public static void launch(Activity activity, DeviceSetupParams deviceSetupParams) {
        // Only the option bundle is attached; without a plug-in id or page route, CommonRNActivity
        // gets just the add parameters.
        Intent intent = new Intent(activity, CommonRNActivity.class);
        intent.putExtra("option", deviceSetupParams.toBundle());
        // Shares the same one-second throttle as the page launches.
        if (canLaunchNow()) {
            activity.startActivityForResult(intent, 0);
        }
    }

    /**
     * Identical to launch, with no Wi-Fi-specific extras.
     */
    public static void launchForWifiDevice(Activity activity, DeviceSetupParams deviceSetupParams) {
        launch(activity, deviceSetupParams);
    }

    /**
     * 防止1秒内重复启动插件
     */
    public static boolean canLaunchNow() {
        // Compares the wall clock with the last accepted launch; for example, accepted at 5000 ms,
        // then 5600 is rejected and 6000 is accepted because the test is >= 1000. Rejected calls
        // leave the timestamp unchanged, so they do not extend the window.
        long current = System.currentTimeMillis();
        if (current - lastLaunchTime >= 1000) {
            lastLaunchTime = current;
            return true;
        }

        return false;
    }

    public static String getPluginImagePath(String devModel) {
        // Returns "" only if the image directory is missing and cannot be created. The file itself
        // is not checked. For example, model "X1" gives APP_ROOT/image/X1_32.jpg, and a null model
        // becomes "null_32.jpg".
        String rnFolderPath = StoragePaths.APP_ROOT + File.separator + "image";
        File file = new File(rnFolderPath);
        // Every launch that reaches here may create the directory as a side effect.
        if (!file.exists() && !file.mkdirs()) {
            return "";
        }
        String imagePath = rnFolderPath + File.separator + devModel + "_" + "32" + ".jpg";
        return imagePath;
    }

    public static int getSwitchResByIndex(int outlet) {
        // Only 2 selects the on icon; every other value, including 0, 1 and negative numbers,
        // gives the off icon.
        if (outlet == 2) {
            return DrawableIds.switchIconOn;
        } else {
            return DrawableIds.switchIconOff;
        }
    }

    public static int getSwitchResByType(String model) {
        // Matches exact model strings; unknown models get the default icon and a null model throws
        // NullPointerException.
        switch (model) {
            case "1101":
                return DrawableIds.switchIconRes1101;
            case "1102":
                return DrawableIds.switchIconRes1102;
            case "1103":
                return DrawableIds.switchIconRes1103;
            case "1003":
                return DrawableIds.switchIconRes1003;
            case "1004":
                return DrawableIds.switchIconRes1004;
            case "1005":
                return DrawableIds.switchIconRes1005;
            case "1002":
                return DrawableIds.switchIconRes1002;
            default:
                return DrawableIds.switchIconDefault;
        }
    }

    /**
     * 同步账户Token
     */
    public static void syncAccountToken() {
        // Looks up AccountService through ARouter by path and casts it; the result is used without
        // a check.
        AccountService accountService = (AccountService) ARouter.getInstance()
                .build("/Account/AccountService").navigation();
        if (accountService.isLoggedIn()) {
            // The token is passed to setHostVersion, and an empty string is passed when logged
            // out, so a previous token does not stay in place.
            PluginManager2.getInstance().setHostVersion(accountService.getToken());
        } else {
            PluginManager2.getInstance().setHostVersion("");
        }
    }

    /**
     * 插件加载任务回调
     */
    public interface PluginCallback {
        void onSuccess();

        void onFailure(int errCode);
    }

    public static boolean isAppMallSupported(String devId, int childId) {
        DeviceListService deviceListService = (DeviceListService) ARouter.getInstance().build("/DeviceListManager/ServicePath").navigation();
        // Looks the device up by id and child id, with -1 as the middle argument.
        DeviceForList deviceForList = deviceListService.getDeviceByChannel(devId, -1, childId);
        // Camera devices also have to support the app mall, not be shared from others and be
        // online. Smart locks, cloud routers, SMB routers and charging stations qualify on type
        // alone; for example an offline charging station returns true.
        return (deviceForList.isIPC() && deviceForList.isSupportAppMall() && !deviceForList.isShareFromOthers() && deviceForList.isOnline())
                || deviceForList.isSmartLock()
                || deviceForList.isCloudRouter()
                || deviceForList.isSmbRouter()
                || deviceForList.isChargingStation();
    }
}
