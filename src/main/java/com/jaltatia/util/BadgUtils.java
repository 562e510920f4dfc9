/*
 * Pushes one badge count to the launcher icon through up to three channels, each given the same
 * clamped count and launch activity class: a reflective call on the given notification, a content
 * provider call, and a broadcast. Channels the device lacks fail quietly, and the broadcast is
 * sent whenever a launch activity exists.
 */
package com.jaltatia.util;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Shows a count on the app's launcher icon, on the launchers that offer one (Huawei/Honor,
 * Samsung and most others through the badge broadcast, Xiaomi through the given notification).
 */
public class BadgUtils {
    /**
     * A missing provider makes the call below throw, which is caught.
     */
    private static final Uri HUAWEI_BADGE_URI = Uri.parse("content://com.huawei.android.launcher.settings/badge/");

    private BadgUtils() {
    }

    public static void setIconBadgeNum(Context context, int count, Notification notification) {
        if (context == null) {
            return;
        }
        // Negative counts are sent as 0.
        int badgeCount = Math.max(0, count);
        // The launch activity's class names the icon for every channel; an app with no launcher
        // entry gets no badge at all.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        if (launcher == null) {
            return;
        }
        if (notification != null) {
            // Only changes the notification object passed in; it is not posted here.
            setXiaomiBadge(notification, badgeCount);
        }
        Bundle extra = new Bundle();
        extra.putString("package", context.getPackageName());
        extra.putString("class", launcher.getClassName());
        extra.putInt("badgenumber", badgeCount);
        try {
            context.getContentResolver().call(HUAWEI_BADGE_URI, "change_badge", null, extra);
        } catch (RuntimeException e) {
            // not a Huawei launcher
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }

    /**
     * Field and method are looked up by name on the notification's runtime class; where they are
     * absent the lookup throws and the count is dropped.
     */
    private static void setXiaomiBadge(Notification notification, int count) {
        try {
            Field extraField = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = extraField.get(notification);
            Method setMessageCount = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            setMessageCount.invoke(extraNotification, count);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // not a Xiaomi system
        }
    }
}
