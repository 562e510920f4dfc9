package devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tplibcomm.bean.BackendFrameStatus
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject
import request.RequestHelper
import settingcallback.LoadCallback

/**
 * The channel's recording settings on the device (record_plan module: the chn1_record section's
 * enabled switch, record mode and record type) and the target-track frames the device draws on its
 * recordings (target_track's backend_frame_display_info). Callbacks hear the device's error code
 * on the main thread, after onLoading where they have one.
 */
object SettingRecordManager {

    private fun setRecord(
        scope: CoroutineScope, devId: String, channelId: Int, listType: Int, key: String, value: String, callback: LoadCallback
    ) {
        callback.onLoading()
        val request = JSONObject().put("method", "set")
            .put("record_plan", JSONObject().put("chn1_record", JSONObject().put(key, value)))
        RequestHelper.executeRequest(
            scope = scope,
            request = { TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, listType, request.toString()) },
            onSuccess = { callback.onRequest(it.error) },
            onError = { callback.onRequest(it) }
        )
    }

    fun devReqSetRecordSwitch(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, enable: Boolean, callback: LoadCallback) {
        setRecord(scope, devId, channelId, listType, "enabled", if (enable) "on" else "off", callback)
    }

    fun devReqSetRecordMode(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, recordMode: Int, callback: LoadCallback) {
        setRecord(scope, devId, channelId, listType, "record_mode", recordMode.toString(), callback)
    }

    fun devReqSetRecordType(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, recordType: Int, callback: LoadCallback) {
        setRecord(scope, devId, channelId, listType, "record_type", recordType.toString(), callback)
    }

    /** Reads the channel's record section; the callback gets the device's error code. */
    fun devReqRecordStatus(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: (Int) -> Unit) {
        val request = JSONObject().put("method", "get").put("record_plan", JSONObject().put("name", JSONArray(listOf("chn1_record"))))
        RequestHelper.executeRequest(
            scope = scope,
            request = { TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, listType, request.toString()) },
            onSuccess = { callback(it.error) },
            onError = callback
        )
    }

    /**
     * The frames the device draws per detection algorithm: each entry of the
     * backend_frame_display_info section (keyed by algorithm id) with its box and region switches.
     */
    fun devReqBackendFrameStatus(
        scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: (Int, List<BackendFrameStatus>) -> Unit
    ) {
        val request = JSONObject().put("method", "get")
            .put("target_track", JSONObject().put("name", JSONArray(listOf("backend_frame_display_info"))))
        RequestHelper.executeRequest(
            scope = scope,
            request = { TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, listType, request.toString()) },
            onSuccess = { callback(it.error, backendFrames(it)) },
            onError = { callback(it, emptyList()) }
        )
    }

    private fun backendFrames(response: DevResponse): List<BackendFrameStatus> {
        val list = ArrayList<BackendFrameStatus>()
        if (response.error != 0) return list
        val section = runCatching {
            JSONObject(response.data).optJSONObject("target_track")?.optJSONObject("backend_frame_display_info")
        }.getOrNull() ?: return list
        section.keys().forEach { algo ->
            val entry = section.optJSONObject(algo) ?: return@forEach
            val algoId = algo.toIntOrNull() ?: return@forEach
            list.add(
                BackendFrameStatus(
                    algoId, entry.optString("box_display_enabled") == "on", entry.optString("region_display_enabled") == "on"
                )
            )
        }
        return list
    }
}
