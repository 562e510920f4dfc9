/*
 * Exposes a player's state and its DeviceInfo2, with prepare, seek and volume hooks; lifecycle
 * hooks default to doing nothing.
 */
package me

interface PlayerCallback {
    fun onPrepare()
    val isPlaying: Boolean
    val isPaused: Boolean
    fun onSeek(positionMs: Int)
    val isMuted: Boolean
    val isRecording: Boolean
    val progress: Int
    val deviceInfo: DeviceInfo2
    val duration: Int
    fun setVolume(volume: Int)
    val isFullscreen: Boolean
    val isBuffering: Boolean
    val isReady: Boolean
    val isLooping: Boolean
    val position: Int
    fun onRelease() {}
    fun onStop2() {}
    fun onResume2() {}
    fun onAttached() {}
    fun onDetached() {}
    /**
     * By default the player allows seeking but not pausing, and is not a live stream.
     */
    fun canSeek(): Boolean = true
    fun canPause(): Boolean = false
    fun isLiveStream(): Boolean = false
    fun getInitialProgress(): Int = 0

    fun doNormalPlay() {}
}
