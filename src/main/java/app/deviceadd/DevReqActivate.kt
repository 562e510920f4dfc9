package app.deviceadd

import com.jaltatia.tpdeviceaddimplmodule.DevAddContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * \brief          激活设备，结果在主线程回调
 * \param          [type: Int, channel: Int, deviceId: String, deviceModel: Int, username: String, password: String, HWVersion: Int, port: String, listener: FinishListener]
 */
suspend fun DevReqActivate(
    type: Int,
    channel: Int,
    deviceId: String,
    deviceModel: Int,
    username: String,
    password: String,
    HWVersion: Int,
    port: String,
    listener: FinishListener
) {
    // Argument order differs from this function's signature: type follows deviceModel, and port
    // precedes HWVersion.
    val result = DevAddContext.activateByIp(deviceId, deviceModel, type,
        channel, port, HWVersion, username, password)
    // The result is delivered unchanged on the main thread.
    withContext(Dispatchers.Main) {
        listener.onFinish(result)
    }
}
