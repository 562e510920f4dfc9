/*
 * Switches a device's simple mode off by sending a request with enable = "off", then hands the raw
 * response to TurnOffSimpleModeResult on the main dispatcher.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ReqSetSimpleMode
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.SimpleMode
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.SimpleModeInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun turnOffSimpleModeCoroutine(deviceId: Long, listType: Int, callback: LoginCallback) {
    val dev = DeviceAddRepository.getDeviceById(deviceId, listType, -1)

    val requestDeviceInfoForSetting = ReqSetSimpleMode(SimpleMode(SimpleModeInfo(enable = "off")))
    val responseSimpleMode = TPDeviceInfoStorageContext.sendDeviceRequest(dev.devID, -1, listType, requestDeviceInfoForSetting, false)

    withContext(Dispatchers.Main) {
        // The response is forwarded whatever its error code, because no check happens here, so
        // TurnOffSimpleModeResult must interpret it.
        TurnOffSimpleModeResult(callback, responseSimpleMode)
    }
}
