package mine.manager

import app.router.ServiceRouter
import com.jaltatia.devicelistmanagerexport.bean.FwListBatchInfoBean

fun FwListBatchInfoBean.toUpgradeDeviceInfo(): UpgradeDeviceInfo? {
    // Returns null when the device id or the first firmware entry is missing. Only the first entry
    // is used.
    val deviceId = deviceId ?: return null
    val bean = fwList?.firstOrNull() ?: return null
    val device = ServiceRouter.deviceListService.getDeviceForList(deviceId, -1, 0)
    return UpgradeDeviceInfo(
        devId = device.deviceID,
        name = device.alias,
        ip = device.ip,
        mac = device.mac,
        firmwareVersion = device.firmwareVersion,
        latestFirmwareVersion = bean.fwVer ?: ""
    )
}
