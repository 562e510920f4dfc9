/*
 * All three fields default to null, which Gson's default settings leave out of serialized JSON.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SDManager(
    val sd: Loop? = null,
    @SerializedName("sd_info")
    val sdInfo: List<Map<String, HardDiskInfo>>? = null,
    @SerializedName("format_sd")
    val formatSD: String? = null
)
