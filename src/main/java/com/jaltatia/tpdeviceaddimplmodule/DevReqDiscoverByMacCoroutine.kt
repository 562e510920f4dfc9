/*
 * Starts a discovery aimed at one MAC address, using the local IP as the source address. Its
 * results go through DevReqDiscoverByMacCallback.
 */
package com.jaltatia.tpdeviceaddimplmodule

import app.deviceadd.DeviceProbeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun devReqDiscoverByMacCoroutine(mac: String, ap: Boolean, deviceProbeListener: DeviceProbeListener) {
    val localIp = DevAddContext.localIpAddress()
    // With no local address, no request is made. The listener gets -15 on the main dispatcher and
    // the function returns.
    if (localIp == null) {
        withContext(Dispatchers.Main) {
            devReqDiscoverByMacFailureCoroutine(deviceProbeListener)
        }
        return
    }
    DevAddContext.devReqDiscoverByMac(mac, localIp, ap,
        DevReqDiscoverByMacCallback(deviceProbeListener))
}
