/*
 * Needs only deviceId and channelId; otherwise both timestamps default to "-1", supportHiddenVideo
 * to 0, limit to 100, and filterOr to null.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetWeldaLorByPageReq(
    val deviceId: String,
    val channelId: Int,
    val startTimestamp: String = "-1",
    val endTimestamp: String = "-1",
    val supportHiddenVideo: Int = 0,
    val limit: Int = 100,
    val filterOr: WeldaLorFilterOrBean? = null
)
