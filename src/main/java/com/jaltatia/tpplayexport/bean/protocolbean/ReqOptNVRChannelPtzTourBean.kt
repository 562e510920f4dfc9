/*
 * Gson request body with three nullable strings serialized under the keys chn_id, tour_id and
 * opt_type.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqOptNVRChannelPtzTourBean(
    @SerializedName("chn_id")
    val channelId: String?,
    @SerializedName("tour_id")
    val tourId: String?,
    @SerializedName("opt_type")
    val optType: String?
)
