package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Passes "set" to Method; protocol is nullable with no default value.
 */
data class WanStatusSet(
    @field:c_2("protocol")
    val protocol: ProtocolReq?
) : Method("set")
