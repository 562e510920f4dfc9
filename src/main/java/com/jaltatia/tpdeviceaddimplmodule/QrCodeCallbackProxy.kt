/*
 * Intercepts the first step of a QR-code bind: failures go straight back to the caller on the Main
 * dispatcher, while a success starts the add step through DevAddContext.launchQrcodeAdd with the
 * stored account, token and bind type.
 */
package com.jaltatia.tpdeviceaddimplmodule

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class QrCodeCallbackProxy(
    private val scope: CoroutineScope,
    private val accountId: String,
    private val token: String,
    private val bindType: Int,
    private val callback: BindDevCallback
) : BindDevCallback {
    override fun callback(result: Int, deviceID: String, value: Int, extraValue: Int) {
        // Failure means a negative result or an empty device ID, so result 0 with an empty ID is
        // still returned.
        if (result < 0 || deviceID.isEmpty()) {
            scope.launch(Dispatchers.Main) {
                callback.callback(result, deviceID, value, extraValue)
            }
        } else {
            // On success, the wrapped callback is handed to launchQrcodeAdd, which runs on the same
            // scope.
            DevAddContext.launchQrcodeAdd(
                scope,
                deviceID,
                value,
                extraValue,
                accountId,
                token,
                bindType,
                callback
            )
        }
    }

}
