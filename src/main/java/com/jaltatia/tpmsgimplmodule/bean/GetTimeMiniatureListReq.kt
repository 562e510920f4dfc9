/*
 * Carries the device, channel, string time range and result limit for a miniature-list request.
 */
package com.jaltatia.tpmsgimplmodule.bean

data class GetTimeMiniatureListReq(
    val deviceId: String,
    val channelId: Int,
    val startTimestamp: String,
    val endTimestamp: String,
    val limit: Int
)
