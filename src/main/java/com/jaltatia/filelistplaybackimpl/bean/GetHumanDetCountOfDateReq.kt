/*
 * Holds the device, channel and single date for a per-date count request.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetHumanDetCountOfDateReq(
    val deviceId: String,
    val channelId: Int,
    val date: String
)
