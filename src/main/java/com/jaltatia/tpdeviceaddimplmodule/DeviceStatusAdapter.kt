/*
 * Turns a SmartConfigCallback answer with an optional ONVIF device bean into a DeviceAddStatus,
 * then passes it with the unchanged result code to a GetDeviceStatusCallback.
 */
package com.jaltatia.tpdeviceaddimplmodule

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif

class DeviceStatusAdapter(
    private val callback: GetDeviceStatusCallback
) : SmartConfigCallback {
    override fun callback(result: Int, device: DeviceBeanFromOnvif?) {
        val status =  if (device != null) {
            // Stores the found device in shared DevAddContext state before building the status.
            DevAddContext.onvifDevice = device
            val status = DeviceAddStatus(true, device.bindStatus, device.type, device.subType, qrcode = device.qrCode)
            status
        } else {
            DeviceAddStatus(false, 0, DevAddContext.deviceType(), DevAddContext.deviceType())
        }
        this.callback.callback(result, status)
    }

}
