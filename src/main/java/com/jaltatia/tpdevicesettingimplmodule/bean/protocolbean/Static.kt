package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Every field, mtu included, is a nullable String defaulting to null; SerializedName ties each property
 * to its snake_case key.
 */
data class Static(
    @field:SerializedName("vice_ipaddr")
    val viceIpaddr: String? = null,
    @field:SerializedName("ipaddr")
    val ipaddr: String? = null,
    @field:SerializedName("netmask")
    val netmask: String? = null,
    @field:SerializedName("gateway")
    val gateway: String? = null,
    @field:SerializedName("pri_dns")
    val priDns: String? = null,
    @field:SerializedName("snd_dns")
    val sndDns: String? = null,
    @field:SerializedName("mtu")
    val mtu: String? = null,
    @field:SerializedName("ifname")
    val ifname: String? = null
)
