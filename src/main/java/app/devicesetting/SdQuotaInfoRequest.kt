/*
 * Sends a nullable HardDiskManagerInfoGet request to a device channel and returns the DevResponse
 * unprocessed.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskManagerInfoGet

internal class SdQuotaInfoRequest(
    private val devId: String,
    private val channel: Int,
    private val type: Int,
    private val request: HardDiskManagerInfoGet?
) {

    suspend fun execute(): DevResponse {
        // No result handling happens here, so any non-zero response.error must be checked by
        // whoever awaits execute.
        return TPDeviceInfoStorageContext.sendRequest(
            devId,
            channel,
            type,
            request, false
        )
    }
}
