/*
 * Request listing the visitor ids to cancel watching on one device channel.
 */
package com.jaltatia.filelistplaybackimpl.bean

import java.util.ArrayList

data class CloudCancelWatchedVisitorListReq(
    val deviceId: String,
    val channelId: Int,
    val visitorIdList: ArrayList<String>
)
