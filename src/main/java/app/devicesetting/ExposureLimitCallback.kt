/*
 * Passes a device response's error code to an Int callback; AutoExposureLimitTask runs it on the
 * main dispatcher.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

internal class ExposureLimitCallback(
    private val callback: Function1<Int, Unit>,
    private val response: DevResponse
) {
    suspend fun execute() {
        callback.invoke(response.error)
    }
}
