/*
 * Adds a PTZ tour as a chain of steps, each run only when the step before it returned 0. The
 * create step also lets -40203 through. NVR devices use the service's NVR tour calls at every
 * step. Other devices get a ReqAddTour sent directly, then modifyTour, setParkConfig and
 * operateTour. The first nonzero code stops the chain and is the value reported. The callback runs
 * once, on the main dispatcher, through addPtzTourInfoReport.
 */
package com.jaltatia.deviceinfoliststorage

import com.jaltatia.tpplayexport.bean.IPCPathTourInfo
import com.jaltatia.tpplayexport.bean.protocolbean.NVRChannelPTZTourOptType
import com.jaltatia.tpplayexport.bean.protocolbean.ReqAddTour
import app.utils.incrementOrOne
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 添加巡航：创建巡航 → 修改路径巡航 → 可选设置 park → 启动巡航，最后在主线程回调错误码。
 */
suspend fun addPtzTourInfoWork(
    service: DeviceInfoServiceForPlayImpl,
    cloudDeviceID: String,
    channelID: Int,
    sourceType: Int,
    tourInfo: IPCPathTourInfo,
    startTour: Boolean,
    callback: (Int) -> Unit
) {
    var errorCode: Int
    // Looked up with channel -1 rather than channelID; only isNVR is read from it, and it picks
    // the NVR or direct branch at every step.
    val deviceBean = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(cloudDeviceID, -1, sourceType)
    if (deviceBean.isNVR) {
        errorCode = service.optNvrPtzTour(cloudDeviceID, channelID, sourceType, NVRChannelPTZTourOptType.ADD)
    } else {
        // Tour id: channelID 2 gives "chn" + incrementOrOne(2) + "_tour_1"; channelID 0 or below
        // gives "tour_1".
        val reqAddTour = ReqAddTour(
            ReqAddTour.ReqAddTourData(
                if (channelID > 0) "chn${incrementOrOne(channelID)}_tour_1" else "tour_1",
                TPDeviceInfoStorageContext.buildMultiSensorName(cloudDeviceID, channelID, sourceType, false, "tour")
            )
        )
        errorCode = TPDeviceInfoStorageContext.sendDeviceRequest(cloudDeviceID, channelID, sourceType, reqAddTour, true).error
    }
    // -40203：巡航已存在，继续修改
    if (errorCode == 0 || errorCode == -40203) {
        errorCode = if (deviceBean.isNVR) {
            service.setNvrPtzTourDetail(cloudDeviceID, channelID, sourceType, tourInfo)
        } else {
            service.modifyTour(cloudDeviceID, channelID, sourceType, tourInfo)
        }
        // Park settings are written only when startTour is true; otherwise errorCode stays 0 and
        // the start step below still runs.
        if (errorCode == 0) {
            if (startTour) {
                errorCode = if (deviceBean.isNVR) {
                    service.setNvrParkConfig(
                        cloudDeviceID, channelID, sourceType, tourInfo.mParkEnable, tourInfo.mParkTime
                    )
                } else {
                    service.setParkConfig(
                        cloudDeviceID, channelID, sourceType, tourInfo.mParkEnable, tourInfo.mParkTime
                    )
                }
            }
            if (errorCode == 0) {
                errorCode = if (deviceBean.isNVR) {
                    service.optNvrPtzTour(cloudDeviceID, channelID, sourceType, NVRChannelPTZTourOptType.START)
                } else {
                    // The start step passes tourInfo.mEnable as the flag, while the NVR branch
                    // always sends START.
                    service.operateTour(cloudDeviceID, channelID, sourceType, tourInfo.mEnable)
                }
            }
        }
    }
    // errorCode holds the first failing step's code, or 0 if all steps pass; for example,
    // modifyTour returning 5 skips park and start, and 5 is reported.
    withContext(Dispatchers.Main) {
        addPtzTourInfoReport(callback, errorCode)
    }
}
