package com.jaltatia.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * The microphone recorder that the native player uses for talk and sound recording.
 * setRefToNative hands the shared recorder to the native side before it starts; the native side
 * then calls start, read and stop.
 */
public class TPAudioRecorderV2 {

    private static final TPAudioRecorderV2 INSTANCE = new TPAudioRecorderV2();

    private AudioRecord mAudioRecord;

    public static void setRefToNative() {
        nativeSetRef(INSTANCE);
    }

    /** Opens the microphone; returns 0 on success, -1 otherwise. */
    public synchronized int start(int sampleRate, int channels, int bitsPerSample) {
        stop();
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int encoding = bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int minSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding);
        if (minSize <= 0) {
            return -1;
        }
        try {
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate,
                    channelConfig, encoding, minSize * 2);
            if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                mAudioRecord.release();
                mAudioRecord = null;
                return -1;
            }
            mAudioRecord.startRecording();
            return 0;
        } catch (RuntimeException e) {
            mAudioRecord = null;
            return -1;
        }
    }

    /** Reads recorded PCM into buffer; returns the number of bytes read, or -1 when not started. */
    public synchronized int read(byte[] buffer, int size) {
        if (mAudioRecord == null) {
            return -1;
        }
        return mAudioRecord.read(buffer, 0, Math.min(size, buffer.length));
    }

    public synchronized void stop() {
        if (mAudioRecord != null) {
            try {
                mAudioRecord.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    private static native void nativeSetRef(TPAudioRecorderV2 recorder);
}
