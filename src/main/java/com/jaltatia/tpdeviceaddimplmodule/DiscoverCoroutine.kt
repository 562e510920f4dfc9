/*
 * Reports a device probe result to its listener: a negative code goes to onFailed, and zero or
 * above hands over the device list.
 */
package com.jaltatia.tpdeviceaddimplmodule

import app.deviceadd.DeviceProbeListener
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif

internal class DiscoverCoroutine(
    private val code: Int,
    private val listener: DeviceProbeListener,
    private val devices: ArrayList<DeviceBeanFromOnvif>
) {
    fun invokeSuspend() {
        if (code < 0) {
            listener.onFailed(code)
        } else {
            listener.onDevicesFound(devices)
        }
    }
}
