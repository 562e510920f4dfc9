/*
 * Asks the device to switch its access point off, then passes the request's error code to the
 * listener.
 */
package app.devicesetting

import app.device.callback.StatusListener
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ApStatusSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SetApStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.WlanSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ExitWiFiDirectModeCoroutine(deviceId: String, channelId: Int, callback: StatusListener) {
    val response = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, -1, channelId, ApStatusSet(WlanSet(SetApStatus("off"))), false)
    // The listener is called on the main dispatcher, whatever thread ran the request.
    withContext(Dispatchers.Main) {
        callback.onFinish(response.error)
    }
}
