/*
 * Checks that a device channel responds, then starts calibration with the given map. A negative
 * query error goes to the listener's onError on the main thread. On success, zero progress for the
 * channel is posted on the main thread, and only after that is calibration started in the caller's
 * context.
 */
package app.devicesetting

import app.device.callback.ProgressListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SensorCalibCoroutine(
    private val devId: String,
    private val channelId: Int,
    private val type: Int,
    private val scope: CoroutineScope,
    private val calibMap: MutableMap<Int, Int>,
    private val listener: ProgressListener
) {
    suspend operator fun invoke() {
        val response = DeviceSettingManager.queryDevInfo(devId, channelId, type)
        // A failed query returns before calibration starts, so applyCalibration is never reached
        // on error.
        if (response.error < 0) {
            withContext(Dispatchers.Main) { SensorCalibErrorCoroutine(listener, response).invoke() }
        } else {
            withContext(Dispatchers.Main) { SensorCalibSuccessCoroutine(listener, channelId).invoke() }
            // This starts after the zero-progress report has finished, so listeners see progress 0
            // before any calibration progress.
            DeviceSettingManager.applyCalibration(scope, devId, channelId, type, calibMap, listener)
        }
    }
}
