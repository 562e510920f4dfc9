/*
 * Gson model pairing the optional "basic_info" detail with an optional restore string.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class BasicInfo(
    @SerializedName("basic_info")
    val basicInfoDetail: BasicInfoDetail? = null,
    val restore: String? = null
)
