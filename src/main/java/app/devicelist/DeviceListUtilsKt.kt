/*
 * Helpers over device-list beans: linear lookup of a channel or device by id, the drawable to show
 * for a device, the total channel count of a list, and whether a device should be offered a
 * firmware upgrade. Both lookups return the first match, or null when nothing matches or the list
 * is empty.
 */
@file:JvmName("DeviceListUtilsKt")

package app.devicelist

import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.melsaro.ipc.R.drawable as ResIds
import devicelist.ServiceLocator

fun findChannelById(channelBeans: List<ChannelForList>, channelId: Int): ChannelForList? {
    channelBeans.forEach {
        if (it.getChannelID() == channelId) {
            return it
        }
    }
    return null
}

fun findDeviceById(deviceBeans: List<DeviceForList>, deviceId: Long): DeviceForList? {
    deviceBeans.forEach {
        if (it.deviceID == deviceId) {
            return it
        }
    }
    return null
}

/**
 * Returns 0, meaning no icon, for any device that is neither an NVR nor a multi-sensor
 * panorama-closeup or zoom-dual device. NVRs of sub type 3 get their own icon pair.
 */
fun getDeviceIconRes(bean: DeviceForList, isSelected: Boolean): Int {
    return if (bean.isNVR()) {
        if (bean.getSubType() == 3) {
            if (isSelected) ResIds.nvrSubType3SelectedIcon else ResIds.nvrSubType3Icon
        } else {
            if (isSelected) ResIds.nvrSelectedIcon else ResIds.nvrIcon
        }
    } else if (bean.isSupportMultiSensor()) {
        if (bean.isPanoramaCloseupDevice) {
            // 全景特写
            if (isSelected) ResIds.panoramaCloseupSelectedIcon else ResIds.panoramaCloseupIcon
        } else if (bean.isZoomDualDevice) {
            if (isSelected) ResIds.zoomDualSelectedIcon else ResIds.zoomDualIcon
        } else {
            0
        }
    } else {
        0
    }
}

/**
 * NVR and multi-sensor devices add their channelNum and every other device adds 1. For example, an
 * NVR with 8 channels plus two plain cameras gives 10.
 */
fun countChannels(list: List<DeviceForList>): Int {
    return list.fold(0) { acc, device ->
        acc + if (device.isNVR() || device.isSupportMultiSensor()) {
            device.channelNum
        } else {
            1
        }
    }
}

fun isUpgradeRequired(device: DeviceForList): Boolean {
    // Only bound, online devices for which isOthers() is false are considered. Either firmware
    // track counts if it needs an upgrade that isn't ignored, and smart locks and charging
    // stations are always excluded.
    if (device.isBind && device.isOnline() && !device.isOthers()) {
        val isMCUUpgradeNeeded =
            device.needUpgrade() && !ServiceLocator.accessDeviceSettingService()
                .isFirmwareIgnored(device.getDevID(), -1, device.firmwareVersion)
        val isDoorbellWeakRepeaterUpgradeNeeded =
            device.batteryDoorbellWeakRepeaterNeedUpgrade() && !ServiceLocator.accessDeviceSettingService()
                .isFirmwareIgnored(device.getDevID(), -1, device.batteryDoorbellWeakRepeaterFirmwareVersion)
        return (isMCUUpgradeNeeded || isDoorbellWeakRepeaterUpgradeNeeded) && !device.isSmartLock() && !device.isChargingStation()
    }
    return false
}
