/*
 * Asks for human detections on one device channel within a timestamp range, beginning at a
 * detection id and capped by limit.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetHighFrqHumanDetReq(val deviceId: String, val channelId: Int, val startTimestamp: Long, val endTimestamp: Long, val startHumanDetectId: String, val limit: Int)
