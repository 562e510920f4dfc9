/*
 * Request that sends a string map under JSON key "linkage_capability" and passes "get" to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SharedLinkageCapabilityReq(
    @SerializedName("linkage_capability")
    val linkageCapability: Map<String, String>
) : Method("get")
