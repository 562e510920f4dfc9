/*
 * Queues each SmartConfigCallback answer on the handler from DevAddContext.mainHandler, then hands
 * result and device, null included, to the wrapped callback.
 */
package com.jaltatia.tpdeviceaddimplmodule

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif

class SmartConfigPostCallback(
    private val callback: SmartConfigCallback
) : SmartConfigCallback {
    companion object {
        private fun postCallback(
            callback: SmartConfigCallback,
            result: Int,
            device: DeviceBeanFromOnvif?
        ) {
            callback.callback(result, device)
        }
    }

    override fun callback(result: Int, device: DeviceBeanFromOnvif?) {
        // No filtering is done: every answer, failed or not, is posted.
        DevAddContext.mainHandler().post {
            postCallback(callback, result, device)
        }
    }
}
