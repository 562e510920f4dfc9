/*
 * Queries the device's connect status with a blocking native call on the caller's context. The
 * result is then delivered on the main dispatcher.
 */
package com.jaltatia.tpdeviceaddimplmodule

import app.deviceadd.StepCallback
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun queryConnectStatusCoroutine(
    devId: String,
    intervalMs: Int,
    maxCount: Int,
    callback: StepCallback
) {
    val status = DevAddContext.onboardReqQueryConnectStatus(
        devId, intervalMs, maxCount, TPDeviceInfoStorageContext.nativeHandle
    )
    val errorCode = status.errorCode
    // The sign of the error code decides whether the callback gets onStep or onEnd.
    withContext(Dispatchers.Main) {
        queryConnectStatusDeliverCoroutine(errorCode, callback, status)
    }
}
