/*
 * Pairs a device and channel with one date string and a time zone.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetEventCountOfDateReq(
    val deviceId: String,
    val channelId: Int,
    val date: String,
    val timeZone: String
)
