/*
 * Handles a DevResponse by recording the doorbell's initialize status on success and always
 * passing the response on.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InitStatusResponseHandler(private val scope: CoroutineScope,
                                private val callback: DeviceInfoCallback,
                                private val deviceId: String,
                                private val channelId: Int,
                                private val isBattery: Boolean)
    : ((DevResponse) -> Unit) {
    override fun invoke(response: DevResponse) {
        if (response.error == 0) {
            // The launch does not block, so onResult below can run before the status is stored.
            scope.launch(Dispatchers.IO) {
                DevAddContext.setDoorbellInitializeStatus(deviceId, channelId, isBattery)
            }
        }
        // This runs for every error code, including failures, and passes the response on
        // unchanged.
        callback.onResult(response)
    }
}
