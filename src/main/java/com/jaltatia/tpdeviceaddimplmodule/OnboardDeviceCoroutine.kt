/*
 * Requests onboarding of a device at a host and port with credentials and the current user ID, and
 * routes results through the callback proxy.
 */
package com.jaltatia.tpdeviceaddimplmodule

import devicelist.getDeviceListManager

internal class OnboardDeviceCoroutine(
    private val host: String,
    private val port: Int,
    private val username: String,
    private val password: String,
    private val proxy: OnboardDeviceCallbackProxy
) {
    fun invokeSuspend() {
        val response = DevAddContext.reqAddOnboardDevice(
            host,
            port,
            username,
            password,
            getDeviceListManager().getCurrentUserId() ?: "",
            proxy
        )
        // Only a negative error is reported here, with an empty device ID, which the proxy treats
        // as a finished failure.
        if (response.error < 0) {
            proxy.callback(response.error, "", response.remainTime, -1)
        }
    }
}
