/*
 * Receives playback state changes (download start, mute, loop, pause and file selection) and
 * offers a register and unregister pair for FragmentCallback receivers.
 */
package app.playback.callback

interface PlaybackListener {
    fun registerFragmentCallback(callback: FragmentCallback)

    fun unregisterFragmentCallback(callback: FragmentCallback)

    fun onDownloadStarted()

    fun onPlaybackMuted(isMuted: Boolean)

    fun onPlaybackLooped(isLooped: Boolean)

    fun onPlaybackPaused(isPaused: Boolean)

    fun onFilesSelected(selectedFiles: ArrayList<String>)
}
