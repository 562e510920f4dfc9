package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * @Description: 云端插件配置
 */
data class CloudConfig(
    @SerializedName("update_plugins")
    val updatePlugins: UpdatePlugins? = null
)
