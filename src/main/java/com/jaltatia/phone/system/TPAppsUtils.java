package com.jaltatia.phone.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * Facts about this app and other installed apps.
 */
public class TPAppsUtils {
    public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    public static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";

    private TPAppsUtils() {
    }

    private static PackageInfo packageInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Whether the app of that package is installed.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        return packageInfo(context, packageName) != null;
    }

    public static boolean isWeChatAppInstalled(Context context) {
        return checkApkExist(context, WECHAT_PACKAGE_NAME);
    }

    public static boolean isAliPayInstalled(Context context) {
        return checkApkExist(context, ALIPAY_PACKAGE_NAME);
    }

    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    public static String getAppPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static int getAppVersionCode(Context context) {
        return context == null ? 0 : getVersionCode(context, context.getPackageName());
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = context == null ? null : packageInfo(context, context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The version code of the app of that package, 0 when it is not installed.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = packageInfo(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Whether this app is debuggable.
     */
    public static boolean isApkInDebug(Context context) {
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Whether the activity of that class is at the top of this app's task.
     */
    @SuppressWarnings("deprecation")
    public static boolean isTopActivity(Context context, String className) {
        if (context == null || className == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).getTaskInfo().topActivity;
        return top != null && className.equals(top.getClassName());
    }

    /**
     * Opens the shop page at url in the shop app that handles it, else in the browser.
     */
    public static void jumpToThirdPartyShop(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // no app on this phone opens the link
        }
    }

    /**
     * The launcher component of WeChat, or null when it is not installed.
     */
    public static ComponentName findWeChatAppComponentName(Context context) {
        if (context == null) {
            return null;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE_NAME);
        return launch == null ? null : launch.getComponent();
    }

    /**
     * Brings WeChat to the front (starts it when it is not running).
     */
    public static void bringWeChatAppToForeground(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE_NAME);
        if (launch == null) {
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        activity.startActivity(launch);
    }
}
