/*
 * Identifies the device and channel whose detection configuration is requested.
 */
package com.jaltatia.tpnetworkutil.bean

data class PackageDetConfigGetReqBean(
    val deviceId : String,
    val channelId : Int
)
