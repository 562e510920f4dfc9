/*
 * Receives a result code with the DeviceAddStatus built for a device.
 */
package com.jaltatia.tpdeviceaddimplmodule

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus

interface GetDeviceStatusCallback {
    fun callback(result: Int, deviceAddStatus: DeviceAddStatus)
}
