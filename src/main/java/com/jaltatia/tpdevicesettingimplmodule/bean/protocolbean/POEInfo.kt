package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every section defaults to null, and each list holds String-keyed maps, so null-check both
 * levels.
 */
data class POEInfo(
    @c_2("poe_link_status")
    val poeLinkStatus : POELinkStatus? = null,
    @c_2("poe_status")
    val poeStatus : List<Map<String, POEStatus>>? = null,
    val port : List<Map<String, POEPort>>? = null,
    @c_2("port_manage")
    val portManage : List<Map<String, PortManage>>? = null
)
