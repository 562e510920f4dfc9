/*
 * Bundles a device, channel, timestamps held as strings, and an integer limit; functionMap
 * defaults to null.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetEventListByPageReq(
    val deviceId: String,
    val channelId: Int,
    val startTimestamp: String,
    val endTimestamp: String,
    val limit: Int,
    val functionMap: Map<String, Boolean>? = null
)
