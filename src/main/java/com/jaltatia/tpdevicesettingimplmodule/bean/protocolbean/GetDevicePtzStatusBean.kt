package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The default is the four-letter string "null", not Kotlin null, so a null check never matches.
 */
data class GetDevicePtzStatusBean(
    @c_2("get_ptz_status")
    val getPtzStatus: String = "null"
)
