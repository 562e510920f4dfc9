/*
 * Carries a device, channel, human-detection id, Long time range and result limit as one immutable
 * value.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetSimilarHumanDetReq(
    val deviceId: String,
    val channelId: Int,
    val humanDetectId: String,
    val startTimestamp: Long,
    val endTimestamp: Long,
    val limit: Int
)
