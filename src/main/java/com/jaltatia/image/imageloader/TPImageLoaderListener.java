package com.jaltatia.image.imageloader;

import android.graphics.drawable.Drawable;

/**
 * Told how loading one picture went.
 */
public interface TPImageLoaderListener {
    void onLoadSuccess(Drawable drawable);

    void onLoadFail();
}
