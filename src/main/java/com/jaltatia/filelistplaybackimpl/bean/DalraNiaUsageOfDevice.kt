/*
 * Immutable per-channel record of a device's used size and last collecting time.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class DalraNiaUsageOfDevice(
    val deviceId: String,
    val channelId: Int,
    val deviceName: String,
    val usedSize: Long,
    val lastCollectingTime: Long
)
