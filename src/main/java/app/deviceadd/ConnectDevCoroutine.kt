/*
 * Connects to a device on the given channel and port and reports the result on the main thread.
 * The result is wrapped in a DevLoginResponse whose other fields are fixed at 0, 0 and -1.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevLoginResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConnectDevCoroutine(
    private val deviceId: String,
    private val channel: Int,
    private val port: Int,
    private val callback: LoginCallback
) {
    suspend operator fun invoke() {
        val response = TPDeviceInfoStorageContext.connect(deviceId, channel, port)
        withContext(Dispatchers.Main) {
            callback.onLoginResult(DevLoginResponse(response, 0, 0, -1L))
        }
    }
}
