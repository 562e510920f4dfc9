/*
 * Holds one device's display setting, a flag stored as a string.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class DeviceConfig(val isShowPad: String) {

}
