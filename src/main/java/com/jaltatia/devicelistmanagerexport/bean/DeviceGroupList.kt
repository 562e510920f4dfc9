/*
 * Wraps a list of DeviceGroup entries in one object.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class DeviceGroupList(val deviceGroupList: List<DeviceGroup>) {

}
