/*
 * Reports calibration failure to the listener with the fixed error code 0, passing no response
 * detail.
 */
package app.devicesetting

import app.device.callback.ProgressListener

/** 校准终局失败分支——切回主协程调 `listener.onError`。 */
internal class CalibFailureNotifier(
    private val listener: ProgressListener
) {
    suspend fun run() {
        listener.onError(0)
    }
}
