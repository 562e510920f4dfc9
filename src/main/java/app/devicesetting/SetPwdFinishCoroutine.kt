/*
 * Passes the password-change result code to the status listener's onFinish.
 */
package app.devicesetting

import app.device.callback.StatusListener

internal class SetPwdFinishCoroutine(
    private val listener: StatusListener,
    private val result: Int
) {
    operator fun invoke() {
        listener.onFinish(result)
    }
}
