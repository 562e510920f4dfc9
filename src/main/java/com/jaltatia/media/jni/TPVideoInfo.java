package com.jaltatia.media.jni;

/**
 * The format of video to encode: codec id, width, height and frame rate, kept in a native struct
 * for the player.
 */
public class TPVideoInfo {

    public final int codec;
    public final int width;
    public final int height;
    public final int frameRate;
    private long mNativePointer;

    public TPVideoInfo(int codec, int width, int height, int frameRate) {
        this.codec = codec;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        mNativePointer = nativeCreate(codec, width, height, frameRate);
    }

    public long getNativePointer() {
        return mNativePointer;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (mNativePointer != 0) {
                nativeRelease(mNativePointer);
                mNativePointer = 0;
            }
        } finally {
            super.finalize();
        }
    }

    private static native long nativeCreate(int codec, int width, int height, int frameRate);

    private static native void nativeRelease(long pointer);
}
