/*
 * Forwards a nullable ChmDo request for a device channel and returns the DevResponse to the
 * suspending caller without checking it.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChmDo

internal class ExitIpcUpdateRequest(
    private val devId: String,
    private val channel: Int,
    private val type: Int,
    private val request: ChmDo?
) {

    /**
     * This uses the sendRequest overload without the trailing Boolean that the other requests pass
     * as false.
     */
    suspend fun execute(): DevResponse {
        return TPDeviceInfoStorageContext.sendRequest(
            devId,
            channel,
            type,
            request
        )
    }
}
