package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * 云服务升级Response
 */

data class GetCloudStatusRes(
    @SerializedName("update_plugins")
    val updatePlugins: GetUpdatePlugins? = null
)
