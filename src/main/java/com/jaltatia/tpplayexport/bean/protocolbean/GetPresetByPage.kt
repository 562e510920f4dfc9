/*
 * Describes one page of presets with optional string start id, count and channel, under
 * "start_id", "count" and "channel".
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GetPresetByPage(
    @SerializedName("start_id") val startId: String? = null,
    @SerializedName("count") val count: String? = null,
    @SerializedName("channel") val channel: String? = null
)
