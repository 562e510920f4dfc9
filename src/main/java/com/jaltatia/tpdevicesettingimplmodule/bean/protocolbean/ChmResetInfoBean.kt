/*
 * Wraps a required ChmResetChannelIdsInfo, which Gson reads and writes under the JSON key
 * chm_reset_dev.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ChmResetInfoBean(
    @SerializedName("chm_reset_dev")
    val chmInfo: ChmResetChannelIdsInfo
)
