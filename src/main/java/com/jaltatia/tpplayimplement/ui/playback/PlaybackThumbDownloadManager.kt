package com.jaltatia.tpplayimplement.ui.playback

import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants.DetectionType
import com.jaltatia.tpplayimplement.ui.bean.PlaybackThumbDownloadBean
import com.jaltatia.tpplayimplement.ui.bean.TaskStatus
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.IdentityHashMap
import java.util.Locale

/**
 * Downloads the thumbnails of a day's SD-card recordings from the device, one for each slot of
 * [windowSize] seconds, starting at the cursor (the time shown on the time axis) and going on
 * in [cursorOrder] until [autoBlockCount] thumbnails are asked for. In event mode only the slots
 * that [cursorFilter] accepts are asked for. At most [maxTasks] requests run at once; a finished
 * thumbnail is reported to the [ThumbDownloadListener] with its second of the day and its file.
 */
class PlaybackThumbDownloadManager(
    private val scope: CoroutineScope,
    private val filterConfig: EventFilterConfig,
    private val maxTasks: Int,
    private val cursorFilter: (PlaybackThumbDownloadBean) -> Boolean
) {
    enum class CursorMode { CURSOR_TIME, CURSOR_EVENT }

    enum class CursorOrder { LINEAR, BIDIRECTIONAL }

    /** Which event kinds stand for a slot: timed recordings and motion, besides the others asked for. */
    data class EventFilterConfig(val includeTiming: Boolean, val includeMotion: Boolean)

    interface ThumbDownloadListener {
        fun onThumbDownloaded(seconds: Int, path: String)
    }

    interface EventDataListener {
        fun isEventDataReady(): Boolean
    }

    var cursorMode = CursorMode.CURSOR_TIME
    var cursorOrder = CursorOrder.BIDIRECTIONAL
    /** Seconds between two thumbnails. */
    var windowSize = 60
    /** The cursor's second of the day. */
    var cursorTaskTime = 0

    private var listener: ThumbDownloadListener? = null
    private var eventListener: EventDataListener? = null
    private var autoBlockCount = 10
    private var deviceId = ""
    private var channelId = 0
    private var listType = 0
    private var dayStart = 0L
    private var dayEnd = 0L
    private var cachePath = ""
    private var eventTypes = IntArray(0)
    private val beans = LinkedHashMap<Int, PlaybackThumbDownloadBean>()
    private val requestIds = HashSet<Long>()
    private val waits = IdentityHashMap<PlaybackThumbDownloadBean, CompletableDeferred<Unit>>()
    private var job: Job? = null

    fun setListeners(listener: ThumbDownloadListener, eventListener: EventDataListener) {
        this.listener = listener
        this.eventListener = eventListener
    }

    /** Starts the day's thumbnails; [onResult] gets the device's answer to the first request (0 when asked). */
    fun startDownloadPlaybackThumb(
        deviceId: String, channelId: Int, listType: Int, startTime: Long, endTime: Long,
        cachePath: String, eventTypes: IntArray, onResult: (Int) -> Unit
    ) {
        cancelTasks()
        this.deviceId = deviceId
        this.channelId = channelId
        this.listType = listType
        this.dayStart = startTime
        this.dayEnd = endTime
        this.cachePath = cachePath
        this.eventTypes = eventTypes
        beans.clear()
        File(cachePath).mkdirs()
        download(onResult)
    }

    /** Asks for [count] thumbnails from the cursor on; a negative count keeps the last one. */
    fun resetAutoBlockDownload(count: Int) {
        if (count >= 0) autoBlockCount = count
        notifyContinueFurther(false)
    }

    /** Goes on with the thumbnails not yet asked for, all of them again after failures when [retry]. */
    fun notifyContinueFurther(retry: Boolean) {
        if (cachePath.isEmpty()) return
        if (retry) beans.values.filter { it.taskStatus == TaskStatus.Failed }.forEach { it.taskStatus = TaskStatus.Init }
        download {}
    }

    fun updateCursorTime(seconds: Int) {
        cursorTaskTime = seconds
    }

    /** The file of the slot nearest to [time] (second of the day) among the given event kinds; null before a day is set. */
    fun getNearestThumbPath(time: Int, events: List<DetectionType>): String? {
        if (cachePath.isEmpty()) return null
        val candidates = beans.values.filter { bean -> bean.containTypes.any { it in events } }
        val nearest = candidates.minByOrNull { Math.abs(it.currentTime - time) }
        return nearest?.let { thumbFile(it.currentTime).path } ?: thumbFile(slotOf(time)).path
    }

    /** The second of the day as h:mm:ss, or h:mm when not [isExact]. */
    fun formatTime(time: Int, isExact: Boolean): String {
        val hours = time / 3600
        val minutes = time % 3600 / 60
        return if (isExact) String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, time % 60)
        else String.format(Locale.US, "%02d:%02d", hours, minutes)
    }

    fun cancelTasks() {
        job?.cancel()
        job = null
        synchronized(requestIds) {
            if (requestIds.isNotEmpty()) TPDownloadManager.cancelPlaybackThumbDownloadRequest(requestIds.toLongArray())
            requestIds.clear()
        }
    }

    private fun slotOf(time: Int) = time / windowSize.coerceAtLeast(1) * windowSize.coerceAtLeast(1)

    private fun thumbFile(seconds: Int) = File(cachePath, "thumb_$seconds.jpg")

    private fun typesOf(eventType: Int): Set<DetectionType> = when (eventType) {
        1 -> if (filterConfig.includeTiming) setOf(DetectionType.TIMING) else emptySet()
        2 -> if (filterConfig.includeMotion) setOf(DetectionType.MOTION) else emptySet()
        26 -> setOf(DetectionType.HUMAN)
        144 -> setOf(DetectionType.AOV)
        148 -> setOf(DetectionType.LOW_FPS)
        else -> emptySet()
    }

    private fun beanAt(seconds: Int): PlaybackThumbDownloadBean = beans.getOrPut(seconds) {
        PlaybackThumbDownloadBean(deviceId, channelId, listType, "$seconds", dayStart + seconds * 1000L,
            eventTypes.firstOrNull() ?: 0, thumbFile(seconds).path, seconds).also { bean ->
            eventTypes.forEach { bean.containTypes.addAll(typesOf(it)) }
            if (thumbFile(seconds).isFile) bean.taskStatus = TaskStatus.Success
        }
    }

    /** The slots from the cursor on, in the cursor's order, that still want a thumbnail. */
    private fun pendingSlots(): List<PlaybackThumbDownloadBean> {
        val step = windowSize.coerceAtLeast(1)
        val last = ((dayEnd - dayStart) / 1000L).toInt().coerceAtMost(86400) - 1
        val cursor = slotOf(cursorTaskTime.coerceIn(0, last.coerceAtLeast(0)))
        val order = ArrayList<Int>()
        var forward = cursor
        var backward = cursor - step
        while (order.size < autoBlockCount && (forward <= last || backward >= 0)) {
            if (forward <= last) order.add(forward)
            forward += step
            if (cursorOrder == CursorOrder.BIDIRECTIONAL && backward >= 0 && order.size < autoBlockCount) {
                order.add(backward)
                backward -= step
            }
            if (cursorOrder == CursorOrder.LINEAR && forward > last) break
        }
        return order.map { beanAt(it) }.filter { bean ->
            bean.taskStatus == TaskStatus.Init &&
                (cursorMode == CursorMode.CURSOR_TIME || cursorFilter(bean))
        }
    }

    private fun download(onResult: (Int) -> Unit) {
        if (eventListener?.isEventDataReady() == false) return
        val slots = pendingSlots()
        slots.forEach { it.hasCursored = true }
        job?.cancel()
        job = scope.launch {
            var first = true
            for (block in slots.chunked(maxTasks.coerceAtLeast(1))) {
                val done = block.map { bean ->
                    val waiter = CompletableDeferred<Unit>()
                    synchronized(waits) { waits[bean] = waiter }
                    val result = withContext(Dispatchers.IO) { request(bean) }
                    if (result < 0) waiter.complete(Unit)
                    if (first) {
                        first = false
                        onResult(if (result > 0) 0 else result)
                    }
                    waiter
                }
                done.forEach { it.await() }
            }
        }
    }

    private fun request(bean: PlaybackThumbDownloadBean): Int {
        bean.taskStatus = TaskStatus.Downloading
        val file = File(bean.cachePath)
        val result = TPDownloadManager.downloadReqQuickPlaybackPhoto(
            bean.deviceId, bean.channelId, bean.currentTime, bean.startTime / 1000L,
            (bean.startTime + windowSize * 1000L) / 1000L, eventTypes, file.parent, file.name,
            DownloadCallbackWithID { code, _, _, path, id ->
                synchronized(requestIds) { requestIds.remove(id) }
                // 2: the file is there; 0: the request failed (retried by notifyContinueFurther(true)).
                if (code == 2) {
                    bean.taskStatus = TaskStatus.Success
                    scope.launch(Dispatchers.Main) { listener?.onThumbDownloaded(bean.currentTime, path) }
                } else if (code == 0) {
                    bean.retryTimes++
                    bean.taskStatus = TaskStatus.Failed
                }
                if (code == 2 || code == 0) synchronized(waits) { waits.remove(bean) }?.complete(Unit)
            })
        if (result < 0) {
            bean.taskStatus = TaskStatus.Failed
        } else if (result > 0) {
            synchronized(requestIds) { requestIds.add(result.toLong()) }
        }
        return result
    }
}
