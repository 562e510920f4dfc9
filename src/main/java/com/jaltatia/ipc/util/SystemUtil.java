package com.jaltatia.ipc.util;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import com.jaltatia.util.BadgUtils;

import java.util.Locale;

/**
 * For PushService: the phone's brand, and the app icon's badge count (handed on to {@link
 * BadgUtils}).
 */
public class SystemUtil {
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
        BadgUtils.setIconBadgeNum(context, count, notification);
    }
}
