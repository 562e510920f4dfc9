/*
 * Adapts a MotorCallback to a lambda that fires only when the finish result is -1, and then with
 * -1; loading and all other results are dropped.
 */
package com.jaltatia.tpplayimplement.router

import app.preview.motor.MotorCallback

internal class PlayFailureCallback(
    private val callback: (Int) -> Unit
) : MotorCallback {

    override fun onLoading() {}

    override fun onFinish(result: Int) {
        if (result == -1) {
            callback.invoke(-1)
        }
    }
}
