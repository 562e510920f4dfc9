package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import serialization.JsonKey

/**
 * All fields default to null, so absent lists stay null, not empty.
 */
data class MutexConfigDetail(

    @JsonKey("id")
    val id: String? = null,

    @JsonKey("supported_list")
    val supportList: ArrayList<Int>? = null,

    @JsonKey("unsupported_list")
    val unsupportList: ArrayList<Int>? = null
)
