/*
 * Wraps a DevCallback for a max-power change. When the device reports error 0, the entry for the
 * 1-based port in the shared PoE port list gets the value as an Int. The response is then
 * forwarded to the wrapped callback whether or not it succeeded.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

class PortMaxPowerCallback(
    private val callback: DevCallback,
    private val port: Int,
    private val value: String
) : DevCallback {

    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            val list = SettingManagerContext.getPoePortInfoList()
            if (list != null) {
                val index = port - 1
                // Port 0, or a port past the list's end such as port 5 on a 4-port list, leaves
                // the list untouched.
                if (index in 0 until list.size) {
                    list[index].portMaxPower = value.toIntSafe()
                }
            }
        }
        callback.onResponse(response)
    }

    override fun onLoading() {
        callback.onLoading()
    }
}
