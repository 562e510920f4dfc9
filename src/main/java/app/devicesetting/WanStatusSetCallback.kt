/*
 * Finishes a static WAN address update: on error 0 it caches the new IP for the device and
 * channel, then always passes the response to the DevCallback.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

internal class WanStatusSetCallback(
    private val response: DevResponse,
    private val device: DeviceForSetting,
    private val channel: Int,
    private val ip: String,
    private val callback: DevCallback
) {

    suspend fun execute() {
        if (response.error == 0) {
            // Caching only on success keeps the stored IP to values the device accepted.
            SettingManagerContext.saveCachedSetting(device.getDevID(), channel, ip)
        }
        callback.onResponse(response)
    }
}
