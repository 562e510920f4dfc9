/*
 * Forwards the error code of a failed status query to onError unchanged; CalibStatusPoller runs it
 * only for devices without linkage-status support.
 */
package app.devicesetting

import app.device.callback.ProgressListener
import com.jaltatia.deviceinfoliststorage.DevResponse

/**
 * [DeviceSettingManagerImpl.devGetCalibStatusByInterval] 的各回调分支的异步执行体(均在主线程上调到 [listener])。
 */

/** getCalibStatus 失败分支——切回主协程调 `listener.onError`。 */
internal class CalibStatusErrorNotifier(
    private val listener: ProgressListener,
    private val response: DevResponse
) {
    suspend fun run() {
        listener.onError(response.error)
    }
}
