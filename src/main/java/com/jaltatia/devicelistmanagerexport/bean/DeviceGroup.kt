/*
 * Describes a device group and its tag. The parent id and identity default to empty strings, and
 * the level defaults to 1.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class DeviceGroup(
    val groupId: String,
    val groupTag: GroupTag,
    val pGroupId: String = "",
    val identity: String = "",
    val level: Int = 1
) {}
