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
                // The answer is forwarded unchanged: the device, its tries left and its lock time.
                callback.callback(result, deviceID, value, extraValue)
            }
        }
        DevAddContext.addJob(deviceKey, job)
    }

}
