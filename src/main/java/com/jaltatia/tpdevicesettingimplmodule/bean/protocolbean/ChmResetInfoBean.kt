package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * chmInfo is non-nullable and has no default, so every instance must be built with it.
 */
data class ChmResetInfoBean(
    @c_2("chm_reset_dev")
    val chmInfo: ChmResetChannelIdsInfo
)
