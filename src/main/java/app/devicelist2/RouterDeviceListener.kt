/*
 * Callbacks a router row in the device list sends for its controls, each passing its
 * DeviceForList; the terminal click also passes the related device's id.
 */
package app.devicelist2

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList

interface RouterDeviceListener {
    fun onBindRouterClicked(device: DeviceForList)
    fun onContinueConfigClick(device: DeviceForList)
    fun onRouterQuickEntryClick(device: DeviceForList)
    fun onRouterTerminalClick(device: DeviceForList, relatedDeviceId: String)
    fun onRouterFwUpdateClicked(device: DeviceForList)
    fun onRouterMessageClicked(device: DeviceForList)
    fun onRouterMoreSettingClicked(device: DeviceForList)
    fun onRouterTerminalListClick(device: DeviceForList)
    fun onAddMeshClicked(device: DeviceForList)
    fun onDeleteDeviceClick(device: DeviceForList)
}
