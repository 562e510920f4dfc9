/*
 * Loads local info for a cloud device channel through DevAddContext, then switches to
 * Dispatchers.Main so that the callback receives the resulting error code.
 */
package app.deviceadd

import com.jaltatia.tpdeviceaddimplmodule.DevAddContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadLocalDeviceInfoCoroutine(
    cloudDeviceId: String,
    channelId: Int,
    appServerUrl: String,
    callback: DeviceInfoCallback
) {
    val errorCode = DevAddContext.loadLocalDeviceInfo(cloudDeviceId, channelId, appServerUrl)

    withContext(Dispatchers.Main) {
        loadLocalDeviceInfoResultCoroutine(callback, errorCode)
    }
}
