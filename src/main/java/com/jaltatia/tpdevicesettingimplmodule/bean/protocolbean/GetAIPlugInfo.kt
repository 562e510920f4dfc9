package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * AI技能获取返回结果
 */

data class GetAIPlugInfo(
    @c_2("plugin_manager")
    val pluginManager: PluginManager
)
