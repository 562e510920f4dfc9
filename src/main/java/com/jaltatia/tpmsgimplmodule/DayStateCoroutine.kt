/*
 * Works out a message state for the day that contains startTime, for one device and message type,
 * and stores it in the proxy's dateStateMap under startTime. It builds a filter and limits it to
 * that day. It counts unread messages first, and counts all messages only when none are unread. An
 * existing entry in the map is only ever replaced by a higher state.
 */
package com.jaltatia.tpmsgimplmodule

import com.jaltatia.ipc.bean.IPCMessageFilter
import com.jaltatia.util.TPTimeUtils
import kotlinx.coroutines.CoroutineScope

internal class DayStateCoroutine(
    private val dateIds: IntArray,
    private val channelIds: IntArray,
    private val imp: MessageManagerProxyImp,
    private val startTime: Long,
    private val deviceId: String,
    private val typeId: Int
) {

    suspend fun run(scope: CoroutineScope) {
        // The default filter is kept only when both arrays start with 0
        val ref = if (dateIds.isNotEmpty() && dateIds[0] == 0 &&
            (channelIds.isNotEmpty() && channelIds[0] == 0)
        ) {
            IPCMessageFilter()
        } else {
            imp.buildDeviceFilter(dateIds, channelIds)
        }
        // 2: unread messages exist, 1: only read messages exist, 0: no messages
        var state = 0
        // dayStart is midnight of the day that contains startTime, so the window runs from
        // dayStart up to, but not including, dayStart + 24 h. For example, a startTime of 15:00
        // covers that whole calendar day.
        val dayStart = TPTimeUtils.ignoreTimeInADay(startTime).timeInMillis
        ref.greaterThanOrEqualToTime = dayStart
        ref.lessThanTime = dayStart + 86400000L
        // The same filter object is used for both counts. The unread-only flag is set here and
        // cleared before the second count, so the second count includes read messages.
        ref.isOnlyUnread = true
        if (imp.countDeviceMessagesStatic(deviceId, typeId, ref) > 0) {
            state = 2
        } else {
            ref.isOnlyUnread = false
            if (imp.countDeviceMessagesStatic(deviceId, typeId, ref) > 0) {
                state = 1
            }
        }
        // The key is the raw startTime, not dayStart, so two different times on the same day get
        // separate entries.
        val current = imp.dateStateMap[startTime]
        if (current != null) {
            if (current.toInt() < state) {
                imp.dateStateMap[startTime] = state
                return
            }
            return
        }
        imp.dateStateMap[startTime] = state
    }
}
