/*
 * Declares an ARouter provider that fetches one device channel's info or a whole device list, both
 * selected by listType.
 */
package com.jaltatia.tpserviceexportmodule.service

import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService

interface DevInfoServiceForService : IProvider {

    fun getDeviceInfo(devID: String, channelID: Int, listType: Int): DeviceForService

    fun getDeviceList(listType: Int): List<DeviceForService>?

}
