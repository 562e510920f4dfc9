/*
 * Groups one device's share data: whether it is shared from others, cloud id, MAC, and the share
 * list, share info and audio permission strings.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class DevShareInfoForPipeManager(
        val isShareFromOthers: Boolean,
        val cloudDeviceID: String,
        val devMacStr: String,
        val shareListStr: String,
        val shareInfoStr: String,
        val audioPermissionStr: String
)
