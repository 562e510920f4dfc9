/*
 * Gson model with one nullable string stored under the key get_device_version_info.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ChnDevVersionInfo(
    @SerializedName("get_device_version_info")
    val getDeviceVersionInfo: String? = null
)
