/*
 * Every field is required, and both timestamps are carried as strings, not numbers.
 */
package com.jaltatia.tpmsgimplmodule.bean

data class GetEventListByPageReq(
    val deviceId: String,
    val channelId: Int,
    val startTimestamp: String,
    val endTimestamp: String,
    val limit: Int
)
