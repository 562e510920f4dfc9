/*
 * Re-posts each SmartConfigCallback answer, a null device included, to DevAddContext's main
 * handler unchanged.
 */
package com.jaltatia.tpdeviceaddimplmodule

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif

class LocalDeviceStatusPostCallback(
    private val callback: SmartConfigCallback
) : SmartConfigCallback {
    override fun callback(result: Int, device: DeviceBeanFromOnvif?) {
        // Delivery is asynchronous, so callers must not assume the callback has run when this
        // returns.
        DevAddContext.mainHandler().post {
            postCallback(callback, result, device)
        }
    }

    private fun postCallback(
        callback: SmartConfigCallback,
        result: Int,
        device: DeviceBeanFromOnvif?
    ) {
        callback.callback(result, device)
    }

}
