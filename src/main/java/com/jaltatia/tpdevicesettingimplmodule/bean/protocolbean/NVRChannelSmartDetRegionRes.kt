/*
 * Wraps a response's "region_info" array as a nullable list of SmartDetRegionInfo.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class NVRChannelSmartDetRegionRes(
    @SerializedName("region_info")
    val regionInfo: List<SmartDetRegionInfo>?
)
