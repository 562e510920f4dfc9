/*
 * Wraps a BindDevCallback so that each onboarding result either ends the flow or continues into
 * QR-code adding with the stored account, token and channel.
 */
package com.jaltatia.tpdeviceaddimplmodule

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class OnboardDeviceCallbackProxy(
    private val scope: CoroutineScope,
    private val account: String,
    private val token: String,
    private val channel: Int,
    private val callback: BindDevCallback
) : BindDevCallback {
    override fun callback(code: Int, deviceID: String, remainTime: Int, status: Int) {
        // A negative code or an empty device ID ends the flow, and the caller is told on the main
        // dispatcher.
        if (code < 0 || deviceID.isEmpty()) {
            scope.launch(Dispatchers.Main) {
                callback.callback(code, deviceID, remainTime, status)
            }

        } else {
            DevAddContext.launchQrcodeAdd(
                scope, deviceID, remainTime, status, account,
                token, channel, callback
            )
        }
    }
}
