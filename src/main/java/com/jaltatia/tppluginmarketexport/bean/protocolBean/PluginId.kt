/*
 * Gson payload holding plugin_id and an optional action, null when omitted.
 */
package com.jaltatia.tppluginmarketexport.bean.protocolBean

import com.google.gson.annotations.SerializedName

data class PluginId(
    @SerializedName("plugin_id")
    val pluginId: String,
    val action: String? = null,
)
