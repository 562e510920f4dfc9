/*
 * Adapts a MotorCallback to a plain lambda: it ignores loading and passes every finish result
 * through unchanged.
 */
package com.jaltatia.tpplayimplement.router

import app.preview.motor.MotorCallback

internal class PlayCompletionCallback(
    private val callback: (Int) -> Unit
) : MotorCallback {

    override fun onLoading() {}

    override fun onFinish(result: Int) {
        callback.invoke(result)
    }
}
