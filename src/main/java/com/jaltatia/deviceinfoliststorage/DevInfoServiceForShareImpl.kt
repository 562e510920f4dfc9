/*
 * Converts stored devices into DeviceForShare objects for the share module. Each lookup fetches a
 * DeviceBean from TPDeviceInfoStorageContext, by cloud ID or by numeric id, and wraps it in a
 * DeviceShareWrapper. List conversion instead reuses the device already held by each list item.
 */
package com.jaltatia.deviceinfoliststorage

import android.annotation.SuppressLint
import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.tpshareexportmodule.DevInfoServiceForShare
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare

import channel.adapter.DeviceListItem
import channel.adapter.DeviceShareWrapper

@Route(path = "/DevInfoManager/DevInfoForShare")
class DevInfoServiceForShareImpl : DevInfoServiceForShare {
    @JvmField val storageContext = TPDeviceInfoStorageContext

    @SuppressLint("NewApi")
    override fun toShareDevices(list: List<DeviceForList>): List<DeviceForShare> {
        // Items that are not a DeviceListItem are dropped, so the result keeps input order but can
        // be shorter than the input; an empty input gives an empty list.
        return list.mapNotNull {
            if (it is DeviceListItem) {
                DeviceShareWrapper(it.getDevice())
            } else {
                null
            }
        }
    }

    override fun getShareDevice(deviceCloudID: String, listType: Int): DeviceForShare {
        // The channel is fixed at -1 here, while findShareDevice passes the caller's channel.
        return DeviceShareWrapper(
            storageContext.getDeviceBeanByCloudId(
                deviceCloudID,
                -1,
                listType
            )
        )
    }

    override fun getShareDeviceById(deviceId: Long, channelId: Int, listType: Int): DeviceForShare {
        return DeviceShareWrapper(storageContext.getDeviceBeanById(deviceId, channelId, listType))
    }

    override fun findShareDevice(
        deviceCloudID: String,
        listType: Int,
        channelId: Int
    ): DeviceForShare {
        return DeviceShareWrapper(
            storageContext.getDeviceBeanByCloudId(
                deviceCloudID,
                channelId,
                listType
            )
        )
    }

    override fun init(context: Context?) {
    }
}
