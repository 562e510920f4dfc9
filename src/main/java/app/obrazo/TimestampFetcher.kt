/*
 * Declares a contract for highlight data on a device channel: highlight image timestamps,
 * highlight counts and paged highlight lists, a highlighted flag per device and channel, and
 * pruning of old cached pictures. Each request takes the caller's coroutine scope and reports back
 * through a callback whose first argument is an Int status code.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.GetHighlightImgTimestampsResponse
import com.jaltatia.tpfilelistplaybackexport.bean.GetHighlightResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

interface TimestampFetcher {
    /**
     * 获取高亮图片时间戳
     *
     * @param scope 协程作用域
     * @param deviceId 设备节点ID
     * @param channel 通道ID
     * @param startTimestamp 开始时间戳
     * @param cloudId 云凭证ID
     * @param callback 回调函数，包含状态码、响应和错误信息
     */
    fun fetchHighlightTimestamps(
        scope: CoroutineScope,
        deviceId: String,
        channel: Int,
        startTimestamp: Long,
        cloudId: String? = null,
        callback: (Int, GetHighlightImgTimestampsResponse?, String?) -> Unit
    )
    /**
     * Paired with setHighlighted; the flag is keyed by both device ID and channel ID.
     */
    fun isHighlighted(deviceID: String, channelId: Int): Boolean

    fun setHighlighted(deviceID: String, channelId: Int, isHighlighted: Boolean)

    /**
     * Timestamps are Long here, while both list requests take them as String.
     */
    fun requestHighlightCount(scope: CoroutineScope, deviceId: String, channelId: Int, startTimestamp: Long, endTimestamp: Long, callback: (Int, Int, String) -> Unit)

    fun requestHighlightList(scope: CoroutineScope, deviceId: String, channelId: Int, startTimestamp: String, endTimestamp: String, pageIndex: Int, cloudDeviceId: String?, callback: (Int, GetHighlightResponse?, String) -> Unit)

    /**
     * Takes the same parameters as requestHighlightList but returns a Job, so the caller can keep
     * and cancel the request.
     */
    fun requestHighlightListOfMonth(scope: CoroutineScope, deviceId: String, channelId: Int, startTimestamp: String, endTimestamp: String, pageIndex: Int, cloudDeviceId: String?, callback: (Int, GetHighlightResponse?, String) -> Unit): Job

    /** Removes cached time-axis picture folders older than the given time. */
    fun deleteObsoleteCachePictures(scope: CoroutineScope, statisticalTime: Long)
}
