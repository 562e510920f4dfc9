package com.jaltatia.ipc.util;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Locale;

/**
 * Written for this build (missing from the first commit), with the members PushService calls: the
 * phone's brand, and the app icon's badge count. The count rides on the push notification where
 * there is one (launchers show a notification's number); it is also sent in the badge broadcast
 * that launchers without notification badges listen to.
 */
public class SystemUtil {
    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static String getBrand(Context context) {
        return Build.BRAND;
    }

    /**
     * The brand in lower case without surrounding blanks; "" for none.
     */
    public static String normalizeBrand(String brand) {
        return brand == null ? "" : brand.trim().toLowerCase(Locale.ROOT);
    }

    public static void updateBadge(Context context, int count, Notification notification) {
        if (notification != null) {
            notification.number = count;
        }
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launchIntent == null ? null : launchIntent.getComponent();
        if (launcher == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", launcher.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }
}
