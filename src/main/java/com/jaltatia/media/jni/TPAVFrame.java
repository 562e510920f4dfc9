package com.jaltatia.media.jni;

import java.nio.ByteBuffer;

/**
 * A decoded audio/video frame (or a robot map/path frame) held by the native media library. The
 * public fields mirror the native frame: syncFromNative copies the native values into them,
 * syncToNative writes them back, RefFrom makes this frame refer to the same native data as
 * another one. audioStream and mapData are direct buffers over the native data.
 */
public class TPAVFrame {

    public int format;
    public int width;
    public int height;
    public long pts;
    public int ptsTimeScale;
    public long time;
    public int timeScale;
    public long utc;
    public boolean isKeyFrame;
    public int linesize;

    public int numberOfBits;
    public int numberOfChannels;
    public int samplingFrequency;
    public int numberSamples;
    public ByteBuffer audioStream;

    public int robotVersion;
    public int flag;
    public int itemSize;
    public int offsetX;
    public int offsetY;
    public float posX;
    public float posY;
    public float posYaw;
    public ByteBuffer mapData;

    private long mNativeAVFramePointer;
    private final boolean mOwnsNative;

    public TPAVFrame() {
        mNativeAVFramePointer = nativeCreate();
        mOwnsNative = true;
    }

    /** Wraps a frame that the native side owns, e.g. one from a frame queue. */
    public TPAVFrame(long nativeAVFramePointer) {
        mNativeAVFramePointer = nativeAVFramePointer;
        mOwnsNative = false;
        syncFromNative();
    }

    public long getNativeAVFramePointer() {
        return mNativeAVFramePointer;
    }

    public void syncFromNative() {
        nativeSyncFromNative(mNativeAVFramePointer);
    }

    public void syncToNative() {
        nativeSyncToNative(mNativeAVFramePointer);
    }

    /** Refers to the data of the given frame and takes its field values. */
    public void RefFrom(TPAVFrame frame) {
        if (frame == null) {
            return;
        }
        nativeRefFrom(mNativeAVFramePointer, frame.mNativeAVFramePointer);
        syncFromNative();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (mOwnsNative && mNativeAVFramePointer != 0) {
                nativeRelease(mNativeAVFramePointer);
                mNativeAVFramePointer = 0;
            }
        } finally {
            super.finalize();
        }
    }

    private static native long nativeCreate();

    private static native void nativeRelease(long pointer);

    private native void nativeSyncFromNative(long pointer);

    private native void nativeSyncToNative(long pointer);

    private static native void nativeRefFrom(long pointer, long source);
}
