package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Each field defaults to an empty string when a caller omits it.
 */
data class WanStatus(
    @field:c_2("gateway")
    val gateway: String = "",
    @field:c_2("ipaddr")
    val ipAddr: String = "",
    @field:c_2("netmask")
    val netmask: String = "",
    @field:c_2("pri_dns")
    val priDns: String = ""
)
