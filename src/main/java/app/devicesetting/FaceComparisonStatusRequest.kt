/*
 * Builds a face comparison "set" request and sends it to the device. The request is sent
 * synchronously, and the device response is returned unchanged.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import org.json.JSONObject

fun faceComparisonStatusRequest(enabled: Boolean, isOnlyAlarm: Boolean, deviceID: String, channelID: Int, listType: Int): DevResponse {
    // For example, enabled=true and isOnlyAlarm=false give {"enabled":"on","mode":"black"}.
    val params = JSONObject()
    params.put("enabled", if (enabled) "on" else "off")
    params.put("mode", if (isOnlyAlarm) "white" else "black")
    val faceComparison = JSONObject()
    // The params object is nested one level deeper under a second "face_comparison" key.
    faceComparison.put("face_comparison", params)
    val resp = JSONObject()
    resp.put("method", "set")
    resp.put("face_comparison", faceComparison)
    return TPDeviceInfoStorageContext.sendDeviceRequest(deviceID, channelID, listType, resp.toString(), false)
}
