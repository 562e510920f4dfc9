/*
 * Sends the chosen Wi-Fi network to the device with a blocking native onboarding call. The
 * returned bean and its error code are then delivered on the main dispatcher.
 */
package com.jaltatia.tpdeviceaddimplmodule

import app.deviceadd.OnboardingCallback
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.phone.network.TPWifiScanResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sendWifiInfoCoroutine(
    devId: String,
    intervalMs: Int,
    maxCount: Int,
    wifiInfo: TPWifiScanResult,
    callback: OnboardingCallback
) {
    val result = DevAddContext.onboardReqSendWifiInfo(
        devId, intervalMs, maxCount, wifiInfo,
        TPDeviceInfoStorageContext.nativeHandle
    )
    // connectStatus holds result.errorCode, not a separate status field.
    val connectStatus = result.errorCode
    withContext(Dispatchers.Main) {
        sendWifiInfoDeliverCoroutine(connectStatus, callback, result)
    }
}
