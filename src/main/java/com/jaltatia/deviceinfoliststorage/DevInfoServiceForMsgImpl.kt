/*
 * ARouter-registered service that answers message-module device queries from the shared
 * TPDeviceInfoStorageContext. Each stored record is wrapped in a DeviceAdapter and returned as
 * DeviceBean2, and init does nothing.
 */
package com.jaltatia.deviceinfoliststorage

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.tpmsgexport.DevInfoServiceForMsg
import channel.adapter.DeviceAdapter
import device.DeviceBean2

@Route(path = "/DevInfoManager/DevInfoForMsg")
class DevInfoServiceForMsgImpl() : DevInfoServiceForMsg {
    val storage = TPDeviceInfoStorageContext

    override fun init(context: Context?) {
    }

    override fun queryMessagesByTime(
        deviceId: Long,
        listType: Int
    ): DeviceBean2 {
        // Reuses the id lookup with channel id -1 and the given list type.
        return queryMessageCount(deviceId, -1, listType)
    }

    override fun queryMessagesByDevice(
        deviceID: String,
        channelId: Int,
        listType: Int
    ): DeviceBean2 {
        return DeviceAdapter(storage.getDeviceBeanByCloudId(deviceID, channelId, listType))
    }

    override fun queryMessageCount(
        deviceId: Long,
        channelId: Int,
        listType: Int
    ): DeviceBean2 {
        // Storage takes the list type before the channel id.
        return DeviceAdapter(storage.getDeviceBeanById(deviceId, listType, channelId))
    }

}
