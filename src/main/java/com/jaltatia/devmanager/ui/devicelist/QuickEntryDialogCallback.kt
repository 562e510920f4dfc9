/*
 * Quick-entry listener for a list of devices: toggle passes the devices and the switch state to
 * the view model's deleteDevices, and remove adds or drops them as favorites.
 */
package com.jaltatia.devmanager.ui.devicelist

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devmanager.ui.linkagelist.LinkageListQuickEntryDialog

class QuickEntryDialogCallback(
    private val isFav: Boolean,
    private val fragment: DeviceListAllFragment,
    private val devices: List<DeviceForList>
) : LinkageListQuickEntryDialog.QuickEntryListener {

    override fun onToggle(isOn: Boolean) {
        fragment.viewModel.deleteDevices(devices, isOn)
    }

    override fun onRemove() {
        // isFav is fixed at construction and picks the direction: devices not in favorites are
        // added, otherwise they are removed; unlike the scene listener, no refresh follows.
        if (!isFav) {
            fragment.viewModel.addDevicesToFavorite(devices)
        } else {
            fragment.viewModel.removeDevicesFromFavorite(devices)
        }
    }
}
