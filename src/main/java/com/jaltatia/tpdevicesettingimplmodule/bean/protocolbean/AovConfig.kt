/*
 * Maps three optional values, one string and two ints, to snake_case JSON keys through Gson's
 * SerializedName annotations.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class AovConfig(
    @SerializedName(value = "record_resolution")
    val recordResolution: String? = null,
    @SerializedName(value = "record_time")
    val recordTime: Int? = null,
    @SerializedName(value = "det_interval")
    val detInterval: Int? = null
)
