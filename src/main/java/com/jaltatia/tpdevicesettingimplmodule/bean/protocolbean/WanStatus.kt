/*
 * Holds the WAN gateway, address, netmask and primary DNS read through Gson; each field stays an
 * empty string when its JSON key is absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class WanStatus(
    @field:SerializedName("gateway")
    val gateway: String = "",
    @field:SerializedName("ipaddr")
    val ipAddr: String = "",
    @field:SerializedName("netmask")
    val netmask: String = "",
    @field:SerializedName("pri_dns")
    val priDns: String = ""
)
