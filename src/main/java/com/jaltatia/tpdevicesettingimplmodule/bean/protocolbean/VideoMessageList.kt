/*
 * Groups VideoMessageBean items with the nextTimestamp string stored alongside them.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class VideoMessageList(
    val nextTimestamp: String,
    val messageList: List<VideoMessageBean>
)
