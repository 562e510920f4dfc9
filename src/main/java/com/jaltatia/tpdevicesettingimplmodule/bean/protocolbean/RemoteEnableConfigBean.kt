/*
 * Pairs a required id with an optional remote_enable string for JSON mapping.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RemoteEnableConfigBean(
    val id: String,
    @field:SerializedName("remote_enable")
    val remoteEnable:String? = null
)
