/*
 * Declares an ARouter provider that builds a DeviceForRobot from a device ID, channel and
 * share-info request flag.
 */
package com.jaltatia.tprobotexportmodule

import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.tprobotexportmodule.bean.DeviceForRobot

interface DevInfoServiceForRobot : IProvider {
    fun getDeviceForRobot(deviceID: String, channelID: Int, requestShareInfoFlag: Int): DeviceForRobot
}
