/*
 * Immutable video record covering device, channel, time span and duration, where only extraContent
 * is nullable.
 */
package com.jaltatia.tplibcomm.bean

data class UploadVideoBean(
    val deviceId :String,
    val channelId: Int,
    val startTimestamp: Long,
    val endTimestamp: Long,
    val videoDuration: Long,
    val extraContent: String?,
    val clientId : Int,
    val eventType : List<String>,
    val source : Int
)
