package devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import request.RequestHelper
import settingcallback.LoadCallback

/**
 * Sets the device's working mode ("set" of the device_info module's device_mode, the mode as the
 * device's text); the callback hears the start, then the device's error code on the main thread.
 */
object DeviceModeManager {
    fun devReqSetMode(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, mode: Int, callback: LoadCallback) {
        callback.onLoading()
        val request = JSONObject().put("method", "set")
            .put("device_info", JSONObject().put("device_mode", JSONObject().put("mode", mode.toString())))
        RequestHelper.executeRequest(
            scope = scope,
            request = { TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, listType, request.toString()) },
            onSuccess = { callback.onRequest(it.error) },
            onError = { callback.onRequest(it) }
        )
    }
}
