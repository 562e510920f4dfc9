package app.deviceadd

import com.jaltatia.gson.TPGson
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.DeviceShadowStatus
import com.jaltatia.tpnetworkutil.TPNetworkContext
import callbacks.ResponseHandler

class ShadowStatusCallback(private val deviceId: String, private val channelId: Int,
                           private val callback: ResponseHandler<Boolean>)
    : ((Pair<Int, String>) -> Unit) {
    override fun invoke(p1: Pair<Int, String>) {
        var supportSubDevice = false
        // A null parse result leaves supportSubDevice false; only the exact string "true" counts.
        TPGson.fromJson(p1.second, DeviceShadowStatus::class.java)?.let {
            supportSubDevice = it.isSupportShadow == "true"
        }
        // Sub-devices load only on success with shadow support; the callback below still runs in
        // every case.
        if (p1.first == 0 && supportSubDevice) {
            DevAddContext.setDeviceShadowStatus(deviceId, channelId, true)
        }
        callback.onResponse(p1.first, supportSubDevice, TPNetworkContext.getErrorMessage(p1.first))
    }
}
