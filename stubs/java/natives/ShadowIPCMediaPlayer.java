/*
 * Each start method goes through start, which keeps the render handle, zeroes the play time and
 * marks the channel playing. Each stop method goes through stop, which does nothing on an idle
 * channel and otherwise also ends recording. Status changes, and seeks or volume changes on a
 * non-idle channel, go through changed. It stores the new status and the statusChangeModule bit,
 * then calls the real player's onMediaPlayerCallback with -1 and the stored handle, so a following
 * getPlayerStatusNative reports that bit. startGetMap files the shadow under the robot's cloud id,
 * or under the raw device id when no stored device matches it.
 */
package natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the device stream player library IPCMediaPlayer (IPCMediaPlayer): a player that
 * connects to nothing and shows no picture. Every start succeeds; the player keeps its channel
 * state (0 idle, 2 playing, 3 paused), the position a seek sets, volume, quality and recording,
 * answers getPlayerStatus from it, and reports each change through the player's own callback as
 * the library does. A robot's map stream passes on what the robot reports of a change of its
 * config (robotConfigChanged: 5 its basic state).
 */
@Implements(className = "com.jaltatia.tplibcomm.player.IPCMediaPlayer", isInAndroidSdk = false)
public class ShadowIPCMediaPlayer {
    static final String STATUS = "com.jaltatia.tplibcomm.constant.IPCAppBaseConstants$PlayerAllStatus";
    private static final int IDLE = 0, PLAYING = 2, PAUSED = 3;
    /** statusChangeModule bits: channel status, play time, volume. */
    private static final int CHANNEL_CHANGED = 0x2, TIME_CHANGED = 0x20, VOLUME_CHANGED = 0x80;
    /** The player of each robot's map stream, by the robot's cloud device id. */
    private static final java.util.Map<String, ShadowIPCMediaPlayer> MAPS = new java.util.concurrent.ConcurrentHashMap<>();

    @RealObject
    private Object player;
    private int channelStatus = IDLE;
    private long playTime;
    private float volume;
    private int quality;
    private boolean recording;
    private long handle;
    private int lastChange;

    private int start(long renderHandle) {
        handle = renderHandle;
        playTime = 0;
        changed(PLAYING, CHANNEL_CHANGED);
        return 0;
    }

    private int stop() {
        if (channelStatus != IDLE) {
            recording = false;
            changed(IDLE, CHANNEL_CHANGED);
        }
        return 0;
    }

    private void changed(int status, int module) {
        channelStatus = status;
        lastChange = module;
        Beans.call(player, "onMediaPlayerCallback", -1, handle);
    }

    @Implementation
    protected long constructMediaPlayerNative(boolean showLog) {
        return Handles.next();
    }

    @Implementation
    protected int startPreview(long pointer, String deviceId, int channelID, int listType, long renderHandle,
            int streamID, long newForce) {
        return start(renderHandle);
    }

    @Implementation
    protected int startPlayback(long pointer, String deviceId, int channelID, int listType, long renderHandle,
            long newForce, long goalSpeaker, long outTime) {
        return start(renderHandle);
    }

    @Implementation
    protected int startGetMap(long pointer, String deviceId, int channelID, int listType, long renderHandle,
            long goalSpeaker, int goalSpeaker1) {
        ShadowTPDeviceInfoStorageContext.Device robot = ShadowTPDeviceInfoStorageContext.find(deviceId);
        MAPS.put(robot != null ? robot.cloudId : deviceId, this);
        return start(renderHandle);
    }

    /** The robot reports a change of its config (5 its basic state) on its map stream, while that plays. */
    public static void robotConfigChanged(String cloudId, int config) {
        ShadowIPCMediaPlayer map = MAPS.get(cloudId);
        if (map != null && map.channelStatus != IDLE) {
            Beans.call(map.player, "onMediaRobotCallback", map.handle, 0, config, 0, 0);
        }
    }

    @Implementation
    protected int startGeneratePanorama(long pointer, String deviceId, int channelID, int listType, long renderHandle,
            long goalSpeaker, int goalSpeaker1, double httpProxyHost, double beanId, double dataRateDrop, String uri) {
        return start(renderHandle);
    }

