package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse
import settingcallback.LoadCallback

/**
 * Reports the device's error code (0 on success) of a set-by-MAC request.
 */
class SetDeviceByMacCallback(private val callback: LoadCallback) : (DevResponse) -> Unit {
    override fun invoke(response: DevResponse) {
        callback.onRequest(response.error)
    }
}
