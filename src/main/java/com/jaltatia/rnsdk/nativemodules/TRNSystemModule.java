/*
 * Exposes device and app facts, capability flags and system-screen shortcuts to React Native
 * JavaScript as a native module named by TAG. getConstants builds one map of version strings,
 * flags, a plugin directory path and screen metrics in dp, which React Native reads when the
 * module is set up. The ReactMethods either resolve a promise with a boolean or number, or hand
 * off to an Intent or helper that opens a settings or dialer screen. The wxapi handle is created
 * once in the constructor and reused by isAppInstalled. checkLocationService combines
 * location-provider state, location permission and the current Wi-Fi identity into one boolean.
 */
package com.jaltatia.rnsdk.nativemodules;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jaltatia.phone.fingerprint.TPFingerprintManager;
import com.jaltatia.phone.network.TPNetworkUtils;
import com.jaltatia.phone.network.TPWifiManager;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.phone.system.TPAppsUtils;
import com.jaltatia.phone.system.TPSystemUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.plugin2.AppStateHolder;

public class TRNSystemModule extends ReactContextBaseJavaModule {

    private static final String TAG = "TRNSystemModule";
    /**
     * Package looked up by isAliPayInstalled; an exact match on this name is the only test of
     * whether that app is present.
     */
    private static final String ALI_PAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";


    // key of constants
    private static final String HOST_MODULE_KEY_SYS_VERSION = "sysVersion";
    /**
     * Keys under which getConstants publishes values; renaming one changes the property name
     * JavaScript reads.
     */
    private static final String HOST_MODULE_KEY_APP_VERSION_NAME = "appVersionName";
    private static final String HOST_MODULE_KEY_APP_NAME = "appName";
    private static final String HOST_MODULE_KEY_MOBILE_MODEL = "mobileModel";
    private static final String HOST_MODULE_KEY_SDK_VERSION = "sdkVersion";

    // third app type
    private static final int APP_WEIXIN = 0;
    /**
     * Type codes accepted by isAppInstalled; any other int resolves false.
     */
    private static final int APP_ALI_PAY = 1;

    private final IWXAPI wxapi;
    private final ReactApplicationContext mContext;

    public TRNSystemModule(ReactApplicationContext reactContext) {
        super(reactContext);

        mContext = reactContext;

        // Only the install check uses this handle, so no app id is passed.
        wxapi = WXAPIFactory.createWXAPI(reactContext, null);

    }

    @NonNull
    @Override
    public String getName() {
        // The JavaScript side finds the module by this string, so changing TAG renames it there.
        return TAG;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Values are read once when React Native queries the constants, so later changes such as
        // rotation or an app update are not reflected.
        Map<String, Object> constants = new HashMap<>();

        constants.put(HOST_MODULE_KEY_SYS_VERSION, Build.VERSION.RELEASE);
        constants.put(HOST_MODULE_KEY_MOBILE_MODEL, Build.MODEL);
        constants.put(HOST_MODULE_KEY_APP_VERSION_NAME, TPAppsUtils.getAppVersionName(mContext));
        constants.put(HOST_MODULE_KEY_APP_NAME, TPAppsUtils.getAppName(mContext));
        constants.put(HOST_MODULE_KEY_SDK_VERSION, AppStateHolder.sdkVersion);
        // The path ends with a separator, giving "<filesDir>/plugin/", so JavaScript can append a
        // file name directly.
        constants.put("pluginPath", getReactApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "plugin" + File.separator);
        constants.put("supportBiometric", new TPFingerprintManager(mContext).isHardwareSupport());
        // Face ID and torch support are reported as false on every device.
        constants.put("supportFaceID", false);
        constants.put("supportTorch", false);
        constants.put("supportNFC", TPSystemUtils.isSupportNFC(mContext));

        // device info
        Map<String, Object> deviceInfo = new HashMap<>();
        // Index 0 is width and index 1 is height; each is converted from pixels to dp so it
        // matches JavaScript layout units.
        int[] screenSizeArr = TPScreenUtils.getScreenSize(mContext);
        deviceInfo.put("screenWidth", TPScreenUtils.px2dp(mContext, screenSizeArr[0]));
        deviceInfo.put("screenHeight", TPScreenUtils.px2dp(mContext, screenSizeArr[1]));
        deviceInfo.put("statusBarHeight", TPScreenUtils.px2dp(mContext, TPScreenUtils.getStatusBarHeight(mContext)));
        constants.put("screenInfo", deviceInfo);

        return constants;
    }

