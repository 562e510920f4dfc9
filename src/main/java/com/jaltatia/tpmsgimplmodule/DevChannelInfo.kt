/*
 * Requests one device channel's info from the device info service and hands the returned error
 * code, with an empty message, to the callback on the main thread.
 */
package com.jaltatia.tpmsgimplmodule

import com.jaltatia.deviceinfoliststorage.DevResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.res2.ServiceLocator

suspend fun devReqGetChannelInfo(
    deviceID: String,
    channelID: Int,
    callback: Function1<DevResponse, Unit>
) {
    val errorCode =
        ServiceLocator.instance.getDevInfoServiceForList().reqGetChannelInfo(deviceID, channelID)
    withContext(Dispatchers.Main) {
        callback.invoke(DevResponse(errorCode, ""))
    }
}
