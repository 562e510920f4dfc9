package com.jaltatia.devicelistmanagerexport.bean

/**
 * @param name Group name
 * @param deviceNumber Number of device under the group
 * @param roomNumber Number of room under the group
 */
data class HomeGroupTag(
    val name: String,
    val deviceNumber: Int,
    val roomNumber: Int
)
