/*
 * Asks the device for its calibration status on a channel and reports the error code and status to
 * the listener on the main thread.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.device.callback.ResultListener
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetCalibStatusRes
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGetCalibrateStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun devReqGetCalibStatus(deviceId: String, channelId: Int, req: ReqGetCalibrateStatus,
                                 listener: ResultListener<Int>) {
    // preferCache = false asks for a fresh device answer rather than stored settings.
    val devResponse = TPDeviceInfoStorageContext.loadDeviceSettings(deviceId, -1, requestChannelID = channelId, content = req, preferCache = false)
    var status = 0
    if (devResponse.error == 0) {
        // A failed parse or missing field gives status 0, the same value reported on error.
        status = TPGson.fromJson(devResponse.data, GetCalibStatusRes::class.java)?.calibStatus ?: 0
    }
    // The result is delivered on the Main dispatcher, and the message argument is always empty.
    withContext(Dispatchers.Main) {
        listener.onResult(devResponse.error, status, "")
    }
}
