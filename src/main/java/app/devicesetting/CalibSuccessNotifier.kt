/*
 * Tells the listener that calibration succeeded; the poller calls it only once the group map is
 * empty.
 */
package app.devicesetting

import app.device.callback.ProgressListener

/** 全部通道校准完成分支——切回主协程调 `listener.onSuccess`。 */
internal class CalibSuccessNotifier(
    private val listener: ProgressListener
) {
    suspend fun run() {
        listener.onSuccess()
    }
}
