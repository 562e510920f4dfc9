/*
 * Immutable value holding a device id, channel number, date and time zone.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class EventStatisticsOfDateReq(val deviceId: String, val channelId: Int, val date: String, val timeZone: String)
