package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.DefaultAp
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.PassthroughToSubdevice
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.PassthroughToSubdeviceBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.RouterPassthrough
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.Wlan
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.WlanSet

/**
 * Sets the default AP of the sub-device with the given MAC through the device devID: the same
 * wlan request that setDeviceInfo sends through setDefaultAp (extraInfo, info), passed through to
 * the MAC.
 */
class SetDeviceByMacRequest(
    private val mac: String,
    private val info: String?,
    private val extraInfo: String?,
    private val devID: String,
    private val listType: Int
) : suspend () -> DevResponse {
    override suspend fun invoke(): DevResponse {
        val request = RouterPassthrough(
            PassthroughToSubdevice(PassthroughToSubdeviceBean(mac, WlanSet(Wlan(DefaultAp(extraInfo, info)))))
        )
        return TPDeviceInfoStorageContext.sendDeviceRequest(devID, -1, listType, request, false)
    }
}
