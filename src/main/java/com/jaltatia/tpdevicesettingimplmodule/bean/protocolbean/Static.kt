package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Every field, mtu included, is a nullable String defaulting to null; JsonName ties each property
 * to its snake_case key.
 */
data class Static(
    @field:JsonName("vice_ipaddr")
    val viceIpaddr: String? = null,
    @field:JsonName("ipaddr")
    val ipaddr: String? = null,
    @field:JsonName("netmask")
    val netmask: String? = null,
    @field:JsonName("gateway")
    val gateway: String? = null,
    @field:JsonName("pri_dns")
    val priDns: String? = null,
    @field:JsonName("snd_dns")
    val sndDns: String? = null,
    @field:JsonName("mtu")
    val mtu: String? = null,
    @field:JsonName("ifname")
    val ifname: String? = null
)
