/*
 * Holds the WAN type string, mapped to the wan_type key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class Wan(
    @SerializedName("wan_type")
    val wanType: String? = null
)
