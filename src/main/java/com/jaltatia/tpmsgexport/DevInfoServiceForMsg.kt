/*
 * Declares an IProvider service with three device-message queries, each returning a DeviceBean2,
 * filtered by period end time, device, channel or message type.
 */
package com.jaltatia.tpmsgexport

import com.alibaba.android.arouter.facade.template.IProvider
import device.DeviceBean2

interface DevInfoServiceForMsg : IProvider {
    fun queryMessagesByTime(gmtPeriodEnd: Long, filterEveryChannel: Int): DeviceBean2
    fun queryMessageCount(gmtPeriodEnd: Long, filterDeviceId: Int, msgType: Int): DeviceBean2
    fun queryMessagesByDevice(filterDeviceId: String, filterChannelId: Int, filterEveryChannel: Int): DeviceBean2
}
