/*
 * Receives a cloud storage service response for a newly bound device, then reports success to the
 * BindDevCallback on the main dispatcher.
 */
package com.jaltatia.tpdeviceaddimplmodule

import callbacks.ResponseHandler
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class OnboardServiceCallback(
    private val scope: CoroutineScope,
    private val callback: BindDevCallback,
    private val deviceId: String
) : ResponseHandler<CloudStorageServiceInfo?> {
    override fun onResponse(resultCode: Int, cloudStorageServiceInfo: CloudStorageServiceInfo?, error: String) {
        scope.launch(Dispatchers.Main) {
            // Code 0 marks success, and -1 fills remaining time and status, which this path does
            // not carry.
            callback.callback(0, deviceId, -1, -1)
        }
    }
}
