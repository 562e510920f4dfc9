/*
 * Callback receiving the changed device list together with an integer change type.
 */
package app.devicelist

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList

interface OnDeviceListChangedListener {

    fun onDeviceListChanged(deviceList: List<DeviceForList>, type: Int)
}
