package com.jaltatia.media;

/**
 * The microphone recorder that the native player uses for talk and sound recording.
 * setRefToNative hands the shared recorder to the native side before it starts; the native side
 * then calls start, read and stop.
 */
public class TPAudioRecorderV2 extends TPAudioRecorder {

    private static final TPAudioRecorderV2 INSTANCE = new TPAudioRecorderV2();

    public static void setRefToNative() {
        nativeSetRef(INSTANCE);
    }

    private static native void nativeSetRef(TPAudioRecorderV2 recorder);
}
