/*
 * Carries the device, channel, string time range and result limit for a highlight-list request.
 */
package com.jaltatia.tpmsgimplmodule.bean

data class GetHighlightListReq(
    val deviceId: String,
    val channelId: Int,
    val startTimestamp: String,
    val endTimestamp: String,
    val limit: Int
)
