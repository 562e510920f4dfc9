package com.jaltatia.devicelistmanagerexport.bean

/**
 * @param groupId The unique identifier of a group
 * @param level Group level
 * @param identity Identity of the group
 * @param groupTag Tag info of group.
 * @param pGroupId Upper level group ID.
 * @param relation The relationship of the group.
 */
data class HomeGroup(
    val groupId: String,
    val level: Int,
    val identity: String,
    val groupTag: HomeGroupTag,
    val pGroupId: String,
    var relation: String? = null
)
