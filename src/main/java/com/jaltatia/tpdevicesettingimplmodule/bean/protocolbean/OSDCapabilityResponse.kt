/*
 * Decodes a reply whose osd_capability object maps each key to an OSDCapabilityBean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class OSDCapabilityResponse(
    @SerializedName("osd_capability") val osdCapability: Map<String, OSDCapabilityBean>
)
