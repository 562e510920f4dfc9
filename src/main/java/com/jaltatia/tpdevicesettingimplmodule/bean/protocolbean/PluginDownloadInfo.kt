package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * pluginDownloadInfo defaults to null, so a no-argument instance is valid.
 */
data class PluginDownloadInfo(
    @c_2("plugin_download_info")
    val pluginDownloadInfo: DownloadInfo? = null
)
