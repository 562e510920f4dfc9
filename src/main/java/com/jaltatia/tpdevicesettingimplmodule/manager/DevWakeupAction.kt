/*
 * Sends a wakeup for one device channel of the given type through the storage context. It then
 * passes the response to the callback on the main dispatcher.
 */
package com.jaltatia.tpdevicesettingimplmodule.manager

import app.devicesetting.DevCallback
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DevWakeupAction(
    private val deviceId: String,
    private val channelId: Int,
    private val type: Int,
    private val callback: DevCallback) {
    suspend fun execute() {
        TPDeviceInfoStorageContext.wakeup(deviceId, channelId, type).let { response ->
            withContext(Dispatchers.Main) {
                callback.onResponse(response)
            }
        }
    }
}
