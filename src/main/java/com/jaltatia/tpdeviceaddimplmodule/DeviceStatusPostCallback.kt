/*
 * Moves each GetDeviceStatusCallback answer onto the handler from DevAddContext.mainHandler and
 * forwards the result and status unchanged.
 */
package com.jaltatia.tpdeviceaddimplmodule

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus

class DeviceStatusPostCallback(
    private val callback: GetDeviceStatusCallback
) : GetDeviceStatusCallback {
    companion object {
        private fun postCallback(
            callback: GetDeviceStatusCallback,
            result: Int,
            deviceAddStatus: DeviceAddStatus
        ) {
            callback.callback(result, deviceAddStatus)
        }
    }

    override fun callback(result: Int, deviceAddStatus: DeviceAddStatus) {
        // Posting only queues the call, so the wrapped callback runs after this method has
        // returned and never inline.
        DevAddContext.mainHandler().post {
            postCallback(callback, result, deviceAddStatus)
        }
    }

}
