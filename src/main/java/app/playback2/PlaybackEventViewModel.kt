/*
 * Turns one day's playback search results into an hour-grouped event list and answers queries
 * against that list. loadEvents is the entry point: it calls buildDayEventList, which sorts the
 * items, then uses mergeIntoExistingEvent, createEventBean, toEventType and shouldHighlight to
 * build events in milliseconds. Long events are then split, and the rows are grouped under hour
 * headers. The built rows sit in the inherited items list, where findTimingEventAt and
 * getHighlightRatios read them. timeFormatter should be assigned before building, because
 * createEventBean uses it for each event's label.
 */
package app.playback2

import app.base.viewmodel.BaseFileListViewModel
import app.base.viewmodel.UpdateDataInfo
import com.jaltatia.log.TPLog
import com.jaltatia.tplibcomm.bean.FileListItemBean
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants.DetectionType
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo
import com.jaltatia.tpplayimplement.ui.bean.EventSegmentBean
import com.jaltatia.tpplayimplement.ui.bean.PlaybackEventBean
import com.jaltatia.util.TPTimeUtils
import java.util.Calendar

class PlaybackEventViewModel : BaseFileListViewModel<PlaybackEventBean>() {

    /**
     * Maps an event start time in milliseconds to its row label. The default,
     * EmptyTimeLabelFormatter, returns an empty string.
     */
    var timeFormatter: (Long) -> String = EmptyTimeLabelFormatter

    fun findTimingEventAt(timestampMs: Long): FileListItemBean? {
        // Only rows with viewType 1 are events, since hour headers use 0. findLast means that when
        // two ranges share a boundary instant, the later row wins.
        return items
            .filter { it.viewType == 1 }
            .findLast { timestampMs in it.startTime..it.endTime }
    }

    fun getHourOfDay(time: Long): Int {
        // The hour comes from the calendar that TPTimeUtils supplies, so it follows that
        // calendar's zone rather than the device's.
        val calendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        calendar.timeInMillis = time
        return calendar[Calendar.HOUR_OF_DAY]
    }

    fun mergeIntoExistingEvent(
        item: PlaybackSearchVideoItemInfo,
        events: ArrayList<PlaybackEventBean>?
    ): PlaybackEventBean? {
        // Search items carry seconds, so both bounds are scaled to milliseconds before they are
        // compared with event bounds.
        val startTime = item.startTime * 1000L
        val endTime = item.endTime * 1000L
        val eventType = toEventType(item.type)
        // Two tests decide a match: the item starts inside [start, end) or ends inside (start,
        // end]. For an event 1000..5000, an item 5000..8000 fails both tests and becomes a new
        // event. Because items arrive longest first, an item can never strictly enclose an
        // existing event.
        val matched = events?.firstOrNull { event ->
            (startTime in event.startTime until event.endTime) ||
                    (endTime in (event.startTime + 1)..event.endTime)
        }
        // A non-null return means the caller must add a new event; null means the item was merged
        // in place.
        if (matched == null) {
            return createEventBean(item)
        }
        (matched.supportTypes ?: hashSetOf<DetectionType>().also { matched.supportTypes = it }).add(eventType)
        // The event's bounds widen to the union of its own range and the item's range.
        if (matched.endTime < endTime) {
            matched.endTime = endTime
        }
        if (matched.startTime > startTime) {
            matched.startTime = startTime
        }
        // Each merged item of a highlightable type adds its own segment, so one event can hold
        // several segments.
        if (shouldHighlight(eventType)) {
            matched.highlightEventSegments.add(
                EventSegmentBean(eventType, startTime, endTime)
            )
        }
        return null
    }

    /**
     * Finds the first event row containing time and expresses its HUMAN segments as fractions of
     * its span. For an event 0..10000 with a segment 2000..5000, the result is [0.2, 0.5]. If no
     * event matches, the list comes back empty.
     */
    fun getHighlightRatios(time: Long): ArrayList<FloatArray> {
        val highlightRatios = ArrayList<FloatArray>()
        val selected = items.filter { it.viewType == 1 }
            .firstOrNull { event -> time in event.startTime..event.endTime } ?: return highlightRatios
        val duration = selected.endTime - selected.startTime
        // This guard keeps a zero-length event from causing a division by zero.
        if (duration > 0) {
            selected.highlightEventSegments
                .filter { it.eventType == DetectionType.HUMAN }
                .forEach { segment ->
                    val startRatio = (segment.startTime - selected.startTime).toFloat() / duration
                    val endRatio = (segment.endTime - selected.startTime).toFloat() / duration
                    highlightRatios.add(
                        floatArrayOf(startRatio, endRatio)
                    )
                }
        }
        return highlightRatios
    }

    fun shouldHighlight(it: DetectionType): Boolean {
        // Of the types toEventType produces, only HUMAN and CAR pass this check.
        return it != DetectionType.MOTION
                && it != DetectionType.TIMING
                && it != DetectionType.AOV
                && it != DetectionType.LOW_FPS
    }

