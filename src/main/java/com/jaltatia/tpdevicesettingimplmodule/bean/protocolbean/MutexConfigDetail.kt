/*
 * Gson model of one mutex entry: an id plus supported and unsupported integer lists, each null
 * when omitted.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MutexConfigDetail(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("supported_list")
    val supportList: ArrayList<Int>? = null,

    @SerializedName("unsupported_list")
    val unsupportList: ArrayList<Int>? = null
)
