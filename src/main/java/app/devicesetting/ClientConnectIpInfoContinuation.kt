/*
 * Clears the stored client connection IP info to an empty list, then passes the response unchanged
 * to the callback.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

fun reportClientConnectIpInfo(
    callback: LoadCallback,
    response: DevResponse,
) {
    SettingManagerContext.setClientConnectIpInfo(mutableListOf())
    callback.onResponse(response)
}