    object EmptyTimeLabelFormatter : (Long) -> String {
        override fun invoke(p1: Long): String {
            return ""
        }
    }

    fun createEventBean(item: PlaybackSearchVideoItemInfo): PlaybackEventBean {
        val eventType = toEventType(item.type)
        val startTime = item.startTime * 1000L
        val endTime = item.endTime * 1000L
        return PlaybackEventBean(
            viewType = 1,
            startTime = startTime,
            endTime = endTime,
            content = timeFormatter(startTime),
            supportTypes = hashSetOf(eventType)
        ).apply {
            if (shouldHighlight(eventType)) {
                highlightEventSegments.add(
                    EventSegmentBean(eventType, startTime, endTime)
                )
            }
        }
    }

    fun toEventType(type: Int): DetectionType {
        // Any code not listed here falls through to MOTION.
        return when (type) {
            1 -> DetectionType.TIMING
            21, 26 -> DetectionType.HUMAN
            144 -> DetectionType.AOV
            148 -> DetectionType.LOW_FPS
            27 -> DetectionType.CAR
            else -> DetectionType.MOTION
        }
    }

    fun buildDayEventList(
        data: List<PlaybackSearchVideoItemInfo>?,
        calendar: Calendar,
        lastUpdateTime: Long
    ): List<PlaybackEventBean> {
            val fileList = ArrayList<PlaybackEventBean>()
            if (data.isNullOrEmpty()) {
                return fileList
            }
            val events = ArrayList<PlaybackEventBean>()
            // Sorting longest first lets the longest recordings seed events, and shorter items
            // then merge into them.
            data.sortedWith(DurationComparator())
                .forEach { item ->
                    mergeIntoExistingEvent(item, events)?.let { events.add(it) }
                }
            val splitEvents = ArrayList<PlaybackEventBean>()
            events.forEach { event ->
                splitEvents.addAll(
                    if (event.endTime - event.startTime > 660000L) {
                        event.splitByDurationThreshold(600000L,
                            60000L,
                            timeFormatter)
                    } else {
                        listOf(event)
                    }
                )
            }
            // 按小时分组展示
            splitEvents.groupByTo(LinkedHashMap<Int, MutableList<PlaybackEventBean>>()) {
                // A start earlier than the calendar's instant is clamped to that instant, so such
                // events group under its hour.
                val hour = getHourOfDay(if (it.startTime < calendar.timeInMillis) {
                    calendar.timeInMillis
                } else {
                    it.startTime
                })
                TPLog.d(
                    "PlaybackEventListViewModel",
                    "key: $hour, event startTime: ${it.startTime}, endTime: ${it.endTime}"
                )
                hour
            }.let { map ->
                map.keys.sorted().forEach { hour ->
                    map[hour]?.let { value ->
                        // Hour header
                        fileList.add(
                            PlaybackEventBean(
                                viewType = 0,
                                content = "${
                                    String.format("%02d", hour)
                                }:00"
                            )
                        )
                        value.sortedWith(StartTimeComparator()).forEach {
                            fileList.add(it)
                        }
                    }

                }
            }
            // The first row whose range contains lastUpdateTime is marked selected; a zero or
            // negative value selects nothing.
            if (lastUpdateTime > 0) {
                fileList.firstOrNull { lastUpdateTime in it.startTime..it.endTime }
                    ?.apply {
                        isSelected = true
                    }
            }
            return fileList
    }

    internal class DurationComparator :
        Comparator<PlaybackSearchVideoItemInfo?> {
        override fun compare(
            lhs: PlaybackSearchVideoItemInfo?,
            rhs: PlaybackSearchVideoItemInfo?
        ): Int {
            // Arguments are swapped, giving descending duration. A null element throws through !!.
            return compareValues(
                rhs!!.endTime - rhs.startTime,
                lhs!!.endTime - lhs.startTime
            )
        }
    }

    internal class StartTimeComparator :
        Comparator<PlaybackEventBean> {
        override fun compare(lhs: PlaybackEventBean, rhs: PlaybackEventBean): Int {
            // Rows within each hour are ordered by ascending start time.
            return compareValues(lhs.startTime, rhs.startTime)
        }
    }

    fun loadEvents(
        data: List<PlaybackSearchVideoItemInfo>?,
        calendar: Calendar,
        keepCallback: Boolean = true
    ) {
        // Empty input clears the list and selection and publishes right away, without going
        // through updateData.
        if (data.isNullOrEmpty()) {
            items.clear()
            currentItem = null
            mutableDataState.value = UpdateDataInfo(items, true)
        } else {
            updateData(keepCallback) {
                // The builder receives the inherited lastUpdateTime, so the selection mark follows
                // that state.
                buildDayEventList(data, calendar, lastUpdateTime)
            }
        }
    }

    companion object
}
