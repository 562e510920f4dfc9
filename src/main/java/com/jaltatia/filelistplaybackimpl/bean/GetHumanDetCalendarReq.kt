/*
 * Holds the device, channel and date range for a calendar request.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetHumanDetCalendarReq(
    val deviceId: String,
    val channelId: Int,
    val startDate: String,
    val endDate: String,
)
