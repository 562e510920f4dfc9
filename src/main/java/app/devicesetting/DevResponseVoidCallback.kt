/*
 * Hands a DevResponse's error code to the handler with Unit and an empty message, dropping all
 * other response data.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse

private class DevResponseVoidCallback(private val handler: ResponseHandler<Unit>) : (DevResponse) -> Unit {
    override fun invoke(response: DevResponse) {
        handler.onResponse(response.error, Unit, "")
    }
}
