/*
 * Holds a device's push on/off setting; only channelId may be null, the rest are required.
 */
package com.jaltatia.tpnetworkutil.bean

data class UpdatePushOnOffReqBean(
    val deviceId:String,
    val channelId:Int?,
    val unionId: String,
    val isPushOn: Boolean
)
