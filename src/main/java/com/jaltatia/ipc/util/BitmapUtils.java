package com.jaltatia.ipc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Written from its callers (ipc-legacy; it exists nowhere): decodes a picture file no larger than
 * it must be to cover the wanted size.
 */
public class BitmapUtils {

    /**
     * The file decoded with the largest power-of-two sampling that keeps it at least width x height;
     * with fitInside, then scaled down (keeping its shape) to fit within width x height. Null when
     * the file can't be decoded.
     */
    public static Bitmap decodeBitmap(String path, int width, int height, boolean fitInside) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || !fitInside || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
            return bitmap;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
