package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChmResetBean

/**
 * Passes the reset bean to the device as is, with the channel ID fixed at -1 and type used as the
 * list type.
 */
fun resetTesterDeviceTask(deviceID: String, type: Int, resetBean: ChmResetBean): DevResponse {
    return TPDeviceInfoStorageContext.sendDeviceRequest(deviceID, -1, type, resetBean, false)
}
