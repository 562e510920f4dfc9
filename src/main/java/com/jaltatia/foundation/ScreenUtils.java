/*
 * Gathers static helpers that the foundation layer calls for screen metrics, rounded and state
 * drawables, highlighted text, dates and sizes, the soft keyboard, network and Wi-Fi state, app
 * and phone details, and asset and picture files. Most methods hand their arguments straight to
 * the TP* utility classes, StringUtils, SoftKeyboardUtils or SPUtils. Many public names are
 * aliases that reach the same code, so changing one target changes every alias. The class keeps no
 * fields besides a preference key and cannot be instantiated. Several methods that take a Context
 * return a neutral value (false, null, "" or 0) when it is null, while others pass it on
 * unchecked.
 */
package com.jaltatia.foundation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jaltatia.image.bitmap.TPBitmapUtils;
import com.jaltatia.phone.network.TPNetworkUtils;
import com.jaltatia.phone.network.TPWifiManager;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.phone.system.TPAppsUtils;
import com.jaltatia.phone.system.TPSystemUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.text.string.StringUtils;
import com.jaltatia.util.TPViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The foundation layer's helpers for the screen, the soft keyboard, the network, the app, dates,
 * sizes and highlighted texts.
 */
public class ScreenUtils {
    /**
     * Key under which getTerminalUuid stores its generated identifier through SPUtils; renaming it
     * makes the next call treat the identifier as missing and generate a new one.
     */
    private static final String TERMINAL_UUID_KEY = "foundation_terminal_uuid";

    /**
     * Only static members are meant to be used, so the private constructor blocks instances.
     */
    private ScreenUtils() {
    }

    // ---- screen ----

    public static int dp2px(int dp, Context context) {
        return TPScreenUtils.dp2px(dp, context);
    }

    /**
     * The float overload lets fractional values such as 0.5f reach TPScreenUtils; the int and
     * float dpToPx methods are plain aliases of these two.
     */
    public static int dp2px(float dp, Context context) {
        return TPScreenUtils.dp2px(dp, context);
    }

    public static int dpToPx(int dp, Context context) {
        return TPScreenUtils.dp2px(dp, context);
    }

    public static int dpToPx(float dp, Context context) {
        return TPScreenUtils.dp2px(dp, context);
    }

    /**
     * Reads the metrics of this context's resources, so they follow that context's current
     * configuration; a null context throws.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int[] getScreenSize(Context context) {
        return TPScreenUtils.getScreenSize(context);
    }

    /**
     * {width, height} of the whole display, system bars included.
     */
    public static int[] getFullScreenSize(Context context) {
        return TPScreenUtils.getRealScreenSize(context);
    }

    public static int getStatusBarHeight(Context context) {
        return TPScreenUtils.getStatusBarHeight(context);
    }

    public static boolean isLandscape(Context context) {
        return TPScreenUtils.isLandscape(context);
    }

