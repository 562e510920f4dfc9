/*
 * Gson request body: a method name plus the config as plugin_config.
 */
package com.jaltatia.tppluginmarketexport.bean.protocolBean

import com.google.gson.annotations.SerializedName

data class PluginLocalReq(
    val method: String,
    @field:SerializedName("plugin_config")
    val pluginConfig: PluginConfig
)
