/*
 * Re-posts each SmartConfigCallback answer to DevAddContext's main handler and forwards result and
 * device unchanged to the wrapped callback.
 */
package com.jaltatia.tpdeviceaddimplmodule

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif

class SmartConfigMainThreadCallback(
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
        // Works like SmartConfigPostCallback: the call only queues, so delivery happens after it
        // returns.
        DevAddContext.mainHandler().post {
            postCallback(callback, result, device)
        }
    }
}
