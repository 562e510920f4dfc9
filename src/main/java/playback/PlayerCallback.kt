package playback

import com.jaltatia.tplibcomm.bean.MessageForPlay
import java.util.concurrent.ConcurrentHashMap

/**
 * Callbacks for a player: lifecycle events, mute, fullscreen and looping settings, a map of
 * progress values keyed by Long, selection changes given as arrays, the current message, and
 * adding or removing PlaybackController instances.
 */
interface PlayerCallback {

    fun onError()
    fun onStop()
    fun onReady()

    fun setMuted(mute: Boolean)
    fun setFullscreen(fullscreen: Boolean)
    fun setLooping(bLoop: Boolean)
    fun onProgressMap(progressMap: ConcurrentHashMap<Long, Int>)
    fun onSelectionChanged(selected: IntArray, unselected: IntArray)
    fun onMessage(message: MessageForPlay)

    fun addController(controller: PlaybackController)
    fun removeController(controller: PlaybackController)
}
