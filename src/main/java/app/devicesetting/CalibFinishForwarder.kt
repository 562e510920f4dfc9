/*
 * A function object that ignores the Throwable it receives and always calls onFinish with -1 and
 * an empty string.
 */
package app.devicesetting

import app.device.callback.FinishListener

internal class CalibFinishForwarder(
    private val listener: FinishListener
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        listener.onFinish(-1, "")
    }
}