    @ReactMethod
    public void isAppInstalled(int type, Promise promise) {
        // Starting at false makes an unknown type resolve false instead of rejecting the promise.
        boolean installed = false;
        switch (type) {
            case APP_WEIXIN: {
                installed = wxapi.isWXAppInstalled();
                break;
            }
            case APP_ALI_PAY: {
                installed = isAliPayInstalled(mContext);
                break;
            }
            default:
                break;
        }
        promise.resolve(installed);
    }

    /**
     * Whether Alipay is installed.
     *
     * @param context
     * @return true,install ; false,not install
     */

    private boolean isAliPayInstalled(Context context) {
        // getApplicationInfo throws NameNotFoundException when the package is absent, and that
        // path yields false.
        boolean isInstalled = false;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(ALI_PAY_PACKAGE_NAME, 0);
            if (info != null) {
                isInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    @ReactMethod
    public void navigateToWifiSetting() {
        TPNetworkUtils.gotoWiFiSetting(mContext);
    }

    @ReactMethod
    public void navigateToDialAndCall(String phoneNum) {
        // Without an attached Activity nothing happens and JavaScript gets no signal. ACTION_DIAL
        // only prefills the number in the dialer; it does not place the call.
        if (null != getCurrentActivity()) {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:" + phoneNum));
            getCurrentActivity().startActivity(dialIntent);
        }
    }

    @ReactMethod
    public void navigateToSystemAppDetailSetting() {
        TPSystemUtils.getAppDetailSettingIntent(mContext);
    }

    @ReactMethod
    public void getIndicatorHeightForAndroid(@NonNull Promise promise) {
        // The height is converted to dp first, then forced to 0 when no navigation bar is
        // detected.
        int navBarHeight = TPScreenUtils.px2dp(mContext, TPScreenUtils.getNavigationBarHeight(mContext));
        boolean isNavBarExist = false;
        try {
            // getCurrentActivity may be null or the check may throw; either way isNavBarExist
            // stays false and 0 is resolved.
            isNavBarExist = TPScreenUtils.isNavigationBarExist(getCurrentActivity());
        } catch (Exception ignored) {
        }
        if (!isNavBarExist) navBarHeight = 0;
        promise.resolve(navBarHeight);
    }

    @ReactMethod
    public void checkLocationService(final Promise promise) {

        TPWifiManager wifiManager = TPWifiManager.getInstance(mContext);
        LocationManager lm = (LocationManager) (mContext.getSystemService(Context.LOCATION_SERVICE));
        // An enabled GPS provider alone is enough to resolve true.
        boolean isGpsProviderEnable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isGpsProviderEnable) {
            promise.resolve(true);
            return;
        }
        boolean isNetWorkProviderEnable = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Reached only when GPS is off; the Wi-Fi identity is read to spot placeholder values.
        String ssid = wifiManager.getCurrentSSID();
        String bssid = wifiManager.getBSSID();
        // Resolves false when the network provider is on and permission is held but the unquoted
        // SSID is the "<unknown ssid>" placeholder and the BSSID equals that fixed literal.
        // Example: GPS off, network on, permission granted, placeholder pair gives false; the same
        // with a real SSID falls through and gives true.
        if ((isNetWorkProviderEnable && checkLocationPermission(mContext))
                && (!TextUtils.isEmpty(ssid) && "<unknown ssid>".equals(TPWifiManager.removeDoubleQuotes(ssid)) && "02:00:00:00:00:00".equals(bssid))) {
            promise.resolve(false);
            return;
        }

        // Otherwise the result is just whether the network provider is enabled.
        promise.resolve(isNetWorkProviderEnable);
    }

    private boolean checkLocationPermission(Context context) {

        // Passes both the coarse and fine location permissions to hasPermissions.
        return PermissionsUtilsKt.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @ReactMethod
    public void navigateToLocationServiceSetting() {
        TPSystemUtils.goToLocationServiceSettingPage(mContext);
    }
}
