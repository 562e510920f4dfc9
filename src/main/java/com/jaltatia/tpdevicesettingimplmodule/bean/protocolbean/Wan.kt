package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import i5.c_2

/**
 * wanType defaults to null.
 */
data class Wan(
    @c_2("wan_type")
    val wanType: String? = null
)
