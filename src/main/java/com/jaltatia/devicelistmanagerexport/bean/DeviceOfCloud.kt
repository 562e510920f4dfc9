/*
 * Holds a cloud device ID with its display type, order, offline time and channel bitmap.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class DeviceOfCloud(
    val cloudDeviceID: String,
    var displayType: Int = 0,
    var order: Int = 0,
    val offlineTimestamp: Long? = null,
    var channelBitmap: String? = null
) {
    /**
     * Overloads the generated copy: a call with no arguments resolves here and resets order to 0.
     */
    fun copy(): DeviceOfCloud {
        return DeviceOfCloud(cloudDeviceID, displayType, 0, offlineTimestamp, channelBitmap)
    }
}
