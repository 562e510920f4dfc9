/*
 * Selectable device entry pairing name, optional cover, mutable selection flag and device.
 */
package app.daltavel

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList

data class DeviceSelectBean(val deviceName: String,val deviceCoverUri: String?, var isSelected: Boolean, val deviceBean: DeviceForList)
