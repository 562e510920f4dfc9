package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Holds one nullable string, null unless given at construction.
 */
data class ChnDevVersionInfo(
    @c_2("get_device_version_info")
    val getDeviceVersionInfo: String? = null
)
