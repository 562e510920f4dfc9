package app.devicesetting

import deviceadd.ResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Cancelling the calling coroutine during the delay ends it before the retry.
 */
suspend fun wakeUpLocalDeviceCoroutine(
    coroutineScope: CoroutineScope,
    deviceCtx: Int,
    deviceId: String,
    callback: ResultCallback<Int>
) {
    // Wait 2 s, then call again on the main thread with the counter decreased
    delay(2000L)

    withContext(Dispatchers.Main) {
        // Each round passes deviceCtx one lower, so queryInfo receives a smaller counter every
        // time.
        DeviceSettingManagerImpl.queryInfo(
            coroutineScope,
            deviceCtx - 1,
            deviceId,
            callback
        )
    }
}
