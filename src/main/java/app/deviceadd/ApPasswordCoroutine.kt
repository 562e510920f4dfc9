/*
 * Queries a device for its wireless AP password status using a fixed JSON request. When the reply
 * parses, the reported pwdStatus is stored in DevAddContext, and the raw response then goes to the
 * callback on the main thread.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ApPwdStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ApPasswordCoroutine(private val deviceId: String, private val type: Int, private val callback: DeviceInfoCallback) {

    suspend fun invoke() {
        val network = TPDeviceInfoStorageContext.sendDeviceRequest(
            deviceId,
            -1,
            type, "{\"wlan\":{\"get_ap_pwd_status\":{}},\"method\":\"do\"}",
            false
        )
        if (network.error == 0) {
            val apPwdStatus = TPGson.fromJson<ApPwdStatus>(network.data, ApPwdStatus::class.java)
            // A reply that fails to parse skips the store but still reaches the callback.
            if (apPwdStatus != null) {
                DevAddContext.setWirelessPwdStatus(deviceId, type, apPwdStatus.pwdStatus)
            }
        }
        withContext(Dispatchers.Main) {
            callback.onResult(network)
        }
    }
}
