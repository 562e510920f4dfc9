package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse

/** Forwards a [DevResponse] to the [DeviceInfoCallback]. */
internal class ResponseForwarder(private val callback: DeviceInfoCallback) : (DevResponse) -> Unit {
    override fun invoke(response: DevResponse) {
        // Passes the response on unchanged, without checking its error.
        callback.onResult(response)
    }
}
