/*
 * Network payload pairing a nested WanStatusBean with a connection-type string; both are read-only
 * and default to null.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class NetworkBean(
    @SerializedName("wan_status") val wanStatus: WanStatusBean? = null,
    @SerializedName("get_connection_type") val getConnectionType: String? = null
)