    /**
     * Whether the screen is a tablet's (at least 600 dp on its short side).
     */
    public static boolean isLargeScreen(Context context) {
        // smallestScreenWidthDp is the shorter side in dp and does not change on rotation, so a
        // 600x960 dp screen counts in both orientations; a null context gives false instead of
        // throwing.
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Whether the display is taller than 2:1 (a bezel-less phone).
     */
    public static boolean isFullScreenDevice() {
        // Resources.getSystem needs no Context, which is why this method takes none; its metrics
        // are the system's rather than a particular app context's.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Worked example: 1080x2160 gives 2.0 and counts, 1080x2127 gives about 1.969 and does
        // not; the shortSide > 0 check keeps a zero-sized display from dividing to Infinity and
        // counting as tall.
        return shortSide > 0 && (float) longSide / shortSide >= 1.97f;
    }

    public static boolean needFullScreen() {
        // Same answer as isFullScreenDevice, so the same 1.97 ratio applies.
        return isFullScreenDevice();
    }

    /**
     * Where the activity's content view lies on the screen, {x, y}.
     */
    public static int[] getContentViewLocation(Activity activity) {
        // Both entries stay 0 when the activity is null or has no content view, so callers always
        // get an array of {0, 0} rather than null.
        int[] location = new int[2];
        View content = activity == null ? null : activity.findViewById(android.R.id.content);
        if (content != null) {
            // Coordinates are absolute on the screen, not relative to the window, so anything
            // drawn above the content is included in y.
            content.getLocationOnScreen(location);
        }
        return location;
    }

    public static float getDistance(PointF a, PointF b) {
        // Straight-line distance, e.g. (0,0) to (3,4) gives 5.0; neither point may be null.
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    /**
     * Whether the window shows dark status bar icons (on a light bar).
     */
    public static boolean isDarkIconStyle(Context context) {
        // Only an Activity has a window whose flags can be read; any other Context, null included,
        // answers false.
        if (!(context instanceof Activity) || ((Activity) context).getWindow() == null) {
            return false;
        }
        // Reads the decor view's visibility flags; the bitwise test below looks at the
        // light-status-bar bit alone and ignores every other flag in the same int.
        int flags = ((Activity) context).getWindow().getDecorView().getSystemUiVisibility();
        return (flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (activity != null && activity.getWindow() != null) {
            // colorRes is a colour resource id resolved through ContextCompat.getColor, not an
            // ARGB value; a null activity or window leaves the bar untouched.
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    // ---- drawables ----

    private static GradientDrawable rounded(int radius) {
        // Each call builds a new drawable, so a caller can change one result's colour or bounds
        // without affecting any other.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable takes the radius in pixels, so convert dp first, e.g. dp2px(8,
        // context).
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable createRoundDrawable(int radius, int color) {
        GradientDrawable drawable = rounded(radius);
        // Solid fill with an ARGB colour int, unlike setStatusBarColor, which takes a resource id.
        drawable.setColor(color);
        return drawable;
    }

    public static GradientDrawable createRoundRectDrawable(int radius, int color) {
        // createRoundRectDrawable, getRoundRectDrawable and createBackgroundDrawable all return
        // exactly what createRoundDrawable builds.
        return createRoundDrawable(radius, color);
    }

    public static GradientDrawable getRoundRectDrawable(int radius, int color) {
        return createRoundDrawable(radius, color);
    }

    public static GradientDrawable createBackgroundDrawable(int radius, int color) {
        return createRoundDrawable(radius, color);
    }

    /**
     * A rounded outline of the given stroke width and colour, with no fill.
     */
    public static GradientDrawable createStrokeDrawable(int radius, int strokeWidth, int strokeColor) {
        return TPViewUtils.getRectangularShape(radius, strokeWidth, strokeColor);
    }

    public static GradientDrawable createRoundRectStrokeDrawable(int radius, int strokeWidth, int strokeColor) {
        // createRoundRectStrokeDrawable, createStrokeBackground and getStrokeRoundRectDrawable all
        // forward to createStrokeDrawable with unchanged arguments.
        return createStrokeDrawable(radius, strokeWidth, strokeColor);
    }

    public static GradientDrawable createStrokeBackground(int radius, int strokeWidth, int strokeColor) {
        return createStrokeDrawable(radius, strokeWidth, strokeColor);
    }

    public static GradientDrawable getStrokeRoundRectDrawable(int radius, int strokeWidth, int strokeColor) {
        return createStrokeDrawable(radius, strokeWidth, strokeColor);
    }

    /**
     * A state list: disabled, then pressed, then selected, else normal (a null one is left out).
     */
    public static StateListDrawable createStateListDrawable(Drawable normal, Drawable pressed, Drawable selected,
                                                            Drawable disabled) {
        return TPViewUtils.getRectangularSelector(normal, pressed, selected, disabled);
    }

    public static StateListDrawable getSelectorDrawable(Drawable normal, Drawable pressed, Drawable selected,
                                                        Drawable disabled) {
        // Alias; same null handling and state order as createStateListDrawable.
        return createStateListDrawable(normal, pressed, selected, disabled);
    }

    // ---- texts ----

    public static SpannableString getBoldSpannable(int description, int boldString, Context context) {
        return StringUtils.setBoldString(description, boldString, context);
    }

    /**
     * The text description with its part clickString coloured and clickable.
     */
    public static SpannableString buildClickableHighlightText(ClickableSpan clickableSpan, int description,
                                                              int clickString, Context context, int colorId,
                                                              SpannableString spannableString) {
        return StringUtils.setClickString(clickableSpan, description, clickString, context, colorId, spannableString);
    }

    public static SpannableString getClickableSpannable(ClickableSpan clickableSpan, int description, int clickString,
                                                        Context context, int colorId, SpannableString spannableString) {
        // getClickableSpannable and getClickableText are aliases of buildClickableHighlightText.
        return buildClickableHighlightText(clickableSpan, description, clickString, context, colorId, spannableString);
    }

    public static SpannableString getClickableText(ClickableSpan clickableSpan, int description, int clickString,
                                                   Context context, int colorId, SpannableString spannableString) {
        return buildClickableHighlightText(clickableSpan, description, clickString, context, colorId, spannableString);
    }

    /**
     * The text description with its part colorString in the colour colorId.
     */
    public static SpannableString buildHighlightText(int description, int colorString, Context context, int colorId,
                                                     SpannableString spannableString) {
        return StringUtils.setColorString(description, colorString, context, colorId, spannableString);
    }

    public static SpannableString formatText(int description, int colorString, Context context, int colorId,
                                             SpannableString spannableString) {
        // formatText and highlightSubText are aliases of buildHighlightText.
        return buildHighlightText(description, colorString, context, colorId, spannableString);
    }

    public static SpannableString highlightSubText(int description, int colorString, Context context, int colorId,
                                                   SpannableString spannableString) {
        return buildHighlightText(description, colorString, context, colorId, spannableString);
    }

    /**
     * The text with its part keyText in the colour colorId.
     */
    public static SpannableString highlightText(Context context, String text, String keyText, int colorId,
                                                SpannableString spannableString) {
        // Unlike buildHighlightText, this variant takes the text and the highlighted part as
        // strings rather than ints.
        return StringUtils.setColorString(context, text, keyText, colorId, spannableString);
    }

    public static SpannableString getHighlightSpan(Context context, String text, String keyText, int colorId,
                                                   SpannableString spannableString) {
        return highlightText(context, text, keyText, colorId, spannableString);
    }

    public static SpannableString getHighlightText(Context context, String text, String keyText, int colorId,
                                                   SpannableString spannableString) {
        return highlightText(context, text, keyText, colorId, spannableString);
    }

    public static boolean isNumeric(String text) {
        // The empty check matters because TextUtils.isDigitsOnly("") is true; "123" passes, while
        // "-1" and "1.5" fail because a sign or point is not a digit, and "99999999999" passes
        // though it does not fit an int.
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    public static boolean isDigitsOnly(String text) {
        return isNumeric(text);
    }

    // ---- dates and sizes ----

    public static Calendar toCalendar(long timestamp) {
        // Calendar.getInstance uses the device's default time zone, so one timestamp yields
        // different fields on phones set to different zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar;
    }

    public static Calendar getCalendar(long timestamp) {
        return toCalendar(timestamp);
    }

    /**
     * The start (00:00:00.000) of the day of the timestamp.
     */
    public static Calendar getDayStartCalendar(long timestamp) {
        Calendar calendar = toCalendar(timestamp);
        // HOUR_OF_DAY is the 24-hour field, so one set covers both halves of the day; e.g.
        // 15:30:12.345 local becomes 00:00:00.000 of the same local day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Calendar getDayCalendar(long timestamp) {
        return getDayStartCalendar(timestamp);
    }

    /**
     * The last millisecond of the given day (month from 0, as Calendar.MONTH).
     */
    public static long getDayEndTimeInMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time the instance was created with, so only the fields set
        // below decide the result.
        calendar.clear();
        // The default Calendar is lenient, so day 32 of month 0 rolls into day 1 of month 1 and
        // month 12 rolls into the next year instead of failing.
        calendar.set(year, month, day, 23, 59, 59);
        // With 999 ms this is the day's last millisecond, so the next day starts at exactly this
        // value plus one.
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    public static long getDayEndTime(int year, int month, int day) {
        return getDayEndTimeInMillis(year, month, day);
    }

    public static long getDayEndTimestamp(int year, int month, int day) {
        return getDayEndTimeInMillis(year, month, day);
    }

    public static long getEndOfDay(int year, int month, int day) {
        return getDayEndTimeInMillis(year, month, day);
    }

    public static long dateOf(int year, int month, int day) {
        // dateOf gives the same end-of-day value as getDayEndTimeInMillis, not midnight.
        return getDayEndTimeInMillis(year, month, day);
    }

    public static String formatDate(long timestamp) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; the
        // default locale can make some locales print non-ASCII digits.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(timestamp);
    }

    public static String formatDate(SimpleDateFormat format, long timestamp) {
        // DateFormat.format(Object) takes the boxed long as epoch milliseconds; these four
        // overloads use the caller's formatter, so the caller must avoid using one instance from
        // several threads at once.
        return format.format(timestamp);
    }

    public static String formatTime(SimpleDateFormat format, long timestamp) {
        return format.format(timestamp);
    }

    public static String formatTimeStamp(SimpleDateFormat format, long timestamp) {
        return format.format(timestamp);
    }

    public static String formatTimestamp(SimpleDateFormat format, long timestamp) {
        return format.format(timestamp);
    }

    /**
     * Seconds as mm:ss, or H:mm:ss from an hour on.
     */
    public static String formatDuration(int seconds) {
        // Negative input is clamped, so -5 prints "00:00".
        int value = Math.max(seconds, 0);
        int hours = value / 3600;
        int minutes = value % 3600 / 60;
        int secs = value % 60;
        // Worked example: 3725 gives hours 1, minutes 2, secs 5 and prints "1:02:05"; 125 prints
        // "02:05"; hours are not zero-padded, and Locale.US keeps ASCII digits.
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * A size in bytes as B, KB, MB, GB or TB with the given number of decimals.
     */
    public static String formatSize(long bytes, int decimals) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // Negative sizes are clamped to 0 and print as "0.00B" with two decimals.
        double value = Math.max(bytes, 0);
        int unit = 0;
        // Divides by 1024 until the value drops below 1024 or the unit reaches TB: 1536 gives 1.5
        // and "1.50KB", 1023 stays "1023.00B", and 2^50 bytes stays in TB as "1024.00TB"; no space
        // separates number and unit.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // The pattern is built at run time, e.g. decimals 2 gives "%.2f%s"; clamping decimals to 0
        // keeps a negative count from producing an invalid pattern.
        return String.format(Locale.US, "%." + Math.max(decimals, 0) + "f%s", value, units[unit]);
    }

    public static String formatSize(long bytes) {
        return formatSize(bytes, 2);
    }

    public static String formatFileSize(long bytes) {
        return formatSize(bytes, 2);
    }

    public static int[] toIntArray(List<Integer> list) {
        // A null list gives an empty array; the size is fixed before the loop.
        int[] array = new int[list == null ? 0 : list.size()];
        for (int i = 0; i < array.length; i++) {
            Integer value = list.get(i);
            // A null element becomes 0 instead of throwing while unboxing.
            array[i] = value == null ? 0 : value;
        }
        return array;
    }

    public static long[] toLongArray(List<Long> list) {
        long[] array = new long[list == null ? 0 : list.size()];
        for (int i = 0; i < array.length; i++) {
            Long value = list.get(i);
            // Same rule as toIntArray: a null element becomes 0.
            array[i] = value == null ? 0 : value;
        }
        return array;
    }

    /**
     * The plain address: an IPv6 scope (%wlan0) is dropped, and an IPv4 address written as
     * IPv6 (::ffff:a.b.c.d) becomes a.b.c.d.
     */
    public static String toIpAddress(String address) {
        // Null passes through unchanged.
        if (address == null) {
            return null;
        }
        String result = address;
        // Everything from the first '%' on is cut: "fe80::1%wlan0" becomes "fe80::1".
        int scope = result.indexOf('%');
        if (scope >= 0) {
            result = result.substring(0, scope);
        }
        String mapped = "::ffff:";
        if (result.toLowerCase(Locale.US).startsWith(mapped) && result.indexOf('.') > 0) {
            result = result.substring(mapped.length());
        }
        return result;
    }

    // ---- soft keyboard ----

    public static void showSoftInput(Context context) {
        SoftKeyboardUtils.forceOpenSoftKeyboard(context);
    }

    public static void showSoftInput(Context context, View view) {
        SoftKeyboardUtils.showSoftInputForCurrentFocusedView(context, view);
    }

    public static void hideSoftInput(Activity activity) {
        SoftKeyboardUtils.forceCloseSoftKeyboard(activity);
    }

    /**
     * Every two-argument hide method below, in either argument order, reaches
     * SoftKeyboardUtils.hideSoftInput(context, view); the Activity-only ones reach
     * forceCloseSoftKeyboard.
     */
    public static void hideSoftInput(Context context, View view) {
        SoftKeyboardUtils.hideSoftInput(context, view);
    }

    public static void hideSoftInput(View view, Context context) {
        SoftKeyboardUtils.hideSoftInput(context, view);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        SoftKeyboardUtils.hideSoftInput(context, view);
    }

    public static void hideSoftKeyboard(View view, Context context) {
        SoftKeyboardUtils.hideSoftInput(context, view);
    }

    public static void hideSoftInputFromView(View view, Context context) {
        SoftKeyboardUtils.hideSoftInput(context, view);
    }

    public static void hideSoftInputFor(Context context, View view) {
        SoftKeyboardUtils.hideSoftInput(context, view);
    }

    public static void forceHideSoftInput(Context context, View view) {
        SoftKeyboardUtils.hideSoftInput(context, view);
    }

    public static void hideActivitySoftInput(Activity activity) {
        SoftKeyboardUtils.forceCloseSoftKeyboard(activity);
    }

    public static void hideKeyboard(Activity activity) {
        SoftKeyboardUtils.forceCloseSoftKeyboard(activity);
    }

    // ---- network ----

    public static boolean isNetworkAvailable(Context context) {
        return TPNetworkUtils.hasNetworkConnection(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return TPNetworkUtils.hasNetworkConnection(context);
    }

    public static boolean isWifiConnected(Context context) {
        return TPNetworkUtils.hasWiFiConnection(context);
    }

    public static boolean isWifi5G(Context context) {
        return TPNetworkUtils.isWifi5G(context);
    }

    public static boolean is5GWifiConnected(Context context) {
        // && short-circuits, so the band is asked about only while Wi-Fi is connected; isWifi5G
        // alone makes no such connection test here.
        return TPNetworkUtils.hasWiFiConnection(context) && TPNetworkUtils.isWifi5G(context);
    }

    /**
     * The name of the connected Wi-Fi, or null.
     */
    public static String getWifiSsid(Context context) {
        // A null context returns null without asking TPWifiManager for an instance.
        return context == null ? null : TPWifiManager.getInstance(context).getCurrentSSID();
    }

    public static String getCurrentSsid(Context context) {
        return getWifiSsid(context);
    }

    public static String getWifiBssid(Context context) {
        return context == null ? null : TPWifiManager.getInstance(context).getBSSID();
    }

    /**
     * The security of the connected Wi-Fi: "NONE", "WEP", "WPA", "WPA2" or "WPA/WPA2".
     */
    public static String getWifiInfo(Context context) {
        // A null context maps to auth 0 and so to "NONE"; any code outside 1 to 4 also returns
        // "NONE".
        int auth = context == null ? 0 : TPWifiManager.getInstance(context).getAuth();
        switch (auth) {
            case 1:
                return "WEP";
            case 2:
                return "WPA";
            case 3:
                return "WPA2";
            case 4:
                return "WPA/WPA2";
            default:
                return "NONE";
        }
    }

    /**
     * The password the user gave for the connected Wi-Fi (kept by ResourceCleaner.savePassword;
     * the phone does not reveal saved passwords), or "".
     */
    public static String getWifiPassword(Context context) {
        String ssid = getWifiSsid(context);
        // A null context or missing SSID returns ""; the lookup is keyed by SSID alone, so
        // networks sharing a name share one saved password.
        return context == null || ssid == null ? "" : ResourceCleaner.getInstance(context).getSavedPassword(ssid);
    }

    /**
     * The phone's IPv4 address on Wi-Fi, or null.
     */
    public static String getWifiIpAddress(Context context) {
        return TPNetworkUtils.getWifiIPAddress(context);
    }

    /**
     * The gateway of the connected Wi-Fi (a device's own access point is reached there).
     */
    public static String getGatewayIp(Context context) {
        // A null context gives "" here, while getWifiSsid gives null.
        return context == null ? "" : TPWifiManager.getInstance(context).getGateWayString();
    }

    public static String getOnboardLoginInfo(Context context) {
        // Returns the gateway address itself.
        return getGatewayIp(context);
    }

    public static String getNetworkTypeName(Context context, boolean detailed) {
        String type = TPNetworkUtils.getNetworkTypeName(context);
        // equals is called on the constant, so a null type is returned as is; only a detailed
        // request on Wi-Fi goes on.
        if (!detailed || !TPNetworkUtils.NETWORK_TYPE_WIFI.equals(type)) {
            return type;
        }
        String ssid = getWifiSsid(context);
        // Wi-Fi with a known SSID gives the type, a colon, then the SSID; an unknown SSID gives
        // the plain type.
        return ssid == null ? type : type + ":" + ssid;
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager manager = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        // A null context, manager or operator name all come back as "".
        return name == null ? "" : name;
    }

    /**
     * Binds the process to the network (null lets it go).
     */
    public static boolean bindProcessToNetwork(Context context, Network network) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null context hands a null manager on to TPNetworkUtils.bindNetwork.
        return TPNetworkUtils.bindNetwork(manager, network);
    }

    /**
     * Binds the process to the Wi-Fi network (so traffic reaches a device's access point that
     * has no internet), when there is one.
     */
    public static boolean bindToWifiNetwork(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // The first Wi-Fi network in getAllNetworks order is used and any others are ignored.
        for (Network network : manager.getAllNetworks()) {
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            // Capabilities can be null for a network that went away between listing and querying;
            // there is no internet check, so a Wi-Fi network without internet still qualifies.
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                // The binding covers every socket of the process until
                // ConnectivityManager.bindProcessToNetwork(null) clears it; the platform call's
                // result is returned.
                return manager.bindProcessToNetwork(network);
            }
        }
        // With no Wi-Fi network, false is returned and any existing binding is left as it was.
        return false;
    }

    // ---- settings pages ----

    public static void openWifiSettings(Context context) {
        TPNetworkUtils.gotoWiFiSetting(context);
    }

    public static void openLocationSettings(Context context) {
        TPSystemUtils.goToLocationServiceSettingPage(context);
    }

    public static void openAppPermissionSettings(Context context) {
        TPSystemUtils.getAppDetailSettingIntent(context);
    }

    public static void openPermissionSettings(Context context) {
        TPSystemUtils.getAppDetailSettingIntent(context);
    }

    /**
     * Confirming the tip goes on in WeChat.
     */
    public static void handleTipsConfirm(Activity activity) {
        TPAppsUtils.bringWeChatAppToForeground(activity);
    }

    // ---- app and phone ----

    public static String getAppName(Context context) {
        return TPAppsUtils.getAppName(context);
    }

    public static String getAppPackageName(Context context) {
        return TPAppsUtils.getAppPackageName(context);
    }

    public static int getAppVersionCode(Context context) {
        return TPAppsUtils.getAppVersionCode(context);
    }

    public static String getAppVersionName(Context context) {
        return TPAppsUtils.getAppVersionName(context);
    }

    public static String getAppVersion(Context context) {
        return TPAppsUtils.getAppVersionName(context);
    }

    public static int getVersionCode(Context context) {
        return TPAppsUtils.getAppVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return TPAppsUtils.getAppVersionName(context);
    }

    /**
     * The kind of terminal: 1 on a tablet, 0 on a phone.
     */
    public static int getAppType(Context context) {
        // A null context counts as not large, so it gives 0.
        return isLargeScreen(context) ? 1 : 0;
    }

    public static boolean isDebugBuild(Context context) {
        return TPAppsUtils.isApkInDebug(context);
    }

    /**
     * The lowest level the log writes: everything in a debug build, information and up else.
     */
    public static int getLogOption(Context context) {
        // Log.VERBOSE is the lowest priority, so a debug build lets every level through.
        return isDebugBuild(context) ? Log.VERBOSE : Log.INFO;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * This installation's identifier, made once and kept.
     */
    public static String getTerminalUuid(Context context) {
        // The empty default makes a missing entry and a stored empty string both count as absent.
        String uuid = SPUtils.getString(context, TERMINAL_UUID_KEY, "");
        if (TextUtils.isEmpty(uuid)) {
            // A random UUID is generated only when none is stored; later calls return the stored
            // one as long as SPUtils keeps it.
            uuid = UUID.randomUUID().toString();
            SPUtils.putString(context, TERMINAL_UUID_KEY, uuid);
        }
        return uuid;
    }

    /**
     * The phone's name as the user set it, else its model.
     */
    public static String getTerminalName(Context context) {
        // DEVICE_NAME can be unset, and a null context skips the lookup; in both cases the model
        // is returned.
        String name = context == null ? null
                : Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }

    // ---- files and pictures ----

    /**
     * Copies assets/{dirName}/{assetName} to {baseDir}/{dirName}/{targetName}.
     */
    public static boolean copyAssetFile(Context context, String assetName, String targetName, String dirName,
                                        String baseDir) {
        // dirName names both the asset subfolder and the subfolder created under baseDir.
        File dir = new File(baseDir, dirName);
        // exists() is checked first because mkdirs() returns false for a directory that is already
        // there.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // Try-with-resources closes both streams even on failure; an existing target file is
        // truncated and overwritten.
        try (InputStream in = context.getAssets().open(dirName + "/" + assetName);
             OutputStream out = new FileOutputStream(new File(dir, targetName))) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies each file of assets/{assetDir} whose name ends with suffix into targetDir, unless
     * it is there already.
     */
    public static void copyAssets(Context context, String assetDir, String suffix, String targetDir) {
        AssetManager assets = context.getAssets();
        String[] names;
        try {
            // If listing fails, nothing is copied and no error reaches the caller.
            names = assets.list(assetDir);
        } catch (IOException e) {
            return;
        }
        File dir = new File(targetDir);
        // A null listing, or a target directory that cannot be made, ends the method before any
        // copy.
        if (names == null || (!dir.exists() && !dir.mkdirs())) {
            return;
        }
        for (String name : names) {
            File target = new File(dir, name);
            // An empty suffix matches every name; files already present are skipped, so an asset
            // whose content changes is not copied again while the old file stays.
            if (!name.endsWith(suffix) || target.exists()) {
                continue;
            }
            try (InputStream in = assets.open(assetDir + "/" + name); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            } catch (IOException e) {
                // The partial file is deleted so a later call retries it instead of skipping a
                // truncated copy as already present.
                target.delete();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks and writes only the bytes read, so a short last chunk is not
        // padded.
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 at end of stream; neither stream is flushed or closed here, which is
        // left to the caller's try block.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Saves the bitmap as a JPEG at {dir}/{fileName}; with notifyAlbum the album is told of the
     * new file. True when it was saved.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, int quality, String dir, String fileName,
                                     boolean notifyAlbum) {
        File folder = new File(dir);
        // A null bitmap returns false before any directory is created.
        if (bitmap == null || (!folder.exists() && !folder.mkdirs())) {
            return false;
        }
        File file = new File(folder, fileName);
        // A file with the same name is overwritten.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Bitmap.compress expects quality from 0 to 100, and JPEG keeps no alpha; a false
            // result from compress reports failure.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        // The album is notified only after the try block has closed the stream, so the scan sees
        // the finished file.
        if (notifyAlbum) {
            TPBitmapUtils.notifySystemMediaScan(context, file.getAbsolutePath());
            if (context != null) {
                // The broadcast needs a context, so a null one skips it while the file stays
                // saved.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        }
        return true;
    }

    public static void shareBitmap(Context context, Bitmap bitmap, ComponentName componentName) {
        TPBitmapUtils.shareBitmapToComponent(context, bitmap, componentName);
    }
}
