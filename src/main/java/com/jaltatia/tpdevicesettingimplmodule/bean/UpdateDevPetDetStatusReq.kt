/*
 * Request for one device channel; its three flags default to null when not given.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class UpdateDevPetDetStatusReq(
    val deviceId: String,
    val channelId: Int,
    val isDetectOpen: Boolean? = null,
    val isHighlightOpen: Boolean? = null,
    val isMsgPushOpen: Boolean? = null,
)
