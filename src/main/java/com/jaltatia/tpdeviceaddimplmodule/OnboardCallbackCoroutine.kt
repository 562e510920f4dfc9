/*
 * Forwards a result code and device ID to a BindDevCallback, passing -1 as remaining time and
 * status.
 */
package com.jaltatia.tpdeviceaddimplmodule

class OnboardCallbackCoroutine(
    private val callback: BindDevCallback,
    private val code: Int,
    private val deviceId: String
) {
    fun invokeSuspend() {
        callback.callback(code, deviceId, -1, -1)
    }
}
