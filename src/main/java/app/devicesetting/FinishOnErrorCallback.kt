/*
 * Maps any thrown error to onFinish(-1) on the status listener.
 */
package app.devicesetting

import app.device.callback.StatusListener

class FinishOnErrorCallback(private val listener: StatusListener) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        listener.onFinish(-1)
    }

}
