package com.jaltatia.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records PCM from the microphone for talking to a device: start opens the microphone at the
 * given format, read takes what was recorded, stop closes it.
 */
public class TPAudioRecorder {

    private AudioRecord mAudioRecord;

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
}
