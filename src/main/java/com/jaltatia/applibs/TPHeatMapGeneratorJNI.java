/*
 * Wraps one native heat map generator whose handle is created in the constructor and passed to
 * every native call. generateHeatMap processes the file at the given path and returns the native
 * result code. createBitmap then sizes an ARGB_8888 bitmap from the native width and height and
 * has the native side fill it. setBlockValues and saveToAlbum forward to the same native object,
 * and finalize releases it.
 */
package com.jaltatia.applibs;

import android.graphics.Bitmap;

public class TPHeatMapGeneratorJNI {
    public final long nativePointer;

    public TPHeatMapGeneratorJNI() {
        nativePointer = nativeConstruct();
    }

    public int generateHeatMap(String filePath, boolean needLuminance) {
        return nativeGenerateHeatMap(nativePointer, filePath, needLuminance);
    }

    public Bitmap createBitmap() {
        // Width and height are read from the native object; when the native fill returns false,
        // null is returned and the new bitmap is dropped.
        Bitmap bitmap = Bitmap.createBitmap(nativeGetHeatMapWidth(nativePointer), nativeGetHeatMapHeight(nativePointer), Bitmap.Config.ARGB_8888);
        return nativeFillBitmap(nativePointer, bitmap) ? bitmap : null;
    }

    public int saveToAlbum(String filePath) {
        return nativeSaveHeatMapToAlbum(nativePointer, filePath);
    }

    public void setBlockValues(int rank, int num, int[] values, int rankNums) {
        nativeSetBlockValues(nativePointer, rank, num, values, rankNums);
    }

    @Override
    public void finalize() throws Throwable {
        try {
            nativeFinalize(nativePointer);
        } finally {
            super.finalize();
        }
    }

    private native long nativeConstruct();

    private native boolean nativeFillBitmap(long pointer, Object object);

    private native int nativeGenerateHeatMap(long pointer, String filePath, boolean needLuminance);

    private native int nativeSaveHeatMapToAlbum(long pointer, String filePath);

    private native void nativeSetBlockValues(long pointer, int rank, int num, int[] values, int rankNums);

    private native int nativeGetHeatMapHeight(long pointer);

    private native int nativeGetHeatMapWidth(long pointer);

    private native void nativeFinalize(long pointer);

    static {
        // c++_shared is loaded before AppLibs, so both are present before any native method of
        // this class runs.
        System.loadLibrary("c++_shared");
        System.loadLibrary("AppLibs");
    }
}
