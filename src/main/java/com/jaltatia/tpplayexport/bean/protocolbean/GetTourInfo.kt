/*
 * Holds a required, mutable channel id string, mapped by Gson to "chn_id".
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GetTourInfo(
    @SerializedName("chn_id")
    var channelId: String
)
