/*
 * Carries one timestamp string for a paired device list.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class Mesh3PairDevice(val pairDeviceListTimestamp: String)
