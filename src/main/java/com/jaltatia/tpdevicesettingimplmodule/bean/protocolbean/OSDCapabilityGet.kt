/*
 * Builds a "get" request whose osd_capability key carries a CommonGetBean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class OSDCapabilityGet(
    @SerializedName("osd_capability") val osdCapability: CommonGetBean,
) : Method("get")
