/*
 * Routes a connect-status result. A negative code goes to onStep, and zero or above ends with
 * status.status.
 */
package com.jaltatia.tpdeviceaddimplmodule

import app.deviceadd.StepCallback
import com.jaltatia.tpdeviceaddimplmodule.bean.SoftApConnectStatus

fun queryConnectStatusDeliverCoroutine(
    code: Int,
    callback: StepCallback,
    status: SoftApConnectStatus
) {
    if (code < 0) {
        callback.onStep(code)
    } else {
        callback.onEnd(status.status)
    }
}
