/*
 * Handles the device count refresh after a failed QR-code add: a failed refresh reports the
 * original add error, while flag 1 continues with binding as on success.
 */
package com.jaltatia.tpdeviceaddimplmodule

import callbacks.ResponseHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class QrcodeRequestCallback(
    private val callback: BindDevCallback,
    private val addResult: Int,
    private val deviceId: String,
    private val remainTime: Int,
    private val status: Int,
    private val scope: CoroutineScope
) : ResponseHandler<Int> {
    override fun onResponse(resultCode: Int, flag: Int, error: String) {
        if (resultCode != 0) {
            // The add result, not resultCode, goes to the caller, along with the remaining time
            // and status from onboarding.
            callback.callback(addResult, deviceId, remainTime, status)
        } else if (flag == 1) {
            DevAddContext.bindDeviceByType(scope, deviceId, callback, 0)
            DevAddContext.setupVadChannels(deviceId)
            scope.launch(Dispatchers.IO) {
                DevAddContext.connectIfNvr(deviceId, 0)
            }
        }
    }
}
