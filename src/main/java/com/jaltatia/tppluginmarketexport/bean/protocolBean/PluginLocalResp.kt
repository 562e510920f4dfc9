/*
 * Gson response carrying error_code and the returned config under the plugin_config key.
 */
package com.jaltatia.tppluginmarketexport.bean.protocolBean

import com.google.gson.annotations.SerializedName

data class PluginLocalResp(
    @field:SerializedName("error_code") val errorCode: Int,
    @field:SerializedName("plugin_config") val pluginConfig: PluginConfig
)
