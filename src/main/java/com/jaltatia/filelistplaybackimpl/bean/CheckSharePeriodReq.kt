/*
 * Request naming the device and channel whose share period is checked.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class CheckSharePeriodReq(
    val deviceId: String,
    val channelId: Int
)
