/*
 * Carries master and slave channel IDs as nullable strings, serialized under master_chn_id and
 * slave_chn_id.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class StopCalibrateReqBean(
    @field:SerializedName("master_chn_id")
    val masterChannelID: String? = null,
    @field:SerializedName("slave_chn_id")
    val slaveChannelID: String? = null
)
