/*
 * Applies a playback callback for the date now being viewed. Operation 2 refreshes the time range,
 * 1 configures and starts playback, 0 stops it, and any other value does nothing. Callbacks for
 * another date return at once. The first start builds the multi-window layout and sets
 * isDataRefreshing; later starts only call play.
 */
package com.jaltatia.tpplayimplement.ui.playback

import com.jaltatia.log.TPLog
import com.jaltatia.util.TPTimeUtils
import kotlin.jvm.internal.Ref

internal fun PlaybackBaseViewModel.playCallbackCoroutine(
        operation: Int,
        date: Long,
        clickTimeStamp: Long
) {
    TPLog.d(PlaybackBaseViewModel.TAG, "playCallback, Dispatchers.Main operation = $operation, date = $date")
    // date arrives in seconds while playbackDate is in milliseconds, so 1700000000 matches
    // 1700000000000.
    if (date != playbackDate / 1000) {
        return
    }
    when (operation) {
        2 -> {
            setLiveMode(true)
            windowController.setTimestamp4Operation(clickTimeStamp)
            val playbackTimeRange = getPlaybackTimeRange()
            // The range is held in seconds, so both ends are scaled to milliseconds.
            windowController.setPlaybackTime(playbackTimeRange[0] * 1000, playbackTimeRange[1] * 1000)
        }

        1 -> {
            setLiveMode(true)
            val playbackEventTypeMaskData = playbackManager.getEventTypes(eventTypeMask)
            // Stays 0 unless the device is a battery doorbell or doorbell mate, or supports zoom
            // on this channel; then it becomes 5.
            val detectType = Ref.IntRef()
            currentDeviceBean.run {
                if (isBatteryDoorbell() || isDoorbellMate() || isZoomSupportedOnChannel(channelID)) {
                    detectType.element = 5
                }
            }
            val playbackTimeRange = getPlaybackTimeRange()
            val nowCalendar = TPTimeUtils.getCalendarInGMTByTimeZone()
            TPTimeUtils.setStartTimeInDay(nowCalendar)
            // True only when the viewed date is today's day start, the range begins at or before
            // it, and exactly one channel is shown.
            val isSearchNearestDay = nowCalendar.timeInMillis ==
                    playbackDate && playbackTimeRange.getOrNull(0)?.let {
                it * 1000 <= playbackDate
            } == true && channelIDs.size == 1
            windowController.setPlaybackParams(getChannelNameAt(0), playbackManager.getPlaybackVersion().getValue(),
                    playbackManager.getClientID(), playbackEventTypeMaskData.eventTypes,
                    playbackEventTypeMaskData.exclude, getSpeedNumerator(), getSpeedDenominator(),
                    detectType.element, isSearchNearestDay)
            windowController.setPlaybackTime(playbackTimeRange[0] * 1000, playbackTimeRange[1] * 1000)
            TPLog.d(PlaybackBaseViewModel.TAG, "start playback, startTime = ${playbackTimeRange[0]}, " +
                    "endTime = ${playbackTimeRange[1]}, clientID = ${playbackManager.getClientID()}")
            windowController.setTimestamp4Operation(clickTimeStamp)
            var startTime = playbackTimeRange[0] * 1000
            // Clamps the start to the viewed day. For example, a range start of 1699990000 s gives
            // 1699990000000 ms, which is below a playbackDate of 1700000000000, so playback starts
            // at 1700000000000.
            if (startTime < playbackDate) {
                startTime = playbackDate
            }
            if (isDataRefreshing) {
                windowController.play(getChannelIndexes(), startTime)
            } else {
                windowController.updateMultiWindowConfig(channelIDs.size,
                        IntArray(deviceIDs.size) { listTypeValue },
                        deviceIDs, channelIDs, groupIDs,
                        intArrayOf(-1),
                        booleanArrayOf(false), startTime, 0)
                if (selectedWindow2 >= 0) {
                    windowController.setSelectedWindow(selectedWindow2)
                }
                isDataRefreshing = true
            }
        }

        0 -> {
            setLiveMode(false)
            windowController.stop(getChannelIndexes())
        }
    }
}
