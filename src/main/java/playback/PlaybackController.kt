package playback

import com.jaltatia.tplibcomm.bean.MessageForPlay

/**
 * Controls playback of MessageForPlay items: speed, seeking, play state, a start–end range and
 * finding an item's position.
 */
interface PlaybackController {
    fun setSpeed(speed: Int)

    fun seekTo(timestamp:Long)

    fun play(message: MessageForPlay?)
    fun pause()
    fun reset()
    fun release()

    fun setRange(start:Int,end:Int)

    fun findPosition(message:MessageForPlay):Int

    fun isPlaying():Boolean
}
