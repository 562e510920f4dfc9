/*
 * Acts as a DevCallback that reads the Wi-Fi roaming flag from a device reply, stores it in the
 * setting manager on success, and reports the error code and flag to a lambda.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.WifiRoamingResBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

class WifiRoamingCallback(private val callback: (Int, Boolean) -> Unit): DevCallback {
    /**
     * Loading is ignored; only the final response is handled.
     */
    override fun onLoading() {
    }

    override fun onResponse(response: DevResponse) {
        // Starts as false, so a failed request, or a reply missing wlan.wifiRoaming, reports
        // roaming as disabled.
        var enable = false
        if (response.error == 0) {
            val fromJson = TPGson.fromJson(response.data,
                    WifiRoamingResBean::class.java)
            enable = fromJson?.wlan?.wifiRoaming?.isEnabled ?: false
            // The manager is updated on every success, even when the flag is false only because
            // fields were missing.
            SettingManagerContext.setWifiRoamingEnabled(enable)
        }
        callback(response.error, enable)
    }

}
