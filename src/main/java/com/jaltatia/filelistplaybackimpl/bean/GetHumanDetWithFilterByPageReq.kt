/*
 * Holds a limited query over a timestamp range, with an optional filter.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetHumanDetWithFilterByPageReq(
    val deviceId: String,
    val channelId: Int,
    val startTimestamp: Long,
    val endTimestamp: Long,
    val limit: Int,
    val filterMap: FilterMap?
)
