package me

interface PlayerCallback {
    fun onPrepare()
    fun isPlaying(): Boolean
    fun isPaused(): Boolean
    fun onSeek(positionMs: Int)
    fun isMuted(): Boolean
    fun isRecording(): Boolean
    fun getProgress(): Int
    fun getDeviceInfo(): DeviceInfo2
    fun getDuration(): Int
    fun setVolume(volume: Int)
    fun isFullscreen(): Boolean
    fun onAttached() {}
    fun onDetached() {}
    /**
     * The defaults describe a seekable, non-pausable, non-live stream starting at zero.
     * Implementers override only what differs.
     */
    fun canSeek(): Boolean = true
    fun canPause(): Boolean = false
    fun isLiveStream(): Boolean = false
    fun getInitialProgress(): Int = 0

    /**
     * doNormalPlay defaults to doing nothing, so implementers without it need no override.
     */
    fun doNormalPlay() {}
}
