package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import i5.c_2

/**
 * regionInfo may be null; handle absent and empty lists.
 */
data class NVRChannelSmartDetRegionRes(
    @c_2("region_info")
    val regionInfo: List<SmartDetRegionInfo>?
)
