package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields are read-only vals, unlike the other beans, and default to null.
 */
data class NetworkBean(
    @c_2("wan_status") val wanStatus: WanStatusBean? = null,
    @c_2("get_connection_type") val getConnectionType: String? = null
)
