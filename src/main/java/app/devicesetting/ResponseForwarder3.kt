/*
 * A function object that hands the callback a new DevResponse built from the incoming error code
 * alone.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

internal class ResponseForwarder3(
    private val callback: DevCallback
) : (DevResponse) -> Unit {
    override fun invoke(response: DevResponse) {
        callback.onResponse(DevResponse(response.error))
    }
}
