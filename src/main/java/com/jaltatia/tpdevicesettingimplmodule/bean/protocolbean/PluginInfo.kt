/*
 * Plugin name, id and version strings, mapped from snake_case keys, each defaulting to empty.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PluginInfo(
    @SerializedName("plugin_name")
    val pluginName: String = "",
    @SerializedName("plugin_id")
    val pluginId: String = "",
    @SerializedName("plugin_ver")
    val pluginVer: String = ""
)
