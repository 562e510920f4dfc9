package com.jaltatia.devicelistmanagerexport.bean

/**
 * @param alarmConfig The alarm configuration of the group.
 * @param displayType How the group is displayed.
 * @param groupId The ID of the group.
 * @param order The order number of group.
 * @param channelBitmap Bitmap of the channels belonging to the group.
 */
data class GroupTag4Get(
    val alarmConfig: AlarmConfig?,
    var displayType: Int,
    val groupId: String,
    val order: Int,
    val channelBitmap: String?
)
