package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * linkMode defaults to null; no set of allowed values is checked here.
 */
data class PortManage(
    @c_2("link_mode")
    val linkMode: String? = null
)
