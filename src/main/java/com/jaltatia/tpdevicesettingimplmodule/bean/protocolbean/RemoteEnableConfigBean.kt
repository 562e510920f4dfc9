package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * id is required; remoteEnable is a String, not a Boolean, and defaults to null.
 */
data class RemoteEnableConfigBean(
    val id: String,
    @field:c_2("remote_enable")
    val remoteEnable:String? = null
)
