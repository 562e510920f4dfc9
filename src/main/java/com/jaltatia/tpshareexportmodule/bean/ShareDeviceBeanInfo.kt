package com.jaltatia.tpshareexportmodule.bean

/**
 * 分享存在多个设备信息入参情况，将以下几个字段作为入参传入。
 */
data class ShareDeviceBeanInfo(
    val cloudDeviceID: String,
    val deviceID: Long,
    val channelID: Int,
    val alias: String?,
    val deviceShare: Int,
    val isSupportFishEye: Boolean,
    val isSupportMultiSensor: Boolean,
    val isDoorbellDualDevice: Boolean,
    val isSupportLTE: Boolean,
    val subType: Int
)
