/*
 * Sends a default-AP Wi-Fi setting with the given ssid and password to a device, then reports the
 * response on the main thread.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.DefaultAp
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.Wlan
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.WlanSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun setDefaultAp(
    ssid: String?, pwd: String?, devId: String, channelId: Int, listener: DeviceInfoCallback
) {
    val req = WlanSet(Wlan(DefaultAp(ssid, pwd)))
    // Nullable ssid and pwd are passed into DefaultAp unchanged.
    val res = TPDeviceInfoStorageContext.sendDeviceRequest(devId, -1, channelId, req, false)
    withContext(Dispatchers.Main) { setDefaultApResult(listener, res) }
}
