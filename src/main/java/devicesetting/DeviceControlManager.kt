package devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import request.RequestHelper

/**
 * Takes and gives back manual control of a device ("do" of its device_control module's
 * start_control / stop_control); the callback gets the device's error code on the main thread.
 */
object DeviceControlManager {
    fun reqStartControl(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: (Int) -> Unit) {
        sendControl(scope, devId, channelId, listType, "start_control", callback)
    }

    fun reqStopControl(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: (Int) -> Unit) {
        sendControl(scope, devId, channelId, listType, "stop_control", callback)
    }

    private fun sendControl(
        scope: CoroutineScope, devId: String, channelId: Int, listType: Int, action: String, callback: (Int) -> Unit
    ) {
        val request = JSONObject().put("method", "do").put("device_control", JSONObject().put(action, JSONObject()))
        RequestHelper.executeRequest(
            scope = scope,
            request = { TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, listType, request.toString()) },
            onSuccess = { callback(it.error) },
            onError = callback
        )
    }
}
