/*
 * Holds a device, a channel and a string-typed time range, all of them required.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetSecurityBulletinCountReq(
    val deviceId: String,
    val channelId: Int,
    val startTimestamp: String,
    val endTimestamp: String
)
