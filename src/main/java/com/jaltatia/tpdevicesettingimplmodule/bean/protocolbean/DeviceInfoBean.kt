package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Shares the "device_info" key with DeviceBasicInfo but holds a DevInfo; null by default.
 */
data class DeviceInfoBean(
    @c_2("device_info")
    val deviceInfo: DevInfo? = null
)
