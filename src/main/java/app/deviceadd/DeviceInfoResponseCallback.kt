package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpnetworkutil.TPNetworkContext
import callbacks.ResponseHandler

/**
 * Hands the device-info response's error code and body (the device's JSON) to the handler.
 */
class DeviceInfoResponseCallback(private val handler: ResponseHandler<String>) : (DevResponse) -> Unit {
    override fun invoke(response: DevResponse) {
        handler.onResponse(response.error, response.data, TPNetworkContext.getErrorMessage(response.error))
    }
}
