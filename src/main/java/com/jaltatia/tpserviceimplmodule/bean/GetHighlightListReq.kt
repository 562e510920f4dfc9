/*
 * Carries a device channel, a start and end time in seconds as strings, and a limit.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class GetHighlightListReq(
    val deviceId: String,
    val channelId: Int,
    val startTimestamp: String, // sec
    val endTimestamp: String, // sec
    val limit: Int,
)
