package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Paging values are held as strings, not numbers; all three default to null.
 */
data class GetPresetByPage(
    @c_2("start_id") val startId: String? = null,
    @c_2("count") val count: String? = null,
    @c_2("channel") val channel: String? = null
)
