package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * connectionInfoBean is non-null with no default, unlike the nullable fields in sibling beans.
 */
data class NetworkInfoBean(
    @c_2(value = "connection_type")
    val connectionInfoBean: ConnectionBean
)
