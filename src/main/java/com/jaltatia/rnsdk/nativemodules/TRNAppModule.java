/*
 * Declares the native-module surface that React Native JavaScript calls for app-level actions such
 * as page navigation, device and router lists, account data and device settings, under the module
 * name returned by getName. Almost every bridge method is abstract, so a concrete subclass
 * supplies the behaviour while this class fixes the method names and argument types JS sees.
 * Methods that take a Promise report their result asynchronously, and the JS side waits until the
 * implementation resolves or rejects it; the others return nothing to JS. Only navigateTo and
 * finishCurrentRctComponent have bodies here.
 */
package com.jaltatia.rnsdk.nativemodules;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

/**
 * Abstract, so it cannot be registered on its own; a subclass must implement every abstract bridge
 * method before the module can be created.
 */
public abstract class TRNAppModule extends ReactContextBaseJavaModule {

    private final static String TAG = TRNAppModule.class.getSimpleName();

    /**
     * Holds the context passed to the constructor; it may be null because the parameter is marked
     * Nullable.
     */
    private ReactApplicationContext mContext;

    public TRNAppModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        // JavaScript looks the module up by this exact string, so renaming it breaks every JS
        // caller; subclasses inherit it unless they override getName.
        return "TRNAppModule";
    }

    @ReactMethod
    public void navigateTo(String page) {
        // Only logs at error level and does nothing else, so JS calls return without effect; it is
        // not abstract, so a subclass may override it.
        Log.e(TAG, "navigateTo not support yet!");
    }

    /**
     * Bridge arguments map from JS: numbers to int, booleans to boolean, strings to String; the
     * trailing Promise is created by the bridge, not passed by JS, which instead receives a
     * returned promise.
     */
    @ReactMethod
    public abstract void addDeviceToLocal(String wifiSsid, int status, String errMsg, String ssid, String bssid, int channel, String ip, int dhcpOn, Promise promise);

    @ReactMethod
    public abstract void deleteDevice(String mac, boolean clearOption, Promise promise);

    /**
     * No Promise parameter, so JS gets nothing back and cannot learn whether the navigation
     * happened.
     */
    @ReactMethod
    public abstract void navigateToLoginPageForRouter(String routerName, boolean isRemote);

    @ReactMethod
    public abstract void getRouterList(boolean isRemote, Promise promise);

    @ReactMethod
    public abstract void getAccountInfo(Promise promise);

    @ReactMethod
    public abstract void updateWiredRelayStatus(int mode, String mac, boolean useRouterInfo, Promise promise);

    @ReactMethod
    public abstract void getMeshDiscoverMainRouterHostWifiInfoList(String mac, Promise promise);

    @ReactMethod
    public abstract void navigateToSharePageFromMac(String mac);

    @ReactMethod
    public abstract void setWirelessInfo(String mac, String ssid, String password, String encryption, String index, String channelWidth, boolean isExtendedWirelessInfo, Promise promise);

    @ReactMethod
    public abstract void updateWanStatus(boolean connected, String macStatus, String type, boolean fixed, Promise promise);

    @ReactMethod
    public abstract void setAccountPassword(String accountPwd, Promise promise);

    @ReactMethod
    public abstract void getAllHomeRouterList(boolean isRemote, Promise promise);

    @ReactMethod
    public abstract void showPermissionTipsDialog(String message, Promise promise);

    @ReactMethod
    public abstract void navigateToDeviceListPageAfterWifiSettings();

    @ReactMethod
    public abstract void getDeviceList(boolean isRemote, Promise promise);

    @ReactMethod
    public abstract void getDeviceInfo(String deviceId, String type, boolean onlyCache, Promise promise);

    @ReactMethod
    public abstract void setDeviceProperty(String deviceId, String type, boolean resetLogicDeviceId, String value, String params, Promise promise);

    /**
     * deviceIdList and pidList arrive as two separate JS arrays, and nothing is returned to JS.
     */
    @ReactMethod
    public abstract void delDevFromDevGroup(String mac, ReadableArray deviceIdList, ReadableArray pidList);

    @ReactMethod
    public abstract void navigateToDeviceListPage();

    @ReactMethod
    public abstract void getDeviceInfoByListType(String deviceId, String listType, int index, Promise promise);

    @ReactMethod
    public abstract void aggregationDevice(String mac, ReadableArray deviceIdList);

    @ReactMethod
    public abstract void changeDeviceGroup(String accountId, String deviceId, String role, ReadableArray deviceIdList, ReadableArray pidList);

    @ReactMethod
    public abstract void updateWdsRelayStatus(String ssid, String securityEncryption, String password, String channel, String browserId, boolean isExtendedFreq, Promise promise);

    @ReactMethod
    public abstract void navigateToCameraDisplayChannelSetting(String mac, int channelCount, int channelIndex);

    @ReactMethod
    public abstract void refreshWirelessInfo(String mac, boolean isExtendedWifiInfo, Promise promise);

    @ReactMethod
    public abstract void updateFwInfo(String mac, String newVersionDesc, boolean isNewVersion, String downloadUrl, boolean isForceUpgrade, Promise promise);

    @ReactMethod
    public abstract void addDeviceToRemote(boolean selectGroupIdOrDeviceId, Promise promise);

    @ReactMethod
    public abstract void getGroupInfoList(Promise promise);

    @ReactMethod
    public abstract void refreshLinkageList(int groupId, Promise promise);

    @ReactMethod
    public abstract void cancelShareInfo(String deviceId, boolean isGroupDevice, Promise promise);

    @ReactMethod
    public abstract void getDevicePassword(String devId, String index, boolean selectGroupId, Promise promise);

    @ReactMethod
    public abstract void dissolveDeviceGroup(String mac, ReadableArray deviceIdList, ReadableArray pidList);

    @ReactMethod
    public abstract void updateMeshDiscoverDevList(String accountId, boolean selectGroupId, Promise promise);

    @ReactMethod
    public abstract void bindRouter(String mac, Promise promise);

    @ReactMethod
    public abstract void addDevToDevGroup(String mac, ReadableArray deviceIdList);

    @ReactMethod
    public abstract void loadDeviceList(boolean selectDevId, Promise promise);

    @ReactMethod
    public abstract void addDeviceByQrcodeSuccess(String ip, String deviceId, String phoneBrand, int disableLog);

    @ReactMethod
    public abstract void setSmartLockStatus(String useLocation, String devId, String status, String syncNickname);

    @ReactMethod
    public abstract void navigateToSmartLockNativePageWithMac(String mac, String status, String nickname);

    @ReactMethod
    public void finishCurrentRctComponent() {
        // getCurrentActivity returns null when no activity is attached, so the check turns the
        // call into a no-op instead of throwing; otherwise the current activity is finished.
        if (getCurrentActivity() != null) {
            getCurrentActivity().finish();
        }
    }
}
