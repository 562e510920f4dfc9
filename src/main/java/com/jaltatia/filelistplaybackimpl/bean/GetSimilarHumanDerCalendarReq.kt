/*
 * Holds a device, a channel, a string date range and a detection ID, all of them required.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetSimilarHumanDerCalendarReq(
    val deviceId: String,
    val channelId: Int,
    val startDate: String,
    val endDate: String,
    val humanDetectId: String
)
