/*
 * Forwards a device response's error code to the handler with a Unit value and an empty message,
 * and drops the response data.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import callbacks.ResponseHandler

class DevResponseCallback(private val handler: ResponseHandler<Unit>) : (DevResponse) -> Unit {
    override fun invoke(result: DevResponse) {
        reportResult(result)
    }

    private fun reportResult(result: DevResponse) {
        handler.onResponse(result.error, Unit, "")
    }
}
