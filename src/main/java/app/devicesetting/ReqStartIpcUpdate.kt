/*
 * Sends a ChmDo request for one device channel and returns the DevResponse from
 * TPDeviceInfoStorageContext without changing it.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChmDo

suspend fun reqStartIpcUpdate(
    deviceId: String,
    deviceType: Int,
    channelId: Int,
    request: ChmDo
): DevResponse {
    return TPDeviceInfoStorageContext.sendChmDoRequest(deviceId, deviceType, channelId, request)
}
