/*
 * Carries a device, channel, string timestamp and an array of event type codes.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetVideoEventBitmapByTypeReq(
    val deviceId: String,
    val channelId: Int,
    val timestamp: String,
    val eventTypeList: IntArray
)
