/*
 * Clears an NVR's factory-default flag. It looks up the stored device, sends a basic-info update
 * with restore set to "no", and records the change in the add module only when the device accepts
 * it. The raw response then goes to the listener on the main thread.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BasicInfo
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ReqSetSystemBasicInfo
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.SystemInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * \brief          将 NVR 的出厂默认状态设为 "no"，成功后通知设备添加模块，结果在主线程回调
 * \param          [channel: Int, deviceId: Long, listener: DeviceInfoCallback]
 */
suspend fun NvrFactoryDefaultReset(channel: Int, deviceId: Long, listener: DeviceInfoCallback) {
    // The looked-up device supplies the devID used for both the request and the module update.
    val device = DeviceAddRepository.getDeviceById(deviceId, channel, -1)
    val method = ReqSetSystemBasicInfo(SystemInfo(BasicInfo(restore = "no")))
    val response = TPDeviceInfoStorageContext.sendDeviceRequest(device.devID, -1, channel, method, false)
        // If the request fails, the add module is left unchanged, but the listener still receives
        // the response.
        if (response.error == 0)
            DevAddContext.setNvrNoFactoryDefault(device.devID, channel)
    withContext(Dispatchers.Main) {
        listener.onResult(response)
    }
}
