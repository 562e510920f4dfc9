package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * This reuses the "cloud_status" key that GetPluginStatusRes maps to a different type.
 */
data class GetPluginDownloadInfo(
    @c_2("cloud_status")
    val cloudStatus: PluginDownloadInfo? = null
)
