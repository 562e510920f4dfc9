/*
 * Asks the native layer for the device's scanned Wi-Fi networks, which it writes into the caller's
 * wifiList. The outcome is then reported on the main dispatcher.
 */
package com.jaltatia.tpdeviceaddimplmodule

import app.deviceadd.WifiScanListener
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdeviceaddimplmodule.bean.TPWOnboardWifiInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun scannedWifiListCoroutine(
    wifiList: ArrayList<TPWOnboardWifiInfo>,
    devId: String,
    intervalMs: Int,
    maxCount: Int,
    wifiListener: WifiScanListener
) {
    // The returned code only signals the outcome. The networks themselves arrive in wifiList.
    val code = DevAddContext.getScannedWifiList(
        wifiList, devId, intervalMs, maxCount,
        TPDeviceInfoStorageContext.nativeHandle
    )
    withContext(Dispatchers.Main) {
        scannedWifiListDeliverCoroutine(code, wifiListener, wifiList)
    }
}
