/*
 * Reports any Throwable to the callback as a DevResponse with error -1, dropping the exception
 * itself.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

internal class ErrorResponseForwarder(
    private val callback: DevCallback,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        callback.onResponse(DevResponse(error = -1))
    }
}
