/*
 * Builds a face comparison set request and sends it to one device channel through the device info
 * storage layer, returning the device response unchanged.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import org.json.JSONObject

class FaceComparisonSetRequestTask(
        private val enabled: Boolean,
        private val deviceId: String,
        private val channel: Int,
        private val requestChannel: Int
) {
    suspend fun run(): DevResponse {
        val jsonObject = JSONObject().apply {
            // The flag always produces a value: true sends device and false sends cloud, so the
            // field is never left out.
            put("alarm_source", if (enabled) "device" else "cloud")
        }
        val jsonObject1 = JSONObject().apply {
            put("face_comparison", jsonObject)
        }
        // The nesting gives
        // {"method":"set","face_comparison":{"face_comparison":{"alarm_source":...}}}, so the
        // face_comparison key appears at two levels.
        val jsonObject2 = JSONObject().apply {
            put("method", "set")
            put("face_comparison", jsonObject1)
        }
        val jsonObjectData = jsonObject2.toString()
        return TPDeviceInfoStorageContext.sendRequest(
                deviceId,
                channel,
                requestChannel,
                jsonObjectData,
                needDecrypt = false
        )
    }

}
