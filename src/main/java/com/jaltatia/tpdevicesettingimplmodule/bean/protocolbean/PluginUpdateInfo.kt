package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields default to empty strings, never null, so callers test for empty text.
 */
data class PluginUpdateInfo(
    @c_2("release_log") val releaseLog: String = "",
    @c_2("plugin_name") val pluginName: String = "",
    @c_2("plugin_id") val pluginId:String = "",
    @c_2("plugin_ver") val pluginVer: String = "")
