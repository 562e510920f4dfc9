/*
 * Loads a channel's client connections and a location map keyed by client IP, then stores the list
 * in SettingManagerContext and reports code 0 on the main thread. A null from either request ends
 * the call here.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceClientConnectionBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun clientConnectionInfosLambda(
    cloudDeviceId: String,
    channelId: Int,
    callback: DevCallback
) {
    val clients: ArrayList<DeviceClientConnectionBean> =
        DeviceSettingManager.requestClientConnectionInfos(cloudDeviceId, channelId, callback) ?: return
    val locationMap = DeviceSettingManager.fetchClientMap(clients, callback) ?: return

    clients.forEachIndexed { index, client ->
        val location = locationMap[client.ip]
        // Clients with no matching IP keep their existing location.
        if (location != null) {
            clients[index].location = location
        }
    }

    withContext(Dispatchers.Main) {
        SettingManagerContext.setClientConnectionInfos(clients)
        callback.onResponse(DevResponse(0))
    }
}
