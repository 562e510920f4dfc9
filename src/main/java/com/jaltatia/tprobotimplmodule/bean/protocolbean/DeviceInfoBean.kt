package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * basicInfo is a val defaulting to null, so callers must null-check it.
 */
data class DeviceInfoBean(
    @c_2("basic_info")
    val basicInfo: BasicInfoBean? = null
)
