/*
 * Holds a share's owner ID, time period, permission and name strings for settings; channelID
 * defaults to -1 and both flags to false.
 */
package com.jaltatia.tpshareexportmodule.bean

data class ShareInfoForSetting(
    val ownerTPLinkID: String,
    val shareTimePeriodString: String,
    val permissionsString: String,
    val shareInfoName: String,
    val isSupportMsgPermission: Boolean = false,
    val channelID: Int = -1, //共享通道ID
    val isAuthorizedPasswordPermission: Boolean = false //多通道分享是否有高级权限
)
