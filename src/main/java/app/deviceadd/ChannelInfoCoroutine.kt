/*
 * Fetches one channel's info for a device and passes only the result code to the callback on the
 * main dispatcher, wrapped in a DevResponse with an empty message.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun channelInfoCoroutine(deviceId: String, channelId: Int, callback: DeviceInfoCallback) {
    val result = TPDeviceInfoStorageContext.reqGetChannelInfo(deviceId, channelId)
    withContext(Dispatchers.Main) {
        callback.onResult(DevResponse(result, ""))
    }
}
