/*
 * Wakes a device through DevAddContext.reqWakeUpDevice using the local IP address and reports the
 * result through onEnd on Main.
 */
package com.jaltatia.tpdeviceaddimplmodule

import app.deviceadd.StepCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun wakeUpDevice(deviceId: String, callback: StepCallback) {
    val token = DevAddContext.localIpAddress()
    if (token != null) {
        val result = DevAddContext.reqWakeUpDevice(deviceId, token)
        withContext(Dispatchers.Main) {
            callback.onEnd(result)
        }
    }else{
        withContext(Dispatchers.Main) {
            // With no address, onStep(-15) is sent and onEnd is never called.
            callback.onStep(-15)
        }
    }
}
