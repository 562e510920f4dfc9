package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields are nullable and default to null; SDManagerDo wraps this under sd_manage.
 */
data class SDManager(
    val sd: Loop? = null,
    @c_2("sd_info")
    val sdInfo: List<Map<String, HardDiskInfo>>? = null,
    @c_2("format_sd")
    val formatSD: String? = null
)
