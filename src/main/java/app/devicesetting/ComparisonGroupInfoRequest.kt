/*
 * Reads one face group's info from a device by sending a JSON "get" request, and returns the raw
 * DevResponse to the suspending caller.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import org.json.JSONObject

internal class ComparisonGroupInfoRequest(
    private val whiteList: Boolean,
    private val devId: String,
    private val channel: Int,
    private val type: Int
) {

    suspend fun execute(): DevResponse {
        val param = JSONObject().apply {
            // whiteList=true asks for "group_info_white" and false for "group_info_black_0",
            // giving {"method":"get","face_group":{"name":"group_info_white"}}.
            put("name", if (whiteList) "group_info_white" else "group_info_black_0")
        }
        val request = JSONObject().apply {
            put("method", "get")
            put("face_group", param)
        }
        return TPDeviceInfoStorageContext.sendRequest(
            devId,
            channel,
            type,
            request.toString(), false
        )
    }
}
