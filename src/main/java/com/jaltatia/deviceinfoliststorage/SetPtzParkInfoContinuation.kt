/*
 * Applies a park configuration through the NVR or non-NVR setter, chosen from the device bean
 * found by cloud ID, then hands the error code to the callback on the main thread.
 */
package com.jaltatia.deviceinfoliststorage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DeviceInfoServiceForPlayImpl.setPtzParkInfo(
    cloudDeviceID: String, channel: Int, service: DeviceInfoServiceForPlayImpl, index: Int,
    isEnabled: Boolean, duration: Int, callback: (errCode: Int) -> Unit
) {
    val errCode = if (TPDeviceInfoStorageContext.getDeviceBeanByCloudId(
            cloudDeviceID, -1, channel
        ).isNVR
    ) {
        // Both setters are called on the service argument, not on the receiver.
        service.setNvrParkConfig(
            cloudDeviceID, index, channel, isEnabled, duration
        )
    } else {
        service.setParkConfig(
            cloudDeviceID, index, channel, isEnabled, duration
        )
    }
    withContext(Dispatchers.Main) { callback(errCode) }
}
