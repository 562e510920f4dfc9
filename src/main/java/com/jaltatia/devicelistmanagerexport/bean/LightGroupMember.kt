/*
 * One light in a group: its uuid, online flag and on/off value, which is kept as a String.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class LightGroupMember(
    val online: Boolean,
    val uuid: String,
    val onoff: String
)
