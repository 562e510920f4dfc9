/*
 * Pairs a device uuid with that device's DeviceConfig settings.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class DeviceConfigBean(val uuid: String, val config: DeviceConfig) {

}
