/*
 * Wraps a DevCallback for a power on/off change. When the device reports error 0, the "on" or
 * "off" text is stored in the 1-based port's portPowerEnable entry in the shared PoE list. The
 * response is forwarded either way.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

class PortPowerCallback(
    private val callback: DevCallback,
    private val port: Int,
    private val value: String
) : DevCallback {

    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            val list = SettingManagerContext.getPoePortInfoList()
            if (list != null) {
                val index = port - 1
                // An out-of-range port number skips the update silently.
                if (index in 0 until list.size) {
                    list[index].portPowerEnable = value
                }
            }
        }
        callback.onResponse(response)
    }

    override fun onLoading() {
        callback.onLoading()
    }
}
