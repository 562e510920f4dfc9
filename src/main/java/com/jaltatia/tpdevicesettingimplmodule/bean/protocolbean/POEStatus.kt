package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * A Kotlin property cannot be named class, so this one is PoeClass, annotated "class".
 */
data class POEStatus(
    val cost: String? = null,
    @c_2("class")
    val PoeClass: String? = null,
    val status: String? = null
)
