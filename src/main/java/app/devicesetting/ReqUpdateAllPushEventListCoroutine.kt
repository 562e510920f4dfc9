/*
 * Fetches a channel's detection record at the given index and delivers the whole response to the
 * callback on the main dispatcher.
 */
package app.devicesetting

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reqUpdateAllPushEventListCoroutine(
    deviceId: String,
    channelId: Int,
    index: Int,
    callback: DevCallback
) {
    val resp = DeviceSettingHelper.queryDetectionRecord(deviceId, channelId, index)
    withContext(Dispatchers.Main) {
        callback.onResponse(resp)
    }
}
