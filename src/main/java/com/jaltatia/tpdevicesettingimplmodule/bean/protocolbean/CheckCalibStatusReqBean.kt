package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both channel IDs are strings defaulting to null; either may be omitted.
 */
data class CheckCalibStatusReqBean(
    @c_2("master_chn_id")
    val masterChannelID: String? = null,
    @c_2("slave_chn_id")
    val slaveChannelID: String? = null
)
