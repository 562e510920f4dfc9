package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * reset is a nullable String that defaults to null.
 */
data class SystemSet(
    @c_2("reset")
    val reset : String? = null
)
