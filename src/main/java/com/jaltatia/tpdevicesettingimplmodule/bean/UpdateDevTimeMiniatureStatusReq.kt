/*
 * Request for one device channel with two flags that default to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class UpdateDevTimeMiniatureStatusReq(
    val deviceId: String,
    val channelId: Int,
    val isTimeMiniatureOpen: Boolean? = null,
    val isMsgPushOpen: Boolean? = null
)
