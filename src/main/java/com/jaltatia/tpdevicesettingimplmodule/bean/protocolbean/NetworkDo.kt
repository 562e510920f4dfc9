package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Passes "do" to Method; network stays null unless a NetworkBean is given.
 */
data class NetworkDo(
    @c_2(value = "network")
    val network:NetworkBean? = null
) : Method("do")
