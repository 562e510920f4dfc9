/*
 * Maps the JSON "cloud_status" object to PluginDownloadInfo, null when absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GetPluginDownloadInfo(
    @SerializedName("cloud_status")
    val cloudStatus: PluginDownloadInfo? = null
)
