package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable and defaults to null, so any subset may be set. The times and levels are
 * plain Ints with no range check here.
 */
data class ImageCommon(
    @c_2("smartwtl")
    val smartWtl:String?=null,
    @c_2("smartwtl_level")
    val smartWtlLevel:Int?=null,
    @c_2("smartwtl_digital_level")
    val smartWtlDigitalLevel:Int?=null,
    @c_2("wtl_type")
    val wtlType:String?=null,
    @c_2("inf_type")
    val infType: String? = null,
    @c_2("inf_start_time")
    val infStartTime:Int?=null,
    @c_2("inf_end_time")
    val infEndTime:Int?=null,
    @c_2("wtl_start_time")
    val wtlStartTime:Int?=null,
    @c_2("wtl_end_time")
    val wtlEndTime:Int?=null
)
