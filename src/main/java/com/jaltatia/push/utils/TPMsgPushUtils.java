package com.jaltatia.push.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the push services' settings the app declares as meta-data in its manifest.
 */
public class TPMsgPushUtils {
    private TPMsgPushUtils() {
    }

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The whole-number meta-data value of that name, 0 when there is none.
     */
    public static int getIntMetaData(Context context, String name) {
        Bundle data = metaData(context);
        if (data == null || !data.containsKey(name)) {
            return 0;
        }
        Object value = data.get(name);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The text meta-data value of that name, or null.
     */
    public static String getStringMetaData(Context context, String name) {
        Bundle data = metaData(context);
        Object value = data == null ? null : data.get(name);
        return value == null ? null : String.valueOf(value);
    }
}
