/*
 * Plays one PCM byte buffer through a static-mode AudioTrack and calls a completion callback when
 * playback reaches a marker placed at the buffer's last frame. Callers chain setFormat,
 * setAudioData and setCompletionListener, then call play(), which releases any earlier track,
 * builds a new one sized to the data, writes the whole buffer, sets the marker and starts it.
 * pause() and replay() act on the track that play() built, and replay() rewinds it to the start.
 * release() frees the track, and pause, replay and release do nothing while no track exists.
 */
package app.audio2;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.jaltatia.log.TPLog;

public class AudioPlayer {

    private static final String TAG = "a";

    private AudioTrack track;
    private CompletionListener completionListener;
    /**
     * These defaults (16000 Hz, 16-bit, mono) are used when setFormat is never called.
     */
    private int sampleRate = 16000;
    private int bitsPerSample = 16;
    private int channelCount = 1;
    private byte[] audioData;

    public void pause() {
        if (track != null) {
            track.pause();
        }
    }

    /**
     * reloadStaticData rewinds the static buffer to its start, and the marker is set again before
     * play so the completion callback is armed for this pass.
     */
    public void replay() {
        if (track != null) {
            track.pause();
            track.reloadStaticData();
            // The marker is in frames: byte length * 8 / (bits per sample * channels). For example,
            // 32000 bytes gives 16000 frames, one second at 16000 Hz mono 16-bit.
            track.setNotificationMarkerPosition(audioData.length * 8 / (bitsPerSample * track.getChannelCount()));
            track.play();
        }
    }

    public void release() {
        if (track != null) {
            track.release();
            track = null;
        }
    }

    public AudioPlayer setFormat(int sampleRate, int bitsPerSample, int channelCount) {
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.channelCount = channelCount;
        return this;
    }

    public AudioPlayer setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
        return this;
    }

    public AudioPlayer setAudioData(byte[] audioData) {
        this.audioData = audioData;
        return this;
    }

    public boolean play() {
        int channelMask;
        switch (channelCount) {
            case 1:
                channelMask = AudioFormat.CHANNEL_OUT_MONO;
                break;
            case 2:
                channelMask = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            default:
                // Any channel count other than 1 or 2 gets the default mask; the marker math uses
                // track.getChannelCount() rather than channelCount, so the frame count follows the
                // track's real layout.
                channelMask = AudioFormat.CHANNEL_OUT_DEFAULT;
                break;
        }
        int format;
        switch (bitsPerSample) {
            case 8:
                format = AudioFormat.ENCODING_PCM_8BIT;
                break;
            case 16:
                format = AudioFormat.ENCODING_PCM_16BIT;
                break;
            // Overwriting the field matters because the marker calculation here and in replay()
            // divides by bitsPerSample, so an unsupported value such as 24 would give the wrong
            // frame count.
            default:
                // unsupported sample size falls back to 16 bit
                bitsPerSample = 16;
                format = AudioFormat.ENCODING_PCM_16BIT;
                break;
        }
        try {
            // Freeing the previous track first means repeated play() calls never leave an older
            // native track alive.
            release();
            // In static mode the whole clip must fit in the buffer, so its size is the data length
            // and the data is written once.
            track = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setSampleRate(sampleRate)
                            .setChannelMask(channelMask)
                            .setEncoding(format)
                            .build())
                    .setBufferSizeInBytes(audioData.length)
                    .setTransferMode(AudioTrack.MODE_STATIC)
                    .build();
        } catch (IllegalArgumentException e) {
            // The builder throws for rate, mask or encoding combinations it rejects; the track is
            // left null so pause, replay and release become no-ops and the caller sees false.
            Log.d(TAG, "" + e);
            track = null;
            return false;
        }

        track.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioTrack track) {
                // The callback reads the completionListener field when it fires, so a listener set
                // after play() is the one that gets notified.
                TPLog.d(TAG, "onMarkerReached, position = " + (AudioPlayer.this.track != null ? AudioPlayer.this.track.getPlaybackHeadPosition() : 0));
                if (completionListener != null) {
                    completionListener.onFinish();
                }
            }

            @Override
            public void onPeriodicNotification(AudioTrack track) {
                TPLog.d(TAG, "onPeriodicNotification");
            }
        });
        // A static track must hold its data before play(), so the write comes first.
        track.write(audioData, 0, audioData.length);
        track.setNotificationMarkerPosition(audioData.length * 8 / (bitsPerSample * track.getChannelCount()));
        track.play();
        return true;
    }

    public interface CompletionListener {
        void onFinish();
    }

}
