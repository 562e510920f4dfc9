/*
 * Forwards the error code of a failed device-info query to the listener's onError.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import app.device.callback.ProgressListener

internal class SensorCalibErrorCoroutine(
    private val listener: ProgressListener,
    private val response: DevResponse
) {
    operator fun invoke() {
        listener.onError(response.error)
    }
}
