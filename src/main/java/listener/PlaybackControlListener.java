package listener;

/**
 * What the playback screen's controls ask of the screen for a window: snapshot, play/pause,
 * record, sound, forward speed, seeking, and the controls' shown/hidden state.
 */
public interface PlaybackControlListener {
    void onSnapshotClicked(int channelID);

    void onPlayPauseClicked(int channelID);

    void onRecordClicked(int channelID);

    void onVolumeClicked(int channelID);

    void onForwardModeSelected(int channelID, int forwardMode);

    void onSeekTime(int channelID, long timestamp);

    /** The controls' state (0 hidden, 9 shown, 3/6/10 the overlay states the screen switches between). */
    void switchControlState(int state);
}
