/*
 * Routes a detection switch reply. A negative error is forwarded to the callback as is. Otherwise
 * the region detection and enhance status are refreshed from the reply, and the callback receives
 * devResponse rather than switchRes.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

fun detectionResultDispatcher(
    switchRes: DevResponse, detectionResultParseCallback: DevCallback,
    channelId: Int, deviceId: String, detectionType: Int, listLevel: Int, devResponse: DevResponse
) {
    if (switchRes.error < 0) {
        detectionResultParseCallback.onResponse(switchRes)
        return
    } else {
        DeviceSettingHelper.apply {
            updateRegionDetection(
                switchRes.data, channelId, deviceId, detectionType, listLevel
            )
            // Read under the device's devID, the key the detection load keeps its switches under.
            refreshEnhanceStatus(DeviceSettingManagerImpl.getDeviceForSetting(deviceId, detectionType, listLevel).getDevID(), detectionType, listLevel, channelId)
        }
    }
    // Reached only when switchRes.error is zero or above.
    detectionResultParseCallback.onResponse(devResponse)
}
