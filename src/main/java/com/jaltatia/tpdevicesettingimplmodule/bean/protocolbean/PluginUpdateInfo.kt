/*
 * Carries one plugin's update record, with release log, name, id and version mapped by Gson from
 * snake_case keys.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PluginUpdateInfo(
    @SerializedName("release_log") val releaseLog: String = "",
    @SerializedName("plugin_name") val pluginName: String = "",
    @SerializedName("plugin_id") val pluginId:String = "",
    @SerializedName("plugin_ver") val pluginVer: String = "")
