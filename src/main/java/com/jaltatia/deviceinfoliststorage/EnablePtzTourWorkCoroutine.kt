/*
 * Starts or stops a PTZ tour, using the NVR tour operation for NVR devices and operateTour for
 * others. When a stop succeeds and setParkConfig is set, park is then disabled, and that result
 * replaces the stop result. Exactly one callback fires, on the main dispatcher. It is either the
 * park result through enablePtzTourStartCallback or the start/stop result through
 * enablePtzTourResultCallback.
 */
package com.jaltatia.deviceinfoliststorage

import com.jaltatia.tpplayexport.bean.protocolbean.NVRChannelPTZTourOptType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 启用/停止巡航；停止成功且需要时关闭 park，最后在主线程回调错误码。
 */
suspend fun enablePtzTourWork(
    service: DeviceInfoServiceForPlayImpl,
    cloudDeviceID: String,
    channelID: Int,
    sourceType: Int,
    enable: Boolean,
    setParkConfig: Boolean,
    parkTime: Int,
    callback: (Int) -> Unit
) {
    val deviceBean = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(cloudDeviceID, channelID, sourceType)
    var errorCode = if (deviceBean.isNVR) {
        service.optNvrPtzTour(cloudDeviceID, channelID, sourceType,
            if (enable) NVRChannelPTZTourOptType.START else NVRChannelPTZTourOptType.STOP
        )
    } else {
        service.operateTour(cloudDeviceID, channelID, sourceType, enable)
    }
    if (errorCode == 0 && setParkConfig && !enable) {
        val parkErrorCode = if (deviceBean.isNVR) {
            service.setNvrParkConfig(cloudDeviceID, channelID, sourceType, false, parkTime)
        } else {
            // Non-NVR devices get null as the park time; parkTime is sent only to NVRs.
            service.setParkConfig(cloudDeviceID, channelID, sourceType, false, null)
        }
        errorCode = parkErrorCode
        withContext(Dispatchers.Main) {
            enablePtzTourStartCallback(callback, parkErrorCode)
        }
        return
    }
    withContext(Dispatchers.Main) {
        enablePtzTourResultCallback(callback, errorCode)
    }
}
