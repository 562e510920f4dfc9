package com.jaltatia.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone into a local file (the url, "file://" and a path) as 8 kHz 16-bit mono
 * PCM, for a custom ringtone. checkAuthority tells whether the microphone can be opened (the app
 * has the permission); start records on a thread of its own until stop.
 */
public class LocalAudioPlayer {

    private static final int SAMPLE_RATE = 8000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private final String path;
    private volatile boolean recording;
    private Thread thread;

    public LocalAudioPlayer(String url) {
        this.path = url != null && url.startsWith("file://") ? url.substring("file://".length()) : url;
    }

    public boolean checkAuthority() {
        AudioRecord record = open();
        if (record == null) {
            return false;
        }
        record.release();
        return true;
    }

    private static AudioRecord open() {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        if (size <= 0) {
            return null;
        }
        try {
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, size * 2);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                return null;
            }
            return record;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public synchronized void start() {
        if (recording) {
            return;
        }
        final AudioRecord record = open();
        if (record == null) {
            return;
        }
        recording = true;
        thread = new Thread(() -> {
            byte[] buffer = new byte[2048];
            try (FileOutputStream out = new FileOutputStream(path)) {
                record.startRecording();
                while (recording) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            } catch (IOException | IllegalStateException ignored) {
                // The file could not be written or the microphone was taken: recording ends.
            } finally {
                try {
                    record.stop();
                } catch (IllegalStateException ignored) {
                    // never started
                }
                record.release();
            }
        }, "LocalAudioPlayer");
        thread.start();
    }

    public synchronized void stop() {
        recording = false;
        Thread t = thread;
        thread = null;
        if (t != null) {
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