    @Implementation
    protected int startCloudStoragePlay(long pointer, long beginTimestamp, String deviceId, int channelID,
            long renderHandle, long endTimestamp, int listType, int eventType, boolean enableNoceRecoding,
            int decodeMode, boolean allowFast, boolean allowBidirection, int downSample) {
        return start(renderHandle);
    }

    @Implementation
    protected int startCloudStorageSyncPlay(long pointer, long beginTimestamp, long[] deviceIdList, String deviceInfo,
            int channelID, int[] channelList, long renderHandle, long[] renderHandleList, long endTimestamp,
            int listType, int eventType, boolean enableNoceRecoding, int decodeMode, boolean allowFast,
            boolean allowBidirection, int downSample) {
        return start(renderHandle);
    }

    @Implementation
    protected void playPause(long pointer, String deviceId, int channelID, long renderHandle) {
        if (channelStatus == PLAYING) {
            changed(PAUSED, CHANNEL_CHANGED);
        }
    }

    @Implementation
    protected void playResume(long pointer, String deviceId, int channelID, long renderHandle) {
        if (channelStatus == PAUSED) {
            changed(PLAYING, CHANNEL_CHANGED);
        }
    }

    @Implementation
    protected void playStop(long pointer, String deviceId, int channelID, long renderHandle) {
        stop();
    }

    @Implementation
    protected void playStopByDataId(long pointer, int dataId, long renderHandle) {
        stop();
    }

    @Implementation
    protected int stopPlayback(long pointer, String deviceId, int channelID, int listType, long renderHandle) {
        return stop();
    }

    @Implementation
    protected int stopGetMap(long pointer, String deviceId, int channelID, int listType, long renderHandle) {
        return stop();
    }

    @Implementation
    protected int stopCloudStoragePlay(long pointer, String deviceId, int channelID, long renderHandle) {
        return stop();
    }

    @Implementation
    protected int stopCloudStorageSyncPlay(long pointer, boolean pauseDownloader) {
        return stop();
    }

    @Implementation
    protected boolean isInStoppedStatusNative(long pointer) {
        return channelStatus == IDLE;
    }

    @Implementation
    protected void playSeekNative(long pointer, long seekTime) {
        playTime = seekTime;
        if (channelStatus != IDLE) {
            changed(channelStatus, TIME_CHANGED);
        }
    }

    @Implementation
    protected long getPlayTimeNative(long pointer, String deviceId, int channelID, long renderHandle) {
        return playTime;
    }

    @Implementation
    protected long getRelativePlayTimeNative(long pointer, String deviceId, int channelID, long renderHandle) {
        return playTime;
    }

    @Implementation
    protected void setVolumeNative(long pointer, String deviceId, int channelID, long renderHandle, float value) {
        volume = value;
        if (channelStatus != IDLE) {
            changed(channelStatus, VOLUME_CHANGED);
        }
    }

    @Implementation
    protected void changeQualityNative(long pointer, String deviceId, int channelID, long renderHandle, int value) {
        quality = value;
    }

    @Implementation
    protected int recordNative(long pointer, String deviceId, int channelID, long renderHandle, long recordPath,
            boolean isStartRecord) {
        if (isStartRecord && channelStatus == IDLE) {
            return -1;
        }
        recording = isStartRecord;
        return 0;
    }

    @Implementation
    protected Object getPlayerStatusNative(long pointer, String deviceId, int channelID, long renderHandle,
            boolean isClearCache, boolean isUsingMicrophone) {
        Object status = Beans.call(Beans.type(STATUS), "buildDefault");
        Beans.set(status, "playerStatus", channelStatus);
        Beans.set(status, "channelStatus", channelStatus);
        Beans.set(status, "playTime", playTime);
        Beans.set(status, "playVolume", Math.round(volume));
        Beans.set(status, "quality", quality);
        Beans.set(status, "recordStatus", recording ? 1 : 0);
        Beans.set(status, "statusChangeModule", lastChange);
        return status;
    }
}
