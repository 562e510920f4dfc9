package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * deviceInfo may be null, and so may the basicInfo nested inside it.
 */
data class DeviceInfoResBean(
    @c_2("device_info")
    val deviceInfo: DeviceInfoBean? = null
)
