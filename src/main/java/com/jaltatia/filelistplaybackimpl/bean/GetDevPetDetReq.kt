/*
 * Names a device by a non-null id and a channel number.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetDevPetDetReq(
    val deviceId: String,
    val channelId: Int
)
