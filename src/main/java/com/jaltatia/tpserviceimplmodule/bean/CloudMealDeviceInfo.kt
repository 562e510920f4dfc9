/*
 * Pairs a device ID with a channel number, either of which may be null.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class CloudMealDeviceInfo(
    val deviceId: String? = null,
    val channelId: Int? = null
)
