/*
 * Deferred action that opens the fragment's router firmware upgrade screen for cloud or SMB
 * routers, and the general firmware upgrade screen for every other device.
 */
package com.jaltatia.devmanager.ui.devicelist

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList

class FirmwareUpgradeAction2(
    private val device: DeviceForList,
    private val fragment: DeviceListAllFragment
) : () -> Unit {

    override fun invoke() {
        if (device.isCloudRouter() || device.isSmbRouter()) {
            fragment.jumptoRouterFirmwareUpgrade(device)
        } else {
            fragment.jumpToFirmwareUpgrade(device)
        }
    }

}
