package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields are nullable, so a missing value stays null rather than zero.
 */
data class ChannelResultBean(
    @field:c_2("error_code")
    val errorCode: Int? = null,
    @field:c_2("channel_id")
    val channelId: Int? = null
)
