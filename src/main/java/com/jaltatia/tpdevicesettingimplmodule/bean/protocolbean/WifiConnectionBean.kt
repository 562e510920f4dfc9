package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Name defaults to null, so the class can be built with no arguments.
 */
data class WifiConnectionBean(
    @field:c_2("name")
    val name: String? = null
)
