/*
 * Request naming a device and channel plus the highlight timestamps, given as strings.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class DeleteHighlightListReq(
    val deviceId: String,
    val channelId: Int,
    val timestampList: ArrayList<String>
)
