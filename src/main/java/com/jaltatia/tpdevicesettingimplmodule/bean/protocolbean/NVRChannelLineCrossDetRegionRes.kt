/*
 * Response body listing line-cross regions read from region_info; the list may be null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class NVRChannelLineCrossDetRegionRes(
    @SerializedName("region_info")
    val regionInfo: List<LineCrossRegionInfo>?
)
