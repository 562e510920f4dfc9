package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The map is required, so an empty map must be passed rather than null.
 */
data class SharedLinkageCapabilityReq(
    @c_2("linkage_capability")
    val linkageCapability: Map<String, String>
) : Method("get")
