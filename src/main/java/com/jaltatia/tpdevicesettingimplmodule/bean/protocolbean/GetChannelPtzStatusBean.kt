package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * No default: getPtzStatus must be passed, though it may be null.
 */
data class GetChannelPtzStatusBean(
    @c_2("get_ptz_status")
    val getPtzStatus: ChannelID?
)
