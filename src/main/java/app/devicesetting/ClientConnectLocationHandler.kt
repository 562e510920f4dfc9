/*
 * Saves the given client connection list into SettingManagerContext, then reports the result code
 * to the callback with a message looked up from that code. The string half of the result pair is
 * not used.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceClientConnectionBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class ClientConnectLocationHandler(
    private val connections: ArrayList<DeviceClientConnectionBean>,
    private val callback: DevCallback,
    private val result: Pair<Int, String>,
) {
    fun execute() {
        SettingManagerContext.updateClientConnections(connections)
        callback.onResponse(DevResponse(result.first, TPNetworkContext.getErrorMessage(result.first)))
    }
}
