package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reloads the device's basic info (its status) into the device store and reports the result code,
 * with empty data, on the main thread.
 */
class LoadDeviceStatusCoroutine(
    private val devID: String,
    private val listType: Int,
    private val callback: DeviceInfoCallback
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = TPDeviceInfoStorageContext.reqGetBasicInfo(devID, -1, listType)
        withContext(Dispatchers.Main) {
            callback.onResult(DevResponse(result, ""))
        }
    }
}
