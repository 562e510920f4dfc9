/*
 * Forwards a DevResponse to a ResponseHandler, passing only its error field as code, Unit as data
 * and an empty message.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse

class ResponseCallback(private val handler: ResponseHandler<Unit>) : (DevResponse) -> Unit{
    override fun invoke(response: DevResponse) {
        handleResponse(response)
    }

    private fun handleResponse(response: DevResponse) {
        handler.onResponse(response.error, Unit, "")
    }
}
