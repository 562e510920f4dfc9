/*
 * Gives the callback a new DevResponse that carries only the original error code, not its data.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

internal class ResponseForwarder(
    private val callback: DevCallback,
) : (DevResponse) -> Unit {
    override fun invoke(response: DevResponse) {
        callback.onResponse(DevResponse(error = response.error))
    }
}
