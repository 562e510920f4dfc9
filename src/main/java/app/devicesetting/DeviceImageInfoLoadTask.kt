/*
 * Runs the sub-config query for a device channel on the caller's dispatcher, then reports only its
 * error code on the main thread.
 */
package app.devicesetting

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deviceImageInfoLoadTask(deviceID: String, channelID: Int, listType: Int, callback: (error: Int) -> Unit) {
    val response = DeviceSettingManagerImpl.queryDevSubConfig(deviceID, channelID, listType)
    withContext(Dispatchers.Main) {
        callback(response.error)
    }
}
