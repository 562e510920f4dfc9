/*
 * Wraps a native media library to grab a thumbnail frame from a file and to turn a decoded frame
 * into an Android Bitmap. The static block loads the shared libraries in a fixed order before any
 * instance exists. Each instance holds a native handle from nativeConstruct, and finalization
 * calls nativeFinalize.
 */
package com.jaltatia.media;

import android.graphics.Bitmap;

import com.jaltatia.foundation.Logger;
import com.jaltatia.media.jni.TPAVFrame;

public class TPThumbnailGenerator {
    private static final String TAG = TPThumbnailGenerator.class.getSimpleName();
    static {
        System.loadLibrary("avutil-55");
        System.loadLibrary("avcodec-57");
        System.loadLibrary("swscale-4");
        System.loadLibrary("swresample-2");
        System.loadLibrary("TPMediaKit");
    }

    long nativeHandle;
    public TPThumbnailGenerator() {
        // nativeSetup runs on every construction, before the native handle is built.
        nativeSetup();
        nativeHandle = nativeConstruct();
    }

    public boolean captureThumbnail(String path, TPAVFrame frame) {
        // The frame must already carry a native frame pointer for the native side to fill. On
        // success, syncFromNative updates the Java-side frame from it.
        boolean ret =  nativeCaptureThumbnail(path, frame.getNativeAVFramePointer());
        if (ret) {
            frame.syncFromNative();
            Logger.info(TAG, "Capture Thumbnail successfully");
        } else {
            Logger.info(TAG, "Capture Thumbnail failed");
        }
        return ret;
    }

    public static Bitmap frameToBitmap(TPAVFrame avFrame) {
        // only formats 14 (RGB565) and 12 (ARGB8888) can be converted
        if (null == avFrame
                || (avFrame.format != 14
                &&  avFrame.format != 12)) {
            return null;
        }
        // Format 14 maps to RGB_565 and 12 to ARGB_8888. The bitmap is allocated at the frame's
        // size in that layout and filled natively, and a failed fill returns null rather than an
        // empty bitmap.
        Bitmap.Config config = avFrame.format == 14 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;

        Bitmap bmp = Bitmap.createBitmap(avFrame.width, avFrame.height, config);
        if (nativeGetBitmapFromAVFrame(bmp, avFrame.getNativeAVFramePointer())) {
            return bmp;
        } else {
            return null;
        }
    }

    private native void nativeFinalize();

    @Override
    protected void finalize() throws Throwable {
        try {
            nativeFinalize();
        } finally {
            super.finalize();
        }
    }

    private native long nativeConstruct();
    private native boolean  nativeCaptureThumbnail(String filePath, long frame);
    private static native void nativeSetup();
    private static native boolean nativeGetBitmapFromAVFrame(Object bmp, long frame);
}
