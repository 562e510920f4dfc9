/*
 * Hands a device response to the listener on the main dispatcher, suspending until that call
 * returns.
 */
package cloudstorage

import com.jaltatia.deviceinfoliststorage.DevResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun devSetStrategyDeliverer(
    listener: DeviceListListener,
    rsp: DevResponse
) {
    withContext(Dispatchers.Main) {
        listener.onDeviceListResult(rsp)
    }
}
