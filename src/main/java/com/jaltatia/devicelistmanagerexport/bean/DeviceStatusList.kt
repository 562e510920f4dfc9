/*
 * Wraps a list of DeviceStatusBean entries as one object.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class DeviceStatusList(
    val deviceStatusList: List<DeviceStatusBean>
)
