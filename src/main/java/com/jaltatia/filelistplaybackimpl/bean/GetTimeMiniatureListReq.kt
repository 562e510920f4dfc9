/*
 * Holds a device, channel, time range given as strings, and a limit.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetTimeMiniatureListReq(
    val deviceId: String,
    val channelId: Int,
    val startTimestamp: String,
    val endTimestamp: String,
    val limit: Int
)
