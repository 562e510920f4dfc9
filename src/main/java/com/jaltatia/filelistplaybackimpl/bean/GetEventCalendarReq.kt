/*
 * Bundles a device, channel, start and end date, and time zone; functionMap may be left null.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetEventCalendarReq(
    val deviceId: String,
    val channelId: Int,
    val startDate: String,
    val endDate: String,
    val timeZone: String,
    val functionMap: Map<String, Boolean>? = null
)
