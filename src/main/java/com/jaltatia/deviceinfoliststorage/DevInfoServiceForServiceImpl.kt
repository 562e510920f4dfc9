/*
 * Serves device records to the service module through ARouter by wrapping each DeviceBean from
 * TPDeviceInfoStorageContext in a ServiceDeviceAdapter. Callers get one device by cloud ID,
 * channel and list type, or a whole list.
 */
package com.jaltatia.deviceinfoliststorage

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService
import com.jaltatia.tpserviceexportmodule.service.DevInfoServiceForService

import channel.adapter.ServiceDeviceAdapter

@Route(path = "/DevInfoManager/DevInfoForService")
class DevInfoServiceForServiceImpl: DevInfoServiceForService {
    @JvmField val storageContext = TPDeviceInfoStorageContext
    override fun getDeviceInfo(
        deviceID: String,
        channelId: Int,
        listType: Int
    ): DeviceForService {
        return ServiceDeviceAdapter(
            storageContext.getDeviceBeanByCloudId(deviceID, channelId, listType)
        )
    }
    override fun init(context: Context?) {
    }

    override fun getDeviceList(listType: Int): List<DeviceForService> {
        // Makes one adapter per bean, in the order storage returns them; an empty result gives an
        // empty list.
        return TPDeviceInfoStorageContext.getDeviceListWithoutShare(listType).map {
            ServiceDeviceAdapter(it)
        }
    }

}
