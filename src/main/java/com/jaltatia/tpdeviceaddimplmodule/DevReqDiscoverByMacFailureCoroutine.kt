/*
 * Reports failure -15 to a probe listener. Its one shown caller runs it on the main dispatcher.
 */
package com.jaltatia.tpdeviceaddimplmodule

import app.deviceadd.DeviceProbeListener

suspend fun devReqDiscoverByMacFailureCoroutine(deviceProbeListener: DeviceProbeListener) {
    deviceProbeListener.onFailed(-15)
}
