/*
 * Gson status response whose transTo turns the string progress into an Int for PluginStatusBean.
 */
package com.jaltatia.tppluginmarketexport.bean.protocolBean

import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tppluginmarketexport.bean.PluginStatusBean
import com.google.gson.annotations.SerializedName

data class PluginStatusResp(
    @field:SerializedName("error_code")
    val errorCode: Int,
    val progress: String?,
    @field:SerializedName("plugin_id")
    val pluginId: String?
) {
    fun transTo(): PluginStatusBean {
        // A null progress becomes 0, while errorCode and a possibly null pluginId pass through
        // unchanged.
        return PluginStatusBean(
            errorCode,
            progress?.toIntSafe() ?: 0,
            pluginId
        )
    }
}
