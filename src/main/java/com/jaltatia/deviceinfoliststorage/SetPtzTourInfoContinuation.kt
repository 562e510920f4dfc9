/*
 * Saves a tour path through the NVR tour-detail setter or modifyTour, chosen from the device bean
 * found by cloud ID, then hands the error code to the callback on the main thread.
 */
package com.jaltatia.deviceinfoliststorage

import com.jaltatia.tpplayexport.bean.IPCPathTourInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DeviceInfoServiceForPlayImpl.setPtzTourInfo(
    cloudDeviceID: String, channel: Int, service: DeviceInfoServiceForPlayImpl, index: Int,
    pathTourInfo: IPCPathTourInfo, callback: (errCode: Int) -> Unit
) {
    val errCode = if (TPDeviceInfoStorageContext.getDeviceBeanByCloudId(
            cloudDeviceID, -1, channel
        ).isNVR
    ) {
        service.setNvrPtzTourDetail(
            cloudDeviceID, index, channel, pathTourInfo
        )
    } else {
        service.modifyTour(
            cloudDeviceID, index, channel, pathTourInfo
        )
    }
    // Only the callback is switched to the main dispatcher; the save itself is not.
    withContext(Dispatchers.Main) { callback(errCode) }
}
