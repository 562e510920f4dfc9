/*
 * Queries a channel's detection region, then passes only the response's error code to the optional
 * callback on the main dispatcher.
 */
package app.devicesetting

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun devReqAlarmInfoCoroutine(
    deviceId: String,
    channelId: Int,
    detectionType: Int,
    callback: ((Int) -> Unit)?
) {
    val resp = DeviceSettingHelper.queryDetectionRegion(
        deviceId,
        channelId,
        detectionType
    )
    withContext(Dispatchers.Main) {
        callback?.invoke(resp.error)
    }
}
