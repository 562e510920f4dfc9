/*
 * Serializes the stored JSON payload to text and sends it as a device request for the given
 * device, channel and index, returning the device's response to the calling coroutine.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import org.json.JSONObject

/**
 * 后端-框显示信息-流程类,执行 suspend 逻辑并导出为 dev response 类型的 action
 */
class BackendBoxDisplayInfoRequest(
    private val deviceId: String,
    private val channel: Int,
    private val index: Int,
    private val payload: org.json.JSONObject
) {
    suspend operator fun invoke(): DevResponse {
        val srcJson = payload.toString()
        return TPDeviceInfoStorageContext.sendDevRequest(deviceId, channel, index, srcJson, false)
    }
}
