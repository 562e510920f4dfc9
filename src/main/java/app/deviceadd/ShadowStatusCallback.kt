/*
 * Reads a cloud (code, JSON) result into a shadow-support flag. It stores the flag only on success
 * and always reports it.
 */
package app.deviceadd

import com.jaltatia.gson.TPGson
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.DeviceShadowStatus
import com.jaltatia.tpnetworkutil.TPNetworkContext
import callbacks.ResponseHandler

class ShadowStatusCallback(private val deviceId: String, private val channelId: Int,
                           private val callback: ResponseHandler<Boolean>)
    : ((Pair<Int, String>) -> Unit) {
    override fun invoke(result: Pair<Int, String>) {
        // This stays false when the JSON fails to parse or the field is not exactly the string
        // "true".
        var supportSubDevice = false
        TPGson.fromJson(result.second, DeviceShadowStatus::class.java)?.let {
            supportSubDevice = it.isSupportShadow == "true"
        }
        // Only a result that has both code 0 and support is stored; for example, (5, supported) is
        // reported as true but is not stored.
        if (result.first == 0 && supportSubDevice) {
            DevAddContext.setDeviceShadowStatus(deviceId, channelId, true)
        }
        callback.onResponse(result.first, supportSubDevice, TPNetworkContext.getErrorMessage(result.first))
    }
}
