package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * wanType defaults to null.
 */
data class Wan(
    @c_2("wan_type")
    val wanType: String? = null
)
