package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.DeviceInfo
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.DeviceInfoGet

/**
 * Asks the device devID for its basic info; the raw response goes back to the caller.
 */
class DeviceInfoRequest(private val devID: String, private val listType: Int) : suspend () -> DevResponse {
    override suspend fun invoke(): DevResponse {
        return TPDeviceInfoStorageContext.sendDeviceRequest(devID, -1, listType, DeviceInfoGet(DeviceInfo("basic_info")), false)
    }
}
