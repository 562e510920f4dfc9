/*
 * Pairs a non-null device ID string with an integer channel ID.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetDalraNiaUsageDevice(
    val deviceId: String,
    val channelId: Int
)
