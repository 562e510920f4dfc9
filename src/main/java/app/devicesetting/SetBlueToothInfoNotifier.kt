/*
 * Runs after the device call and keeps local Bluetooth state in line with what the device
 * accepted.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext

/**
 * [DeviceSettingManagerImpl.devReqSetBlueToothInfo] 的结果回调,在主线程上执行。
 * 成功时更新本地存储的蓝牙开关,然后把错误码回调给 [callback]。
 */
internal class SetBlueToothInfoNotifier(
    private val response: DevResponse,
    private val cloudDeviceId: String,
    private val deviceType: Int,
    private val channelId: Int,
    private val enabled: Boolean,
    private val callback: (Int) -> Unit
) {
    suspend fun run() {
        // Nonzero error codes leave storage unchanged, but the callback still receives the code.
        if (response.error == 0) {
            TPDeviceInfoStorageContext.setBlueToothEnable(cloudDeviceId, deviceType, channelId, enabled)
        }
        callback(response.error)
    }
}
