package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null, so fields left out when building stay null.
 */
data class CloudSetAlias(
    @c_2("deviceId")
    val deviceId: String? = null,
    @c_2("alias")
    val alias: String? = null,
    @c_2("role")
    val role: List<String>? = null
)
