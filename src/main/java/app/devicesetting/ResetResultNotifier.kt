/*
 * Reports a reset response's error code to a StatusListener; DevResetTask runs it on the main
 * dispatcher.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import app.device.callback.StatusListener

internal class ResetResultNotifier(private val listener: StatusListener, private val response: DevResponse) {
    suspend fun execute() {
        listener.onFinish(response.error)
    }
}
