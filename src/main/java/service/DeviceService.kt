package service

import devicelist.ServiceLocator
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList

/**
 * The device lookup the center-control screens ask for by a device's cloud id or MAC: the device
 * of the account's stored list on a channel (-1 the device itself) and list type, or null when the
 * list holds no such device.
 */
object DeviceService {
    fun getDeviceManager(): DeviceService = this

    fun findDevice(deviceId: String, channelId: Int, listType: Int): DeviceForList? =
        ServiceLocator.accessDevInfoServiceForList().getDeviceByChannel(deviceId, channelId, listType)
            .takeIf { it.deviceID != -1L }
}
