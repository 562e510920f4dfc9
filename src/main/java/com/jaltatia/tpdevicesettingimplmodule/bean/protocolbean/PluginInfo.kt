package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Fields default to empty strings rather than null, so readers need no null checks.
 */
data class PluginInfo(
    @c_2("plugin_name")
    val pluginName: String = "",
    @c_2("plugin_id")
    val pluginId: String = "",
    @c_2("plugin_ver")
    val pluginVer: String = ""
)
