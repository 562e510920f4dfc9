/*
 * Fetches a channel's PTZ tour from the device, optionally its park settings, and then its running
 * tour status, and combines them into one IPCPathTourInfo delivered to the callback on the main
 * dispatcher. The steps run in sequence: tour request, park request only when needParkInfo is set,
 * then the status query. A nonzero error from either request ends the flow early and passes that
 * error with a null info.
 */
package com.jaltatia.deviceinfoliststorage

import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpplayexport.bean.IPCPathTourInfo
import com.jaltatia.tpplayexport.bean.PanoramaMultiPointRecordBean
import com.jaltatia.tpplayexport.bean.protocolbean.GetParkInfo
import com.jaltatia.tpplayexport.bean.protocolbean.GetTourInfo
import com.jaltatia.tpplayexport.bean.protocolbean.NVRChannelParkInfoWrapper
import com.jaltatia.tpplayexport.bean.protocolbean.NVRChannelTourInfoWrapper
import com.jaltatia.tpplayexport.bean.protocolbean.ReqGetNVRChannelPTZTourInfo
import com.jaltatia.tpplayexport.bean.protocolbean.ReqGetNVRChannelParkInfo
import com.jaltatia.tpplayexport.bean.protocolbean.RespNVRChannelParkDetailBean
import com.jaltatia.tpplayexport.bean.protocolbean.RespNVRChannelTourDetailWrapper
import app.utils.incrementOrOne
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

internal suspend fun DeviceInfoServiceForPlayImpl.loadPtzInfo(
    deviceId: String,
    channelId: Int,
    listType: Int,
    needParkInfo: Boolean,
    callback: (Int, IPCPathTourInfo?) -> Unit,
) {
    var error = 0
    var info: IPCPathTourInfo? = null
    val tourInfoResult = TPDeviceInfoStorageContext.sendDeviceRequest(
        deviceId,
        channelId,
        listType,
        ReqGetNVRChannelPTZTourInfo(NVRChannelTourInfoWrapper(GetTourInfo(incrementOrOne(channelId).toString()))),
        false
    )
    // The also block stores the request's error in error before the check, so the early callback
    // reports it; on success error stays 0.
    if (tourInfoResult.also { error = it.error }.error != 0) {
        withContext(Dispatchers.Main) {
            callback(error, info)
        }
        return
    }
    val ptzTourInfoWrapper =
        TPGson.fromJson(tourInfoResult.data, RespNVRChannelTourDetailWrapper::class.java)
    // Only the first tour entry is used; a null response or empty list gives null, which leads to
    // empty preset arrays below.
    val ptzTourInfo = ptzTourInfoWrapper?.ptzTour?.getOrNull(0)
    // The park response is a JSON object keyed by this channel name, so the matching entry is
    // pulled out before Gson parsing.
    val parkInfoKey = "chn${incrementOrOne(channelId)}_park"
    var parkInfo: RespNVRChannelParkDetailBean? = null
    if (needParkInfo) {
        val parkInfoResult = TPDeviceInfoStorageContext.sendDeviceRequest(
            deviceId,
            channelId,
            listType,
            ReqGetNVRChannelParkInfo(
                NVRChannelParkInfoWrapper(GetParkInfo(incrementOrOne(channelId).toString()))
            ),
            false
        )
        if (parkInfoResult.also { error = it.error }.error != 0) {
            withContext(Dispatchers.Main) {
                callback(error, info)
            }
            return
        }
        parkInfo = try {
            TPGson.fromJson(
                JSONObject(parkInfoResult.data).getJSONObject(parkInfoKey).toString(),
                RespNVRChannelParkDetailBean::class.java,
            )
        } catch (e: JSONException) {
            // A missing key or bad JSON yields null parkInfo, so park is reported disabled with
            // time 0.
            null
        }
    }
    val presetIdList = ptzTourInfo?.presetId?.filterNot { it.isEmpty() }?.map { it.toIntSafe() }?.toIntArray() ?: intArrayOf()
    // Empty entries are dropped first and each time is multiplied by 1000, e.g. ["5","","10"]
    // becomes [5000, 10000].
    val presetTimeList = ptzTourInfo?.time?.filterNot { it.isEmpty() }?.map { it.toIntSafe() * 1000 }?.toIntArray() ?: intArrayOf()
    val (isRunningPathTour, runningPathTourId) = queryNvrTourStatus(deviceId, channelId, listType)
    val isParkEnabled = parkInfo?.enabled == "1"
    val parkTime = parkInfo?.parkTime?.toInt() ?: 0
    info = IPCPathTourInfo(
        isRunningPathTour,
        runningPathTourId,
        presetIdList,
        presetTimeList,
        isParkEnabled,
        parkTime,
        ArrayList<PanoramaMultiPointRecordBean>()
    )
    // The callback runs on the main dispatcher on every path, including the early returns.
    withContext(Dispatchers.Main) {
        callback(error, info)
    }
}
