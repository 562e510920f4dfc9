/*
 * Highlight index request; start and startTimestamp are nullable, limit is not.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetHighlightIndexReq(
    val deviceId: String,
    val channelId: Int,
    val timestamp: String,
    val start: Int?,
    val startTimestamp: Int?,
    val limit: Int
)
