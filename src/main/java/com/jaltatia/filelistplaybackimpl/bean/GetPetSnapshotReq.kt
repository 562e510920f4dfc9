/*
 * Holds a device ID, a nullable channel number, a timestamp and a message index as one immutable
 * value.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetPetSnapshotReq(
    val deviceId: String,
    val channelNum: Int?,
    val timestamp: Long,
    val msgIndex: Long
)
