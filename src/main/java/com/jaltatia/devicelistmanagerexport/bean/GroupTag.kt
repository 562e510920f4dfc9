package com.jaltatia.devicelistmanagerexport.bean

/**
 * Group information.
 * @param name group name
 * @param activeMode group's active mode
 */
data class GroupTag(
    var name: String,
    val activeMode: Int?
)
