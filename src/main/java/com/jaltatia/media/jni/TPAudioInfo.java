package com.jaltatia.media.jni;

/**
 * The format of an audio source or of audio to encode: codec id (e.g. 210), sampling rate,
 * number of channels and bits per sample, kept in a native struct for the player.
 */
public class TPAudioInfo {

    public final int codec;
    public final int samplingRate;
    public final int channels;
    public final int bitsPerSample;
    private long mNativePointer;

    public TPAudioInfo(int codec, int samplingRate, int channels, int bitsPerSample) {
        this.codec = codec;
        this.samplingRate = samplingRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
        mNativePointer = nativeCreate(codec, samplingRate, channels, bitsPerSample);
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

    private static native long nativeCreate(int codec, int samplingRate, int channels, int bitsPerSample);

    private static native void nativeRelease(long pointer);
}
