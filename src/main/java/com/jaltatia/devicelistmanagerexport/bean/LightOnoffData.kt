/*
 * Bundles a Boolean on/off flag with lightOnoffMemberCount and lightGroupMemberCount.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class LightOnoffData(
    val onoff: Boolean,
    val lightOnoffMemberCount: Int,
    val lightGroupMemberCount: Int
)
