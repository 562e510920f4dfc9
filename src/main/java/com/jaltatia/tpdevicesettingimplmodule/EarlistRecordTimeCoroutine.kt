/*
 * Requests the earliest recorded playback timestamp from a device, parses the JSON reply and
 * reports the time to the listener on the main thread. The request goes through
 * TPDeviceInfoStorageContext with the caller's request id, and any nonzero error code yields a
 * null result.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.device.callback.ResultListener
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PlaybackEarlyTimeStampGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqPlaybackEarlyTimeStampBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespPlaybackEarlyTimeStampBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun earlistRecordTimeCoroutine(devId: String, requestId: Int, callback: ResultListener<Long?>) {
    val getRequest = PlaybackEarlyTimeStampGet(
        ReqPlaybackEarlyTimeStampBean("null")
    )

    val resp = TPDeviceInfoStorageContext.sendDeviceRequest(devId, -1, requestId, getRequest)

    if (resp.error == 0) {
        // A missing or non-numeric startTime still gives a null result with error 0, so callers
        // must handle null even on success; for example "42" becomes 42L while "" becomes null.
        val earlyRecordTimeResp = TPGson.fromJson(resp.data, RespPlaybackEarlyTimeStampBean::class.java)
        // Results are delivered on the main thread
        withContext(Dispatchers.Main) {
            callback.onResult(
                resp.error,
                result = earlyRecordTimeResp?.startTime?.toLongOrNull(),
                errorMsg = ""
            )
        }
    } else {
        // The failure path also switches to the main thread, so both outcomes reach the callback
        // on the same thread.
        withContext(Dispatchers.Main) {
            callback.onResult(
                resp.error,
                result = null,
                errorMsg = ""
            )
        }
    }
}
