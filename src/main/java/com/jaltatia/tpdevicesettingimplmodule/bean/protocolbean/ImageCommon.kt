/*
 * Maps snake_case image keys for the smartwtl, wtl and inf settings onto nullable camelCase
 * properties.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor, and any key
 * missing from the JSON leaves its property null.
 */
data class ImageCommon(
    @SerializedName("smartwtl")
    val smartWtl:String?=null,
    @SerializedName("smartwtl_level")
    val smartWtlLevel:Int?=null,
    @SerializedName("smartwtl_digital_level")
    val smartWtlDigitalLevel:Int?=null,
    @SerializedName("wtl_type")
    val wtlType:String?=null,
    @SerializedName("inf_type")
    val infType: String? = null,
    @SerializedName("inf_start_time")
    val infStartTime:Int?=null,
    @SerializedName("inf_end_time")
    val infEndTime:Int?=null,
    @SerializedName("wtl_start_time")
    val wtlStartTime:Int?=null,
    @SerializedName("wtl_end_time")
    val wtlEndTime:Int?=null
)
