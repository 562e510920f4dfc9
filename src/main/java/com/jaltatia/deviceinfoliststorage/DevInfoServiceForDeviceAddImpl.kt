/*
 * ARouter-registered service that exposes records from the shared TPDeviceInfoStorageContext to
 * the device-add module. Each record is wrapped in a DeviceCoverAdapter along with its list type,
 * and init does nothing.
 */
package com.jaltatia.deviceinfoliststorage

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.tpdeviceaddexportmodule.service.DevInfoServiceForDeviceAdd
import channel.adapter.DeviceCoverAdapter
import device4.Device
import device4.DeviceChannel

@Route(path = "/DevInfoManager/DevInfoForDeviceAdd")
class DevInfoServiceForDeviceAddImpl() : DevInfoServiceForDeviceAdd {
    val storage = TPDeviceInfoStorageContext

    override fun init(context: Context?) {
    }

    override fun getDeviceInfoList(listType: Int): MutableList<Device> {
        // Uses the storage list that leaves out shared devices, so an empty storage list yields an
        // empty mutable list.
        return this.storage.getDeviceListWithoutShare(listType).map {
            DeviceCoverAdapter(
                it,
                listType
            )
        }.toMutableList()
    }

    override fun getDeviceInfoByName(
        devId: String,
        channelId: Int,
        listType: Int
    ): Device {
        return DeviceCoverAdapter(
            storage.getDeviceBeanByCloudId(
                devId,
                channelId,
                listType
            ), listType
        )
    }

    override fun getDeviceInfoById(
        deviceId: Long,
        channelId: Int,
        listType: Int
    ): Device {
        // Storage takes the list type before the channel id, unlike this method's own parameter
        // order.
        return DeviceCoverAdapter(
            storage.getDeviceBeanById(deviceId, listType, channelId),
            listType
        )
    }

    override fun countDeviceInfos(channelList: List<DeviceChannel>): Int {
        // Counts only the given channels, without touching storage, so an empty list gives 0.
        return channelList
            .count { it.isActive() }
    }

}
