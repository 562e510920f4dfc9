/*
 * Names the device and channel for a pet-detection check request.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class CheckDevicePetDetReq(
    val deviceId: String,
    val channelId: Int
)
