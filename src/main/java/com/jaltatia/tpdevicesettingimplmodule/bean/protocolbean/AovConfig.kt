package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Each annotation pairs a camelCase property with a snake_case name, and every field defaults to
 * null.
 */
data class AovConfig(
    @c_2(value = "record_resolution")
    val recordResolution: String? = null,
    @c_2(value = "record_time")
    val recordTime: Int? = null,
    @c_2(value = "det_interval")
    val detInterval: Int? = null
)
