package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Passes "get" to Method; network is nullable with no default value.
 */
data class WanStatusGet(
    @field:c_2("network")
    val network: NetworkGet?
) : Method("get")
