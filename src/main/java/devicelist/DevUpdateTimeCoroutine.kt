/*
 * Stores the new update time for a cloud device in device-info storage, then runs the callback on
 * the main dispatcher.
 */
package devicelist

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun devUpdateTimeCoroutine(cloudDeviceId: String, updateTime: Int, callback: () -> Unit) {
    TPDeviceInfoStorageContext.updateTime(cloudDeviceId, updateTime)
    // The callback runs only after the storage update has returned.
    withContext(Dispatchers.Main) {
        devUpdateTimeCallbackCoroutine(callback)
    }
}
