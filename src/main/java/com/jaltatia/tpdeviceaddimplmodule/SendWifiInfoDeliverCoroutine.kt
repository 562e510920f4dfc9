/*
 * Routes an onboarding result. A negative code is reported through onProgress, and zero or above
 * passes the whole bean to onDeviceReady.
 */
package com.jaltatia.tpdeviceaddimplmodule

import app.deviceadd.OnboardingCallback
import com.jaltatia.tpdeviceaddimplmodule.bean.DeviceBeanForOnboarding

fun sendWifiInfoDeliverCoroutine(connectStatus: Int, callback: OnboardingCallback,
    result: DeviceBeanForOnboarding
) {
    if (connectStatus < 0) {
        callback.onProgress(connectStatus)
    } else {
        callback.onDeviceReady(result)
    }
}
