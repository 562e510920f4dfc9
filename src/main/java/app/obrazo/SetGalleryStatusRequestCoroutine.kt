/*
 * Builds a set command that turns the face gallery on or off, sends it to the device with
 * TPDeviceInfoStorageContext and returns the device response unchanged.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import org.json.JSONObject

class SetGalleryStatusRequestCoroutine(
    private val enableInsertSpecificNumber: Boolean,
    private val enabled: Boolean,
    private val deviceId: String,
    private val channelID: Int,
    private val typeID: Int
) {
    suspend fun invokeSuspend(): DevResponse {
        val jsonObject = JSONObject()
        // The flag picks the key: true writes enabled and false writes cloud_enabled. Either key
        // gets the value "on" or "off".
        jsonObject.put(
            if (enableInsertSpecificNumber) "enabled" else "cloud_enabled",
            if (enabled) "on" else "off"
        )
        val jsonObject2 = JSONObject()
        jsonObject2.put("face_gallery", jsonObject)
        val jsonObject3 = JSONObject()
        jsonObject3.put("method", "set")
        // face_gallery is nested twice, as in
        // {"method":"set","face_gallery":{"face_gallery":{"enabled":"on"}}}.
        jsonObject3.put("face_gallery", jsonObject2)
        return TPDeviceInfoStorageContext.sendDeviceRequest(
            deviceId,
            channelID,
            typeID,
            jsonObject3.toString(),
            false
        )
    }
}
