/*
 * Share details for one device-list entry, built in code with no Gson key names; ids default to
 * empty strings or -1 and flags to false.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class ShareInfoForDevList(
    val shareID: String = "",
    val cloudDeviceID: String = "",
    val deviceID: Long = -1,
    val channelID: Int = -1,
    val isShareFromOthers: Boolean = false,
    val isShareEnable: Boolean = false,
    val isInSharePeriod: Boolean = false,
    val shareOwnerName: String = "",
    val isSharing: Boolean = false,
    val seqNum: Int = 0,
    val shareName: String = ""
)
