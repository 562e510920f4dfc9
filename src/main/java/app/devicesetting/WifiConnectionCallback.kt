/*
 * Decorates a DevCallback for a connection info response. On error 0 it parses a ConnectionBean,
 * updates the cached battery and wifi strength bean field by field, and writes a
 * DeviceWifiConnectionInfo for this device, channel and sub id to device info storage. The wrapped
 * callback then gets every response.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ConnectionBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.bean.DeviceWifiConnectionInfo

class WifiConnectionCallback(
    private val callback: DevCallback,
    private val deviceId: String,
    private val channelId: Int,
    private val subId: Int
) : DevCallback {

    override fun onLoading() {
        callback.onLoading()
    }

    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            TPGson.fromJson<ConnectionBean?>(response.data, ConnectionBean::class.java)?.let { connection ->
                SettingManagerContext.getBatteryWifiStrengthBean()?.apply {
                    // A field keeps its cached value when the response leaves it null, so a
                    // partial response does not wipe earlier readings. The whole update is skipped
                    // if no bean is cached.
                    wifiSsid = connection.ssid ?: wifiSsid
                    // The rssi strings are converted to integers and then mapped to levels through
                    // DoorbellSettingManager.getCapabilityCode.
                    wifiStrengthLevel = connection.rssi?.let {
                        DoorbellSettingManager.getCapabilityCode(it.toIntSafe())
                    } ?: wifiStrengthLevel
                    downStreamStrengthLevel = connection.downstreamRssi?.let {
                        DoorbellSettingManager.getCapabilityCode(it.toIntSafe())
                    } ?: downStreamStrengthLevel
                    rssiPercent = connection.rssiPercent?.toIntSafe() ?: rssiPercent
                    packageLossRate = connection.packageLossRate?.toIntSafe() ?: packageLossRate
                    latency = connection.latency?.toIntSafe() ?: latency
                }
                // Storage gets fixed fallbacks instead of cached values: link type 1 only for
                // "wifi" and 0 otherwise, an empty SSID, and 0 for a missing rssi. The SSID is
                // UTF-8 decoded here but kept raw in the bean.
                TPDeviceInfoStorageContext.updateWifiConnectionInfo(
                    deviceId,
                    channelId,
                    subId,
                    DeviceWifiConnectionInfo(
                        if (connection.linkType == "wifi") 1 else 0,
                        connection.ssid?.decodeToUTF8() ?: "",
                        connection.rssi?.toIntSafe() ?: 0,
                        connection.downstreamRssi?.toIntSafe() ?: 0
                    )
                )
            }
        }
        callback.onResponse(response)
    }
}
