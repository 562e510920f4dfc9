/*
 * Asks a device for its per-day playback record sizes, parses the JSON reply into a DoubleArray,
 * and hands the result to the listener on the main thread. The error text it passes is always
 * empty.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.device.callback.ResultListener
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PlaybackEachDayRecordSizeGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqPlaybackEachDayRecordSizeBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespPlaybackEachDayRecordSizeBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun devReqGetRecordSizeOfOneDay(
    deviceID: String,
    channelID: Int,
    onRespond: ResultListener<DoubleArray>
) {
    // The request carries the literal text "null", not a Kotlin null.
    val reqBean = PlaybackEachDayRecordSizeGet(ReqPlaybackEachDayRecordSizeBean("null"))

    val resp = TPDeviceInfoStorageContext.sendDeviceRequest(deviceID, -1, channelID, reqBean)
    // The result is delivered on the main thread
    if (resp.error == 0) {
        val respBean = TPGson.fromJson(resp.data, RespPlaybackEachDayRecordSizeBean::class.java)
        withContext(Dispatchers.Main) {
            onRespond.onResult(resp.error, respBean?.toDoubleArray() ?: doubleArrayOf(), "")
        }
    } else {
        withContext(Dispatchers.Main) {
            onRespond.onResult(resp.error, doubleArrayOf(), "")
        }
    }
}
