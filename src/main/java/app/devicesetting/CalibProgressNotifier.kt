/*
 * Reads progress.element only when run, so it reports the value CalibStatusPoller last wrote,
 * tagged with the channel being calibrated.
 */
package app.devicesetting

import app.device.callback.ProgressListener
import kotlin.jvm.internal.Ref

/** 校准进行中增量进度分支——切回主协程调 `listener.onProgress`。 */
internal class CalibProgressNotifier(
    private val listener: ProgressListener,
    private val progress: Ref.IntRef,
    private val channelId: Int
) {
    suspend fun run() {
        listener.onProgress(progress.element, channelId)
    }
}
