/*
 * Callback receiving the updated device list, without any change type.
 */
package app.devicelist

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList

interface OnDeviceListUpdatedListener {

    fun onDeviceListUpdated(deviceList: List<DeviceForList>)
}
