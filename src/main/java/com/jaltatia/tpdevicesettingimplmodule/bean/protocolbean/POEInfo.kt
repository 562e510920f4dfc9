/*
 * Holds a parsed PoE block: one link status plus lists of string-keyed maps of port status, port
 * settings and port management entries.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class POEInfo(
    @SerializedName("poe_link_status")
    val poeLinkStatus : POELinkStatus? = null,
    @SerializedName("poe_status")
    val poeStatus : List<Map<String, POEStatus>>? = null,
    val port : List<Map<String, POEPort>>? = null,
    @SerializedName("port_manage")
    val portManage : List<Map<String, PortManage>>? = null
)
