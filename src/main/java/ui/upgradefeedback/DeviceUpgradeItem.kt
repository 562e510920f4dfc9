/*
 * Pairs a device's upgrade info with its mutable display status in the upgrade list.
 */
package ui.upgradefeedback

import com.jaltatia.tpmineimplmodule.mine.manager.UpgradeDeviceInfo

class DeviceUpgradeItem(
    var uiStatus: UpgradeStatus2,
    val info: UpgradeDeviceInfo
)
