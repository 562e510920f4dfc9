/*
 * Highlight list request over a string timestamp range with a limit.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetHighlightListReq(
    val deviceId: String,
    val channelId: Int,
    val startTimestamp: String,
    val endTimestamp: String,
    val limit: Int
)
