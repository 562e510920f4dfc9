package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * 云服务升级Response
 */

data class GetCloudStatusRes(
    @c_2("update_plugins")
    val updatePlugins: GetUpdatePlugins? = null
)
