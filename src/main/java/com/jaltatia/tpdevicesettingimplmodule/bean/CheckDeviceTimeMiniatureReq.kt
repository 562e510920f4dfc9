/*
 * Names the device and channel for a time-miniature check request.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class CheckDeviceTimeMiniatureReq(
    val deviceId: String,
    val channelId: Int
)
