/*
 * Request naming a device, channel, timestamp and integer source for a collection deletion.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class DeleteCollectionByTimestampReq(
    val deviceId: String,
    val channelId: Int,
    val timestamp: Long,
    val source: Int
)
