/*
 * Callbacks a device-list item sends to its host for each tapped control, each carrying the
 * DeviceForList and, for some, its list position; channel clicks come through the inherited
 * ChannelClickListener.
 */
package app.devicelist2

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.LightSceneBean

interface DeviceItemActionListener: BaseChannelListAdapter.ChannelClickListener{
    fun onAlarmClicked(device: DeviceForList, position: Int)
    fun onCloudStorageClicked(device: DeviceForList, position: Int)
    fun onRecordClicked(device: DeviceForList, position: Int)
    fun onStorageClicked(device: DeviceForList)
    fun onQuickEntryClicked(device: DeviceForList, position: Int)
    /**
     * Besides the position, a share click passes an Int type chosen by the caller.
     */
    fun onShareClicked(device: DeviceForList, position: Int, type: Int)
    fun onSettingClicked(device: DeviceForList, position: Int)
    fun onAccessDeviceClicked(device: DeviceForList)
    fun onBindClicked(device: DeviceForList)
    fun onDeviceSwitchClicked(device: DeviceForList)

    fun onReonboardClicked(device: DeviceForList)
    fun onUpgradeClicked(device: DeviceForList)
    fun onCoverClicked(device: DeviceForList)
    fun onOfflineHelpClicked(device: DeviceForList)
    fun onSyncPreviewClicked(device: DeviceForList)

    fun onBeanClicked(device: DeviceForList)
    /**
     * Unlike the other callbacks this returns a Boolean, so the implementer's answer can be handed
     * back to the long-click source.
     */
    fun onBeanLongClicked(device: DeviceForList): Boolean
    /**
     * Passes the chosen LightSceneBean along with the device it belongs to.
     */
    fun onLightSceneClicked(device: DeviceForList, bean: LightSceneBean)
    fun onCreateLightGroupClicked(device: DeviceForList)
    fun onLocalModeClicked(device: DeviceForList)
    fun onGotoNVRConfigClicked(device: DeviceForList)
    fun onGotoBatteryDoorbellConfigClicked(device: DeviceForList)
    fun onCloudStorageStatusClicked(device: DeviceForList, position: Int)
    fun onShowFirmwareUpgradeClicked(device: DeviceForList)
}
