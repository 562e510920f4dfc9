/*
 * Sends one device request through the storage context, then delivers the response to the callback
 * on the main dispatcher. Unlike the action that takes a mode, this one passes no mode argument.
 */
package com.jaltatia.tpdevicesettingimplmodule.manager

import app.devicesetting.DevCallback
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DevRequestWithStorageAction(
    private val deviceId: String,
    private val channelId: Int,
    private val type: Int,
    private val data: Any?,
    private val isSilent: Boolean,
    private val isRetry: Boolean,
    private val isLocal: Boolean,
    private val callback: DevCallback
) {
    suspend fun execute() {

        TPDeviceInfoStorageContext.sendDeviceRequest(
            deviceId, channelId, type, data, isSilent, isRetry, isLocal
        ).let { response ->
            withContext(Dispatchers.Main) {
                // The callback runs on the main thread, whatever dispatcher the caller used.
                callback.onResponse(response)
            }
        }


    }
}
