package app.deviceadd

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.DeviceInfo
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.DeviceInfoGet
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.PassthroughToSubdevice
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.PassthroughToSubdeviceBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.RouterPassthrough
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Asks the sub-device with the given MAC, through the device devID, for its basic info (once, in
 * plain text) and hands the raw response to the callback on the main thread.
 */
class CheckDeviceStatusByMacCoroutine(
    private val mac: String,
    private val devID: String,
    private val listType: Int,
    private val callback: DeviceInfoCallback
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val request = RouterPassthrough(PassthroughToSubdevice(PassthroughToSubdeviceBean(mac, DeviceInfoGet(DeviceInfo("basic_info")))))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, -1, listType, request, false)
        withContext(Dispatchers.Main) {
            callback.onResult(response)
        }
    }
}
