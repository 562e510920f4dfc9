package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevLoginResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Adds a device to the local device list and reports the result on the main thread.
 * On success, VAD is enabled on every supporting channel of a strict IPC device,
 * and [DevAddContext] is notified for an NVR.
 */
internal suspend fun addDeviceToLocalJob(ip: String, port: Int, username: String, password: String, alias: String, isHttp: Int, isLocalDevice: Int, quickSetupRecord: Int, vtmInit: Int, localDev: String, callback: (DevLoginResponse) -> Unit) {
    val addLocalDevice = TPDeviceInfoStorageContext.addLocalDevice(ip, port, username, password, alias, isHttp, isLocalDevice, quickSetupRecord, vtmInit, localDev)
    // The caller is told the result before the VAD and NVR follow-up runs, so that work finishes
    // after the callback.
    withContext(Dispatchers.Main) {
        devLoginNotifyJob(callback, addLocalDevice)
    }
    if (addLocalDevice.error == 0) {
        val deviceDeviceId = addLocalDevice.deviceID
        // -1 looks up the whole device. Each channel is looked up again by its own id below.
        val device = DeviceAddRepository.getDeviceById(deviceDeviceId, quickSetupRecord, -1)
        if (device.isStrictIPCDevice) {
            val channelList = device.channelList
            val channelId = ArrayList<Int>()
            for (channel in channelList) {
                channelId.add(channel.channelID)
            }
            for (id in channelId) {
                if (DeviceAddRepository.getDeviceById(deviceDeviceId, quickSetupRecord, id).isSupportVoiceCallMode) {
                    // Uses cloudDeviceID, not the local deviceID returned by addLocalDevice.
                    ServiceLocator.getDeviceSettingService().setDeviceVadStatus(device.cloudDeviceID, id, 1)
                }
            }
        } else if (device.isNVR) {
            DevAddContext.connectIfNvr(device.devID, 1)
        }
    }
}
