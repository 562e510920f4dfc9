/*
 * Highlight snapshot request naming a device, channel and string timestamp.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetHighlightSnapshotReq(
    val deviceId: String,
    val channelId: Int,
    val timestamp: String
)
