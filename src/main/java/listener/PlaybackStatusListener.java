package listener;

import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;

/**
 * The selected window's player states as the playback screen shows them on its controls; each
 * carries the window's volume (0 is muted).
 */
public interface PlaybackStatusListener {
    void onChannelLoading(int volume);

    void onChannelPlaying(int recordStatus, int volume);

    void onChannelPaused(int volume);

    void onChannelStopped(int volume);

    /** The recordings of the day ran out (finish reason 42). */
    void onPlaybackFinished();

    /** A status whose change module has bit 0x20 (the playback module) set. */
    void onStatusModuleChanged(int windowIndex, IPCAppBaseConstants.PlayerAllStatus status);
}
