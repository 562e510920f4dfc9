/*
 * On any throwable, reports only the code -1 and drops the throwable itself.
 */
package app.deviceadd

import app.device.callback.StatusListener

class ThrowableErrorCodeCallback(private val callback: StatusListener)
    : ((Throwable) -> Unit) {
    override fun invoke(throwable: Throwable) {
        callback.onFinish(-1)
    }
}
