/*
 * Callbacks for found events and for per-channel time updates that carry a version.
 */
package playback.api

/**
 * 回调接口
 */
interface PlaybackListener {
    fun onEventFound(eventType: Int, channel: Int, startTime: Long)

    fun onTimeChanged(channel: Int, time: Long, version: Long)
}
