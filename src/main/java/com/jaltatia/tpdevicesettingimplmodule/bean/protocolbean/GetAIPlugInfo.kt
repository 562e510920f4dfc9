package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * AI技能获取返回结果
 */

data class GetAIPlugInfo(
    @SerializedName("plugin_manager")
    val pluginManager: PluginManager
)
