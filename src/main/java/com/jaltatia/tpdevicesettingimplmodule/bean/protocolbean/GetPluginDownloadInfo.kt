package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import i5.c_2

/**
 * This reuses the "cloud_status" key that GetPluginStatusRes maps to a different type.
 */
data class GetPluginDownloadInfo(
    @c_2("cloud_status")
    val cloudStatus: PluginDownloadInfo? = null
)
