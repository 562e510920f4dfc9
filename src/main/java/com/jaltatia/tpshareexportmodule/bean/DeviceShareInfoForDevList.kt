package com.jaltatia.tpshareexportmodule.bean

/**
 * 设备和分享列表数据统一的bean
 */
data class DeviceShareInfoForDevList(
    val shareID: String = "",
    val cloudDeviceID: String = "",
    val deviceID: Long = -1L,
    val channelID: Int = -1,
    val isShareFromOthers: Boolean = false,
    val isShareEnable: Boolean = false,
    val isInSharePeriod: Boolean = false,
    val shareOwnerName: String = "",
    val isSharing: Boolean = false,
    val seqNum: Int = 0,
    val shareName: String = ""
)
