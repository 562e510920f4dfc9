/*
 * Reports one channel's outcome, reading the Gson keys error_code and channel_id into nullable
 * integers.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ChannelResultBean(
    @field:SerializedName("error_code")
    val errorCode: Int? = null,
    @field:SerializedName("channel_id")
    val channelId: Int? = null
)
