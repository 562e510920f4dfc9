package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as JsonKey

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
