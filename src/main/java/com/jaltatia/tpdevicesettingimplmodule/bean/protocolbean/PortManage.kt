package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import i5.c_2

/**
 * linkMode defaults to null; no set of allowed values is checked here.
 */
data class PortManage(
    @c_2("link_mode")
    val linkMode: String? = null
)
