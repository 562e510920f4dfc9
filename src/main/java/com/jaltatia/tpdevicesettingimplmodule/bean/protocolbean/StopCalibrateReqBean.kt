package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import json.JsonName

/**
 * Both channel IDs are Strings rather than numbers, and either may be null.
 */
data class StopCalibrateReqBean(
    @field:JsonName("master_chn_id")
    val masterChannelID: String? = null,
    @field:JsonName("slave_chn_id")
    val slaveChannelID: String? = null
)
