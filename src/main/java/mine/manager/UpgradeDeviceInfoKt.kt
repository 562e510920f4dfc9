/*
 * Builds an UpgradeDeviceInfo, or returns null if deviceId is missing or fwList is null or empty.
 * Device details come from the device list service; the new version is taken from the first
 * firmware entry, with an empty string as fallback.
 */
package mine.manager

import com.jaltatia.tpmineimplmodule.mine.manager.UpgradeDeviceInfo

import app.router.ServiceRouter
import com.jaltatia.devicelistmanagerexport.bean.FwListBatchInfoBean

fun FwListBatchInfoBean.toUpgradeDeviceInfo(): UpgradeDeviceInfo? {
    val deviceId = deviceId ?: return null
    val bean = fwList?.firstOrNull() ?: return null
    val device = ServiceRouter.deviceListService.getDeviceByChannel(deviceId, 0, -1)
    return UpgradeDeviceInfo(
        devID = device.deviceID,
        name = device.getAlias(),
        ip = device.ip,
        mac = device.mac,
        currentFirmwareVersion = device.firmwareVersion,
        newFirmwareVersion = bean.fwVer ?: ""
    )
}
