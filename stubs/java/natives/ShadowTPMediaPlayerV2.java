package natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the media kit's file and stream player (TPMediaPlayerV2): a player that decodes
 * nothing and shows no picture. It keeps its state (stopped, playing, paused, the position a seek
 * sets) and, once stopped, reports it through the player's own callback as the engine does. As a
 * sound recorder it has no microphone: from start to stop (on the app's clock) it records silence,
 * G.711 A-law bytes (0xD5) at the rate asked, into the file the URL names.
 */
@Implements(className = "com.jaltatia.media.jni.TPMediaPlayerV2", isInAndroidSdk = false)
public class ShadowTPMediaPlayerV2 {
    private static final int ST_PLAYER = 1;
    private static final int STATUS_STOPPED = 0, STATUS_PLAYING = 2, STATUS_PAUSED = 3;

    @RealObject
    private Object player;
    private boolean initialised;
    private int status = STATUS_STOPPED;
    private long position;
    private String recordPath;
    private int recordRate;
    private long recordStart;

    @Implementation
    protected long constructNative(boolean isSync) {
        return Handles.next();
    }

    @Implementation
    protected void initNative(long pointer) {
        initialised = true;
    }

    @Implementation
    protected void playNative(long pointer, boolean isSync, long renderHandle, boolean showCover, int dataId) {
        status = STATUS_PLAYING;
    }

    @Implementation
    protected void pauseNative(long pointer, int dataId) {
        if (status == STATUS_PLAYING) {
            status = STATUS_PAUSED;
        }
    }

    @Implementation
    protected void resumeNative(long pointer, int dataId) {
        if (status == STATUS_PAUSED) {
            status = STATUS_PLAYING;
        }
    }

    @Implementation
    protected void seekNative(long pointer, long bytesToSeek, int dataId) {
        position = bytesToSeek;
    }

    @Implementation
    protected void stopNative(long pointer, int dataId) {
        boolean wasRunning = status != STATUS_STOPPED;
        status = STATUS_STOPPED;
        position = 0;
        if (wasRunning && initialised) {
            Beans.call(player, "onMediaPlayerCallback", ST_PLAYER, dataId, 0, 0L);
        }
    }

    /** The app passes the codec (210) first, then the sample rate, one byte per A-law sample. */
    @Implementation
    protected void soundRecordStartNative(long pointer, String uri, int codec, int sampleRate, int bitsPerSample, int option) {
        recordPath = uri == null ? null : uri.replaceFirst("^file://", "");
        recordRate = sampleRate;
        recordStart = android.os.SystemClock.uptimeMillis();
    }

    @Implementation
    protected void soundRecordStopNative(long pointer) {
        if (recordPath == null) {
            return;
        }
        byte[] silence = new byte[(int) ((android.os.SystemClock.uptimeMillis() - recordStart) * recordRate / 1000)];
        java.util.Arrays.fill(silence, (byte) 0xD5);
        java.io.File file = new java.io.File(recordPath);
        recordPath = null;
        file.getParentFile().mkdirs();
        try {
            java.nio.file.Files.write(file.toPath(), silence);
        } catch (java.io.IOException e) {
            file.delete();
        }
    }

    @Implementation
    protected boolean isInStoppedStatusNative(long pointer) {
        return status == STATUS_STOPPED;
    }

    @Implementation
    protected int getLoadingStatusNative(long pointer, int channel) {
        return status;
    }

    @Implementation
    protected long getPlayTimeNative(long pointer, int channel) {
        return position;
    }

    @Implementation
    protected long getRelativeTimeNative(long pointer, int channel) {
        return position;
    }
}
