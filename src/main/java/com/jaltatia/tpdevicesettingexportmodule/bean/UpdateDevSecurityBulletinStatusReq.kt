/*
 * Request body naming a device and channel, with three optional security-bulletin settings that
 * default to null.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

data class UpdateDevSecurityBulletinStatusReq(
    val deviceId: String,
    val channelId: Int,
    val isHighlightOpen: Boolean? = null,
    val isMsgPushOpen: Boolean? = null,
    val humanoidPeriod: String? = null
)
