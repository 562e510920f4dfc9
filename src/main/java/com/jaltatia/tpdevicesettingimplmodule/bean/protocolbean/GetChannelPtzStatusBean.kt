/*
 * Wraps a ChannelID under the JSON key get_ptz_status.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GetChannelPtzStatusBean(
    @SerializedName("get_ptz_status")
    val getPtzStatus: ChannelID?
)
