package devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import request.RequestHelper
import settingcallback.LoadCallback

/**
 * Commands sent to a device that only need its answer: the self-check ("do" of the system
 * module's self_check). The callback hears the start, then the device's error code on the main
 * thread.
 */
object DeviceCommandManager {
    fun devReqSelfCheck(scope: CoroutineScope, devId: String, channelId: Int, listType: Int, callback: LoadCallback) {
        callback.onLoading()
        val request = JSONObject().put("method", "do").put("system", JSONObject().put("self_check", JSONObject()))
        RequestHelper.executeRequest(
            scope = scope,
            request = { TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, listType, request.toString()) },
            onSuccess = { callback.onRequest(it.error) },
            onError = { callback.onRequest(it) }
        )
    }
}
