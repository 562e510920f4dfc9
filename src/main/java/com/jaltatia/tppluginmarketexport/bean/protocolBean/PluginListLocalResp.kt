/*
 * Gson response with error_code and market_plugin: a nullable list of string-keyed PluginInfo
 * maps.
 */
package com.jaltatia.tppluginmarketexport.bean.protocolBean

import com.google.gson.annotations.SerializedName

data class PluginListLocalResp(
    @SerializedName("error_code")
    val errorCode: Int,

    @SerializedName("market_plugin")
    val marketPlugin: List<Map<String, PluginInfo>>?,

)
