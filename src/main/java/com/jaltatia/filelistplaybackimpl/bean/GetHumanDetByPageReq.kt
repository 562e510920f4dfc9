/*
 * Human-detection page request with Long start and end timestamps and a limit.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetHumanDetByPageReq(
    val deviceId: String,
    val channelId: Int,
    val startTimestamp: Long,
    val endTimestamp: Long,
    val limit: Int
)
