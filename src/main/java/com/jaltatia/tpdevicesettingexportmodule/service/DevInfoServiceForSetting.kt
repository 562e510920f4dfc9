/*
 * ARouter provider contract for device setting data. It offers a nullable current-device lookup,
 * two non-null lookups by id, setting and channel, and updates to device settings, channel
 * settings or status, and device detail fields.
 */
package com.jaltatia.tpdevicesettingexportmodule.service

import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting

interface DevInfoServiceForSetting : IProvider {

    fun getCurrentDeviceForSetting(): DeviceForSetting?

    fun updateDeviceSetting(id: String, channelId: Int, setParamStrJson: String)

    fun updateChannelSetting(id: String, newName: String?, setting: Int, channelId: Int, setSettingStrJson: String)

    fun updateChannelStatus(id: String, channelName: String?, setting: Int, channelId: Int)

    fun updateDeviceDetail(id: String, channelId: Int, newName: String?, modleid: String?, hardwareInfo: String?)

    /**
     * Only this lookup takes the id as a Long. Every other method takes a String id.
     */
    fun findDeviceForSettingById(id: Long, setting: Int, channelId: Int): DeviceForSetting

    fun findDeviceForSettingByChannel(id: String, setting: Int, channelId: Int): DeviceForSetting

}
