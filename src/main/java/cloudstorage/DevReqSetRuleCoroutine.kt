/*
 * Sends the rule set to one device channel through the device storage context. It then passes the
 * response to cloudRuleResultDispatch on the main dispatcher, so the listener is notified on that
 * thread.
 */
package cloudstorage

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpserviceimplmodule.bean.CloudStorageRuleSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun devReqSetRuleCoroutine(
    deviceID: String,
    channelID: Int,
    rule: CloudStorageRuleSet,
    deviceListListener: DeviceListListener,
) {
    val setRuleResponse = TPDeviceInfoStorageContext.sendDeviceRequest(deviceID, channelID, 0, rule)
    withContext(Dispatchers.Main) {
        cloudRuleResultDispatch(deviceListListener, setRuleResponse)
    }
}
