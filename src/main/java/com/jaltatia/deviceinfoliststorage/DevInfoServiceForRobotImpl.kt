/*
 * Exposes stored device records to the robot module: this ARouter-registered service looks up a
 * DeviceBean by cloud ID, channel and list type in TPDeviceInfoStorageContext and wraps it in a
 * RobotDeviceAdapter.
 */
package com.jaltatia.deviceinfoliststorage

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.tprobotexportmodule.DevInfoServiceForRobot
import com.jaltatia.tprobotexportmodule.bean.DeviceForRobot

import channel.adapter.RobotDeviceAdapter

@Route(path = "/DevInfoManager/DevInfoForRobot")
class DevInfoServiceForRobotImpl: DevInfoServiceForRobot {
    @JvmField val storageContext = TPDeviceInfoStorageContext
    override fun getDeviceForRobot(
        deviceID: String,
        channelId: Int,
        listType: Int
    ): DeviceForRobot {
        // The adapter receives channelId and listType as well as the bean, so it has the lookup
        // key alongside the record.
        return RobotDeviceAdapter(
            storageContext.getDeviceBeanByCloudId(deviceID, channelId, listType),
            channelId,listType
        )
    }

    override fun init(context: Context?) {
    }
}
