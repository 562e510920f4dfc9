package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * basicInfo defaults to null, so readers must handle it being absent.
 */
data class DeviceBasicInfo(
    @c_2("device_info")
    val basicInfo: BasicInfo? = null
)
