/*
 * Holds optional time, channel and nvrChannelID strings; nvrChannelID is read from and written to
 * the chn_id JSON key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CommonLockPTZBean(
    val time: String? = null,
    val channel: String? = null,
    @SerializedName("chn_id")
    val nvrChannelID: String? = null
)
