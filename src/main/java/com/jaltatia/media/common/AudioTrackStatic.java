/*
 * Builds a static-mode AudioTrack from the format fields and byte array set beforehand, plays it,
 * and tells the listener when the play position reaches a marker near the end of the buffer. The
 * setters only store values, so they take effect at the next start. start always releases any
 * earlier track first, so one object holds at most one track. rePlay reuses the loaded track when
 * there is one and otherwise calls start.
 */
package com.jaltatia.media.common;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays one PCM buffer (e.g. the sound wave that carries Wi-Fi settings to a device) through a
 * static AudioTrack: set the format and the bytes, start; the listener hears when the buffer has
 * played to its end. rePlay plays it again from the start.
 */
public class AudioTrackStatic {

    public interface AudioTrackStaticListener {
        void onFinish();
    }

    private AudioTrackStaticListener listener;
    private int sampleRate = 16000;
    private int bitsPerSample = 16;
    private int channels = 1;
    private byte[] pcm = new byte[0];
    private AudioTrack track;

    public AudioTrackStatic setListener(AudioTrackStaticListener listener) {
        this.listener = listener;
        return this;
    }

    public AudioTrackStatic setAudioParams(int sampleRate, int bitsPerSample, int channels) {
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.channels = channels;
        return this;
    }

    public AudioTrackStatic setPCMBytes(byte[] pcm) {
        this.pcm = pcm == null ? new byte[0] : pcm;
        return this;
    }

    public AudioTrackStatic start() {
        // Releasing first lets a second start rebuild the track with the current fields rather
        // than keep the old one.
        release();
        // With no bytes no track is made, so track stays null and the listener is never called.
        if (pcm.length == 0) {
            return this;
        }
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int encoding = bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        // In static mode the buffer size is the whole PCM length, so all of it is written once,
        // before play.
        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, encoding, pcm.length, AudioTrack.MODE_STATIC);
        track.write(pcm, 0, pcm.length);
        // Frames are bytes over bytes per frame: 32000 bytes of 16-bit mono are 16000 frames, and
        // the marker goes at 15999; the max calls keep the divisor and the marker at least 1.
        int frames = pcm.length / Math.max(1, channels * bitsPerSample / 8);
        track.setNotificationMarkerPosition(Math.max(1, frames - 1));
        track.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioTrack audioTrack) {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onPeriodicNotification(AudioTrack audioTrack) {
            }
        });
        track.play();
        return this;
    }

    /** Plays the buffer again from its start. */
    public void rePlay() {
        if (track == null) {
            start();
            return;
        }
        track.stop();
        // A static track is stopped and its data reloaded so that play starts again from the first
        // frame.
        track.reloadStaticData();
        track.play();
    }

    public void pause() {
        if (track != null) {
            track.pause();
        }
    }

    public void release() {
        if (track != null) {
            track.release();
            track = null;
        }
    }
}
