/*
 * Fetches configs for one device's uuid for the current user and, when the status is 0, sets the
 * dialog's option from that device's isShowPad flag.
 */
package com.jaltatia.devmanager.ui.devicelist

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devmanager.ui.linkagelist.LinkageListQuickEntryDialog
import devicelist.getDeviceListManager

suspend fun quickEntryPadCoroutine(
    device: DeviceForList,
    deviceQuickDialog: LinkageListQuickEntryDialog
) {
    val ids = arrayListOf<String>().apply { add(device.deviceUuid) }
    val result = getDeviceListManager()
        .fetchDeviceConfigs(getDeviceListManager().getCurrentUserName(), ids)
    if (result.first == 0) {
        // A null list, or no entry with the same uuid, leaves the dialog unchanged; only the exact
        // string "1" counts as true, so "0" or "true" both give false.
        result.second?.find { it.uuid == device.deviceUuid }?.let {
            deviceQuickDialog.updateOptions(it.config.isShowPad == "1")
        }
    }
}
