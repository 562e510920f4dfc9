package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * diskName defaults to null, so an absent value reads as null, not an empty string.
 */
data class GetFormatStatusBean(
        @c_2("disk_name")
        val diskName: String? = null
)
