/*
 * Adds a device by QR code through the device storage layer. On success it binds the device, sets
 * up its VAD channels and starts an NVR connection attempt on the IO dispatcher. On failure it
 * refreshes the device count and leaves the next step to QrcodeRequestCallback.
 */
package com.jaltatia.tpdeviceaddimplmodule

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import devicelist.getDeviceListManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class QrcodeAddCoroutine(
    private val deviceId: String,
    private val account: String,
    private val token: String,
    private val channel: Int,
    private val scope: CoroutineScope,
    private val callback: BindDevCallback,
    private val remainTime: Int,
    private val status: Int
) {
    suspend fun invokeSuspend() {
        val addResult = TPDeviceInfoStorageContext.addDevByQRCode(deviceId, "", account, token, channel)
        // The add failure code is kept so it can be reported if the count fetch itself fails.
        if (addResult < 0) {
            withContext(Dispatchers.Main) {
                getDeviceListManager().fetchDeviceCount(true, QrcodeRequestCallback(callback, addResult, deviceId,
                    remainTime, status, scope))
            }
        } else {
            DevAddContext.bindDeviceByType(scope, deviceId, callback, 0)
            DevAddContext.setupVadChannels(deviceId)
            scope.launch(Dispatchers.IO) {
                DevAddContext.connectIfNvr(deviceId, 0)
            }
        }
    }
}
