package com.jaltatia.tpdeviceaddimplmodule

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Wraps a BindDevCallback and records each delivery job under deviceKey in DevAddContext.
 */
class ActivateCallbackProxy(
    private val callback: BindDevCallback,
    private val deviceKey: String
) : BindDevCallback{

    override fun callback(result: Int, deviceID: String, value: Int, extraValue: Int) {
        val job = CoroutineScope(Dispatchers.Default).launch {
            withContext(Dispatchers.Main) {
                // Only result is forwarded; deviceID, value and extraValue are replaced with ""
                // and 0.
                callback.callback(result, "", 0, 0)
            }
        }
        DevAddContext.addJob(deviceKey, job)
    }

}
