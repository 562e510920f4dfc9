/*
 * ARouter-registered service that answers deposit-module device queries. It fetches the record
 * from the shared TPDeviceInfoStorageContext by cloud id, channel and list type, and wraps it in
 * DeviceForDepositImpl. init does nothing.
 */
package com.jaltatia.deviceinfoliststorage

import android.content.Context
import app.cover.DeviceCover
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.tpdepositexportmodule.service.DevInfoServiceForDeposit

@Route(path = "/DevInfoManager/DevInfoForDeposit")
class DevInfoServiceForDepositImpl() : DevInfoServiceForDeposit {
    val storage = TPDeviceInfoStorageContext

    override fun init(context: Context?) {
    }

    override fun getDevInfo(
        deviceID: String,
        channelId: Int,
        listType: Int
    ): DeviceCover {

        return DeviceForDepositImpl(
            storage.getDeviceBeanByCloudId(
                deviceID,
                channelId,
                listType
            )
        )
    }

}
