package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * regionInfo may be null; handle absent and empty lists.
 */
data class NVRChannelSmartDetRegionRes(
    @c_2("region_info")
    val regionInfo: List<SmartDetRegionInfo>?
)
