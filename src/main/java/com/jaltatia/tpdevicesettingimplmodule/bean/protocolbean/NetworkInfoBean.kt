/*
 * Maps the JSON connection_type object onto connectionInfoBean as a ConnectionBean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class NetworkInfoBean(
    @SerializedName(value = "connection_type")
    val connectionInfoBean: ConnectionBean
)
