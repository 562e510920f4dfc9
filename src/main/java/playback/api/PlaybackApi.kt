/*
 * Declares playback operations on a device: connecting, event queries, seeking, downloads and
 * paged video search.
 */
package playback.api

import com.jaltatia.tpplayexport.bean.PlaybackEventTypeList
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo

interface PlaybackApi {
    /**
     * 查询视频事件列表
     */
    fun fetchEventList(startTime: Long, channels: IntArray, reset: Boolean = true)

    fun connect()

    fun disconnect()

    fun seek(time: Long, channels: IntArray)

    /**
     * The listener is nullable, so a download can be started without callbacks.
     */
    fun startDownload(savePath: String, channel: Int, listener: PlaybackListener?)

    /**
     * 获取当前协议版本
     */
    fun getProtocolVersion(): PlaybackProtocolVersion

    /**
     * Both the device id and the query results may be null.
     */
    fun getDeviceId(): String?

    fun getEventTimestamps(eventType: Int): LongArray?

    fun getEventTypes(channel: Int): PlaybackEventTypeList?

    fun searchVideoItems(
        size: Int,
        index: Int,
    ): List<PlaybackSearchVideoItemInfo?>?
}
