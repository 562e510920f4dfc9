/*
 * Sends a connection-status query to the device on the given channel and reads the status number
 * from the reply. It then reports the error code and that status to the listener on the main
 * thread.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.CheckConnectStatus
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ConnectStatus
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.DoorbellRing
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * \brief          查询设备连接状态，结果在主线程回调（状态解析失败时为 0）
 * \param          [channel: Int, deviceId: String, listener: NvrAddListener]
 */
suspend fun DevCheckConnectStatus(channel: Int, deviceId: String, listener: NvrAddListener) {

    val method = CheckConnectStatus(DoorbellRing("null"))

    val response = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, -1, channel, method, false, false, false)

    // A status of 0 is reported both when the request fails and when a successful reply has no
    // parsable status, so callers must check the error code to tell these apart.
    val ret = if (response.error == 0) {
        val resp = TPGson.fromJson(response.data, ConnectStatus::class.java)
        resp?.status?.toInt() ?: 0
    } else {
        0
    }

    // Only the callback moves to the main dispatcher; the request itself runs on the caller's
    // dispatcher.
    withContext(Dispatchers.Main) {
        listener.onResult(response.error, ret)
    }
}
