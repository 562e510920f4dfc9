/*
 * Describes a playback event clip on the timeline and lets it be cut into shorter clips. copy
 * builds a bean for a sub-range, clips its highlight segments to that range and rebuilds
 * supportTypes from them. splitByDurationThreshold walks the range in fixed steps and calls copy
 * for each piece, so each piece holds only its own clipped highlights and, if a callback is given,
 * a cover path made from its start time.
 */
package com.jaltatia.tpplayimplement.ui.bean

import com.jaltatia.tplibcomm.bean.FileListItemBean
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants

class PlaybackEventBean(
    viewType: Int = -1,
    startTime: Long = 0,
    endTime: Long = 0,
    coverImagePath: String = "",
    supportTypes: HashSet<IPCAppBaseConstants.DetectionType>? = null,
    content: String = "",
    isSelected: Boolean = false,
    isCollected: Boolean = false,
) : FileListItemBean(viewType, startTime, endTime, coverImagePath, supportTypes, content, isSelected, isCollected) {
    // 高亮显示的事件片段时间
    val highlightEventSegments = ArrayList<EventSegmentBean>()

    /**
     * The cover callback gets the new startTime; without it the cover path is kept. The
     * supportTypes copied here are replaced at the end of also.
     */
    fun copy(
        startTime: Long = this.startTime,
        endTime: Long = this.endTime,
        coverImageNameRefresh: ((startTime: Long) -> String)? = null,
    ) = PlaybackEventBean(
        viewType = viewType,
        startTime = startTime,
        endTime = endTime,
        coverImagePath = coverImageNameRefresh?.invoke(startTime) ?: coverImagePath,
        supportTypes = supportTypes?.toHashSet(),
        content = content,
        isSelected = isSelected,
        isCollected = isCollected,
    ).also { newBean ->
        newBean.highlightEventSegments.clear()
        // 只有当截取段落时裁剪高亮段落，否则全部保留
        newBean.highlightEventSegments.addAll((startTime > this.startTime || endTime < this.endTime).run {
            // Here this is the narrowed flag; highlightEventSegments still means the source bean's
            // list, not newBean's.
            if (this) {
                // Keeps segments that start in [startTime, endTime), end in [startTime + 1,
                // endTime] or span the range, so a segment ending exactly at startTime is dropped;
                // for range 100..200, segment 50..150 becomes 100..150 and 150..250 becomes
                // 150..200.
                highlightEventSegments.filter { eventSegment ->
                    (startTime <= eventSegment.startTime && eventSegment.startTime < endTime)
                            || (startTime + 1 <= eventSegment.endTime && eventSegment.endTime <= endTime)
                            || (eventSegment.startTime < startTime && eventSegment.endTime > endTime)
                }.map { eventSegment ->

                    when {
                        // 小段落包含大段落，截取大段落
                        eventSegment.startTime < startTime && eventSegment.endTime > endTime -> {
                            EventSegmentBean(eventSegment.eventType, startTime, endTime)
                        }
                        // 小段落的开始时间落入大段落范围，截取开始时间后的小段落
                        startTime <= eventSegment.startTime && eventSegment.startTime < endTime && eventSegment.endTime > endTime -> {
                            EventSegmentBean(eventSegment.eventType, eventSegment.startTime, endTime)
                        }
                        // 小段落的结束时间落入大段落范围，截取结束时间前的小段落
                        startTime + 1 <= eventSegment.endTime && eventSegment.endTime <= endTime && eventSegment.startTime < startTime -> {
                            EventSegmentBean(eventSegment.eventType, startTime, eventSegment.endTime)
                        }
                        else -> {
                            // Segments fully inside the range are reused, not copied.
                            eventSegment
                        }
                    }
                }
            } else highlightEventSegments
        })
        // 更新支持的高亮事件类型
        val eventTypes = HashSet<IPCAppBaseConstants.DetectionType>()
        newBean.highlightEventSegments.forEach {
            eventTypes.add(it.eventType)
        }
        // supportTypes becomes exactly the event types left in the highlights, so a piece with no
        // highlights gets an empty set.
        newBean.supportTypes = eventTypes
    }

    fun splitByDurationThreshold(
        splitDurationInMinutes: Long,
        splitThreshold: Long = 0,
        coverImageNameRefresh: ((startTime: Long) -> String)? = null,
    ): List<PlaybackEventBean> {
        // If one step covers the whole duration, the bean itself is returned.
        if (splitDurationInMinutes >= getDurationInMills()) {
            return listOf(this)
        }

        return ArrayList<PlaybackEventBean>().also { resultList ->
            var newEndTime = startTime
            while (newEndTime < endTime) {
                val newStartTime = newEndTime
                newEndTime += splitDurationInMinutes
                if (newEndTime >= endTime) {
                    newEndTime = endTime
                } else if (splitThreshold > 0 && endTime - newEndTime <= splitThreshold) {
                    newEndTime = endTime
                }
                resultList.add(copy(newStartTime, newEndTime, coverImageNameRefresh))
            }
        }
    }

}
