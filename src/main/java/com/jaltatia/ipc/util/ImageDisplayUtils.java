package com.jaltatia.ipc.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image-loader display options for the face photos. The two flags are the loader's memory and disk
 * caching, as the playback screens build their options inline.
 */
public final class ImageDisplayUtils {

    private ImageDisplayUtils() {
    }

    public static DisplayImageOptions getImageOptions(boolean cacheInMemory, boolean cacheOnDisk) {
        return new DisplayImageOptions.Builder().cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk).build();
    }
}
