/*
 * Runs one device request as a suspend call, then hands the response to the callback on the main
 * dispatcher. The constructor fixes every request parameter, so each instance describes a single
 * request.
 */
package com.jaltatia.tpdevicesettingimplmodule.manager

import app.devicesetting.DevCallback
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DevRequestAction(
    private val deviceId: String,
    private val channelId: Int,
    private val type: Int,
    private val data: Any?,
    private val isSilent: Boolean,
    private val isRetry: Boolean,
    private val isLocal: Boolean,
    private val mode: Int,
    private val callback: DevCallback
) {
    suspend fun execute() {
        TPDeviceInfoStorageContext.sendDeviceRequest(
            deviceId, channelId, type, data, isSilent, isRetry, isLocal, mode
        ).let { response ->
            withContext(Dispatchers.Main) {
                callback.onResponse(response)
            }
        }
    }
}
