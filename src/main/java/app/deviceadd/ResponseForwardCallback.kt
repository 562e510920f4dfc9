/*
 * Passes every DevResponse unchanged to a DeviceInfoCallback, whatever its error code.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse

class ResponseForwardCallback(private val callback: DeviceInfoCallback)
    : ((DevResponse) -> Unit) {
    override fun invoke(response: DevResponse) {
        callback.onResult(response)
    }
}
