/*
 * Wraps an optional DownloadInfo read from the "plugin_download_info" key; null when absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PluginDownloadInfo(
    @SerializedName("plugin_download_info")
    val pluginDownloadInfo: DownloadInfo? = null
)
