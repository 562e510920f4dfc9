package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import i5.c_2

/**
 * Shares the "device_info" key with DeviceBasicInfo but holds a DevInfo; null by default.
 */
data class DeviceInfoBean(
    @c_2("device_info")
    val deviceInfo: DevInfo? = null
)
