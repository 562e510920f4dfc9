/*
 * Request naming a device and channel plus the event timestamps, given as strings.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class DeleteEventsReq(
    val deviceId: String,
    val channelId: Int,
    val timestampList: ArrayList<String>
)
