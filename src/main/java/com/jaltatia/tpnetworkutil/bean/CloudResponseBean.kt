/*
 * Wraps a response as an integer code, an optional message and an unparsed JSON result.
 */
package com.jaltatia.tpnetworkutil.bean

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class CloudResponseBean(
    @field:SerializedName(value = "error_code", alternate = ["errCode"])
    val err: Int,
    val msg: String?,
    val result: JsonElement?
)
