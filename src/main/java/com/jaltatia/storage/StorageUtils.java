package com.jaltatia.storage;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps files.
 */
public class StorageUtils {
    private StorageUtils() {
    }

    /**
     * The app's cache folder: the external one when it is mounted, else the internal one; null
     * when neither can be had.
     */
    public static File getCacheDirectory(Context context) {
        if (context == null) {
            return null;
        }
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }
}
