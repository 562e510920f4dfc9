/*
 * Reports progress 0 for the channel, just before calibration begins.
 */
package app.devicesetting

import app.device.callback.ProgressListener

internal class SensorCalibSuccessCoroutine(
    private val listener: ProgressListener,
    private val channelId: Int
) {
    operator fun invoke() {
        listener.onProgress(0, channelId)
    }
}
