/*
 * Hands a smart-config result to a probe listener on the main handler. A non-null device is
 * reported as a one-item list, and a null device as failure -15.
 */
package com.jaltatia.tpdeviceaddimplmodule

import app.deviceadd.DeviceProbeListener
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif

class DevReqDiscoverByMacCallback(private val deviceProbeListener: DeviceProbeListener):
    SmartConfigCallback {
    override fun callback(code: Int, device: DeviceBeanFromOnvif?) {
        // The code argument is never read. Only whether a device is present decides the outcome.
        DevAddContext.mainHandler().post {
            deliverDiscoveredDevice(device, deviceProbeListener)
        }
    }

    companion object {
        fun deliverDiscoveredDevice(device: DeviceBeanFromOnvif?, deviceProbeListener: DeviceProbeListener) {
            if (device != null) {
                deviceProbeListener.onDevicesFound(arrayListOf(device))
            } else {
                deviceProbeListener.onFailed(-15)
            }
        }
    }
}
