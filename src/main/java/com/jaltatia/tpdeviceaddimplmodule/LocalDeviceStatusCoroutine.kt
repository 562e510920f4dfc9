/*
 * Asks for the local device status of DevAddContext.qrcode using the local IP address, or reports
 * failure when no address is available.
 */
package com.jaltatia.tpdeviceaddimplmodule

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun localDeviceStatusCoroutine(callback: SmartConfigCallback) {
    val token = DevAddContext.localIpAddress()
    if (token != null) {
        DevAddContext.reqGetLocalDeviceStatus(DevAddContext.qrcode, token, LocalDeviceStatusPostCallback(callback))
    }else{
        withContext(Dispatchers.Main) {
            // Without an address, code -15 is delivered on Main with a bean of empty strings and
            // -1 values.
            callback.callback(-15, DeviceBeanFromOnvif("", -1L, 80, -1, "", "", -1, false, "", 0, 0, "", "", ""))
        }
    }
}
