/*
 * Static helpers that read build fields, system properties, settings and system services, and that
 * open settings pages, a browser or a pinned shortcut. Lookups that could fail fall back to an
 * empty string, false or an all-false state instead of throwing, because reflection and start
 * failures are caught. Every page jump goes through start, which adds a new-task flag outside an
 * activity and reports whether a page opened.
 */
package com.jaltatia.phone.system;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.location.LocationManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Facts about the phone and its system, and jumps to system settings pages.
 */
public class TPSystemUtils {
    private static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";

    private TPSystemUtils() {
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * The phone's preferred ABI, for example "arm64-v8a".
     */
    public static String getPhoneABI() {
        // The list is ordered by preference, so entry 0 is the preferred ABI; an empty list gives
        // an empty string.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /**
     * Reads a system property by key through reflection on the hidden SystemProperties class. Any
     * failure, or a null value, gives an empty string, so callers may call string methods on the
     * result.
     */
    private static String systemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }

    public static boolean isHarmonyOs() {
        try {
            // Reflection keeps the app running where this class is absent: a missing class or
            // method, or any runtime error, gives false.
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    public static String getHarmonySystemVersion() {
        return systemProperty("hw_sc.build.platform.version");
    }

    /**
     * Whether the phone runs Huawei's EMUI 3.1.
     */
    public static boolean isEMUI3_1() {
        String emui = systemProperty("ro.build.version.emui");
        // systemProperty never returns null, so contains is not called on null; an empty property
        // gives false.
        return "EmotionUI_3.1".equals(emui) || emui.contains("EmotionUI_3.1");
    }

    /**
     * A fresh identifier of this installation (random, as later Android versions hand out no
     * stable device id).
     */
    public static String getUUID(Context context) {
        // On Android 9 and below, the id is a name-based UUID derived from ANDROID_ID, so the same
        // id gives the same string on every call. On later versions, or when the id is empty or
        // the context is null, each call returns a new random UUID.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && context != null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
            }
        }
        return UUID.randomUUID().toString();
    }

    public static boolean isSupportNFC(Context context) {
        return context != null && NfcAdapter.getDefaultAdapter(context) != null;
    }

    public static boolean isLocationServiceEnabled(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** True when a page was started for the intent. */
    private static boolean start(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // An intent that no page answers throws ActivityNotFoundException, which is a
        // RuntimeException, so it becomes false.
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            // no page on this phone answers the intent
            return false;
        }
    }

    public static void goToLocationServiceSettingPage(Context context) {
        start(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Opens the app's page in the system settings.
     */
    public static void getAppDetailSettingIntent(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The data URI is package:<this app's package>, which selects the app whose details page
        // opens.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        start(context, intent);
    }

    public static void gotoNotificationSettingPage(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        start(context, intent);
    }

    /** True when a browser was opened for the url. */
    public static boolean openBrowserWithUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The USB state the system last broadcast: "connected" and each of the given functions (for
     * example "rndis", "ncm") mapped to whether it is on.
     */
    public static Map<String, Boolean> getUsbFunctionStates(Context context, List<String> functions) {
        Map<String, Boolean> states = new HashMap<>();
        // Registering a null receiver for the sticky USB broadcast returns the last broadcast sent
        // without keeping a registration. It gives null when none was sent or the context is null.
        Intent state = context == null ? null : context.registerReceiver(null, new IntentFilter(ACTION_USB_STATE));
        // A key maps to false when there is no broadcast or the extra is absent, so the map always
        // holds connected and each given function.
        states.put("connected", state != null && state.getBooleanExtra("connected", false));
        if (functions != null) {
            for (String function : functions) {
                states.put(function, state != null && state.getBooleanExtra(function, false));
            }
        }
        return states;
    }

    /**
     * Asks the launcher to pin a shortcut that starts the intent. Its icon is the picture at
     * iconPath when there is one, else the drawable iconResId.
     */
    public static void createShortcut(Context context, Intent intent, String id, String label, String iconPath,
                                      int iconResId) {
        // Pinned shortcuts need Android 8.0 (API 26); earlier versions return without doing
        // anything.
        if (context == null || intent == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null || !manager.isRequestPinShortcutSupported()) {
            return;
        }
        Icon icon = null;
        // Falls back to the resource icon when the path is empty, is not a file, or does not
        // decode into a bitmap.
        if (!TextUtils.isEmpty(iconPath) && new File(iconPath).isFile()) {
            Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
            if (bitmap != null) {
                icon = Icon.createWithBitmap(bitmap);
            }
        }
        if (icon == null) {
            icon = Icon.createWithResource(context, iconResId);
        }
        // A shortcut intent must have an action, so ACTION_VIEW is set when the caller gave none.
        if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_VIEW);
        }
        // An empty label falls back to the id as the short label.
        ShortcutInfo info = new ShortcutInfo.Builder(context, id)
                .setShortLabel(TextUtils.isEmpty(label) ? id : label)
                .setIcon(icon)
                .setIntent(intent)
                .build();
        // No callback is passed, so whether the user accepts the pin is not reported.
        manager.requestPinShortcut(info, null);
    }
}
