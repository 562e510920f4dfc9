/*
 * Wraps a DevCallback for a priority change. When the device reports error 0, the priority string
 * is converted with toIntSafe and stored in the 1-based port's powerSupplyPriority entry in the
 * shared PoE list. The response is forwarded either way.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

class PortPriorityCallback(
    private val callback: DevCallback,
    private val port: Int,
    private val value: String
) : DevCallback {

    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            val list = SettingManagerContext.getPoePortInfoList()
            if (list != null) {
                val index = port - 1
                // Port 0, or a port past the list's end, leaves the list untouched.
                if (index in 0 until list.size) {
                    list[index].powerSupplyPriority = value.toIntSafe()
                }
            }
        }
        callback.onResponse(response)
    }

    override fun onLoading() {
        callback.onLoading()
    }
}
