/*
 * Wraps a list of per-device config entries in one object.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class DeviceConfigBeanList(val deviceList: List<DeviceConfigBean>) {

}
