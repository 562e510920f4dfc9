/*
 * Holds a mutable, nullable integer channel id, mapped by Gson to "chn_id".
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GetNVRChannelTourStatus(
    @SerializedName("chn_id")
    var channelId: Int? = null
)
