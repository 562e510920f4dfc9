/*
 * Reports a Wi-Fi scan. A negative code goes to onFailed unchanged, and any other code passes the
 * list to onWifiFound, even when it is empty.
 */
package com.jaltatia.tpdeviceaddimplmodule

import app.deviceadd.WifiScanListener
import com.jaltatia.tpdeviceaddimplmodule.bean.TPWOnboardWifiInfo

fun scannedWifiListDeliverCoroutine(code: Int, wifiListener: WifiScanListener,
    list: java.util.ArrayList<TPWOnboardWifiInfo>) {
    if (code < 0) {
        wifiListener.onFailed(code)
    } else {
        wifiListener.onWifiFound(list)
    }
}
