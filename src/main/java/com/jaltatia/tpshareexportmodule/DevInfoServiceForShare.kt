/*
 * Declares an ARouter IProvider lookup that resolves DeviceForShare views by cloud ID or numeric
 * device ID plus channel, and converts DeviceForList entries into DeviceForShare ones.
 */
package com.jaltatia.tpshareexportmodule

import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare

interface DevInfoServiceForShare : IProvider {
    fun getShareDevice(cloudDeviceID: String, channelID: Int): DeviceForShare?

    fun getShareDeviceById(deviceID: Long, channelID: Int, physicsChannelId: Int): DeviceForShare?

    fun toShareDevices(deviceForList: List<DeviceForList>): List<DeviceForShare>

    fun findShareDevice(cloudId: String, groupId: Int, physicsChannelId: Int): DeviceForShare?

}
