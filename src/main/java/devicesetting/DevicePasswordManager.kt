package devicesetting

import callbacks.RequestExecutor
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import settingcallback.LoadCallback

/**
 * Checks a device password with the device (SettingManagerContext.verifyDevicePassword) as a job
 * under the caller's tag, so the caller can cancel it; the callback hears the start, then the
 * device's error code on the main thread.
 */
object DevicePasswordManager {
    fun verifyDevicePassword(devId: String, channelId: Int, listType: Int, pwd: String, callback: LoadCallback, tag: String) {
        callback.onLoading()
        RequestExecutor.executeRequest(
            tag,
            request = { SettingManagerContext.verifyDevicePassword(devId, channelId, listType, pwd, false) },
            onSuccess = { errorCode: Int -> callback.onRequest(errorCode) },
            onError = { callback.onRequest(-1) }
        )
    }
}
