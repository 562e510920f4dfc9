/*
 * Turns any Throwable into a DevResponse with code -1 and an empty message for the callback,
 * without inspecting the error.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

internal class ErrorResponseHandler(
    private val callback: DevCallback,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        callback.onResponse(
            DevResponse(
                -1,
                "",
            )
        )
    }
}
