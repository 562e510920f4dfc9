/*
 * Carries the master and slave channel IDs, sent as master_chn_id and slave_chn_id; either may be
 * null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CheckCalibStatusReqBean(
    @SerializedName("master_chn_id")
    val masterChannelID: String? = null,
    @SerializedName("slave_chn_id")
    val slaveChannelID: String? = null
)
