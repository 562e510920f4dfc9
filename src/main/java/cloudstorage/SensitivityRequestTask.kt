/*
 * Sends a rule request for one device channel through device storage, then delivers the response
 * to the listener on the main thread. The call returns only after that delivery.
 */
package cloudstorage

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpserviceimplmodule.bean.CloudStorageRuleGet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sensitivityRequestTask(deviceId: String, channelId: Int, rule: CloudStorageRuleGet, callback: DeviceListListener) {
    val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channelId, 0, rule)
    withContext(Dispatchers.Main) {
        callback.onDeviceListResult(devResponse)
    }
}
